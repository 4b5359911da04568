/*
 * Opens SearchActivity with the extras the tests pass and waits for the sort labels and the
 * hot-search grid. results runs an action and waits until the RecyclerView holds a different
 * adapter object, because a search sets a new SearchGoodsListAdapter. ids then reads the goods ids
 * in order. FirstMoreOffline routes replies through a StandIn wrapper so the first load-more fails
 * and the footer's retry can be tested. The expected id lists are those of the goods StandIn
 * serves.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.adapter.SearchGoodsListAdapter;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.network.NetAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The search screen, opened as the home search box opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity a;
    private RecyclerView rv;

    @Before
    public void open() throws Exception {
        StandIn.login();
        Intent i = new Intent().putExtra("temp", "0").putExtra("title", "").putExtra("type", "2").putExtra("cid", "");
        a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        rv = a.findViewById(R.id.rv_search_goods);
        // popular reads 销量 once the sort labels have arrived, and the grid has an adapter once the
        // hot words have.
        StandIn.waitFor(() -> ((TextView) a.findViewById(R.id.popular)).getText().toString().equals("销量")
                && ((GridView) a.findViewById(R.id.hot_grid)).getAdapter() != null);
    }

    /** Runs the action and waits for the new result list; returns the goods ids it holds. */
    private List<String> results(Runnable action) {
        RecyclerView.Adapter<?> before = rv.getAdapter();
        action.run();
        // Compared by reference, so the wait ends on any different adapter object, null included.
        StandIn.waitFor(() -> rv.getAdapter() != before);
        return ids();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // getData holds every loaded row, including rows added by later pages.
        for (SearchList s : ((SearchGoodsListAdapter) rv.getAdapter()).getData()) {
            ids.add(s.getId());
        }
        return ids;
    }

    private void search(String keyword) {
        ((EditText) a.findViewById(R.id.search_tv)).setText(keyword);
        a.findViewById(R.id.search).performClick();
    }

    @Test
    public void hotSearchSortLayoutPagingAndEmptyResult() {
        GridView hot = a.findViewById(R.id.hot_grid);
        assertEquals(8, hot.getAdapter().getCount());
        // Tapping the first hot word searches it. The keyword then shows in search2_tv and the
        // hot-search block is hidden.
        assertEquals(List.of("1", "31"), results(() -> hot.performItemClick(null, 0, 0)));
        assertEquals("连衣裙", ((TextView) a.findViewById(R.id.search2_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.hot_search).getVisibility());
        // 销量 sorts by sales, highest first
        assertEquals(List.of("31", "1"), results(() -> a.findViewById(R.id.popular).performClick()));

        // change_view toggles between search_grid and the RecyclerView, and a second tap brings
        // the list back.
        a.findViewById(R.id.change_view).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_grid).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        a.findViewById(R.id.change_view).performClick();
        assertEquals(View.VISIBLE, rv.getVisibility());

        // a blank keyword matches every title: 35 Taobao goods with coupons, 20 a page
        results(() -> search(" "));
        assertEquals(20, ids().size());
        // Scrolling to the last item asks for page two, which gives 20 + 15 = 35.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StandIn.waitFor(() -> ids().size() == 35);

        search("没有这种商品");
        StandIn.waitFor(() -> "抱歉，没有搜索到您要的商品".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no match leaves the list with no adapter and shows a toast.
        assertNull(rv.getAdapter());
    }

    @Test
    public void aFailedLoadMoreLoadsThatPageOnATap() {
        // Replaces the activity with FirstMoreOffline, built from the intent the @Before step
        // used.
        a = Robolectric.buildActivity(FirstMoreOffline.class, a.getIntent()).setup().get();
        rv = a.findViewById(R.id.rv_search_goods);
        results(() -> search(" "));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // The footer is the last adapter item. The text of its second child starts with "Load
        // failed" after the failure.
        StandIn.waitFor(() -> {
            View footer = rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1);
            return footer instanceof LinearLayout && ((TextView) ((LinearLayout) footer).getChildAt(1)).getText().toString().startsWith("Load failed");
        });
        // Tapping the footer retries. Reaching 35 shows that page two itself was loaded.
        rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1).performClick();
        StandIn.waitFor(() -> ids().size() == 35);
    }

    /** The search screen whose first load-more request fails as with no network. */
    public static class FirstMoreOffline extends SearchActivity {
        /**
         * Every reply passes through this wrapper before it reaches SearchActivity's own handler.
         * "add" names the load-more flag the wrapper acts on.
         */
        private final NetAccess.NetAccessListener offline = StandIn.firstOffline("add", super::onAccessComplete);

        @Override
        public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
            offline.onAccessComplete(success, object, error, flag);
        }
    }

    @Test
    public void aSortTapBeforeTheSortLabelsArriveStillSearches() {
        // The keyword extra starts a search at once. Only create runs, so the sort tap comes
        // before the labels.
        Intent i = new Intent().putExtra("title", "连衣裙").putExtra("keyword", "连衣裙").putExtra("type", "2").putExtra("cid", "");
        SearchActivity b = Robolectric.buildActivity(SearchActivity.class, i).create().get();
        b.findViewById(R.id.popular).performClick();
        RecyclerView list = b.findViewById(R.id.rv_search_goods);
        StandIn.waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void couponPlatformAndFilter() {
        // Coupon-only is checked from the start.
        assertTrue(((CheckBox) a.findViewById(R.id.cb)).isChecked());
        assertEquals(List.of("2", "21"), results(() -> search("T恤")));
        // coupon-only off also lists goods without a coupon
        assertEquals(List.of("2", "21", "32"), results(() -> a.findViewById(R.id.cb).performClick()));

        // iv_search_type switches the platform, and a second tap at 698 moves on again.
        a.findViewById(R.id.iv_search_type).performClick();
        assertEquals(List.of("41", "42"), results(() -> search("牛仔裤")));
        a.findViewById(R.id.pop_select).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CheckBox own = pop.getContentView().findViewById(R.id.only_tmall);
        assertEquals("仅看自营", own.getText().toString());
        own.setChecked(true);
        ((EditText) pop.getContentView().findViewById(R.id.price1)).setText("20");
        ((EditText) pop.getContentView().findViewById(R.id.price2)).setText("100");
        // Own-only with prices 20 to 100 leaves only 42 of the two.
        assertEquals(List.of("42"), results(() -> pop.getContentView().findViewById(R.id.ok).performClick()));

        // On the next platform the filter button shows a toast instead of its popup.
        a.findViewById(R.id.iv_search_type).performClick();
        a.findViewById(R.id.pop_select).performClick();
        assertEquals("拼多多暂不支持筛选", ShadowToast.getTextOfLatestToast());
    }
}
