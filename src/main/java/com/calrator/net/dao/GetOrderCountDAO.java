/*
 * Requests how many of a courier's orders have a given status and keeps the OrderCount nested in
 * the response.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;

import org.json.JSONObject;

public class GetOrderCountDAO extends BaseDAO {
	private String apiName = "order/getOrdersCount";
	private int orderCount;

	public int getOrderCount() {
		return orderCount;
	}

	public void startRequest(String courierId, int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		params.put("orderStatus", type);
		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// getJSONObject and getInt throw when a key is missing, which leaves orderCount at its
		// previous value.
		orderCount = result.getJSONObject("result").getInt("OrderCount");
	}
}
