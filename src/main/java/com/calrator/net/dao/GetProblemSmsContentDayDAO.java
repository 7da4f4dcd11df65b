/*
 * Asks the getproblemExpressCount endpoint for a courier's count and keeps the integer it returns;
 * the getter is meaningful only after a response has been handled.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetProblemSmsContentDayDAO extends BaseDAO {
	
	public static final String API_NAME = "problemExpress/getproblemExpressCount";
	
	private int problemSmsCountDay;
	
	/**
	 * 获取当天发送问件短信的数量
	 * @return 当天所发问件数量
	 */
	public int getSendSmsCountDay() {
		return this.problemSmsCountDay;
	}
	
	/**
	 * 发送请求
	 * @param courierId 快递员ID
	 */
	public void startRequest(String courierId) {
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("courierId", courierId);
		this.loadData(API_NAME, parameters);
	}
	

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {

		// optInt gives 0 when result is absent, so a stored 0 does not distinguish a real zero
		// from a missing value.
		this.problemSmsCountDay = jsonObject.optInt("result");
	}

}
