/*
 * Stand-in for the courier app's backend server (the real one can't be had): the state it keeps.
 * Everything lives in memory and starts from seed.json (express companies, net sites, the default
 * net site for new registrations, the default problem SMS, the published update, ready couriers).
 * Records are kept as fastjson objects in the shape the app reads, plus a few keys of our own
 * (courierId, netSiteId, cents, receivers).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {

	/** A refused call: the reply gets success false and this message. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message);
		}
	}

	static final String SEED = "standin/server/seed.json";
	static final int FREE_PROBLEM_SMS_PER_DAY = 30;
	static final int MAX_PHOTOS = 3;

	final Map<Long, JSONObject> companies = new LinkedHashMap<>();
	final Map<Long, JSONObject> netSites = new LinkedHashMap<>();
	long defaultNetSiteId;
	String defaultProblemSms;
	/** This server's root URL, which relative logo paths are served under. */
	String root = "";
	JSONObject update;
	final List<JSONObject> couriers = new ArrayList<>();
	final List<JSONObject> orders = new ArrayList<>();
	final List<JSONObject> records = new ArrayList<>();
	final List<JSONObject> feedbacks = new ArrayList<>();
	final List<JSONObject> problems = new ArrayList<>();
	final List<JSONObject> shares = new ArrayList<>();
	/** Every SMS "sent", oldest first. */
	final List<JSONObject> smsLog = new ArrayList<>();
	/** purpose + ":" + mobile -> the last code sent. */
	final Map<String, String> codes = new HashMap<>();
	/** relative image path -> the uploaded bytes. */
	final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new Random();
	private long nextId;

	Store() {
		reset();
	}

	/** Drops all state and loads the seed again. */
	void reset() {
		companies.clear();
		netSites.clear();
		couriers.clear();
		orders.clear();
		records.clear();
		feedbacks.clear();
		problems.clear();
		shares.clear();
		smsLog.clear();
		codes.clear();
		images.clear();
		JSONObject seed = JSON.parseObject(readSeed(), Feature.OrderedField);
		nextId = 100;
		for (Object o : seed.getJSONArray("expressCompanies")) {
			JSONObject c = (JSONObject) o;
			companies.put(c.getLong("id"), c);
		}
		for (Object o : seed.getJSONArray("netSites")) {
			JSONObject s = (JSONObject) o;
			netSites.put(s.getLong("id"), s);
		}
		defaultNetSiteId = seed.getLongValue("defaultNetSiteId");
		defaultProblemSms = seed.getString("defaultProblemSms");
		update = seed.getJSONObject("update");
		for (Object o : seed.getJSONArray("couriers")) {
			JSONObject c = (JSONObject) o;
			c.putIfAbsent("username", c.getString("mobile"));
			couriers.add(c);
			nextId = Math.max(nextId, c.getLongValue("id") + 1);
		}
	}

	private static String readSeed() {
		try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED)) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// run from the project directory without the resource on the class path
			return new String(Files.readAllBytes(Paths.get("stubs/server", SEED)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the seed " + SEED, e);
		}
	}

	long newId() {
		return nextId++;
	}

	// ---------------------------------------------------------------- couriers

	JSONObject courierByMobile(String mobile) {
		for (JSONObject c : couriers) {
			if (c.getString("mobile").equals(mobile)) {
				return c;
			}
		}
		return null;
	}

	/** The courier of an id the app sent, or a Fail with the message the app checks for. */
	JSONObject courier(String courierId) {
		long id = toLong(courierId, -1);
		for (JSONObject c : couriers) {
			if (c.getLongValue("id") == id) {
				return c;
			}
		}
		throw new Fail("没有此快递员");
	}

	JSONObject registered(String mobile) {
		JSONObject c = mobile == null ? null : courierByMobile(mobile);
		if (c == null) {
			throw new Fail("该手机号未注册");
		}
		return c;
	}

	/** A courier as applog/loginCheck and courier/getCourier reply it. */
	JSONObject courierView(JSONObject c) {
		JSONObject v = new JSONObject(new LinkedHashMap<String, Object>());
		for (String k : new String[] { "id", "username", "password", "realname", "gender", "checkStatus",
				"mobile", "locked", "workFlag", "version" }) {
			v.put(k, c.get(k));
		}
		v.put("defaultNetsiteId", defaultNetSiteId);
		v.put("cmoney", balance(c) / 100);
		JSONObject site = netSites.get(c.getLong("netSiteId"));
		JSONObject company = companies.get(site.getLong("expressCompanyId"));
		JSONObject s = pick(site, "id", "name", "code", "address");
		JSONObject ec = pick(company, "id", "name", "logUrl");
		ec.put("logUrl", company.getString("logUrl").isEmpty() ? "" : root + company.getString("logUrl"));
		ec.put("appLogUrl", company.get("applogoUrl"));
		s.put("expressCompany", ec);
		v.put("netSite", s);
		JSONObject reg = c.getJSONObject("regInfo");
		if (reg != null) {
			reg = (JSONObject) reg.clone();
			reg.put("regMoblie", reg.get("regMobile")); // the key as the app spells it
		}
		v.put("regInfo", reg);
		return v;
	}

	JSONObject netSite(long id) {
		JSONObject s = netSites.get(id);
		if (s == null) {
			throw new Fail("没有此网点: " + id);
		}
		return s;
	}

	JSONObject companyOf(JSONObject courier) {
		return companies.get(netSite(courier.getLongValue("netSiteId")).getLong("expressCompanyId"));
	}

	// ---------------------------------------------------------------- SMS and codes

	void sms(String mobile, String purpose, String code, String text) {
		JSONObject m = new JSONObject(new LinkedHashMap<String, Object>());
		m.put("mobile", mobile);
		m.put("purpose", purpose);
		m.put("code", code);
		m.put("text", text);
		m.put("time", System.currentTimeMillis());
		smsLog.add(m);
		System.out.println("[sms] " + mobile + " (" + purpose + ")" + (code == null ? "" : " code " + code) + ": " + text);
	}

	/** Sends a fresh code for one purpose (the controller: applog, updatePassword, bankCard, balanceDeal). */
	void sendCode(String purpose, String mobile, String what) {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new Fail("手机号不正确");
		}
		String code = String.valueOf(100000 + random.nextInt(900000)); // six digits: the app wants at least six
		codes.put(purpose + ":" + mobile, code);
		sms(mobile, purpose, code, "您的" + what + "验证码是" + code + "，请勿告诉他人。");
	}

	/** Checks a code without using it up: some flows check one code twice. */
	void checkCode(String purpose, String mobile, String code) {
		String sent = codes.get(purpose + ":" + mobile);
		if (sent == null || !sent.equals(code)) {
			throw new Fail("验证码错误");
		}
	}

	// ---------------------------------------------------------------- money

	static long cents(String money) {
		try {
			long c = new BigDecimal(money.trim()).movePointRight(2).longValueExact();
			if (c > 0) {
				return c;
			}
		} catch (RuntimeException e) {
			// falls through
		}
		throw new Fail("金额不正确: " + money);
	}

	static String money(long cents) {
		return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "." + String.format("%02d", Math.abs(cents) % 100);
	}

	/** What the courier's records add up to: credits in, withdrawals out unless they failed. */
	long balance(JSONObject courier) {
		long sum = 0;
		for (JSONObject r : records) {
			if (r.getLongValue("courierId") == courier.getLongValue("id")) {
				if (r.getIntValue("processType") == 1) {
					sum += r.getLongValue("cents");
				} else if (r.getIntValue("processStatus") != 1) {
					sum -= r.getLongValue("cents");
				}
			}
		}
		return sum;
	}

	/** Adds a balance record (processType 0 withdrawal, 1 income) and returns it. */
	JSONObject record(JSONObject courier, int type, int status, long cents, String detail, String baseOrderNo) {
		long now = System.currentTimeMillis();
		JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
		long id = newId();
		r.put("id", id);
		r.put("courierId", courier.getLongValue("id"));
		r.put("serialNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
		r.put("processStatus", status);
		r.put("processType", type);
		r.put("cents", cents);
		r.put("dealMoney", money(cents));
		r.put("baseOrderNo", baseOrderNo);
		r.put("detail", detail);
		JSONObject card = courier.getJSONObject("bankCard");
		r.put("bankCard", type == 0 && card != null ? card.getString("bankCard") : null);
		r.put("ownerName", type == 0 && card != null ? card.getString("cardName") : null);
		r.put("checkMobile", type == 0 && card != null ? card.getString("checkMobile") : null);
		r.put("motifyTime", now);
		r.put("createTime", now);
		records.add(r);
		r.put("balance", money(balance(courier)));
		return r;
	}

	// ---------------------------------------------------------------- helpers

	/** The courier's items of a list, newest (highest id) first. */
	static List<JSONObject> newestFirst(List<JSONObject> all, long courierId) {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject o : all) {
			if (o.getLongValue("courierId") == courierId) {
				mine.add(0, o);
			}
		}
		return mine;
	}

	/**
	 * One page of a newest-first list: the pageNum items after the item whose id the app sent as
	 * its cursor (ids only grow, so "after" means a lower id), else page 1, 2 ... by number.
	 */
	static JSONArray page(List<JSONObject> list, Map<String, String> p, String cursorKey) {
		int pageNum = (int) toLong(p.get("pageNum"), 20);
		long cursor = toLong(p.get(cursorKey), 0);
		int start = (int) Math.max(0, (toLong(p.get("page"), 1) - 1) * pageNum);
		if (cursor > 0) {
			start = list.size();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getLongValue("id") < cursor) {
					start = i;
					break;
				}
			}
		}
		JSONArray a = new JSONArray();
		for (int i = start; i < list.size() && a.size() < pageNum; i++) {
			a.add(list.get(i));
		}
		return a;
	}

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
		for (String k : keys) {
			o.put(k, from.get(k));
		}
		return o;
	}

	static long toLong(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static long startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The receivers of a "[a, b]" list as the app sends it (List.toString()). */
	static List<String> receivers(String list) {
		List<String> r = new ArrayList<>();
		if (list != null) {
			for (String s : list.replace("[", "").replace("]", "").split(",")) {
				if (!s.trim().isEmpty() && !s.trim().matches("1\\d{10}")) {
					throw new Fail("手机号不正确: " + s.trim()); // no SMS can go to it
				} else if (!s.trim().isEmpty()) {
					r.add(s.trim());
				}
			}
		}
		return r;
	}
}
