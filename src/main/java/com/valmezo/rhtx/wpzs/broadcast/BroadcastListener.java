/*
 * Callbacks BroadcastService invokes for each received request or response, passing the sender's
 * action.
 */
package com.valmezo.rhtx.wpzs.broadcast;

public interface BroadcastListener {
	public void doBroadcastRequest(String fromAction,BroadcastRequest request);
	public void doBroadcastResponse(String fromAction,BroadcastResponse response);
}
