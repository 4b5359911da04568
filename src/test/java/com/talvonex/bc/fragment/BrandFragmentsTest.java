/*
 * Robolectric tests for the hot-brand and coming-brand fragments, run after StandIn.login. Each
 * test puts the fragment into a bare FragmentActivity through show and waits for its ListView to
 * fill. It then drives the category strip, the popup grid, load-more, pull-to-refresh and row
 * taps. Rows are checked by brand name through names, and taps by the intents the host activity
 * records. Scroll and refresh are fired by reaching into the widgets' private listener and handler
 * fields with ReflectionHelpers instead of being animated.
 */
package com.talvonex.bc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.HotBrand;
import com.talvonex.bc.ui.BrandDetailActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Hot brands and coming brands. */
@RunWith(RobolectricTestRunner.class)
public class BrandFragmentsTest {

    @Before
    public void logIn() throws Exception {
        StandIn.login();
    }

    /** Adds the fragment to a plain fragment screen, as a tab host does. */
    static <F extends Fragment> F show(F fragment) {
        // setupActivity creates, starts and resumes the host, so the fragment added below runs its
        // whole start-up.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow runs the transaction at once, so getView is already set when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        Adapter a = list.getAdapter();
        // A list with header or footer views wraps its adapter, and the wrapper counts those extra
        // rows. Unwrapping leaves only brand rows, each castable to HotBrand.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // A list with no adapter yet gives an empty list instead of failing, so waitFor can poll
        // names before the first reply arrives.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            names.add(((HotBrand) a.getItem(i)).getName());
        }
        return names;
    }

    /** Scrolls to the last row and lets the scroll come to rest there. */
    static void scrollToEnd(ListView list) {
        // getCount on the ListView includes header and footer rows, so this selects the very last
        // row, a footer if there is one.
        list.setSelection(list.getCount() - 1);
        StandIn.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // Calling the fragment's own scroll listener with SCROLL_STATE_IDLE runs its end-of-list
        // handling now. The tests rely on this to ask for the next page.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Releases a pull far enough to refresh (the frame's own scroll animation never ends under a paused clock). */
    static void pullToRefresh(PtrFrameLayout ptr) {
        PtrHandler handler = ReflectionHelpers.getField(ptr, "mPtrHandler");
        // Calling the handler directly starts the fragment's refresh exactly as a completed pull
        // would.
        handler.onRefreshBegin(ptr);
    }

    @Test
    public void hotBrandsByCategoryPagePopupRefreshAndOpen() {
        HotBrandFragment f = show(new HotBrandFragment());
        ListView list = f.getView().findViewById(R.id.hot_brand_list);
        RadioGroup strip = f.getView().findViewById(R.id.hot_radio);
        StandIn.waitFor(() -> names(list).size() == 4);
        // Five strip buttons while four rows show: the buttons come from the category reply, not
        // from the rows.
        assertEquals(5, strip.getChildCount());
        assertEquals(List.of("木棉集", "素棉", "云裳", "织梦"), names(list));

        // a load-more that fails (no network) gives its page back: the next scroll loads page 2
        ReflectionHelpers.setField(f, "page", 2);
        // The reply is failed and flagged "add", the flag these fragments give to load-more
        // replies.
        f.onAccessComplete(false, null, new VolleyError(), "add");
        scrollToEnd(list);
        // Five rows: the four of page 1 plus one row from page 2, which is checked at index 4.
        StandIn.waitFor(() -> names(list).size() == 5);
        assertEquals("花间", names(list).get(4));

        // The strip's buttons are looked up by the numeric id the fragment gave them. Id 3 picks a
        // category with one brand.
        strip.findViewById(3).performClick();
        StandIn.waitFor(() -> names(list).equals(List.of("山野食记")));

        f.getView().findViewById(R.id.change_item).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = pop.getContentView().findViewById(R.id.high_return_popgrid);
        // Grid position 1 of the popup picks another category. The list must switch to that
        // category's single brand.
        grid.performItemClick(null, 1, 1);
        StandIn.waitFor(() -> names(list).equals(List.of("青岚服饰")));

        Adapter before = list.getAdapter();
        pullToRefresh(f.getView().findViewById(R.id.rotate_header_grid_view_frame));
        // A refresh installs a new adapter, so the wait needs a different adapter instance holding
        // the same rows.
        StandIn.waitFor(() -> list.getAdapter() != before && names(list).equals(List.of("青岚服饰")));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(BrandDetailActivity.class.getName(), open.getComponent().getClassName());
        // The extras carry the tapped brand's id, a type of "1" for hot brands, and the rebate as
        // "最高返" plus the value and "%".
        assertEquals("2", open.getStringExtra("dp_id"));
        assertEquals("1", open.getStringExtra("type"));
        assertEquals("最高返30%", open.getStringExtra("percent"));
    }

    @Test
    public void comingBrandsPageToTheEndRefreshAndOpen() {
        ComingBrandFragment f = show(new ComingBrandFragment());
        ListView list = f.getView().findViewById(R.id.hot_brand_list);
        StandIn.waitFor(() -> names(list).size() == 3);
        assertEquals(List.of("晨露女装", "拾味小铺", "澜山电子"), names(list));
        ReflectionHelpers.setField(f, "page", 2);
        f.onAccessComplete(false, null, new VolleyError(), "add");
        // The failed load-more moves page from 2 back to 1.
        assertEquals(1, (int) ReflectionHelpers.getField(f, "page"));

        scrollToEnd(list);
        // The refresh starts right after the scroll to the end, while the load-more footer is
        // still the list's last position.
        pullToRefresh(f.getView().findViewById(R.id.rotate_header_grid_view_frame));
        // While the refresh runs, the load-more footer is back under the rows: a tap on it opens nothing.
        Adapter first = list.getAdapter();
        // The last adapter position is the footer. Position and id are passed as the grid would
        // pass them.
        list.performItemClick(null, first.getCount() - 1, 0);
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
        StandIn.waitFor(() -> list.getAdapter() != first);
        // After the refresh the list holds the same three brands, so the load-more started by the
        // scroll did not add rows.
        assertEquals(3, names(list).size());

        // Position 2 is the third brand, because no header row comes before the brands.
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals("8", open.getStringExtra("dp_id"));
        // Coming brands send type "2" and pass the brand name as title.
        assertEquals("2", open.getStringExtra("type"));
        assertEquals("澜山电子", open.getStringExtra("title"));
    }
}
