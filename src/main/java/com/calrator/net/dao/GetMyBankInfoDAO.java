/*
 * Fetches the courier's bank card details from getBankCardInfo under Config.KEY_BALANCE_CARD, with
 * the courier id keyed by Config.KEY_MY_COURIER_ID. It stores the details as a BankCard that
 * getBankCard returns.
 */
package com.calrator.net.dao;

import com.calrator.app.Config;
import com.calrator.entity.BankCard;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMyBankInfoDAO extends BaseDAO {
	private static final String API_NAME = Config.KEY_BALANCE_CARD
			+ "/getBankCardInfo";
	private BankCard bankCard;

	public BankCard getBankCard() {
		return bankCard;
	}

	public void startRequest(String courierId) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(Config.KEY_MY_COURIER_ID, courierId);

		this.loadData(API_NAME, params);

	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONObject jsonBank = result.optJSONObject("result");
		// Each of the four fields defaults to an empty string when absent from the result object.
		bankCard = new BankCard(jsonBank.optString("cardName"),
				jsonBank.optString("bankCard"), jsonBank.optString("bankName"),
				jsonBank.optString("checkMobile"));
	}
}
