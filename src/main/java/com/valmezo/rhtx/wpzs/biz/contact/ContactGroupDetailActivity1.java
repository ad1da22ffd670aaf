/*
 * Shows the members of one contact group in a lettered, searchable list and lets the user add or
 * remove members, text them, rename the group or delete it. Normal mode intersects every stored
 * contact with the group's member ids, while the "FromSmsDetail" mode lists the recipients of one
 * SMS read-only. Each onResume reloads the list through SetValueFromDBToControl, unless the
 * refresh flag says to skip one reload. Actions open picker activities whose results come back
 * through onActivityResult, with the selections exchanged through UsersReader's static lists.
 * Member deletion runs on a background thread and reports back to mHandler on the UI thread.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDao;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.PinyinUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 
 * 类描述：联系组成员展示页面
 */
public class ContactGroupDetailActivity1 extends Activity implements AbsListView.OnScrollListener{
	/**
	 * Intent extra key for the group id; GotoEditNamePage also uses it when passing the id to the
	 * rename page.
	 */
	public final static String CONTACT_GROUP_ID = "contact_group_id" ;
	/**
	 * Request codes that onActivityResult uses to tell which picker flow has just returned.
	 */
	public final static int ADD_CONTACT_CODE = 101;
	public final static int DELETE_CONTACT_CODE = 102;
	public final static int SEND_SMS_CODE = 103;
	
	
	/**
	 * Managed-dialog id shared by showDialog, removeDialog and onCreateDialog.
	 */
	private static final int DIALOG_DELETE_CONFIRM = 1;
	
	private LetterListView letterListView;
	private ListView contact_list;
	private LinkmanLabelDao dao; //DAO对象
	private String current_group_id = "";
	private String current_group_name = "" ;
	
	private Button btn_titile_back ;
	private Button btn_titile_content ;
	private Button btn_titile_edit;
	private EditText cg_search_text;
	private LinearLayout input_condition;
	private boolean show_sms_and_cancle_button = false;
	private PopupWindow letterpopupWindow = null;
	private TextView txtLetter;
	private Handler handler ;
	private OverlayThread overlayThread ;
	/**
	 * Index of the first visible row, refreshed each time scrolling stops; the starting 100 keeps
	 * it off 0 until then.
	 */
	private int oldTopItemViewPosition = 100;
	
