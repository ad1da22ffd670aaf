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
				boolean done = false;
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

	/** Every SMS text the back end has sent to a phone number (verification codes, orders, hang-up SMS). */
	public List<String> smsSentTo(String tel) {
		synchronized (store) {
			List<String> l = store.phoneSms.get(tel);
			return l == null ? Collections.<String>emptyList() : new ArrayList<String>(l);
		}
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
