/*
 * Carries one balance transaction line for a courier: serial number, status and type codes,
 * balance and traded amount, linked order number, bank card, card holder, check phone and two
 * timestamps. A separate boolean flag sits outside that record. The thirteen-argument constructor
 * fills every record field, while balanceFlag is set only through its setter. Money and times are
 * kept as strings, so any arithmetic or date parsing has to happen outside this class.
 */
package com.calrator.entity;

import java.io.Serializable;

/**
 * 余额
 */
public class MyBalance implements Serializable {
	
	/**
	 * Fixed serialization version, independent of the field list.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Not a constructor argument; stays false until setBalanceFlag is called.
	 */
	private boolean balanceFlag;
	
	public MyBalance() {
	}

	/**
	 * id arrives as a boxed Long but the field is a primitive long, so a null id throws
	 * NullPointerException while unboxing; callers must pass a real number.
	 */
	public MyBalance(Long id, String serialNumber, int processStatus, int processType, String balance,
			String dealMoney, String baseOrderNo, String detail, String bankCard, String ownerName, String checkMobile,
			String motifyTime, String createTime) {
		super();
		this.id = id;
		this.serialNumber = serialNumber;
		this.processStatus = processStatus;
		this.processType = processType;
		this.balance = balance;
		this.dealMoney = dealMoney;
		this.baseOrderNo = baseOrderNo;
		this.detail = detail;
		this.bankCard = bankCard;
		this.ownerName = ownerName;
		this.checkMobile = checkMobile;
		this.motifyTime = motifyTime;
		this.createTime = createTime;
	}



	public boolean isBalanceFlag() {
		return balanceFlag;
	}

	public void setBalanceFlag(boolean balanceFlag) {
		this.balanceFlag = balanceFlag;
	}

	/**
	 * 快递员id
	 */
	private long id;
	/**
	 * 流水码
	 */
	private String serialNumber;
	/**
	 * 处理状态
	 */
	private int processStatus;
	/**
	 * 处理类型
	 */
	private int processType;
	/**
	 * 余额
	 */
	private String balance;
	/**
	 * 交易金额
	 */
	private String dealMoney;
	/**
	 * 订单号
	 * orderNo
	 */
	private String baseOrderNo;
	/**
	 * 明细
	 */
	private String detail;
	/**
	 * 银行卡
	 */
	private String bankCard;
	/**
	 * 持卡人
	 */
	private String ownerName;
	/**
	 * Set from the constructor's checkMobile argument and printed by toString like the other
	 * record fields.
	 */
	private String checkMobile;
	/**
	 * 交易时间
	 */
	private String motifyTime;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * Returns 0 for a bean built with the no-argument constructor and never given an id.
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public int getProcessStatus() {
		return processStatus;
	}
	public void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}
	public int getProcessType() {
		return processType;
	}
	public void setProcessType(int processType) {
		this.processType = processType;
	}
	public String getBalance() {
		return balance;
	}
	/**
	 * Stored exactly as passed with no number format check, so "12.50" and "abc" are both kept;
	 * the same holds for setDealMoney.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getDealMoney() {
		return dealMoney;
	}
	public void setDealMoney(String dealMoney) {
		this.dealMoney = dealMoney;
	}
	public String getBaseOrderNo() {
		return baseOrderNo;
	}
	public void setBaseOrderNo(String baseOrderNo) {
		this.baseOrderNo = baseOrderNo;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getBankCard() {
		return bankCard;
	}
	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getCheckMobile() {
		return checkMobile;
	}
	public void setCheckMobile(String checkMobile) {
		this.checkMobile = checkMobile;
	}
	public String getMotifyTime() {
		return motifyTime;
	}
	public void setMotifyTime(String motifyTime) {
		this.motifyTime = motifyTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	@Override
	public String toString() {
		// The id is labelled courierId in this text, matching its field Javadoc; balanceFlag is
		// not printed.
		return "MyBalance [courierId=" + id + ", serialNumber=" + serialNumber + ", processStatus=" + processStatus
				+ ", processType=" + processType + ", balance=" + balance + ", dealMoney=" + dealMoney
				+ ", baseOrderNo=" + baseOrderNo + ", detail=" + detail + ", bankCard=" + bankCard + ", ownerName="
				+ ownerName + ", checkMobile=" + checkMobile + ", motifyTime=" + motifyTime + ", createTime="
				+ createTime + "]";
	}
	
}
