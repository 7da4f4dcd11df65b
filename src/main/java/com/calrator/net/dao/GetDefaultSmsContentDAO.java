/*
 * Fetches the courier's default SMS text from problemExpress/getSMS and keeps it as a string,
 * which getDefalutSms returns.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetDefaultSmsContentDAO extends BaseDAO {
	private static final String API_NAME = "problemExpress/getSMS";

	private String smsDefaultContent;

	public String getDefalutSms() {
		return smsDefaultContent;
	}

	public void startRequest(String courierId) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("courierId", courierId);
		this.loadData(API_NAME, parameters);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// An absent result gives an empty string rather than null.
		smsDefaultContent = result.optString("result");
	}
}
