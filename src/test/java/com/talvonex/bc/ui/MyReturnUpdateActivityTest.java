/*
 * Covers the order screen opened from the message centre with bind "1": its platform tabs, its
 * state tabs and the fragment placed in layout_fragm. Every helper looks the fragment up again in
 * layout_fragm, so the helpers follow the fragment swaps a tab tap causes. Paging and refresh go
 * through private listener fields read by reflection. The failed load-more case drops the request
 * in flight and delivers a null body to the fragment itself. The empty-state test uses
 * StandIn.login, whose account has no orders.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.MyTaobaoOrder;
import com.talvonex.bc.fragment.MallOrderFragment;
import com.talvonex.bc.fragment.TaoBaoAllFragment;
import com.talvonex.bc.utils.Md5;
import com.talvonex.bc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** My orders: platform and state tabs, paging, refresh, opening an order, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class MyReturnUpdateActivityTest {

    private static MyReturnUpdateActivity open() {
        // Opens the screen with bind "1", the extra the message centre passes, and runs the full
        // lifecycle.
        return Robolectric.buildActivity(MyReturnUpdateActivity.class, new Intent().putExtra("bind", "1")).setup().get();
    }

    private static View page(MyReturnUpdateActivity a) {
        // Returns null until the first fragment has been added to the container.
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.layout_fragm);
        return f == null ? null : f.getView();
    }

    /** Order rows on the current page (without the load-more footer), or -1 before they come. */
    private static int rows(MyReturnUpdateActivity a) {
        View page = page(a);
        ListView l = page == null ? null : (ListView) page.findViewById(R.id.order_list);
        // -1 keeps "not loaded yet" apart from a loaded list. Pages hold 20, so 20, 40 and 60 mark
        // pages one to three.
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
    }

    private static ListView list(MyReturnUpdateActivity a) {
        // Throws if no page exists yet, so it is only used after rows has returned a count.
        return page(a).findViewById(R.id.order_list);
    }

    /** The row as the list shows it. */
    private static View row(ListView l, int position) {
        return l.getAdapter().getView(position, null, l);
    }

    /** Scrolls to the end of the list and lets the scrolling stop there. */
    private static void scrollToEnd(ListView l) throws Exception {
        // Selects the last row, waits until it is laid out, then reports an idle scroll, as a
        // finished scroll to the end would.
        l.setSelection(l.getCount() - 1);
        StandIn.waitFor(() -> l.getLastVisiblePosition() == l.getCount() - 1);
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(l)).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A pull released past the refresh line: the frame hands over to its refresh handler (its header animation never ends under a paused clock). */
    private static void pullToRefresh(PtrFrameLayout frame) throws Exception {
        // mPtrHandler is the handler set on the frame. Calling onRefreshBegin skips the drag and
        // the header animation.
        Field f = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        f.setAccessible(true);
        ((PtrHandler) f.get(frame)).onRefreshBegin(frame);
    }

    @Test
    public void ordersPerPlatformAndStatePageRefreshAndOpen() throws Exception {
        StandIn.start();
        String reply = StandIn.post("act=api&ctrl=login", "username=test&pwd=" + Md5.MD5("123456"));
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", JSON.parseObject(reply).getJSONObject("data").getString("token"));
        MyReturnUpdateActivity a = open();
        // 20 rows means the first page has arrived, and the default platform is Taobao.
        StandIn.waitFor(() -> rows(a) == 20);
        assertEquals("淘宝", ((TextView) a.findViewById(R.id.platform1)).getText().toString());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.layout_fragm) instanceof TaoBaoAllFragment);

        scrollToEnd(list(a));
        StandIn.waitFor(() -> rows(a) == 40);
        // A load-more that fails (no network, so no body) gives its page back: the next scroll loads it.
        scrollToEnd(list(a));
        // The third page's first request is dropped here, so its result can only come from the
        // retry.
        StandIn.start(); // drops the page request in flight
        ((TaoBaoAllFragment) a.getSupportFragmentManager().findFragmentById(R.id.layout_fragm)).onAccessComplete(false, null, new VolleyError(), "add");
        // The failure was delivered with the flag "add", so this scroll asks for the same page
        // again. Reaching 60 rows shows no page was skipped.
        scrollToEnd(list(a));
        StandIn.waitFor(() -> rows(a) == 60);
        // A refresh starts again from page one, so the count falls from 60 to 20.
        pullToRefresh(page(a).findViewById(R.id.rotate_header_grid_view_frame));
        StandIn.waitFor(() -> rows(a) == 20);

        MyTaobaoOrder first = (MyTaobaoOrder) list(a).getItemAtPosition(0);
        // A Taobao order opens through AlibcTrade, carrying its fnuo_id.
        row(list(a), 0).performClick();
        assertEquals(first.getFnuo_id(), ((AlibcDetailPage) AlibcTrade.lastPage).itemId);

        // Picks the second platform and the third state. The wait ends only when the first row is
        // a JD order, and the loop then checks every row shows 已失效.
        a.findViewById(R.id.platform2).performClick();
        a.findViewById(R.id.state3).performClick();
        StandIn.waitFor(() -> rows(a) > 0 && ((MyTaobaoOrder) list(a).getItemAtPosition(0)).getAds_name().equals("京东"));
        for (int i = 0; i < rows(a); i++) {
            assertEquals("已失效", ((TextView) row(list(a), i).findViewById(R.id.transfer)).getText().toString());
        }
        // A JD row starts WebActivity with the order's fnuo_url instead of going through
        // AlibcTrade.
        row(list(a), 0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(((MyTaobaoOrder) list(a).getItemAtPosition(0)).getFnuo_url(), web.getStringExtra("url"));

        // The mall tab swaps in MallOrderFragment and hides the state tabs.
        a.findViewById(R.id.mall).performClick();
        StandIn.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.layout_fragm) instanceof MallOrderFragment && rows(a) == 20);
        assertEquals("商城店铺", ((TextView) row(list(a), 0).findViewById(R.id.net_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.state_group).getVisibility());
    }

    @Test
    public void aStateTapBeforeThePlatformsArriveIsKept() throws Exception {
        StandIn.login();
        // Only create runs, so the state tap comes before the platform list. The fragment added
        // later still gets state "1" in its arguments.
        MyReturnUpdateActivity a = Robolectric.buildActivity(MyReturnUpdateActivity.class, new Intent().putExtra("bind", "1")).create().get();
        a.findViewById(R.id.state1).performClick();
        StandIn.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.layout_fragm) != null);
        assertEquals("1", a.getSupportFragmentManager().findFragmentById(R.id.layout_fragm).getArguments().getString("state"));
    }

    @Test
    public void noOrdersShowTheEmptyViewWhoseButtonGoesShopping() throws Exception {
        StandIn.login();
        MyReturnUpdateActivity a = open();
        // With no orders, the page shows emty_order. Its go button starts HighReturnActivity
        // titled 超高返 on the platform page, and MallReturnActivity on the mall page.
        StandIn.waitFor(() -> page(a) != null && page(a).findViewById(R.id.emty_order).getVisibility() == View.VISIBLE);
        page(a).findViewById(R.id.go).performClick();
        Intent high = shadowOf(a).getNextStartedActivity();
        assertEquals(HighReturnActivity.class.getName(), high.getComponent().getClassName());
        assertEquals("超高返", high.getStringExtra("title"));

        a.findViewById(R.id.mall).performClick();
        StandIn.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.layout_fragm) instanceof MallOrderFragment
                && page(a) != null && page(a).findViewById(R.id.emty_order).getVisibility() == View.VISIBLE);
        page(a).findViewById(R.id.go).performClick();
        assertEquals(MallReturnActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
