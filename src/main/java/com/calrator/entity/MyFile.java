/*
 * Records an order number, a local photo path and a capture time, with equality and hashing based
 * on the path alone.
 */
package com.calrator.entity;

/**
 * An order photo waiting for upload. Two MyFiles are the same image when their paths are equal,
 * as the images table also keys a courier's photos by path.
 */
public class MyFile {
	/**
	 * 订单号
	 */
	private String orderNO;
	/**
	 * 图片本地路径
	 */
	private String path;
	/**
	 * 拍摄时间
	 */
	private String time;

	public MyFile() {
		super();
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int hashCode() {
		// A null path hashes to 0, which matches equals, where two null paths are equal.
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MyFile))
			return false;
		MyFile other = (MyFile) obj;
		// orderNO and time are ignored: two MyFiles with the same path and different order numbers
		// are equal, so a HashSet keeps only the first one added.
		return path == null ? other.path == null : path.equals(other.path);
	}

	@Override
	public String toString() {
		return "MyFile [orderNO=" + orderNO + ", path=" + path + ", time="
				+ time + "]";
	}

}
