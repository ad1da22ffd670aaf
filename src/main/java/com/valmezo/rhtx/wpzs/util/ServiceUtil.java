package com.valmezo.rhtx.wpzs.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.valmezo.rhtx.wpzs.biz.WpzsApplication;
import com.valmezo.rhtx.wpzs.broadcast.DoHeartBeatReceiver;
import com.valmezo.rhtx.wpzs.services.HeartbeatService;
import com.valmezo.rhtx.wpzs.services.IconService;
import com.valmezo.rhtx.wpzs.services.PhoneDataQueryService;

import java.util.List;

/**
 * 后台服务启停工具类
 */
public class ServiceUtil {

	public static void startIconService(Context context) {
		context.startService(new Intent(context, IconService.class));
	}

	public static void stopIconService(Context context) {
		context.stopService(new Intent(context, IconService.class));
	}

	public static void startPhoneDataQueryService(Context context) {
		context.startService(new Intent(context, PhoneDataQueryService.class));
	}

	/**
	 * 启动心跳服务，并按心跳间隔定时广播DoHeartBeatReceiver再次启动它
	 */
	public static void startHeartbeatService(Context context) {
		LogUtil.d("WPZS_UI", "ServiceUtil startHeartbeatService");
		context.startService(new Intent(context, HeartbeatService.class));
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + HeartbeatService.HEART_BEAT_INTERVAL_TIME,
				HeartbeatService.HEART_BEAT_INTERVAL_TIME, getHeartbeatIntent(context));
	}

	public static void stopHeartbeatService(Context context) {
		LogUtil.d("WPZS_UI", "ServiceUtil stopHeartbeatService");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getHeartbeatIntent(context));
		context.stopService(new Intent(context, HeartbeatService.class));
	}

	/**
	 * 指定名称的进程是否在运行
	 */
	public static boolean isZCBServiceRunning(String processName) {
		Context context = WpzsApplication.getInstance();
		if (context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 退出应用：停止本进程的服务后结束主进程（ZCBService在独立进程中继续运行）
	 */
	public static void exitApp(Context context) {
		LogUtil.d("WPZS_UI", "ServiceUtil exitApp");
		stopIconService(context);
		stopHeartbeatService(context);
		context.stopService(new Intent(context, PhoneDataQueryService.class));
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static PendingIntent getHeartbeatIntent(Context context) {
		Intent intent = new Intent(context, DoHeartBeatReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
