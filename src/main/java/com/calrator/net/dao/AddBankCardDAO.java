/*
 * Sends an add-card request to the addBankCard endpoint under Config.KEY_BALANCE_CARD. It packs
 * the courier id (keyed by Config.KEY_MY_COURIER_ID), holder name, card number, bank name, check
 * mobile and random into one parameter map.
 */
package com.calrator.net.dao;

import com.calrator.app.Config;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBankCardDAO extends BaseDAO {
	private static final String API_NAME = Config.KEY_BALANCE_CARD
			+ "/addBankCard";

	public void startRequest(String courierId, String cardName,
			String bankCard, String bankName, String checkMobile, String random) {

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(Config.KEY_MY_COURIER_ID, courierId);
		parameters.put("cardName", cardName);
		parameters.put("bankCard", bankCard);
		parameters.put("bankName", bankName);
		parameters.put("checkMobile", checkMobile);
		parameters.put("random", random);

		this.loadData(API_NAME, parameters);
	}

	/**
	 * The reply is not parsed and nothing is stored, so this DAO holds no result data for callers.
	 */
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
	}

}
