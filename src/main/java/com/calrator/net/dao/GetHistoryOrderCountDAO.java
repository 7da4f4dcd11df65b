/*
 * Asks order/getOrdersCount how many orders a courier has in a given status. getCount returns the
 * parsed number, or 0 before any reply.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetHistoryOrderCountDAO extends BaseDAO {
	private String apiName = "order/getOrdersCount";
	private int count;

	public void startRequest(String courierId, int orderStatus) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		params.put("orderStatus", orderStatus);

		this.loadData(apiName, params);
	}

	public int getCount() {
		return count;
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// getJSONObject throws if result is missing, while a missing OrderCount key, with its
		// capital O, gives 0.
		count = result.getJSONObject("result").optInt("OrderCount");
	}

}
