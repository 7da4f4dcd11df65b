/*
 * Builds a NetConnection POST to Config.SERVER_URL with the courier id and refresh time, then maps
 * the JSON reply to one of two callbacks. Success needs a true status and a result object.
 * Anything else, including a network failure or a malformed reply, reaches FailCallback. Either
 * callback may be null.
 */
package com.calrator.net;

import com.calrator.app.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取余额新记录数: the records added after the given refresh time ("yyyy-MM-dd HH:mm:ss";
 * null counts them all). Success passes the server's refresh time and the count as text.
 */
public class GetMyBalanceNewCount {

	public GetMyBalanceNewCount(String courierId, String time,
			final SuccessCallback successCallback,
			final FailCallback failCallback) {
		new NetConnection(Config.SERVER_URL, HttpMethod.POST,
				new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getBoolean(Config.KEY_STATUS)) {
								// 成功
								JSONObject count = json.getJSONObject(Config.KEY_GET_RESULT);
								if (successCallback != null) {
									// optString gives "" for a missing refreshTime, but getInt
									// throws for a missing or non-numeric newCount, which sends
									// the reply to FailCallback; e.g. newCount 3 arrives as "3".
									successCallback.onSuccess(count.optString("refreshTime"),
											String.valueOf(count.getInt("newCount")));
								}
							} else if (failCallback != null) {
								// 失败
								failCallback.onFail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 解析失败
							if (failCallback != null) {
								failCallback.onFail();
							}
						}
					}
				}, new NetConnection.FailCallback() {
					@Override
					public void onFail() {
						if (failCallback != null) {
							failCallback.onFail();
						}
					}
				}, Config.KEY_BALANCE_DEAL, "getNewProcessInfoCount",
				Config.KEY_MY_COURIER_ID, courierId,
				Config.KEY_BALANCE_REFRESH_TIME, time);
	}

	public interface SuccessCallback {
		public void onSuccess(String refreshTime, String newCount);
	}

	public interface FailCallback {
		public void onFail();
	}
}
