/*
 * Carries the result of an SMS signature query as five String fields that start as "", using the
 * same names and meanings as the smsSignature-related fields of SdmLoginUser.
 */
package com.valmezo.rhtx.wpzs.bean;

public class SmsSignatureResult {
	//ID:code200:短信签名：returnCode:0：已设置短信签名,1-没有设置签名  code201:sms_sign内容
	private String returnCode = "";
	private String returnMsg = "";
	private String smsSignatureEnabled = "";
	/**
	 * Uses the same record-type codes 0 to 3 as the type field of SdmLoginUser.
	 */
	private String type = "";
	private String smsSignature = "";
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
	public String getSmsSignatureEnabled() {
		return smsSignatureEnabled;
	}
	public void setSmsSignatureEnabled(String smsSignatureEnabled) {
		this.smsSignatureEnabled = smsSignatureEnabled;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSmsSignature() {
		return smsSignature;
	}
	public void setSmsSignature(String smsSignature) {
		this.smsSignature = smsSignature;
	}
	
	
}
