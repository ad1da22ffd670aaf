/*
 * Serializable holder for one entry of a login response: an id plus telephone data kept in three
 * forms, a single string, a list and a map from keys to lists. The three are stored independently;
 * setting one never updates the others.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 描述:用户登录返回的ent信息
 * 
 */
public class LoginEntInfo implements Serializable {

	private static final long serialVersionUID = -2536400733024826408L;
	private String entId = "";
	private String entTelStr = "";
	/**
	 * Both collections start null, unlike entId and entTelStr, which start empty.
	 */
	private List<String> entTelList = null;
	private Map<String, List<String>> entTelMap = null;

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}

	public Map<String, List<String>> getEntTelMap() {
		return entTelMap;
	}

	public void setEntTelMap(Map<String, List<String>> entTelMap) {
		this.entTelMap = entTelMap;
	}

	public List<String> getEntTelList() {
		return entTelList;
	}

	public void setEntTelList(List<String> entTelList) {
		this.entTelList = entTelList;
	}

	public String getEntTelStr() {
		return entTelStr;
	}

	public void setEntTelStr(String entTelStr) {
		this.entTelStr = entTelStr;
	}
}
