/*
 * Forwards messages to android.util.Log under the single tag LogUtils, putting the caller's tag
 * and an arrow in front of each message.
 */
package com.calrator.util;

import android.util.Log;

public class LogUtils {
	/**
	 * Setting this to false silences every method, since each one checks it before logging.
	 */
	private static final boolean LOGGER = true;
	private static final String TAG = "LogUtils";

	public static void v(String tag, String msg) {
		if (LOGGER) {
			Log.v(TAG, tag + "-->" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOGGER) {
			Log.d(TAG, tag + "-->" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LOGGER) {
			Log.i(TAG, tag + "-->" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOGGER) {
			Log.w(TAG, tag + "-->" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOGGER) {
			Log.e(TAG, tag + "-->" + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOGGER) {
			Log.e(TAG, tag + "-->" + msg, tr);
		}
	}
}
