/*
 * Fetches a courier's balance transaction records from listProcessInfos under
 * Config.KEY_BALANCE_DEAL and parses the result array into MyBalance objects. refresh and loadMore
 * hit the same endpoint and differ only in loadMore's extra processInfoId parameter. getAllBalance
 * returns the list from the latest parse, or null before any parse.
 */
package com.calrator.net.dao;

import com.calrator.app.Config;
import com.calrator.entity.MyBalance;
import com.calrator.net.base.BaseDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllBalanceDAO extends BaseDAO {
	private List<MyBalance> myBalanceList;
	private static final String API_NAME = Config.KEY_BALANCE_DEAL
			+ "/listProcessInfos";

	public List<MyBalance> getAllBalance() {
		return myBalanceList;
	}

	public void refresh(String courierId, int page, int pageNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		params.put("page", page);
		params.put("pageNum", pageNum);
		this.loadData(API_NAME, params);
	}

	/**
	 * Uses the same parameters as refresh plus processInfoId, a record id sent with the page
	 * request.
	 */
	public void loadMore(String courierId, int page, int pageNum,
			long processInfoId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		params.put("page", page);
		params.put("pageNum", pageNum);
		params.put("processInfoId", processInfoId);

		this.loadData(API_NAME, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {

		// A new list replaces the old one on every parse, so records from earlier pages are not
		// accumulated here; a caller merging pages has to keep its own copy.
		myBalanceList = new ArrayList<MyBalance>();
		JSONArray balanceJSONArray = result.optJSONArray("result");
		for (int i = 0; i < balanceJSONArray.length(); i++) {
			JSONObject balanceJson = balanceJSONArray.optJSONObject(i);
			// The opt getters give 0 or an empty string for absent keys, so a record missing a
			// field is still built, with defaults, rather than throwing.
			myBalanceList.add(new MyBalance(balanceJson.optLong("id"),
					balanceJson.optString("serialNumber"), balanceJson
							.optInt("processStatus"), balanceJson
							.optInt("processType"), balanceJson
							.optString("balance"), balanceJson
							.optString("dealMoney"), balanceJson
							.optString("baseOrderNo"), balanceJson
							.optString("detail"), balanceJson
							.optString("bankCard"), balanceJson
							.optString("ownerName"), balanceJson
							.optString("checkMobile"), balanceJson
							.optString("motifyTime"), balanceJson
							.optString("createTime")));
		}
	}
}
