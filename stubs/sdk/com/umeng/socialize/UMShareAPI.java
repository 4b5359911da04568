// Stand-in for the Umeng social SDK's entry point: third-party sign-in that succeeds only for accounts a test has set (not the real library)
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with a third-party platform account. There is no platform behind this stand-in:
 * {@link #doOauthVerify} and {@link #getPlatformInfo} answer onComplete with the account a test
 * has set for that platform with {@link #setTestAccount}, and onError otherwise. Listeners are
 * answered at once.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<>();

    /** Test hook: the account fields (e.g. openid, screen_name) signing in with the platform gives; null removes it. */
    public static void setTestAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, account);
        }
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    private void answer(SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account = accounts.get(platform);
        if (account != null) {
            listener.onComplete(platform, 0, account);
        } else {
            listener.onError(platform, 0, new IllegalStateException("no account for " + platform));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
