/*
 * Fetches the courier's current balance from getCourierCmoney under Config.KEY_BALANCE_DEAL,
 * reading result directly as the number.
 */
package com.calrator.net.dao;

import com.calrator.app.Config;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMybalanceDAO extends BaseDAO {
	private static final String API_NAME = Config.KEY_BALANCE_DEAL
			+ "/getCourierCmoney";
	private int balance;

	public int getMyBalance() {
		return balance;
	}

	public void startRequest(String courierId) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(Config.KEY_MY_COURIER_ID, courierId);
		this.loadData(API_NAME, parameters);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// optInt truncates a decimal, for example 12.75 becomes 12, and gives 0 for an absent or
		// non-numeric result.
		balance = result.optInt("result");

	}

}
