package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

/**
 * CompanyOtherAttribute    商家信息
 *
 */
public class CompanyOtherAttribute implements Serializable,Cloneable{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private String tenantId="";//租户id(商家ID)		
	private String tel="";//电话	
	private String nickname="";//昵称			
	private String introduction="";//商家信息介绍	
	private String address="";//商家地址		
	private String icons="";//商家图标
	/**
	 * Longitude and latitude are kept as text. Nothing here parses or range-checks them.
	 */
	private String longitude="";//经度						
	private String latitude="";//纬度					
	private String description="";//描述 		
	private String city="";//所在城市 		
	private String addressIcon="";//地图图标 		
	private String baikuHomeUrl="";//百酷活动主页 		
	private String baikuId="";//百酷id 		
	/**
	 * baikuPwd is an ordinary field and is part of the serialized form, like every other field.
	 */
	private String baikuPwd="";//百酷密码
	private String theme="";
	private String tradeID="";
	private String webSite="";
	private String businessHours="";
	private String checkStatus="";
	/**
	 * 返回
	 * @return String
	 */
	public String getTheme() {
		return theme;
	}
	/**
	 * 设置
	 * @param theme void
	 */
	public void setTheme(String theme) {
		this.theme = theme;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getTradeID() {
		return tradeID;
	}
	/**
	 * 设置
	 * @param tradeID void
	 */
	public void setTradeID(String tradeID) {
		this.tradeID = tradeID;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getWebSite() {
		return webSite;
	}
	/**
	 * 设置
	 * @param webSite void
	 */
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getBusinessHours() {
		return businessHours;
	}
	/**
	 * 设置
	 * @param businessHours void
	 */
	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getCheckStatus() {
		return checkStatus;
	}
	/**
	 * 设置
	 * @param checkStatus void
	 */
	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}
	/**
	 * 设置
	 * @param city void
	 */
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getCity() {
		return city;
	}
	/**
	 * 设置
	 * @param description void
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getDescription() {
		return description;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getLatitude() {
		return latitude;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getLongitude() {
		return longitude;
	}
	/**
	 * 设置
	 * @param longitude void
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getIcons() {
		return icons;
	}
	/**
	 * 设置
	 * @param icons void
	 */
	public void setIcons(String icons) {
		this.icons = icons;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * 设置
	 * @param address void
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getIntroduction() {
		return introduction;
	}
	/**
	 * 设置
	 * @param introduction void
	 */
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getNickname() {
		return nickname;
	}
	/**
	 * 设置
	 * @param nickname void
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getAddressIcon() {
		return addressIcon;
	}
	/**
	 * 设置
	 * @param addressIcon void
	 */
	public void setAddressIcon(String addressIcon) {
		this.addressIcon = addressIcon;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getBaikuHomeUrl() {
		return baikuHomeUrl;
	}
	/**
	 * 设置
	 * @param baikuHomeUrl void
	 */
	public void setBaikuHomeUrl(String baikuHomeUrl) {
		this.baikuHomeUrl = baikuHomeUrl;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getTenantId() {
		return tenantId;
	}
	/**
	 * 设置
	 * @param tenantId void
	 */
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getTel() {
		return tel;
	}
	/**
	 * 设置
	 * @param tel void
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getBaikuId() {
		return baikuId;
	}
	/**
	 * 设置
	 * @param baikuId void
	 */
	public void setBaikuId(String baikuId) {
		this.baikuId = baikuId;
	}
	/**
	 * 返回
	 * @return String
	 */
	public String getBaikuPwd() {
		return baikuPwd;
	}
	/**
	 * 设置
	 * @param baikuPwd void
	 */
	public void setBaikuPwd(String baikuPwd) {
		this.baikuPwd = baikuPwd;
	}
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected CompanyOtherAttribute clone() throws CloneNotSupportedException {
		// This method is protected, so it can be called from the same package, as
		// CompanyBaseInfo.clone does.
		return (CompanyOtherAttribute) super.clone();
	}
	
}
