/*
 * Drives the promotion-order screen against StandIn, logged in as the seeded partner "test".
 * Expected figures and order ids come from posting the same act/ctrl pairs the screen uses, so the
 * test holds no order data of its own. The steps depend on their order. First come the Taobao
 * figures and paging, then a title tap that turns the pager. Next the JD tab reloads everything,
 * and last a canned five-platform reply is handed straight to onAccessComplete before JD is tapped
 * again.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.Md5;
import com.talvonex.bc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** Promotion orders: platform tabs, the three figures, the order pages. */
@RunWith(RobolectricTestRunner.class)
public class MeTgOrderActivityTest {

    /**
     * Set by the test body before orders is called. String concatenation turns a null here into
     * the text "null" in the request.
     */
    private String token;

    /**
     * Builds the query from act and ctrl and posts page p with a fixed size of 20. It returns the
     * "data" object, which holds the figures fsxl and ljjl and the "list" of orders. The size of
     * 20 matches the 20-row pages the list is checked against.
     */
    private JSONObject orders(String act, String ctrl, String type, int p) throws Exception {
        return JSON.parseObject(StandIn.post("mod=appapi&act=" + act + "&ctrl=" + ctrl,
                "token=" + token + "&type=" + type + "&p=" + p + "&num=20")).getJSONObject("data");
    }

    private static String title(RecyclerView strip, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        // For that reason this is only read after the main looper has run.
        return ((TextView) strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tab_name)).getText().toString();
    }

    /** The order list of the pager's current page. */
    private static ListView page(ViewPager pager) {
        // The fragment for the current item comes from instantiateItem. Its view can still be null
        // before the fragment is created, so null is returned and the waitFor callers poll until a
        // list exists.
        View v = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        return v == null ? null : v.findViewById(R.id.tg_order_list);
    }

    private static String row(ListView list, int position, String key) {
        // Each row is a map. A missing key fails with a NullPointerException rather than returning
        // null.
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key).toString();
    }

    @Test
    public void tabsFiguresAndOrderPages() throws Exception {
        // The seeded partner "test" has fans with orders on every platform.
        StandIn.start();
        // The password goes out as its MD5. The token from data.token is what every later request
        // carries.
        token = JSON.parseObject(StandIn.post("act=api&ctrl=login", "username=test&pwd=" + Md5.MD5("123456")))
                .getJSONObject("data").getString("token");
        // Stored before setupActivity, which runs the activity's lifecycle at once, so the token
        // is in place for its first requests.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", token);

        MeTgOrderActivity a = Robolectric.setupActivity(MeTgOrderActivity.class);
        RecyclerView strip = a.findViewById(R.id.recycler);
        ViewPager pager = a.findViewById(R.id.vPager);
        // The strip's adapter is set only after a reply, so nothing in the strip is read before it
        // exists.
        StandIn.waitFor(() -> strip.getAdapter() != null);
        assertEquals("京东", ((TextView) a.findViewById(R.id.jd_order)).getText().toString());
        // The mall tab starts hidden. The five-platform reply later gives it a label.
        assertEquals(View.GONE, a.findViewById(R.id.mall_order).getVisibility());
        // Fetched directly as type 0, page 1, to get the expected fans' sales (fsxl) and
        // accumulated reward (ljjl).
        JSONObject taobao = orders("appHhr", "myOrder", "0", 1);
        // Running the main looper lets the strip bind its holders before title reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // A title is the label, a newline, then the figure. Position 0 holds the fans' sales and
        // position 2 the accumulated reward.
        assertEquals("粉丝销量(件)\n" + taobao.getString("fsxl"), title(strip, 0));
        assertEquals("累计奖励(元)\n" + taobao.getString("ljjl"), title(strip, 2));

        // Page 0 lists all the fans' Taobao orders, 20 at a time; the list's end loads the next 20.
        StandIn.waitFor(() -> page(pager) != null && page(pager).getCount() == 20);
        assertEquals("订单号：" + taobao.getJSONArray("list").getJSONObject(0).getString("orderId"), row(page(pager), 0, "order_number"));
        // Scrolling to row 19 and advancing the paused clock by three seconds lets the smooth
        // scroll finish. The list's end then asks for page 2.
        page(pager).smoothScrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 40 rows means the 20 of page 1 plus the 20 of page 2, so row 20 is the first order of a
        // direct page-2 request.
        StandIn.waitFor(() -> page(pager).getCount() == 40);
        assertEquals("订单号：" + orders("appHhr", "myOrder", "0", 2).getJSONArray("list").getJSONObject(0).getString("orderId"),
                row(page(pager), 20, "order_number"));

        // A title tap selects it and turns the pager to the credited orders.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // idle runs the work the click posted, so the pager has turned before its current item is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        StandIn.waitFor(() -> page(pager) != null && page(pager).getCount() > 0);
        // Pager page 2 matches strip position 2, and its rows show the transfer state 已到账.
        assertEquals("已到账", row(page(pager), 0, "transfer"));

        // The JD tab reloads the figures and the pages for JD.
        a.findViewById(R.id.jd_order).performClick();
        // JD figures come from a different act/ctrl pair, with the same type and page as the
        // Taobao call.
        JSONObject jd = orders("appJdShareOrder", "hhrMyOrder", "0", 1);
        // The wait ends only when the JD fans' sales have replaced the Taobao figure in title 0.
        StandIn.waitFor(() -> title(strip, 0).equals("粉丝销量(件)\n" + jd.getString("fsxl")));
        pager.setCurrentItem(0);
        // Page 0 must now hold JD rows, identified by net_name starting with 京东.
        StandIn.waitFor(() -> page(pager) != null && page(pager).getCount() > 0 && row(page(pager), 0, "net_name").startsWith("京东"));

        // A reply with five platforms fills the four tabs, and a tab tap still reloads.
        StandIn.settle();
        // Delivers a canned platform reply under the flag "radioground" without a network round
        // trip. It has five entries for four tabs, and the assertion after it shows the mall tab
        // taking 天猫.
        a.onAccessComplete(true, "{\"success\":\"1\",\"data\":[{\"name\":\"淘宝\",\"SkipUIIdentifier\":\"buy_taobao\"},"
                + "{\"name\":\"京东\",\"SkipUIIdentifier\":\"buy_jingdong\"},{\"name\":\"拼多多\",\"SkipUIIdentifier\":\"buy_pinduoduo\"},"
                + "{\"name\":\"天猫\",\"SkipUIIdentifier\":\"buy_taobao\"},{\"name\":\"唯品会\",\"SkipUIIdentifier\":\"buy_taobao\"}]}", null, "radioground");
        assertEquals("天猫", ((TextView) a.findViewById(R.id.mall_order)).getText().toString());
        StandIn.settle();
        // Checks that a JD tap still reloads the JD figures after the canned reply has relabelled
        // the tabs.
        a.findViewById(R.id.jd_order).performClick();
        StandIn.waitFor(() -> title(strip, 0).equals("粉丝销量(件)\n" + jd.getString("fsxl")));
    }
}
