/*
 * Holds a courier's account fields (id, user name, password, real name, gender, mobile), the
 * status codes locked, checkStatus and workFlag, the default site id, and the linked NetSite and
 * RegInfo. Callers either build it empty and set fields one by one, or use the eight-argument
 * constructor for the account and status part.
 */
package com.calrator.entity;

import java.io.Serializable;

/**
 * 快递员. Filled field by field from the login and courier-info replies, or at once from the
 * is-registered reply.
 */
public class Courier implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 快递员ID
	 */
	private String id;
	/**
	 * 用户名
	 */
	private String username;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 真实姓名
	 */
	private String realname;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 锁定状态, 1 = 锁定
	 */
	private int locked;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 激活状态, 0 = 未激活
	 */
	private int checkStatus;
	/**
	 * 默认网点ID
	 */
	private int defaultNetSiteId;
	/**
	 * cMoney and version have setters but no getters here, so nothing in this class reads them
	 * back; password and gender are likewise write-only.
	 */
	private int cMoney;
	private int version;
	/**
	 * 工作状态
	 */
	private int workFlag;
	/**
	 * 所属网点
	 */
	private NetSite netSite;
	/**
	 * 注册信息, null when none was submitted
	 */
	private RegInfo regInfo;

	public Courier() {
		super();
	}

	/**
	 * Leaves defaultNetSiteId, cMoney, version and workFlag at 0, and netSite and regInfo at null.
	 */
	public Courier(String id, String username, String password,
			String realname, String gender, int locked, String mobile,
			int checkStatus) {
		super();
		this.id = id;
		this.username = username;
		this.password = password;
		this.realname = realname;
		this.gender = gender;
		this.locked = locked;
		this.mobile = mobile;
		this.checkStatus = checkStatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getLocked() {
		return locked;
	}

	public void setLocked(int locked) {
		this.locked = locked;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public int getDefaultNetSiteId() {
		return defaultNetSiteId;
	}

	public void setDefaultNetSiteId(int defaultNetSiteId) {
		this.defaultNetSiteId = defaultNetSiteId;
	}

	public void setcMoney(int cMoney) {
		this.cMoney = cMoney;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getWorkFlag() {
		return workFlag;
	}

	public void setWorkFlag(int workFlag) {
		this.workFlag = workFlag;
	}

	public NetSite getNetSite() {
		return netSite;
	}

	public void setNetSite(NetSite netSite) {
		this.netSite = netSite;
	}

	public RegInfo getRegInfo() {
		return regInfo;
	}

	public void setRegInfo(RegInfo regInfo) {
		this.regInfo = regInfo;
	}

}
