/*
 * Sends the same six fields as the add-card request to the updateBankCard endpoint under
 * Config.KEY_BALANCE_CARD. The courier id is keyed by Config.KEY_MY_COURIER_ID rather than by a
 * literal key.
 */
package com.calrator.net.dao;

import com.calrator.app.Config;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditBankCardDAO extends BaseDAO {
	private static final String API_NAME = Config.KEY_BALANCE_CARD
			+ "/updateBankCard";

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
	 * The reply body is ignored, and no fields are kept for callers to read.
	 */
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
	}

}
