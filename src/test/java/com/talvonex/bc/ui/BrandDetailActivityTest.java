/*
 * Opens BrandDetailActivity with the extras the brand lists send, and checks the header's name,
 * its countdown fields and the goods grid once the goods reply has landed. Private state
 * (headerView, mPtrHandler, page, timer) is read or called through ReflectionHelpers. Each test
 * destroys its activity; the last one does so before the reply arrives.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.BrandDetail;
import com.talvonex.bc.widget.GridViewWithHeaderAndFooter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Brand detail: goods grid, countdown (a day and more shows as days), refresh, coming-soon rows. */
@RunWith(RobolectricTestRunner.class)
public class BrandDetailActivityTest {

    /**
     * Runs StandIn.login before each test, so the screen's requests are made as a logged-in user.
     */
    @Before
    public void logIn() throws Exception {
        StandIn.login();
    }

    /** The extras HotBrandFragment (type "1") and ComingBrandFragment (type "2") send. */
    private static ActivityController<BrandDetailActivity> open(String dpId, String name, String type) {
        // percent is appended to the title in the header, so "木棉集" with "最高返35%" shows as their
        // concatenation.
        Intent i = new Intent().putExtra("title", name).putExtra("img", "http://www.shop.example/img/brand/" + dpId + "_banner.png")
                .putExtra("dp_id", dpId).putExtra("type", type).putExtra("percent", "最高返35%");
        return Robolectric.buildActivity(BrandDetailActivity.class, i).setup();
    }

    private static List<String> goods(GridViewWithHeaderAndFooter grid) {
        List<String> titles = new ArrayList<>();
        ListAdapter a = grid.getAdapter();
        // Stops at once while the adapter is still null, so callers can poll before the first
        // reply.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Only BrandDetail items are counted, so cells of any other type in the adapter are
            // left out.
            if (a.getItem(i) instanceof BrandDetail) {
                titles.add(((BrandDetail) a.getItem(i)).getGoods_title());
            }
        }
        return titles;
    }

    private static String text(BrandDetailActivity a, int id) {
        // Reads the view out of the private headerView field by reflection.
        return ((TextView) ((View) ReflectionHelpers.getField(a, "headerView")).findViewById(id)).getText().toString();
    }

    @Test
    public void onSaleBrandShowsGoodsAndCountsDownInDays() {
        // brand 1 ends 24 h 59 min after the stand-in started
        ActivityController<BrandDetailActivity> c = open("1", "木棉集", "1");
        BrandDetailActivity a = c.get();
        GridViewWithHeaderAndFooter grid = a.findViewById(R.id.brand_list);
        StandIn.waitFor(() -> goods(grid).size() == 4);
        assertEquals("木棉集最高返35%", text(a, R.id.name));
        assertEquals("剩", text(a, R.id.time_tv));
        // 24 h 59 min splits into 1 day, 0 hours and 59 minutes, so the day field shows 1 and the
        // hour field 0; the hour is compared as a number rather than as text.
        assertEquals("1", text(a, R.id.home_day));
        assertEquals(0, Integer.parseInt(text(a, R.id.home_hour)));

        ListAdapter first = grid.getAdapter();
        // The pull gesture is skipped: the handler is taken from the frame by reflection, and its
        // onRefreshBegin is called as it would be on release.
        PtrHandler refresh = ReflectionHelpers.getField(a.findViewById(R.id.rotate_header_grid_view_frame), "mPtrHandler");
        refresh.onRefreshBegin((PtrFrameLayout) a.findViewById(R.id.rotate_header_grid_view_frame));
        // A reload installs a new adapter, so waiting for a different instance shows that the
        // refresh reply has landed.
        StandIn.waitFor(() -> grid.getAdapter() != first);
        assertEquals(4, goods(grid).size());
        assertEquals("1", text(a, R.id.home_day));
        c.destroy();
    }

    @Test
    public void comingBrandCountsToTheStartAndMarksItsGoods() {
        ActivityController<BrandDetailActivity> c = open("6", "晨露女装", "2");
        BrandDetailActivity a = c.get();
        GridViewWithHeaderAndFooter grid = a.findViewById(R.id.brand_list);
        StandIn.waitFor(() -> goods(grid).size() == 4);
        // Type "2" marks a coming brand: the label and the countdown run to its start, here 0 days
        // and 1 hour.
        assertEquals("距开抢", text(a, R.id.time_tv));
        assertEquals("0", text(a, R.id.home_day));
        assertEquals(1, Integer.parseInt(text(a, R.id.home_hour)));
        View cell = grid.getAdapter().getView(2, null, grid);
        // Goods of a coming brand show the coming_ly overlay in their cells.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.coming_ly).getVisibility());
        c.destroy();
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        ActivityController<BrandDetailActivity> c = open("1", "木棉集", "1");
        BrandDetailActivity a = c.get();
        StandIn.waitFor(() -> goods(a.findViewById(R.id.brand_list)).size() == 4);
        // AddData is private and asks for the next page; a failure for tag "add" is fed in by hand
        // right after it.
        ReflectionHelpers.callInstanceMethod(a, "AddData");
        a.onAccessComplete(false, null, new VolleyError(), "add");
        // page reads 1 after the failure, so the same next page is requested again on the next
        // load.
        assertEquals(1, (int) ReflectionHelpers.getField(a, "page"));
        StandIn.settle(); // the real request lands here, not in a later test
        c.destroy();
    }

    @Test
    public void aReplyAfterTheScreenClosedStartsNoCountdown() {
        Intent i = new Intent().putExtra("title", "木棉集").putExtra("dp_id", "1").putExtra("type", "1").putExtra("percent", "");
        // create followed by destroy closes the screen before the goods reply arrives; no img
        // extra is given.
        ActivityController<BrandDetailActivity> c = Robolectric.buildActivity(BrandDetailActivity.class, i).create().destroy();
        GridViewWithHeaderAndFooter grid = c.get().findViewById(R.id.brand_list);
        // The late reply is still applied to the grid after destroy.
        StandIn.waitFor(() -> goods(grid).size() == 4);
        assertNull(ReflectionHelpers.getField(c.get(), "timer"));
        // minute is static, so -1 here shows that the late reply set no countdown.
        assertEquals(-1, BrandDetailActivity.minute);
    }
}
