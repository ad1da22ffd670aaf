/*
 * Serializable notice record with String fields for id, title, content, url, reminder type, detail
 * display and timing, plus two status flags. The fields are public as well as exposed through
 * accessors, so writes can bypass the setters. Strings default to empty and both flags default to
 * true.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

public class NoticeInfo implements Serializable {

	private static final long serialVersionUID = 2503747854894038339L;
	public String id = "";
	public String title = "";
	public String content = "";
	public String url = "";
	public String reminderType = "";
	public String showDetail = "";
	public String createTime = "";
	public String validateTimeStart = "";
	public String validateTimeEnd = "";
	/**
	 * Starts true, so a freshly built notice counts as new until setNewInfo(false) is called.
	 */
	public boolean isNewInfo = true;
	/**
	 * Also starts true, so a new notice reads as already read until setReadEd(false) is called.
	 */
	public boolean hasRead = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReminderType() {
		return reminderType;
	}

	public void setReminderType(String reminderType) {
		this.reminderType = reminderType;
	}

	public String getShowDetail() {
		return showDetail;
	}

	public void setShowDetail(String showDetail) {
		this.showDetail = showDetail;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getValidateTimeStart() {
		return validateTimeStart;
	}

	public void setValidateTimeStart(String validateTimeStart) {
		this.validateTimeStart = validateTimeStart;
	}

	public String getValidateTimeEnd() {
		return validateTimeEnd;
	}

	public void setValidateTimeEnd(String validateTimeEnd) {
		this.validateTimeEnd = validateTimeEnd;
	}

	public boolean isNewInfo() {
		return isNewInfo;
	}

	public void setNewInfo(boolean isNewInfo) {
		this.isNewInfo = isNewInfo;
	}

	public boolean hasRead() {
		return hasRead;
	}

	/**
	 * Writes hasRead; the argument name differs from the field but the value is stored unchanged.
	 */
	public void setReadEd(boolean isReadEd) {
		this.hasRead = isReadEd;
	}

}
