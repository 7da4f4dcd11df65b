/*
 * Holds a network site: id, name, code, address and the ExpressCompany it belongs to, filled
 * through setters after the no-argument constructor; code and address are write-only here.
 */
package com.calrator.entity;

/**
 * 网点
 */
public class NetSite {
	/**
	 * 网点ID
	 */
	private Long id;
	/**
	 * 网点名称
	 */
	private String name;
	/**
	 * 网点编码
	 */
	private String code;
	/**
	 * 网点地址
	 */
	private String address;
	/**
	 * 所属快递公司
	 */
	private ExpressCompany expressCompany;

	public NetSite() {
		super();
	}

	/**
	 * The id is a boxed Long, so an absent id is null rather than 0; unboxing a null result throws
	 * NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ExpressCompany getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(ExpressCompany expressCompany) {
		this.expressCompany = expressCompany;
	}

}
