/*
 * Writes info and verbose log lines under the tag "bc" or a tag the caller gives. String.valueOf
 * turns a null message into "null", so Log is never passed null.
 */
package com.talvonex.bc.utils;

import android.util.Log;

/**
 * Log wrapper.
 */
public class L {

    private static final String TAG = "bc";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
