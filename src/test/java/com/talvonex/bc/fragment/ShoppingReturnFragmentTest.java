/*
 * Robolectric tests for the shopping-rebate fragment and for MallReturnActivity, run after
 * StandIn.login. The fragment holds two child fragments: tag "0" is the Taobao tab and tag "1" is
 * the mall tab. The first test drives hot keywords, an empty and a filled search, the platform
 * toggle and the help link. It then switches to the mall tab and opens a shop found by name
 * through shop. The other tests check the mall tabs of MallReturnActivity, and that recreating a
 * host does not duplicate child fragments.
 */
package com.talvonex.bc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.ui.MallReturnActivity;
import com.talvonex.bc.ui.SearchActivity;
import com.talvonex.bc.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shopping rebate: the Taobao tab (hot keywords, search, platform switch, help) and the mall tab; MallReturnActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingReturnFragmentTest {

    @Before
    public void logIn() throws Exception {
        StandIn.login();
    }

    private static Intent next(Activity host) {
        // Gives the oldest screen the host has started since the last call, or null if there is
        // none.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The cell of the named shop in whichever mall category page shows it (all three pages are kept alive). */
    private static View shop(ViewPager pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.mall_grid);
            for (int j = 0; grid.getAdapter() != null && j < grid.getAdapter().getCount(); j++) {
                // Each cell is built afresh from its grid's adapter, and its name text is
                // compared. Grids without an adapter are skipped, so this returns null until the
                // data arrives.
                View cell = grid.getAdapter().getView(j, null, grid);
                if (((TextView) cell.findViewById(R.id.name)).getText().toString().equals(name)) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Test
    public void taobaoSearchesAndMallShops() {
        ShoppingReturnFragment f = BrandFragmentsTest.show(new ShoppingReturnFragment());
        Activity host = f.getActivity();
        // The Taobao tab is found by its child fragment tag "0".
        Fragment taobao = f.getChildFragmentManager().findFragmentByTag("0");
        GridView hot = taobao.getView().findViewById(R.id.hot_search);
        StandIn.waitFor(() -> hot.getAdapter() != null);
        assertEquals(8, hot.getAdapter().getCount());
        // Hot keyword 4 opens SearchActivity with that keyword and search_type "taobao".
        hot.performItemClick(null, 4, 4);
        Intent search = next(host);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("蓝牙耳机", search.getStringExtra("keyword"));
        assertEquals("taobao", search.getStringExtra("search_type"));

        taobao.getView().findViewById(R.id.search).performClick();
        // An empty search field shows this toast instead of starting a search.
        assertEquals("请输入您要搜索的商品标题", ShadowToast.getTextOfLatestToast());
        // Switches the search platform, so the next search goes to JD with search_type "jingdong"
        // and SkipUIIdentifier "buy_jingdong".
        taobao.getView().findViewById(R.id.iv_search_type).performClick();
        ((EditText) taobao.getView().findViewById(R.id.taobao_tv)).setText("充电宝");
        taobao.getView().findViewById(R.id.search).performClick();
        search = next(host);
        assertEquals("充电宝", search.getStringExtra("title"));
        assertEquals("jingdong", search.getStringExtra("search_type"));
        assertEquals("buy_jingdong", search.getStringExtra("SkipUIIdentifier"));

        taobao.getView().findViewById(R.id.jiantou_down).performClick();
        // The arrow opens the help image. Tapping the detail link then opens a WebActivity whose
        // url asks for help.
        assertEquals(View.VISIBLE, taobao.getView().findViewById(R.id.return_img).getVisibility());
        taobao.getView().findViewById(R.id.return_detail).performClick();
        Intent help = next(host);
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").contains("act=help"));

        f.getView().findViewById(R.id.mall_return).performClick();
        Fragment mall = f.getChildFragmentManager().findFragmentByTag("1");
        // After the switch the mall tab must be visible and the Taobao tab hidden, not removed.
        StandIn.waitFor(() -> mall.isVisible() && taobao.isHidden());
        ViewPager pager = mall.getView().findViewById(R.id.vPager);
        // The shops show up only after their categories load, so both the pager adapter and the
        // two shops are awaited.
        StandIn.waitFor(() -> pager.getAdapter() != null && shop(pager, "极客数码") != null && shop(pager, "万象优选") != null);
        assertEquals(3, pager.getAdapter().getCount());
        shop(pager, "极客数码").performClick();
        Intent shop = next(host);
        assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("极客数码", shop.getStringExtra("title"));
        // The shop opens in WebActivity with its name as title and a url ending in its mall id.
        assertTrue(shop.getStringExtra("url").endsWith("ctrl=mall&id=7"));
    }

    @Test
    public void aRecreatedScreenKeepsOnePageOfEachTab() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The tag "shop" lets the fragment be found again in the recreated activity.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShoppingReturnFragment(), "shop").commitNow();
        host.recreate();
        Fragment f = host.get().getSupportFragmentManager().findFragmentByTag("shop");
        // After recreation there are exactly two child fragments, one per tab, and the Taobao tab
        // is shown.
        assertEquals(2, f.getChildFragmentManager().getFragments().size());
        assertTrue(f.getChildFragmentManager().findFragmentByTag("0").isVisible());
    }

    @Test
    public void mallReturnActivityShowsTheMallTabs() {
        MallReturnActivity a = Robolectric.setupActivity(MallReturnActivity.class);
        assertEquals("商城返利", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ViewPager pager = a.findViewById(R.id.vPager);
        StandIn.waitFor(() -> pager.getAdapter() != null && shop(pager, "衣橱精选") != null);
        // The second mall tab is titled "服饰鞋包".
        assertEquals("服饰鞋包", pager.getAdapter().getPageTitle(1));
        a.findViewById(R.id.back).performClick();
        // The back button finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void mallReturnActivityKeepsOneMallTabAfterARecreate() {
        MallReturnActivity a = Robolectric.buildActivity(MallReturnActivity.class).setup().recreate().get();
        // After a recreate, exactly one MallReturnFragment is attached to the activity.
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MallReturnFragment).count());
    }
}
