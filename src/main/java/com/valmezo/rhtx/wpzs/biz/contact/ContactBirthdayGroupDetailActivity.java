/*
 * Shows the birthday group's members as a lettered, searchable list and lets the user pick some of
 * them to send a greeting SMS. Each resume rebuilds the list from BirthDayManageBiz1 through
 * CommonUtil.BuildContactListTitle2 and wraps it in a CGDetailListAdapter. The search box filters
 * that adapter, and the right-hand letter bar asks it for section positions. The send button opens
 * a bottom dialog whose send action puts the listed contact IDs into the static UsersReader store
 * and starts NewMultiSelectActivity. onActivityResult then reads the chosen users back from
 * UsersReader and opens SMSSendActivity, while the touch listener records finger Y positions that
 * the scroll listener compares to decide when to reveal the search box.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description:  联系人生日小组详情页面
 */
public class ContactBirthdayGroupDetailActivity extends Activity implements AbsListView.OnScrollListener{

	/** 全局变量： 联系人生日小组id **/
	public static final String CONTACT_GROUP_ID = "contact_group_id";
	
	/**
	 * Request code for the contact picker started from the send dialog; onActivityResult only acts
	 * on results carrying this code.
	 */
	public static final int SEND_SMS_CODE = 103;
	
	/** 标题栏控件 **/
	private Button btn_titile_content;
	private Button btn_titile_back;
	private Button btn_send_sms;      // 发送祝福短信按钮，生日小组中无联系人时隐藏
	
	private LinearLayout input_condition;   // 搜索框
	private EditText cg_search_text;        // 搜索文本框
	
	/** 主界面联系人列表部分 **/
	private ListView contact_list;      
	/** 联系人列表适配器 **/
	private CGDetailListAdapter cgDetailListAdapter;
	
	/** 通信录 右侧的字母排序控件 **/
	private LetterListView letterListView;
	/** 右侧字母控件上滑动时显示的字母模态框 **/
	private PopupWindow letterpopupWindow = null;                 // 右侧字母滚动条弹出的字母窗口
	private TextView txtLetter;                                   // 右侧字母滚动条显示字母弹出窗口
	private Handler handler;                                      // 字母滚动条上滑的Handler
	private OverlayThread overlayThread;	                      // 字母滚动条上滑的线程
	
	/** 标志当前列表中的第一项索引 **/
	private int oldTopItemViewPosition = 100;
	/** 当前小组的ID和name **/
	private String current_group_id = "";
	private String current_group_name = "";
	/**
	 * Size of the group as read on the last resume; zero hides the send button.
	 */
	private int current_group_member_count = 0;
	
	/** 确认短信发送的窗口 **/
	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	/**
	 * Written by the list's touch listener; onScrollStateChanged compares it with ACTIOM_DOWN, and
	 * a finger that ends at or below where it started counts as a pull down.
	 */
	private int ACTION_UP = 0;                         // 标识触摸点UP时的Y轴位置
	private int ACTIOM_DOWN = 0;                       // 标识触摸点Down时的Y轴位置
	
