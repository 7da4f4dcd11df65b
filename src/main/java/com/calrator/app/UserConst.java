package com.calrator.app;

/**
*用户相关的常量
*/
public class UserConst {
	/**快递公司Id*/
	public static final int COURIER_EXPRESS_COMPANY_ID=16;
}
