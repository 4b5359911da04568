// Stand-in for the QR scanner: the camera is a device, so this screen shows the scan frame and decodes nothing.
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;

/**
 * The scan screen; back closes it.
 */
public class MipcaCaptureActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void initData() {
        new MQuery(this).id(R.id.back).clicked(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
