/*
 * Extends WebActivity, giving url() the service page address from AppNameUtis and adding the title
 * and a tappable service phone line in initView.
 */
package com.talvonex.bc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talvonex.bc.R;
import com.talvonex.bc.utils.AppNameUtis;

/**
 * Customer service: the service phone (a tap dials it) and the service page, both from the app
 * settings.
 */
public class ServiceActivity extends WebActivity implements View.OnClickListener {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service);
    }

    @Override
    public void initView() {
        // The parent's setup runs first; mq is inherited and used here after it.
        super.initView();
        mq.id(R.id.title).text("客服中心");
        mq.id(R.id.service_phone).text("客服电话：" + AppNameUtis.getServicePhone(this)).clicked(this);
    }

    @Override
    protected String url() {
        return AppNameUtis.getServiceUrl(this);
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppNameUtis.getServicePhone(this))));
    }
}
