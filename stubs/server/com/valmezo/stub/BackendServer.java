// Stands in for the app's back end: an in-process HTTP server on 127.0.0.1:18080 serving the endpoints the app calls.
package com.valmezo.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
	public static final int PORT = 18080;

	/** One area of endpoints; handle answers the call and returns true when the path is its own. */
	interface Area {
		boolean handle(Call c) throws Exception;
	}

	private static BackendServer running;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Area[] areas;
	private final Set<String> failing = ConcurrentHashMap.newKeySet();

	private BackendServer() throws IOException {
		store = new Store();
		areas = new Area[] { new LoginArea(store), new SyncArea(store), new SmsArea(store), new HangupArea(store),
				new ShopArea(store) };
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", ex -> {
			Call c = new Call(ex);
			try {
				boolean done = failing.contains(c.path);
				if (done) {
					c.send(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
				}
				synchronized (store) {
					for (int i = 0; i < areas.length && !done; i++) {
						done = areas[i].handle(c);
					}
				}
				if (!done) {
					c.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				e.printStackTrace();
				c.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		http.start();
	}

	/** Starts the server, or returns the one already running in this JVM. */
	public static synchronized BackendServer start() {
		if (running == null) {
			try {
				running = new BackendServer();
			} catch (IOException e) {
				throw new IllegalStateException("stub back end could not start on 127.0.0.1:" + PORT, e);
			}
		}
		return running;
	}

	public synchronized void stop() {
		http.stop(0);
		pool.shutdownNow();
		synchronized (BackendServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** Every call signal the phone sent (callIn / submitCdr), as "callIn.action?<query>", oldest first. */
	public List<String> callSignals() {
		synchronized (store) {
			return new ArrayList<String>(store.signals);
		}
	}

	/** Every crash report the app posted, as its decoded form fields. */
	public List<Map<String, String>> crashReports() {
		synchronized (store) {
			return new ArrayList<Map<String, String>>(store.crashLogs);
		}
	}

	/** Stores a data row of an enterprise's table under a new version, as another phone's sync upload would. */
	public void putRow(String entId, String table, Map<String, Object> row) {
		synchronized (store) {
			Store.Ent e = store.ents.get(entId);
			store.upsert(e, table, new LinkedHashMap<String, Object>(row), ++e.version);
		}
	}

	/** A synced data row of an enterprise's table, or null. */
	public Map<String, Object> row(String entId, String table, String id) {
		synchronized (store) {
			return store.ents.get(entId).table(table).get(id);
		}
	}

	/**
	 * Adds a contact with one mobile number to an enterprise's synced rows, as another phone of the
	 * enterprise would have uploaded it (every column the app reads; birthday yyyyMMddHHmmss or "").
	 * Returns its id.
	 */
	public String putContact(String entId, String name, String pym, String fullPym, String mobile, String birthday) {
		synchronized (store) {
			Store.Ent e = store.ents.get(entId);
			String id = store.nextId("C");
			Map<String, Object> man = new LinkedHashMap<String, Object>();
			for (String col : ("alias,id_number,points,note,company,department,job_title,home_address,company_address,"
					+ "email,qq,msn,fax,reserve1,reserve2,reserve3,reserve4,reserve5,creator_id,creator_agent_tel").split(",")) {
				man.put(col, "");
			}
			man.putAll(Json.map("id", id, "name", name, "gender", "0", "birthday", birthday, "pym", pym, "full_pym", fullPym,
					"create_time", Store.now("yyyyMMddHHmmss"), "modify_time", Store.now("yyyyMMddHHmmss"), "is_deleted", "0"));
			store.upsert(e, "t_linkman", man, ++e.version);
			store.upsert(e, "t_phone", Json.map("id", store.nextId("P"), "phone_number", mobile, "linkman_id", id,
					"area_code", "", "network", "", "phone_type", "0", "is_deleted", "0"), ++e.version);
			return id;
		}
	}

	/** Adds a group holding the given contacts to an enterprise's synced rows. Returns its id. */
	public String putGroup(String entId, String name, String... memberIds) {
		synchronized (store) {
			Store.Ent e = store.ents.get(entId);
			String id = store.nextId("G");
			store.upsert(e, "t_label", Json.map("id", id, "name", name, "creator_id", "", "creator_agent_tel", "",
					"create_time", Store.now("yyyyMMddHHmmss"), "modify_time", Store.now("yyyyMMddHHmmss"), "is_deleted", "0"),
					++e.version);
			for (String m : memberIds) {
				store.upsert(e, "t_label_relation", Json.map("id", store.nextId("R"), "label_id", id, "linkman_id", m,
						"is_deleted", "0"), ++e.version);
			}
			return id;
		}
	}

	/** Records an SMS the enterprise sent to a number from another phone: an order in its t_smsoutbox rows. */
	public void putSms(String entId, String number, String text) {
		synchronized (store) {
			store.createOrder(store.ents.get(entId), null, "0", Collections.singletonList(number), text, null, false);
		}
	}

	/** The rows an enterprise's synced table holds (uploads included). */
	public List<Map<String, Object>> rows(String entId, String table) {
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : store.ents.get(entId).table(table).values()) {
				out.add(new LinkedHashMap<String, Object>(r));
			}
			return out;
		}
	}

	/** Every SMS text the back end has sent to a phone number (verification codes, orders, hang-up SMS). */
	public List<String> smsSentTo(String tel) {
		synchronized (store) {
			List<String> l = store.phoneSms.get(tel);
			return l == null ? Collections.<String>emptyList() : new ArrayList<String>(l);
		}
	}

	/** Lets every session time out, as it does after SESSION_IDLE_MS without a request. */
	public void expireSessions() {
		synchronized (store) {
			for (Store.Session s : store.sessions.values()) {
				s.seen = 0;
			}
		}
	}

	/** Stores rows as another phone of the enterprise uploads them: all under one new version. */
	public void upload(String entId, String table, List<Map<String, Object>> rows) {
		synchronized (store) {
			Store.Ent e = store.ents.get(entId);
			long v = ++e.version;
			for (Map<String, Object> row : rows) {
				store.upsert(e, table, new LinkedHashMap<String, Object>(row), v);
			}
		}
	}

	/** Whether a session with this id is open and not timed out. */
	public boolean hasSession(String id) {
		synchronized (store) {
			Store.Session s = store.sessions.get(id);
			return s != null && System.currentTimeMillis() - s.seen <= Store.SESSION_IDLE_MS;
		}
	}

	/** An agent tel's hang-up SMS settings (status, dates, monthly limit, strategies) and its enterprise's exception list, as JSON. */
	public String hangupSms(String entId, String agentTel) {
		synchronized (store) {
			Store.Ent e = store.ents.get(entId);
			Store.Hangup h = e.hangups.containsKey(agentTel) ? e.hangups.get(agentTel) : new Store.Hangup();
			return Json.write(Json.map("status", h.status, "beginDate", h.beginDate, "endDate", h.endDate,
					"monthlyLimit", h.monthlyLimit, "strategies", h.strategies, "blacklist", e.blacklist));
		}
	}

	/** Replaces an agent tel's strategies, as the back end's own console would: a JSON array of strategy objects with string values. */
	@SuppressWarnings("unchecked")
	public void setHangupStrategies(String entId, String agentTel, String json) {
		synchronized (store) {
			List<Map<String, Object>> l = store.ents.get(entId).hangups.computeIfAbsent(agentTel, k -> new Store.Hangup()).strategies;
			l.clear();
			l.addAll((List<Map<String, Object>>) Json.parse(json));
		}
	}

	/** The company profile the back end keeps for an enterprise; changes are seen by the app. */
	public Map<String, Object> profile(String entId) {
		synchronized (store) {
			return store.ents.get(entId).profile;
		}
	}

	/** The e-promotions an enterprise has published, oldest first. */
	public List<Map<String, Object>> promotions(String entId) {
		synchronized (store) {
			return new ArrayList<Map<String, Object>>(store.ents.get(entId).promotions);
		}
	}

	/** Publishes an e-promotion for an enterprise as the app's publish does; returns its short link. */
	public String publishPromotion(String entId, String title, String content, String begin, String end) {
		synchronized (store) {
			return ShopArea.publish(store.ents.get(entId), title, content, begin, end, "");
		}
	}

	/** Sets the promotion kind the back end configures for an enterprise (newEwap type: ewap, sjmp or none). */
	public void setPromoteTab(String entId, String type) {
		synchronized (store) {
			store.ents.get(entId).promoteTab = type;
		}
	}

	/** Turns on an optional service for an enterprise ("unipay" or "netfax", sent with the server config) or marks
	 * its order as still being processed ("processing", order status 2 at login). */
	public void enableFeature(String entId, String feature) {
		synchronized (store) {
			store.ents.get(entId).features.add(feature);
		}
	}

	/** The app version the back end offers for download (server config meVersion). */
	public void offerAppVersion(String version) {
		synchronized (store) {
			store.appVersion = version;
		}
	}

	/** An uploaded file by its path relative to the node ("upload/..."), or null. */
	public byte[] file(String path) {
		synchronized (store) {
			return store.files.get(path);
		}
	}

	/** Offers this app version (and its package under download/) from the next login on. */
	public void offerVersion(String version) {
		synchronized (store) {
			store.appVersion = version;
		}
	}

	/** Makes every later request to this path (e.g. "/node/SyncDataNew.do") fail with HTTP 500. */
	public void fail(String path) {
		failing.add(path);
	}
	/** Places an SMS order as the web portal or a hang-up would (appType 0 normal, 5 hang-up; scheduled yyyyMMddHHmmss or null). */
	public String placeSms(String entId, String appType, String content, String scheduled, boolean byPhone, String... numbers) {
		synchronized (store) {
			return store.createOrder(store.ents.get(entId), null, appType, Arrays.asList(numbers), content, scheduled, byPhone).id;
		}
	}

	/** The index row (one per order) of each SMS order of an enterprise, oldest first. */
	public List<Map<String, Object>> smsOrders(String entId) {
		synchronized (store) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Order o : store.ents.get(entId).orders) {
				l.add(new LinkedHashMap<String, Object>(store.ents.get(entId).table("t_smsoutbox").get(o.indexId)));
			}
			return l;
		}
	}

	/** An enterprise's SMS signature settings (smsSignatureEnabled, type, smsSignature_bz, forced, forcedMsg, ...), to read or change. */
	public Map<String, Object> smsSignature(String entId) {
		return store.ents.get(entId).signature;
	}

	/** An enterprise's phone-as-SMS-channel setting: {enabled, strategy}. */
	public String[] smsChannel(String entId) {
		synchronized (store) {
			Store.Ent e = store.ents.get(entId);
			return new String[] { e.exportEnabled, e.exportStrategy };
		}
	}

	/** Adds a contact with one mobile number to an enterprise's synced contacts. */
	public void addContact(String entId, String name, String phone) {
		synchronized (store) {
			store.addContact(store.ents.get(entId), name, phone);
		}
	}

	/** An enterprise's common-use SMS as {id, content, type, modified} maps. */
	public List<Map<String, Object>> commonSms(String entId) {
		synchronized (store) {
			return new ArrayList<Map<String, Object>>(store.ents.get(entId).commonSms);
		}
	}

	/** Sets how many SMS an enterprise's package still sends for free (-1: no limit); beyond it sending answers code 14. */
	public void setSmsQuota(String entId, int left) {
		synchronized (store) {
			store.ents.get(entId).smsQuota = left;
		}
	}

	/** Publishes a new system SMS template (sysTags containing "1" marks it new) under the next sequence. */
	public void addSmsTemplate(String category, String sysTags, String content) {
		synchronized (store) {
			String now = Store.now("yyyy-MM-dd HH:mm:ss");
			store.templates.add(Json.map("id", store.nextId("st"), "createTime", now, "content", content, "sysTags", sysTags,
					"customTags", "", "categoryName", category, "sequence", String.valueOf(store.templates.size() + 1),
					"modifyTime", now));
		}
	}

	/** Sets an enterprise's phone-as-SMS-channel setting as its web portal would ("true"/"false", "auto"/"confirm"). */
	public void setSmsChannel(String entId, String enabled, String strategy) {
		synchronized (store) {
			store.ents.get(entId).exportEnabled = enabled;
			store.ents.get(entId).exportStrategy = strategy;
		}
	}
}
