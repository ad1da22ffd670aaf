/*
 * Shows the SMS list, either for all messages or for one contact, by embedding
 * SMSManagerActivity's window as the single page of a ViewPager through a LocalActivityManager.
 * onCreate reads LINKMAN_ID and the mode key from the intent, builds the title bar and pager, then
 * registers a receiver that asks the embedded activity to reload its list. onResume reloads again
 * and, when no contact id is set, builds the group popup and applies lastChooseGroupId as a
 * filter; with a contact id the group controls are hidden. Batch delete goes to
 * MultiSelectActivity, whose selection arrives in onNewIntent, is confirmed in a dialog, deleted
 * through SmsOutboxDaoImpl and followed by a reload.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.constant.SMSConstant;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDao;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectPopupWindow;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectItem;

import java.util.ArrayList;
import java.util.List;

public class ContactSmsListActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener {
	// 短信管理页
	public static final String VALUE_SMS_MANAGER_LIST = "sms_manager_list";
	/**
	 * Extras key whose value InitViewPager compares with VALUE_SMS_MANAGER_LIST; a match selects
	 * page 0, and any other value, including null, selects page 1.
	 */
	public static final String IS_MANAGER_OR_TEMPLATE_KEY = "is_manager_or_template_key";
	/**
	 * Dialog id passed to showDialog in onNewIntent and matched in onCreateDialog.
	 */
	public static final int BATXH_DELETE_SMS_CONFIRM = 2; //批量删除短信确认对话框编号
	/**
	 * Owns the embedded list activity; every getActivity("SMS_MANAGER") call depends on the same
	 * id being used when InitViewPager starts it.
	 */
	private LocalActivityManager manager = null;	//声明LocalActivityManager对象
	private Button btnTopOption1;
	private ImageView groupExpandCloseIcon = null;
	private GroupSelectPopupWindow popupWindow = null;
	private Button btnright;
	private String valueList = "";// 判断是查看短信页面 还是模版页面
	/**
	 * Read by onPrepareOptionsMenu, which shows menu items only while this equals "sms_manager";
	 * every assignment in this class sets that same value.
	 */
	private String selectedActivity = "sms_manager";// 默认
	/**
	 * Filled in onNewIntent and read later by the delete dialog's OK button, so it carries the
	 * selection between those two calls.
	 */
	private List<MultiSelectItem> selectedsmsList = new ArrayList<MultiSelectItem>();
	/**
	 * Null or empty means all-contacts mode with the group popup; otherwise lists are loaded for
	 * this contact only.
	 */
	public String linkmanId;

	/** 联系人id */
	public String getLinkManId(){
		return this.linkmanId;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wp_sms_main);//指定所使用的资源布局文件
		Log.d("WPZS_UI","create smsmianlist broadcastService... ");
		//创建LocalActivityManager对象
		manager = new LocalActivityManager(this,true);
		// Must run before InitViewPager starts the embedded activity so it is created with the
		// host's saved state.
		manager.dispatchCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			linkmanId = bundle.getString("LINKMAN_ID");
			valueList = bundle.getString(IS_MANAGER_OR_TEMPLATE_KEY);
		}

		InitTextView();
		InitViewPager();
		
		//主动返回最新列表注册广播
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SMSManagerActivity smsActivity = (SMSManagerActivity)manager.getActivity("SMS_MANAGER");
				smsActivity.sendGetSMSListReq(linkmanId);
			}

		} ;
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.valmezo.rhtx.wpzs.permission.ZCB_ACTIVITY_HANGUPSMSPOLICY");
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(receiver, filter);
		
	}
	
	private BroadcastReceiver receiver = null ;
	
	public void onDestroy() {
		super.onDestroy();
		if(receiver != null)
		this.unregisterReceiver(receiver);
		// Passing isFinishing lets the manager finish the embedded activities only when this host
		// itself is finishing.
		manager.dispatchDestroy(isFinishing());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the screen returns to the front, for example after sending a message
		// or after batch delete.
		Activity currentActivity = manager.getActivity("SMS_MANAGER");
		SMSManagerActivity smsActivity = ( SMSManagerActivity )currentActivity;
		smsActivity.sendGetSMSListReq(linkmanId);
		
		Log.d("WPZS_UI","lastChooseGroupId =  "+lastChooseGroupId);
		// Group filtering exists only in all-contacts mode.
		if( TextUtils.isEmpty( linkmanId)){
			List<GroupSelectItem> groupList = SMSConstant.GetSMSGroupList();
			// Defaults to "0" so the first display uses the normal group and the title shows its
			// label.
			if(TextUtils.isEmpty(lastChooseGroupId)){
				lastChooseGroupId = "0";
			}
			// The popup is built once, here; MyOnClickListener calls popupWindow.show and relies
			// on this having run first.
			if( popupWindow == null ){
				popupWindow = new GroupSelectPopupWindow(this,groupList,false,lastChooseGroupId);
				popupWindow.getGroupListView().setOnItemClickListener( this );
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						// Restores the closed icon that MyOnClickListener swapped for the
						// expansion icon when the popup opened.
						groupExpandCloseIcon.setImageResource(R.drawable.group_closed_white_icon);
					}
				});
			}
			popupWindow.setCurrentSelectedGroupID(lastChooseGroupId);
			btnTopOption1.setText(getBtnCenterText());
			popupWindow.setGroupList( SMSConstant.GetSMSGroupList() );

			// "99" means show all; any other id is passed on as the filter, e.g. "5" leads to
			// DisplaySMSTypeNomal("5").
			if(!"99".equals(lastChooseGroupId)) {
				smsActivity.DisplaySMSTypeNomal(lastChooseGroupId);
			}
			else {
				smsActivity.DisplaySMSTypeAll();
			}	
		} else {
			// Contact mode: fixed tab title, no new-message button and no group icon.
			btnTopOption1.setText(getResources().getString(R.string.contact_detail_tab_sms));
			btnright.setVisibility(View.GONE);
			groupExpandCloseIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the chosen group id to the title text; any other id, "1" included, gives an empty
	 * string.
	 */
	private String getBtnCenterText(){
		String text = "";
		if("0".equals(lastChooseGroupId)){
			text = "普 通";
		}
		else if( "5".equals(lastChooseGroupId)){
			text = "挂 机";
		}
		else if( "99".equals(lastChooseGroupId)){
			text = "全 部";
		}
		return text;
	}


	private void InitTextView() {
		btnTopOption1 = (Button) this.findViewById(R.id.top_btn_center1);//获得文本按钮实例
		btnTopOption1.setText("普 通");
		int currentItem = 0;
		// Called from onCreate, when lastChooseGroupId is still null, so currentItem stays 0 here;
		// the mapping is 5 to 2, 1 to 1, anything else to 0.
		if(!TextUtils.isEmpty(lastChooseGroupId)){
			if ("5".equals(lastChooseGroupId)) {
				currentItem = 2;
			}else if ("99".equals(lastChooseGroupId)) {
				currentItem = 0;
			}else if ("1".equals(lastChooseGroupId)){
				currentItem = 1;
			}
		}
		btnTopOption1.setOnClickListener(new MyOnClickListener(currentItem));

		Button btnLeft = (Button) this.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		btnright = (Button) this.findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setOnClickListener(this);
		groupExpandCloseIcon = (ImageView)findViewById(R.id.two_title_group_expand_close_icon);
		groupExpandCloseIcon.setVisibility(View.VISIBLE);//弹出隐弹出图标
	}
	
	/**
	 * Menu is rebuilt each time it is shown; item ids 0 and 1 are matched in
	 * onOptionsItemSelected.
	 */
	public boolean onPrepareOptionsMenu (Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		if("sms_manager".equals(selectedActivity)){
			menu.add(0, 0, 0, R.string.sms_look_local_sms);
			menu.add(0, 1, 1, R.string.sms_batch_delete);
		}
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
			//查看本地短信
			case 0:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// Implicit intent by MIME type, resolved by whatever messaging app handles that
				// list type.
				intent.setType("vnd.android.cursor.dir/mms");
				startActivity(intent);
				overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
				break;
			//批量删除
			case 1:
				// Starts the selection screen; the chosen items are read back in onNewIntent from
				// the "selected_list" extra.
				Intent multiSelectIntent = new Intent( this , MultiSelectActivity.class);
				Bundle multiSelectBundle = new Bundle();
				multiSelectBundle.putString("page_title",this.getString(R.string.sms_batch_delete));
				multiSelectBundle.putInt("select_type",MultiSelectActivity.MultiSelectType.SELECT_SMS);
				multiSelectBundle.putBoolean("is_new_intent", true);
				multiSelectBundle.putBoolean("multi_selectable",true);
				// Passes SMSManagerActivity's static smsType as the order id for the selection
				// screen.
				multiSelectBundle.putString("sms_order_id",SMSManagerActivity.smsType);
				multiSelectBundle.putInt("multi_select_request", 101);
				multiSelectBundle.putString("LINKMAN_ID", linkmanId);
				multiSelectBundle.putSerializable( "from_activity",ContactSmsListActivity.class);
				multiSelectIntent.putExtras(multiSelectBundle);
				startActivity(multiSelectIntent);
				overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
				break;
		}
		return true;
    }
	
	protected void onNewIntent(Intent intent) {
		Log.d("WPZS_UI", "sms list onNewIntent start");
	   Bundle b = intent.getExtras();
		if( b != null ) {
			// Replaces any earlier selection; a null or empty list opens no dialog.
			selectedsmsList = (List<MultiSelectItem>)b.getSerializable("selected_list");
			if(selectedsmsList == null){
				 
			}
			else if(selectedsmsList.size() > 0){
				// showDialog may reuse the dialog built once by onCreateDialog; its OK handler
				// reads selectedsmsList at click time, so a reused dialog still deletes the latest
				// selection.
				showDialog(BATXH_DELETE_SMS_CONFIRM);
			}
		}
      Log.d("WPZS_UI", "sms list onNewIntent end");
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case BATXH_DELETE_SMS_CONFIRM:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_title);
			builder.setMessage(R.string.sms_deletesms_confirm);
			builder.setPositiveButton(R.string.btn_ok,
					new android.content.DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface arg0, int arg1) {
							//调用删除接口
							SMSManagerActivity currentActivity =(SMSManagerActivity) manager
							.getActivity("SMS_MANAGER");
							// Deletes every selected item, then asks the embedded activity to
							// reload so the list reflects the deletion.
							SmsOutboxDao smsOutboxDaoImpl = new SmsOutboxDaoImpl(ContactSmsListActivity.this);
							 smsOutboxDaoImpl.deleteSMSALL(selectedsmsList);
							currentActivity.sendGetSMSListReq(linkmanId);
						}
					});
			builder.setNegativeButton(R.string.btn_cancel,
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
			dialog = builder.create();
			break;
		}
		// Any id other than BATXH_DELETE_SMS_CONFIRM returns null.
		return dialog;
	}
	
	//定义ViewPager对象
	private ViewPager mPager;
	//ViewPager的当前页
	public int currIndex = 0;
	//位移的坐标
	private int pStart = 0;
	//定义个View列表，用来放要滑动的视图
	private List<View> listViews;
	// 自定义pagerAdapter
	private MyPagerAdapter pageAdapter;

	/**
	 * Builds the pager from one page, the decor view of the embedded SMSManagerActivity.
	 */
	private void InitViewPager() {
		//实例化ViewPager
		mPager = (ViewPager) findViewById(R.id.vPager_sms_main);
		//new一个列表
		listViews = new ArrayList<View>();
		// 创建第一个Tab页面
	
		listViews.add(
				getView("SMS_MANAGER",
				new Intent(this, SMSManagerActivity.class)));

		// 将列表添加到pagerAdapter
		pageAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(pageAdapter);

		// Outside manager-list mode, page 1 is requested and a refresh flag is stored, which the
		// page-0 handler and the title click later read and clear to reload the list once.
		if (VALUE_SMS_MANAGER_LIST.equals(valueList)) {
			mPager.setCurrentItem(0);
		} else {
			mPager.setCurrentItem(1);// 设置短信模版页
			currIndex = 1;
			selectedActivity = "sms_manager";
			AppPreferencesUtil.setBooleanByKey("key_save_send_sms_status_is_refresh",true,this);
		}
	}

	/**
	 * 获取加载的视图
	 */
	private View getView(String id, Intent intent) {
		// startActivity returns the embedded activity's Window; its decor view is the root view
		// that the pager shows.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 *  自定义pagerAdapter
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		/**
		 * Holds the index most recently passed to instantiateItem.
		 */
		private int position = 0;

		public int getCurrentPosition() {
			return position;
		}

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;//构造函数
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
			// Removes every activity held by the manager, not just this page's.
			manager.removeAllActivities();
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();//返回页卡的数量
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			position = arg1;
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the adapter keeps no state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	public void onClick(View arg0) {
		
		switch (arg0.getId()) {
		
		case R.id.top_btn_left:
			finish();
			overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		//新建短信
		case R.id.top_btn_right:
			Log.d("WPZS_UI","新建短信");
			Intent sms_send_intent = new Intent(this,SMSSendActivity.class);
			// Tells SMSSendActivity to open in new-message mode.
			sms_send_intent.putExtra("isNewSms", true);
			startActivity(sms_send_intent);
			overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		}

	}
	//声明ViewPager的OnPageChangeListener监听器
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Looked up when a listener instance is created, so it must be created after
		 * setContentView.
		 */
		LinearLayout im1 = (LinearLayout) findViewById(R.id.btn1_underline_image);
		LinearLayout im2 = (LinearLayout) findViewById(R.id.btn2_underline_image);

		//页面跳转完后得到调用
		public void onPageSelected(int arg0) {
			Animation a = null;

			// The underline moves by im2.getLeft(); e.g. with a left of 240 in list mode, going
			// from page 0 to 1 animates from pStart 0 to 240 and stores 240 so the next move
			// starts there.
			switch (arg0) {
			
			case 0:
				if (currIndex == 1) {
					if (VALUE_SMS_MANAGER_LIST.equals(valueList)) {
						a = new TranslateAnimation(pStart, 0, 0, 0);
						pStart = 0;
					} else {
						int one = im2.getLeft();
						a = new TranslateAnimation(pStart, -one, 0, 0);
						pStart = -one;
					}
				}
				Activity currentActivity = manager.getActivity("SMS_MANAGER");
				// One-shot flag: it is removed once read, so the reload happens only once per
				// setting.
				boolean isrefresh = AppPreferencesUtil.getBooleanByKey("key_save_send_sms_status_is_refresh" ,ContactSmsListActivity.this);
				if(isrefresh){
					AppPreferencesUtil.removeItemByKey("key_save_send_sms_status_is_refresh" , ContactSmsListActivity.this );
					SMSManagerActivity smsActivity = (SMSManagerActivity)currentActivity;
					smsActivity.sendGetSMSListReq(linkmanId);
				}
				selectedActivity = "sms_manager";
				groupExpandCloseIcon.setVisibility(View.VISIBLE);
				btnright.setVisibility(View.VISIBLE);
				
				break;
				
			case 1:
				if (currIndex == 0) {
					if (VALUE_SMS_MANAGER_LIST.equals(valueList)) {
						int one = im2.getLeft();
						a = new TranslateAnimation(pStart, one, 0, 0);
						pStart = one;
					} else {
						a = new TranslateAnimation(pStart, 0, 0, 0);
						pStart = 0;
					}
				}
				selectedActivity = "sms_manager";
				groupExpandCloseIcon.setVisibility(View.VISIBLE);
				btnright.setVisibility(View.VISIBLE);
				
				break;
				
			}
			// Updated only after the switch because the cases compare against the previous page.
			currIndex = arg0;
			a.setDuration(500);
			// Keeps the underline at its end position after the 500 ms animation.
			a.setFillAfter(true);
			if (VALUE_SMS_MANAGER_LIST.equals(valueList)) {
				im1.startAnimation(a);
			} else {
				// List mode animates the first underline; any other mode animates the second.
				im2.startAnimation(a);
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Chosen group id: "99" all, "0" normal, "5" the other group named in getBtnCenterText; null
	 * until onResume or a popup pick sets it.
	 */
	private String lastChooseGroupId = null ;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 maps to "99", 1 to "0", 2 to "5"; other positions keep the previous id, and
		// the list filter itself uses the item's own group id.
		GroupSelectItem selectItem = this.popupWindow.getSelectedItem(position);
		if(position==0){
			lastChooseGroupId = "99" ;
		}
		else if( position == 1 ){
			lastChooseGroupId = "0" ;
		}
		else if( position == 2 ) {
			lastChooseGroupId = "5" ;
		}
		btnTopOption1.setText(getBtnCenterText());

		Log.d("WPZS_UI","current select group is "+lastChooseGroupId);
		Log.d("WPZS_UI",selectItem.toString());
		//按所选分组显示短信
		Activity activity = manager.getActivity("SMS_MANAGER");
		if(!"99".equals(selectItem.getGroupId())){
			((SMSManagerActivity)activity).DisplaySMSTypeNomal(selectItem.getGroupId());
		}
		else {
			((SMSManagerActivity)activity).DisplaySMSTypeAll();
		}
		popupWindow.dismiss();
	}

	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int selectedIndex){
			index = selectedIndex;
		}

		@Override
		public void onClick(View v) {

			// Only all-contacts mode opens the popup; with a contact id the click does nothing.
			if( TextUtils.isEmpty(linkmanId)){

				LogUtil.d("selectedActivity=="+selectedActivity);
				groupExpandCloseIcon.setImageResource(R.drawable.group_expansion_white_icon);

				if(TextUtils.isEmpty(lastChooseGroupId)){
					lastChooseGroupId = "0" ;
				}
				// Re-syncs the popup's highlighted group and reloads its group list before showing
				// it under the tapped button.
				popupWindow.setCurrentSelectedGroupID(lastChooseGroupId);
				btnTopOption1.setText(getBtnCenterText());
				popupWindow.setGroupList( SMSConstant.GetSMSGroupList() );
				popupWindow.show(v);

				Activity currentActivity = manager.getActivity("SMS_MANAGER");
				// Same one-shot refresh check as the page-0 handler, so a pending reload happens
				// on whichever path runs first.
				boolean isrefresh = AppPreferencesUtil.getBooleanByKey("key_save_send_sms_status_is_refresh" ,ContactSmsListActivity.this);
				if(isrefresh){
					AppPreferencesUtil.removeItemByKey("key_save_send_sms_status_is_refresh" , ContactSmsListActivity.this );
					SMSManagerActivity smsActivity = (SMSManagerActivity)currentActivity;
					smsActivity.sendGetSMSListReq(linkmanId);
				}
				
				btnright.setVisibility(View.VISIBLE);
				groupExpandCloseIcon.setVisibility(View.VISIBLE);
				selectedActivity = "sms_manager";
			}
		}
	}
}
