/*
 * Tracks call broadcasts. An outgoing call action records the dialed number and sets isCallGoing.
 * Any other action is read as a phone state change: its incoming number is recorded, and on
 * ringing CallComingService is started with that number. The number and the direction are shared
 * through public static fields.
 */
package com.valmezo.rhtx.wpzs.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * 手机电话状态变动的广播接收器
 */
public class ZCBPhoneStateReceiver extends BroadcastReceiver {

	/**
	 * 是否正在通话
	 */
	public static boolean isCallGoing = false; 
	/**
	 * Overwritten by every broadcast, with null when the intent lacks the extra.
	 */
	public static String comingNumber = "";

	/**
	 * 广播的接收动作
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("WPZS_UI","ZCBPhoneStateReceiver onReceive begin.");
			// Any action other than NEW_OUTGOING_CALL falls into the phone state branch.
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				
				/* outgoing call */
				comingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				isCallGoing = true;
				
				LogUtil.d("WPZS_UI","ZCBPhoneStateReceiver onReceive 呼出事件，呼出号码:"+ comingNumber);
			} else {
				/* coming call */
				String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				
				// Overwritten in the offhook and idle states as well, not only when ringing.
				comingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				
				LogUtil.d("WPZS_UI","ZCBPhoneStateReceiver onReceive 呼入事件，状态：" + stateStr + "|来电号码：" + comingNumber);
				
				if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
					/*
					 * 来电振铃，启动来电弹屏服务 CallComingService
					 */
					
					isCallGoing = false;
					LogUtil.d("WPZS_UI","ZCBPhoneStateReceiver 呼入事件，振铃状态，启动来电弹屏服务");
					// The start time passed is 0.
					startCallService(CallComingService.class, context, 0L);
				} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
					LogUtil.d("WPZS_UI","ZCBPhoneStateReceiver，呼入事件，摘机状态");
				} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
					LogUtil.d("WPZS_UI","ZCBPhoneStateReceiver，呼入事件，挂机状态");
				}
			}
		LogUtil.d("WPZS_UI","ZCBPhoneStateReceiver onReceive end.");
	}
	
	
	/**
	 * 启动通话相关的服务
	 * @param serverClass 要启动的服务类
	 * @param context 
	 * @param startTime 通话开始时间毫秒
	 */
	public void startCallService(Class<?> serverClass, Context context,
			long startTime) {
		// 获取不到电话号码时不启动服务
		if (comingNumber != null && !comingNumber.equals("")) {
			// Reached only for a non-empty number; it is passed under "sim" and the start time
			// under "startTime".
			Intent reqService = new Intent();
			reqService.setClass(context, serverClass);
			reqService.putExtra("sim", comingNumber);
			reqService.putExtra("startTime", startTime);
			context.startService(reqService);
			LogUtil.i("WPZS_UI","comingNumber=" + comingNumber+";class="+serverClass.getName());

		}
	}


}
