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

	/** Every SMS text the back end has sent to a phone number (verification codes, orders, hang-up SMS). */
	public List<String> smsSentTo(String tel) {
		synchronized (store) {
			List<String> l = store.phoneSms.get(tel);
			return l == null ? Collections.<String>emptyList() : new ArrayList<String>(l);
		}
	}

	/** The company profile the back end keeps for an enterprise (E17/E18); changes are seen by the app. */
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
}
