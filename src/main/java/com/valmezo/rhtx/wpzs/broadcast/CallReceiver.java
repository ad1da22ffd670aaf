/*
 * Reacts to outgoing-call broadcasts and phone-state changes by setting
 * PhoneDataQueryService.onlyUpdateCalls to true, a flag shared with that service.
 */
package com.valmezo.rhtx.wpzs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.valmezo.rhtx.wpzs.services.PhoneDataQueryService;
import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * @Description 
 *             功能：监听拨电话的动作，有新的电话记录产生 
 */
public class CallReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context,Intent intent){
		LogUtil.d("WPZS_UI","CallReceiver onReceive start");
		try {
			String phoneNumber = "";
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				// For an outgoing call, the dialled number comes from the broadcast's result data.
				phoneNumber = getResultData();
			} else {
				// Any other action is read as a phone-state change. Only the ringing state
				// supplies a number; otherwise phoneNumber stays empty.
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
					phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				}
			}
			// Passes for any non-null number, including the empty string left when the state is
			// not ringing. Only a null from getResultData or from the extra skips the update.
			if(null!=phoneNumber&&phoneNumber.length()>=0){				
				PhoneDataQueryService.onlyUpdateCalls.getAndSet(true);
			}
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "CallReceiver onReceive exception",e);
		}
		LogUtil.d("WPZS_UI","CallReceiver onReceive end");		
	}		
}
