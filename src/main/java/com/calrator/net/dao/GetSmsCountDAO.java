/*
 * Posts a courier id to the same getproblemExpressCount endpoint used by
 * GetProblemSmsContentDayDAO and keeps the integer result, which both classes parse identically.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSmsCountDAO extends BaseDAO {
	
	private static final String API_NAME = "problemExpress/getproblemExpressCount";
	
	private int problemExpressCountForDay;
	
	/**
	 * 获取快递员当前一天的发送短信数量
	 * @return 快递员当天发送短信数量。
	 */
	public int getProblemExpressCountForDay(){
		// Stays 0 until a response has been handled, the same value optInt returns for a missing
		// result.
		return problemExpressCountForDay;
	}
	
	/**
	 * 开始请求数据
	 * 
	 * @param courierId 快递员ID
	 */
	public void startRequest(String courierId) {

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("courierId", courierId);

		this.loadData(API_NAME, parameters);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {

		this.problemExpressCountForDay = jsonObject.optInt("result");
	}

}
