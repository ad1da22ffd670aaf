package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

public class CallNetResult {

	private int version;
	private String dataSize = "";
	private List<CallNetInfo> callNetList = new ArrayList<CallNetInfo>();

	public void setVersion(int version) {
		this.version = version;
	}

	public void setDataSize(String dataSize) {
		this.dataSize = dataSize;
	}

	public List<CallNetInfo> getCallNetList() {
		return callNetList;
	}
}