	/**
	 * Every contact without title rows, which LoadDataByGroupID intersects with the group; in SMS
	 * mode it holds the recipients instead.
	 */
	private List<BaseRecord> contactListData = new ArrayList<BaseRecord>();
	private CGDetailListAdapter cgDetailListAdapter;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Group members as matched in LoadDataByGroupID; this list is what gets written back to the
	 * group when members are added or deleted.
	 */
	private List<ContactDetailInfo> memberList = new ArrayList<ContactDetailInfo>() ;
	/**
	 * Gates the send-SMS and remove-member options, which refuse to open the picker while it is 0.
	 */
	private int current_group_member_count = 0;
	private LinkmanDaoNew linkmanDao;
	/**
	 * When false, the next onResume skips its reload and sets it back to true, so the list is not
	 * rebuilt under the delete confirmation.
	 */
	private boolean refresh = true;
	/**
	 * Y values of the last touch down and up, compared in onScrollStateChanged to tell a downward
	 * pull from an upward one.
	 */
	private int ACTION_UP = 0;//记录手指抬起的Y坐标
	private int ACTIOM_DOWN = 0;//记录手指按下时候的Y坐标
	private Boolean fromSmsPage = false;
	private SMSInfo smsInfo = null;
	/**
	 * SMS recipients built once in onCreate; each reload in SMS mode copies and sorts this list.
	 */
	private List<ContactDetailInfo> items;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		this.setContentView(R.layout.cg_detail);
		dao = new LinkmanLabelDaoImpl(this);
		linkmanDao = new LinkmanDaoImpl(this);
		//获得Activity传递参数：从列表传递过来的数据
		current_group_id = (String) this.getIntent().getExtras().get(CONTACT_GROUP_ID);
		// Set before getActivityControl runs because getTopTitle reads it to decide whether to
		// show the edit button.
		fromSmsPage = this.getIntent().getBooleanExtra("FromSmsDetail", false);
		if(fromSmsPage){
			smsInfo = (SMSInfo) this.getIntent().getExtras().get("sms");
			// smsInfo must be assigned first, because getDataFromSms falls back on its destination
			// number.
			items = getDataFromSms();
		}
		this.getActivityControl();
		this.initializeControl();
		// Created here on the UI thread; the letter popup's delayed dismissals are posted to it.
		handler = new Handler() ;
		overlayThread = new OverlayThread();
	}
	
	/**
	 * Builds one entry per stored record of each contact whose phone matches; an empty phone
	 * yields an empty list. Example: one matching id with two records gives two entries, both
	 * carrying this phone.
	 */
	private List<ContactDetailInfo> getItems(String phone) {
		List<ContactDetailInfo> items = new ArrayList<ContactDetailInfo>();
		if (!TextUtils.isEmpty(phone)) {
			List<String> ids = linkmanDao.getLinkmanInfoByPhoneNum(phone);
			if (ids != null && ids.size() > 0) {
				for (String id : ids) {
					List<Map<String, Object>> mapList = linkmanDao
							.queryLinkmanData(id);
					for (Map<String, Object> map : mapList) {
						String name = (String) map.get("name");
						ContactDetailInfo item = new ContactDetailInfo();
						if (!TextUtils.isEmpty(name)) {
							item.setName(name);
							// PYM holds the pinyin of the display name, so an entry without a name
							// is keyed by its phone digits instead.
							item.setPYM(PinyinUtils.getPinYin(name));
						} else {
							item.setName(phone);
							item.setPYM(PinyinUtils.getPinYin(phone));
						}
						item.setPhone0(phone);
						setPhoneList(item);
						items.add(item);
					}
				}
			} else {
				// 没有匹配的联系人，也应该显示该手机号码
				ContactDetailInfo item = new ContactDetailInfo();
				item.setName(phone);
				item.setPhone0(phone);
				item.setPYM(PinyinUtils.getPinYin(phone));
				items.add(item);
			}
		}
		return items;
	}
	
	/**
	 * Wraps phone0 as a one-element phone list.
	 */
	private void setPhoneList(ContactDetailInfo cdi) {
		List<String> list = new ArrayList<String>();
		list.add(cdi.getPhone0()) ;
		cdi.setPhoneNumberList(list);
	}
	
	/*
	 * 功能：获取短信的所有联系人
	 */
	private List<ContactDetailInfo> getDataFromSms(){
		// Recipients come from UsersReader's shared static list. Entries with a name are used
		// directly, entries with only a phone are resolved through getItems, and entries with
		// neither are dropped.
		List<LinkmanListItem> items = UsersReader.getAllLinkmanItem();
		List<ContactDetailInfo> cdis = new ArrayList<ContactDetailInfo>() ;
		if(items!=null && items.size()>0){
			for(LinkmanListItem item : items){
				ContactDetailInfo cdi = new ContactDetailInfo();
				if(!TextUtils.isEmpty(item.getLinkmanName())){
					cdi.setName(item.getLinkmanName());
					cdi.setPhone0(item.getLinkmanPhone());
					cdi.setPYM(PinyinUtils.getPinYin(item.getLinkmanName()));
					setPhoneList(cdi);
					cdis.add(cdi);
				}else if(!TextUtils.isEmpty(item.getLinkmanPhone())){
					cdis.addAll(getItems(item.getLinkmanPhone()));
				}
			}
			return cdis;
		}
		// 没有联系人列表时，使用短信的目标号码
		if(smsInfo.getDestNumber()!=null&&!TextUtils.isEmpty(smsInfo.getDestNumber())){
			ContactDetailInfo cdi = new ContactDetailInfo();
			if(!TextUtils.isEmpty(smsInfo.getLinkmanName())){
				cdi.setName(smsInfo.getLinkmanName());
				cdi.setPhone0(smsInfo.getDestNumber());
				cdi.setPYM(PinyinUtils.getPinYin(smsInfo.getLinkmanName()));
				setPhoneList(cdi);
				cdis.add(cdi);
			}else{
				cdis.addAll(getItems(smsInfo.getDestNumber()));
			}
			
		}
		return cdis;
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set false only in the delete-members result path, so exactly one resume is skipped.
		if(!refresh){
			refresh = true;
			return;
		}
		//最本质的是这个直接调用赋值，所以跳转都要重新从数据库获取信息。
		this.SetValueFromDBToControl() ;
	}
	
	
	private void getActivityControl(){
		this.getTopTitle();
		input_condition = (LinearLayout)this.findViewById(R.id.input_condition_for_cg);
		cg_search_text = (EditText)this.findViewById(R.id.contact_search_cg) ;
		contact_list = (ListView)this.findViewById(R.id.contact_list);
		letterListView = (LetterListView) this.findViewById(R.id.LetterListView01);
	}
	
	private void initializeControl(){
		// Placeholder adapter over the still empty contactListData; each reload replaces it with a
		// new adapter.
		cgDetailListAdapter = new CGDetailListAdapter(this, contactListData, letterListView, cg_search_text);
		
		cg_search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
				// Filters on the trimmed text, then resets the adapter so the list shows the
				// filtered rows.
				cgDetailListAdapter.getFilter().filter(cg_search_text.getText().toString().trim());
				contact_list.setAdapter(cgDetailListAdapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		
		
		//设置返回事件
		btn_titile_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactGroupDetailActivity1.this.finish() ;
				if(fromSmsPage) finish();
			}
		});
		
		//设置更多操作事件
		btn_titile_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹出选择窗口
				showOkDialog(ContactGroupDetailActivity1.this);
				
			}
		});
		
		// 设置letter selected event
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		contact_list.setOnScrollListener(this);
		// Records only the Y positions; returning false leaves the event to the list so it still
		// scrolls and takes clicks.
		contact_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					ACTIOM_DOWN = (int) event.getY();
					break;

				case MotionEvent.ACTION_UP:
					ACTION_UP = (int) event.getY();
					break;
				}

				return false;
			}
		});
		
	}
	
	
	/**
	 * Builds the bottom action sheet; each option dismisses it through the dialog field assigned
	 * at the end of this method before acting.
	 */
	public void showOkDialog(Context context) {  
		
		// 获取布局导入器  
	    LayoutInflater inflater = (LayoutInflater) getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);  
	    final View view =  
	        inflater.inflate(R.layout.edit_group_dialog, null);  
	    
	        LinearLayout sendSms = (LinearLayout)view.findViewById(R.id.cancel_send_sms);
	        LinearLayout cancelGroupMember = (LinearLayout)view.findViewById(R.id.cancel_group_member);
	        LinearLayout addMember = (LinearLayout)view.findViewById(R.id.add_group_member);
	        LinearLayout editName = (LinearLayout)view.findViewById(R.id.edit_group_name);
	        LinearLayout cancelGroup = (LinearLayout)view.findViewById(R.id.cancel_group);
	        LinearLayout cancelButton = (LinearLayout)view.findViewById(R.id.cancel_button);
	        View lineForSms = view.findViewById(R.id.line_for_send_sms);
	        View lineForCancel = view.findViewById(R.id.line_for_cancel_mem);
	        if(show_sms_and_cancle_button){
	        	// These two options and their dividers appear only once the group has shown at
	        	// least one member.
	        	sendSms.setVisibility(View.VISIBLE);
	        	cancelGroupMember.setVisibility(View.VISIBLE);
	        	lineForSms.setVisibility(View.VISIBLE);
	        	lineForCancel.setVisibility(View.VISIBLE);
	        }
	        
	        addMember.setOnClickListener( new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  				dialog.dismiss();
	  				// Current member ids go into the picker's exclude list so existing members are
	  				// not offered again.
	  				ArrayList<String>contactIDList = new ArrayList<String>();
	  				for(int i = 0 ;i < memberList.size(); i++){
	  					contactIDList.add(memberList.get(i).getId());
	  				}
	  		Intent intent = new Intent(ContactGroupDetailActivity1.this, NewMultiSelectActivity.class) ;
	  		Bundle bundle = new Bundle();
	  		bundle.putString(NewMultiSelectActivity.IN_TITLE, "选择联系人");
	  		bundle.putInt(NewMultiSelectActivity.IN_TYPE, NewMultiSelectActivity.SELECT_FOR_BUZINESS);
	  		UsersReader.setExcludeUsersId(contactIDList);
	  		intent.putExtras(bundle);
	  		startActivityForResult(intent, ContactGroupDetailActivity1.ADD_CONTACT_CODE);
	  			}
	  		});
	        
	        editName.setOnClickListener( new View.OnClickListener() {
	   			
	   			@Override
	   			public void onClick(View v) {
	   				dialog.dismiss();
	   				ContactGroupDetailActivity1.this.GotoEditNamePage();
	   			}
	   		});
	        
	        sendSms.setOnClickListener( new View.OnClickListener() {
	   			
	   			@Override
	   			public void onClick(View v) {
	   				dialog.dismiss();
	   				if(current_group_member_count == 0){
						CommonUtil.showToast(ContactGroupDetailActivity1.this, "当前分组没有联系人，不能进行发送短信操作。");
					}else{
						ArrayList<String>contactIDList = new ArrayList<String>();
						// Index 0 is skipped and title rows are filtered out; the ids come from
						// the adapter, so an active search limits them to the filtered rows.
						int listCount = contact_list.getAdapter().getCount();
						for(int i = 1 ;i < listCount; i++){
							ContactDetailInfo info = (ContactDetailInfo)contact_list.getAdapter().getItem(i);
							if(!info.isTitleLine()){
								contactIDList.add(info.getId());
							}
						}
				Intent intent = new Intent(ContactGroupDetailActivity1.this, NewMultiSelectActivity.class) ;
		  		Bundle bundle = new Bundle();
		  		bundle.putString(NewMultiSelectActivity.IN_TITLE, "选择联系人");
		  		bundle.putInt(NewMultiSelectActivity.IN_TYPE, NewMultiSelectActivity.SELECT_FOR_BUZINESS);
		  		bundle.putString(NewMultiSelectActivity.IN_GROUPID, current_group_id);
		  		// The picker gets only these ids through UsersReader's include list, plus the
		  		// group id.
		  		UsersReader.setIncludeUsersId(contactIDList);
		  		intent.putExtras(bundle);
		  		startActivityForResult(intent, ContactGroupDetailActivity1.SEND_SMS_CODE);
					}
	   			}
	   		});
	        
	        cancelGroupMember.setOnClickListener( new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  				dialog.dismiss();
	  				if(current_group_member_count == 0){
						CommonUtil.showToast(ContactGroupDetailActivity1.this, "当前分组没有联系人，不能进行删除联系人操作。");
					}
	  				else{
	  					
	  			Intent intent = new Intent(ContactGroupDetailActivity1.this, NewMultiSelectActivity.class) ;
		  		Bundle bundle = new Bundle();
		  		ArrayList<String>contactIDList = new ArrayList<String>();
		  		// Ids are collected only while a search term is shown; otherwise an empty include
		  		// list goes to the picker.
		  		if(cg_search_text.isShown()&&!cg_search_text.getText().toString().trim().equals("")){
		  			int listCount = contact_list.getAdapter().getCount();
					for(int i = 1 ;i < listCount; i++){
						ContactDetailInfo info = (ContactDetailInfo)contact_list.getAdapter().getItem(i);
						if(!info.isTitleLine()){
							contactIDList.add(info.getId());
						}
					}
		  		}
		  		UsersReader.setIncludeUsersId(contactIDList);
		  		bundle.putString(NewMultiSelectActivity.IN_TITLE, "选择联系人");
		  		bundle.putInt(NewMultiSelectActivity.IN_TYPE, NewMultiSelectActivity.SELECT_FOR_BUZINESS);
		  		bundle.putString(NewMultiSelectActivity.IN_GROUPID, current_group_id);
		  		intent.putExtras(bundle);
		  		startActivityForResult(intent, ContactGroupDetailActivity1.DELETE_CONTACT_CODE);
	  					
	  				}
	  			}
	  			});
	        
	        cancelGroup.setOnClickListener( new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  				dialog.dismiss();
	  				ContactGroupDetailActivity1.this.deleteGroup();  				
	  			}
	  		});
	        
	        cancelButton.setOnClickListener( new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  				dialog.dismiss();
	  			}
	  		});
           	
	        
	        
        // A fresh dialog is built on each call.
        builder = new AlertDialog.Builder(context);  
        dialog = builder.create();  
        
        Window window = dialog.getWindow();  
        window.setGravity(Gravity.BOTTOM); 
        window.setWindowAnimations(R.style.group_edit_dialog_style);
          dialog.show();  
          
          // Set after show because AlertDialog installs its own layout when first shown, which
          // would replace a view set earlier.
          dialog.setContentView(view);
	    }
	
	// 移动到指定段落
	private class LetterListViewListener implements
			LetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// The adapter maps a letter to a row; -1 means no row for that letter and -99 marks
			// the search entry. Each case shows the letter popup and reschedules its dismissal.
			int position = -1;
			if (null != cgDetailListAdapter) {
				position = cgDetailListAdapter.getSectionPosition(s);
			} 

			if (position == -1) {
				initPopWindow(s);
				letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list), Gravity.CENTER,
						0, 0);

				// 延迟1.5秒后执行，让overlay为不可见
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			} else {
				if (position == -99) {
					// 显示搜索输入框
					ShowSearchInput();
					contact_list.setSelection(0);
					cg_search_text.requestFocus() ;
					initPopWindow("搜");
					letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list), Gravity.CENTER,
							0, 0);
					
					// 延迟1.5秒后执行，让overlay为不可见
					handler.removeCallbacks(overlayThread);
					handler.postDelayed(overlayThread, 1500);
					
				} else {
					
					contact_list.setSelection(position);
					// 此处增加显示选择的字母
					initPopWindow(s);
					letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list), Gravity.CENTER,
							0, 0);
					// 延迟1.5秒后执行，让overlay为不可见
					handler.removeCallbacks(overlayThread);
					handler.postDelayed(overlayThread, 1500);
				}
			}
		}

	}
	
	/**
	 * The popup and its text view are created once and reused; later calls only change the text.
	 */
	private void initPopWindow(String s) {
		if (null == letterpopupWindow) {
			// 获取字母提示布局的视图
			View mbar = LayoutInflater.from(
					getApplicationContext()).inflate(
					R.layout.letter_popup_window, null);
			// 创建PopupWindow实例，宽高自适应
			letterpopupWindow = new PopupWindow(mbar,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			
			txtLetter = (TextView) mbar.findViewById(R.id.txtLetter);
		}
		txtLetter.setText(s);
	}
	
	/**
	 * Runs on the UI handler rather than as a thread; it hides the letter popup.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			letterpopupWindow.dismiss();
		}
	}
	
	// 显示搜索输入框
	public void ShowSearchInput(){
		input_condition.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 功能：设置Title内容
	 */
	private void getTopTitle(){
		btn_titile_content = (Button)this.findViewById(R.id.top_btn_center) ;
		btn_titile_back = (Button)this.findViewById(R.id.top_btn_left) ;
		btn_titile_back.setVisibility(View.VISIBLE) ;
		btn_titile_back.setText("返回");
		btn_titile_edit = (Button)this.findViewById(R.id.top_btn_right) ;		
		// In SMS mode the list is read-only, so the button that opens the action sheet stays
		// hidden.
		if(!fromSmsPage){
			btn_titile_edit.setVisibility(View.VISIBLE) ;
			btn_titile_edit.setBackgroundResource(R.drawable.contact_more_btn_bg) ;
		}
	}
	
	 /**
	  * Keeps the contacts present both in contactListData and in the group, matched by trimmed id,
	  * in contactListData's order. Example: 3 contacts listed and a group with 2 ids, one of them
	  * unknown, gives one member.
	  */
	 public void LoadDataByGroupID(){
		 memberList.clear();
		 List<ContactDetailInfo> tempList = new ArrayList<ContactDetailInfo>();
		 List<BaseRecord> groupContactListData = new ArrayList<BaseRecord>();
		 ContactGroupInfo groupInfo = new ContactGroupInfo();
		 groupInfo.setId(current_group_id);
		 List<ContactDetailInfo> contactInfoInGroup = dao.getMember(groupInfo, this); //获得分组内的联系人
		 
		 if(contactInfoInGroup != null && contactInfoInGroup.size() > 0){
			 for(int i = 0; i < contactListData.size(); i++){
				 ContactDetailInfo listInfo = (ContactDetailInfo)contactListData.get(i);
				 
				 for(int j = 0; j < contactInfoInGroup.size(); j++){
					 ContactDetailInfo info = contactInfoInGroup.get(j);
					 
					 if(listInfo.getId().trim().equals(info.getId().trim())){
						 tempList.add(listInfo); //取得两者之交
						 memberList.add(listInfo);
					 }
				 }
			 }
		 }
		 
		 if(tempList.size() > 0){
			 // This method only ever sets the flag to true.
			 show_sms_and_cancle_button = true;
		 }
		 // Title rows are added to the display copy only; memberList keeps the bare contacts.
		 groupContactListData = CommonUtil.BuildContactListTitle(tempList);
		 cgDetailListAdapter = new CGDetailListAdapter(this, groupContactListData, letterListView, cg_search_text);
		contact_list.setAdapter(cgDetailListAdapter);
		// Clearing the search box also triggers the text watcher, which filters on the empty text.
		cg_search_text.setText("");
		current_group_member_count = memberList.size();
	}
	
	 // 通过分组ID设置分组名
	 private void SetGroupName(){
		 // Scans every group; if none matches the id, the title and current_group_name keep their
		 // previous values.
		 List<BaseRecord> groupList =  dao.getData(this) ;
		 
		 for(BaseRecord record : groupList){
			 ContactGroupInfo cgi = (ContactGroupInfo)record ;
			 if(current_group_id.equals(cgi.getId())){
				 current_group_name = cgi.getName().trim();
				 btn_titile_content.setText(current_group_name);
			 }
		 }
	 }
	 
	 // 打开分组重命名页面
	 private void GotoEditNamePage(){
		 Intent intent = new Intent(this.getApplicationContext(), CGNameEditActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("PARAMETER_EDIT_TYPE", "CG_EDIT_TYPE_UPDATE");
		 bundle.putSerializable(CONTACT_GROUP_ID, current_group_id);
		 bundle.putSerializable("contact_group_name", current_group_name);
		 
		 intent.putExtras(bundle);
		 // Started without a result; the next onResume reloads and picks up the new name.
		 startActivity(intent);
	 }
	 
	 /* 通过id删除分组
		* 组内还有联系人时，提示联系人数量
		*/
		private void deleteGroup(){
			String alertMsg = "";
			// With members left the prompt states their count, e.g. "组内还有3个联系人…" for three
			// members.
			if (memberList != null&& memberList.size() >0){
				alertMsg = "组内还有"+memberList.size()+"个联系人，您确认直接删除该分组信息吗？";
			}else{
				alertMsg = getResources().getString(R.string.cg_delete_confirm);
			}
			new AlertDialog.Builder(this).setTitle(getString(R.string.alert_title))
			.setMessage(alertMsg).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				boolean deleted;
				public void onClick(DialogInterface dialog,
						int which) {
					deleted = dao.deleteGroup(current_group_id, ContactGroupDetailActivity1.this);
					if(deleted){
						CommonUtil.showToast(ContactGroupDetailActivity1.this);
						// Static flag for the contact list screen to notice the deletion.
						ContactListFragement.IsGroupDeleted = true;
						finish() ;
					}
					else{
						Toast.makeText(ContactGroupDetailActivity1.this, ContactGroupDetailActivity1.this.getResources().getString(R.string.cg_delete_error), Toast.LENGTH_LONG).show();
					}
				}
			}).setNeutralButton(R.string.btn_cancel, null).create().show();
		}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs a non-null extras bundle; the picked contacts are read from
		// UsersReader, not from the intent.
		if(requestCode == ContactGroupDetailActivity1.ADD_CONTACT_CODE && Activity.RESULT_OK == resultCode){ // 增加人员子Activity
			Bundle extras = data.getExtras() ;
			if(extras != null){
				List<BaseRecord> selected_list = UsersReader.getAllSelectedUsers();
				if (selected_list != null&& selected_list.size() > 0) {
					for(int i = 0; i < selected_list.size(); i++){ 
						ContactDetailInfo info = (ContactDetailInfo)selected_list.get(i);
						// Picked contacts are appended, and the whole list is saved as the group's
						// member list; onResume then reloads from the database.
						memberList.add(info);
					}
					
					ContactGroupInfo cgi = new ContactGroupInfo();
					cgi.setId(current_group_id);
					cgi.setName(current_group_name);
					cgi.setMemberList(memberList);
					dao.updateData(cgi, this);
					
				}else{
					Toast.makeText(this.getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show() ;
				}
				
			}
		}
		else if(requestCode == ContactGroupDetailActivity1.DELETE_CONTACT_CODE && Activity.RESULT_OK == resultCode){ // 删除联系人
			Bundle extras = data.getExtras() ;
			if(extras != null){
				List<BaseRecord> selected_list = UsersReader.getAllSelectedUsers();
				if (selected_list != null&& selected_list.size() > 0) {
					// Suppresses the reload of the onResume that follows this result, while the
					// confirmation dialog is showing.
					refresh = false;
					ShowDeleteContactConfirm(selected_list);
				}else{
					Toast.makeText(this.getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show() ;
				}
			}
		}
		else if(requestCode == ContactGroupDetailActivity1.SEND_SMS_CODE && Activity.RESULT_OK == resultCode){ // 发送短信
			Bundle extras = data.getExtras() ;
			if(extras != null){
				List<BaseRecord> selected_list = UsersReader.getAllSelectedUsers();
				if (selected_list != null&& selected_list.size() > 0) {
					GotoSMSSendPageForMulti(selected_list);
				}else{
					Toast.makeText(this.getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show() ;
				}
			}
		}
	}
	
	/**
	 * Converts each picked contact to a LinkmanListItem with id, name and phone0, and hands the
	 * list to the send page through UsersReader.
	 */
	private void GotoSMSSendPageForMulti(List<BaseRecord> selectedList){
		SMSInfo smsInfo = new SMSInfo();
		List<LinkmanListItem> linkmanList = new ArrayList<LinkmanListItem>();
		for(int i = 0; i < selectedList.size(); i++){
			LinkmanListItem item = new LinkmanListItem();
			ContactDetailInfo info = (ContactDetailInfo)selectedList.get(i);
			item.setId(info.getId());
			item.setLinkmanName(info.getName());
			item.setLinkmanPhone(info.getPhone0());
			linkmanList.add(item);
		}
		Intent intent = new Intent(this, SMSSendActivity.class);
		Bundle bundle = new Bundle();
		UsersReader.setAllLinkmanItem(linkmanList);
		// A new empty SMSInfo; the recipients travel in the shared list set above.
		bundle.putSerializable("sms", smsInfo);
		bundle.putBoolean("FromContactGroupDetailActivity1", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	 //装载被选择的联系人信息
    private static List<BaseRecord> selectedList = null ;
    /**
     * 功能：显示刪除联系人confirm的对话框
     */
    public void ShowDeleteContactConfirm(List<BaseRecord> infoList){
    	// Kept in a static field so the confirm dialog and the background delete can read it after
    	// this call returns.
    	selectedList = infoList ;
    	showDialog(DIALOG_DELETE_CONFIRM) ;
    }
    /**
     * 功能：创建刪除选中联系人确认的对话框
     */
    private Dialog createDeleteDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
    	builder.setTitle(R.string.alert_title) ;
    	builder.setMessage("确定删除选中的联系人吗") ;
    	builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removing the managed dialog makes the next showDialog build a new one.
				removeDialog(DIALOG_DELETE_CONFIRM) ;
				WaitingDialog.show(ContactGroupDetailActivity1.this);
				// 在后台线程中删除联系人
				new Thread(new Runnable() {
					@Override
					public void run() {
						DeleteContacts() ;
					}
				}).start() ;
			}
		}) ;
    	builder.setNegativeButton(R.string.btn_cancel, null) ;
    	
    	return builder.create() ; 
    }
    /**
     * Created with the activity on the UI thread, so handleMessage can touch views and dialogs.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:    // 删除联系人已经执行结束 
				// 重新加载联系人并关闭等待框
				SetValueFromDBToControl() ;
				
				WaitingDialog.dismiss();
				CommonUtil.showToast(ContactGroupDetailActivity1.this, String.valueOf(msg.obj));
				LogUtil.d("WPZS_UI", "查询联系人结束时间："+DateUtil.getDBOperateTime());
				break;
			}
		}
	};
    /**
     * 功能：删除选中的联系人
     */
    private void DeleteContacts(){
    	//此处要实时更新gruopDetail界面的联系人信息memberList  		
    	for(int i = 0; i < selectedList.size(); i++){
    		ContactDetailInfo info = (ContactDetailInfo)selectedList.get(i);
    		// Removes at most one member per picked id; the break leaves the loop right after the
    		// removal, before the for-each iterator advances again.
    		for(ContactDetailInfo cdi : memberList){  
    			if(info.getId().equals(cdi.getId())){ 
    				memberList.remove(cdi);
    				break;
    			}
    		}
    	}
    	//保存分组信息
		ContactGroupInfo cgi = new ContactGroupInfo();
		cgi.setId(current_group_id);
		cgi.setName(current_group_name);
		cgi.setMemberList(memberList);
		// Saves the group with the reduced member list.
		dao.updateData(cgi, this);
    	
    	// The count is the number picked, not the number removed: picking 3 reports "成功删除3条联系人".
    	String resultMsg = "成功删除"+String.valueOf(selectedList.size())+"条联系人" ;
    	Message message = new Message() ;
    	message.what = 1 ;
    	message.obj = resultMsg ;
    	mHandler.sendMessage(message) ;
    	
    }
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Only DIALOG_DELETE_CONFIRM is known; any other id returns null.
    	Dialog dialog = null ;
    	switch(id){
    	case DIALOG_DELETE_CONFIRM :
    		dialog = createDeleteDialog() ;
    		break ;
    	}
    	return dialog ;
    }
    
	
	//加载联系人数据
	private void SetValueFromDBToControl(){
		// Reload entry point used by onResume and after deletion.
		cg_search_text.clearFocus() ;
		if (!fromSmsPage) {
			// All contacts without title rows; LoadDataByGroupID then narrows them to the group.
			contactListData = linkmanDao.getDataNoTitle(this);
			LoadDataByGroupID();
			SetGroupName();
		} else {
			// Copies items so sorting and title building leave the original recipient list
			// unchanged.
			contactListData = new ArrayList<BaseRecord>(items);
			Collections.sort(contactListData,new LinkmanDaoImpl.CompareContactList(CommonConstants.OrderType.ASC));
			List<BaseRecord> infoList = LinkmanDaoImpl.buildTitle(contactListData);
			btn_titile_content.setText("查看收件人");
			cgDetailListAdapter = new CGDetailListAdapter(this, infoList,letterListView, cg_search_text);
			contact_list.setAdapter(cgDetailListAdapter);
			cg_search_text.setText("");
			// Counts recipients before title rows are added.
			current_group_member_count = contactListData.size();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is handled, when the list has come to rest.
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			oldTopItemViewPosition = contact_list.getFirstVisiblePosition();
			// Screen Y grows downward, so a down point at or above the up point means a downward
			// pull. For example, down at 200 and up at 350 at position 0 opens the search box.
			if (oldTopItemViewPosition == 0 && ACTIOM_DOWN <= ACTION_UP) {// 列表在顶部且手指向下滑动
				ShowSearchInput();
				contact_list.setSelection(0);
				cg_search_text.requestFocus();
			}
			break;
		default:
			break;
		}
	}
	
}
