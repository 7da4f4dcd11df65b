/*
 * Flat, mutable record of a courier registration awaiting review: real name, mobile, company,
 * netsite name and address, customer phone, a creation time held as text, and a review status.
 * Values arrive either all at once through the eight-argument constructor or one by one through
 * setters. The full constructor sets everything except createTime, and the empty one sets nothing.
 */
package com.calrator.entity;

public class RegisterCourier {
	/**
	 * Primitive int id, so a record built with the empty constructor reports 0 rather than null.
	 */
	private int id;
	private String regRealName;
	private String regMobile;
	private String regCompany;
	private String regNetSiteName;
	private String regNetAddress;
	private String regCustomerPhone;
	/**
	 * Kept as a String and set by neither constructor, so it stays null until setCreateTime is
	 * called.
	 */
	private String createTime;
	/**
	 * Review status as an int; the empty constructor leaves it at 0.
	 */
	private int checkNewStatus;

	/**
	 * Assigns every field except createTime in the parameter order shown; six of the eight
	 * parameters are Strings, so swapping two of them still compiles and silently stores values in
	 * the wrong fields.
	 */
	public RegisterCourier(int id, String regRealName, String regMobile,
			String regCompany, String regNetSiteName, String regNetAddress,
			String regCustomerPhone, int checkNewStatus) {
		super();
		this.id = id;
		this.regRealName = regRealName;
		this.regMobile = regMobile;
		this.regCompany = regCompany;
		this.regNetSiteName = regNetSiteName;
		this.regNetAddress = regNetAddress;
		this.regCustomerPhone = regCustomerPhone;
		this.checkNewStatus = checkNewStatus;
	}

	public RegisterCourier() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRegRealName() {
		return regRealName;
	}

	public void setRegRealName(String regRealName) {
		this.regRealName = regRealName;
	}

	public String getRegMobile() {
		return regMobile;
	}

	public void setRegMobile(String regMobile) {
		this.regMobile = regMobile;
	}

	public String getRegCompany() {
		return regCompany;
	}

	public void setRegCompany(String regCompany) {
		this.regCompany = regCompany;
	}

	public String getRegNetSiteName() {
		return regNetSiteName;
	}

	public void setRegNetSiteName(String regNetSiteName) {
		this.regNetSiteName = regNetSiteName;
	}

	public String getRegNetAddress() {
		return regNetAddress;
	}

	public void setRegNetAddress(String regNetAddress) {
		this.regNetAddress = regNetAddress;
	}

	public String getRegCustomerPhone() {
		return regCustomerPhone;
	}

	public void setRegCustomerPhone(String regCustomerPhone) {
		this.regCustomerPhone = regCustomerPhone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCheckNewStatus() {
		return checkNewStatus;
	}

	public void setCheckNewStatus(int checkNewStatus) {
		this.checkNewStatus = checkNewStatus;
	}

	@Override
	public String toString() {
		// Prints createTime second, right after id, rather than in declaration order.
		return "RegisterCourier [id=" + id + ", createTime=" + createTime
				+ ", regRealName=" + regRealName + ", regMobile=" + regMobile
				+ ", regCompany=" + regCompany + ", regNetSiteName="
				+ regNetSiteName + ", regNetAddress=" + regNetAddress
				+ ", regCustomerPhone=" + regCustomerPhone + ", checkNewStatus="
				+ checkNewStatus + "]";
	}



}
