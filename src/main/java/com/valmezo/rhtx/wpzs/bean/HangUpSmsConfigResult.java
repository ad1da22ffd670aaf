package com.valmezo.rhtx.wpzs.bean;

public class HangUpSmsConfigResult {

	private String returnCode = "";
	private String returnMsg = "";
	private HangUpSmsConfig hangUpSmsInfo;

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

	public HangUpSmsConfig getHangUpSmsInfo() {
		return hangUpSmsInfo;
	}

	public void setHangUpSmsInfo(HangUpSmsConfig hangUpSmsInfo) {
		this.hangUpSmsInfo = hangUpSmsInfo;
	}
}
