// Stand-in for the JPush client's alias/tags callback (not the real library)
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the result code (0 = success) of setting the alias and tags.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
