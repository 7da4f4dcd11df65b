/*
 * Registers a courier by posting random, mobile and password to applog/regCourier, then keeps the
 * isFromApp flag read from the result object.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 * */
public class RegisterDAO extends BaseDAO {
	private String apiName = "applog/regCourier";
	private boolean isFromApp;

	public boolean isFromApp() {
		return isFromApp;
	}

	/**
	 * @param random
	 *            邀请人的手机号码
	 * @param mobile
	 *            注册人的手机号码
	 * @param password
	 ***/
	public void startRequest(String random, String mobile, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("random", random);
		params.put("mobile", mobile);
		params.put("password", password);
		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {
		// isFromApp stays false until a response is handled and is false when the key is missing.
		isFromApp = jsonObject.optJSONObject("result").optBoolean("isFromApp");

	}

}
