/*
 * Robolectric tests for the home tab, mostly as MainActivity hosts it and in two cases as a bare
 * HomeFragment. open starts the app, keeps the activity and its goods RecyclerView in fields, and
 * waits until the list and the tiles have loaded. The tests then compare banners, icons, tiles,
 * categories and goods rows with what server fetches from the same endpoints through StandIn.post.
 * next pops started screens one at a time. Covered are load-more across category switches, the
 * platform switch, the popup category grid, the back-to-top button, banner, ad and icon taps with
 * and without login, and two replies handled out of order. The first is an empty ad list; the
 * second is a failed first goods list made by FirstListOffline.
 */
package com.talvonex.bc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.bc.MainActivity;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.adapter.SearchGoodsListAdapter;
import com.talvonex.bc.enty.SearchList;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.ui.BrandDetailActivity;
import com.talvonex.bc.ui.HighReturnActivity;
import com.talvonex.bc.ui.LoginUpgradeActivity;
import com.talvonex.bc.ui.MessageActivity;
import com.talvonex.bc.ui.MipcaCaptureActivity;
import com.talvonex.bc.ui.SearchActivity;
import com.talvonex.bc.ui.TodayShopActivity;
import com.talvonex.bc.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The home tab as MainActivity shows it: loading, switching, banner/ad/icon taps, the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Set by open and shared by the helpers, so open must run before rows or next.
     */
    private MainActivity a;
    private RecyclerView goods;

    /** Starts the app and waits until the home tab has loaded its goods list (the header comes with it) and its tiles. */
    private void open() throws Exception {
        StandIn.start();
        a = Robolectric.setupActivity(MainActivity.class);
        goods = a.findViewById(R.id.rv_goods);
        // The wait ends on the third tile's title, which needs the view to exist and to hold
        // non-empty text.
        StandIn.waitFor(() -> goods.getAdapter() != null && a.findViewById(R.id.home_title3) != null
                && ((TextView) a.findViewById(R.id.home_title3)).getText().length() > 0);
    }

    private List<SearchList> rows() {
        return ((SearchGoodsListAdapter) goods.getAdapter()).getData();
    }

    private static JSONArray server(String query, String form) throws Exception {
        // Each reply's "data" array is compared with what the screen shows.
        return JSON.parseObject(StandIn.post(query, form)).getJSONArray("data");
    }

    private Intent next() {
        // Returns and removes the oldest screen the activity started, or null if none was started
        // since the last call.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps every page the pager holds now and returns what they started. */
    private List<Intent> tapPages(ViewPager pager) {
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            // A page that starts nothing adds a null entry.
            started.add(next());
        }
        return started;
    }

    @Test
    public void loadsEverySectionAndTheNextPage() throws Exception {
        open();
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.home_banner)).getChildAt(0);
        // The banner's ViewPager is the first child of the home_banner view, and its page count
        // equals the number of slides the server returns.
        assertEquals(server("mod=appapi&act=dg_taofanli&ctrl=getSlides", "").size(), banner.getAdapter().getCount());
        GridView icons = a.findViewById(R.id.home_grid);
        JSONArray iconData = server("act=api&ctrl=getIcon", "");
        assertEquals(iconData.size(), icons.getAdapter().getCount());
        assertEquals(iconData.getJSONObject(0).getString("name"), ((TextView) icons.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(((ViewPager) a.findViewById(R.id.adv_pager)).getAdapter() != null);

        JSONArray tiles = server("act=api&ctrl=midcategorynav", "");
        // The three tiles show the titles of the first three entries, in order.
        for (int i = 0; i < 3; i++) {
            int id = new int[]{R.id.home_title1, R.id.home_title2, R.id.home_title3}[i];
            assertEquals(tiles.getJSONObject(i).getString("title"), ((TextView) a.findViewById(id)).getText().toString());
        }
        assertEquals("¥" + tiles.getJSONObject(2).getString("goods_price"), ((TextView) a.findViewById(R.id.home_ly_price)).getText().toString());
        // The countdown shows hours, minutes and seconds, turned here into seconds. For example
        // 01:02:03 gives 3600 + 120 + 3 = 3723.
        int left = Integer.parseInt(((TextView) a.findViewById(R.id.home_hour)).getText().toString()) * 3600
                + Integer.parseInt(((TextView) a.findViewById(R.id.home_minute)).getText().toString()) * 60
                + Integer.parseInt(((TextView) a.findViewById(R.id.home_second)).getText().toString());
        long end = tiles.getJSONObject(0).getLongValue("time");
        // The countdown must be positive and at most the seconds until the first tile's end time.
        // The + 2 allows for time passed since the screen computed it.
        assertTrue(left > 0 && left <= end - System.currentTimeMillis() / 1000 + 2);

        RadioButton taobao = a.findViewById(R.id.rb_taobao);
        assertTrue(taobao.isChecked());
        assertEquals("京东", ((TextView) a.findViewById(R.id.rb_jindong)).getText().toString());
        // The category strip is built from the "shouye" categories for the Taobao platform, which
        // is checked by default.
        JSONArray cats = server("mod=appapi&act=appGoodsCate02&ctrl=getCate", "type=shouye&SkipUIIdentifier=buy_taobao");
        RadioGroup strip = a.findViewById(R.id.hot_radio);
        assertEquals(cats.size(), strip.getChildCount());
        assertEquals(cats.getJSONObject(1).getString("category_name"), ((RadioButton) strip.getChildAt(1)).getText().toString());

        // The first list page is the first category's page 1 for Taobao, and it fills the list row
        // for row.
        JSONArray page1 = server("mod=appapi&act=appGoods02&ctrl=getgoods", "p=1&is_index=1&cid=" + cats.getJSONObject(0).getString("id") + "&SkipUIIdentifier=buy_taobao");
        assertEquals(page1.size(), rows().size());
        assertEquals(page1.getJSONObject(0).getString("goods_title"), rows().get(0).getGoods_title());
        int first = rows().size();
        // A short category's list ends; back on the first one, its next page still loads.
        strip.getChildAt(1).performClick();
        // Category 1 has fewer rows than category 0, so the switch shows in the row count.
        StandIn.waitFor(() -> rows().size() < first);
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        StandIn.waitFor(() -> {
            View footer = goods.getLayoutManager().findViewByPosition(goods.getAdapter().getItemCount() - 1);
            // The footer's second child reads "No more data" once category 1 has no further page.
            return footer != null && ((TextView) ((ViewGroup) footer).getChildAt(1)).getText().toString().equals("No more data");
        });
        strip.getChildAt(0).performClick();
        // Back on category 0 the list again holds exactly its page 1.
        StandIn.waitFor(() -> rows().size() == first);
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        // More rows arrive, so category 1's ended state did not stop the next page here.
        StandIn.waitFor(() -> rows().size() > first);
    }

    @Test
    public void platformAndCategorySwitchReloadTheListAndTopReturnsToRowZero() throws Exception {
        open();
        a.findViewById(R.id.rb_jindong).performClick();
        // The JD button reloads the list. The wait ends when row 0 has shop_id "3", and every row
        // must then have it.
        StandIn.waitFor(() -> rows().get(0).getShop_id().equals("3"));
        for (SearchList row : rows()) {
            assertEquals("3", row.getShop_id());
        }

        RadioGroup strip = a.findViewById(R.id.hot_radio);
        // Each strip button holds its category id as a tag, which is used to ask the server for
        // that category's first page.
        String cid = (String) strip.getChildAt(1).getTag();
        String expected = server("mod=appapi&act=appGoods02&ctrl=getgoods", "p=1&is_index=1&cid=" + cid + "&SkipUIIdentifier=buy_jingdong")
                .getJSONObject(0).getString("goods_title");
        strip.getChildAt(1).performClick();
        StandIn.waitFor(() -> rows().get(0).getGoods_title().equals(expected));

        a.findViewById(R.id.change_item).performClick();
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView popGrid = pop.getContentView().findViewById(R.id.high_return_popgrid);
        // The popup grid offers the same categories as the strip.
        assertEquals(strip.getChildCount(), popGrid.getAdapter().getCount());
        String cid0 = (String) strip.getChildAt(0).getTag();
        String expected0 = server("mod=appapi&act=appGoods02&ctrl=getgoods", "p=1&is_index=1&cid=" + cid0 + "&SkipUIIdentifier=buy_jingdong")
                .getJSONObject(0).getString("goods_title");
        popGrid.performItemClick(popGrid.getChildAt(0), 0, 0);
        // Picking in the popup closes it and checks the matching strip button.
        assertTrue(!pop.isShowing() && ((RadioButton) strip.getChildAt(0)).isChecked());
        StandIn.waitFor(() -> rows().get(0).getGoods_title().equals(expected0));
        StandIn.settle(); // the pick asks twice (popup and strip): a late twin reply would move the list

        View top = a.findViewById(R.id.top_btn);
        goods.scrollBy(0, 3000);
        // The view is scrolled far down and then back up a little before the button is expected to
        // show.
        goods.scrollBy(0, -100);
        StandIn.waitFor(() -> top.getVisibility() == View.VISIBLE);
        top.performClick();
        // The top button brings row 0 back to the first visible position.
        StandIn.waitFor(() -> ((LinearLayoutManager) goods.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void bannerAdAndIconTapsOpenTheirScreens() throws Exception {
        open();
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.home_banner)).getChildAt(0);
        JSONArray slides = server("mod=appapi&act=dg_taofanli&ctrl=getSlides", "");
        // Moving to page 0 without animation and running pending work once builds the pages around
        // it before they are tapped.
        banner.setCurrentItem(0, false);
        StandIn.waitFor(() -> true);
        List<Intent> started = new ArrayList<>(tapPages(banner));
        // Page 2 gives a second window of pages, so slides beyond the first window get tapped too.
        banner.setCurrentItem(2, false);
        StandIn.waitFor(() -> true);
        started.addAll(tapPages(banner));
        JSONObject slide0 = slides.getJSONObject(0);
        boolean brand = false;
        boolean web = false;
        for (Intent i : started) {
            String target = i.getComponent().getClassName();
            // A brand tap for slide 0 must carry its brand name as title and the rebate as "最高返"
            // plus returnbili plus "%". For example, returnbili 30 gives "最高返30%".
            if (target.equals(BrandDetailActivity.class.getName()) && i.getStringExtra("dp_id").equals(slide0.getString("slide_id"))) {
                brand = slide0.getString("dp_name").equals(i.getStringExtra("title"))
                        && ("最高返" + slide0.getString("returnbili") + "%").equals(i.getStringExtra("percent"));
            }
            if (target.equals(WebActivity.class.getName())) {
                // A web slide passes its url on unchanged.
                web = slides.getJSONObject(2).getString("url").equals(i.getStringExtra("url"));
            }
        }
        assertTrue(brand && web);

        // Every copy of the ad pages, the fourth too, opens its brand with the brand's name and rebate.
        JSONArray ads = server("act=api&ctrl=midadvpic", "");
        ViewPager adv = a.findViewById(R.id.adv_pager);
        // With n ads, positions 3n and 3n + 2 lie in later copies of the ad list. For example n =
        // 4 gives 0, 12 and 14.
        for (int page : new int[]{0, 3 * ads.size(), 3 * ads.size() + 2}) {
            adv.setCurrentItem(page, false);
            StandIn.waitFor(() -> true);
            for (Intent i : tapPages(adv)) {
                for (int k = 0; k < ads.size(); k++) {
                    // Started screens are matched to ads by dp_id against slide_id. Each match
                    // must carry that ad's name and rebate.
                    if (ads.getJSONObject(k).getString("slide_id").equals(i.getStringExtra("dp_id"))) {
                        assertEquals(ads.getJSONObject(k).getString("dp_name"), i.getStringExtra("title"));
                        assertEquals("最高返" + ads.getJSONObject(k).getString("returnbili") + "%", i.getStringExtra("percent"));
                    }
                }
            }
        }

        // Icons: logged out, one that needs login opens the login screen; logged in, each opens its screen.
        GridView icons = a.findViewById(R.id.home_grid);
        icons.getChildAt(0).performClick();
        // Logged out, tapping the first icon opens the login screen instead of its own screen.
        assertEquals(LoginUpgradeActivity.class.getName(), next().getComponent().getClassName());
        StandIn.login();
        // The screen each icon opens, in the order the server lists the icons. The names are
        // relative to the ui package.
        String[] screens = {"MyReturnUpdateActivity", "ServiceActivity", "MeFansActivity", "InvitationActivity", "WebActivity",
                "MyFeedbackActivity", "WebActivity", "FindOrderActivity", "PosterActivity", "partner.ApplicationAgentActivity"};
        JSONArray iconData = server("act=api&ctrl=getIcon", "");
        for (int i = 0; i < screens.length; i++) {
            icons.getChildAt(i).performClick();
            // On failure, the message is the icon's name from the server.
            assertEquals(iconData.getJSONObject(i).getString("name"), "com.talvonex.bc.ui." + screens[i], next().getComponent().getClassName());
        }
    }

    @Test
    public void searchMessagesScanAndTilesOpenTheirScreens() throws Exception {
        open();
        a.findViewById(R.id.search_ly).performClick();
        Intent search = next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search box opens SearchActivity with type "2".
        assertEquals("2", search.getStringExtra("type"));
        a.findViewById(R.id.message_icon).performClick();
        // Logged out, the message icon starts nothing.
        assertNull(next());
        StandIn.login();
        a.findViewById(R.id.message_icon).performClick();
        assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());
        a.findViewById(R.id.scan_img).performClick();
        assertEquals(MipcaCaptureActivity.class.getName(), next().getComponent().getClassName());

        a.findViewById(R.id.home_ly1).performClick();
        Intent today = next();
        assertEquals(TodayShopActivity.class.getName(), today.getComponent().getClassName());
        a.findViewById(R.id.home_ly2).performClick();
        Intent gold = next();
        assertEquals(HighReturnActivity.class.getName(), gold.getComponent().getClassName());
        assertEquals("金牌秒杀", gold.getStringExtra("title"));
        // The middle tile opens the high-rebate list with title "金牌秒杀" and type_one "8".
        assertEquals("8", gold.getStringExtra("type_one"));
        a.findViewById(R.id.home_ly3).performClick();
        // The expected title keeps its trailing space exactly as the screen sends it.
        assertEquals("白菜馆 ", next().getStringExtra("title"));

        // TodayShopActivity is built from the first tile's intent, and its goods list must fill.
        TodayShopActivity shop = Robolectric.buildActivity(TodayShopActivity.class, today).setup().get();
        RecyclerView list = shop.findViewById(R.id.rv_goods);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void anEmptyAdListShowsNoAdPages() throws Exception {
        StandIn.start();
        HomeFragment f = BrandFragmentsTest.show(new HomeFragment());
        // The ad reply is injected before the fragment's own ad request returns. An empty data
        // array must give an ad pager with zero pages.
        f.onAccessComplete(true, "{\"success\":\"1\",\"data\":[]}", null, "ad");
        RecyclerView rv = f.getView().findViewById(R.id.rv_goods);
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        // The header is read from the fragment's private header_view field.
        View header = ReflectionHelpers.getField(f, "header_view");
        assertEquals(0, ((ViewPager) header.findViewById(R.id.adv_pager)).getAdapter().getCount());
    }

    @Test
    public void aCategoryPickAfterAFailedFirstListShowsTheList() throws Exception {
        StandIn.start();
        HomeFragment f = BrandFragmentsTest.show(new FirstListOffline());
        // The wait covers the list adapter being set and mIsFirst being false after the failed
        // first list. settle then lets remaining replies finish before the pick.
        StandIn.waitFor(() -> ReflectionHelpers.getField(f, "high_adapter") != null && ReflectionHelpers.getField(f, "mIsFirst").equals(false));
        StandIn.settle();
        f.getView().findViewById(R.id.change_item).performClick();
        GridView popGrid = shadowOf(f.getActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.high_return_popgrid);
        // Picking category 1 through the popup after that failure must still fill the list.
        popGrid.performItemClick(null, 1, 1);
        RecyclerView rv = f.getView().findViewById(R.id.rv_goods);
        StandIn.waitFor(() -> rv.getAdapter() != null && !((SearchGoodsListAdapter) rv.getAdapter()).getData().isEmpty());
    }

    /** A home tab whose first goods list request fails as with no network. */
    public static class FirstListOffline extends HomeFragment {
        /**
         * StandIn.firstOffline wraps the real handler for replies flagged "high". Per the class
         * comment, it makes the first goods list reply fail.
         */
        private final NetAccess.NetAccessListener offline = StandIn.firstOffline("high", super::onAccessComplete);

        @Override
        public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
            // Every reply goes through the wrapper, which hands it to super::onAccessComplete.
            offline.onAccessComplete(success, object, error, flag);
        }
    }
}
