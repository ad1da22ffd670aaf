/*
 * Shows one sales record passed in the launching Intent: a header with the customer name and
 * formatted time, an expandable list of the record's items (each group holds one child row with
 * price and count), and a footer with amounts, note and call, SMS and contact menus. onCreate
 * loads the record and its items through the consume DAO, then runs initPageControll, setDisplay
 * and registerControlEvent in that order, because the last one uses footer views that setDisplay
 * stores in fields. A delete button appears only for records whose cancel flag is "0"; it opens a
 * confirmation dialog that cancels the record and closes the screen. The call menu fills
 * contactPhoneNumberList, which the number-picker dialog later reads by index.
 */
package com.valmezo.rhtx.wpzs.biz.salesproduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ConsumeItem;
import com.valmezo.rhtx.wpzs.bean.ConsumeRecord;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactViewActivity1;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.dao.ConsumeDao;
import com.valmezo.rhtx.wpzs.dao.ConsumeDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.List;

public class SalesInfoActivity extends Activity implements OnClickListener{		
	/**
	 * Dialog id for the phone number picker; id 1, used as a literal, is the delete confirmation.
	 */
	private static final int DIALOG_SEND_CALL = 2;
	/**
	 * Footer menu areas, assigned in setDisplay; registerControlEvent dereferences them, so it
	 * must run after setDisplay.
	 */
	private LinearLayout detail_menu_SMS,detail_menu_call,detail_menu_consume;
	
	private  ExpandableListView elistview;
		
	/**
	 * Extras key under which the caller puts the Serializable ConsumeRecord to display.
	 */
	public static final String KEY_CONSUME_RECORD_INFO = "key_consume_record_info";
	
