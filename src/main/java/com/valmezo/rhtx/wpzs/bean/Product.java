package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

public class Product extends BaseRecord {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String price = "";
	private String description = "";
	private String createTime = "";
	private String modifyTime = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
}
