/*
 * Posts a courier's feedback text and its creation date to FeedBack/addFeedBack.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommitFeedbackDao extends BaseDAO{
	private static final String API_NAME = "FeedBack/addFeedBack";
	public void startRequest(String courierId,String opinion,String createDate){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("courierId", courierId);
		parameters.put("opinion", opinion);
		parameters.put("createDate", createDate);
		this.loadData(API_NAME, parameters);
	}
	
	/**
	 * The reply is not parsed and nothing is kept, so callers get no data back from this DAO.
	 */
	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
	}

}
