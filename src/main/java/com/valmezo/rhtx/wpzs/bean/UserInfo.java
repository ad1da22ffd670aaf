package com.valmezo.rhtx.wpzs.bean;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {

	private String id = "";
	private String name = "";
	private String mobileNumber = "";
	private String homeNumber = "";
	private boolean checked;
	private List<String> phoneNumberList = new ArrayList<String>();

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getHomeNumber() {
		return homeNumber;
	}

	public void setHomeNumber(String homeNumber) {
		this.homeNumber = homeNumber;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<String> getPhoneNumberList() {
		return phoneNumberList;
	}
}
