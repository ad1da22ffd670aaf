/*
 * Serializable per-recipient message result: phone number, error code, remote message id, contact
 * id and name, and the text sent to that contact. All strings default to empty; five are public
 * and also have accessors, while linkmanSmsContent is private and reachable only through its
 * getter and setter.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * 描述:短信信息实体
 */
public class SMSInfoResults implements Serializable {

	private static final long serialVersionUID = 2675310083331340418L;
	// 手机号码
	public String cellNo = "";
	// 错误码
	public String remoteCode = "";
	/** 短信ID **/
	public String remoteId = "";
	public String linkmanId = "";
	public String linkmanName = "";
	// 联系人短信内容
	private String linkmanSmsContent = "";

	public String getCellNo() {
		return cellNo;
	}

	public void setCellNo(String cellNo) {
		this.cellNo = cellNo;
	}

	public String getRemoteCode() {
		return remoteCode;
	}

	public void setRemoteCode(String remoteCode) {
		this.remoteCode = remoteCode;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getLinkmanId() {
		return linkmanId;
	}

	public void setLinkmanId(String linkmanId) {
		this.linkmanId = linkmanId;
	}

	public String getLinkmanName() {
		return linkmanName;
	}

	public void setLinkmanName(String linkmanName) {
		this.linkmanName = linkmanName;
	}

	public String getLinkmanSmsContent() {
		return linkmanSmsContent;
	}

	/**
	 * Stores the given text as-is; passing null replaces the empty default.
	 */
	public void setLinkmanSmsContent(String linkmanSmsContent) {
		this.linkmanSmsContent = linkmanSmsContent;
	}

}
