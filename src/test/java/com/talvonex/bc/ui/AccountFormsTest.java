/*
 * Drives the account screens in Robolectric against StandIn: each test fills EditTexts by id,
 * clicks the screen's buttons, then checks the activity's finishing state, result code, latest
 * toast or popup, and the user record read back through StandIn.post. Phone codes are read with
 * StandIn.code only after the code button has been clicked. freshPhone and phonelessToken give
 * each test its own phone number and its own new Taobao-login account, so tests do not share
 * server-side users. Replies arrive asynchronously, so checks that depend on them first go through
 * StandIn.waitFor or StandIn.settle.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.Md5;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone binding during login, register and reset password, change phone, Alipay account. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

    private static String freshPhone() {
        // Yields 136 followed by eight digits from 10000000 up to 99999998; for Math.random() 0.5
        // the cast gives 44999999, plus 10000000 is 54999999, so the number is 13654999999.
        return "136" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** The token of a new Taobao-login account with no phone bound. */
    private static String phonelessToken() throws Exception {
        // phonelessToken can be a test's first server call, as in
        // plainBindingChecksTheCodeThenSavesThePhone, so it starts StandIn itself.
        StandIn.start();
        // System.nanoTime makes the taobaoid differ on every call, so each call gets a new account
        // rather than an earlier one.
        String reply = StandIn.post("act=api&ctrl=threelogin", "type=2&user_nick_name_taobao=n&taobaoid=tb" + System.nanoTime());
        // The token sits under data.token in the JSON reply; a reply without data makes
        // getJSONObject return null and this line throw a NullPointerException.
        return JSON.parseObject(reply).getJSONObject("data").getString("token");
    }

    /**
     * Reads the server's user record for a token; tests compare its phone, nickname, tid, zfb_au
     * and realname fields with what the screens sent.
     */
    private static JSONObject user(String token) throws Exception {
        return JSON.parseObject(StandIn.post("act=api&ctrl=getUserInfo", "token=" + token)).getJSONObject("data");
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the phone, taps the code button and types the code the stand-in sent. */
    private static void enterCode(Activity a, String phone) {
        set(a, R.id.edit_phone, phone);
        // The click must come before StandIn.code so that a code has been issued for this phone
        // when the next line reads it.
        a.findViewById(R.id.get_code).performClick();
        set(a, R.id.code, StandIn.code(phone));
    }

    private static void waitForToast(String text) {
        // Polls until the newest toast has exactly this text, for toasts that are shown only once
        // a server reply has arrived.
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * putExtra stores a null value when loginType is null, as the plain-binding tests pass;
     * "quickLogin" is what the login screen sends after a Taobao, QQ or WeChat login, as LoginTest
     * checks.
     */
    private static Intent bindIntent(String token, String loginType) {
        return new Intent(RuntimeEnvironment.getApplication(), LoginPhoneUpgradeActivity.class)
                .putExtra("token", token).putExtra("loginType", loginType);
    }

    @Test
    public void quickLoginBindingOfARegisteredPhoneJoinsTheAccounts() throws Exception {
        // owned is the phone of an account that already exists, so binding it from the phoneless
        // account goes through the join prompt.
        String owned = StandIn.login();
        String token = phonelessToken();
        LoginPhoneUpgradeActivity a = Robolectric.buildActivity(LoginPhoneUpgradeActivity.class, bindIntent(token, "quickLogin")).setup().get();
        enterCode(a, owned);
        a.findViewById(R.id.btn_commit).performClick();
        // The commit reply opens a popup asking whether to join the accounts, so the test waits
        // for it before reading it.
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ask.getContentView().findViewById(R.id.tv_association_confirm).performClick();
        // Until the second popup appears the latest popup is still ask, so the wait compares
        // identities rather than checking for non-null.
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != ask);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_association_know).performClick();
        // After the join, the saved token is still the phoneless account's, and that account now
        // carries the owned phone.
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(token, Token.getNewToken());
        assertEquals(owned, user(token).getString("phone"));
    }

    @Test
    public void plainBindingChecksTheCodeThenSavesThePhone() throws Exception {
        String token = phonelessToken();
        String phone = freshPhone();
        LoginPhoneUpgradeActivity a = Robolectric.buildActivity(LoginPhoneUpgradeActivity.class, bindIntent(token, null)).setup().get();
        enterCode(a, phone);
        // Keeps the issued code so a wrong one can be tried first and the right one restored
        // afterwards.
        String code = ((EditText) a.findViewById(R.id.code)).getText().toString();
        set(a, R.id.code, "000000");
        a.findViewById(R.id.btn_commit).performClick();
        // The wrong code is refused by a server reply, so the test waits for the toast instead of
        // asserting at once; the screen must stay open.
        waitForToast("验证码错误");
        assertFalse(a.isFinishing());
        set(a, R.id.code, code);
        a.findViewById(R.id.btn_commit).performClick();
        // Only the correct code finishes the screen, with result 2 and the phone saved on the
        // phoneless account.
        StandIn.waitFor(a::isFinishing);
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(token, Token.getNewToken());
        assertEquals(phone, user(token).getString("phone"));

        // The older binding screen saves the token it was given.
        String token2 = phonelessToken();
        // LoginPhoneActivity takes only the token extra and commits with R.id.ok rather than
        // btn_commit.
        LoginPhoneActivity b = Robolectric.buildActivity(LoginPhoneActivity.class, new Intent().putExtra("token", token2)).setup().get();
        enterCode(b, freshPhone());
        b.findViewById(R.id.ok).performClick();
        StandIn.waitFor(b::isFinishing);
        assertEquals(token2, Token.getNewToken());
    }

    @Test
    public void quickLoginBindingAndItsTokenTravelOverHttps() throws Exception {
        String token = phonelessToken();
        // Everything inside runs under StandIn.httpsOnly; the check is that the URL last loaded in
        // the screen's WebView uses https.
        StandIn.httpsOnly(() -> {
            LoginPhoneUpgradeActivity a = Robolectric.buildActivity(LoginPhoneUpgradeActivity.class, bindIntent(token, "quickLogin")).setup().get();
            enterCode(a, freshPhone());
            a.findViewById(R.id.btn_commit).performClick();
            StandIn.waitFor(a::isFinishing);
            assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://"));
        });
    }

    @Test
    public void bindingScreenOutlivesAReplyThatIsNotJson() throws Exception {
        LoginPhoneUpgradeActivity a = Robolectric.buildActivity(LoginPhoneUpgradeActivity.class, bindIntent(phonelessToken(), null)).setup().get();
        // Calls the reply handler directly with an HTML gateway page tagged "check", as if the
        // request had succeeded with a body that is not JSON; the screen must not close.
        a.onAccessComplete(true, "<html>502 Bad Gateway</html>", null, "check");
        assertFalse(a.isFinishing());
    }

    @Test
    public void olderBindingScreenRefusesAWrongCode() throws Exception {
        LoginPhoneActivity b = Robolectric.buildActivity(LoginPhoneActivity.class, new Intent().putExtra("token", phonelessToken())).setup().get();
        enterCode(b, freshPhone());
        set(b, R.id.code, "000000");
        b.findViewById(R.id.ok).performClick();
        // There is no toast wait here, so settle lets the pending check reply land before the
        // screen and the toast are inspected.
        StandIn.settle();
        assertFalse(b.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerAndResetPasswordFromTheLoginScreen() throws Exception {
        StandIn.start();
        LoginUpgradeActivity login = Robolectric.setupActivity(LoginUpgradeActivity.class);
        login.findViewById(R.id.register).performClick();
        // The register button finishes the login screen and starts RegisterActivity, whose Intent
        // is taken from the shadow.
        assertTrue(login.isFinishing());
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        String phone = freshPhone();
        enterCode(r, phone);
        r.findViewById(R.id.ok).performClick();
        // This toast is checked without waiting, so the missing password is refused before any
        // request is sent.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        set(r, R.id.password, "abc123");
        r.findViewById(R.id.ok).performClick();
        StandIn.waitFor(r::isFinishing);
        // Registration saves the new token, and nickname and tid are copied into SharedPreferences
        // from the user record.
        JSONObject me = user(Token.getNewToken());
        assertEquals(phone, me.getString("phone"));
        assertEquals(me.getString("nickname"), SPUtils.getPrefString(r, "nickname", ""));
        assertEquals(me.getString("tid"), SPUtils.getPrefString(r, "tid", ""));

        LoginUpgradeActivity login2 = Robolectric.setupActivity(LoginUpgradeActivity.class);
        login2.findViewById(R.id.forget_pass).performClick();
        ResetPassActivity p = Robolectric.buildActivity(ResetPassActivity.class, shadowOf(login2).getNextStartedActivity()).setup().get();
        enterCode(p, phone);
        set(p, R.id.password, "xyz789");
        p.findViewById(R.id.ok).performClick();
        StandIn.waitFor(p::isFinishing);
        // Logging in through the API with the MD5 of the new password shows the reset was stored;
        // success comes back as the string "1".
        String reply = StandIn.post("act=api&ctrl=login", "username=" + phone + "&pwd=" + Md5.MD5("xyz789"));
        assertEquals("1", JSON.parseObject(reply).getString("success"));
    }

    @Test
    public void changePhoneNeedsTheSmsCode() throws Exception {
        // ModifyPhoneActivity works on the account logged in here, which the final check reads
        // back through Token.getNewToken.
        StandIn.login();
        String phone = freshPhone();
        ModifyPhoneActivity a = Robolectric.setupActivity(ModifyPhoneActivity.class);
        enterCode(a, phone);
        String code = ((EditText) a.findViewById(R.id.code)).getText().toString();
        set(a, R.id.code, "000000");
        a.findViewById(R.id.ok).performClick();
        waitForToast("验证码错误");
        set(a, R.id.code, code);
        a.findViewById(R.id.ok).performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals(phone, user(Token.getNewToken()).getString("phone"));
    }

    @Test
    public void alipayAccountIsSetWithAnSmsCodeAndAShortNameIsRefused() throws Exception {
        String phone = StandIn.login();
        ModifyAlipayActivity a = Robolectric.buildActivity(ModifyAlipayActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        set(a, R.id.alipay_tv, "pay@example.com");
        set(a, R.id.alipay_name, "张");
        // A one-character real name is refused before any request, so the toast is checked at
        // once; the two-character name then passes.
        a.findViewById(R.id.ok).performClick();
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        set(a, R.id.alipay_name, "张三");
        // The SMS code goes to the phone passed in the phone extra, which here is the logged-in
        // account's own phone returned by StandIn.login.
        a.findViewById(R.id.get_phonecode).performClick();
        set(a, R.id.phone_code, StandIn.code(phone));
        a.findViewById(R.id.ok).performClick();
        StandIn.waitFor(a::isFinishing);
        JSONObject u = user(Token.getNewToken());
        assertEquals("pay@example.com", u.getString("zfb_au"));
        assertEquals("张三", u.getString("realname"));
    }
}
