/*
 * Describes one contact-book group as a mutable bean: a numeric id, a name, a member count kept as
 * text, a single phone number, a list of numbers and a focus flag. toString prints all six fields.
 */
package com.calrator.entity;

import java.util.List;

public class PhoneCount {

	/**
	 * 通信大类id
	 */	
	private int phoneCountsId;

	public PhoneCount() {
		super();
	}
	
	/**
	 * 通信录大类名称
	 */	
	private String phoneCountsName;

	/**
	 * 人数统计
	 */	
	private String phoneCountsCount;

	/**
	 * 电话
	 */	
	private String phoneMobile;

	/**
	 * False until setFocus is called.
	 */
	private boolean focus;
	/**
	 * The getter returns this same list object and the setter keeps the caller's list, so changes
	 * made through either reference show up in this object; null until set.
	 */
	private List<String> mobile;

	public List<String> getMobile() {
		return mobile;
	}

	public void setMobile(List<String> mobile) {
		this.mobile = mobile;
	}

	public int getPhoneCountsId() {
		return phoneCountsId;
	}

	public void setPhoneCountsId(int phoneCountsId) {
		this.phoneCountsId = phoneCountsId;
	}

	public String getPhoneCountsName() {
		return phoneCountsName;
	}

	public void setPhoneCountsName(String phoneCountsName) {
		this.phoneCountsName = phoneCountsName;
	}

	public String getPhoneCountsCount() {
		return phoneCountsCount;
	}

	public void setPhoneCountsCount(String phoneCountsCount) {
		this.phoneCountsCount = phoneCountsCount;
	}

	public String getPhoneMobile() {
		return phoneMobile;
	}

	public void setPhoneMobile(String phoneMobile) {
		this.phoneMobile = phoneMobile;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
	

	

	@Override
	public String toString() {
		// The list is printed through its own toString, or as "null" when unset.
		return "PhoneCount [phoneCountsId=" + phoneCountsId + ", phoneCountsName=" + phoneCountsName
				+ ", phoneCountsCount=" + phoneCountsCount + ", phoneMobile=" + phoneMobile + ", focus=" + focus
				+ ", mobile=" + mobile + "]";
	}


	
}
