package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.util.LogUtil;

import java.io.Serializable;

/**
 * Reply holding a return code, a message and the merchant profile.
 */
public class CompanyBaseInfo implements Serializable,Cloneable{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3932305753552715871L;
	private String returnCode = "";// 返回码
	private String returnMsg;
	private CompanyOtherAttribute profile = null;// 商家信息
	/**
	 * 返回
	 * @return CompanyOtherAttribute
	 */
	public CompanyOtherAttribute getProfile() {
		// Created on first read, so getProfile never returns null, even after setProfile(null).
		if(profile==null)
			profile = new CompanyOtherAttribute();
		return profile;
	}
	/**
	 * 设置
	 * @param profile void
	 */
	public void setProfile(CompanyOtherAttribute profile) {
		this.profile = profile;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getReturnCode() {
		return returnCode;
	}
	/**
	 * 设置
	 * @param returnCode void
	 */
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getReturnMsg() {
		return returnMsg;
	}
	/**
	 * 设置
	 * @param returnMsg void
	 */
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public CompanyBaseInfo clone() {
		CompanyBaseInfo t = null;
		try{
			// super.clone does not throw here, because this class implements Cloneable.
			t = (CompanyBaseInfo) super.clone();
			// Reads the field, not the getter, so a null profile stays null in the copy instead of
			// being created.
			if(profile!=null)
				t.setProfile(profile.clone());
		}catch(CloneNotSupportedException e){
			// If cloning failed, this logs the error and the method returns null.
			LogUtil.e("WPZS_UI", "CompanyBaseInfo clone error", e);
		}
		return t;
	}
}
