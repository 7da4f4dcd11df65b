package com.calrator.net;

import com.calrator.app.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证银行卡验证码. Success carries no data.
 */
public class GetCodeIsRightForBalance {

	public GetCodeIsRightForBalance(String mobile, String code,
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
								if (successCallback != null) {
									successCallback.onSuccess();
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
				}, Config.KEY_BALANCE_CARD,
				Config.ACTION_IS_RANDOM, Config.KEY_PHONE_NUM, mobile, Config.KEY_CODE,
				code);
	}

	public interface SuccessCallback {
		public void onSuccess();
	}

	public interface FailCallback {
		public void onFail();
	}
}
