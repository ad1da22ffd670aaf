package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

public class SendSMSResult {

	private String returnCode = "";
	private String returnMsg = "";
	private List<SMSInfoResults> smsResultList = new ArrayList<SMSInfoResults>();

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

	public void setSmsResultList(List<SMSInfoResults> smsResultList) {
		this.smsResultList = smsResultList;
	}
}
