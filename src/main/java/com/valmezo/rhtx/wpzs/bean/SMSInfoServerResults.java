package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

public class SMSInfoServerResults {

	private String returnCode = "";
	private String returnMsg = "";
	private SMSInfoServer indexSms;
	private List<SMSInfoServer> smsInfoList = new ArrayList<SMSInfoServer>();

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public SMSInfoServer getIndexSms() {
		return indexSms;
	}

	public void setIndexSms(SMSInfoServer indexSms) {
		this.indexSms = indexSms;
	}

	public List<SMSInfoServer> getSmsInfoList() {
		return smsInfoList;
	}

	public void setSmsInfoList(List<SMSInfoServer> smsInfoList) {
		this.smsInfoList = smsInfoList;
	}
}
