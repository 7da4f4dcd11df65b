/*
 * Holds the fields read from the update descriptor, each set through its own setter after the
 * no-argument constructor. version, updateTime and apkName are only written here; versionCode,
 * versionName, downloadURL and displayMessage are read by the update flow.
 */
package com.calrator.entity;

/**
 * 版本更新信息, read from the update descriptor (update.xml).
 */
public class VersionUpdate {
	private String version;
	/**
	 * 版本号, numeric text compared with the installed versionCode
	 */
	private String versionCode;
	/**
	 * 版本名称
	 */
	private String versionName;
	/**
	 * 更新时间
	 */
	private String updateTime;
	/**
	 * 安装包名称
	 */
	private String apkName;
	/**
	 * 安装包下载地址
	 */
	private String downloadURL;
	/**
	 * 更新说明
	 */
	private String displayMessage;

	public VersionUpdate() {
		super();
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	/**
	 * Returned as stored; AtyNotificationUpdate trims it before use, so whitespace around it in
	 * the descriptor does no harm.
	 */
	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

}
