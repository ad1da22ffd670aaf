// Stands in for the app's back end: an in-process HTTP server on 127.0.0.1:18080 serving the endpoints the app calls.
package com.valmezo.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
}
