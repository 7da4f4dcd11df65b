/*
 * Plain holder for an enterprise user's code and name, each with a getter and setter. It is
 * Serializable with a fixed serialVersionUID, so it can be written out together with an object
 * that holds it.
 */
package com.calrator.entity;

import java.io.Serializable;

/**
 * 企业用户 of an order. Bean-mapped by fastjson from the order's companyUser object, so it keeps a
 * public no-arg constructor and setters.
 */
public class CompanyUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 企业编码
	 */
	private String companyCode;
	/**
	 * 企业名称
	 */
	private String companyName;

	public CompanyUser() {
		super();
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

}
