/*
 * Holds the result of a local data sync: a version number, a size string and a JSON array of
 * results, with the array created on first read if it is absent.
 */
package com.valmezo.rhtx.wpzs.bean;

import org.json.JSONArray;

/**
 * 打包赠送权益本地数据同步结果信息
 *
 */
public class ZCBSyncResult {
	/**
	 * Starts at -1, so callers can tell a result whose version was never set from one that was.
	 */
	private long version = -1;
	/**
	 * Unlike the version, this has no initializer and reads as null until set.
	 */
	private String dataSize;
	private JSONArray resultJSONArray = null;
	public long getVersion() {
		return version;
	}
	public void setVersion(long version) {
		this.version = version;
	}
	
	/**
	 * Never returns null: the first call with no array creates an empty one and keeps it, and
	 * setting null makes the next call create a new one.
	 */
	public JSONArray getResultJSONArray() {
		if (resultJSONArray == null) {
			resultJSONArray = new JSONArray();
		}
		return resultJSONArray;
	}
	public void setResultJSONArray(JSONArray resultJSONArray) {
		this.resultJSONArray = resultJSONArray;
	}
	public String getDataSize() {
		return dataSize;
	}
	public void setDataSize(String dataSize) {
		this.dataSize = dataSize;
	}
	
}
