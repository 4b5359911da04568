/*
 * Checks that HomeHighAdapter binds goods rows for several platforms, opens goods according to the
 * stored open settings, and handles like, unlike and share to earn. Goods come from the StandIn
 * server through AdapterHost.goods and are shown in an AdapterHost activity. Server state is read
 * back by polling getmylike with waitFor, because like requests complete asynchronously. Popups
 * are reached through the application's latest PopupWindow. Preferences written in one step stay
 * in force for the later steps of the same test.
 */
package com.talvonex.bc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.HomeHigh;
import com.talvonex.bc.ui.LoginPhoneUpgradeActivity;
import com.talvonex.bc.ui.LoginUpgradeActivity;
import com.talvonex.bc.ui.WebActivity;
import com.talvonex.bc.ui.WebTBActivity;
import com.talvonex.bc.ui.partner.ApplicationAgentActivity;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** HomeHighAdapter: rows, taps that open goods, like/unlike, the logged-out like prompt, share to earn. */
@RunWith(RobolectricTestRunner.class)
public class HomeHighAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Lists the logged-in user's favourites. A checked exception is rethrown as AssertionError, so
     * this helper can be called inside waitFor lambdas.
     */
    static String likes() {
        try {
            return StandIn.post("act=api&ctrl=getmylike", "token=" + Token.getNewToken());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the most recent popup the application created. The tests reach the login prompt and
     * the share popups this way, so a wait must compare against an earlier popup to detect a new
     * one.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void rowsShowTheShopAndStockAndTapsOpenAndLikeTheGoods() throws Exception {
        StandIn.login();
        AdapterHost host = AdapterHost.start();
        // Taobao with a coupon, Taobao sold out, JD self-operated, Pinduoduo
        List<HomeHigh> list = AdapterHost.goods(HomeHigh.class, "1", "4", "42", "61");
        host.show(new HomeHighAdapter(list, host));

        View taobao = host.row(0);
        assertEquals("淘宝", text(taobao, R.id.tmall));
        // The number of full-width spaces before the title depends on the platform: two for this
        // row, four for the JD self-operated row and three for the Pinduoduo row.
        assertEquals("　　" + list.get(0).getGoods_title(), text(taobao, R.id.title));
        assertEquals("券后价", text(taobao, R.id.tv_qh_str));
        assertEquals(View.VISIBLE, taobao.findViewById(R.id.ll_lq).getVisibility());
        assertEquals("已售6498件", text(taobao, R.id.count));
        assertEquals("马上抢", text(taobao, R.id.tv_rob));
        View soldOut = host.row(1);
        assertEquals("已抢光", text(soldOut, R.id.tv_rob));
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.home_soldout).getVisibility());
        assertEquals("京东自营", text(host.row(2), R.id.tmall));
        assertEquals("　　　　" + list.get(2).getGoods_title(), text(host.row(2), R.id.title));
        assertEquals("　　　" + list.get(3).getGoods_title(), text(host.row(3), R.id.title));

        // A sold-out row shows the toast and starts no activity, which is why the next started
        // activity is null.
        soldOut.performClick();
        assertEquals("商品太火爆，已被抢光了！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        // The JD row is tapped before any open setting is written, and it opens WebActivity on its
        // fnuo_url.
        host.row(2).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(list.get(2).getFnuo_url(), web.getStringExtra("url"));
        // With both settings at "0", tapping the Taobao row with a coupon opens WebTBActivity on
        // the coupon URL (yhq_url).
        SPUtils.setPrefString(host, "appopentaobao_onoff", "0");
        SPUtils.setPrefString(host, "dg_goods_open_type", "0");
        host.row(0).performClick();
        Intent trade = shadowOf(host).getNextStartedActivity();
        assertEquals(WebTBActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals(list.get(0).getYhq_url(), trade.getStringExtra("url"));

        // The like request is asynchronous. The wait polls the server until goodsid 1 is listed,
        // and only then is the item's is_mylike flag expected to read "1".
        host.row(0).findViewById(R.id.is_like).performClick();
        StandIn.waitFor(() -> likes().contains("\"goodsid\":\"1\""));
        assertEquals("1", list.get(0).getIs_mylike());
        // the liked image goes to the tapped row, not to the row bound last
        CheckBox liked = host.row(0).findViewById(R.id.is_like);
        StandIn.waitFor(() -> liked.getButtonDrawable() instanceof BitmapDrawable);
        // Row 3 was bound last. Its checkbox must not have picked up the liked image meant for row
        // 0.
        assertFalse(((CheckBox) host.row(3).findViewById(R.id.is_like)).getButtonDrawable() instanceof BitmapDrawable);
        // A second tap unlikes. The favourites list then holds no goodsid entries at all, and
        // is_mylike goes back to "0".
        host.row(0).findViewById(R.id.is_like).performClick();
        StandIn.waitFor(() -> !likes().contains("\"goodsid\""));
        assertEquals("0", list.get(0).getIs_mylike());
    }

    @Test
    public void loggedOutLikeAsksToLogInAndTaobaoLoginGoesToPhoneBinding() throws Exception {
        // start() without login leaves no token, so tapping like opens the login prompt and does
        // not call the server.
        StandIn.start();
        AdapterHost host = AdapterHost.start();
        List<HomeHigh> list = AdapterHost.goods(HomeHigh.class, "1");
        host.show(new HomeHighAdapter(list, host));
        CheckBox like = host.row(0).findViewById(R.id.is_like);
        like.performClick();
        PopupWindow ask = latestPopup();
        assertTrue(ask.isShowing());
        assertEquals("添加到我的喜欢需要登录，是否立即登录？", ((TextView) ask.getContentView().findViewById(R.id.pop_title)).getText().toString());
        // The prompt dims the host window to 0.7 alpha. Cancel must dismiss it and restore 1.
        assertEquals(0.7f, host.getWindow().getAttributes().alpha, 0f);
        ask.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0f);
        // Rebinding the same adapter shows that the cancelled like left the checkbox unchecked.
        host.show(host.list.getAdapter());
        assertFalse(((CheckBox) host.row(0).findViewById(R.id.is_like)).isChecked());

        host.row(0).findViewById(R.id.is_like).performClick();
        // The Taobao session is set before OK is tapped, and nanoTime gives it a fresh id on each
        // run. The finally block clears it so later tests start without a session, even if the
        // wait fails.
        AlibcLogin.setTestSession("tb" + System.nanoTime(), "淘宝用户", "");
        try {
            latestPopup().getContentView().findViewById(R.id.ok).performClick();
            StandIn.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        } finally {
            AlibcLogin.clearTestSession();
        }
        // After a Taobao login the flow continues to LoginPhoneUpgradeActivity, and the intent
        // carries a token extra.
        Intent bind = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginPhoneUpgradeActivity.class.getName(), bind.getComponent().getClassName());
        assertNotNull(bind.getStringExtra("token"));

        // Share to earn still has no app login at this point, so it opens LoginUpgradeActivity.
        host.row(0).findViewById(R.id.tv_share_earn).performClick();
        assertEquals(LoginUpgradeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeOnARowBoundLoggedOutAfterTheListGrewAddsItOnceLoggedIn() throws Exception {
        // Runs the shared AdapterHost scenario with HomeHigh items and this adapter's constructor.
        AdapterHost.likeOnARowBoundLoggedOut(HomeHigh.class, HomeHighAdapter::new);
    }

    @Test
    public void shareToEarnNeedsTheRightAndOpensTheSharePopup() throws Exception {
        StandIn.login();
        // The share path writes to external storage, so the permission is granted first to keep
        // the flow from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdapterHost host = AdapterHost.start();
        // Taobao, Pinduoduo
        List<HomeHigh> list = AdapterHost.goods(HomeHigh.class, "1", "61");
        host.show(new HomeHighAdapter(list, host));

        // With all_fx_onoff unset, the tap opens ApplicationAgentActivity and toasts the upgrade
        // message.
        host.row(0).findViewById(R.id.tv_share_earn).performClick();
        assertEquals(ApplicationAgentActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请升级更高等级享受分享赚", ShadowToast.getTextOfLatestToast());

        // Once sharing is enabled, the tap shows a loading dialog and loads a page whose URL
        // carries ctrl=tdj and this item's fnuo_id.
        SPUtils.setPrefString(host, "all_fx_onoff", "1");
        host.row(0).findViewById(R.id.tv_share_earn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(((AlibcPage) AlibcTrade.lastPage).url.contains("ctrl=tdj&fnuo_id=" + list.get(0).getFnuo_id()));
        // the page loads in the tapped row's WebView
        WebView web = host.row(0).findViewById(R.id.webView);
        // The test calls the page's JS bridge directly with share_tdj_success. That call must
        // close the loading dialog and open the share popup, whose description is the title, then
        // "，下单返", then returnfb.
        HomeHighAdapter.androidJs bridge = (HomeHighAdapter.androidJs) shadowOf(web).getJavascriptInterface("AndroidWebView");
        bridge.OnClickMethod("share_tdj_success", "");
        StandIn.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        assertFalse(loading.isShowing());
        assertEquals(list.get(0).getGoods_title() + "，下单返" + list.get(0).getReturnfb(),
                ((TextView) latestPopup().getContentView().findViewById(R.id.pop_shear_describe)).getText().toString());
        latestPopup().dismiss();

        // Keeping the dismissed Taobao popup lets the wait recognise the Pinduoduo row's own
        // popup. This row opens its popup without any bridge call from the test.
        PopupWindow taobaoShare = latestPopup();
        host.row(1).findViewById(R.id.tv_share_earn).performClick();
        StandIn.waitFor(() -> latestPopup() != taobaoShare && latestPopup().isShowing());
        assertEquals(list.get(1).getGoods_title() + "，下单返" + list.get(1).getReturnfb(),
                ((TextView) latestPopup().getContentView().findViewById(R.id.pop_shear_describe)).getText().toString());
    }
}
