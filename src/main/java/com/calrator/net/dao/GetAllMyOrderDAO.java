/*
 * Pages through a courier's orders, filtered by order status, from order/listOrders.
 * dealJsonResult reads result.newOrderCount and result.orders and builds one Order per array
 * entry. For each order it first resolves the express company's name and id from a nested JSON
 * string. refresh and loadMore share the endpoint, and loadMore adds orderId. The getters return
 * the values of the most recent parse.
 */
package com.calrator.net.dao;

import com.calrator.entity.ExpressCompany;
import com.calrator.entity.Order;
import com.calrator.net.base.BaseDAO;
import com.calrator.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllMyOrderDAO extends BaseDAO {
	/**
	 * -1 marks that no reply has been parsed yet, since a parsed reply without the count gives 0
	 * through optInt.
	 */
	private int newOrderCount = -1;
	private List<Order> allOrders;
	private String apiName = "order/listOrders";

	public int getNewOrderCount() {
		return newOrderCount;
	}

	public List<Order> getAllOrders() {
		return allOrders;
	}

	public void refresh(String courierId, int page, int pageNum, int orderStatus) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		params.put("page", page);
		params.put("pageNum", pageNum);
		params.put("orderStatus", orderStatus);
		this.loadData(apiName, params);
	}

	/**
	 * Uses the same parameters as refresh plus orderId.
	 */
	public void loadMore(String courierId, int page, int pageNum,
			int orderStatus, long orderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		params.put("page", page);
		params.put("pageNum", pageNum);
		params.put("orderStatus", orderStatus);
		params.put("orderId", orderId);

		this.loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		// The list is replaced on each parse, not appended to, so loadMore pages are not merged
		// here.
		allOrders = new ArrayList<Order>();
		JSONObject ordersResult = result.optJSONObject("result");
		newOrderCount = ordersResult.optInt("newOrderCount");
		JSONArray ordersJsonArray = ordersResult.optJSONArray("orders");
		for (int i = 0; i < ordersJsonArray.length(); i++) {
			JSONObject jsonOrder = ordersJsonArray.optJSONObject(i);

			// The company can arrive as text under logisticsCompany or, failing that, under
			// expressCompany. Either way JsonUtils.jsonToBean decodes the text into an
			// ExpressCompany so that its name and id can be read.
			String express = jsonOrder.optString("logisticsCompany");
			String expressCompanyName;
			String expressCompanyId;

			// Both a Java null and the literal text "null" count as absent and send the lookup to
			// expressCompany.
			if (express == null || "null".equals(express)) {

				String expressCompany = jsonOrder.optString("expressCompany");
				ExpressCompany company = JsonUtils.jsonToBean(
						expressCompany, ExpressCompany.class);
				expressCompanyName = company.getName();
				expressCompanyId = company.getId();
			} else {
				ExpressCompany company = JsonUtils.jsonToBean(express,
						ExpressCompany.class);
				expressCompanyName = company.getName();
				expressCompanyId = company.getId();
			}
			// The id arrives as text, and Long.parseLong throws NumberFormatException on an empty
			// or non-numeric value, which aborts the whole parse. The constructor receives both
			// the raw expressCompanyName field and the name resolved from the nested company
			// object.
			allOrders.add(new Order(
					Long.parseLong(jsonOrder.optString("id")),
					jsonOrder.optString("orderNo"), jsonOrder
							.optInt("fromCityId"), jsonOrder
							.optString("fromProvinceName"), jsonOrder
							.optString("fromCityName"), jsonOrder
							.optInt("fromDistrictId"), jsonOrder
							.optString("fromDistrictName"), jsonOrder
							.optString("fromAddress"), jsonOrder
							.optInt("toProvinceId"), jsonOrder
							.optString("toProvinceName"), jsonOrder
							.optInt("toCityId"), jsonOrder
							.optString("toCityName"), jsonOrder
							.optInt("toDistrictId"), jsonOrder
							.optString("toDistrictName"), jsonOrder
							.optString("toAddress"), jsonOrder
							.optString("senderName"), jsonOrder
							.optString("senderTelephone"), jsonOrder
							.optString("source"), jsonOrder
							.optString("wxOpenId"), jsonOrder
							.optString("xdDate"), jsonOrder
							.optString("orderStatus"), jsonOrder
							.optString("expressCompanyName"), jsonOrder
							.optString("receiverName"), jsonOrder
							.optString("receiverTelephone"), jsonOrder
							.optLong("netsiteId"), jsonOrder
							.optString("netsiteName"), jsonOrder
							.optString("baseOrderNo"), jsonOrder
							.optString("content"), jsonOrder
							.optInt("orderStatusToCourier"), jsonOrder
							.optString("expressOrderNo"), expressCompanyName,
					jsonOrder.optInt("readFlag"), jsonOrder
							.optString("addressLng"), jsonOrder
							.optString("addressLat"), expressCompanyId,
					jsonOrder.optString("photoUrl"), jsonOrder.optDouble("giftMoney"),
					jsonOrder.optString("giftorderCode"), jsonOrder.optInt("oneHour"),
					jsonOrder.optDouble("orderPrice"),
					jsonOrder.optJSONObject("companyUser")));
		}
	}

}
