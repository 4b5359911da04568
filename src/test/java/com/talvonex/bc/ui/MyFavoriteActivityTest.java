/*
 * Seeds 21 favourites on the server, then checks the favourites screen. It shows 20, loads the
 * 21st when the list is scrolled to its end, deletes a row through its confirmation popup and
 * opens a row through AlibcTrade. setSelection moves the list without a scroll gesture, so the
 * idle scroll state is delivered by hand through AbsListView's private listener field. liked
 * counts the server's list directly, so a delete is checked where it lands and not only on screen.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.fastjson.JSON;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.enty.MyFavorite;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Favourites: list, paging, delete through the popup, open an item. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    private static int liked() throws Exception {
        // Each call takes a token from Token.getNewToken and counts the entries in data.
        return JSON.parseObject(StandIn.post("act=api&ctrl=getmylike", "token=" + Token.getNewToken())).getJSONArray("data").size();
    }

    @Test
    public void listPagesDeletesAndOpens() throws Exception {
        StandIn.login();
        // 21 ids is one more than a page, so exactly one item is left for the second page.
        for (int id = 1; id <= 21; id++) {
            StandIn.post("act=api&ctrl=addmylike", "token=" + Token.getNewToken() + "&goodsid=" + id);
        }
        MyFavoriteActivity a = Robolectric.setupActivity(MyFavoriteActivity.class);
        SPUtils.setPrefString(a, "appopentaobao_onoff", "0");
        ListView l = a.findViewById(R.id.favorite_list);
        StandIn.waitFor(() -> l.getAdapter() != null);
        // The load-more footer counts in getCount, so it is subtracted to count real rows.
        assertEquals(20, l.getAdapter().getCount() - l.getFooterViewsCount());

        l.setSelection(l.getCount() - 1);
        StandIn.waitFor(() -> l.getLastVisiblePosition() == l.getCount() - 1);
        // mOnScrollListener is AbsListView's private field for the listener set with
        // setOnScrollListener. Calling it with SCROLL_STATE_IDLE acts like a scroll that stopped
        // at the end.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(l)).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is removed once the last page has arrived, leaving 21 rows and no footer.
        StandIn.waitFor(() -> l.getFooterViewsCount() == 0);
        assertEquals(21, l.getAdapter().getCount());

        MyFavorite first = (MyFavorite) l.getItemAtPosition(0);
        View row = l.getAdapter().getView(0, null, l);
        assertEquals(first.getGoods_title(), ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The row's delete button opens a popup, and its ok confirms. Both the list and the server
        // then drop to 20.
        row.findViewById(R.id.delete).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.ok).performClick();
        StandIn.waitFor(() -> l.getAdapter().getCount() == 20);
        assertEquals(20, liked());

        // After the delete, position 0 holds the next item, and its fnuo_id is what the opened
        // detail page carries.
        MyFavorite next = (MyFavorite) l.getItemAtPosition(0);
        l.getAdapter().getView(0, null, l).performClick();
        assertEquals(next.getFnuo_id(), ((AlibcDetailPage) AlibcTrade.lastPage).itemId);
    }

    @Test
    public void aScrollBeforeTheFirstPageLoadsNothing() throws Exception {
        StandIn.login();
        // Only create runs, so the scroll arrives before any data. The first page must still load.
        MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class).create().get();
        ListView l = a.findViewById(R.id.favorite_list);
        // The activity is itself the OnScrollListener, so it is called directly rather than
        // through the list.
        a.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.waitFor(() -> l.getAdapter() != null);
    }
}
