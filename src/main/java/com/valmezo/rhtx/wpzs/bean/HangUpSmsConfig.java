/*
 * Holds the hang-up SMS settings for one seat: phone numbers, enterprise ID, service period,
 * monthly limit, status, the sending policies and a blacklist. The fields are public and are also
 * reachable through getters and setters, which read and write the same fields without copying or
 * checks.
 */
package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 说明：呼叫挂断短信配置实体类
 */

public class HangUpSmsConfig implements Serializable {
	private static final long serialVersionUID = 2503747854894038339L;

	public String tel = "";// 坐席电话

	public String entId = "";

	public String agentTel = "";// 企业电话

	public String beginDate = "";// 服务开始时间

	public String endDate = ""; // 服务结束时间

	/**
	 * Kept as text; nothing in this class parses it.
	 */
	public String monthlyLimit = ""; //每月短信限额

	public String status = "";//1:开启 0:关闭  9:初始化数据

	/**
	 * Starts null while backlist starts as an empty list, so callers must check the policy list
	 * for null before iterating.
	 */
	public List<HangUpSmsPolicy> hangUpSmsPolicyList = null;// 短信发送

	public List<HangUpSMSBlackListInfo> backlist = new ArrayList<HangUpSMSBlackListInfo>();//呼叫挂断零散黑名单

	public String getAgentTel() {
		return agentTel;
	}

	public void setAgentTel(String agentTel) {
		this.agentTel = agentTel;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}


    public String getMonthlyLimit() {
        return monthlyLimit;
    }

    public void setMonthlyLimit(String monthlyLimit) {
        this.monthlyLimit = monthlyLimit;
    }

	public List<HangUpSmsPolicy> getHangUpSmsPolicyList() {
		return hangUpSmsPolicyList;
	}

	public void setHangUpSmsPolicyList(List<HangUpSmsPolicy> hangUpSmsPolicyList) {
		this.hangUpSmsPolicyList = hangUpSmsPolicyList;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	public List<HangUpSMSBlackListInfo> getBacklist() {
		return backlist;
	}

	/**
	 * Stores the given list itself, so later changes made through the caller's reference show up
	 * here.
	 */
	public void setBacklist(List<HangUpSMSBlackListInfo> backlist) {
		this.backlist = backlist;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}
}
