/*
 * String constants for order states, where each value equals its own name; Order starts new beans
 * at NOT_ASSIGNED and stores the status as one of these strings.
 */
package com.calrator.entity;

public class OrderStatus {
   
	public static final String ACCEPTED="ACCEPTED";
	
	public static final String PICKED="PICKED";
	
	public static final String NOT_ASSIGNED="NOT_ASSIGNED";
	
	public static final String CANCELLED="CANCELLED";
	
	public static final String NETSITE_CANCELLED_MENDACIOUS="NETSITE_CANCELLED_MENDACIOUS";
	
	public static final String NETSITE_CANCELLED_NOTINAREA="NETSITE_CANCELLED_NOTINAREA";
}
