package com.valmezo.rhtx.wpzs.bean;

public class UploadHttpResult {

	private String returnCode = "";
	private String success = "";
	private String succNum = "";
	private String failNum = "";
	private String oriFilePath = "";
	private String relativePath = "";
	private String errMsg = "";

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public void setSuccNum(String succNum) {
		this.succNum = succNum;
	}

	public void setFailNum(String failNum) {
		this.failNum = failNum;
	}

	public void setOriFilePath(String oriFilePath) {
		this.oriFilePath = oriFilePath;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
