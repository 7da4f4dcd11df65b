/*
 * Stand-in for the courier app's backend server (the real one can't be had): the calls the app
 * makes, "<controller>/<action>" with form parameters, each answered from the Store's state. The
 * returned object becomes "result" of the {"success", "message", "result"} reply; a Store.Fail
 * becomes success false with its message.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppCalls {

	/** A path this class doesn't answer. */
	static final Object UNKNOWN = new Object();

	private final Store s;
	private final Map<String, String> p;

	private AppCalls(Store store, Map<String, String> params) {
		s = store;
		p = params;
	}

	static Object call(Store store, String path, Map<String, String> params, Map<String, byte[]> files) {
		return new AppCalls(store, params).call(path, files);
	}

	/** A parameter, or null when absent or empty. */
	private String opt(String name) {
		String v = p.get(name);
		return v == null || v.trim().isEmpty() ? null : v.trim();
	}

	private String need(String name, String message) {
		String v = opt(name);
		if (v == null) {
			throw new Store.Fail(message);
		}
		return v;
	}

	/** A courier the platform added is not activated until it registers in the app. */
	private static boolean activated(JSONObject c) {
		return c != null && c.getIntValue("checkStatus") != 0;
	}

	private JSONObject courier() {
		return s.courier(p.get("courierId"));
	}

	private Object call(String path, Map<String, byte[]> files) {
		switch (path) {
		// -------------------------------------------------- registration, login, password
		case "applog/sendsms": {
			String mobile = need("mobile", "请输入手机号");
			if (activated(s.courierByMobile(mobile))) {
				throw new Store.Fail("该手机号已注册，请直接登录");
			}
			s.sendCode("applog", mobile, "注册");
			return null;
		}
		case "applog/israndomnum":
			s.checkCode("applog", opt("mobile"), opt("random"));
			return null;
		case "applog/regCourier": {
			String mobile = need("mobile", "请输入手机号");
			JSONObject added = s.courierByMobile(mobile);
			if (activated(added)) {
				throw new Store.Fail("该手机号已注册，请直接登录");
			}
			s.checkCode("applog", mobile, opt("random"));
			JSONObject r = new JSONObject();
			if (added != null) {
				// added by the platform's staff: registering activates it with the new password
				added.put("password", need("password", "请输入密码"));
				added.put("checkStatus", 1);
				r.put("isFromApp", false);
				return r;
			}
			JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
			c.put("id", s.newId());
			c.put("mobile", mobile);
			c.put("username", mobile);
			c.put("password", need("password", "请输入密码"));
			c.put("realname", "");
			c.put("gender", "");
			c.put("checkStatus", 1); // activated at once
			c.put("locked", 0);
			c.put("workFlag", 0);
			c.put("version", 0);
			c.put("netSiteId", s.defaultNetSiteId);
			c.put("regInfo", null); // the account is completed by regInfo/addregInfo
			c.put("bankCard", null);
			s.couriers.add(c);
			r.put("isFromApp", true);
			return r;
		}
		case "applog/loginCheck": {
			JSONObject c = s.courierByMobile(opt("mobile"));
			if (c == null || !c.getString("password").equals(p.get("password"))) {
				throw new Store.Fail("手机号或密码错误");
			}
			return s.courierView(c);
		}
		case "applog/isregister":
			return s.courierView(s.registered(opt("mobile")));
		case "courier/getCourier":
			return s.courierView(courier());
		case "courier/updateWorkFalg": {
			JSONObject c = courier();
			c.put("workFlag", (int) Store.toLong(p.get("workFlag"), 0));
			return null;
		}
		case "regInfo/addregInfo": {
			JSONObject c = s.registered(opt("regMobile"));
			JSONObject reg = new JSONObject(new LinkedHashMap<String, Object>());
			reg.put("id", s.newId());
			reg.put("realName", need("realName", "请输入您的姓名"));
			reg.put("regMobile", c.getString("mobile"));
			reg.put("expressCompanyName", need("expressCompanyName", "请选择快递公司"));
			reg.put("netSiteName", need("netSiteName", "请输入网点名称"));
			reg.put("netSiteAddress", need("netSiteAddress", "请输入网点地址"));
			reg.put("netSiteMobile", need("netSiteMobile", "请输入网点电话"));
			reg.put("checkStatus", 2); // under review
			reg.put("createTime", System.currentTimeMillis());
			c.put("regInfo", reg);
			return null;
		}
		case "regInfo/getRegInfo": {
			JSONObject reg = s.registered(opt("regMobile")).getJSONObject("regInfo");
			if (reg == null) {
				throw new Store.Fail("没有注册信息");
			}
			return reg;
		}
		case "updatePassword/sendsms":
			s.registered(opt("mobile"));
			s.sendCode("updatePassword", opt("mobile"), "找回密码");
			return null;
		case "updatePassword/israndomnum":
			s.checkCode("updatePassword", opt("mobile"), opt("random"));
			return null;
		case "updatePassword/updatePasswordByMobile":
			s.registered(opt("mobile")).put("password", need("password", "请输入新密码"));
			return null;

		// -------------------------------------------------- orders
		case "express/listExpressCompany":
			return new ArrayList<>(s.companies.values());
		case "order/listOrders": {
			JSONObject c = courier();
			boolean done = Store.toLong(p.get("orderStatus"), 1) == 2;
			List<JSONObject> list = Store.newestFirst(s.orders, c.getLongValue("id"));
			list.removeIf(o -> isDone(o) != done);
			JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
			r.put("newOrderCount", newOrderCount(c));
			r.put("orders", Store.page(list, p, "orderId"));
			return r;
		}
		case "order/getNewOrdersCount":
			return newOrderCount(courier());
		case "order/getOrdersCount": {
			boolean done = Store.toLong(p.get("orderStatus"), 1) == 2;
			int n = 0;
			for (JSONObject o : Store.newestFirst(s.orders, courier().getLongValue("id"))) {
				n += isDone(o) == done ? 1 : 0;
			}
			JSONObject r = new JSONObject();
			r.put("OrderCount", n);
			return r;
		}
		case "order/updateReadFlag":
			order().put("readFlag", 1);
			return null;
		case "order/updateOrder": {
			JSONObject o = order();
			JSONObject company = s.companies.get(Store.toLong(p.get("logisticsCompanyId"), -1));
			if (company == null) {
				throw new Store.Fail("请选择快递公司");
			}
			o.put("logisticsCompany", Store.pick(company, "id", "name"));
			o.put("expressOrderNo", need("expressOrderNo", "快递单号不能为空"));
			o.put("orderStatus", "PICKED_INPUT");
			return null;
		}
		case "order/updateOrderPrice":
			order().put("orderPrice", Store.cents(need("orderPrice", "请输入金额")) / 100.0);
			return null;
		case "upload/uploadPicture": {
			String orderNo = opt("orderno");
			JSONObject o = null;
			for (JSONObject each : s.orders) {
				o = each.getString("orderNo").equals(orderNo) ? each : o;
			}
			if (o == null) {
				throw new Store.Fail("没有此订单: " + orderNo);
			}
			byte[] bytes = files.get("imgFile");
			if (bytes == null || bytes.length == 0) {
				throw new Store.Fail("没有图片");
			}
			String urls = o.getString("photoUrl");
			int count = urls.isEmpty() ? 0 : urls.split(",").length;
			if (count >= Store.MAX_PHOTOS) {
				throw new Store.Fail("outofthree");
			}
			String image = "order/" + orderNo + "_" + (count + 1) + "_" + System.currentTimeMillis() + ".jpg";
			s.images.put(image, bytes);
			o.put("photoUrl", urls.isEmpty() ? image : urls + "," + image);
			return image;
		}

		// -------------------------------------------------- balance and bank card
		case "balanceDeal/getCourierCmoney":
			return s.balance(courier()) / 100.0;
		case "balanceDeal/listProcessInfos":
			return Store.page(Store.newestFirst(s.records, courier().getLongValue("id")), p, "processInfoId");
		case "balanceDeal/getNewProcessInfoCount": {
			JSONObject c = courier();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long since = 0;
			String time = opt("balanceRefreshTime");
			if (time != null && !"null".equals(time)) {
				try {
					since = f.parse(time).getTime();
				} catch (ParseException e) {
					throw new Store.Fail("时间格式不正确: " + time);
				}
			}
			int n = 0;
			for (JSONObject r : Store.newestFirst(s.records, c.getLongValue("id"))) {
				n += r.getLongValue("createTime") > since ? 1 : 0;
			}
			JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
			r.put("refreshTime", f.format(new Date()));
			r.put("newCount", n);
			return r;
		}
		case "balanceDeal/sendsms":
			s.sendCode("balanceDeal", opt("mobile"), "提现");
			return null;
		case "balanceDeal/turnOutCourierCmoney": {
			JSONObject c = courier();
			JSONObject card = c.getJSONObject("bankCard");
			if (card == null) {
				throw new Store.Fail("请先绑定银行卡");
			}
			s.checkCode("balanceDeal", card.getString("checkMobile"), opt("random"));
			long cents = Store.cents(need("turnOutMoney", "请输入提现金额"));
			if (cents > s.balance(c)) {
				throw new Store.Fail("余额不足");
			}
			JSONObject r = s.record(c, 0, 0, cents, "提现到" + card.getString("bankName"), null);
			return r.getString("dealMoney");
		}
		case "bankCard/getBankCardInfo": {
			JSONObject card = courier().getJSONObject("bankCard");
			if (card == null) {
				throw new Store.Fail("没有绑定银行卡");
			}
			return card;
		}
		case "bankCard/sendsms":
			s.sendCode("bankCard", opt("mobile"), "绑定银行卡");
			return null;
		case "bankCard/israndomnum":
			s.checkCode("bankCard", opt("mobile"), opt("random"));
			return null;
		case "bankCard/addBankCard":
		case "bankCard/updateBankCard": {
			JSONObject c = courier();
			boolean add = path.equals("bankCard/addBankCard");
			if (add && c.getJSONObject("bankCard") != null) {
				throw new Store.Fail("已绑定银行卡");
			}
			if (!add && c.getJSONObject("bankCard") == null) {
				throw new Store.Fail("没有绑定银行卡");
			}
			String mobile = need("checkMobile", "请输入手机号");
			s.checkCode("bankCard", mobile, opt("random"));
			JSONObject card = new JSONObject(new LinkedHashMap<String, Object>());
			card.put("cardName", need("cardName", "请输入持卡人姓名"));
			card.put("bankCard", need("bankCard", "请输入银行卡号"));
			card.put("bankName", need("bankName", "请输入开户银行"));
			card.put("checkMobile", mobile);
			c.put("bankCard", card);
			return null;
		}

		// -------------------------------------------------- feedback, problem SMS, share
		case "FeedBack/addFeedBack": {
			JSONObject c = courier();
			if (c.getIntValue("locked") == 1) {
				throw new Store.Fail("该用户没有该权限，请与管理员联系");
			}
			JSONObject f = new JSONObject(new LinkedHashMap<String, Object>());
			f.put("id", s.newId());
			f.put("courierId", c.getLongValue("id"));
			f.put("opinion", need("opinion", "反馈信息不能为空"));
			f.put("createDate", System.currentTimeMillis()); // server time, not the text sent
			s.feedbacks.add(f);
			return null;
		}
		case "FeedBack/listFeedBacks": {
			long id = courier().getLongValue("id");
			JSONArray a = new JSONArray();
			for (JSONObject f : s.feedbacks) {
				if (f.getLongValue("courierId") == id) {
					a.add(f); // oldest first, as a conversation
				}
			}
			return a;
		}
		case "problemExpress/getproblemExpressCount":
			return problemSmsToday(courier());
		case "problemExpress/getSMS":
			courier();
			return s.defaultProblemSms;
		case "problemExpress/listProblems": {
			List<JSONObject> mine = Store.newestFirst(s.problems, courier().getLongValue("id"));
			if (mine.isEmpty()) {
				throw new Store.Fail("暂无短信记录"); // none at all; an empty later page is no failure
			}
			return Store.page(mine, p, "problemId");
		}
		case "problemExpress/sendProblemSMS": {
			JSONObject c = courier();
			List<String> to = Store.receivers(p.get("mobile"));
			String sms = need("sms", "短信内容不能为空");
			if (to.isEmpty()) {
				throw new Store.Fail("请输入接收人手机号");
			}
			int used = problemSmsToday(c);
			if (used + to.size() > Store.FREE_PROBLEM_SMS_PER_DAY) {
				throw new Store.Fail("今日免费短信还剩" + Math.max(0, Store.FREE_PROBLEM_SMS_PER_DAY - used) + "条，请减少接收人");
			}
			for (String m : to) {
				s.sms(m, "problemExpress", null, sms);
			}
			JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
			r.put("id", s.newId());
			r.put("courierId", c.getLongValue("id"));
			r.put("expressOrderNo", "");
			r.put("problemReason", "");
			r.put("sendTelephone", p.get("mobile").trim());
			r.put("smsContent", sms);
			r.put("problemStatus", "0");
			r.put("createTime", System.currentTimeMillis());
			r.put("receivers", to.size());
			s.problems.add(r);
			return null;
		}
		case "shareRecord/shareRecordSMS": {
			List<String> to = Store.receivers(p.get("receiverTel"));
			String text = need("smsComment", "短信内容不能为空");
			if (to.isEmpty()) {
				throw new Store.Fail("请输入接收人手机号");
			}
			for (String m : to) {
				s.sms(m, "shareRecord", null, text);
			}
			JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
			r.put("id", s.newId());
			r.put("sendTel", opt("sendTel"));
			r.put("receiverTel", p.get("receiverTel").trim());
			r.put("smsComment", text);
			r.put("createTime", System.currentTimeMillis());
			s.shares.add(r);
			return null;
		}
		default:
			return UNKNOWN;
		}
	}

	private JSONObject order() {
		long id = Store.toLong(p.get("orderId"), -1);
		for (JSONObject o : s.orders) {
			if (o.getLongValue("id") == id) {
				return o;
			}
		}
		throw new Store.Fail("没有此订单: " + p.get("orderId"));
	}

	static boolean isDone(JSONObject order) {
		return "PICKED_INPUT".equals(order.getString("orderStatus"));
	}

	/** Unread pending orders. */
	private int newOrderCount(JSONObject courier) {
		int n = 0;
		for (JSONObject o : Store.newestFirst(s.orders, courier.getLongValue("id"))) {
			n += !isDone(o) && o.getIntValue("readFlag") == 0 ? 1 : 0;
		}
		return n;
	}

	/** Problem SMS the courier sent today, one per receiver. */
	private int problemSmsToday(JSONObject courier) {
		int n = 0;
		for (JSONObject r : Store.newestFirst(s.problems, courier.getLongValue("id"))) {
			n += r.getLongValue("createTime") >= Store.startOfToday() ? r.getIntValue("receivers") : 0;
		}
		return n;
	}
}