	/**当前查看的销售记录
	 * 
	 */
	private ConsumeRecord consumeRecord;
	/**该销售记录对应的交易项详情
	 * 
	 */
	private List<BaseRecord> consumeItemLst;
	ConsumeDao consumeDao = new ConsumeDaoImpl(this);
	//点击拨号按钮时，当前联系人的电话列表
	private List<String> contactPhoneNumberList = null;
	LinkmanDaoNew linkmanDao=new LinkmanDaoImpl(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_info);
		Bundle bundle = getIntent().getExtras();
		// Without extras an empty record is shown and consumeItemLst stays null, which the adapter
		// turns into zero groups.
		if (bundle != null ) {
			consumeRecord = (ConsumeRecord) bundle.getSerializable(
					KEY_CONSUME_RECORD_INFO);
			consumeItemLst = consumeDao.queryAllConsumeItem(consumeRecord.getId());
		}else{
			consumeRecord = new ConsumeRecord();
		}
		// Order matters: setDisplay creates the footer views that registerControlEvent attaches
		// listeners to.
		initPageControll();
		setDisplay();
		registerControlEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.top_btn_left:
				finish();
				break;
			case R.id.top_btn_right:
				// showDialog caches the dialog per id, so onCreateDialog builds the delete
				// confirmation only on first use.
				showDialog(1);
				break;
		}
	}	
	@Override
     protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
         Builder alertDialogBuilder = new AlertDialog.Builder(this);
         switch (id) {
         	//确认是否删除销售记录
             case 1:
                 alertDialogBuilder.setTitle(R.string.alert_title);
         		 alertDialogBuilder.setMessage(R.string.sales_msg_delete);
                 alertDialogBuilder.setPositiveButton(R.string.btn_ok, 
                 		new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                     	//delete list info
                     	cancelConsumeRecord();
                         finish();
                     }
                 });
                 alertDialogBuilder.setNegativeButton(R.string.btn_cancel, null);
                 break;
         	//呼叫
             case DIALOG_SEND_CALL:
                 // The picker is built from the numbers fetched by the most recent call-menu tap.
                 return createCallOrSMSDialog();
         }

         return alertDialogBuilder.create();
     }
	private void cancelConsumeRecord(){
		consumeDao.cancelConsumeRecord(consumeRecord);		
		CommonUtil.showToast(this);
	}
	private void initPageControll(){
		Button btnCenter = (Button)findViewById(R.id.top_btn_center);		
		// Cancel flag "0" gets the list title plus a visible delete button, "1" gets the revoked
		// title and no delete button, and any other value, including null, gets the list title
		// without delete.
		if ("0".equals(consumeRecord.getIsCanceled())){
			btnCenter.setText(R.string.sales_list_title);
			Button btnRight = (Button)findViewById(R.id.top_btn_right);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(R.string.sales_dele_bt);
			btnRight.setOnClickListener(this);
		}else if ("1".equals(consumeRecord.getIsCanceled())){
			btnCenter.setText(R.string.sales_type_list_revok);
		}else {
			btnCenter.setText(R.string.sales_list_title);
		}
		
		
		btnCenter.setOnClickListener(this);
		Button btnLeft = (Button)findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);		
		
	}
	private void setDisplay() {
		elistview = (ExpandableListView)findViewById(R.id.consume_detail_product_list);
		LinearLayout  header = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.sales_info_header, null);
		TextView tvUsername = (TextView)header.findViewById(R.id.sales_info_username); 
		tvUsername.setText(consumeRecord.getLinkmanName());
		TextView tvTime = (TextView)header.findViewById(R.id.sales_info_time); 
		String consumeTime = consumeRecord.getConsumeTime();
		// The time is sliced as a 12-character digit string into date and clock parts, e.g.
		// "111122334455" becomes "1111-22-33 44:55"; null or strings of 11 characters or fewer are
		// shown raw, and characters past the twelfth are dropped.
		if (consumeTime != null && consumeTime.length() > 11){
			consumeTime = consumeTime.substring(0,4) + "-"
			+ consumeTime.substring(4,6) + "-"  
			+consumeTime.substring(6,8) + " "
			+ consumeTime.substring(8,10) + ":"
			+ consumeTime.substring(10,12);
		}
		tvTime.setText(consumeTime);
		elistview.addHeaderView(header);
		
		LinearLayout  footer = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.sales_info_footer, null);
		
		TextView tvRealMoney = (TextView)footer.findViewById(R.id.sales_info_real_money);
		tvRealMoney.setText(consumeRecord.getShouldPay());
		
		TextView tvPayMoney = (TextView)footer.findViewById(R.id.sales_info_pay_money);
		tvPayMoney.setText(consumeRecord.getPayAmount());
		TextView tvPayHis = (TextView)footer.findViewById(R.id.sales_info_pay_his);
		tvPayHis.setText(consumeRecord.getNote());
		//添加尾部按钮事件
		this.detail_menu_call=(LinearLayout)footer.findViewById(R.id.detail_menu_call);
		this.detail_menu_SMS=(LinearLayout)footer.findViewById(R.id.detail_menu_SMS);
		this.detail_menu_consume=(LinearLayout)footer.findViewById(R.id.detail_menu_consume);
		
		// Chooses the consume menu's background from the static MainActivity.isShowAll flag: "1"
		// picks the right-edge background, anything else the pressed one.
		if(MainActivity.isShowAll.equals("1")){
		    this.detail_menu_consume.setBackgroundResource(R.drawable.cd_bottom_menu_right_bg);		
		}else{
			this.detail_menu_consume.setBackgroundResource(R.drawable.layout_format_pressed);
		}
		
		elistview.addFooterView(footer);
		
				
		// Removes the default expand arrow; getGroupView draws its own expanded or closed icon
		// instead.
		elistview.setGroupIndicator(null);
		elistview.setAdapter(new MyElistAdapter(this));
		
	}
	
		
	
	
	
	/**
	 * 注册底部功能菜单
	 */
	private void registerControlEvent(){
		//注册电话事件
		this.detail_menu_call.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				// Numbers are kept in a field so the picker dialog and its click handler index the
				// same list.
				contactPhoneNumberList = linkmanDao.GetNumberByLinkman(consumeRecord.getLinkmanID(),SalesInfoActivity.this);
				// Exactly one number dials straight away with ACTION_CALL, more than one opens the
				// picker, and an empty list shows a toast.
				if(contactPhoneNumberList.size()==1){
					Intent call = new Intent(Intent.ACTION_CALL, 
							Uri.parse("tel:" + contactPhoneNumberList.get(0)));
					SalesInfoActivity.this.startActivity(call);
				}else if(contactPhoneNumberList.size()>1){
					// Because the picker removes itself after each use, this call rebuilds it with
					// the list just fetched.
					SalesInfoActivity.this.showDialog(DIALOG_SEND_CALL);
				}else {
					Toast.makeText(SalesInfoActivity.this, getResources().getString(R.string.sales_longck_null_tel), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		//注册短信事件
		this.detail_menu_SMS.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ContactDetailInfo info=linkmanDao.GetContactFromDB(consumeRecord.getLinkmanID(), SalesInfoActivity.this);
				// Only the contact's first phone field is checked and used as the SMS destination;
				// if it is empty the toast is shown and nothing is launched.
				if(TextUtils.isEmpty(info.getPhone0()))
				{
					Toast.makeText(SalesInfoActivity.this, getResources().getString(R.string.sales_longck_null_sms), Toast.LENGTH_LONG).show();
					return;
				}
			    SMSInfo sms = new SMSInfo();
			    sms.setLinkManId(info.getId());
			    sms.setLinkmanName(info.getName());
			    sms.setDestNumber(info.getPhone0());
				
				Intent intent = new Intent(SalesInfoActivity.this, SMSSendActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("sms", sms);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		//注册消费信息
		this.detail_menu_consume.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The contact screen receives the record's linkman id under the "CONTACT_ID"
				// extra.
				Intent intent = new Intent(SalesInfoActivity.this, ContactViewActivity1.class);
				Bundle bundle = new Bundle();
				bundle.putString("CONTACT_ID", consumeRecord.getLinkmanID());
				intent.putExtras(bundle);
				startActivity(intent);
	    	   
			}			
		});		
	}
	/**
	 * 创建选择号码拨打电话的Dialog
	 */
	private Dialog createCallOrSMSDialog(){
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialStyle);
		// Items copy the list in order, so the clicked index "which" maps straight back into
		// contactPhoneNumberList.
		CharSequence[] items = new CharSequence[contactPhoneNumberList.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = contactPhoneNumberList.get(i); 
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialerNumber(contactPhoneNumberList.get(which));
				// removeDialog drops the cached dialog so the next showDialog calls onCreateDialog
				// again; without it the numbers from the first tap would be reused for every later
				// contact list.
				removeDialog(DIALOG_SEND_CALL);
			}
		});
		Dialog dialog = builder.create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is consumed after removing the dialog; any other key returns false so
				// default handling continues.
				boolean b = false;
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						removeDialog(DIALOG_SEND_CALL);
						b = true;
					break;
				}
				return b;
			}
		});
		return dialog;
	}
	private void dialerNumber(String number){
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(call);
	}
	
	/**
	 * Maps each item in consumeItemLst to one group with exactly one child, and both the group and
	 * its child resolve to the same ConsumeItem.
	 */
	private class MyElistAdapter extends BaseExpandableListAdapter{
		private Context mContext;
		public MyElistAdapter(Context context){
			mContext = context;
		}
		@Override
		public int getGroupCount() {
			// 未传入销售记录时没有交易项
			return consumeItemLst == null ? 0 : consumeItemLst.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each product has a single detail row holding its price and count.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return consumeItemLst.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return consumeItemLst.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are the list positions, which stay stable because the item list is loaded once
			// in onCreate and never changed here.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			LinearLayout layout = null;
			// Reuses a recycled row when the list offers one and inflates a new layout only
			// otherwise.
			if (convertView == null){
				layout = (LinearLayout)LayoutInflater.from(mContext).inflate(
						R.layout.sales_consume_list_group, null);
			}else{
				layout = (LinearLayout)convertView;
			}
			ImageView iv = (ImageView)layout.findViewById(R.id.giv);
			// The custom indicator follows the expansion state passed in by the list.
			if (isExpanded){
				iv.setImageResource(R.drawable.group_expansion_white_icon);
			}else{
				iv.setImageResource(R.drawable.group_closed_white_icon);
			}
			
			TextView tvIndex = (TextView)layout.findViewById(R.id.product_index);
			// The label is 1-based, so group position 0 is shown as "产品1".
			tvIndex.setText("产品" + (groupPosition + 1));
			
			TextView tvName = (TextView)layout.findViewById(R.id.product_name);
			ConsumeItem consumeItem = (ConsumeItem)getGroup(groupPosition);
			tvName.setText(consumeItem.getProductName());
			return layout;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null){
				layout = (LinearLayout)LayoutInflater.from(mContext).inflate(
						R.layout.sales_consume_list_child, null);
			}else{
				layout = (LinearLayout)convertView;
			}
			// The child reads its group's item because every group has exactly one child.
			ConsumeItem consumeItem = (ConsumeItem)getGroup(groupPosition);
			TextView tvPrice = (TextView)layout.findViewById(R.id.product_price);
			tvPrice.setText(consumeItem.getPrice());
			TextView tvCount = (TextView)layout.findViewById(R.id.product_count);
			tvCount.setText(consumeItem.getProductCount());
			return layout;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	};	
	
}
