/*
 * Holds one blacklisted phone number for hang-up SMS, with a status that tracks its sync with the
 * server. The three constants give the status values.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * <p/>
 * 说明：呼叫挂断短信黑名单实体类
 */

public class HangUpSMSBlackListInfo implements Serializable {
	public static final int BLACK_LIST_STATUS_DEFAULT = -1;//默认状态
	public static final int BLACK_LIST_STATUS_ADD = 0;//新增状态
	public static final int BLACK_LIST_STATUS_DELETE = 1;//删除状态
	private static final long serialVersionUID = 1L;
	private String blackPhone;
	/**
	 * An int field starts at 0, which equals BLACK_LIST_STATUS_ADD, so a new instance reads as
	 * added until setStatus is called.
	 */
	private int status;//记录同步服务器的状态。0：新增 1：删除
	private String linkmanId;

	public String getBlackPhone() {
		return blackPhone;
	}

	public void setBlackPhone(String blackPhone) {
		this.blackPhone = blackPhone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLinkmanId() {
		return linkmanId;
	}

	public void setLinkmanId(String linkmanId) {
		this.linkmanId = linkmanId;
	}

}
