/*
 * Collects the request keys, action names and result codes used to talk to the server, plus read
 * and write helpers for values kept between launches. Every helper opens the same private
 * SharedPreferences file named by APP_ID, writes through commit, which saves synchronously, and
 * reads back with a null or 0 default when nothing has been stored. Several helpers share keys:
 * both order-id pairs use "orderId", and the courier flag and check status overlap through the
 * fallback on getCachedCourierFlag. Writing through one helper can therefore change what another
 * one reads.
 */
package com.calrator.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrator.net.base.BaseRequest;

public class Config {


	public static final String KEY_PERPAGE = "pageNum";
	public static final String KEY_MYORDER_ID = "orderId";
	public static final String KEY_PAGE = "page";
	public static final String KEY_ACTION = "applog";
	public static final String CHARSET = "utf-8";
	public static final String KEY_USER_NAME = "username";
	public static final String KEY_PHONE_NUM = "mobile";
	public static final String KEY_LOGO_URL = "logUrl";
	public static final String KEY_REAL_NAME = "realname";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_STATUS = "success";
	/**
	 * Same string as KEY_LOCKED, so reading or writing under either name touches the one "locked"
	 * entry.
	 */
	public static final String KEY_TOKEN = "locked";
	public static final String KEY_LOCKED = "locked";

	public static final String KEY_CODE = "random";
	public static final String KEY_PERSONAL_ACTION = "courier";
	public static final String KEY_COURIER_ID = "id";

	public static final int RESULT_STATUS_SUCCESS = 1;
	public static final int RESULT_STATUS_FAIL = 0;

	public static final int RESULT_STATUS_INVALID_TOKEN = 2;
	public static final int RESULT_STATUS_INTERNET_FAIL = 3;

	public static final String ACTION_GET_CODE = "sendsms";
	// 判断用户名是否存在接口
	public static final String ACTION_GET_USER_EXIST = "isregister";
	public static final String ACTION_IS_RANDOM = "israndomnum";
	public static final String ACTION_LOGIN = "getCourier";

	public static final String APP_ID = "com.calrator";

	// 进入注册信息界面接口
	public static final String ACTION_NEW_REGISTER_INFO = "regInfo";

	public static final int KEY_LOGIN_FLAG = 0;

	public static final String APP_RESOURCE_ROOT_PATH = "calrator";
	public static final String APP_CACHE_PATH = "cache";
	public static final String APP_IMAGES_PATH = "images";
	public static final int CACHE_LIMIT = 1024;

	/**
	 * Same value as KEY_PERSONAL_ACTION; likewise KEY_GET_COURIER and KEY_GET_RESULT are both
	 * "result", so either name reaches the same field.
	 */
	public static final String KEY_GET_ORDERS = "courier";
	public static final String KEY_GET_COURIER = "result";
	public static final String KEY_GET_RESULT = "result";
	public static final String KEY_ORDER_ID = "orderId";

	// 获取当前运单json
	public static final String KEY_GET_MY_WAIT_ORDER = "listOrders";
	public static final String KEY_GET_MY_WAIT_ORDER_ADDRESS = "fromAddress";
	public static final String KEY_GET_MY_WAIT_ORDER_SENDER_TELEPHONE = "senderTelephone";
	public static final String KEY_GET_MY_WAIT_ORDER_ORDER_STATUS = "orderStatus";

	// 反馈
	public static final String KEY_FEEDBACK_ACTION = "FeedBack";
	public static final String KEY_FAIL_MESSAGE = "message";

	/**
	 * These keys are not final, so assigning one of them anywhere changes the entry that every
	 * helper using it reads and writes.
	 */
	public static String KEY_REQUEST_REFRESH_TIME = "requestRefreshTime";
	public static String KEY_ORDER_NO = "orderNo";
	public static String KEY_MY_COURIER_ID = "courierId";
	public static String KEY_BALANCE_DEAL = "balanceDeal";// 余额交易
	public static String KEY_BALANCE_CARD = "bankCard";// 银行卡
	public static final String KEY_ORDER_ACTION = "order";
	public static final String KEY_PROBLEM_ACTION = "problemExpress";
	public static final String KEY_PROBLEN_REASON_ID = "problemReasonId";
	public static final String KEY_ORDER_EXPRESS_ORDERNO = "expressOrderNo";
	/**
	 * Holds the value BaseRequest.baseURL had when Config was initialized; a later reassignment of
	 * that field is not seen here.
	 */
	public static final String SERVER_URL = BaseRequest.baseURL;
	//个人中心余额刷新时间
	public static String KEY_BALANCE_REFRESH_TIME="balanceRefreshTime";
	//更新密码
	public static String KEY_UPDATE_PASSWORD="updatePassword";
	/**
	 * Returns null until cachePhoneNum has stored a value.
	 */
	public static String getCachedPhoneNum(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getString(KEY_PHONE_NUM, null);

	}

