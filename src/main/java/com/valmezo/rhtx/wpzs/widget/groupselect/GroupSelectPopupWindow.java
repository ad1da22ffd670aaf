/*
 * Shows a focusable popup list of groups just below an anchor view, sized from the screen and the
 * number of groups, with a left, right or centred background picked from where the anchor sits. A
 * private adapter draws each row from the shared groupList, shortening long names, showing a
 * new-mark icon and highlighting the row matching currentSelectedGroupID. setGroupList swaps the
 * list and rebuilds the PopupWindow at the recomputed size; setNewsByGroupId flips one item's
 * mark. The back key and touches on the root layout close it, and two getters hand the inner views
 * to outside code.
 */
package com.valmezo.rhtx.wpzs.widget.groupselect;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.List;

public class GroupSelectPopupWindow implements View.OnKeyListener,View.OnTouchListener {

	private Context context = null;
	private PopupWindow popup = null;
	private View layout = null;
	private GroupSelectPopupWindowAdapter adapter = null;
	private RelativeLayout popupLayout = null;
	private ListView groupListView = null;
	private List<GroupSelectItem> groupList = null;
	private PopupWindow.OnDismissListener listener = null;
	private LinearLayout managerLayout = null;
	/**
	 * Starting values only; initSize replaces both before any PopupWindow is built.
	 */
	private int width = 240;
	private int height = 360;
	/**
	 * Screen coordinates recomputed by calculateOffset on every show.
	 */
	private int xOffsets = 0;
    private int yOffsets = 0;
    /**
     * When true, initSize reserves one extra row, such as the group management entry, in the
     * height.
     */
    private boolean isAddLine = false;
	/**当前选中的群组ID*/
    private String currentSelectedGroupID = null;

	/**
	 * 构建对象
	 * @param context
	 * @param groupList 群组列表
	 * @param isAddLine 是否显示群组信息管理项
	 * @param currentSelectedGroupID 当前选中的群组ID
	 * **/
	public GroupSelectPopupWindow(Context context, List<GroupSelectItem> groupList, boolean isAddLine,String currentSelectedGroupID) {
		this.context = context;
		this.groupList = groupList;
		layout = View.inflate(context, R.layout.group_select_list, null);
		layout.setFocusableInTouchMode(true);
		layout.setOnKeyListener(this);
		layout.setOnTouchListener(this);
		managerLayout=(LinearLayout)layout.findViewById(R.id.group_manager_layout);
		popupLayout=(RelativeLayout)layout.findViewById(R.id.group_select_popup);
		this.isAddLine = isAddLine;
		this.currentSelectedGroupID = currentSelectedGroupID;
		
		groupListView = (ListView) layout.findViewById(R.id.group_list_view);
		adapter = new GroupSelectPopupWindowAdapter();
		groupListView.setAdapter(adapter);
		// initSize must run before the PopupWindow is built, because the window takes its width
		// and height at construction; it calls groupList.size(), so the list must not be null.
		initSize();
		popup = new PopupWindow(layout, width, height,true);
	}
	
	public void setCurrentSelectedGroupID(String currentSelectedGroupID) {
		this.currentSelectedGroupID = currentSelectedGroupID;
	}

