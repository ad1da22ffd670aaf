package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求json键值对，valueType：1 普通值，2 json对象，3 json对象数组
 */
public class ZCBNameValuePair {

	private String name;
	private String value;
	private int valueType;
	private List<ZCBNameValuePair> jsonObjectList = new ArrayList<ZCBNameValuePair>();
	private List<List<ZCBNameValuePair>> jsonArrayList = new ArrayList<List<ZCBNameValuePair>>();

	public ZCBNameValuePair(String name, String value, int valueType) {
		this.name = name;
		this.value = value;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getValueType() {
		return valueType;
	}

	public List<ZCBNameValuePair> getJsonObjectList() {
		return jsonObjectList;
	}

	public List<List<ZCBNameValuePair>> getJsonArrayList() {
		return jsonArrayList;
	}
}
