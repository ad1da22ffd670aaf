package com.valmezo.rhtx.wpzs.bean;

public class CallInfo {

	private String id = "";
	private String callNumber = "";
	private String callDate = "";
	private String callDuration = "";
	private int callType;
	private String callName = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}

	public void setCallDuration(String callDuration) {
		this.callDuration = callDuration;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}
}
