/*
 * Asks applog/isregister whether a mobile number is registered and turns the returned result
 * object into a Courier. startRequest must run first, because getCourier stays null until
 * dealJsonResult has parsed a reply.
 */
package com.calrator.net.dao;

import com.calrator.entity.Courier;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 检查用户是否注册过
public class CheckUserExistDAO extends BaseDAO {
	private Courier courier;

	public Courier getCourier() {
		return courier;
	}

	private String apiName = "applog/isregister";

	public void startRequest(String mobile) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);

		this.loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// getJSONObject, getString and getInt throw when a key is missing, so a partial record
		// aborts the parse instead of yielding a half-filled Courier.
		JSONObject orderObj = result.getJSONObject("result");
		courier = new Courier(orderObj.getString("id"),
				orderObj.getString("username"), orderObj.getString("password"),
				orderObj.getString("realname"), orderObj.getString("gender"),
				orderObj.getInt("locked"), orderObj.getString("mobile"),
				orderObj.getInt("checkStatus"));
	}
}
