/*
 * Reads and writes string and boolean settings in the private preferences file "config". Writes go
 * through apply, so a read right after them already sees the new value while the disk write
 * happens later.
 */
package com.talvonex.bc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live in one preferences file.
 */
public class SPUtils {

    private static final String NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * defaultValue comes back when the key is absent; Token passes "" so a logged-out user reads
     * as empty.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
