/*
 * Turns a JPush custom-message broadcast into the app broadcast
 * MainActivity.NOTIFICATION_RECEIVED, copying title, message and extras as strings under
 * MainActivity's keys; every other JPush action is ignored.
 */
package com.calrator.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.calrator.aty.MainActivity;

/**
 * 极光推送的自定义消息, handed on to MainActivity's receiver (新订单提醒).
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Intent msgIntent = new Intent(MainActivity.NOTIFICATION_RECEIVED);
			msgIntent.putExtra(MainActivity.KEY_TITLE, intent.getStringExtra(JPushInterface.EXTRA_TITLE));
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRAS));
			// A missing extra arrives as null under its key, since getStringExtra returns null for
			// absent entries.
			context.sendBroadcast(msgIntent);
		}
	}
}
