package com.valmezo.rhtx.wpzs.common;

import java.util.ArrayList;
import java.util.List;

import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

/**
 * Static holder for contact-selection state passed between screens. allUsers is a raw list: callers
 * fill it with UserInfo or BaseRecord lists.
 */
@SuppressWarnings("rawtypes")
public class UsersReader {

	private static List<LinkmanListItem> allLinkmanItem = new ArrayList<LinkmanListItem>();

	private static List<BaseRecord> allSelectedUsers = new ArrayList<BaseRecord>();

	private static List allUsers = new ArrayList();

	private static List<String> includeUsersId = null;

	private static List<String> excludeUsersId = null;

	public static List<LinkmanListItem> getAllLinkmanItem() {
		return allLinkmanItem;
	}

	public static void setAllLinkmanItem(List<LinkmanListItem> items) {
		allLinkmanItem = items;
	}

	public static List<BaseRecord> getAllSelectedUsers() {
		return allSelectedUsers;
	}

	public static void setAllSelectedUsers(List<BaseRecord> users) {
		allSelectedUsers = users;
	}

	public static List getAllUsers() {
		return allUsers;
	}

	public static void setAllUsers(List users) {
		allUsers = users;
	}

	public static List<String> getIncludeUsersId() {
		return includeUsersId;
	}

	public static void setIncludeUsersId(List<String> ids) {
		includeUsersId = ids;
	}

	public static List<String> getExcludeUsersId() {
		return excludeUsersId;
	}

	public static void setExcludeUsersId(List<String> ids) {
		excludeUsersId = ids;
	}
}
