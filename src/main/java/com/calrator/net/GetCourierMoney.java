/*
 * Sends a courier withdrawal request (courier id, amount, verification code) as a POST to
 * Config.SERVER_URL through NetConnection and reports the outcome through its own two callbacks. A
 * reply whose "success" is true passes its "result" string to successCallback; false passes its
 * "message" to failCallback. Transport failures and replies that org.json cannot read also go to
 * failCallback, carrying the message field as it stands. A null callback is skipped.
 */
package com.calrator.net;

import com.calrator.app.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信使提现
 * 
 */
public class GetCourierMoney {
	public GetCourierMoney(String courier_id, String money, String verifyCode,
			final SuccessCallback successCallback,
			final FailCallback failCallback) {
		new NetConnection(Config.SERVER_URL, HttpMethod.POST,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {

						try {
							JSONObject jsonObj = new JSONObject(result);
							// getBoolean throws JSONException when "success" is missing or not a
							// boolean, which sends the reply to the catch block.
							int status = 1;
							if (jsonObj.getBoolean("success")) {
								status = 1;
							} else
								status = 0;
							switch (status) {
							case 1:
								// 成功
								if (successCallback != null) {
									String turnOurMoney = jsonObj
											.getString("result");
									successCallback.onSuccess(turnOurMoney);
								}
								break;

							default:
								// 失败
								if (failCallback != null) {
									message = jsonObj.getString("message");

									failCallback.onFail(message);
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 解析失败
							if (failCallback != null) {
								failCallback.onFail(message);
							}
						}

					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {
						// The request did not reach the server or got no reply.
						if (failCallback != null) {
							failCallback.onFail(message);
						}
					}
				}, Config.KEY_BALANCE_DEAL, "turnOutCourierCmoney",
				Config.KEY_MY_COURIER_ID, courier_id, "turnOutMoney", money,
				"random", verifyCode);
	}

	private String message;

	public interface SuccessCallback {
		public void onSuccess(String message);
	}

	public interface FailCallback {
		public void onFail(String message);
	}
}
