package com.talvonex.bc.widget;

import android.widget.Toast;

import com.talvonex.bc.push.MyApplication;

public class ToastUtil {

    /** A short toast through the application context. */
    public static void showToast(String message) {
        Toast.makeText(MyApplication.context, message, Toast.LENGTH_SHORT).show();
    }
}
