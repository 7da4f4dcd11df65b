/*
 * Mutable holder for a courier's registration record: company name, netsite name, address and
 * phone, real name, registration mobile, review status with the reviewer's remarks, and a creation
 * date. Every member is a plain getter or setter, so nothing is validated or defaulted beyond
 * Java's own zero and null values.
 */
package com.calrator.entity;

import java.util.Date;

public class RegInfo {
	/**
	 * 公司名称
	 */
	private String expressCompanyName;
	/**
	 * 网点名称
	 */
	private String netSiteName;
	/**
	 * 网点地址
	 */
	private String netSiteAddress;
	/**
	 * 网点电话
	 */
	private String netSiteMobile;


	/**
	 * 注册信息ID
	 */
	private Long id;
	/**
	 * 真实姓名
	 */
	private String realName;
	
	/**
	 * 注册手机号
	 */
	private String regMobile;

	/**
	 * 审核状态
	 */
	private int checkStatus;

	/**
	 * 处理意见
	 */
	private String checkContents;
	/**
	 * 创建日期
	 */

	private Date createTime;

	public String getRegMobile() {
		return regMobile;
	}

	public void setRegMobile(String regMobile) {
		this.regMobile = regMobile;
	}
	public String getExpressCompanyName() {
		return expressCompanyName;
	}

	public void setExpressCompanyName(String expressCompanyName) {
		this.expressCompanyName = expressCompanyName;
	}

	public String getNetSiteName() {
		return netSiteName;
	}

	public void setNetSiteName(String netSiteName) {
		this.netSiteName = netSiteName;
	}

	public String getNetSiteAddress() {
		return netSiteAddress;
	}

	public void setNetSiteAddress(String netSiteAddress) {
		this.netSiteAddress = netSiteAddress;
	}

	public String getNetSiteMobile() {
		return netSiteMobile;
	}

	public void setNetSiteMobile(String netSiteMobile) {
		this.netSiteMobile = netSiteMobile;
	}

	public String getCheckContents() {
		return checkContents;
	}

	public void setCheckContents(String checkContents) {
		this.checkContents = checkContents;
	}

	/**
	 * checkStatus is a primitive int, so a record never reviewed reads as 0; no range is enforced
	 * here.
	 */
	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * Returns the stored Date reference itself, so a caller that mutates it changes this record
	 * too.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * id is a boxed Long and can be null until a value is set.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
