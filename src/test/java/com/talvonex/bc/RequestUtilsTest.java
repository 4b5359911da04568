/*
 * Registers a fresh user and builds a SearchActivity, whose window anchors the popups and whose
 * started intents the tests read. RequestUtils is wrapped in an anonymous subclass that records
 * the raw "buy" replies and the flag of every reply it has handled. Tests drive the trade pages
 * and login through the static test hooks of AlibcTrade and AlibcLogin, which are reset after each
 * test. Outcomes are checked on the server's own API, the next started intent, the window's alpha
 * and the latest popup window.
 */
package com.talvonex.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.talvonex.bc.ui.LoginPhoneUpgradeActivity;
import com.talvonex.bc.ui.SearchActivity;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** RequestUtils' public calls, from a screen that holds the popups' anchor. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {
    private Activity a;
    /** The server's replies to the order reports (flag "buy", which RequestUtils itself ignores). */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    /** The flags of every reply RequestUtils has handled. */
    private final List<String> answered = new CopyOnWriteArrayList<>();
    private RequestUtils utils;

    @Before
    public void open() throws Exception {
        // Each test starts logged in as a new user, with its token in the application prefs.
        StandIn.login();
        // The extras SearchActivity reads during setup, with an empty title and cid.
        Intent i = new Intent().putExtra("title", "").putExtra("type", "2").putExtra("cid", "");
        a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        utils = new RequestUtils(a) {
            @Override
            public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
                if (flag.equals("buy")) {
                    // Recorded before the parent runs, so the raw body is kept even if handling it
                    // fails.
                    reports.add(object);
                }
                super.onAccessComplete(success, object, error, flag);
                // Added only after the parent returns, so a flag in this list means RequestUtils
                // has finished handling that reply; the wait at 228 relies on this.
                answered.add(flag);
            }
        };
    }

    @After
    public void reset() {
        // The hooks are static, so without this reset a result or session would carry into later
        // tests in the same JVM.
        AlibcTrade.setTestResult(null);
        AlibcLogin.clearTestSession();
    }

    private PopupWindow popup() {
        // Null until some popup has been shown in this test's application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void cartAndTradeResultsReportOrders() throws Exception {
        utils.showCart();
        assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
        // unpaid: both reports still reach the server (recordA answers without data, jsorder with a count of 0)
        StandIn.waitFor(() -> reports.size() == 2);
        // Each report the server answered must carry success "1", paid or not.
        assertTrue(reports.stream().allMatch(r -> JSON.parseObject(r).getString("success").equals("1")));

        AlibcLogin.setTestSession("tb-open-1", "淘宝用户", "");
        AlibcTradeResult paid = new AlibcTradeResult();
        paid.resultType = AlibcResultType.TYPEPAY;
        paid.payResult = new AlibcTradeResult.PayResult();
        paid.payResult.paySuccessOrders = List.of("3024000000000001");
        AlibcTrade.setTestResult(paid);
        utils.showCart();
        // Two more reports, from the second cart visit, make four.
        StandIn.waitFor(() -> reports.size() == 4);
        // Reads the orders back through the API using the current user's token and o_type 1.
        String orders = StandIn.post("act=api&ctrl=getOrder", "token=" + Token.getNewToken() + "&o_type=1");
        assertTrue(orders.contains("3024000000000001"));
    }

    @Test
    public void orderReportsReachTheServerOverHttps() throws Exception {
        StandIn.httpsOnly(() -> {
            utils.showCart();
            StandIn.waitFor(() -> reports.size() == 2);
            // Checked for null first, so a missing body fails the assertion instead of throwing
            // inside the parse.
            assertTrue(reports.stream().allMatch(r -> r != null && JSON.parseObject(r).getString("success").equals("1")));
        });
    }

    @Test
    public void getInstanceServesTheScreenThatAsks() {
        // An empty token means logged out, so showDetail asks for login instead of opening the
        // detail.
        SPUtils.setPrefString(a, "token", "");
        RequestUtils.getInstance(a).showDetail();
        // The first screen is finished before the second asks; the assertion only holds if
        // getInstance serves next and not the finished screen.
        a.finish();
        Activity next = Robolectric.buildActivity(SearchActivity.class, a.getIntent()).setup().get();
        RequestUtils.getInstance(next).showDetail();
        // the login prompt dims the screen it is shown on
        assertEquals(0.7f, next.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void anEmptyHighCommissionLinkOpensTheTradeSdk() {
        // Cleared so the check at 209 can only pass through this call.
        AlibcTrade.lastPage = null;
        // an empty link as a parsed reply gives it: equal to "" but not the same object
        new RequestUtils(a).setFnuoId("6000007920").setHighcommission_url(new String("")).showDetail();
        assertTrue(AlibcTrade.lastPage instanceof AlibcDetailPage);
    }

    @Test
    public void taobaoLoginWithoutPhoneGoesToPhoneBinding() {
        // The nanoTime suffix gives the server an open id it has not seen, so no phone is bound to
        // it yet.
        AlibcLogin.setTestSession("tb-open-" + System.nanoTime(), "淘宝新用户", "http://www.shop.example/img/tb.png");
        utils.login();
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginPhoneUpgradeActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getStringExtra("token").length() > 0);
    }

    @Test
    public void shareWithTheComposedImageAndPinduoduoShare() {
        // Granted through the shadow application, so any check for writing to external storage
        // passes without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Taobao share type "2" shares the composed (hecheng) image
        SPUtils.setPrefString(a, "app_goods_fenxiang_type", "2");
        utils.getHeChengImage("6000007920", "");
        // Waits until the composed image reply is fully handled before the share content is asked
        // for.
        StandIn.waitFor(() -> answered.contains("hecheng"));
        utils.getShareContent("6000007920", "0", a, "");
        StandIn.waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.wechat_circle).performClick();
        // Picks the platform first, then confirms; ShareAction records the platform and image it
        // was given.
        popup().getContentView().findViewById(R.id.ok_kouling).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastPlatform);
        // Only the prefix is fixed; the rest of the image name varies.
        assertTrue(ShareAction.lastImage.url.contains("share_6000007920_"));

        SPUtils.setPrefString(a, "app_pddgoods_fenxiang_type", "2");
        // Kept so the wait below can tell the new popup from the one already showing.
        PopupWindow before = popup();
        utils.getPinDuoDuoShareMessage("800483120", "2");
        StandIn.waitFor(() -> popup() != before && popup().isShowing());
        popup().getContentView().findViewById(R.id.qzone).performClick();
        popup().getContentView().findViewById(R.id.ok_kouling).performClick();
        assertEquals(SHARE_MEDIA.QQ, ShareAction.lastPlatform);
        assertEquals("http://www.shop.example/img/share_800483120.png", ShareAction.lastImage.url);
    }
}
