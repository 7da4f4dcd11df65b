/*
 * Hands SuccessFailRequest the callbacks, the KEY_BALANCE_CARD and ACTION_IS_RANDOM pair, the
 * mobile under KEY_PHONE_NUM and the code under KEY_CODE.
 */
package com.calrator.net;

import com.calrator.app.Config;

/**
 * 验证银行卡验证码.
 */
public class GetCodeIsRightForBalance extends SuccessFailRequest {

	public GetCodeIsRightForBalance(String mobile, String code,
			SuccessCallback successCallback, FailCallback failCallback) {
		super(successCallback, failCallback, Config.KEY_BALANCE_CARD,
				Config.ACTION_IS_RANDOM, Config.KEY_PHONE_NUM, mobile, Config.KEY_CODE, code);
	}
}
