/*
 * Sends an order's express tracking number and logistics company id to order/updateOrder.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;

import org.json.JSONObject;

public class GetInputOrdersNoDao extends BaseDAO {
	private static final String API_NAME = "order/updateOrder";

	public void startRequest(String logisticsCompanyId, String orderId,
			String expressOrderNo) {

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("logisticsCompanyId", logisticsCompanyId);
		parameters.put("orderId", orderId);
		parameters.put("expressOrderNo", expressOrderNo);

		this.loadData(API_NAME, parameters);

	}

	/**
	 * Nothing is parsed from the reply, and the DAO holds no result for callers to read.
	 */
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {

	}

}
