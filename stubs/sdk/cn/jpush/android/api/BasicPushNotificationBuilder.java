// Stand-in for the JPush push SDK: the style of the notifications the push service shows.
// The stand-in shows no notifications, so it only holds the values the app sets.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
