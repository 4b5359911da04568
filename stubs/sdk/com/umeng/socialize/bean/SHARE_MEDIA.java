// Stand-in for the Umeng social SDK's platform list (not the real library)
package com.umeng.socialize.bean;

/**
 * Platforms to share to or sign in with.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
