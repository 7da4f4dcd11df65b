// Stand-in for the JQ Bluetooth printer SDK: its option types.
package com.zh.jqtek;

public class JQ_TYPE {
	/** Text rotation on the page. */
	public enum ANGLE_ROTATE {
		ROTATE_0
	}
}
