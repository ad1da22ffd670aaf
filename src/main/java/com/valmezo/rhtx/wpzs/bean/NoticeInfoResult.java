package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

public class NoticeInfoResult {

	private String returnCode = "";
	private String returnMsg = "";
	private String timeStamp = "";
	private List<NoticeInfo> noticeInfoList = new ArrayList<NoticeInfo>();

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public List<NoticeInfo> getNoticeInfoList() {
		return noticeInfoList;
	}

	public void setNoticeInfoList(List<NoticeInfo> noticeInfoList) {
		this.noticeInfoList = noticeInfoList;
	}
}
