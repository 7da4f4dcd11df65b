/*
 * Requests an SMS code for the given mobile from the sendsms endpoint under
 * Config.KEY_BALANCE_CARD. The reply is not parsed, and no state is kept.
 */
package com.calrator.net.dao;

import com.calrator.app.Config;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCodeForAddBankCardDAO extends BaseDAO {
	private static final String API_NAME = Config.KEY_BALANCE_CARD
			+ "/sendsms";

	public void startRequest(String mobile) {

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("mobile", mobile);

		this.loadData(API_NAME, parameters);

	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
	}

}
