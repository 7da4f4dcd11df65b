// Stand-in for the Baidu map SDK: its initialisation. The stand-in needs none.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
