package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** My fans: list, paging, sort from either bar, refresh. */
@RunWith(RobolectricTestRunner.class)
public class MeFansActivityTest {

    private String token;

    /** The first fan of page 1 for this sort, and the fan count, as the server lists them. */
    private JSONObject fans(String sort) throws Exception {
        return JSON.parseObject(StandIn.post("mod=appapi&act=appHhr&ctrl=myFan",
                "token=" + token + "&sort=" + sort + "&p=1&num=20")).getJSONObject("data");
    }

    private String nick(String sort) throws Exception {
        return fans(sort).getJSONArray("fan").getJSONObject(0).getString("nickname");
    }

    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fan_name)).getText().toString();
    }

    @Test
    public void fansPageSortAndRefresh() throws Exception {
        // The seeded partner "test" has 25 fans, each joined on another day.
        StandIn.start();
        token = JSON.parseObject(StandIn.post("act=api&ctrl=login", "username=test&pwd=" + Md5.MD5("123456")))
                .getJSONObject("data").getString("token");
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", token);

        MeFansActivity a = Robolectric.setupActivity(MeFansActivity.class);
        RecyclerView list = a.findViewById(R.id.recycler);
        StandIn.waitFor(() -> list.getAdapter() != null);
        JSONObject first = fans("1");
        int count = first.getIntValue("count");
        assertEquals("累计" + count + "人", ((TextView) a.findViewById(R.id.total_sum)).getText().toString());
        assertEquals(first.getString("sum"), ((TextView) a.findViewById(R.id.tv_goods_discount_price)).getText().toString());
        assertEquals(1 + 20 + 1, list.getAdapter().getItemCount());
        assertEquals(first.getJSONArray("fan").getJSONObject(0).getString("nickname"), row(list, 1));

        // Scrolling to the footer loads page 2, the last one, which hides the footer.
        list.smoothScrollToPosition(21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1 + count);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Header bar: commission up; pinned bar: commission down, then time up and time down.
        String up = nick("3"), down = nick("4"), early = nick("1"), late = nick("2");
        StandIn.settle();
        a.findViewById(R.id.head_ll_commis).performClick();
        StandIn.waitFor(() -> row(list, 1).equals(up));
        StandIn.settle();
        a.findViewById(R.id.ll_commis).performClick();
        StandIn.waitFor(() -> row(list, 1).equals(down));
        StandIn.settle();
        a.findViewById(R.id.ll_time).performClick();
        StandIn.waitFor(() -> row(list, 1).equals(early));
        StandIn.settle();
        a.findViewById(R.id.ll_time).performClick();
        StandIn.waitFor(() -> row(list, 1).equals(late));
        // Each reload keeps one scroll listener, so one stop at the end loads one page.
        assertEquals(1, ReflectionHelpers.<java.util.List<?>>getField(list, "mScrollListeners").size());

        // A pull to refresh reloads page 1: a new fan shows in the count.
        String phone = "136" + (10000000 + (int) (Math.random() * 89999999));
        StandIn.post("act=api&ctrl=getcode", "username=" + phone);
        String fan = JSON.parseObject(StandIn.post("act=api&ctrl=register", "username=" + phone + "&captch=" + StandIn.code(phone) + "&pwd=x"))
                .getJSONObject("data").getString("token");
        StandIn.post("act=api&ctrl=updateUser", "token=" + fan + "&tid=" + JSON.parseObject(
                StandIn.post("act=api&ctrl=getUserInfo", "token=" + token)).getJSONObject("data").getString("tid"));
        // The pull itself is the library's (its scroll animation never ends on a frozen clock); what it calls on release:
        PtrFrameLayout frame = a.findViewById(R.id.rotate_header_grid_view_frame);
        ReflectionHelpers.<PtrHandler>getField(frame, "mPtrHandler").onRefreshBegin(frame);
        StandIn.waitFor(() -> ((TextView) a.findViewById(R.id.total_sum)).getText().toString().equals("累计" + (count + 1) + "人"));
    }
}
