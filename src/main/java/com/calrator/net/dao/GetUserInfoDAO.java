/*
 * Looks up a courier by mobile number through applog/isregister and builds a Courier from the
 * response's result object. Unlike LoginDAO, it keeps the id as a string and reads no net site,
 * money, version or registration data.
 */
package com.calrator.net.dao;

import com.calrator.entity.Courier;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户信息
 * */
public class GetUserInfoDAO extends BaseDAO {
	private String apiName = "applog/isregister";
	private Courier courier;

	/**
	 * @param mobile
	 * */
	public void startRequest(String mobile) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		loadData(apiName, params);
	}

	public Courier getCourier() {
		// Null until a response has been handled.
		return courier;
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {
		JSONObject orderObj = jsonObject.optJSONObject("result");
		// A fresh Courier is created per response, so a reference taken earlier from getCourier
		// keeps its old values.
		courier = new Courier();
		courier.setId(orderObj.optString("id"));
		courier.setUsername(orderObj.optString("username"));
		courier.setPassword(orderObj.optString("password"));
		courier.setRealname(orderObj.optString("realname"));
		courier.setLocked(orderObj.optInt("locked"));
		courier.setMobile(orderObj.optString("mobile"));
		courier.setGender(orderObj.optString("gender"));
		courier.setCheckStatus(orderObj.optInt("checkStatus"));

	}

}
