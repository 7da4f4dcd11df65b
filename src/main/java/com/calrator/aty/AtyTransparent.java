/*
 * An activity whose onCreate calls finish right after setting its layout, so it closes as soon as
 * it is created.
 */
package com.calrator.aty;

import android.app.Activity;
import android.os.Bundle;

import com.calrator.app.R;

/**
 * Transparent screen that closes itself at once. Starting it takes the screen below through
 * onPause and onResume, so that screen shows its new state (the SMS history page after a send,
 * the balance after a withdrawal).
 */
public class AtyTransparent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_transparent);
		finish();
	}
}
