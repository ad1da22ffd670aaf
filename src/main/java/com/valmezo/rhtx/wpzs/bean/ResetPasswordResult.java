package com.valmezo.rhtx.wpzs.bean;

public class ResetPasswordResult {

	private String returnCode = "";
	private String returnMsg = "";
	private String newPwd = "";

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

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
