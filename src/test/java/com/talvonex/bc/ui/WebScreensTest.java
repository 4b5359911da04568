/*
 * Checks that WebActivity shows the title and URL from its intent extras, and that pages opened
 * through ActivityJump.toAliBaichuan and through SearchActivity's search load in WebTBActivity.
 * The started intents are taken from the activity shadows and used to build the next screen by
 * hand, because Robolectric does not launch them. The AlibcTrade hook shows which page the screen
 * passed to the trade SDK.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.utils.ActivityJump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web screens show the url their callers give them. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Reads the last URL the shadow WebView was asked to load; it is also passed a WebTBActivity,
     * so that class must be a WebActivity.
     */
    private static String loaded(WebActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void webActivityShowsUrlAndTitle() {
        Intent i = new Intent().putExtra("url", "http://www.shop.example/?mod=wap&act=help&ctrl=course").putExtra("title", "返利教程");
        WebActivity a = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        assertEquals("返利教程", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("http://www.shop.example/?mod=wap&act=help&ctrl=course", loaded(a));
    }

    @Test
    public void taobaoPagesOpenThroughTheTradePageInTheirWebView() throws Exception {
        StandIn.login();
        WebActivity host = Robolectric.setupActivity(WebActivity.class);
        ActivityJump.toAliBaichuan(host, "http://www.shop.example/?mod=wap&act=goods&ctrl=item&fnuo_id=6000007920");
        // Builds WebTBActivity from the intent toAliBaichuan started, so it gets exactly the
        // extras the route set.
        WebTBActivity tb = Robolectric.buildActivity(WebTBActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("http://www.shop.example/?mod=wap&act=goods&ctrl=item&fnuo_id=6000007920", loaded(tb));
        // The same URL reaches the trade page, so the screen hands the link to the trade SDK
        // together with its own WebView.
        assertEquals("http://www.shop.example/?mod=wap&act=goods&ctrl=item&fnuo_id=6000007920", ((AlibcPage) AlibcTrade.lastPage).url);

        // the search screen's Taobao-page search (any type but "2") opens the page the server returns
        Intent i = new Intent().putExtra("title", "").putExtra("type", "1").putExtra("cid", "");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        ((EditText) s.findViewById(R.id.search_tv)).setText("坚果");
        s.findViewById(R.id.search).performClick();
        // The search asks the server first, so the test waits until an activity has actually been
        // started.
        StandIn.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        WebTBActivity page = Robolectric.buildActivity(WebTBActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        // The typed keyword appears percent-encoded in the search URL's keyword parameter.
        assertEquals("http://www.shop.example/?mod=wap&act=goods&ctrl=search&keyword=%E5%9D%9A%E6%9E%9C", loaded(page));
    }
}
