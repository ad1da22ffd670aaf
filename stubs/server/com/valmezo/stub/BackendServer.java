// Stands in for the app's back end: an in-process HTTP server on 127.0.0.1:18080 serving the endpoints the app calls.
package com.valmezo.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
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

	/** Every call signal the phone sent (E44 callIn / E45 submitCdr), as "callIn.action?<query>", oldest first. */
	public List<String> callSignals() {
		synchronized (store) {
			return new ArrayList<String>(store.signals);
		}
	}

	/** Every crash report (E11) the app posted, as its decoded form fields. */
	public List<Map<String, String>> crashReports() {
		synchronized (store) {
			return new ArrayList<Map<String, String>>(store.crashLogs);
		}
	}

	/** Forgets every session, as the back end does when sessions time out. */
	public void expireSessions() {
		synchronized (store) {
			store.sessions.clear();
		}
	}

	/** Whether the back end knows this session id. */
	public boolean hasSession(String id) {
		synchronized (store) {
			return store.sessions.containsKey(id);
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
