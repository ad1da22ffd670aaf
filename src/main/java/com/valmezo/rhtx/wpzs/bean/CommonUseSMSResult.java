package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

public class CommonUseSMSResult {

	private String returnCode = "";
	private String returnMsg = "";
	private List<CommonUseSMSInfo> commonUserSmsList = new ArrayList<CommonUseSMSInfo>();

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public List<CommonUseSMSInfo> getCommonUserSmsList() {
		return commonUserSmsList;
	}

	public void setCommonUserSmsList(List<CommonUseSMSInfo> commonUserSmsList) {
		this.commonUserSmsList = commonUserSmsList;
	}
}
