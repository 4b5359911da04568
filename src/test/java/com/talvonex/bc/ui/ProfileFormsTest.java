/*
 * Checks three form screens after a login shared through @Before: nickname change, feedback and
 * the lost-order claim. Each test first submits bad input and reads the toast. It then submits
 * valid input and waits for the effect: the screen finishing, the field clearing, or any new
 * toast. The nickname is read back from the server. A network failure is simulated by calling
 * onAccessComplete with success false and a null body.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nickname, feedback, lost-order claim. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFormsTest {

    @Before
    public void logIn() throws Exception {
        StandIn.login();
    }

    private static String serverNickname() throws Exception {
        // Reads data.nickname from getUserInfo with a fresh token, so the check sees the server's
        // value rather than the screen's.
        return JSON.parseObject(StandIn.post("act=api&ctrl=getUserInfo", "token=" + Token.getNewToken()))
                .getJSONObject("data").getString("nickname");
    }

    @Test
    public void nicknameChangesOnTheServerAndEmptyIsRefused() throws Exception {
        ModifyNickActivity a = Robolectric.setupActivity(ModifyNickActivity.class);
        // An empty nickname is refused with a toast before any request.
        a.findViewById(R.id.ok).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.nick_text)).setText("小明");
        a.findViewById(R.id.ok).performClick();
        // The screen finishes only after the server accepts, so the read below sees the new name.
        StandIn.waitFor(a::isFinishing);
        assertEquals("小明", serverNickname());
    }

    @Test
    public void nicknameAndFeedbackSayWhenTheNetworkFails() {
        ModifyNickActivity nick = Robolectric.setupActivity(ModifyNickActivity.class);
        nick.onAccessComplete(false, null, new VolleyError(), "");
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // A failure shows the network toast and keeps the screen open for another try.
        assertFalse(nick.isFinishing());
        // Cleared so the feedback screen's toast is not mistaken for the nickname screen's.
        ShadowToast.reset();
        Robolectric.setupActivity(MyFeedbackActivity.class).onAccessComplete(false, null, new VolleyError(), "");
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentAndEmptyIsRefused() {
        MyFeedbackActivity a = Robolectric.setupActivity(MyFeedbackActivity.class);
        a.findViewById(R.id.ok).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText text = a.findViewById(R.id.feedback);
        text.setText("好用");
        a.findViewById(R.id.ok).performClick();
        StandIn.waitFor(() -> text.getText().length() == 0);
    }

    @Test
    public void orderClaimNeedsMoreThanFifteenCharacters() {
        FindOrderActivity a = Robolectric.setupActivity(FindOrderActivity.class);
        ((EditText) a.findViewById(R.id.taobao_order)).setText("123456789012345");
        // Fifteen digits are refused; the limit is strictly more than 15.
        a.findViewById(R.id.ok).performClick();
        assertEquals("订单号 长度必须大于15位", ShadowToast.getTextOfLatestToast());
        // After email_title is tapped, ok2 with nothing entered gives the empty-number toast.
        a.findViewById(R.id.email_title).performClick();
        a.findViewById(R.id.ok2).performClick();
        assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.taobao_order)).setText("1234567890123456");
        a.findViewById(R.id.ok).performClick();
        // Sixteen digits pass the local check, so any toast that follows is not the length
        // message.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().contains("15"));
    }
}