	/**处理返回键：如果正在显示群组列表，则关闭**/
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean returnValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				returnValue = true;
			}
		}
		return returnValue;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed after closing the popup.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		return false;
	}

	/**
	 * 显示群组列表
	 * **/
	public void show(View view) 
	{
		if (popup != null && !popup.isShowing()) 
		{
			// Offsets are computed anew on each show, so a moved anchor is followed.
			calculateOffset(view);//计算偏移值
			popup.showAtLocation(view, Gravity.NO_GRAVITY, xOffsets, yOffsets);// 显示在view正下方
		}
	}

	/**
	 * 关闭群组列表
	 * **/
	public void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * 获取选中的群组的详细信息
	 * @param position 选中的群组列表的位置索引
	 * @return 群组的详细信息
	 * **/
	public GroupSelectItem getSelectedItem(int position) {
		// Returns null for a null or empty list; otherwise position must lie inside the list.
		if (groupList != null && groupList.size() > 0) {
			return groupList.get(position);
		} else {
			return null;
		}
	}
	
	/**
	 * 获取群组信息管理控件
	 * @return 群组信息管理控件
	 * **/
	public LinearLayout getManagerLayoutView() {
		return managerLayout;
	}
	
	/**
	 * 获取群组列表控件
	 * @return 群组列表控件
	 * **/
	public ListView getGroupListView() {
		return groupListView;
	}
	
	/**
	 * PopupWindow大小的初始化，每次重新加载列表内容时都要重新调用该方法
	 * **/
	private void initSize() {
		// 按屏幕的宽度的一半作为PopupWindow的初始宽度，高度按群组列表的实际高度取得
		width = CommonUtil.newInstance().getScreenWidth()/2;
        // Row spacing grows in three steps with popup width: under 130 px gives 3 and 10, under
        // 170 gives 5 and 15, else 8 and 20.
        int itemMargin,buttomSpace;
        if(width < 130) {
        	itemMargin = 3;
        	buttomSpace = 10;
        } else if(width < 170) {
        	itemMargin = 5;
        	buttomSpace = 15;
        } else {
        	itemMargin = 8;
        	buttomSpace = 20;
        }
        // Example: a 320 px wide screen gives width 160, margin 5 and bottom space 15; four groups
        // with 40 px rows and no extra line give 4 × (5 + 40) + 15 = 195.
        int realHeight = 0;
        if(isAddLine) {
			realHeight = (int) ((groupList.size()+1) * (itemMargin + context.getResources().getDimension(R.dimen.group_select_item_height)));
		}else {
			realHeight = (int) ((groupList.size()) * (itemMargin + context.getResources().getDimension(R.dimen.group_select_item_height))) + buttomSpace;
		}
		// Height is capped at half the screen: with a 360 px screen, 195 × 2 = 390 ≥ 360, so the
		// height becomes 180.
		if(realHeight*2 >= CommonUtil.newInstance().getScreenHeight()){
			realHeight = CommonUtil.newInstance().getScreenHeight()/2;
		}
		height = realHeight;
	}
	
	/**
	 * 计算偏移值
	 * @param view 锚view
	 * **/
	private void calculateOffset(View view) {
		int anchorWidth = view.getWidth();
		int anchorHeight = view.getHeight();

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int anchorLeft = location[0];
		int anchorTop = location[1];
		int anchorRight = anchorLeft + anchorWidth;
		int anchorBottom = anchorTop + anchorHeight;

		
		// If the anchor's centre is closer to the left screen edge than half the popup width, the
		// popup's left edge aligns with the anchor's; e.g. width 160, anchor at 10 with width 40
		// gives centre 30 < 80, so x = 10.
		if (anchorLeft + anchorWidth / 2 < width / 2) {
			xOffsets = anchorLeft;
			popupLayout.setBackgroundResource(R.drawable.group_bg_left);
			
		} else if ((CommonUtil.newInstance().getScreenWidth() - anchorRight) + anchorWidth / 2 < width / 2) {
			// Near the right edge the popup's right edge aligns with the anchor's right edge.
			xOffsets = anchorRight - width;
			popupLayout.setBackgroundResource(R.drawable.group_bg_right);
		} else {
			// Otherwise the popup is centred under the anchor.
			xOffsets = (anchorLeft + anchorRight - width) / 2;
			popupLayout.setBackgroundResource(R.drawable.group_bg_center);
			
		}

		// Leaves a 5 px gap under the anchor's bottom edge.
		yOffsets = anchorBottom +5;
		
	}
	
	/**
	 * 关闭群组列表监听器赋值
	 * @param listener 群组列表监听器
	 * **/
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		// Kept so setGroupList can attach it again to the newly built PopupWindow.
		this.listener = listener;
		popup.setOnDismissListener(listener);
	}
	
	/**
	 * 重新设置群组列表内容
	 * @param groupList 群组列表
	 * **/
	public void setGroupList(List<GroupSelectItem> groupList) {
		if(popup==null||popup.isShowing()){
			popup.dismiss();
		}
		this.groupList = groupList;
		// The window's size is fixed when it is built, so a new one is created from the recomputed
		// width and height, and the stored dismiss listener is reattached.
		initSize();
		popup = new PopupWindow(layout, width, height, true);
		popup.setOnDismissListener(listener);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * @param groupId
	 * @param isShow
	 * */
	public void setNewsByGroupId(String groupId,boolean isShow) {
		// Does nothing for a null or empty list or an empty group id.
		if(groupList==null||groupList.size()==0||StringUtils.isEmpty(groupId))
		{
			return;
		}
		for (int i=0;i<groupList.size();i++)
		{
			
			GroupSelectItem item=groupList.get(i);
			// Only the first item with a matching id is changed, then the loop stops.
			if(groupId.equals(item.getGroupId()))
			{
				item.setShowNew(isShow);
				groupList.set(i, item);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 是否有显示新的信息
	 * @return hasNew
	 * **/
	public boolean hasNewTagShowing() {
		// False for a null or empty list; true as soon as any item shows the new mark.
		boolean hasNew = false;
		if(groupList==null||groupList.size()==0)
		{
			return hasNew;
		}
		for (GroupSelectItem item : groupList) {
			if(item.isShowNew()){
				hasNew= true;
				break;
			} 
		}
		return hasNew;
	}
	
	private class GroupSelectPopupWindowAdapter extends BaseAdapter {

		public GroupSelectPopupWindowAdapter() {
		}

		/**
		 * 取得列表的长度
		 * @return 列表的长度
		 * **/
		@Override
		public int getCount() {
			return groupList != null ? groupList.size() : 0;
		}

		/**
		 * 取得选中项
		 * @return 选中项的位置索引
		 * **/
		@Override
		public Object getItem(int position) {
			// The boxed position stands in for the item; getSelectedItem maps a position to its
			// GroupSelectItem.
			return position;
		}

		/**
		 * 取得选中项的位置索引
		 * @return 选中项的位置索引
		 * **/
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 取得选中项的View对象
		 * @param position 选中项的位置索引
		 * @param convertView 选中项的view
		 * @param parent 包含选中项的view的列表
		 * @return 选中项的View对象
		 * **/
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row.
			View layout = LayoutInflater.from(context).inflate(R.layout.group_select_item, parent,false);
			LinearLayout linearlayout = (LinearLayout) layout.findViewById(R.id.group_item_layout);
			TextView tv = (TextView) layout.findViewById(R.id.group_item_name);
			ImageView imgNew=(ImageView) layout.findViewById(R.id.group_select_new_img);
			// Trimmed names longer than six characters show their first three and last three
			// around "...", e.g. "ABCDEFGH" becomes "ABC...FGH"; shorter names are shown untrimmed
			// as stored.
			int length = groupList.get(position).getGroupName().trim().length();
			if(length>6){
				tv.setText(groupList.get(position).getGroupName().trim().substring(0,3)+"..."+groupList.get(position).getGroupName().trim().substring(length-3,length));
			}else{
				tv.setText(groupList.get(position).getGroupName());
			}
			if(groupList.get(position).isShowNew())
			{
				imgNew.setVisibility(View.VISIBLE);
			}
			else
			{
				imgNew.setVisibility(View.INVISIBLE);
			}
			// Only the current group's row gets the selected background; the other rows keep the
			// background from the freshly inflated layout.
			if(currentSelectedGroupID!=null&&groupList.get(position).getGroupId().equals(currentSelectedGroupID))
			{
			    linearlayout.setBackgroundResource(R.drawable.grouplist_item_bg_sel);
			}
			return layout;
		}
	}
}
