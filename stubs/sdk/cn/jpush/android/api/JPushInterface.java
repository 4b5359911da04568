// Stand-in for the JPush client: reports success of setting the alias and tags (not the real library)
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Push registration. There is no push service behind this stand-in: the callback is answered at
 * once with code 0.
 */
public class JPushInterface {
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        callback.gotResult(0, alias, tags);
    }
}
