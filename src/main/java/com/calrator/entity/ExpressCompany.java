/*
 * Describes one express company: id, name, code, alias, service phone, description, enabled flag
 * and logo links. The no-argument constructor with setters serves bean mapping, and the
 * ten-argument constructor fills every field at once.
 */
package com.calrator.entity;

import java.io.Serializable;

/**
 * 快递公司. Also bean-mapped by fastjson from an order's company JSON, which needs the public
 * no-arg constructor and the setters.
 */
public class ExpressCompany implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 公司ID, numeric text
	 */
	private String id;
	/**
	 * 公司名称
	 */
	private String name;
	/**
	 * 公司编码
	 */
	private String code;
	/**
	 * 简称
	 */
	private String alias;
	/**
	 * 客服电话
	 */
	private String telephone;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 是否启用
	 */
	private boolean enabled;
	/**
	 * 公司logo地址
	 */
	private String logUrl;
	/**
	 * code, alias, enabled and wxUrl have no getter or setter here, so only the ten-argument
	 * constructor gives them values; applogoUrl has a setter but no getter.
	 */
	private String wxUrl;
	/**
	 * 客户端logo地址
	 */
	private String applogoUrl;

	public ExpressCompany() {
		super();
	}

	/**
	 * Arguments follow the field order; swapping two String arguments still compiles but stores
	 * values in the wrong fields.
	 */
	public ExpressCompany(String id, String name, String code, String alias,
			String telephone, String description, boolean enabled,
			String logUrl, String wxUrl, String applogoUrl) {
		super();
		this.id = id;
		this.name = name;
		this.code = code;
		this.alias = alias;
		this.telephone = telephone;
		this.description = description;
		this.enabled = enabled;
		this.logUrl = logUrl;
		this.wxUrl = wxUrl;
		this.applogoUrl = applogoUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public void setApplogoUrl(String applogoUrl) {
		this.applogoUrl = applogoUrl;
	}

}
