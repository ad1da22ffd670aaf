package com.valmezo.rhtx.wpzs.bean;

public class HangUpSmsPolicyResult {

	private String returnCode = "";
	private String returnMsg = "";

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
}
