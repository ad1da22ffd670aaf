/*
 * Starts HeartbeatService whenever this receiver gets a broadcast, ignoring the incoming intent's
 * action and extras.
 */
package com.valmezo.rhtx.wpzs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valmezo.rhtx.wpzs.services.HeartbeatService;
import com.valmezo.rhtx.wpzs.util.LogUtil;

public class DoHeartBeatReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent received) {
		LogUtil.d("******启动 心跳检测的service********");
		// Explicit intent naming the service class, so no action matching is involved.
		Intent intent = new Intent(context,HeartbeatService.class);
		context.startService(intent);
	
	}
	
}
