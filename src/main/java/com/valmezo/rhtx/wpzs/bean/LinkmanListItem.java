/*
 * Holds one contact's details for the SMS-sending screen as a serializable bean: identity, name,
 * phone, pinyin forms, per-contact message text, remote result fields and a selection flag. Every
 * String field starts as an empty string rather than null, so reads before any setter return ""
 * unless a caller stores null through a setter. toString builds a compact tagged form from only
 * id, name and phone.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * 描述:发送短信界面联系人信息项
 * 
 */
public class LinkmanListItem implements Serializable {
	/**
	 * Keeping this value fixed lets serialized instances be read back after compatible class
	 * changes; changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 2961723913574026689L;
	private String id = "";
	private String linkmanName = "";
	private String linkmanPhone = "";
	// 联系人性别
	private String linkmanGender = "";
	// 联系人单位
	private String linkmanUnit = "";
	// 联系人日期
	private String linkmanDate = "";
	private String smsRemoteCode = "";
	private String remoteId = "";
	// 联系人姓名拼音
	private String linkmanPY = "";
	// 联系人姓名全拼
	private String linkmanFullPY = "";
	// 联系人短信内容
	private String linkmanSmsContent = "";
	private String smsId = "";

	/**
	 * Defaults to false, so a new item starts unselected; with the isChecked/setChecked pair, bean
	 * introspection sees this as the property "checked".
	 */
	private boolean isChecked;

	public LinkmanListItem() {

	}

	public String getLinkmanName() {
		return linkmanName;
	}

	public void setLinkmanName(String linkmanName) {
		this.linkmanName = linkmanName;
	}

	public String getLinkmanPhone() {
		return linkmanPhone;
	}

	public void setLinkmanPhone(String linkmanPhone) {
		this.linkmanPhone = linkmanPhone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public String getSmsRemoteCode() {
		return smsRemoteCode;
	}

	public void setSmsRemoteCode(String smsRemoteCode) {
		this.smsRemoteCode = smsRemoteCode;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	@Override
	public String toString() {
		// Concatenates the parts with fixed markers, e.g. id "7", name "Li", phone "138" gives
		// ItemClick#7#Li<138>, and the trailing comma means concatenated items form a
		// comma-separated run; a field set to null prints as the text null.
		return "ItemClick#" + id + "#" + linkmanName + "<" + linkmanPhone + ">"
				+ ",";
	}

	public String getLinkmanPY() {
		return linkmanPY;
	}

	public void setLinkmanPY(String linkmanPY) {
		this.linkmanPY = linkmanPY;
	}

	public String getLinkmanFullPY() {
		return linkmanFullPY;
	}

	public void setLinkmanFullPY(String linkmanFullPY) {
		this.linkmanFullPY = linkmanFullPY;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getLinkmanSmsContent() {
		return linkmanSmsContent;
	}

	public void setLinkmanSmsContent(String linkmanSmsContent) {
		this.linkmanSmsContent = linkmanSmsContent;
	}

	public String getLinkmanGender() {
		return linkmanGender;
	}

	public void setLinkmanGender(String linkmanGender) {
		this.linkmanGender = linkmanGender;
	}

	public String getLinkmanUnit() {
		return linkmanUnit;
	}

	public void setLinkmanUnit(String linkmanUnit) {
		this.linkmanUnit = linkmanUnit;
	}

	public String getLinkmanDate() {
		return linkmanDate;
	}

	public void setLinkmanDate(String linkmanDate) {
		this.linkmanDate = linkmanDate;
	}

}