	/** ************ 生命周期 ****************** */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cg_detail_birthday);
		
		// The launching Intent must carry this group ID in its extras; it is later passed to the
		// contact picker as the group to select from.
		current_group_id = (String) getIntent().getExtras().get(CONTACT_GROUP_ID);                // 获取选择的联系人小组ID
		
		// Views must be looked up before initializeControl attaches listeners to them.
		getActivityControl();
		initializeControl();
		
		/** 记录上次访问最近生日的日期*/
		SaveAccessDate();
		
		/** 右侧通讯录滑动条 */
		handler = new Handler();
		// The handler and the dismiss runnable are created once and shared by every letter touch,
		// so each touch can cancel the dismiss still pending from the previous one.
		overlayThread = new OverlayThread();
	}
	
	/*
	 * 功能描述： 每次Resume后都重新获取联系人数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cg_search_text.clearFocus();      // 首先让搜索条失去焦点
		
		current_group_name = "最近生日";      // 进入显示此标题
		btn_titile_content.setText(current_group_name);           // 显示小组标题
		
		BirthDayManageBiz1 biz = new BirthDayManageBiz1();
		// The adapter is rebuilt on each resume so the list reflects the current members; it is
		// assigned before the search text is reset because the text watcher dereferences
		// cgDetailListAdapter.
		cgDetailListAdapter = new CGDetailListAdapter(this, getListWithTitle(), letterListView, cg_search_text);
		contact_list.setAdapter(cgDetailListAdapter);
		cg_search_text.setText("");                    // 复位搜索条
		
		// The member count is fetched separately from the list; an empty group leaves nothing to
		// send, so the button is hidden.
		current_group_member_count = biz.GetBirthdayGroupMember(this).size();
		if(current_group_member_count == 0){
			btn_send_sms.setVisibility(View.GONE);
		}else{
			btn_send_sms.setVisibility(View.VISIBLE);
			btn_send_sms.setBackgroundResource(R.drawable.contact_more_btn_bg);
		}
	}
	
	
	/** ************ 记录最近一次生日访问的日期 ****************** */
	private void SaveAccessDate(){
		String entId = AppPreferencesUtil.getStringByKey("entId", this);
    	// Stored as a yyyy-MM-dd string under a key suffixed with the enterprise ID, so each
    	// enterprise keeps its own last-access day; for entId "12" the key is
    	// CG_BIRTHDAY_LAST_ACCESS12.
    	String currentDate = DateUtil.formatDateTimeString(Calendar.getInstance(), "yyyy-MM-dd");
    	AppPreferencesUtil.setStringByKey("CG_BIRTHDAY_LAST_ACCESS" + entId, currentDate, this);
	}
	
	/** ************ 界面控件 ****************** */
	/*
	 * 功能描述： 获取界面控件引用
	 */
	private void getActivityControl(){
		getTopTitle();
		input_condition = (LinearLayout) findViewById(R.id.birthdy_input_condition);
		cg_search_text = (EditText) findViewById(R.id.birthday_search_text);        // 获取搜索框
		contact_list = (ListView) findViewById(R.id.contact_list);
		
		letterListView = (LetterListView) findViewById(R.id.LetterListView01);
	}
	
	/*
	 * 功能描述： 获取标题栏控件：标题，返回，短信发送
	 */
	private void getTopTitle(){
		btn_titile_content = (Button) findViewById(R.id.top_btn_center);
		btn_titile_back = (Button) findViewById(R.id.top_btn_left);
		btn_titile_back.setVisibility(View.VISIBLE);
		btn_titile_back.setText("返回");
		btn_send_sms = (Button) findViewById(R.id.top_btn_right);
	}
	
	/*
	 * 功能描述： 初始化用户界面控件
	 */
	private void initializeControl() {
		btn_titile_content.setText(current_group_name);            // 显示小组标题
		
		/* 搜索框输入监听事件 */
		cg_search_text.addTextChangedListener(new TextWatcher() {
			// Every edit refilters the adapter with the trimmed query and reattaches it to the
			// list, so typing "  li " filters by "li".
			public void afterTextChanged(Editable s) {
				// 按照输入框的内容搜索联系人列表
				cgDetailListAdapter.getFilter().filter(cg_search_text.getText().toString().trim());
				contact_list.setAdapter(cgDetailListAdapter);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		
		/*
		 * 功能描述： 标题栏左键返回事件
		 */
		btn_titile_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		/*
		 * 功能描述： 标题栏右键发送短信事件的监听
		 */
		btn_send_sms.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				showOkDialog(ContactBirthdayGroupDetailActivity.this);
			}});

		/* 右侧通讯录索引条监听事件 */
		letterListView
		.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		/* listview滑动监听事件 */
		contact_list.setOnScrollListener(this);
		
		// Records where each touch starts and ends; returning false leaves the event to the
		// ListView, so scrolling and item clicks still work.
		contact_list.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action){
				case MotionEvent.ACTION_DOWN :
					ACTIOM_DOWN = (int)event.getY();
					break;
				case MotionEvent.ACTION_UP:
					ACTION_UP = (int)event.getY();
					break;
				default :
					break;
				}
				return false;
			}});
	}
	
	/*
	 * 功能描述： 底部选择发送对话框：全选生日小组短信，多选生日小组短信
	 */
	public void showOkDialog(Context context){  
	    LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    View view = factory.inflate(R.layout.edit_birthday_group_dialog, null);  
	    LinearLayout sendSms = (LinearLayout)view.findViewById(R.id.send_birthday_sms);  
	    LinearLayout cancelButton = (LinearLayout)view.findViewById(R.id.cancel_birthday_button);
	    
	    /** 全选发送短信事件 **/
	    sendSms.setOnClickListener(new View.OnClickListener(){
			// Dismisses the dialog, then gathers contact IDs from the adapter currently attached
			// to the list.
			public void onClick(View v) {	
				dialog.dismiss();
				ArrayList<String> contactIDList = new ArrayList<String>();
				ListAdapter adapter = contact_list.getAdapter();
				int listCount = adapter.getCount();
				// Starts at position 1, so the first item is never read, and skips title lines, so
				// only contact rows contribute IDs; every item is cast to ContactDetailInfo.
				for(int i=1; i<listCount; i++){
					ContactDetailInfo item = (ContactDetailInfo)adapter.getItem(i);
					if(item.isTitleLine()){
						continue;
					}
					contactIDList.add(item.getId());
				}
				
				Intent intent = new Intent(ContactBirthdayGroupDetailActivity.this, NewMultiSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(NewMultiSelectActivity.IN_TITLE, "联系人列表");
				bundle.putInt(NewMultiSelectActivity.IN_TYPE,NewMultiSelectActivity.SELECT_FOR_BUZINESS);
				bundle.putString(NewMultiSelectActivity.IN_GROUPID,current_group_id);                  // 需要选择的组的ID
				// The ID list travels through the static UsersReader store rather than the Intent,
				// so it must be set before the picker starts.
				UsersReader.setIncludeUsersId(contactIDList);
				intent.putExtras(bundle);
				startActivityForResult(intent, SEND_SMS_CODE);

			}});

	    cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog.dismiss();
			}});
	  
	    // The dialog is built afresh on each call and stored in the field that both click handlers
	    // dismiss; it is anchored to the bottom of the screen, and its layout is installed after
	    // show().
	    builder = new AlertDialog.Builder(context);  
	    dialog = builder.create();
	    Window window = dialog.getWindow();
	    window.setGravity(Gravity.BOTTOM);      
	    window.setWindowAnimations(R.style.group_edit_dialog_style);  //添加动画  
	    dialog.show();
	    dialog.setContentView(view);  
	}
	
	
	
	/*
	 * 功能描述： 初始化侧滑时弹出的字母窗口
	 */
	private void initPopWindow(String temp_str){
		// The popup and its TextView are created once and reused; later calls only change the
		// letter shown.
		if(letterpopupWindow == null){
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View layout = inflater.inflate(R.layout.letter_popup_window, null);
			// 设置PopupWindow的View
			letterpopupWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					true);
			txtLetter = (TextView) layout.findViewById(R.id.txtLetter);	
		}
		// 显示内容
		txtLetter.setText(temp_str);
	}
	
	/*
	 * 功能描述： 显示搜索框
	 */
	public void ShowSearchInput(){
		// Only makes the search row visible; nothing in this class hides it again.
		input_condition.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 功能描述：SMS发送页面等回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case SEND_SMS_CODE:
			// Only a successful return with a non-null extras bundle is handled; the selection
			// itself is read from UsersReader, and an empty selection produces a toast instead of
			// opening the SMS page.
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					List<BaseRecord> selected_list = UsersReader.getAllSelectedUsers();
					if(selected_list!=null && selected_list.size() > 0){
						GotoSMSSendPageForMulti(selected_list);
					}else{
						Toast.makeText(getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show();
					}
				}
			}break;
		default:
			break;
		}
	}
	

	/**
	 * 功能：当前联系人选择控件点击返回时，如果是多人短信，跳转到短信发送界面
	 * @param selectedList
	 */
	private void GotoSMSSendPageForMulti(List<BaseRecord> selectedList) {
		// Converts each selected record, which must be a ContactDetailInfo, into a LinkmanListItem
		// from its ID, name and phone0 number; the list reaches SMSSendActivity through
		// UsersReader, while the Intent carries an empty SMSInfo and a flag marking this page as
		// the source.
		SMSInfo smsInfo = new SMSInfo();
		List<LinkmanListItem> linkmanList = new ArrayList<LinkmanListItem>();
		for (int i = 0; i < selectedList.size(); i++) {
			LinkmanListItem item = new LinkmanListItem();
			ContactDetailInfo contactinfo = (ContactDetailInfo) selectedList
					.get(i);
			item.setId(contactinfo.getId());
			item.setLinkmanName(contactinfo.getName());
			item.setLinkmanPhone(contactinfo.getPhone0());
			linkmanList.add(item);
		}
		Intent intent = new Intent(this, SMSSendActivity.class);
		Bundle bundle = new Bundle();
		UsersReader.setAllLinkmanItem(linkmanList);
		bundle.putSerializable("sms", smsInfo);   // SMSInfo
		bundle.putBoolean("FromContactGroupDetailActivity1", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 功能： 处理要显示的生日小组内的联系人列表
	 * @return
	 */
	public List<BaseRecord> getListWithTitle(){
		BirthDayManageBiz1 biz = new BirthDayManageBiz1();
		List<BaseRecord> infoList = biz.GetBirthdayGroupMember(this);       // 获取生日小组中的联系人		
		// The result mixes members with the rows built by BuildContactListTitle2; the send action
		// skips any row whose isTitleLine() is true.
		return CommonUtil.BuildContactListTitle2(infoList);
	}
	
	/** ************* 联系人列表监听事件 ********** */
	/*
	 * 功能描述： 右侧字母滚动显示线程
	 */
	private class OverlayThread implements Runnable {

		public void run() {
			// Posted with a 1500 ms delay after each letter touch to hide the popup again.
			letterpopupWindow.dismiss();
		}
	}
	
	/*
	 * 功能描述： 右侧字母触摸事件的监听
	 */
	private class LetterListViewListener implements
			LetterListView.OnTouchingLetterChangedListener {
		/**
		 * The adapter maps the letter to a list position. -1 means there is no section for that
		 * letter, so only the popup is shown; -99 means the search entry, which reveals and
		 * focuses the search box at the top and shows "搜". Any other value scrolls the list to
		 * that position. Each branch cancels the pending dismiss before posting a new one, so the
		 * popup stays up while the finger moves and disappears 1500 ms after the last change.
		 */
		public void onTouchingLetterChanged(final String s) {
			int position = -1;
			if(cgDetailListAdapter!=null){
				position = cgDetailListAdapter.getSectionPosition(s);
			}
			if(position == -1){                            // 列表中无对应字母的分组
				initPopWindow(s);
				letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list),
						Gravity.CENTER, 0, 0); // 显示
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}else if(position == -99){ // 滚动字母滚动条到搜索
				ShowSearchInput();
				contact_list.setSelection(0);
				cg_search_text.requestFocus();
				initPopWindow("搜");
				letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list),
						Gravity.CENTER, 0, 0); // 显示
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}else{                                    // 正常滚动
				contact_list.setSelection(position);
				initPopWindow(s);
				letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list),
						Gravity.CENTER, 0, 0); // 显示
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	
	}
	
	/*
	 * 功能描述： 上下滑动监听：不做处理
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}


	/*
	 * 功能描述： 滑动监听事件2 : 判断上滑出现搜索框
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops. For example, a touch pressed at y=300 and lifted at
		// y=420 with the first row visible gives 300 <= 420, so the search box is revealed and
		// focused; lifting at y=200 would not.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			oldTopItemViewPosition = contact_list.getFirstVisiblePosition();
			if(oldTopItemViewPosition == 0 && ACTIOM_DOWN <= ACTION_UP){
				ShowSearchInput();
				contact_list.setSelection(0);
				cg_search_text.requestFocus();
			}
		}
	}	
}
