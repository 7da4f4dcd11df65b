/*
 * Holds one bound bank card: holder name, card number, bank and reserved mobile. All four are set
 * only by the constructor and read through getters, so a card does not change after creation.
 * Being Serializable, it can travel in Intent extras.
 */
package com.calrator.entity;

import java.io.Serializable;

/**
 * 绑定的银行卡
 */
public class BankCard implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 持卡人姓名
	 */
	private String cardName;
	/**
	 * 银行卡号
	 */
	private String cardNum;
	/**
	 * 开户银行
	 */
	private String cardBankName;
	/**
	 * 银行预留手机号
	 */
	private String cardMobile;

	public BankCard(String cardName, String cardNum, String cardBankName,
			String cardMobile) {
		super();
		this.cardName = cardName;
		this.cardNum = cardNum;
		this.cardBankName = cardBankName;
		this.cardMobile = cardMobile;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getCardBankName() {
		return cardBankName;
	}

	public String getCardMobile() {
		return cardMobile;
	}

}
