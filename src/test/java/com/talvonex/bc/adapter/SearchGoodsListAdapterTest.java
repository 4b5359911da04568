/*
 * Drives SearchGoodsListAdapter through a real SearchActivity, so rows come from the activity's
 * own search against StandIn. Before each test the user is logged in, appopentaobao_onoff is "0"
 * and dg_goods_open_type is "1". Individual tests then change these preferences. Row views are
 * found through the RecyclerView's view holders. Server effects are checked by polling getfootmark
 * and getmylike, and sharing is checked through the clipboard and the last call recorded by
 * ShareAction.
 */
package com.talvonex.bc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.ui.LoginUpgradeActivity;
import com.talvonex.bc.ui.SearchActivity;
import com.talvonex.bc.ui.WebActivity;
import com.talvonex.bc.ui.WebTBActivity;
import com.talvonex.bc.ui.partner.ApplicationAgentActivity;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Tapping, liking and sharing a goods row, on the search screen's list. */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsListAdapterTest {
    /**
     * The application context holds the preferences these tests write and supplies the clipboard
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        StandIn.login();
        SPUtils.setPrefString(app, "appopentaobao_onoff", "0");
        SPUtils.setPrefString(app, "dg_goods_open_type", "1");
    }

    /** The search screen as the Taobao tab opens it: it searches the keyword at once. */
    private SearchActivity search(String platform, String keyword) {
        // The keyword is passed as both title and keyword. SkipUIIdentifier chooses the platform,
        // buy_taobao or buy_jingdong in these tests.
        Intent i = new Intent().putExtra("temp", "1").putExtra("cid", "").putExtra("type", "2")
                .putExtra("title", keyword).putExtra("keyword", keyword).putExtra("SkipUIIdentifier", platform);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_search_goods);
        // The search reply arrives asynchronously after setup(). The wait holds until the adapter
        // is attached and position 0 has a view holder.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        return a;
    }

    /**
     * Throws NullPointerException if the position has no view holder, that is, if the row is not
     * laid out.
     */
    private static View row(SearchActivity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.rv_search_goods);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * A checked exception is rethrown as AssertionError, so this helper can run inside waitFor
     * lambdas.
     */
    private static String server(String ctrl) {
        try {
            return StandIn.post("act=api&ctrl=" + ctrl, "token=" + Token.getNewToken());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tapRecordsFootprintAndOpensTheItemAsTheSettingsSay() throws Exception {
        SearchActivity a = search("buy_taobao", "连衣裙");
        // With open type "1", the tap opens item 6000007920 as an AlibcTrade detail page and also
        // records a footprint on the server.
        row(a, 0, R.id.ly).performClick();
        assertEquals("6000007920", ((AlibcDetailPage) AlibcTrade.lastPage).itemId);
        StandIn.waitFor(() -> server("getfootmark").contains("6000007920"));

        // With the type set to "0", the same row opens WebTBActivity on the item page URL built
        // from its fnuo_id.
        SPUtils.setPrefString(app, "dg_goods_open_type", "0");
        row(a, 0, R.id.ly).performClick();
        Intent tb = shadowOf(a).getNextStartedActivity();
        assertEquals(WebTBActivity.class.getName(), tb.getComponent().getClassName());
        assertEquals("http://www.shop.example/?mod=wap&act=goods&ctrl=item&fnuo_id=6000007920", tb.getStringExtra("url"));

        // A JD search with the type still "0" opens WebActivity on the JD item's page instead.
        SearchActivity jd = search("buy_jingdong", "牛仔裤");
        row(jd, 0, R.id.ly).performClick();
        Intent web = shadowOf(jd).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/?mod=wap&act=goods&ctrl=item&fnuo_id=100324720", web.getStringExtra("url"));

        // An empty token counts as logged out. The tap opens the login prompt, and OK leads to
        // LoginUpgradeActivity.
        SPUtils.setPrefString(app, "token", "");
        row(a, 0, R.id.ly).performClick();
        popup().getContentView().findViewById(R.id.ok).performClick();
        assertEquals(LoginUpgradeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeAndUnlikeChangeFavourites() throws Exception {
        SearchActivity a = search("buy_taobao", "连衣裙");
        row(a, 0, R.id.is_like).performClick();
        StandIn.waitFor(() -> server("getmylike").contains("6000007920"));
        // A second tap on the same checkbox removes the goods from the favourites.
        row(a, 0, R.id.is_like).performClick();
        StandIn.waitFor(() -> !server("getmylike").contains("6000007920"));
    }

    @Test
    public void likeOnARowAddedWithoutLikeStateAddsIt() throws Exception {
        SearchActivity a = search("buy_taobao", "连衣裙");
        RecyclerView rv = a.findViewById(R.id.rv_search_goods);
        SearchList item = ((SearchGoodsListAdapter) rv.getAdapter()).getItem(0);
        // The item's like state is cleared, and the item reaches a new adapter through addData,
        // not through the constructor.
        item.setIs_mylike(null);
        SearchGoodsListAdapter later = new SearchGoodsListAdapter(a, R.layout.item_home_high, new ArrayList<>());
        later.addData(List.of(item));
        rv.setAdapter(later);
        StandIn.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // A tap on an item with no like state must add it to the favourites, as the wait confirms.
        row(a, 0, R.id.is_like).performClick();
        StandIn.waitFor(() -> server("getmylike").contains("6000007920"));
    }

    @Test
    public void shareToEarnOpensTheSharePopupAndShares() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchActivity a = search("buy_taobao", "连衣裙");
        row(a, 0, R.id.tv_share_earn).performClick();
        // With all_fx_onoff unset, the tap toasts the upgrade message and opens
        // ApplicationAgentActivity.
        assertEquals("请升级更高等级享受分享赚", ShadowToast.getTextOfLatestToast());
        assertEquals(ApplicationAgentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        SPUtils.setPrefString(app, "all_fx_onoff", "1");
        SPUtils.setPrefString(app, "app_goods_fenxiang_type", "0");
        row(a, 0, R.id.tv_share_earn).performClick();
        // the share page (loaded in the tapped row's WebView) reports back through its JS bridge, on the WebView's own thread
        Object bridge = shadowOf((WebView) row(a, 0, R.id.webView)).getJavascriptInterface("AndroidWebView");
        assertNotNull(bridge);
        // The bridge is called on a separate thread and joined, so the callback arrives off the
        // main thread. The share popup is then expected to appear anyway.
        Thread page = new Thread(() -> ((SearchGoodsListAdapter.androidJs) bridge).OnClickMethod("share_tdj_success", ""));
        page.start();
        page.join();
        // The reference is taken after the bridge call, so the wait looks for a popup newer than
        // whatever was showing then.
        PopupWindow before = popup();
        StandIn.waitFor(() -> popup() != before && popup().isShowing());
        View share = popup().getContentView();
        String token = ((TextView) share.findViewById(R.id.pop_shear_content)).getText().toString();
        // The share command text starts with ￥. Tapping copy must put exactly this text on the
        // clipboard.
        assertTrue(token.startsWith("￥"));
        share.findViewById(R.id.ll_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(token, cm.getText().toString());

        // WeChat friend first shows a confirm popup. ok_kouling then shares to WEIXIN with the
        // goods title and a target URL carrying fnuo_id 6000007920.
        share.findViewById(R.id.wechat_friend).performClick();
        popup().getContentView().findViewById(R.id.ok_kouling).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastPlatform);
        assertEquals("大容量碎花连衣裙 限时特惠", ShareAction.lastTitle);
        assertTrue(ShareAction.lastTargetUrl.contains("fnuo_id=6000007920"));
    }
}
