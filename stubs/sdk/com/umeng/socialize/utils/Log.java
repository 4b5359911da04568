// Stand-in for the Umeng social SDK's logger (not the real library)
package com.umeng.socialize.utils;

/**
 * Writes to the Android log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
