/*
 * Carries the fields of a login response: return code and message, a registration flag, a number,
 * new-version data, a token and a list of entries. String fields default to empty strings, while
 * entList starts null, so callers must check it before iterating if it was never set.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.util.List;

/**
 * 描述:用户登录的返回信息
 * 
 * 
 */
public class LoginAuthResult {
	// 返回码
	private String returnCode = "";
	// 返回信息
	private String returnMsg = "";
	// 是否允许易Touch注册
	private String easyReg = "";
	// UDB号码
	private String udbNumber = "";
	// 新版本号
	private String newVersion = "";

	private String newVersionUrl = "";
	// 用户凭证
	private String tokenId = "";

	/**
	 * Unlike the String fields this is null until setEntList is called; getEntList hands back the
	 * stored list itself, so changes made through it show up in this object.
	 */
	private List<LoginEntInfo> entList = null;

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

	public String getEasyReg() {
		return easyReg;
	}

	public void setEasyReg(String easyReg) {
		this.easyReg = easyReg;
	}

	public String getUdbNumber() {
		return udbNumber;
	}

	public void setUdbNumber(String udbNumber) {
		this.udbNumber = udbNumber;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public List<LoginEntInfo> getEntList() {
		return entList;
	}

	public void setEntList(List<LoginEntInfo> entList) {
		this.entList = entList;
	}

	public String getNewVersionUrl() {
		return newVersionUrl;
	}

	public void setNewVersionUrl(String newVersionUrl) {
		this.newVersionUrl = newVersionUrl;
	}
}
