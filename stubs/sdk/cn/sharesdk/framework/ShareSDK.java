// Stand-in for ShareSDK's ShareSDK: init state and one Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static boolean inited = false;

	public static synchronized void initSDK(Context context) {
		inited = true;
	}

	public static synchronized void stopSDK(Context context) {
		inited = false;
		platforms.clear();
	}

	public static synchronized boolean isInited() {
		return inited;
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
