package com.valmezo.rhtx.wpzs.bean;

public class CustomHttpResult {

	private String mediumImageUrl = "";

	public String getMediumImageUrl() {
		return mediumImageUrl;
	}

	public void setMediumImageUrl(String mediumImageUrl) {
		this.mediumImageUrl = mediumImageUrl;
	}
}
