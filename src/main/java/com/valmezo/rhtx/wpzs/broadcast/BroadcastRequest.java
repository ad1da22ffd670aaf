/*
 * Serializable message that one BroadcastService sends to another. It carries a target action, an
 * integer action code and a free-form attribute map. The sending service writes its own action
 * into localAction, so the reply can be routed back.
 */
package com.valmezo.rhtx.wpzs.broadcast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BroadcastRequest implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Attribute values travel inside the serialized request when it is put into a broadcast, so
	 * they need to be Serializable.
	 */
	private Map<String, Object> mapAttrs = new HashMap<String, Object>();
	private int actionCode = -1;
	private String remoteAction = "";
	/**
	 * The constructor leaves this empty; BroadcastService.sendBroadcastRequest fills it in just
	 * before sending.
	 */
	private String localAction = "";
	private Map<String,Object> bundleMap = null;
	public BroadcastRequest(String remoteAction,int actionCode){
		this.actionCode = actionCode;
		this.remoteAction = remoteAction;
	}
	public void setAttribute(String key,Object value){
		mapAttrs.put(key, value);
	}
	public Object getAttribute(String key){
		return mapAttrs.get(key);
	}
	public boolean containsKey(String key){
		return mapAttrs.containsKey(key);
	}
	public int getActionCode() {
		return actionCode;
	}
	public void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}
	public String getRemoteAction() {
		return remoteAction;
	}
	public void setRemoteAction(String remoteAction) {
		this.remoteAction = remoteAction;
	}
	public String getLocalAction() {
		return localAction;
	}
	public void setLocalAction(String localAction) {
		this.localAction = localAction;
	}
	public Map<String, Object> getBundleMap() {
		return bundleMap;
	}
	public void setBundleMap(Map<String, Object> bundleMap) {
		this.bundleMap = bundleMap;
	}
	
	
}
