// Stands in for the app's back end: the enterprises, accounts, sessions and all other state the stub server keeps.
package com.valmezo.stub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
	static final String BASE = "http://127.0.0.1:18080/";
	static final String SDM = BASE + "sdm/";
	static final String NODE = BASE + "node/";
	static final long SESSION_IDLE_MS = 30 * 60 * 1000L;

	static final class Ent {
		String id, name, shortName, openDate, endDate, adId, areaCode, promoteTab, address, lng, lat;
		List<String> numbers;
		boolean smsexport, migrate;
		long migrateStart;
		final Map<String, Object> profile = new LinkedHashMap<String, Object>();
		final Map<String, Object> signature = new LinkedHashMap<String, Object>();
		String exportEnabled = "false", exportStrategy = "confirm";
		/** SMS left in the package's free quota; -1 means no limit. */
		int smsQuota = -1;
		long version;
		final Map<String, LinkedHashMap<String, Map<String, Object>>> tables = new HashMap<String, LinkedHashMap<String, Map<String, Object>>>();
		final List<Map<String, Object>> commonSms = new ArrayList<Map<String, Object>>();
		final Map<String, Hangup> hangups = new LinkedHashMap<String, Hangup>();
		final Set<String> blacklist = new LinkedHashSet<String>();
		final List<Map<String, Object>> boundlog = new ArrayList<Map<String, Object>>();
		final List<Order> orders = new ArrayList<Order>();
		final List<Map<String, Object>> promotions = new ArrayList<Map<String, Object>>();
		/** Optional services the config turns on ("unipay", "netfax"); "processing": the order is still being processed. */
		final Set<String> features = new LinkedHashSet<String>();

		LinkedHashMap<String, Map<String, Object>> table(String name) {
			LinkedHashMap<String, Map<String, Object>> t = tables.get(name);
			if (t == null) {
				t = new LinkedHashMap<String, Map<String, Object>>();
				tables.put(name, t);
			}
			return t;
		}
	}

	static final class User {
		String tel, pwd, name, role;
		boolean defaultPwd;
		List<String> entIds;
	}

	static final class Session {
		String id, tel, entId;
		long seen;
	}

	/** One SMS order: its index row and one detail row per recipient in t_smsoutbox. */
	static final class Order {
		String id, indexId, scheduled;
		boolean phone, taken;
		final List<String> rowIds = new ArrayList<String>();
	}

	/** Hang-up SMS settings of one agent tel. */
	static final class Hangup {
		String status = "disabled", beginDate = "", endDate = "", monthlyLimit = "-1", month = "";
		int sentInMonth;
		final List<Map<String, Object>> strategies = new ArrayList<Map<String, Object>>();
		/** customer number -> {yyyyMMddHHmmss, content} of each hang-up SMS sent to it */
		final Map<String, List<String[]>> history = new HashMap<String, List<String[]>>();
	}

	final Map<String, Ent> ents = new LinkedHashMap<String, Ent>();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Map<String, Object>> templates = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> bulletins = new ArrayList<Map<String, Object>>();
	String appVersion = "";
	/** tokenId -> {tel, entId chosen at enterprise login} */
	final Map<String, String[]> tokens = new HashMap<String, String[]>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	/** tel -> verification code last sent to it */
	final Map<String, String> codes = new HashMap<String, String>();
	/** tel -> every SMS text the back end sent to that phone */
	final Map<String, List<String>> phoneSms = new HashMap<String, List<String>>();
	final Map<String, String> shortUrls = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<Map<String, String>> crashLogs = new ArrayList<Map<String, String>>();
	/** Every call signal (callIn / submitCdr) as "callIn.action?<query>". */
	final List<String> signals = new ArrayList<String>();
	private final String idBase = Long.toString(System.currentTimeMillis(), 36);
	private int seq;

	Store() throws IOException {
		InputStream in = Store.class.getResourceAsStream("data.txt");
		if (in == null) {
			in = new FileInputStream("stubs/server/com/valmezo/stub/data.txt");
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String created = now("yyyy-MM-dd HH:mm:ss");
		for (String line; (line = r.readLine()) != null;) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if ("appVersion".equals(f[0])) {
				appVersion = f[1];
			} else if ("ent".equals(f[0])) {
				Ent e = new Ent();
				e.id = f[1];
				e.name = f[2];
				e.shortName = f[3];
				e.openDate = f[4];
				e.endDate = f[5];
				e.adId = f[6];
				e.areaCode = f[7];
				e.numbers = Arrays.asList(f[8].split(","));
				e.smsexport = Boolean.parseBoolean(f[9]);
				e.promoteTab = f[10];
				e.migrate = Boolean.parseBoolean(f[11]);
				e.address = f[12];
				e.lng = f[13];
				e.lat = f[14];
				addEnt(e);
			} else if ("user".equals(f[0])) {
				User u = new User();
				u.tel = f[1];
				u.pwd = f[2];
				u.defaultPwd = Boolean.parseBoolean(f[3]);
				u.name = f[4];
				u.role = f[5];
				u.entIds = new ArrayList<String>(Arrays.asList(f[6].split(",")));
				users.put(u.tel, u);
			} else if ("tmpl".equals(f[0])) {
				templates.add(Json.map("id", f[1], "createTime", created, "content", f[4], "sysTags", f[3],
						"customTags", "", "categoryName", f[2], "sequence", String.valueOf(templates.size() + 1),
						"modifyTime", created));
			} else if ("bulletin".equals(f[0])) {
				bulletins.add(Json.map("id", f[1], "title", f[2], "content", f[3],
						"url", BASE + "wap/notice.html?id=" + f[1], "reminderType", "1", "showDetail", "1",
						"createTime", created, "validateTimeStart", f[4], "validateTimeEnd", f[5]));
			}
		}
		r.close();
	}

	void addEnt(Ent e) {
		e.profile.putAll(Json.map("logo", "", "name", e.name, "short_name", e.shortName, "desc", "", "address", e.address,
				"latitude", e.lat, "longitude", e.lng, "address_icon", "", "tel", e.numbers.get(0),
				"baikuHomeUrl", BASE + "baiku/company.action?reqcode=linkhomepage&userid=bk" + e.id,
				"baikuId", "bk" + e.id, "baikuPwd", "", "businessHours", "08:00-22:00", "theme", "", "tradeID", "101",
				"webSite", "", "checkStatus", "1"));
		e.signature.putAll(Json.map("smsSignatureEnabled", "true", "type", "shortName", "smsSignature_bz", e.shortName,
				"forced", "false", "forcedMsg", "", "smsSignatureStatus", "0", "smsSignatureStatusMsg", ""));
		e.commonSms.add(Json.map("id", "cs" + e.id + "1", "content", "", "type", "0", "modified", false));
		e.commonSms.add(Json.map("id", "cs" + e.id + "2", "content", "", "type", "1", "modified", false));
		e.commonSms.add(Json.map("id", "cs" + e.id + "3", "content", "您好，欢迎光临" + e.shortName + "！", "type", "2",
				"modified", false));
		e.commonSms.add(Json.map("id", "cs" + e.id + "4", "content", "本店营业时间08:00-22:00，欢迎来电咨询。", "type", "2",
				"modified", false));
		ents.put(e.id, e);
	}

	String nextId(String prefix) {
		return prefix + idBase + (++seq);
	}

	static String now(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}

	static String format(long ms, String fmt) {
		return new SimpleDateFormat(fmt).format(new Date(ms));
	}

	/** The session a request names, or null when it is unknown or has been idle too long. */
	Session session(Call c) {
		Session s = sessions.get(c.sessionId);
		if (s == null || System.currentTimeMillis() - s.seen > SESSION_IDLE_MS) {
			return null;
		}
		s.seen = System.currentTimeMillis();
		return s;
	}

	Session newSession(String tel, String entId) {
		Session s = new Session();
		s.id = nextId("S").toUpperCase();
		s.tel = tel;
		s.entId = entId;
		s.seen = System.currentTimeMillis();
		sessions.put(s.id, s);
		return s;
	}

	/** "80" when the service period has ended, "90" when it has not begun, else null. */
	static String servicePeriod(Ent e) {
		String today = now("yyyy-MM-dd");
		if (today.compareTo(e.endDate) > 0) {
			return "80";
		}
		return today.compareTo(e.openDate) < 0 ? "90" : null;
	}

	Ent entOfNumber(String number) {
		for (Ent e : ents.values()) {
			if (e.numbers.contains(number)) {
				return e;
			}
		}
		return null;
	}

	/** Stores a row under a new version, moving it to the end so rows stay in version order. */
	void upsert(Ent e, String table, Map<String, Object> row, long version) {
		row.put("version", String.valueOf(version));
		LinkedHashMap<String, Map<String, Object>> t = e.table(table);
		t.remove(String.valueOf(row.get("id")));
		t.put(String.valueOf(row.get("id")), row);
	}

	/** The contact (t_linkman row) that owns a phone number, from the enterprise's synced rows. */
	Map<String, Object> contact(Ent e, String phone) {
		for (Map<String, Object> p : e.table("t_phone").values()) {
			if (phone.equals(p.get("phone_number")) && "0".equals(p.get("is_deleted"))) {
				Map<String, Object> l = e.table("t_linkman").get(String.valueOf(p.get("linkman_id")));
				if (l != null && "0".equals(l.get("is_deleted"))) {
					return l;
				}
			}
		}
		return null;
	}

	/** Adds a contact (t_linkman row) with one mobile number (t_phone row) under a new version. */
	void addContact(Ent e, String name, String phone) {
		long v = ++e.version;
		String now = now("yyyyMMddHHmmss");
		Map<String, Object> l = Json.map("id", nextId("L"), "name", name, "gender", "0", "pym", "", "full_pym", "",
				"creator_id", "", "creator_agent_tel", e.numbers.get(0), "create_time", now, "modify_time", now, "is_deleted", "0");
		for (String k : "alias,birthday,id_number,points,note,company,department,job_title,home_address,company_address,email,qq,msn,fax,reserve1,reserve2,reserve3,reserve4,reserve5".split(",")) {
			l.put(k, "");
		}
		upsert(e, "t_linkman", l, v);
		upsert(e, "t_phone", Json.map("id", nextId("P"), "phone_number", phone, "linkman_id", l.get("id"), "area_code", "",
				"network", "", "phone_type", "0", "is_deleted", "0"), v);
	}

	/** Fills the placeholders the app lets a user put into SMS content. */
	String fill(Ent e, String content, String phone, long when) {
		Map<String, Object> l = contact(e, phone);
		String name = l == null ? "" : String.valueOf(l.get("name"));
		String gender = l == null ? "" : "2".equals(l.get("gender")) ? "先生" : "1".equals(l.get("gender")) ? "女士" : "";
		return content.replace("[$目标号码$]", phone).replace("$目标号码$", phone).replace("$客户姓名$", name)
				.replace("$客户性别$", gender).replace("$性别$", gender)
				.replace("$发送日期$", format(when, "yyyy-MM-dd")).replace("$电话挂断时间$", format(when, "HH:mm"));
	}

	void deliver(String tel, String text) {
		List<String> l = phoneSms.get(tel);
		if (l == null) {
			l = new ArrayList<String>();
			phoneSms.put(tel, l);
		}
		l.add(text);
	}

	/**
	 * Creates an SMS order as t_smsoutbox rows (one index row, one row per recipient) under a new
	 * version. Immediate orders not left to the phone are delivered at once; scheduled ones wait
	 * (status 1) until they fall due; phone orders wait for the phone's report.
	 */
	Order createOrder(Ent e, Session s, String appType, List<String> numbers, String content, String scheduled, boolean phone) {
		long v = ++e.version;
		long nowMs = System.currentTimeMillis();
		String now = format(nowMs, "yyyyMMddHHmmss");
		Order o = new Order();
		o.id = nextId("O");
		o.scheduled = scheduled;
		o.phone = phone;
		String status = scheduled != null || phone ? "1" : "2";
		List<String> names = new ArrayList<String>();
		for (String n : numbers) {
			Map<String, Object> l = contact(e, n);
			String text = fill(e, content, n, scheduled == null ? nowMs : parse14(scheduled));
			Map<String, Object> row = outboxRow(e, s, o, false, numbers.size(), l, n, text, appType, status, now);
			names.add(l == null ? n : String.valueOf(l.get("name")));
			o.rowIds.add(String.valueOf(row.get("id")));
			upsert(e, "t_smsoutbox", row, v);
			if ("2".equals(status)) {
				deliver(n, text);
			}
		}
		Map<String, Object> index = outboxRow(e, s, o, true, numbers.size(), numbers.size() == 1 ? contact(e, numbers.get(0)) : null,
				join(numbers), content, appType, status, now);
		index.put("linkman_name", join(names));
		o.indexId = String.valueOf(index.get("id"));
		upsert(e, "t_smsoutbox", index, v);
		e.orders.add(o);
		return o;
	}

	private Map<String, Object> outboxRow(Ent e, Session s, Order o, boolean index, int count, Map<String, Object> l,
			String dest, String text, String appType, String status, String now) {
		String id = nextId("M");
		return Json.map("id", id, "is_index", index, "is_multi_send", count > 1, "is_scheduled_sms", o.scheduled != null,
				"dest_number_count", String.valueOf(count), "order_id", o.id,
				"linkman_id", l == null ? "" : String.valueOf(l.get("id")),
				"linkman_name", l == null ? "" : String.valueOf(l.get("name")), "dest_number", dest,
				"sender", s == null ? e.numbers.get(0) : s.tel, "display_number", e.numbers.get(0), "content", text,
				"submit_time", now, "scheduled_time", o.scheduled == null ? "" : o.scheduled,
				"send_time", "2".equals(status) ? now : "", "app_type", appType, "sms_status", status,
				"report_time", "2".equals(status) ? now : "", "report_code", "2".equals(status) ? "0" : "",
				"report_status", "2".equals(status) ? "0" : "", "msg_id", id, "server_id", id, "visible", "1",
				"priority", "0", "area_code", e.areaCode, "network", "", "content_md5", md5(text),
				"creator_id", s == null ? "" : "u" + s.tel, "creator_agent_tel", s == null ? e.numbers.get(0) : s.tel,
				"create_time", now, "modify_time", now, "is_deleted", "0", "version", "");
	}

	/** Sets fields on the given outbox rows under one new version. */
	void updateRows(Ent e, List<String> ids, Object... kv) {
		long v = ++e.version;
		String now = now("yyyyMMddHHmmss");
		for (String id : ids) {
			Map<String, Object> row = e.table("t_smsoutbox").get(id);
			if (row != null) {
				row.putAll(Json.map(kv));
				row.put("modify_time", now);
				upsert(e, "t_smsoutbox", row, v);
			}
		}
	}

	/** Sends the scheduled orders that have fallen due. */
	void sendDue(Ent e) {
		String now = now("yyyyMMddHHmmss");
		for (Order o : e.orders) {
			Map<String, Object> index = e.table("t_smsoutbox").get(o.indexId);
			if (o.scheduled == null || o.phone || o.scheduled.compareTo(now) > 0 || index == null
					|| !"1".equals(index.get("sms_status")) || !"0".equals(index.get("is_deleted"))) {
				continue;
			}
			for (String id : o.rowIds) {
				Map<String, Object> row = e.table("t_smsoutbox").get(id);
				deliver(String.valueOf(row.get("dest_number")), String.valueOf(row.get("content")));
			}
			List<String> all = new ArrayList<String>(o.rowIds);
			all.add(o.indexId);
			updateRows(e, all, "sms_status", "2", "send_time", now, "report_time", now, "report_code", "0", "report_status", "0");
		}
	}

	static long parse14(String s) {
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(s).getTime();
		} catch (Exception ex) {
			return System.currentTimeMillis();
		}
	}

	static String join(List<String> l) {
		return String.join(",", l);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception ex) {
			return "";
		}
	}
}
