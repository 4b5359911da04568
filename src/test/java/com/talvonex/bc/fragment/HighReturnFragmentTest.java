/*
 * Robolectric tests for the high-rebate screen and for its AllFragment goods pages on their own.
 * HighReturnFragment keeps a static viewPager with one AllFragment per category tab. page finds
 * the shown page by matching its "arg" argument to the current tab's category id, goods reads that
 * page's rows from its BaseQuickAdapter, and scrollToEnd moves to the last position so load-more
 * fires. The tests cover tab choice through the popup grid, the ScreenActivity filter round trip,
 * a reply that is not JSON, load-more keeping sort and type, and a tap retry after a failed
 * load-more. The failed load-more is made with FirstMoreOffline, which routes replies through
 * StandIn.firstOffline.
 */
package com.talvonex.bc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.ui.ScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** High rebate: category tabs of goods pages, the popup grid, the filter screen and load more. */
@RunWith(RobolectricTestRunner.class)
public class HighReturnFragmentTest {

    @Before
    public void logIn() throws Exception {
        StandIn.login();
    }

    @SuppressWarnings("unchecked")
    private static List<SearchList> goods(AllFragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.rv_goods);
        // With no adapter yet this gives an empty list, so waitFor conditions can poll before the
        // first reply.
        return rv.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<SearchList, ?>) rv.getAdapter()).getData();
    }

    /** The shown page of the current tab. */
    private static AllFragment page(HighReturnFragment f) {
        // The current tab's category id is read from the pager adapter's list at the current item.
        // The pager is a static field of HighReturnFragment.
        String cid = ((HighReturnFragment.MyAdapter) HighReturnFragment.viewPager.getAdapter()).list
                .get(HighReturnFragment.viewPager.getCurrentItem()).getId();
        for (Fragment p : f.getChildFragmentManager().getFragments()) {
            // The child fragment manager also holds pages of neighbouring tabs. Matching "arg" to
            // the id picks the shown one, and pages without a view yet are skipped.
            if (p instanceof AllFragment && p.getView() != null && p.getArguments().getString("arg").equals(cid)) {
                return (AllFragment) p;
            }
        }
        return null;
    }

    private static void scrollToEnd(AllFragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.rv_goods);
        // The last adapter position is the load-more footer, and reaching it lets the page ask for
        // its next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
    }

    @Test
    public void tabsPopupAndFilterRerunTheGoodsPages() {
        HighReturnFragment f = BrandFragmentsTest.show(new HighReturnFragment());
        // The pager adapter, the page and its 16 goods arrive in separate steps, so all three are
        // awaited in one condition.
        StandIn.waitFor(() -> HighReturnFragment.viewPager.getAdapter() != null && page(f) != null && goods(page(f)).size() == 16);
        assertEquals(5, HighReturnFragment.viewPager.getAdapter().getCount());
        assertEquals("女装", HighReturnFragment.viewPager.getAdapter().getPageTitle(0));

        f.getView().findViewById(R.id.change_item).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = pop.getContentView().findViewById(R.id.high_return_popgrid);
        // A cell for position 2 is built from the grid's adapter and clicked, so the handler set
        // on the cell runs rather than a grid item click.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertFalse(pop.isShowing());
        // Choosing cell 2 closes the popup and moves the pager to tab 2.
        assertEquals(2, HighReturnFragment.viewPager.getCurrentItem());
        StandIn.waitFor(() -> page(f) != null && goods(page(f)).size() == 16);

        f.getView().findViewById(R.id.shaixuan).performClick();
        // The filter button starts ScreenActivity for a result. The recorded intent is used to
        // build that screen as the system would.
        Intent asked = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, asked).setup().get();
        ((EditText) screen.findViewById(R.id.high_price)).setText("60");
        screen.findViewById(R.id.sort_sales).performClick();
        screen.findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
        // Confirming finishes the filter screen with result code 2. The next line hands that
        // result and its intent back to the host.
        assertEquals(2, shadowOf(screen).getResultCode());
        shadowOf(f.getActivity()).receiveResult(asked, 2, shadowOf(screen).getResultIntent());

        // The filtered page is recognised by its screen field becoming "1" and having goods, which
        // shows the result reached the page of the current tab.
        StandIn.waitFor(() -> page(f) != null && "1".equals(page(f).screen) && !goods(page(f)).isEmpty());
        assertEquals(2, HighReturnFragment.viewPager.getCurrentItem());
        List<SearchList> filtered = goods(page(f));
        // 9 goods, each priced at most 60, with sales never rising from one row to the next,
        // matching the high price and the sales sort chosen.
        assertEquals(9, filtered.size());
        for (int i = 0; i < filtered.size(); i++) {
            assertTrue(Double.parseDouble(filtered.get(i).getGoods_price()) <= 60);
            if (i > 0) {
                assertTrue(Integer.parseInt(filtered.get(i - 1).getGoods_sales()) >= Integer.parseInt(filtered.get(i).getGoods_sales()));
            }
        }
    }

    @Test
    public void aCategoryReplyThatIsNotJsonClosesTheLoadingDialog() {
        HighReturnFragment f = BrandFragmentsTest.show(new HighReturnFragment());
        // The loading dialog is shown as soon as the fragment starts asking for its categories.
        Dialog loading = ReflectionHelpers.getField(f, "mdialog");
        assertTrue(loading.isShowing());
        // A successful reply flagged "title" whose body is an HTML error page must still close the
        // dialog.
        f.onAccessComplete(true, "<html><body>502 Bad Gateway</body></html>", null, "title");
        assertFalse(loading.isShowing());
    }

    /** A goods page of all categories, shown as the tabs show it. */
    private static AllFragment newPage(AllFragment page, String type, String screen, String sort) {
        // "arg" "0" is the category id the page asks for. The other arguments mirror what a tab
        // passes, with empty keyword and price bounds.
        Bundle args = new Bundle();
        args.putString("arg", "0");
        args.putString("type", type);
        args.putString("keyword", "");
        args.putString("low_price", "");
        args.putString("high_price", "");
        args.putString("sort", sort);
        args.putString("screen", screen);
        page.setArguments(args);
        return BrandFragmentsTest.show(page);
    }

    @Test
    public void loadMoreKeepsTheFilteredSort() {
        // Type "11", screen "1", sort "2" is the same screen and sort pair as the filter test;
        // each page is 20 rows.
        AllFragment page = newPage(new AllFragment(), "11", "1", "2");
        StandIn.waitFor(() -> goods(page).size() == 20);
        scrollToEnd(page);
        StandIn.waitFor(() -> goods(page).size() == 40);
        List<SearchList> all = goods(page);
        // Sales must not rise across the join at row 20 either, so page 2 was asked for with the
        // same sort as page 1.
        for (int i = 1; i < all.size(); i++) {
            assertTrue("row " + i, Integer.parseInt(all.get(i - 1).getGoods_sales()) >= Integer.parseInt(all.get(i).getGoods_sales()));
        }
    }

    @Test
    public void eachPageLoadsMoreOfItsOwnType() {
        AllFragment first = newPage(new AllFragment(), "11", "0", "1");
        // A second page of type "5" exists at the same time, to catch a load-more that uses
        // another page's type.
        newPage(new AllFragment(), "5", "0", "1");
        StandIn.waitFor(() -> goods(first).size() == 20);
        List<String> sent = new ArrayList<>();
        // Every request passes through NetAccess's static queue. The listener records each
        // finished request's form body as text.
        RequestQueue queue = ReflectionHelpers.getStaticField(NetAccess.class, "queue");
        queue.addRequestFinishedListener(r -> sent.add(new String((byte[]) ReflectionHelpers.callInstanceMethod(r, "getBody"))));
        scrollToEnd(first);
        StandIn.waitFor(() -> goods(first).size() == 40);
        // The load-more of the first page sent p=2 with its own type 11. The request list is the
        // failure message.
        assertTrue(sent.toString(), sent.stream().anyMatch(body -> body.contains("p=2") && body.contains("type=11")));
    }

    @Test
    public void aFailedLoadMoreLoadsThatPageOnATap() throws Exception {
        AllFragment page = newPage(new FirstMoreOffline(), "11", "0", "1");
        StandIn.waitFor(() -> goods(page).size() == 20);
        scrollToEnd(page);
        RecyclerView rv = page.getView().findViewById(R.id.rv_goods);
        // The footer text is polled until it reads "Load failed". footer returns null while the
        // footer row is not laid out.
        StandIn.waitFor(() -> footer(rv) != null && footer(rv).getText().toString().startsWith("Load failed"));
        ((View) footer(rv).getParent()).performClick();
        StandIn.waitFor(() -> goods(page).size() == 40);
        // Page 2 is fetched directly with the same form the page sends. Its first title must be
        // row 20, the first row after page 1's 20.
        String page2 = JSON.parseObject(StandIn.post("act=api&ctrl=getgoods", "p=2&num=20&cid=0&sort=1&type=11"))
                .getJSONArray("data").getJSONObject(0).getString("goods_title");
        assertEquals(page2, goods(page).get(20).getGoods_title());
    }

    /** A goods page whose first load-more request fails as with no network. */
    public static class FirstMoreOffline extends AllFragment {
        /**
         * StandIn.firstOffline wraps the real handler for replies flagged "add". Per the class
         * comment, it makes the first such reply arrive as a failure.
         */
        private final NetAccess.NetAccessListener offline = StandIn.firstOffline("add", super::onAccessComplete);

        @Override
        public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
            // Every reply goes through the wrapper. The wrapper hands replies to
            // super::onAccessComplete.
            offline.onAccessComplete(success, object, error, flag);
        }
    }

    /** The text of the load-more footer while it is on screen. */
    private static TextView footer(RecyclerView rv) {
        // Only the last adapter position is checked, and only while laid out. Off screen,
        // findViewByPosition returns null and so does footer.
        View row = rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1);
        // The footer row is a LinearLayout whose second child is the text. A goods row in that
        // position gives null.
        return row instanceof LinearLayout ? (TextView) ((LinearLayout) row).getChildAt(1) : null;
    }
}
