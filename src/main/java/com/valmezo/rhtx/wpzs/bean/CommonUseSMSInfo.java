package com.valmezo.rhtx.wpzs.bean;

import java.io.Serializable;

public class CommonUseSMSInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String content = "";
	private String type = "";
	private boolean modified;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
