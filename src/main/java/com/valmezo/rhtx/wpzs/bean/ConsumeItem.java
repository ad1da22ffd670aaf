package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

public class ConsumeItem extends BaseRecord {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String consumeId = "";
	private String consumeTime = "";
	private String productId = "";
	private String productName = "";
	private String productCount = "";
	private String price = "";
	private String totalAmount = "";
	private String payAble = "";
	private String payAmount = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setConsumeId(String consumeId) {
		this.consumeId = consumeId;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getPayAble() {
		return payAble;
	}

	public void setPayAble(String payAble) {
		this.payAble = payAble;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
}
