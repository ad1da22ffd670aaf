/*
 * Holds one call record: the other party's name, sex and number, the call's length, type, date and
 * time, and the numbers on both ends. Unlike most fields, callDate and callTime start as "", so
 * those two getters return "" until set while the other strings return null. The isZCBLinkman flag
 * says whether the party is a linked contact, with zcbLinkmanId for that contact's id.
 */
package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

/**
 * Extends BaseRecord, so instances can go wherever a BaseRecord is expected.
 */
public class CallNetInfo extends BaseRecord{
	private static final long serialVersionUID = 1L;
	/**Id**/
	private String id;
	/**通话对象名称**/
	private String callNetName;
	/**通话对象性别**/
	private String callNetSex;
	/**通话对象电话**/
	private String callNetPhone;
	/**通话时长**/
	private String callNetTime;
	/**工作号**/
	private String wpPhone;
	/**
	 * 通话类型
	 */
	private String calNetType;
	/** 是否是至诚保联系人 */
	private boolean isZCBLinkman;
	/** 至诚保联系人Id */
	private String zcbLinkmanId;
	/** 通话的手机号 */
	private String callMasterPhone;
	/** 被通话的电话号 */
	private String callGuestPhone;
	/** 至诚保用户手机号码 */
	private String zcbMobileNumber;
	/** WP拨号的触发的本机的手机号码  **/
	private String wpCallPhone;
	/** 通话日期 */
	private String callDate = "";
	/** 通话时间 */
	private String callTime = "";
	


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCallNetName() {
		return callNetName;
	}
	public void setCallNetName(String callNetName) {
		this.callNetName = callNetName;
	}
	public String getCallNetSex() {
		return callNetSex;
	}
	public void setCallNetSex(String callNetSex) {
		this.callNetSex = callNetSex;
	}
	public String getCallNetTime() {
		return callNetTime;
	}
	public void setCallNetTime(String callNetTime) {
		this.callNetTime = callNetTime;
	}
	public String getWpPhone() {
		return wpPhone;
	}
	public void setWpPhone(String wpPhone) {
		this.wpPhone = wpPhone;
	}
	public String getCalNetType() {
		return calNetType;
	}
	public void setCalNetType(String calNetType) {
		this.calNetType = calNetType;
	}
	/**
	 * The getter keeps the is prefix and the setter drops it, following the JavaBeans naming for
	 * boolean properties.
	 */
	public boolean isZCBLinkman() {
		return isZCBLinkman;
	}
	public void setZCBLinkman(boolean isZCBLinkman) {
		this.isZCBLinkman = isZCBLinkman;
	}
	public String getZcbLinkmanId() {
		return zcbLinkmanId;
	}
	public void setZcbLinkmanId(String zcbLinkmanId) {
		this.zcbLinkmanId = zcbLinkmanId;
	}
	public String getCallMasterPhone() {
		return callMasterPhone;
	}
	public void setCallMasterPhone(String callMasterPhone) {
		this.callMasterPhone = callMasterPhone;
	}
	public String getCallGuestPhone() {
		return callGuestPhone;
	}
	public void setCallGuestPhone(String callGuestPhone) {
		this.callGuestPhone = callGuestPhone;
	}
	public String getZcbMobileNumber() {
		return zcbMobileNumber;
	}
	public void setZcbMobileNumber(String zcbMobileNumber) {
		this.zcbMobileNumber = zcbMobileNumber;
	}
	public String getCallNetPhone() {
		return callNetPhone;
	}
	public void setCallNetPhone(String callNetPhone) {
		this.callNetPhone = callNetPhone;
	}
	/**
	 * Returns "" rather than null when never set, because of the field's initializer.
	 */
	public String getCallDate() {
		return callDate;
	}
	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}
	public String getCallTime() {
		return callTime;
	}
	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}
	/**
	 * @return the wpCallPhone
	 */
	public String getWpCallPhone() {
		return wpCallPhone;
	}
	/**
	 * @param wpCallPhone the wpCallPhone to set
	 */
	public void setWpCallPhone(String wpCallPhone) {
		this.wpCallPhone = wpCallPhone;
	}

}
