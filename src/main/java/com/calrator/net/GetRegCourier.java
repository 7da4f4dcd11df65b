/*
 * Registers a courier by posting the code, mobile number and password to Config.SERVER_URL through
 * NetConnection under the "applog"/"regCourier" pair. A "success" of true calls successCallback
 * with no data; false passes the reply's "message" to failCallback. Unparsable replies and
 * transport failures also reach failCallback, carrying failMessage as it stands. Null callbacks
 * are skipped.
 */
package com.calrator.net;

import com.calrator.app.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRegCourier {

	private String failMessage;

	public GetRegCourier(String randomNum, String mobile, String password,
			final SuccessCallback successCallback,
			final FailCallback failCallback) {
		new NetConnection(Config.SERVER_URL, HttpMethod.POST,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							int resultStatus = 0;
							if (json.getBoolean("success")) {
								resultStatus = 1;
							} else {
								resultStatus = 0;
							}

							switch (resultStatus) {
							case 1:
								if (successCallback != null) {
									successCallback.onSuccess();
								}
								break;

							default:
								if (failCallback != null) {
									// If the reply has no "message", getString throws and the
									// catch block reports failMessage instead.
									failMessage = json.getString("message");
									failCallback.onFail(failMessage);
								}
								break;
							}

						} catch (JSONException e) {
							if (failCallback != null) {
								failCallback.onFail(failMessage);
							}
							e.printStackTrace();
						}

					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {
						if (failCallback != null) {
							failCallback.onFail(failMessage);
						}
					}
				}, "applog", "regCourier", "random", randomNum, "mobile",
				mobile, "password", password);
	}

	public interface SuccessCallback {
		public void onSuccess();
	}

	public interface FailCallback {
		public void onFail(String message);
	}
}
