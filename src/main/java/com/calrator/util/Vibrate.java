package com.calrator.util;

import android.content.Context;
import android.os.Vibrator;

public class Vibrate {
	Vibrator vibrator;
	/**
	 * Off/on times in ms: wait 100, vibrate 250, pause 100, vibrate 500.
	 */
	long[] pattern = { 100, 250, 100, 500 };
	static final String TAG = "Vibrate";

	public Vibrate(Context context) {
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * code is the repeat index: -1 plays once, and 0 loops the pattern until stop().
	 */
	public void playVibrate(int code) {
		vibrator.vibrate(pattern, code);
	}

	public void stop() {
		vibrator.cancel();
	}
}
