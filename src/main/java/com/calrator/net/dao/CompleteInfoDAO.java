/*
 * Submits a registrant's details to regInfo/addregInfo: registration mobile, real name, express
 * company name, and the network site's name, address and phone.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompleteInfoDAO extends BaseDAO {
	private String apiName = "regInfo/addregInfo";

	public void startRequest(String regMobile, String realName,
			String expressCompanyName, String netSiteName,
			String netSiteAddress, String netSiteMobile) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("regMobile", regMobile);
		params.put("realName", realName);
		params.put("expressCompanyName", expressCompanyName);
		params.put("netSiteName", netSiteName);
		params.put("netSiteAddress", netSiteAddress);
		params.put("netSiteMobile", netSiteMobile);

		this.loadData(apiName, params);
	}

	/**
	 * Nothing is read from the reply, and the DAO keeps no state beyond building the request.
	 */
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
	}
}
