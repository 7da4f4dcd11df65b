/*
 * Stand-in for the courier app's backend server (the real one can't be had): what the platform's
 * staff would do, as plain calls under /staff/ (GET or POST, query or form parameters), answered in
 * the same {"success", "message", "result"} envelope. They let runs and tests drive and read the
 * state: add a courier account, assign orders, review registrations, credit balances, lock
 * couriers, publish an update,
 * read the SMS a phone got.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class StaffCalls {

	/** Order fields a staff call may set, with their defaults. */
	private static final String[][] ORDER_TEXTS = {
			{ "senderName", "李先生" }, { "senderTelephone", "13900000001" },
			{ "fromProvinceName", "" }, { "fromCityName", "" }, { "fromDistrictName", "" }, { "fromAddress", "人民路1号" },
			{ "toProvinceName", "" }, { "toCityName", "" }, { "toDistrictName", "" }, { "toAddress", "解放路2号" },
			{ "receiverName", "王女士" }, { "receiverTelephone", "13900000002" },
			{ "content", "无" }, { "source", "app" }, { "wxOpenId", "" }, { "baseOrderNo", "" }, { "giftorderCode", "" } };
	private static final String[] ORDER_INTS = { "fromCityId", "fromDistrictId", "toProvinceId", "toCityId",
			"toDistrictId", "orderStatusToCourier", "oneHour" };

	static Object call(Store s, String action, Map<String, String> p) {
		switch (action) {
		case "assignOrder": {
			JSONObject c = courier(s, p);
			JSONObject site = s.netSite(c.getLongValue("netSiteId"));
			JSONObject company = s.companyOf(c);
			long id = s.newId();
			JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
			o.put("id", id);
			o.put("orderNo", "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
			o.put("courierId", c.getLongValue("id"));
			for (String[] f : ORDER_TEXTS) {
				o.put(f[0], p.containsKey(f[0]) ? p.get(f[0]) : f[1]);
			}
			for (String f : ORDER_INTS) {
				o.put(f, (int) Store.toLong(p.get(f), 0));
			}
			o.put("xdDate", System.currentTimeMillis());
			o.put("orderStatus", "ACCEPTED");
			o.put("readFlag", 0);
			o.put("netsiteId", site.getLongValue("id"));
			o.put("netsiteName", site.getString("name"));
			o.put("expressCompanyName", company.getString("name"));
			o.put("expressCompany", Store.pick(company, "id", "name"));
			o.put("logisticsCompany", null); // set when the courier enters the waybill number
			o.put("expressOrderNo", "");
			o.put("addressLat", number(p, "addressLat"));
			o.put("addressLng", number(p, "addressLng"));
			o.put("photoUrl", "");
			o.put("giftMoney", p.containsKey("giftMoney") ? Double.parseDouble(p.get("giftMoney")) : 0.0);
			o.put("orderPrice", p.containsKey("orderPrice") ? Double.parseDouble(p.get("orderPrice")) : 0.0);
			JSONObject companyUser = null;
			if (p.containsKey("companyCode")) {
				companyUser = new JSONObject(new LinkedHashMap<String, Object>());
				companyUser.put("companyCode", p.get("companyCode"));
				companyUser.put("companyName", p.getOrDefault("companyName", ""));
			}
			o.put("companyUser", companyUser);
			s.orders.add(o);
			return o;
		}
		case "reviewRegistration": {
			JSONObject c = courier(s, p);
			JSONObject reg = c.getJSONObject("regInfo");
			if (reg == null) {
				throw new Store.Fail("该快递员没有提交注册信息");
			}
			int status = (int) Store.toLong(p.get("checkStatus"), -1);
			if (status != 0 && status != 1) {
				throw new Store.Fail("checkStatus: 1 通过, 0 不通过");
			}
			reg.put("checkStatus", status);
			if (status == 1) {
				c.put("realname", reg.getString("realName"));
				if (p.containsKey("netSiteId")) {
					c.put("netSiteId", s.netSite(Store.toLong(p.get("netSiteId"), -1)).getLongValue("id"));
				}
			}
			return view(s, c);
		}
		case "addCourier": {
			String mobile = p.get("mobile");
			if (mobile == null || s.courierByMobile(mobile) != null) {
				throw new Store.Fail("mobile 为空或已有此快递员");
			}
			JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
			c.put("id", s.newId());
			c.put("mobile", mobile);
			c.put("username", mobile);
			c.put("password", p.getOrDefault("password", "123456"));
			c.put("realname", p.getOrDefault("realname", ""));
			c.put("gender", "");
			c.put("checkStatus", 0); // not activated until the courier registers in the app
			c.put("locked", 0);
			c.put("workFlag", 0);
			c.put("version", 0);
			c.put("netSiteId", s.netSite(Store.toLong(p.get("netSiteId"), 2)).getLongValue("id"));
			c.put("regInfo", null);
			c.put("bankCard", null);
			s.couriers.add(c);
			return view(s, c);
		}
		case "credit": {
			JSONObject c = courier(s, p);
			long cents = Store.cents(p.getOrDefault("money", ""));
			return s.record(c, 1, 2, cents, p.getOrDefault("detail", "收入"), p.get("baseOrderNo"));
		}
		case "lock": {
			JSONObject c = courier(s, p);
			c.put("locked", Store.toLong(p.get("locked"), 1) == 0 ? 0 : 1);
			return view(s, c);
		}
		case "publishUpdate": {
			long code = Store.toLong(p.get("versionCode"), -1);
			if (code < 1) {
				throw new Store.Fail("versionCode 不正确");
			}
			JSONObject u = new JSONObject(new LinkedHashMap<String, Object>());
			u.put("versionCode", code);
			u.put("versionName", p.getOrDefault("versionName", "1." + code));
			u.put("displayMessage", p.getOrDefault("displayMessage", "修复了一些问题"));
			u.put("apkName", p.getOrDefault("apkName", "courier_" + code + ".apk"));
			u.put("updateTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			s.update = u;
			return u;
		}
		case "sms": {
			String mobile = p.get("mobile");
			JSONArray inbox = new JSONArray();
			for (JSONObject m : s.smsLog) {
				if (mobile == null || m.getString("mobile").equals(mobile)) {
					inbox.add(0, m);
				}
			}
			return inbox;
		}
		case "courier":
			return view(s, courier(s, p));
		case "orders":
			return Store.newestFirst(s.orders, courier(s, p).getLongValue("id"));
		case "reset":
			s.reset();
			return null;
		default:
			return AppCalls.UNKNOWN;
		}
	}

	private static JSONObject courier(Store s, Map<String, String> p) {
		JSONObject c = s.courierByMobile(p.get("mobile"));
		if (c == null) {
			throw new Store.Fail("没有此快递员: " + p.get("mobile"));
		}
		return c;
	}

	/** The stored courier with its net site, company and balance, for runs and tests to read. */
	private static JSONObject view(Store s, JSONObject c) {
		JSONObject v = (JSONObject) c.clone();
		v.put("netSite", s.netSite(c.getLongValue("netSiteId")));
		v.put("expressCompany", s.companyOf(c));
		v.put("balance", Store.money(s.balance(c)));
		return v;
	}

	/** A coordinate as the app parses it: a number as text, or null for none. */
	private static String number(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) {
			return null;
		}
		return String.valueOf(Double.parseDouble(v.trim()));
	}
}
