package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

public class SjmpResultInfo<T> {

	private String returnCode = "";
	private String returnMsg = "";
	private List<T> data = new ArrayList<T>();

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public List<T> getData() {
		return data;
	}
}
