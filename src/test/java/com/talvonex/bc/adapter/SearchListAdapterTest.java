/*
 * Checks that SearchListAdapter binds Tmall and JD rows with price and coupon details, opens goods
 * according to the stored settings, likes and unlikes through the server, and prompts for login
 * when no one is logged in. Goods come from StandIn through AdapterHost.goods and are shown in an
 * AdapterHost activity. The second test logs in partway through on the same host, and then runs
 * share to earn. That flow loads a page in the row's WebView and fetches the share copy after a 3
 * s delay on the main looper.
 */
package com.talvonex.bc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.ui.WebActivity;
import com.talvonex.bc.ui.WebTBActivity;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** SearchListAdapter: rows, taps that open goods, like/unlike, the logged-out like prompt, share to earn. */
@RunWith(RobolectricTestRunner.class)
public class SearchListAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void rowsShowTheShopAndPriceAndTapsOpenAndLikeTheGoods() throws Exception {
        StandIn.login();
        AdapterHost host = AdapterHost.start();
        // Tmall with a coupon, Tmall without, JD
        List<SearchList> list = AdapterHost.goods(SearchList.class, "23", "32", "41");
        host.show(new SearchListAdapter(list, host));

        View tmall = host.row(0);
        assertEquals("天猫", text(tmall, R.id.tmall));
        // The Tmall and JD rows both get two full-width spaces before the title.
        assertEquals("　　" + list.get(0).getGoods_title(), text(tmall, R.id.title));
        // A coupon row shows "券后价¥" plus goods_price and a visible ll_lq block. The row without a
        // coupon shows a plain "¥" price and hides ll_lq.
        assertEquals("券后价¥" + list.get(0).getGoods_price(), text(tmall, R.id.price));
        assertEquals(View.VISIBLE, tmall.findViewById(R.id.ll_lq).getVisibility());
        assertEquals("¥" + list.get(1).getGoods_price(), text(host.row(1), R.id.price));
        assertEquals(View.GONE, host.row(1).findViewById(R.id.ll_lq).getVisibility());
        assertEquals("京东", text(host.row(2), R.id.tmall));
        assertEquals("　　" + list.get(2).getGoods_title(), text(host.row(2), R.id.title));

        // The JD row is tapped before any open setting is written, and it opens WebActivity on its
        // fnuo_url.
        host.row(2).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(list.get(2).getFnuo_url(), web.getStringExtra("url"));
        // With appopentaobao_onoff "1" and open type "0", the Tmall tap opens WebTBActivity on the
        // gototaobao URL built from its fnuo_id.
        SPUtils.setPrefString(host, "appopentaobao_onoff", "1");
        SPUtils.setPrefString(host, "dg_goods_open_type", "0");
        tmall.performClick();
        Intent trade = shadowOf(host).getNextStartedActivity();
        assertEquals(WebTBActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals("http://www.shop-app.example/?act=gototaobao&ctrl=js&fnuo_id=" + list.get(0).getFnuo_id(), trade.getStringExtra("url"));

        // The request is asynchronous, so the wait is for the success toast. The favourites are
        // then read straight from the server.
        tmall.findViewById(R.id.is_like).performClick();
        StandIn.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandIn.post("act=api&ctrl=getmylike", "token=" + Token.getNewToken()).contains("\"goodsid\":\"" + list.get(0).getFnuo_id() + "\""));
        tmall.findViewById(R.id.is_like).performClick();
        StandIn.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StandIn.post("act=api&ctrl=getmylike", "token=" + Token.getNewToken()).contains("\"goodsid\""));
    }

    @Test
    public void loggedOutLikeAsksToLogInAndShareOpensTheSharePopupAfterThePage() throws Exception {
        // start() leaves no login, so tapping like opens the login prompt.
        StandIn.start();
        AdapterHost host = AdapterHost.start();
        List<SearchList> list = AdapterHost.goods(SearchList.class, "23", "32");
        host.show(new SearchListAdapter(list, host));
        host.row(0).findViewById(R.id.is_like).performClick();
        PopupWindow ask = latestPopup();
        assertEquals("添加到我的喜欢需要登录，是否立即登录？", ((TextView) ask.getContentView().findViewById(R.id.pop_title)).getText().toString());
        assertEquals(0.7f, host.getWindow().getAttributes().alpha, 0f);
        // OK also dismisses the prompt and restores the window alpha to 1. After rebinding, the
        // like stays unchecked.
        ask.getContentView().findViewById(R.id.ok).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0f);
        host.show(host.list.getAdapter());
        assertFalse(((CheckBox) host.row(0).findViewById(R.id.is_like)).isChecked());

        // Logging in on the same host lets share to earn run on row 0 once sharing is enabled and
        // storage permission is granted.
        StandIn.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtils.setPrefString(host, "all_fx_onoff", "1");
        host.row(0).findViewById(R.id.tv_share_earn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The share page loads in row 0's own WebView, and its URL carries that goods' fnuo_id.
        assertTrue(shadowOf((WebView) host.row(0).findViewById(R.id.webView)).getLastLoadedUrl().contains("fnuo_id=" + list.get(0).getFnuo_id()));
        // the share copy is fetched 3 s after the share page starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the delay the loading dialog is closed. The popup awaited next must differ from
        // the login prompt, and its description is the title, then "，下单返", then returnfb.
        assertFalse(loading.isShowing());
        StandIn.waitFor(() -> latestPopup() != ask && latestPopup().isShowing());
        assertEquals(list.get(0).getGoods_title() + "，下单返" + list.get(0).getReturnfb(),
                ((TextView) latestPopup().getContentView().findViewById(R.id.pop_shear_describe)).getText().toString());
    }
}
