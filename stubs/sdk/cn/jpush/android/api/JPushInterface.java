// Stand-in for the JPush client: keeps the alias and tags and reports success (not the real library)
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Push registration. There is no push service behind this stand-in: the alias and tags are kept
 * in the public static fields below and the callback is answered at once with code 0.
 */
public class JPushInterface {
    public static String alias;
    public static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        callback.gotResult(0, alias, tags);
    }
}
