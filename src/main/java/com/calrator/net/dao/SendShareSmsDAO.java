/*
 * Sends a share text message request: sender number, receiver number and message text go to
 * shareRecord/shareRecordSMS, and the response is not read.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendShareSmsDAO extends BaseDAO {
	private static final String API_NAME = "shareRecord/shareRecordSMS"; 
	
	/**
	 * 开始请求数据
	 * 
	 * @param sendTel  注册的手机号码
	 * @param receiverTel 接受者手机
	 * @param smsComment 短信内容
	 */
	public void startRequest(String sendTel, String receiverTel, String smsComment) {

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("sendTel", sendTel);
		parameters.put("receiverTel", receiverTel);
		// The message text is sent under smsComment, unlike the sms key used by
		// ProblenResaonSendSmsDAO.
		parameters.put("smsComment", smsComment);

		this.loadData(API_NAME, parameters);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {

	}

}
