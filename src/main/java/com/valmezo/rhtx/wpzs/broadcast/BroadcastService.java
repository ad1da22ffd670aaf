/*
 * Request/response messaging over Android broadcasts within one app. Each instance owns one action
 * string and sends serialized requests or responses as intents addressed by action and limited to
 * this package. Once a listener is added, a receiver filtered on the instance's own action unpacks
 * incoming messages and hands them to the listener. A requester calls sendBroadcastRequest; the
 * other side builds a BroadcastResponse from the request and calls sendBroadcastResponse, which
 * returns the reply to the requester's action. Nothing is received until addBroadcastListener
 * runs, and removeBroadcastListener undoes that registration.
 */
package com.valmezo.rhtx.wpzs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class BroadcastService {
	public static final String KEY_ACTION_TYPE = "KEY_ACTION_TYPE";
	public static final String KEY_BROADCAST_REQUEST = "KEY_BROADCAST_REQUEST",KEY_BROADCAST_RESPONSE = "KEY_BROADCAST_RESPONSE";
	public static final String LOCAL_ACTION = "LOCAL_ACTION",REMOTE_ACTION = "REMOTE_ACTION";
	/**
	 * Type tags stored under KEY_ACTION_TYPE; they tell the receiver which serialized key to read.
	 */
	public static final int ACTION_REQUEST = 1, ACTION_RESPONSE = 2;
	private String localAction;
	private Context context;
	private BroadcastListener broadcastListener;
	public BroadcastService(Context context,String localAction){
		this.context = context;
		this.localAction = localAction;
	}
	
	public void sendBroadcastRequest(BroadcastRequest request){
		// Overwrites any localAction set by the caller, so replies always come back to this
		// instance's action.
		request.setLocalAction(localAction);
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ACTION_TYPE, ACTION_REQUEST);
		bundle.putString(LOCAL_ACTION, request.getLocalAction());
		bundle.putString(REMOTE_ACTION, request.getRemoteAction());
		bundle.putSerializable(KEY_BROADCAST_REQUEST, request);
		Intent intent = new Intent();
		intent.setAction(request.getRemoteAction());
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(this.context.getPackageName());
		intent.putExtras(bundle);
		this.context.sendBroadcast(intent);
	}
	
	public boolean hasListener(){
		return this.broadcastListener!=null;
	}
	
	/**
	 * Sends to response.getRemoteAction(), which the BroadcastResponse constructor set to the
	 * original requester's action. Unlike a request, the response's localAction is not overwritten
	 * here.
	 */
	public void sendBroadcastResponse(BroadcastResponse response){
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ACTION_TYPE, ACTION_RESPONSE);
		bundle.putString(LOCAL_ACTION, response.getLocalAction());
		bundle.putString(REMOTE_ACTION, response.getRemoteAction());
		bundle.putSerializable(KEY_BROADCAST_RESPONSE, response);
		Intent intent = new Intent();
		intent.setAction(response.getRemoteAction());
		intent.setPackage(this.context.getPackageName());
		intent.putExtras(bundle);
		this.context.sendBroadcast(intent);
	}
	public void addBroadcastListener(BroadcastListener broadcastListener){
		this.broadcastListener = broadcastListener;
		// On TIRAMISU and later, the receiver is registered as not exported, so broadcasts from
		// other apps do not reach it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			this.context.registerReceiver(broadcastReceiver, new IntentFilter(this.localAction), Context.RECEIVER_NOT_EXPORTED);
		}else{
			this.context.registerReceiver(broadcastReceiver, new IntentFilter(this.localAction));
		}
	}
	
	public void removeBroadcastListener(){

		// Unregisters only when a listener is set, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		if(this.broadcastListener!=null){
			this.broadcastListener = null;
			this.context.unregisterReceiver(broadcastReceiver);
		}
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String remoteAction = intent.getAction();
			// Ignores intents whose action differs from this instance's own action.
			if(remoteAction.equals(localAction)){
				Bundle bundle = intent.getExtras();
				// getInt returns 0 when the key is missing, which matches neither tag, so such an
				// intent is dropped.
				int type = bundle.getInt(KEY_ACTION_TYPE);
				if(type == ACTION_REQUEST){

					BroadcastRequest request = (BroadcastRequest) bundle.get(KEY_BROADCAST_REQUEST);
					if(broadcastListener!=null){
						// fromAction is the requester's action, which is the one a reply should
						// target.
						broadcastListener.doBroadcastRequest(request.getLocalAction(), request);
					}
				}else if(type == ACTION_RESPONSE){
					BroadcastResponse response = (BroadcastResponse) bundle.get(KEY_BROADCAST_RESPONSE);
					if(broadcastListener!=null){
						// fromAction here is the responder's action, i.e. the action the original
						// request was sent to.
						broadcastListener.doBroadcastResponse(response.getLocalAction(), response);
					}
				}
			}
			
		}
		
	};
}
