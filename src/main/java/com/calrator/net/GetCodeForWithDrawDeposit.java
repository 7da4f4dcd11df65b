/*
 * Passes SuccessFailRequest both callbacks, the KEY_BALANCE_DEAL and ACTION_GET_CODE pair, and the
 * given mobile under KEY_PHONE_NUM.
 */
package com.calrator.net;

import com.calrator.app.Config;

/**
 * 获取提现验证码, sent to the bank card's mobile.
 */
public class GetCodeForWithDrawDeposit extends SuccessFailRequest {

	public GetCodeForWithDrawDeposit(String mobile,
			SuccessCallback successCallback, FailCallback failCallback) {
		super(successCallback, failCallback, Config.KEY_BALANCE_DEAL,
				Config.ACTION_GET_CODE, Config.KEY_PHONE_NUM, mobile);
	}
}
