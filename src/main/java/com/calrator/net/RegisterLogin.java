/*
 * Posts a code, mobile number and password to Config.SERVER_URL through NetConnection under the
 * "applog"/"israndomnum" pair. A "success" of true calls successCallback without data; false hands
 * the reply's "message" to failCallback. Replies org.json cannot parse and transport failures also
 * call failCallback, with failMessage as it stands. Null callbacks are skipped.
 */
package com.calrator.net;

import com.calrator.app.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的注册一体接口
 * 
 */
public class RegisterLogin {

	private String failMessage;

	public RegisterLogin(String randomNum, String mobile, String password,
			final SuccessCallback successCallback,
			final FailCallback failCallback) {
		new NetConnection(Config.SERVER_URL, HttpMethod.POST,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject status = new JSONObject(result);
							int resultStatus = 0;
							// getBoolean throws JSONException when "success" is missing or not a
							// boolean, so such replies take the catch path.
							if (status.getBoolean("success")) {
								resultStatus = 1;
							} else {
								resultStatus = 0;
							}
							switch (resultStatus) {
							case 1:
								// 成功
								if (successCallback != null) {
									successCallback.onSuccess();
								}
								break;

							default:
								// 失败
								if (failCallback != null) {
									failMessage = status.getString("message");

									failCallback.onFail(failMessage);
								}
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// 解析失败
							if (failCallback != null) {
								failCallback.onFail(failMessage);
							}
						}
					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {
						if (failCallback != null) {
							failCallback.onFail(failMessage);
						}
					}
				}, "applog", "israndomnum", "random", randomNum, "mobile",
				mobile, "password", password);
	}

	public interface SuccessCallback {
		public void onSuccess();
	}

	public interface FailCallback {
		public void onFail(String message);
	}
}
