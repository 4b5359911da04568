/*
 * Tests LoginUpgradeActivity's password, phone-code, Taobao, QQ and WeChat logins against StandIn,
 * checking toasts, whether the screen finishes, the saved token and the user record behind it.
 * Taobao, QQ and WeChat accounts are injected through test hooks on AlibcLogin and UMShareAPI, and
 * signOut clears them after every test. A login whose account has no phone starts
 * LoginPhoneUpgradeActivity for a result with request code 1, and a result code of 2 from it
 * finishes the login screen.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Password login, phone-code login, Taobao/QQ/WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void signOut() {
        // Clears the injected sessions so that a later test's third-party login buttons do not
        // find an account left by this one.
        AlibcLogin.clearTestSession();
        UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, null);
    }

    /** The login screen once the login-screen settings (dg_login/pic) have been applied. */
    private static LoginUpgradeActivity open() throws Exception {
        StandIn.start();
        LoginUpgradeActivity a = Robolectric.setupActivity(LoginUpgradeActivity.class);
        // Waiting for rl_fast_login to become visible makes sure the settings reply was applied
        // before any click.
        StandIn.waitFor(() -> a.findViewById(R.id.rl_fast_login).getVisibility() == View.VISIBLE);
        return a;
    }

    private static void type(LoginUpgradeActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.et_username)).setText(name);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
    }

    private static JSONObject user(String token) throws Exception {
        return JSON.parseObject(StandIn.post("act=api&ctrl=getUserInfo", "token=" + token)).getJSONObject("data");
    }

    private static void waitForToast(String text) {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordLoginSavesTheTokenAndEmptyFieldsAreRefused() throws Exception {
        LoginUpgradeActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_taobao_login).getVisibility());
        a.findViewById(R.id.btn_login).performClick();
        // The empty-field checks run without a request, so their toasts are asserted at once; the
        // wrong-password toast comes from a reply and is waited for.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(a, "test", "");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, "test", "654321");
        a.findViewById(R.id.btn_login).performClick();
        waitForToast("用户名或密码错误");
        assertFalse(a.isFinishing());
        type(a, "test", "123456");
        a.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(a::isFinishing);
        // The seeded account test with password 123456 is bound to phone 13800000000.
        assertEquals("13800000000", user(Token.getNewToken()).getString("phone"));
        // all_fx_onoff is saved as "1" only after the login finishes, so it is polled rather than
        // asserted.
        StandIn.waitFor(() -> "1".equals(SPUtils.getPrefString(a, "all_fx_onoff", "")));

        // No phone bound: the binding screen is started for a result, and its result closes the login screen.
        LoginUpgradeActivity b = open();
        type(b, "nophone", "123456");
        b.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(LoginPhoneUpgradeActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(1, bind.requestCode);
        // receiveResult feeds result 2 back, as the binding screen returns it after a successful
        // bind.
        shadowOf(b).receiveResult(bind.intent, 2, new Intent());
        assertTrue(b.isFinishing());
    }

    @Test
    public void phoneCodeLoginUsesTheIssuedCodeAndAWrongCodeIsRefused() throws Exception {
        String phone = StandIn.login();
        // Clearing the saved token means the empty getNewToken check below shows that a refused
        // code saved nothing.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "");
        LoginUpgradeActivity a = open();
        a.findViewById(R.id.ll_phone_login).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_phone_login).getVisibility());
        type(a, phone, "");
        a.findViewById(R.id.btn_get_verify_code).performClick();
        // The code is read right after the click, and the button is then disabled.
        String code = StandIn.code(phone);
        assertFalse(a.findViewById(R.id.btn_get_verify_code).isEnabled());
        type(a, phone, "000000");
        a.findViewById(R.id.btn_phone_login).performClick();
        waitForToast("验证码错误");
        assertEquals("", Token.getNewToken());
        type(a, phone, code);
        a.findViewById(R.id.btn_phone_login).performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals(phone, user(Token.getNewToken()).getString("phone"));
    }

    @Test
    public void phoneCodeLoginAndItsTokenTravelOverHttps() throws Exception {
        String phone = StandIn.login();
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "");
        // Inside StandIn.httpsOnly the URL last loaded in the screen's WebView must use https.
        StandIn.httpsOnly(() -> {
            LoginUpgradeActivity a = open();
            a.findViewById(R.id.ll_phone_login).performClick();
            type(a, phone, "");
            a.findViewById(R.id.btn_get_verify_code).performClick();
            type(a, phone, StandIn.code(phone));
            a.findViewById(R.id.btn_phone_login).performClick();
            StandIn.waitFor(a::isFinishing);
            assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://"));
        });
    }

    @Test
    public void taobaoQqAndWechatLoginGoOnToPhoneBinding() throws Exception {
        String id = String.valueOf(System.nanoTime());
        // The nanoTime id gives a Taobao user the server has not seen, so the first login needs
        // phone binding.
        AlibcLogin.setTestSession("tb" + id, "淘宝用户", "");
        LoginUpgradeActivity a = open();
        a.findViewById(R.id.taobao_login).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(a).getNextStartedActivityForResult();
        // Quick logins pass loginType "quickLogin" and the new account's token to the binding
        // screen.
        assertEquals("quickLogin", bind.intent.getStringExtra("loginType"));
        String token = bind.intent.getStringExtra("token");
        assertEquals("淘宝用户", user(token).getString("nickname"));

        // Binding a new phone closes the binding screen and then the login screen.
        LoginPhoneUpgradeActivity b = Robolectric.buildActivity(LoginPhoneUpgradeActivity.class, bind.intent).setup().get();
        // Gives 136 followed by eight random digits, as freshPhone does in AccountFormsTest.
        String phone = "136" + (10000000 + (int) (Math.random() * 89999999));
        ((EditText) b.findViewById(R.id.edit_phone)).setText(phone);
        b.findViewById(R.id.get_code).performClick();
        ((EditText) b.findViewById(R.id.code)).setText(StandIn.code(phone));
        b.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(b::isFinishing);
        // b's own result code and Intent are handed to a in place of the platform's result
        // delivery.
        shadowOf(a).receiveResult(bind.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(token, Token.getNewToken());
        assertEquals(phone, user(token).getString("phone"));

        // With the phone bound, the next Taobao login logs straight in.
        SPUtils.setPrefString(a, "token", "");
        LoginUpgradeActivity again = open();
        again.findViewById(R.id.taobao_login).performClick();
        // The same Taobao session now maps to an account with a phone, so no binding screen opens
        // and the login screen finishes.
        StandIn.waitFor(again::isFinishing);
        assertEquals(phone, user(Token.getNewToken()).getString("phone"));

        // QQ uses screen_name and WeChat uses nickname as the name key, and each has its own
        // openid.
        UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, Map.of("openid", "qq" + id, "screen_name", "QQ用户"));
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, Map.of("openid", "wx" + id, "nickname", "微信用户"));
        String[][] cases = {{"qq_login", "QQ用户"}, {"wechat_login", "微信用户"}};
        for (String[] c : cases) {
            LoginUpgradeActivity t = open();
            // Each case names its button and the nickname its account must get.
            t.findViewById(c[0].equals("qq_login") ? R.id.qq_login : R.id.wechat_login).performClick();
            StandIn.waitFor(() -> shadowOf(t).peekNextStartedActivityForResult() != null);
            Intent i = shadowOf(t).getNextStartedActivityForResult().intent;
            assertEquals("quickLogin", i.getStringExtra("loginType"));
            assertEquals(c[1], user(i.getStringExtra("token")).getString("nickname"));
        }
    }
}
