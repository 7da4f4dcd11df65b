/*
 * Posts a mobile number to the sendsms action under the Config.KEY_UPDATE_PASSWORD path, and
 * nothing from the response is kept.
 */
package com.calrator.net.dao;

import com.calrator.app.Config;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetUpdatePasswordForCodeDAO extends BaseDAO {

	public static final String API_NAME = Config.KEY_UPDATE_PASSWORD
			+ "/sendsms";

	/**
	 * 开始请求数据
	 * 
	 * @param mobile
	 *            手机号码
	 */
	public void startRequest(String mobile) {

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("mobile", mobile);
		this.loadData(API_NAME, parameters);
	}

	/**
	 * Empty: no value from the response is read or stored.
	 */
	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {

	}

}
