package com.talvonex.bc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talvonex.bc.push.MyApplication;

/**
 * The login token stored in pref "token"; "" when logged out.
 */
public class Token {

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getNewToken());
    }

    public static String getToken(Context context) {
        return SPUtils.getPrefString(context, Pkey.token, "");
    }

    /** Same as getToken, through the application context. */
    public static String getNewToken() {
        return getToken(MyApplication.context);
    }
}
