/*
 * Posts a courier id and a work flag to the courier updateWorkFalg endpoint; the response content
 * is not read.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetUpdateWorkFlagDAO extends BaseDAO {

	private static final String API_NAME = "/courier/updateWorkFalg";

	/**
	 * 开始请求数据
	 * 
	 * @param courierId
	 *            快递员ID
	 * @param workFlag
	 *            上班下班标志
	 */
	public void startRequest(String courierId, int workFlag) {

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("courierId", courierId);
		// workFlag is sent as given, with no range or value check here.
		parameters.put("workFlag", workFlag);
		this.loadData(API_NAME, parameters);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {

	}

}