	public static void cachePhoneNum(Context context, String phoneNum) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putString(KEY_PHONE_NUM, phoneNum);
		e.commit();
	}

	/**
	 * The id stored here is also set as the push alias when the application starts.
	 */
	public static String getCachedCourierId(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getString(KEY_COURIER_ID, null);

	}

	public static void cacheCourierId(Context context, String userId) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putString(KEY_COURIER_ID, userId);
		e.commit();

	}

	/**
	 * Reads the same "orderId" entry as getCachedCourierOrderId, so the two getters always return
	 * the same value.
	 */
	public static String getCachedOrderId(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getString(KEY_ORDER_ID, null);

	}

	public static void cacheOrderId(Context context, String orderId) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putString(KEY_ORDER_ID, orderId);
		e.commit();

	}

	/**
	 * Uses the literal key "0". The check status has its own key, "checkStatus"; until one is
	 * stored, getCachedCourierCheckStatus reads this flag, as it did when both shared "0".
	 */
	public static int getCachedCourierFlag(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getInt("0", 0);

	}

	public static void cacheCourierFlag(Context context, int userFlag) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putInt("0", userFlag);
		e.commit();

	}

	public static int getCachedCourierCheckStatus(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		// Worked case: after only cacheCourierFlag(ctx, 1), this returns 1; once
		// cacheCourierCheckStatus(ctx, 2) has run, it returns 2 whatever the flag holds.
		return pre.getInt("checkStatus", pre.getInt("0", 0));

	}

	public static void cacheCourierCheckStatus(Context context, int checkStatus) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putInt("checkStatus", checkStatus);
		e.commit();

	}

	/**
	 * Shares the "orderId" key with getCachedOrderId and cacheOrderId.
	 */
	public static String getCachedCourierOrderId(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getString(KEY_ORDER_ID, null);

	}

	public static void cacheCourierOrderId(Context context, String orderId) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putString(KEY_ORDER_ID, orderId);
		e.commit();

	}

	/**
	 * Returns 0 when no locked value has been stored.
	 */
	public static int getCachedCourierLocked(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getInt(KEY_LOCKED, 0);

	}

	public static void cacheCourierLocked(Context context, int locked) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putInt(KEY_LOCKED, locked);
		e.commit();

	}

	public static String getCachedRefreshTime(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getString(KEY_REQUEST_REFRESH_TIME, null);

	}

	public static void cacheRefreshTime(Context context, String requestTime) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		// A null time is stored as a fixed default in the same "yyyy-MM-dd HH:mm:ss" shape, so the
		// getter returns null only before the first call.
		if (requestTime == null) {
			requestTime = "2014-01-01 00:00:00";
		}
		e.putString(KEY_REQUEST_REFRESH_TIME, requestTime);
		e.commit();
	}

	public static String getCachedRefreshBalanceTime(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getString(KEY_BALANCE_REFRESH_TIME, null);
	}

	public static void cacheRefreshBalanceTime(Context context,
			String balancetTime) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		// Same null handling as cacheRefreshTime, applied to the balance refresh entry.
		if (balancetTime == null) {
			balancetTime = "2014-01-01 00:00:00";
		}
		e.putString(KEY_BALANCE_REFRESH_TIME, balancetTime);
		e.commit();

	}

	/**
	 * "orderExpressId" and "orderExpressName" are plain literals rather than Config constants, so
	 * the getter and the setter must use the same strings.
	 */
	public static String getCachedOrderExpressId(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getString("orderExpressId", null);

	}

	public static void cacheOrderExpressId(Context context, String expressId) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putString("orderExpressId", expressId);
		e.commit();

	}

	public static String getCachedOrderExpressName(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		return pre.getString("orderExpressName", null);

	}

	public static void cacheOrderExpressName(Context context, String expressName) {
		SharedPreferences pre = context.getSharedPreferences(APP_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = pre.edit();
		e.putString("orderExpressName", expressName);
		e.commit();
	}
	

}
