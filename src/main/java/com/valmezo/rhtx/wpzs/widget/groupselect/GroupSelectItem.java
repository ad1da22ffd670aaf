package com.valmezo.rhtx.wpzs.widget.groupselect;

import java.io.Serializable;

/**
 * One group row of GroupSelectPopupWindow.
 */
public class GroupSelectItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;

	private String groupName;

	private boolean showNew;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isShowNew() {
		return showNew;
	}

	public void setShowNew(boolean showNew) {
		this.showNew = showNew;
	}
}
