// Stand-in for the Umeng social SDK's share builder: records the share and reports it done (not the real library)
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Builds one share. There is no platform behind this stand-in: {@link #share()} keeps what was
 * shared in the public static fields below and then calls the listener's onResult at once.
 */
public class ShareAction {
    /** What the last share() sent. */
    public static SHARE_MEDIA lastPlatform;
    public static String lastTitle;
    public static String lastText;
    public static String lastTargetUrl;
    public static UMImage lastImage;

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage image;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public void share() {
        lastPlatform = platform;
        lastTitle = title;
        lastText = text;
        lastTargetUrl = targetUrl;
        lastImage = image;
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
