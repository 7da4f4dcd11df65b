/*
 * Logs a courier in by posting the mobile number and password to applog/loginCheck, then rebuilds
 * the Courier from the result object, including its NetSite, that site's ExpressCompany and an
 * optional RegInfo. The constructor gives getCourier a non-null empty Courier before any response,
 * and each handled response replaces it.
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

/**
 * 登陆
 * */
public class LoginDAO extends BaseDAO {
	private Courier courier;
	private String apiName = "applog/loginCheck";

	public LoginDAO() {
		courier = new Courier();
	}

	public Courier getCourier() {
		return courier;
	}

	/**
	 * @param username
	 * @param password
	 * */
	public void login(String username, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The username argument is sent under the key mobile.
		params.put("mobile", username);
		params.put("password", password);
		loadData(apiName, params);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {
		JSONObject jsonResult = jsonObject.optJSONObject("result");
		courier = new Courier();
		// The id arrives as a number and is stored as its decimal string, so a missing id becomes
		// "0".
		courier.setId(String.valueOf(jsonResult.optInt("id")));
		courier.setUsername(jsonResult.optString("username"));
		courier.setPassword(jsonResult.optString("password"));
		courier.setRealname(jsonResult.optString("realname"));
		courier.setGender(jsonResult.optString("gender"));
		courier.setCheckStatus(jsonResult.optInt("checkStatus"));
		courier.setMobile(jsonResult.optString("mobile"));
		courier.setLocked(jsonResult.optInt("locked"));
		courier.setDefaultNetSiteId(jsonResult.optInt("defaultNetsiteId"));
		// cmoney is read with optInt, so any fractional part is dropped.
		courier.setcMoney(jsonResult.optInt("cmoney"));
		courier.setVersion(jsonResult.optInt("version"));

		// Unlike regInfo below, netSite and expressCompany are not checked for null, so the
		// response is expected to contain both.
		JSONObject jsonNetSite = jsonResult.optJSONObject("netSite");
		NetSite netSite = new NetSite();
		netSite.setId(jsonNetSite.optLong("id"));
		netSite.setName(jsonNetSite.optString("name"));
		netSite.setCode(jsonNetSite.optString("code"));
		netSite.setAddress(jsonNetSite.optString("address"));

		JSONObject jsonExpressCompany = jsonNetSite
				.optJSONObject("expressCompany");
		ExpressCompany expressCompany = new ExpressCompany();
		expressCompany.setId(jsonExpressCompany.optString("id"));
		expressCompany.setName(jsonExpressCompany.optString("name"));
		expressCompany.setLogUrl(jsonExpressCompany.optString("logUrl"));
		expressCompany.setApplogoUrl(jsonExpressCompany.optString("appLogUrl"));
		netSite.setExpressCompany(expressCompany);
		courier.setNetSite(netSite);

		JSONObject jsonRegInfo = jsonResult.optJSONObject("regInfo");

		// regInfo is optional: when absent, the Courier is kept without one rather than with an
		// empty RegInfo.
		if (jsonRegInfo != null) {
			RegInfo regInfo = new RegInfo();
			regInfo.setId(jsonRegInfo.optLong("id"));
			regInfo.setRegMobile(jsonRegInfo.optString("regMoblie"));
			regInfo.setCheckStatus(jsonRegInfo.optInt("checkStatus"));
			courier.setRegInfo(regInfo);
		}

	}

}
