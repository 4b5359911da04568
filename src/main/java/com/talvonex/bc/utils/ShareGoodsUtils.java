package com.talvonex.bc.utils;

import android.app.Activity;

import com.talvonex.bc.RequestUtils;

/**
 * The goods share flow of RequestUtils, under the name the goods adapters call. Callers may be on a
 * timer or WebView thread, so the flow always starts on the main thread.
 */
public class ShareGoodsUtils extends RequestUtils {
    private final Activity activity;

    public ShareGoodsUtils(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Taobao goods: the share copy, then the share popup. */
    public void getTaobao(final String fnuo_id, final String getGoodsType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getShareContent(fnuo_id, "0", activity, getGoodsType);
            }
        });
    }

    /** JD ("1") and Pinduoduo ("2") goods. */
    public void getPinDuoDuoImage(final String fnuo_id, final String type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getPinDuoDuoShareMessage(fnuo_id, type);
            }
        });
    }
}
