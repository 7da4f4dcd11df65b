/*
 * Holds one courier's profile as a mutable, serializable bean: login id, user name, real name,
 * phone, network point, avatar URL, company name and ids, plus two integer review states. The
 * eight-argument constructor fills the profile fields in one step. The company name and both
 * review states are set only through setters. toString gives a short text form for logs.
 */
package com.calrator.entity;

import java.io.Serializable;

/**
 * 快递员详细信息
 */

public class CourierInfo implements Serializable{

	/**
	 * Fixed serialization version; it does not change when fields are added or removed, so keep
	 * stored forms compatible by hand.
	 */
	private static final long serialVersionUID = 1L;

	private String courierId;//快递员登录id

	private String userName;//用户名

	/**
	 * Field name starts in upper case; its accessors are getRealname/setRealname, and the
	 * constructor can assign it without this because the parameter is the lower-case realname.
	 */
	private String Realname;//姓名

	private String mobile;//电话

	private String netSite;//网点

	private String logUrl;//快递员头像

	private String expressCompay;//快递公司名称

	/**
	 * Both status ints start at 0 from either constructor and change only through their setters.
	 */
	private int checkStatus;//用户审核状态

	private int workFlag;//用户快递员审核资料提交状态

	private Long netSiteId;

	private String expressCompanyId;

	public CourierInfo() {  


	}   

	/**
	 * Leaves expressCompay null and checkStatus and workFlag at 0; netSiteId is a boxed Long, so a
	 * null network point id is accepted here.
	 */
	public CourierInfo(String courierId, String userName, String realname, String mobile, String netSite, String logUrl,
			Long netSiteId,String expressCompanyId) {
		super();
		this.courierId = courierId;
		this.userName = userName;
		Realname = realname;
		this.mobile = mobile;
		this.netSite = netSite;
		this.logUrl=logUrl;
		this.netSiteId=netSiteId;
		this.expressCompanyId=expressCompanyId;
	}

	public Long getNetSiteId() {
		return netSiteId;
	}

	public int getWorkFlag() {
		return workFlag;
	}

	public void setWorkFlag(int workFlag) {
		this.workFlag = workFlag;
	}

	public String getExpressCompanyId() {
		return expressCompanyId;
	}

	public void setExpressCompanyId(String expressCompanyId) {
		this.expressCompanyId = expressCompanyId;
	}

	public void setNetSiteId(Long netSiteId) {
		this.netSiteId = netSiteId;
	}

	public String getCourierId() {
		return courierId;
	}

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealname() {
		return Realname;
	}

	public void setRealname(String realname) {
		Realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNetSite() {
		return netSite;
	}

	public void setNetSite(String netSite) {
		this.netSite = netSite;
	}

	public String getExpressCompay() {
		return expressCompay;
	}

	public void setExpressCompay(String expressCompay) {
		this.expressCompay = expressCompay;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	@Override
	public String toString() {
		// Prints courierId through logUrl plus expressCompay; checkStatus, workFlag, netSiteId and
		// expressCompanyId do not appear in this text.
		return "CourierInfo [courierId=" + courierId + ", userName=" + userName + ", Realname=" + Realname
				+ ", mobile=" + mobile + ", netSite=" + netSite + ", expressCompay=" + expressCompay + ", logUrl="
				+ logUrl + "]";
	}  

}
