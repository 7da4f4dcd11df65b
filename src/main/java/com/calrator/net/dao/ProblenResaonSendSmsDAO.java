/*
 * Posts a courier id, recipient mobile number and message text to problemExpress/sendProblemSMS;
 * nothing in the response is read or kept.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProblenResaonSendSmsDAO extends BaseDAO {
	
	public static final String API_NAME = "problemExpress/sendProblemSMS";
	
	/**
	 * 问件原因发送短信
	 * @param courerId 快递员ID
	 * @param mobile 发送短信的手机号码
	 * @param smsContent 发送短信的内容
	 */
	public void startRequest(String courerId, String mobile, String smsContent) {
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("courierId", courerId);
		parameters.put("mobile", mobile);
		// The message text travels under the key sms, not smsContent.
		parameters.put("sms", smsContent);
		
		this.loadData(API_NAME, parameters);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {

	}

}
