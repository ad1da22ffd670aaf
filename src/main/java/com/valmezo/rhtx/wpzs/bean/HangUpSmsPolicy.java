/*
 * Holds one hang-up SMS sending policy: its time window, type, policy code and message content,
 * plus display texts for the type and policy. clone gives a field-by-field copy, so a policy can
 * be edited without touching the original.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * <p/>
 * 说明：呼叫挂断短信策略实体类
 */

public class HangUpSmsPolicy implements Serializable, Cloneable {
	private static final long serialVersionUID = 2675310083331340418L;
	public String id = "";// 记录id

	public String entId = "";// 企业Id

	public String agentTel = "";// 坐席电话

	public String begin = "";// 开始时间

	public String end = "";// 结束时间

	public String smsType = "";// 短信类型

	public String smsPolicy = "";// 短信策略

	public String content = "";// 短信内容

	/**
	 * Not public, unlike the coded fields above, and set only through its setter; it stays empty
	 * until then.
	 */
	private String smsTypeText = "";// 短信类型

	private String smsPolicyText = "";// 短信策略

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAgentTel() {
		return agentTel;
	}

	public void setAgentTel(String agentTel) {
		this.agentTel = agentTel;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getSmsType() {
		return smsType;
	}

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	public String getSmsPolicy() {
		return smsPolicy;
	}

	public void setSmsPolicy(String smsPolicy) {
		this.smsPolicy = smsPolicy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSmsTypeText() {
		return smsTypeText;
	}

	public void setSmsTypeText(String smsTypeText) {
		this.smsTypeText = smsTypeText;
	}

	public String getSmsPolicyText() {
		return smsPolicyText;
	}

	public void setSmsPolicyText(String smsPolicyText) {
		this.smsPolicyText = smsPolicyText;
	}

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}

	/**
	 * Object.clone copies each field, and all fields are Strings, which are immutable, so the copy
	 * shares no mutable state. Because the class implements Cloneable, super.clone does not throw
	 * here, and the catch path, which would return null, is not reached.
	 */
	@Override
	public HangUpSmsPolicy clone() {
		HangUpSmsPolicy o = null;
		try {
			o = (HangUpSmsPolicy) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

}
