package com.talvonex.bc.push;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    /** The application context, for code that has no Context of its own (Pid, Token, ToastUtil). */
    public static Context context;

    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
    }
}
