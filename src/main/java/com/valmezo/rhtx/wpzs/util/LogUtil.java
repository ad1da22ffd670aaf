package com.valmezo.rhtx.wpzs.util;

import android.util.Log;

/**
 * 日志工具类，封装android.util.Log
 */
public class LogUtil {

	public static final String TAG = "WPZS_UI";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(Throwable tr) {
		Log.e(TAG, String.valueOf(tr), tr);
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
