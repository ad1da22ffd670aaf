package com.valmezo.rhtx.wpzs.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valmezo.rhtx.wpzs.sync.CrashInfoCollectActon;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * Default uncaught-exception handler: reports the crash through CrashInfoCollectActon (waiting at
 * most UPLOAD_WAIT_MS), then hands it to the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final long UPLOAD_WAIT_MS = 5000;

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e("WPZS_UI", "CrashHandler uncaughtException in " + thread.getName(), ex);
		try {
			final Properties info = collectCrashInfo(ex);
			// Uploaded off the crashing thread, since that may be the main thread.
			Thread upload = new Thread(new Runnable() {
				@Override
				public void run() {
					CrashInfoCollectActon.uploadCrashInfo(context, info);
				}
			});
			upload.start();
			upload.join(UPLOAD_WAIT_MS);
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "CrashHandler upload error", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private Properties collectCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();

		Properties info = new Properties();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.setProperty("clientVersion", pi.versionName == null ? "not set" : pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("WPZS_UI", "CrashHandler NameNotFoundException", e);
		}
		info.setProperty("imsiCode", AppPreferencesUtil.getStringByKey("imsiCode", context));
		info.setProperty("entId", AppPreferencesUtil.getStringByKey("entId", context));
		info.setProperty("loginTel", AppPreferencesUtil.getStringByKey("cellNumber", context));
		info.setProperty("exceptionType", "1");
		info.setProperty("exceptionLocalTime", DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd HH:mm:ss"));
		info.setProperty("exceptionInfo", writer.toString());
		return info;
	}
}
