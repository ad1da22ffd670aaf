package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

public class SMSInfoServer implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String orderId = "";
	private String receivers = "";
	private String receiversNo = "";
	private String destNo = "";
	private String content = "";
	private String createTime = "";
	private String smsNum = "";
	private String lastSms = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getReceivers() {
		return receivers;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}

	public String getReceiversNo() {
		return receiversNo;
	}

	public void setReceiversNo(String receiversNo) {
		this.receiversNo = receiversNo;
	}

	public String getDestNo() {
		return destNo;
	}

	public void setDestNo(String destNo) {
		this.destNo = destNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSmsNum() {
		return smsNum;
	}

	public void setSmsNum(String smsNum) {
		this.smsNum = smsNum;
	}

	public String getLastSms() {
		return lastSms;
	}

	public void setLastSms(String lastSms) {
		this.lastSms = lastSms;
	}
}
