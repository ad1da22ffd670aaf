/*
 * Describes one text message as a record extending the data provider's base record: id, status,
 * priority, send flags, content, send type, timing, order id, recipient details and creation time,
 * plus a list of recipient contacts. getCount reports how many contacts that list holds rather
 * than a stored number. Apart from the list, which starts empty, and isReplaceSms, which starts
 * false, fields start null or zero.
 */
package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信类
 * 
 * 
 */
public class SMSInfo extends BaseRecord {

	private static final long serialVersionUID = -3466757157649779277L;

	/**
	 * 短信ID
	 */
	private String id;
	/**
	 * 短信状态
	 */
	private int smsStatus;

	/**
	 * 优先级
	 */
	private int priority;

	/**
	 * 短信群发标识
	 */
	private int isMultiSend;

	// 短信定时发送的id标识
	private int isIndex;
	/**
	 * 发送类型
	 */
	private String sendType;

	/** 出入队列时间 **/
	private String boundTime;
	/**
	 * 短信内容
	 */
	private String content;

	/**
	 * Kept as text; this class does no parsing, so its format is whatever the producer stores.
	 */
	private String scheduledTime;

	private String orderId;
	/**
	 * 短信接收人ID
	 */
	private String linkManId;
	/**
	 * 短信接收人
	 */
	private String destNumber;
	/**
	 * 短信接收人姓名
	 */
	private String linkmanName;

	/**
	 * 短信创建时间
	 */
	private String createTime;

	private String smsType;

	// 是否定时短信
	private int isScheduledSms;

	/**
	 * Starts as an empty list so getCount returns 0 on a new message; setSmsReceiveLinkman(null)
	 * would make getCount throw NullPointerException.
	 */
	private List<LinkmanListItem> smsReceiveLinkman = new ArrayList<LinkmanListItem>();

	/**
	 * 短信列表矫正时,是替换,还是添加短信
	 */
	private boolean isReplaceSms = false;

	public int getIsMultiSend() {
		return isMultiSend;
	}

	public void setIsMultiSend(int isMultiSend) {
		this.isMultiSend = isMultiSend;
	}

	public int getIsIndex() {
		return isIndex;
	}

	public void setIsIndex(int isIndex) {
		this.isIndex = isIndex;
	}

	public String getLinkmanName() {
		return linkmanName;
	}

	public void setLinkmanName(String linkmanName) {
		this.linkmanName = linkmanName;
	}

	public String getScheduledTime() {
		return scheduledTime;
	}

	public void setScheduledTime(String scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public int getIsScheduledSms() {
		return isScheduledSms;
	}

	public void setIsScheduledSms(int isScheduledSms) {
		this.isScheduledSms = isScheduledSms;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDestNumber() {
		return destNumber;
	}

	public void setDestNumber(String destNumber) {
		this.destNumber = destNumber;
	}

	public String getLinkManId() {
		return linkManId;
	}

	public void setLinkManId(String linkManId) {
		this.linkManId = linkManId;
	}

	public int getSmsStatus() {
		return smsStatus;
	}

	public void setSmsStatus(int smsStatus) {
		this.smsStatus = smsStatus;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getSmsType() {
		return smsType;
	}

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	/**
	 * Counts recipients by the current list size: after adding three LinkmanListItem objects
	 * through getSmsReceiveLinkman().add(...), it returns 3. The value is derived, so there is no
	 * matching setter.
	 */
	public int getCount() {
		return smsReceiveLinkman.size();
	}

	public String getOrderId() {
		return orderId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBoundTime() {
		return boundTime;
	}

	public void setBoundTime(String boundTime) {
		this.boundTime = boundTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Returns the list object itself, so adds and removes through it change this message's
	 * recipients and what getCount reports.
	 */
	public List<LinkmanListItem> getSmsReceiveLinkman() {
		return smsReceiveLinkman;
	}

	public void setSmsReceiveLinkman(List<LinkmanListItem> smsReceiveLinkman) {
		this.smsReceiveLinkman = smsReceiveLinkman;
	}

	public boolean isReplaceSms() {
		return isReplaceSms;
	}

	public void setReplaceSms(boolean isReplaceSms) {
		this.isReplaceSms = isReplaceSms;
	}

}
