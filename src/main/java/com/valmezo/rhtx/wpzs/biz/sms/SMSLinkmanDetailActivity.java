/*
 * Lists the receivers passed in the extras under KEY_LINKMAN_DETAIL_LIST as one row per
 * LinkmanListItem, or shows an empty area when that list is null or empty. The adapter is created
 * only when entries exist, and the back button simply finishes the activity.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;

import java.util.ArrayList;
import java.util.List;

public class SMSLinkmanDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Extras key whose value must be a serializable List of LinkmanListItem; it is read with an
	 * unchecked cast.
	 */
	public static final String KEY_LINKMAN_DETAIL_LIST = "key_linkman_detail_list";
	private List<LinkmanListItem> linkmanList = new ArrayList<LinkmanListItem>();
	private LinkmanAdapter linkmanAdapter;
	private ListView linkmanDetailList;
	private LinearLayout smsEmpty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_linkman_detail_list);
		linkmanDetailList = (ListView) findViewById(R.id.sms_linkman_detail_list);
		smsEmpty = (LinearLayout)findViewById(R.id.list_empty_area);
		initTopTitle();
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, neither the list nor the empty area's visibility is changed.
		if(bundle != null){
			linkmanList = (List<LinkmanListItem>) bundle.getSerializable(KEY_LINKMAN_DETAIL_LIST);
			if(linkmanList != null && linkmanList.size() > 0){
				smsEmpty.setVisibility(View.GONE);
				refreshGroupAdapter();
			}else{
				smsEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initTopTitle(){
		final Button center = (Button) findViewById(R.id.top_btn_center);
		center.setText(R.string.look_sms_linkman_title);
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		
		btnLeft.setOnClickListener(this);
	}
	
	/**
	 * Creates a fresh adapter, which reads the linkmanList field at display time.
	 */
	public void refreshGroupAdapter(){
		linkmanAdapter = new LinkmanAdapter();
		linkmanDetailList.setAdapter(linkmanAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			this.finish();
			break;
		}
	}
	public class LinkmanAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return linkmanList.size();
		}

		@Override
		public Object getItem(int position) {
			return linkmanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, so each branch below must set every view it
			// depends on.
			if(convertView == null){
				convertView = LayoutInflater.from(SMSLinkmanDetailActivity.this).inflate(R.layout.wp_linkman_content, parent, false);
			}
			LinkmanListItem linkmanItem = linkmanList.get(position);
			Log.d("WPZS_UI", linkmanItem.getLinkmanPhone());
		    // This branch makes the phone view visible again, so a recycled row shows it
		    // correctly. Rows without a name show the placeholder 未知 above the phone.
		    if(!TextUtils.isEmpty(linkmanItem.getId()) && !TextUtils.isEmpty(linkmanItem.getLinkmanName())){
		    	((TextView)convertView.findViewById(R.id.txt_phone)).setVisibility(View.VISIBLE);
		    	((TextView)convertView.findViewById(R.id.txt_receiver)).setText(linkmanItem.getLinkmanName());
				((TextView)convertView.findViewById(R.id.txt_phone)).setText(linkmanItem.getLinkmanPhone());
		    }else{//仅有电话号码 没有姓名
		    	((TextView)convertView.findViewById(R.id.txt_receiver)).setText("未知");
				((TextView)convertView.findViewById(R.id.txt_phone)).setText(linkmanItem.getLinkmanPhone());
			}
			return convertView;
		}
	}

}
