/*
 * Serializable reply to a BroadcastRequest. It is built from the request, so its actions point
 * back at the requester and its action code echoes the request's. It adds a return code, a message
 * and its own attribute map.
 */
package com.valmezo.rhtx.wpzs.broadcast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BroadcastResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	private String remoteAction = "";
	private String localAction = "";
	private int returnCode = -1;
	private String returnMessage = "";
	private int actionCode = -1;
	private Map<String,Object> mapAttrs = new HashMap<String, Object>();
	/**
	 * Swaps the request's actions. The request's target becomes localAction, and the requester's
	 * action becomes remoteAction, which BroadcastService uses as the intent action. Example: a
	 * request from "A" to "B" yields localAction "B" and remoteAction "A", so the reply is
	 * delivered to A. The request must be non-null.
	 */
	public BroadcastResponse(BroadcastRequest request,int returnCode,String returnMessage){
		this.localAction = request.getRemoteAction();
		this.remoteAction = request.getLocalAction();
		this.actionCode = request.getActionCode();
		this.returnCode = returnCode;
		this.returnMessage = returnMessage;
	}
	public void setAttribute(String key,Object value){
		mapAttrs.put(key, value);
	}
	public Object getAttribute(String key){
		return mapAttrs.get(key);
	}
	public String getRemoteAction() {
		return remoteAction;
	}
	public void setRemoteAction(String remoteAction) {
		this.remoteAction = remoteAction;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public String getReturnMessage() {
		return returnMessage;
	}
	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}
	public int getActionCode() {
		return actionCode;
	}
	public void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}
	public String getLocalAction() {
		return localAction;
	}
	public void setLocalAction(String localAction) {
		this.localAction = localAction;
	}
	public boolean containsKey(String key){
		return mapAttrs.containsKey(key);
	}
}
