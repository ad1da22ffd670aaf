package com.valmezo.rhtx.wpzs.widget.multiselect;

import java.io.Serializable;

/**
 * One selectable row of MultiSelectActivity; lists of it travel in Bundles.
 */
public class MultiSelectItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String displayName;

	private String displayContent;

	/** Drawable id of the row image, 0 for none. */
	private int imgId;

	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayContent() {
		return displayContent;
	}

	public void setDisplayContent(String displayContent) {
		this.displayContent = displayContent;
	}

	public int getImgId() {
		return imgId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
