// Stand-in for the Alibaba Baichuan trade SDK's entry point: records what it was asked to open and answers unpaid unless a test set a result (not the real library)
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Opens shop pages. There is no shop behind this stand-in: show() keeps the page it was given in
 * {@link #lastPage}, loads an {@link AlibcPage}'s
 * URL into the WebView when one is given, and then answers the callback at once. The answer is
 * onFailure(-1, "not paid") unless a test has set a result with {@link #setTestResult}; that
 * result is then passed to onTradeSuccess.
 */
public class AlibcTrade {
    /** What the last show() was asked to open. */
    public static AlibcBasePage lastPage;

    private static AlibcTradeResult testResult;

    /** Test hook: the result later show() calls report as a success; null (the default) means unpaid. */
    public static void setTestResult(AlibcTradeResult result) {
        testResult = result;
    }

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams,
                           AlibcTradeCallback callback) {
        return show(activity, null, null, null, page, showParams, taokeParams, exParams, callback);
    }

    public static int show(Activity activity, WebView webView, WebViewClient webViewClient,
                           WebChromeClient webChromeClient, AlibcBasePage page,
                           AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        lastPage = page;
        if (webView != null) {
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (page instanceof AlibcPage) {
                webView.loadUrl(((AlibcPage) page).url);
            }
        }
        if (testResult != null) {
            callback.onTradeSuccess(testResult);
        } else {
            callback.onFailure(-1, "not paid");
        }
        return 0;
    }
}
