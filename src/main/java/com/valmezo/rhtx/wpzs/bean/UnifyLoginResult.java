package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

public class UnifyLoginResult {

	private String returnCode = "";
	private String returnMsg = "";
	private List<String> portalList = new ArrayList<String>();

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public List<String> getPortalList() {
		return portalList;
	}

	public void setPortalList(List<String> portalList) {
		this.portalList = portalList;
	}
}
