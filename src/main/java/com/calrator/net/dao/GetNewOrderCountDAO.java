/*
 * Asks the order/getNewOrdersCount endpoint for one courier's new-order count and keeps the
 * integer the response carries, so getNewOrdersCount is meaningful only after a response has been
 * handled.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;

import org.json.JSONObject;

/***
 * 获取新订单数目
 *
 */
public class GetNewOrderCountDAO extends BaseDAO {
	private String apiName = "order/getNewOrdersCount";
	private int newOrderCount;

	/**
	 * 获取新订单数
	 * 
	 * @return 新订单数
	 */
	public int getNewOrdersCount() {
		return newOrderCount;
	}

	/***
	 * 发送请求
	 * 
	 * @param courierId
	 *            快递员id
	 */
	public void startRequest(String courierId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// optInt yields 0 when result is absent or not numeric, so a stored 0 cannot tell an empty
		// count from a missing value.
		newOrderCount = result.optInt("result");
	}
	
}
