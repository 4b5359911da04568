/*
 * Loads a web page with JavaScript enabled under a title taken from the intent. initView sets the
 * title and back button, then passes url() to load(). Subclasses change the address by overriding
 * url() or the way the page opens by overriding load().
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;

/**
 * Shows the page of the "url" extra, under the "title" extra.
 */
public class WebActivity extends BaseActivity {

    protected MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
    }

    @Override
    public void initView() {
        mq.id(R.id.title).text(getIntent().getStringExtra("title"));
        mq.id(R.id.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        // Enabled before the first load, so that page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        load(webView, url());
    }

    /**
     * Overridden by subclasses that open a fixed address instead of the extra.
     */
    protected String url() {
        return getIntent().getStringExtra("url");
    }

    protected void load(WebView webView, String url) {
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
