/*
 * Plain record of one position: an id, longitude and latitude as doubles, and an address text, all
 * public fields with no accessors; coordinates read 0.0 until assigned.
 */
package com.calrator.entity;

public class CourierPositionInfo {
	public Long id;

	public double addressLng;

	public double addressLat;

	public String addressInfo;
	
	@Override
	public String toString() {
		return "CourierPositionInfo [id=" + id + ", addressLng=" + addressLng + ", addressLat=" + addressLat
				+ ", addressInfo=" + addressInfo + "]";
	}
	
	
	
}
