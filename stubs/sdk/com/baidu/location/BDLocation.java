// Stand-in for the Baidu location SDK: one location fix.
package com.baidu.location;

public class BDLocation {
	/** Fix from satellite positioning (success). */
	public static final int TypeGpsLocation = 61;
	/** Failed: network error. */
	public static final int TypeNetWorkException = 63;
	/** Failed: the location server's error. */
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address, if the option asked for one and the setting gives one; otherwise null. */
	public String getAddrStr() {
		return addrStr;
	}
}
