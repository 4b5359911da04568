package com.talvonex.bc.dao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold fragments: onCreate runs createActivity (sets the layout), then
 * initData, then initView.
 */
public abstract class BaseFramActivity extends FragmentActivity {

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
