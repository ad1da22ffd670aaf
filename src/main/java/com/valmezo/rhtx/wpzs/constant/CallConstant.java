/*
 * Defines call-type ids with display labels and builds the list of call-type choices for a group
 * selector.
 */
package com.valmezo.rhtx.wpzs.constant;

import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;

import java.util.ArrayList;
import java.util.List;

public class CallConstant {
	/**
	 * CallType is an inner class but holds only compile-time constants, so they are read as
	 * CallConstant.CallType.ALL with no instance.
	 */
	public class CallType{
		public final static String ALL = "0";
		public final static String INCOMING = "1";
		public final static String OUTGOING = "2";
		public final static String MISSED = "3";

		public final static String ALL_NAME = "全部电话";
		public final static String INCOMING_NAME = "已接电话";
		public final static String OUTGOING_NAME = "拨出电话";
		public final static String MISSED_NAME = "未接电话";
		//本机通话
		public final static String CALL_LOG_NAME = "本机通话";
	}

	
	/**
	 * Returns a new list on each call, in the order all, incoming, missed, outgoing, which is not
	 * the numeric order of the ids. CALL_LOG_NAME is not included.
	 */
	public static List<GroupSelectItem> GetCallGroupList() {
		List<GroupSelectItem> showList = new ArrayList<GroupSelectItem>();
		GroupSelectItem item = new GroupSelectItem();
		item.setGroupId(CallType.ALL);
		item.setGroupName(CallType.ALL_NAME);
		showList.add(item);
		item = new GroupSelectItem();
		item.setGroupId(CallType.INCOMING);
		item.setGroupName(CallType.INCOMING_NAME);
		showList.add(item);
		item = new GroupSelectItem();
		item.setGroupId(CallType.MISSED);
		item.setGroupName(CallType.MISSED_NAME);
		showList.add(item);
		item = new GroupSelectItem();
		item.setGroupId(CallType.OUTGOING);
		item.setGroupName(CallType.OUTGOING_NAME);
		showList.add(item);
		
		
		return showList;
	}

	
}
