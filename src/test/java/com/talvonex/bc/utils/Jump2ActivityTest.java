/*
 * Robolectric tests of Jump2Activity.jumpMethod, the route dispatcher. A bare host activity fires
 * routes by id, and the test reads the intent each route started, then builds that screen from it
 * to check what it shows. Partner routing depends on three stored preference flags, and the share
 * checks read the ShareAction static hooks, which are cleared after each test. Expected figures,
 * pictures and settings come from server responses through StandIn.post, so the tests follow
 * whatever data the server seeds.
 */
package com.talvonex.bc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.ui.InvitationActivity;
import com.talvonex.bc.ui.MeFansActivity;
import com.talvonex.bc.ui.MeTgOrderActivity;
import com.talvonex.bc.ui.PosterActivity;
import com.talvonex.bc.ui.ServiceActivity;
import com.talvonex.bc.ui.partner.ApplicationAgentActivity;
import com.talvonex.bc.ui.partner.PartnerCenterActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens the icon routes open (partner centre, invitation, poster, service), and the partner routing. */
@RunWith(RobolectricTestRunner.class)
public class Jump2ActivityTest {

    /**
     * Created again before each test, so intents started in one test never show up in another.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetShare() {
        ShareAction.lastPlatform = null;
        ShareAction.lastTitle = null;
        ShareAction.lastText = null;
        ShareAction.lastTargetUrl = null;
        ShareAction.lastImage = null;
    }

    /** Runs the route and returns the screen it started (null if none). */
    private Intent jump(String id) {
        // Only the route id varies; the other arguments stay fixed, and the fifth and sixth are
        // the nickname and id that the invitation screen later shows.
        Jump2Activity.jumpMethod(host, id, "1", "", "小明", "10009", "");
        // Taking the next started intent removes it from the shadow, so each jump sees only what
        // it started itself, or null if it started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        // Returns null for a null intent, so "no screen" can be compared directly with the table's
        // expected column.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void set(String key, String value) {
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), key, value);
    }

    private static JSONObject data(String query) throws Exception {
        // Each request gets a fresh token from Token.getNewToken and yields only the response's
        // data object.
        return JSON.parseObject(StandIn.post(query, "token=" + Token.getNewToken())).getJSONObject("data");
    }

    @Test
    public void partnerCentreRoutingAndCentre() throws Exception {
        StandIn.login();
        // Each row sets the three flags and expects a screen and a toast. For example,
        // {"1","","2"} means checks are on and the status is 2, so the agent application screen
        // opens with the failure toast. The last row has an empty hhr_openCheck and matches no
        // case, so nothing starts and no toast appears.
        String[][] cases = {
                // hhr_openCheck, is_hhr, hhr_checks, screen, message
                {"0", "0", "", ApplicationAgentActivity.class.getName(), null},
                {"0", "1", "", PartnerCenterActivity.class.getName(), null},
                {"1", "", "0", null, "您的申请正在审核中!"},
                {"1", "", "1", PartnerCenterActivity.class.getName(), null},
                {"1", "", "2", ApplicationAgentActivity.class.getName(), "您的申请审核失败，请重新提交!"},
                {"1", "", "3", ApplicationAgentActivity.class.getName(), null},
                {"", "1", "1", null, null}};
        for (String[] c : cases) {
            set(Pkey.hhr_openCheck, c[0]);
            set(Pkey.is_hhr, c[1]);
            set(Pkey.hhr_checks, c[2]);
            // Without this reset, an earlier row's toast would still count as the latest for a row
            // that shows none.
            ShadowToast.reset();
            assertEquals(c[3], cls(jump("pub_hehuorenzhongxin")));
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        // The centre of the seeded partner "test": its figures, and the ways to fans and orders.
        set("token", JSON.parseObject(StandIn.post("act=api&ctrl=login", "username=test&pwd=" + Md5.MD5("123456")))
                .getJSONObject("data").getString("token"));
        set(Pkey.hhr_openCheck, "0");
        set(Pkey.is_hhr, "1");
        // These flags match the second table row, so the route starts the partner centre and its
        // intent is used to build the screen.
        PartnerCenterActivity centre = Robolectric.buildActivity(PartnerCenterActivity.class, jump("pub_hehuorenzhongxin")).setup().get();
        JSONObject figures = data("mod=appapi&act=appHhr&ctrl=hhrIndex");
        // The figures fill in asynchronously; once the sum matches, the other fields from the same
        // response are assumed to be set.
        StandIn.waitFor(() -> ((TextView) centre.findViewById(R.id.tv_sum)).getText().toString().equals(figures.getString("sum")));
        assertEquals(figures.getString("fans_count"), ((TextView) centre.findViewById(R.id.tv_fans_count)).getText().toString());
        assertEquals(figures.getString("month"), ((TextView) centre.findViewById(R.id.tv_month)).getText().toString());
        centre.findViewById(R.id.ll_fans).performClick();
        assertEquals(MeFansActivity.class.getName(), cls(shadowOf(centre).getNextStartedActivity()));
        centre.findViewById(R.id.ll_tg_order).performClick();
        assertEquals(MeTgOrderActivity.class.getName(), cls(shadowOf(centre).getNextStartedActivity()));
    }

    private static void shareTo(int platform) {
        // The share sheet is the latest popup, and the given platform button inside it is tapped.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(platform).performClick();
    }

    @Test
    public void invitationAndPosterShare() throws Exception {
        StandIn.login();
        Intent route = jump("pub_yaoqinghaoyou");
        InvitationActivity invite = Robolectric.buildActivity(InvitationActivity.class, route).setup().get();
        assertEquals("小明", ((TextView) invite.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("10009", ((TextView) invite.findViewById(R.id.tv_tid)).getText().toString());
        JSONObject pic = data("act=api&ctrl=getpic");
        // The getpic data may not have arrived yet, so each poll taps OK and shares again until
        // the shared link matches the server's URL; earlier attempts may share nothing or
        // incomplete values.
        StandIn.waitFor(() -> {
            invite.findViewById(R.id.ok).performClick();
            shareTo(R.id.wechat_friend);
            return pic.getString("url").equals(ShareAction.lastTargetUrl);
        });
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastPlatform);
        assertEquals(pic.getString("word"), ShareAction.lastText);
        assertEquals(pic.getString("img"), ShareAction.lastImage.url);

        // The poster screen shows the next poster on a tap and shares the one shown.
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, jump("pub_haibao")).setup().get();
        JSONArray posters = JSON.parseObject(StandIn.post("mod=appapi&act=share_haibao&ctrl=ssAnnual", "token=" + Token.getNewToken())).getJSONArray("data");
        // OK is tapped repeatedly until the share sheet shows, which happens only once the poster
        // list has loaded.
        StandIn.waitFor(() -> {
            poster.findViewById(R.id.ok).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
        });
        shareTo(R.id.qzone);
        assertEquals(posters.getJSONObject(0).getString("img"), ShareAction.lastImage.url);
        // A tap on the poster image moves to the next poster, so the second share must carry the
        // image at index 1 instead of index 0.
        poster.findViewById(R.id.poster_img).performClick();
        poster.findViewById(R.id.ok).performClick();
        shareTo(R.id.qzone);
        assertEquals(SHARE_MEDIA.QZONE, ShareAction.lastPlatform);
        assertEquals(posters.getJSONObject(1).getString("img"), ShareAction.lastImage.url);
    }

    @Test
    public void serviceScreenAndUnknownRoute() throws Exception {
        StandIn.login();
        // The service phone and URL are copied from the server settings into the preferences the
        // screen reads before it is built.
        JSONObject settings = data("mod=appapi&act=appset&ctrl=getset");
        set(Pkey.service_phone, settings.getString("service_phone"));
        set(Pkey.service_url, settings.getString("service_url"));
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, jump("pub_kefuzhongxin")).setup().get();
        assertEquals(settings.getString("service_url"), shadowOf((WebView) service.findViewById(R.id.webView)).getLastLoadedUrl());
        service.findViewById(R.id.service_phone).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        // The phone button must start a dial intent with a tel: URI, not place a call itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + settings.getString("service_phone"), dial.getDataString());

        // An unknown route id starts nothing.
        assertNull(cls(jump("pub_unknown")));
    }
}
