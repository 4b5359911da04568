/*
 * Sends two order ids in one bracketed list through SendOrderOne, then one id with an item id
 * through SendOrderTwo. It polls the user's getOrder list until each id appears, then checks the
 * stored fields.
 */
package com.talvonex.bc.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talvonex.bc.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SendOrderUtil: paid order ids reach the stand-in and become the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class SendOrderUtilTest {

    private static JSONArray orders() {
        try {
            // Checked exceptions are wrapped in AssertionError so the helper can be called inside
            // waitFor's lambda.
            return JSON.parseObject(StandIn.post("act=api&ctrl=getOrder", "token=" + Token.getNewToken())).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void paidOrdersAreRecordedForTheUser() throws Exception {
        StandIn.login();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Ids built from nanoTime will not match orders left by earlier runs; two is one with "1"
        // appended, so finding two also finds one as a substring.
        String one = String.valueOf(System.nanoTime());
        String two = one + "1";
        new SendOrderUtil(a).SendOrderOne(Token.getNewToken(), "[" + one + ", " + two + "]");
        StandIn.waitFor(() -> orders().toJSONString().contains(two));
        // Because one is a prefix of two, the check matches the quoted orderId field exactly
        // rather than a bare substring.
        assertTrue(orders().toJSONString().contains("\"orderId\":\"" + one + "\""));
        new SendOrderUtil(a).SendOrderTwo(Token.getNewToken(), null, one + "2", "6000007920");
        StandIn.waitFor(() -> orders().toJSONString().contains(one + "2"));
        // The item id passed to SendOrderTwo must be stored as the order's fnuo_id.
        assertTrue(orders().toJSONString().contains("\"fnuo_id\":\"6000007920\""));
    }
}
