package com.talvonex.bc.ui;

import android.os.Bundle;

import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;

public class RegisterActivity extends BaseActivity {

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }
}
