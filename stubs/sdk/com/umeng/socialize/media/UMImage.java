// Stand-in for the Umeng social SDK's share image (not the real library)
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by its URL.
 */
public class UMImage {
    public String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
