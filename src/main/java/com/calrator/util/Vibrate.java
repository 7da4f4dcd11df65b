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
	 * repeat is the index to repeat from: -1 plays once, and 0 loops the pattern until stop().
	 */
	public void playVibrate(int repeat) {
		vibrator.vibrate(pattern, repeat);
	}

	public void stop() {
		vibrator.cancel();
	}
}
