package com.talvonex.bc.dao;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen base: onCreate runs createActivity (sets the layout), then initData, then initView.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createActivity(savedInstanceState);
        initData();
        initView();
    }

    public abstract void createActivity(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();
}
