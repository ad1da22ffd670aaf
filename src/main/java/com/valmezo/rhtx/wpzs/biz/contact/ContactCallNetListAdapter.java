/*
 * Adapter that shows one row per network call record, with both numbers, the date, the duration, a
 * call-type icon and a sex-based avatar. Tapping the avatar opens ContactViewActivity1 with the
 * record's linked contact ID, but only for records where isZCBLinkman() is true; other records
 * just log.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.CallNetInfo;
import com.valmezo.rhtx.wpzs.util.LogUtil;

import java.util.List;

/*
 * 功能描述： 通信录内部分类验证的网路电话记录适配器
 */
public class ContactCallNetListAdapter extends BaseAdapter {

	private List<CallNetInfo> allCalls;          // 从网路电话中获取的通话信息列表
	private Context mContext;
	
	/**
	 * The list is kept as given, and the context must be an Activity because getView casts it to
	 * get a layout inflater.
	 */
	public ContactCallNetListAdapter(List<CallNetInfo> infoList, Context context){
		allCalls = infoList;
		mContext = context; 
	}
	
	public int getCount() {
		return allCalls.size();
	}

	public Object getItem(int position) {
		return allCalls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call without reusing convertView, and fills it from the record
	 * at this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflate = ((Activity) mContext).getLayoutInflater();
		final CallNetInfo info = (CallNetInfo) getItem(position);
		View view = inflate.inflate(
				R.layout.contact_callnet_item, null);
		((TextView) view.findViewById(R.id.net_wp_number)).setText(info
				.getWpCallPhone());
		((TextView) view.findViewById(R.id.net_phone_number)).setText(info
				.getCallNetPhone());
		((TextView) view.findViewById(R.id.net_call_date)).setText(info
				.getCallDate());
		((TextView) view.findViewById(R.id.net_duration)).setText(info
				.getCallTime());
		((ImageView) view.findViewById(R.id.callnet_type_pic))
				.setImageResource(getCallTypeImageSourceId(info
						.getCalNetType()));
		
		// 点击网路电话验证联系人头像进入联系人浏览页面事件监听
		ImageView linkman_pic = (ImageView) view.findViewById(R.id.linkmannet_pic);
		linkman_pic.setImageResource(getLinkmanImageSourceId(info.getCallNetSex()));    // 设置性别对应的图标
		linkman_pic.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(info.isZCBLinkman()){
					LogUtil.d("WPZS_UI", "点击头像，选择跳转到旺铺助手查看联系人界面:"+info.getCallNetName());
					/** 跳转到联系人查看详情 */
					Intent intent = new Intent(mContext, ContactViewActivity1.class);
					Bundle bundle = new Bundle();
					// ContactViewActivity1 receives the linked contact's ID under the key
					// CONTACT_ID.
					bundle.putString("CONTACT_ID", info.getZcbLinkmanId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else{   // 非旺铺助手联系人
					LogUtil.d("WPZS_UI", "点击头像，非旺铺助手联系人，不做处理。");
				}
			}});

		return view;
	}
	
	/*
	 * 任务描述：获取通话记录呼叫类型
	 */
	private int getCallTypeImageSourceId(String callType){
		int imgId = 0;
		// Type "1" maps to the incoming icon, "2" to outgoing, and any other value to the missed
		// icon.
		if (callType.equals("1")) {
			imgId = R.drawable.incoming_call; // 来电
		} else if (callType.equals("2")) { // 拨出
			imgId = R.drawable.outgoing_call;
		} else {
			imgId = R.drawable.missed_call; // 未接
		}
		return imgId;
	}
	
	/*
	 * 任务描述： 性别获取响应的图片id
	 */
	private int getLinkmanImageSourceId(String sex){
		// Defaults to the unknown head, so any value other than "1" or "2", null included, gets
		// it; the constant-first equals calls accept null.
		int imgId = R.drawable.head_unknown;
		if("0".equals(sex)){
			imgId = R.drawable.head_unknown;
		}else if("1".equals(sex)){
			imgId = R.drawable.head_woman;
		}else if("2".equals(sex)){
			imgId = R.drawable.head_man;
		}
		return imgId;
	}
}
