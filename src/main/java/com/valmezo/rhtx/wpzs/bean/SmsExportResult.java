package com.valmezo.rhtx.wpzs.bean;

public class SmsExportResult {

	private String returnCode = "";
	private String returnMsg = "";
	private String smsExportEnabled = "";
	private String strategy = "";

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getSmsExportEnabled() {
		return smsExportEnabled;
	}

	public void setSmsExportEnabled(String smsExportEnabled) {
		this.smsExportEnabled = smsExportEnabled;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}
}
