package com.talvonex.bc.ui;

import android.os.Bundle;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;

public class ResetPassActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_pass);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }
}
