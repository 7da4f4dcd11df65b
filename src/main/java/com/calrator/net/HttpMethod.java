package com.calrator.net;

/**
 * HttpMethod 枚举
 * 
 */
public enum HttpMethod {
	/**
	 * Request verb passed to NetConnection. Only these two are defined.
	 */
	GET, POST
}
