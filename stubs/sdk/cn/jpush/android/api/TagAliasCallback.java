// Stand-in for the JPush push SDK: the callback that reports the result of setting an alias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 means the alias was set. */
	void gotResult(int code, String alias, Set<String> tags);
}
