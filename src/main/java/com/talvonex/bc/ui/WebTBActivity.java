/*
 * Keeps the parent's title, back button and address, but opens the page through the Alibaba
 * Baichuan trade SDK as an H5 page in this activity's WebView. When the SDK reports a successful
 * trade, the paid orders are sent with the stored token through SendOrderUtil. A failed trade
 * sends nothing.
 */
package com.talvonex.bc.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.talvonex.bc.utils.SendOrderUtil;
import com.talvonex.bc.utils.Token;

/**
 * Opens the "url" extra as a trade page in its own WebView; paid orders are reported.
 */
public class WebTBActivity extends WebActivity {

    @Override
    protected void load(WebView webView, String url) {
        AlibcTrade.show(this, webView, new WebViewClient(), null, new AlibcPage(url),
                new AlibcShowParams(OpenType.H5, false), null, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        // The paid orders are sent as their String.valueOf text together with the
                        // token read at the moment of payment.
                        new SendOrderUtil(WebTBActivity.this).SendOrderOne(Token.getToken(WebTBActivity.this),
                                String.valueOf(tradeResult.payResult.paySuccessOrders));
                    }

                    // Left empty: a failed trade is neither reported nor shown to the user.
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }
}
