/*
 * Shows the SMS list screen by embedding SMSManagerActivity, started through a
 * LocalActivityManager under the id "SMS_MANAGER", as the page of a ViewPager. Every later action
 * finds that activity by the same id: group choice in the popup, reload on resume or broadcast,
 * and reload after batch delete. The options menu opens the system messaging list or a
 * MultiSelectActivity, and onNewIntent turns the returned selection into a delete confirmation.
 * Order matters: onCreateView inflates contentView, then onActivityCreated builds the manager and
 * the views, and onResume and the receiver both rely on them.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.constant.SMSConstant;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDao;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectPopupWindow;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectItem;

import java.util.ArrayList;
import java.util.List;

public class SMSMainListFragment extends BaseFragment implements  View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ViewPager mPager;//页卡内容  
	private List<View> listViews; // Tab页面列表  
	private MyPagerAdapter pageAdapter;
	private Button btnTopOption1;//顶端中间按钮，普通、挂机短息
	private Button btnright;	//顶端右边按钮，新建短息
	/**
	 * Compared with valueList to choose between the two tab modes, which differ in the initial
	 * page and in which underline animates.
	 */
	public static final String VALUE_SMS_MANAGER_LIST = "sms_manager_list";
	public static final String IS_MANAGER_OR_TEMPLATE_KEY = "is_manager_or_template_key";
	/**
	 * Dialog id handled by onCreateDialog; no other id produces a dialog.
	 */
	public static final int BATXH_DELETE_SMS_CONFIRM = 2;	//批量删除确认
	private View contentView;
	/**
	 * Set to 1 by InitViewPager when valueList is not the list value; onPageSelected uses it to
	 * tell which way the underline moves.
	 */
	public int currIndex = 0;//当前页卡编号 
	/**
	 * X offset where the last underline animation ended; each new TranslateAnimation starts from
	 * it so that the fill-after position carries over.
	 */
	private int pStart = 0;
	/**
	 * Created in onActivityCreated and destroyed in onDestroy; the "SMS_MANAGER" lookups in this
	 * class run after it is created.
	 */
	private LocalActivityManager manager = null;
	private ImageView groupExpandCloseIcon = null;
	/**
	 * 用来接收传入的参数 聯系人的ID
	 */
	public String linkmanId;
	/**分组选择弹出窗*/
	private GroupSelectPopupWindow popupWindow = null;
	/**当前选中的列表*/
	private String selectedActivity = "sms_manager";
	/**已经选择的项目*/
	private List<MultiSelectItem> selectedsmsList = new ArrayList<MultiSelectItem>();
	/**
	 * Stays "" without intent extras, and becomes null if the extras lack the key; neither equals
	 * the list value, so both take the non-list branch.
	 */
	private String valueList = ""; 
	private BackKeyListener backkeyListener = null;
	/**
	 * Null until onResume or a click fills it; the code here then assigns "0", "5" or "99",
	 * defaulting to "0".
	 */
	private String lastChooseGroupId = null;
	private BroadcastReceiver receiver = null;
	/**
	 * 设置侦听器
	 * 
	 * @param listener
	 */
	public void setBackKeyListener(BackKeyListener listener) {
		// When set, the top-left button calls this listener instead of closing the fragment
		// through MainActivity.
		this.backkeyListener = listener;
	}
	public String getLinkManId(){
		return linkmanId;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		
		Bundle linkmanBundle = getArguments();
		if(linkmanBundle != null){
			// A non-empty contact id switches the screen to single-contact mode, in which onResume
			// hides the group popup and the new-message button.
			linkmanId = linkmanBundle.getString("LINKMAN_ID");
		}
		Bundle bundle = getActivity().getIntent().getExtras();
		if(bundle != null){
			valueList = bundle.getString(IS_MANAGER_OR_TEMPLATE_KEY);
		}
		// Runs after onCreateView, so contentView is already inflated for the findViewById calls
		// in both init methods.
		InitTextView();  
        InitViewPager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.wp_sms_main, container, false);
		return contentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
		// fragment.
		setHasOptionsMenu(true);
		Log.d("WPZS_UI", "create smsmianlist broadcastService... ");
		// Reloads the list for the current contact whenever the filtered action is broadcast; the
		// manager is read at receive time because it is created later, in onActivityCreated.
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				SMSManagerActivity smsActivity =(SMSManagerActivity) manager.getActivity("SMS_MANAGER"); 
				smsActivity.sendGetSMSListReq(linkmanId);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valmezo.rhtx.wpzs.permission.ZCB_ACTIVITY_HANGUPSMSPOLICY");
		// Registered on the host activity and paired with the unregister in onDestroy.
		getActivity().registerReceiver(receiver, filter);
	}
	@Override
	public void onPause() {
		super.onPause();
		 super.getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and finishes the embedded activities; dispatchDestroy(true)
		// marks them as finishing.
		if(receiver != null){
			getActivity().unregisterReceiver(receiver);
		}
		if(manager != null){
			manager.dispatchDestroy(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list on every resume, then either refreshes the group selection or switches
		// the top bar to single-contact mode.
		Activity smsActivity = manager.getActivity("SMS_MANAGER");
		((SMSManagerActivity) smsActivity).sendGetSMSListReq(linkmanId);
		Log.d("WPZS_UI", "lastChooseGroupId =  "+ lastChooseGroupId);
		if(TextUtils.isEmpty(linkmanId)){
			List<GroupSelectItem> groupList = SMSConstant.GetSMSGroupList();
			if(TextUtils.isEmpty(lastChooseGroupId)){
				lastChooseGroupId = "0";
			}
			// The popup is built once and reused; later resumes only update its selected id, group
			// list and the button label.
			if(popupWindow == null){
				popupWindow = new GroupSelectPopupWindow(getActivity(), groupList, false, lastChooseGroupId);
				popupWindow.getGroupListView().setOnItemClickListener(this);
				
				// Resets the arrow icon that MyOnClickListener switched to the expanded state
				// before showing the popup.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						groupExpandCloseIcon.setImageResource(R.drawable.group_closed_white_icon);
					}
				});
			}
			
			popupWindow.setCurrentSelectedGroupID(lastChooseGroupId);
			btnTopOption1.setText(getBtnCenterText());
			popupWindow.setGroupList(SMSConstant.GetSMSGroupList());
			// "99" selects the all-types display; any other id is passed to DisplaySMSTypeNomal as
			// the type to show.
			if(!"99".equals(lastChooseGroupId)){
				((SMSManagerActivity)smsActivity).DisplaySMSTypeNomal(lastChooseGroupId);
			}else{
				((SMSManagerActivity)smsActivity).DisplaySMSTypeAll();
			}
		}else{
			// Single-contact mode replaces the group label with a fixed title and hides
			// new-message and group controls.
			btnTopOption1.setText(getResources().getString(R.string.contact_detail_tab_sms));
			btnright.setVisibility(View.GONE);
			groupExpandCloseIcon.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取顶端中间按钮显示文字
	 * @return
	 */
	private String getBtnCenterText(){
		// Maps the three group ids to their label; null or any other id yields "".
		String valueText = "";
		if("0".equals(lastChooseGroupId)){
			valueText = "\u666e \u901a";
		}else if("5".equals(lastChooseGroupId)){
			valueText = "\u6302 \u673a";
		}else if("99".equals(lastChooseGroupId)){
			valueText = "\u5168 \u90e8";
		}
		return valueText;
	}
	/**
	 * 初始化顶端按钮Button
	 */
	private void InitTextView() {
		btnTopOption1 = (Button) contentView.findViewById(R.id.top_btn_center1);
		btnTopOption1.setText("\u666e \u901a");
		
		// "5" gives 2, "1" gives 1, and "99", null or any other id gives 0; the result is handed
		// to MyOnClickListener.
		int index = 0;
		if(!TextUtils.isEmpty(lastChooseGroupId)){
			if("5".equals(lastChooseGroupId)){
				index = 2;
			}else if("99".equals(lastChooseGroupId)){
				index = 0;
			}else if("1".equals(lastChooseGroupId)){
				index = 1;
			}
		}
		btnTopOption1.setOnClickListener(new MyOnClickListener(index));
		
		// The left button acts as back; see onClick.
		Button btnLeft = (Button) contentView.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		
		btnright =  (Button) contentView.findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setOnClickListener(this);
		
		groupExpandCloseIcon = (ImageView) contentView.findViewById(R.id.two_title_group_expand_close_icon);
		
		groupExpandCloseIcon.setVisibility(View.VISIBLE);
	}
	
	@Override  
    public void onDestroyView() {  
    	super.onDestroyView();  
    }
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on each prepare; ids 0 and 1 are the cases handled in
		// onOptionsItemSelected.
		menu.clear();
		if("sms_manager".equals(selectedActivity)){
			menu.add(0, 0, 0, R.string.sms_look_local_sms);	
			menu.add(0, 1, 1, R.string.sms_batch_delete);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent();
			// Opens whichever activity handles MAIN for the MMS directory type, that is, the
			// device's own message list.
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType("vnd.android.cursor.dir/mms");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.move_in_back,R.anim.move_out_back);
			break;
		case 1:
			// Starts batch selection of SMS items, passing the current contact id and the type
			// from SMSManagerActivity.smsType; onNewIntent reads the chosen items from the
			// "selected_list" extra.
			Intent smsIntent = new Intent(getActivity(), MultiSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("page_title", getString(R.string.sms_batch_delete));
			bundle.putInt("select_type", MultiSelectActivity.MultiSelectType.SELECT_SMS);
			bundle.putBoolean("is_new_intent", true);
			bundle.putBoolean("multi_selectable", true);
			bundle.putString("sms_order_id", SMSManagerActivity.smsType);
			bundle.putInt("multi_select_request", 101);
			bundle.putString("LINKMAN_ID", linkmanId);
			bundle.putSerializable("from_activity", MainActivity.class);
			smsIntent.putExtras(bundle);
			startActivity(smsIntent);
			getActivity().overridePendingTransition(R.anim.move_in_back,R.anim.move_out_back);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Not a Fragment callback, so a caller must deliver the intent. A missing, null or empty list
	 * leaves the dialog unshown, but selectedsmsList is still replaced.
	 */
	public void onNewIntent(Intent intent) {
		Log.d("WPZS_UI", "sms list onNewIntent start");
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			selectedsmsList = (List<MultiSelectItem>) bundle.getSerializable("selected_list");
			if(selectedsmsList != null && selectedsmsList.size() > 0){
				onCreateDialog(BATXH_DELETE_SMS_CONFIRM).show();
			}
		}
		Log.d("WPZS_UI", "sms list onNewIntent end");
	}

	/**
	 * Returns null for any id other than BATXH_DELETE_SMS_CONFIRM, so callers may only show the
	 * result for that id.
	 */
	public Dialog onCreateDialog(int id){
		Dialog dialog = null;
        switch (id) { 
        case BATXH_DELETE_SMS_CONFIRM:
             AlertDialog.Builder batchDeleteBuilder = new AlertDialog.Builder(getActivity());
             batchDeleteBuilder.setTitle(R.string.alert_title);
             batchDeleteBuilder.setMessage(R.string.sms_deletesms_confirm);
             batchDeleteBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            	 @Override
            	 public void onClick(DialogInterface dialogInterface, int i) { 
            		 // Deletes every item in selectedsmsList as it stands at click time, then
            		 // reloads the embedded list for the same contact.
            		 SMSManagerActivity smsActivity = (SMSManagerActivity) manager.getActivity("SMS_MANAGER"); 
            		 SmsOutboxDao smsOutboxDao = new SmsOutboxDaoImpl(getActivity());
            		 smsOutboxDao.deleteSMSALL(selectedsmsList);
            		 smsActivity.sendGetSMSListReq(linkmanId);
             	} 
             }); 
             // Nothing to do on cancel; the AlertDialog button dismisses the dialog by itself.
             batchDeleteBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            	 @Override
            	 public void onClick(DialogInterface dialogInterface, int i) {
            		 
            	 } 
             }); 
             dialog = batchDeleteBuilder.create();  
             break; 
		}
		return dialog;
	}

	private void InitViewPager() {
        //实例化mPager中的页卡  
        mPager = (ViewPager) contentView.findViewById(R.id.vPager_sms_main);
        listViews = new ArrayList<View>();
        Intent firstIntent = new Intent(getActivity(), SMSManagerActivity.class);
        listViews.add(getView("SMS_MANAGER", firstIntent));
        
        pageAdapter = new MyPagerAdapter(listViews);
        mPager.setAdapter(pageAdapter);
        if("sms_manager_list".equals(valueList)){
			mPager.setCurrentItem(0);
		}else{
			mPager.setCurrentItem(1);
			currIndex = 1;
			selectedActivity = "sms_manager";
			// Sets the refresh flag; onPageSelected page 0 and MyOnClickListener each clear it and
			// reload the list once.
			AppPreferencesUtil.setBooleanByKey("key_save_send_sms_status_is_refresh", true, getActivity());
		}
    }
	 private View getView(String id, Intent intent) {
	        // Starts or reuses the activity under that id in the manager and returns its window's
	        // decor view for use as a page.
	        return manager.startActivity(id, intent).getDecorView();
	 }
	 
	 /**
	  * Pages are views built in advance; instantiateItem adds one to the pager and returns the
	  * view itself as the key, which isViewFromObject matches by identity.
	  */
	 public class MyPagerAdapter extends PagerAdapter {
	        public List<View> mListViews;
	        private int position = 0;  
	        public MyPagerAdapter(List<View> mListViews) {
	            this.mListViews = mListViews;
	        }
	        
	        public void destroyItem(View arg0, int arg1, Object arg2) {
	            ((ViewPager) arg0).removeView(mListViews.get(arg1));
	            // Removes every activity held by the manager, not just the one behind this page.
	            manager.removeAllActivities();
	        }
	        public void finishUpdate(View arg0) {
	        }
	        public int getCount() {
	            return mListViews.size();
	        }
	        public Object instantiateItem(View arg0, int arg1) {
	            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
	            // Records the last instantiated index, which getCurrentPosition reports; this is
	            // not necessarily the page on screen.
	            position = arg1;
	            return mListViews.get(arg1);
	        }

	        /**
	         * 当前页面下标
	         * @return
	         */
	        public int getCurrentPosition(){
	        	return position;
	        }
	        
	        public boolean isViewFromObject(View arg0, Object arg1) {
	            return arg0 == arg1;
	        }
	        public void restoreState(Parcelable arg0, ClassLoader arg1) {
	        }
	        public Parcelable saveState() {
	            // Returning null means the pager saves no adapter state.
	            return null;
	        }
	        public void startUpdate(View arg0) {
	        }
	 }
	 
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	        /**
	         * Both underline views are looked up when the listener is constructed, so contentView
	         * must already be inflated by then.
	         */
	        LinearLayout im1 = (LinearLayout) contentView.findViewById(R.id.btn1_underline_image);
	        LinearLayout im2 = (LinearLayout) contentView.findViewById(R.id.btn2_underline_image);

	        @Override
	        public void onPageSelected(int arg0) {
	        	Animation ani = null;
	            switch (arg0) {
	            case 0 :
	            	if(currIndex == 1){
	            		if(VALUE_SMS_MANAGER_LIST.equals(valueList)){
		            		// Worked example in list mode: if im2.getLeft() is 240, moving to page
		            		// 1 animates im1 from 0 to 240, and moving back animates from 240 to
		            		// 0, with pStart tracking each end point.
		            		ani = new TranslateAnimation(pStart, 0, 0, 0);
		            		pStart =0; 
		            	}
		            	else{
		            		// In the other mode im2 moves instead, between 0 and minus its own
		            		// left offset.
		            		int one = im2.getLeft();
		            		ani = new TranslateAnimation(pStart, -one, 0, 0);
		            		pStart =-one;
		            	}
	            	}
	            	Activity smsActivity = manager.getActivity("SMS_MANAGER");
	            	// Consumes the refresh flag set in InitViewPager: clear it, then reload the
	            	// list once.
	            	boolean isrefresh = AppPreferencesUtil.getBooleanByKey("key_save_send_sms_status_is_refresh", getActivity());
	    			if(isrefresh){
	    				AppPreferencesUtil.removeItemByKey("key_save_send_sms_status_is_refresh", getActivity());
	    				((SMSManagerActivity) smsActivity).sendGetSMSListReq(linkmanId);
	    			}
	    			
	    			selectedActivity = "sms_manager";
	    			groupExpandCloseIcon.setVisibility(View.VISIBLE);
	    			btnright.setVisibility(View.VISIBLE);
	                break;
	            case 1 :
	            	if(currIndex == 0){
	            		if(VALUE_SMS_MANAGER_LIST.equals(valueList)){
	            			int one = im2.getLeft();
		            		ani = new TranslateAnimation(pStart, one, 0, 0);
		            		pStart = one; 
		            	}
		            	else{
		            		ani = new TranslateAnimation(pStart, 0, 0, 0);
		            		pStart = 0;
		            	}
	            	}
	            	selectedActivity = "sms_manager";
	            	
	            	groupExpandCloseIcon.setVisibility(View.VISIBLE);
	            	btnright.setVisibility(View.VISIBLE);
	            	break;
	            }
	            // Recorded before the animation so that the next selection compares against this
	            // page.
	            currIndex = arg0;
	            ani.setDuration(500);
	            // Fill-after keeps the underline at its end position, which pStart also holds for
	            // the next animation.
	            ani.setFillAfter(true);
	            if(VALUE_SMS_MANAGER_LIST.equals(valueList)){
	            	im1.startAnimation(ani);
	            }else{
	            	im2.startAnimation(ani);
	            }
	        }
	        
	        /**
	         * 滑动状态改变时调用 
	         */
	        @Override
	        public void onPageScrollStateChanged(int arg0) {
	        	
	        }
	        
	        /**
	         * 当前页面被滑动时调用 
	         */
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	        	
	        }
	 };
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	// Handle item selection
        	case R.id.top_btn_left:
        		// A registered back-key listener takes priority; otherwise the host MainActivity
        		// closes this secondary fragment.
        		if (backkeyListener != null) {
    				backkeyListener.onBackKeyCicked();
    			} else {
    				MainActivity ma = (MainActivity)getActivity();
    				ma.closeSecondaryFrag(MainActivity.secondPageSecFrag, MainActivity.TAG_SECOND_PAGE);
    			}
                break;
            case R.id.top_btn_right:
            	Log.d("WPZS_UI", "新建短信" );
            	// Opens the send screen with isNewSms set to true, so it starts a new message.
            	Intent newIntent = new Intent(getActivity(), SMSSendActivity.class);
    			newIntent.putExtra("isNewSms", true);
    			startActivity(newIntent);
    			getActivity().overridePendingTransition(R.anim.move_in_back,R.anim.move_out_back);
            	break;
            default:
                break;
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex,long arg3) {
		// Item positions map to ids: 0 to "99", 1 to "0", 2 to "5"; other positions keep the
		// previous id. The display below uses the item's own group id.
		GroupSelectItem selectItem = popupWindow.getSelectedItem(itemIndex);
		if(itemIndex == 0){
			lastChooseGroupId = "99";
		}else if(itemIndex == 1){
			lastChooseGroupId = "0";
		}else if(itemIndex == 2){
			lastChooseGroupId = "5";
		}
		btnTopOption1.setText(getBtnCenterText());
		Log.d("WPZS_UI", "current select group is "+lastChooseGroupId);
		Log.d("WPZS_UI", selectItem.toString());
		Activity smsActivity = manager.getActivity("SMS_MANAGER");
		if(!"99".equals(selectItem.getGroupId())){
			((SMSManagerActivity)smsActivity).DisplaySMSTypeNomal(selectItem.getGroupId());
		}else{
			((SMSManagerActivity)smsActivity).DisplaySMSTypeAll();
		}

		// Dismissing also fires the dismiss listener, which resets the arrow icon.
		popupWindow.dismiss();
	}
	
	/**
	 *顶部Button按钮监听类 
	 */
	public class MyOnClickListener implements View.OnClickListener{ 
		/**
		 * Stores the index computed in InitTextView; onClick does not read it.
		 */
		private int index = 0; 
		public MyOnClickListener(int i){ 
        	index = i;
           
        } 
		@Override
        public void onClick(View v){
			// Only acts in group mode; it relies on the popup that onResume builds.
			if(TextUtils.isEmpty(linkmanId)){
				LogUtil.d("selectedActivity=="+selectedActivity);
				groupExpandCloseIcon.setImageResource(R.drawable.group_expansion_white_icon);
				
				if(TextUtils.isEmpty(lastChooseGroupId)){
					lastChooseGroupId = "0";
				}
				popupWindow.setCurrentSelectedGroupID(lastChooseGroupId);
				btnTopOption1.setText(getBtnCenterText());
				popupWindow.setGroupList(SMSConstant.GetSMSGroupList());
				popupWindow.show(v);
				
				Activity smsActivity = manager.getActivity("SMS_MANAGER");
				// Same one-time refresh as onPageSelected: clear the flag, then reload.
				boolean isrefresh = AppPreferencesUtil.getBooleanByKey("key_save_send_sms_status_is_refresh", getActivity());
	    		if(isrefresh){
	    			AppPreferencesUtil.removeItemByKey("key_save_send_sms_status_is_refresh", getActivity());
	    			((SMSManagerActivity) smsActivity).sendGetSMSListReq(linkmanId);
	    		}
				
				btnright.setVisibility(View.VISIBLE);
				groupExpandCloseIcon.setVisibility(View.VISIBLE);
				
                selectedActivity = "sms_manager";
			}
        }

	}
}
