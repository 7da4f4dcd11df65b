/*
 * Loads the full express-company list from express/listExpressCompany with an empty parameter map
 * and parses each array entry into an ExpressCompany. getAllExpressCompany returns null until the
 * first parse.
 */
package com.calrator.net.dao;

import com.calrator.entity.ExpressCompany;
import com.calrator.net.base.BaseDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllExpressCompanyDAO extends BaseDAO {
	private List<ExpressCompany> expressCompany;
	private static final String SERVERICE_URL = "express/listExpressCompany";

	public List<ExpressCompany> getAllExpressCompany() {
		return expressCompany;
	}

	public void startRequest(){
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		this.loadData(SERVERICE_URL, parameters);
	}
	
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
			expressCompany = new ArrayList<ExpressCompany>();
			// getJSONArray throws when result is absent or not an array, which fails the whole
			// parse rather than leaving an empty list.
			JSONArray companiesJsonArray = result.getJSONArray("result");
			for (int i = 0; i < companiesJsonArray.length(); i++) {
				JSONObject expressCompanyObj = companiesJsonArray.optJSONObject(i);
				// Only name is read with getString, so an entry without a name aborts the parse.
				// Every other field falls back to an opt default instead, for example enabled
				// becomes false and the strings become empty.
				expressCompany
						.add(new ExpressCompany(
								expressCompanyObj.optString("id"),
								expressCompanyObj.getString("name"),
								expressCompanyObj.optString("code"),
								expressCompanyObj.optString("alias"),
								expressCompanyObj.optString("telephone"),
								expressCompanyObj.optString("description"),
								expressCompanyObj.optBoolean("enabled"),
								expressCompanyObj.optString("logUrl"),
								expressCompanyObj.optString("wxUrl"),
								expressCompanyObj.optString("applogoUrl")));
			}
	
	}

}
