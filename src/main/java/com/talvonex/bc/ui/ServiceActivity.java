package com.talvonex.bc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.utils.AppNameUtis;

/**
 * Customer service: the service phone (a tap dials it) and the service page, both from the app
 * settings.
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {
    private MQuery mq;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("客服中心");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.service_phone).text("客服电话：" + AppNameUtis.getServicePhone(this)).clicked(this);
    }

    @Override
    public void initView() {
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppNameUtis.getServiceUrl(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.service_phone:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppNameUtis.getServicePhone(this))));
                break;
        }
    }
}
