// Stand-in for the Baidu map SDK's BMapManager: keeps the key, listener and started state.
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;

public class BMapManager {
	/** Error code the app reads as "no network". */
	static final int ERROR_NETWORK = 2;
	static final int ERROR_KEY = 300;

	private final Context context;
	private MKGeneralListener listener;
	private boolean inited = false;
	private boolean started = false;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.listener = listener;
		inited = key != null && key.length() > 0;
		if (!inited && listener != null) {
			listener.onGetPermissionState(ERROR_KEY);
		}
		return inited;
	}

	public boolean start() {
		if (!inited) {
			return false;
		}
		started = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((cm == null || cm.getActiveNetwork() == null) && listener != null) {
			listener.onGetNetworkState(ERROR_NETWORK);
		}
		return true;
	}

	public void destroy() {
		started = false;
		inited = false;
		listener = null;
	}

	public Context getContext() {
		return context;
	}
}
