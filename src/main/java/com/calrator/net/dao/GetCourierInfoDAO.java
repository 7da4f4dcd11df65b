/*
 * Fetches one courier's profile by id from courier/getCourier and builds a Courier graph from it.
 * The graph holds the courier's own fields, its NetSite with that site's ExpressCompany, and its
 * RegInfo when present. getCourier returns the last parsed courier, or null if no reply has
 * carried a result object.
 */
package com.calrator.net.dao;

import com.calrator.entity.Courier;
import com.calrator.entity.ExpressCompany;
import com.calrator.entity.NetSite;
import com.calrator.entity.RegInfo;
import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCourierInfoDAO extends BaseDAO {
	private Courier courier;
	private String apiName = "courier/getCourier";

	public Courier getCourier() {
		return courier;
	}

	public void startRequest(String courierId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);

		this.loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		JSONObject jsonResult = result.optJSONObject("result");

		// A missing or non-object result leaves courier as it was instead of clearing it.
		if (jsonResult != null) {
			courier = new Courier();
			// The id is read as an int and then turned into text, so a non-numeric id becomes "0".
			courier.setId(String.valueOf(jsonResult.optInt("id")));
			courier.setUsername(jsonResult.optString("username"));
			courier.setPassword(jsonResult.optString("password"));
			courier.setRealname(jsonResult.optString("realname"));
			courier.setGender(jsonResult.optString("gender"));
			courier.setCheckStatus(jsonResult.optInt("checkStatus"));
			courier.setMobile(jsonResult.optString("mobile"));
			courier.setLocked(jsonResult.optInt("locked"));
			courier.setDefaultNetSiteId(jsonResult.optInt("defaultNetsiteId"));
			courier.setcMoney(jsonResult.optInt("cmoney"));
			courier.setVersion(jsonResult.optInt("version"));
			courier.setWorkFlag(jsonResult.optInt("workFlag"));

			// 网点信息
			JSONObject jsonNetSite = jsonResult.optJSONObject("netSite");
			// netSite and its expressCompany are read without the null check that regInfo gets, so
			// the reply has to carry both.
			NetSite netSite = new NetSite();
			netSite.setId(jsonNetSite.optLong("id"));
			netSite.setName(jsonNetSite.optString("name"));
			netSite.setCode(jsonNetSite.optString("code"));
			netSite.setAddress(jsonNetSite.optString("address"));

			// 快递公司
			JSONObject jsonExpressCompany = jsonNetSite
					.optJSONObject("expressCompany");
			ExpressCompany expressCompany = new ExpressCompany();
			expressCompany.setId(jsonExpressCompany.optString("id"));
			expressCompany.setName(jsonExpressCompany.optString("name"));
			expressCompany.setLogUrl(jsonExpressCompany.optString("logUrl"));
			// The company is attached to the site and the site to the courier, so callers reach it
			// through courier, then netSite, then expressCompany.
			netSite.setExpressCompany(expressCompany);

			courier.setNetSite(netSite);
			JSONObject jsonRegInfo = jsonResult.optJSONObject("regInfo");
			if (jsonRegInfo != null) {
				RegInfo regInfo = new RegInfo();
				regInfo.setId(jsonRegInfo.optLong("id"));
				// Reads the key regMoblie exactly as spelled here, so a reply that uses regMobile
				// leaves this field empty.
				regInfo.setRegMobile(jsonRegInfo.optString("regMoblie"));
				regInfo.setCheckStatus(jsonRegInfo.optInt("checkStatus"));
				courier.setRegInfo(regInfo);
			}
		}
	}

}
