/*
 * Shows a searchable, pull-to-refresh list of contact groups: a built-in birthday group first,
 * then the label groups read from the local label DAO. start_type picks the mode: 0 opens a
 * group's detail page, and 1 opens a member picker through the parent activity so the result goes
 * there. The list is loaded in redoResume, which onCreate calls in mode 1 and onResume calls in
 * every other mode. Pulling down sends a sync request for the contact tables, and a successful
 * broadcast reply clears the DAO data and reloads. Touch positions recorded by a touch listener
 * feed the scroll-idle check that shows and focuses the search box.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDao;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.SelectContactViewPagerMainActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupListActivity2 extends Activity implements AbsListView.OnScrollListener {

	// 顶部标题按钮
	private Button btnCenter, btnLeft, btnRight;
	
	/**
	 * Pull-to-refresh list; redoResume gives it a new adapter on every reload.
	 */
	private PullToRefreshListView cg_list;

	/**
	 * Rebuilt by redoResume on each reload, so any filter snapshot inside it starts fresh each
	 * time.
	 */
	private ContactGroupListAdapter contactGroupListAdapter;

	// 启动类型
	public static String START_TYPE = "ContactGroupListActivity1.starttype";

	// 是否单选
	public static String IN_SINGLE_MODE = "ContactGroupListActivity1.singlemode";
	
	public static final String IS_NEWINTENT = "is_new_intent";
	

	public static final String PAGE_FROM = "PAGE_FROM";

	public static String REQUEST_CODE = "REQUEST_CODE";
	
	private LinkmanLabelDao dao;
	
	/**
	 * A value other than 0 or 1 still reloads in onResume, but item clicks then do nothing, since
	 * onItemClick checks only 0 and 1.
	 */
	private int start_type = 0; //0标准模式 1.选择模式

	private boolean is_signlemode = false;//默认是多选 false
	
	private EditText contact_grou_text;

	// 搜索控件（输入框）
	private LinearLayout input_condition;
	
	private BroadcastService broadcastService = null;
	
	/**
	 * Starts at 100 but is overwritten in onScrollStateChanged before it is read.
	 */
	private int oldTopItemViewPosition = 100;

	/**
	 * Y coordinates in pixels of the last touch down and up, both 0 until the first touch;
	 * compared when scrolling stops.
	 */
	private	int ACTION_UP ,ACTIOM_DOWN = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before getActivityControl looks up views.
		this.setContentView(R.layout.new_contact_group_list);
		// 初始化标签数据库
		dao = new LinkmanLabelDaoImpl (this);
		start_type = this.getIntent().getIntExtra(START_TYPE, 0);
		is_signlemode = this.getIntent().getBooleanExtra(IN_SINGLE_MODE, false);
		
		// Runs before the broadcast listener and initializeControl, which both use cg_list and
		// contact_grou_text.
		this.getActivityControl();
		broadcastService = new BroadcastService(ContactGroupListActivity2.this, 
				"com.valmezo.rhtx.wpzs.permission.ContactGroupListActivity2");
		broadcastService.addBroadcastListener(new BroadcastListener() {
			
			@Override
			public void doBroadcastResponse(String remoteAction, BroadcastResponse response) {
				// Return code 0 means the sync worked: the DAO data is cleared and redoResume
				// reloads and ends the refresh spinner; any other code only stops the spinner and
				// shows a toast.
				if (response.getReturnCode() ==0){
					LogUtil.d("broadcastService", "ContactGroupListActivity2 broadcastService 广播收到");
					dao.clearAllData();
					redoResume();
				}else{
					cg_list.onRefreshComplete();
					Toast.makeText(ContactGroupListActivity2.this, "同步失败，请检查网络或稍后重试", Toast.LENGTH_LONG).show();
					LogUtil.d("broadcastService", "ContactGroupListActivity2 broadcastService 广播接收失败  returncode 不为0");
				}
			}
			
			@Override
			public void doBroadcastRequest(String locationAction, BroadcastRequest request) {
			}
		});
		// initializeControl attaches listeners to the views found above, and initTopTitle wires
		// the title buttons.
		this.initializeControl();
		this.initTopTitle();
		// In selection mode the list loads only once, here; other modes reload in onResume, so a
		// group added in CGNameEditActivity shows on return.
		if(start_type == 1){
			this.redoResume();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(start_type != 1){
			this.redoResume();
		}
	}
	
	/**
	 * Right button opens CGNameEditActivity in add mode; left button closes this screen with the
	 * back animation.
	 */
	private void initTopTitle(){
		// 得到顶部标题控件
				btnCenter = (Button) this.findViewById(R.id.top_btn_center);
				btnCenter.setText("群组管理");
				btnLeft = (Button) this.findViewById(R.id.top_btn_left);
				btnLeft.setVisibility(View.VISIBLE);
				btnLeft.setText("返回");
				btnRight = (Button) this.findViewById(R.id.top_btn_right);
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setText("新建");
				btnRight.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view) {
						CommonUtil.hideSoftInputFromWindow(ContactGroupListActivity2.this);
						Intent intent = new Intent(ContactGroupListActivity2.this,
								CGNameEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("PARAMETER_EDIT_TYPE",
								"CG_EDIT_TYPE_ADD");
						intent.putExtras(bundle);
						startActivity(intent);
					}	
				});
				btnLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtil.hideSoftInputFromWindow(ContactGroupListActivity2.this);
						ContactGroupListActivity2.this.finish();
						// Called after finish so the exit uses the back-slide animations, not the
						// default transition.
						ContactGroupListActivity2.this.overridePendingTransition(R.anim.move_in_back,R.anim.move_out_back);
					}
				});
	}
	// 切换到该页时，显示
	public void ShowPage() {
		// Reloads the group list on demand, the same way onResume does in standard mode.
		this.redoResume();
		this.getParent();
	}

	// 刷新UI
	private void redoResume() {
		// Each call rereads the database and builds a new adapter, so filtering starts again from
		// the full list.
		contact_grou_text.clearFocus();
		// 得到分组数据
		List<ContactGroupInfo> groupInfos = this.GetGroupList();
		
		// 显示群组
		if(start_type == 1){
			contactGroupListAdapter = new ContactGroupListAdapter(this, groupInfos, false,contact_grou_text);
		}else{
			contactGroupListAdapter = new ContactGroupListAdapter(this, groupInfos,new BirthDayManageBiz1().IsShowNew(this),contact_grou_text);
		}
		cg_list.setAdapter(this.contactGroupListAdapter);
		// Clearing the text fires the TextWatcher, which filters with an empty string and rebinds
		// the adapter.
		contact_grou_text.setText("");
		// Ends any pull-to-refresh in progress, including one started by a successful sync.
		cg_list.onRefreshComplete();
		LogUtil.d("contactGroupListAdapter ", "redoResume");
	}

	
	private void  getActivityControl(){
			contact_grou_text = (EditText) this.findViewById(R.id.contact_grou_text_new);
			cg_list = (PullToRefreshListView) this.findViewById(R.id.cg_list_new);
			input_condition = (LinearLayout) this.findViewById(R.id.input_condition_new);
			// The search box is visible from the start, and ShowSearchInput sets it visible again.
			input_condition.setVisibility(View.VISIBLE);
	}
	private void initializeControl() {
		
		//刷新联系人事件
		cg_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//增加刷新的内容
				BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
				// The reply comes back through the broadcast listener registered in onCreate;
				// these four table names are sent as one comma-separated attribute.
				request.setAttribute("tables", "t_linkman,t_phone,t_label_relation,t_label");
				broadcastService.sendBroadcastRequest(request);
			}
		});
		
	
		// 监听点击分组事件
		cg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactGroupInfo groupInfo = (ContactGroupInfo) cg_list.getAdapter().getItem(position);
				// Mode 0 opens the group's detail page and mode 1 opens the member picker.
				if(start_type == 0){
					GotoGroupDetailPage(groupInfo);
				}
				if(start_type == 1){
					GotoGroupDetailForSelect(groupInfo);
				}
			}
		});

		contact_grou_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
					// The filter updates mObjects asynchronously in publishResults; setting the
					// adapter again rebinds the list.
					contactGroupListAdapter.getFilter().filter(contact_grou_text.getText().toString().trim());
					cg_list.setAdapter(contactGroupListAdapter);
			}
		});
		
		
		cg_list.setOnScrollListener(this);
		cg_list.setOnTouchListener(new View.OnTouchListener() {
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
				// Returning false leaves scrolling and clicks to the list; the listener only
				// records the Y positions.
				return false;
			}
		});
		
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result is only logged here.
		if (requestCode == SelectContactViewPagerMainActivity.SELECT_GROUP_REQUEST_CODE && resultCode == RESULT_OK) {
			LogUtil.d("WPZS_UI", "tester:2222222222222222222222");
		}
	}
	
	// 群组成员列表----选择群组专用
	private void GotoGroupDetailForSelect(ContactGroupInfo groupInfo) {
		Intent intent = new Intent(this, NewMultiSelectActivity.class);
		intent.putExtra(NewMultiSelectActivity.IN_TITLE, groupInfo.getName());
		intent.putExtra(NewMultiSelectActivity.IN_TYPE,
				NewMultiSelectActivity.SELECT_FROM_GROUP);
		intent.putExtra(NewMultiSelectActivity.IN_SINGLE_MODE, this.is_signlemode);
		intent.putExtra(NewMultiSelectActivity.IN_GROUPID, groupInfo.getId());
		// Started from getParent() so the result goes to the hosting activity; this needs the
		// activity to be embedded, since getParent() is null otherwise.
		this.getParent().startActivityForResult(intent, SelectContactViewPagerMainActivity.SELECT_GROUP_REQUEST_CODE);
	}

	// 群组成员列表----标准功能
	private void GotoGroupDetailPage(ContactGroupInfo groupInfo) {
		//如果是生日专用页面
	  
		Intent intent;
		// The built-in birthday group has its own detail screen; every other group goes to
		// ContactGroupDetailActivity1.
		if (groupInfo.getId().equals("CG_BIRTHDAY_ID")) {
			intent = new Intent(this,ContactBirthdayGroupDetailActivity.class);
		}else{
			intent = new Intent(this,ContactGroupDetailActivity1.class);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("contact_group_id", groupInfo.getId());
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	// 得到群组
	private List<ContactGroupInfo> GetGroupList() {
		// The birthday group is always first; if the DAO returns 3 records the list holds 4, and a
		// null or empty result leaves only the birthday group.
		List<ContactGroupInfo> lstGroupInfos = new ArrayList<ContactGroupInfo>();
		//增加一个生日分组信息群组
		lstGroupInfos.add(getBirthDayGroup());
		//增加其他分组信息
		List<BaseRecord> groupList = dao.getData(ContactGroupListActivity2.this);
		LogUtil.d("ContactGroupListActivity2  groupList : "," is" + (groupList == null ? 0 : groupList.size()));
		if(groupList == null || groupList.size() <= 0){
			return lstGroupInfos;
		}
		for (BaseRecord groupRecord : groupList) {
			// Each DAO record is cast, so getData must return ContactGroupInfo instances.
			ContactGroupInfo cgi = (ContactGroupInfo)groupRecord;
			lstGroupInfos.add(cgi);
		}
		return lstGroupInfos;
	}
	
	private ContactGroupInfo getBirthDayGroup(){
		ContactGroupInfo contactGroupInfo = new ContactGroupInfo();
		contactGroupInfo.setId("CG_BIRTHDAY_ID");
		contactGroupInfo.setName("最近生日");
		BirthDayManageBiz1 biz = new BirthDayManageBiz1();
		biz.IsShowNew(this);
		// The member count is the size of the birthday member list, stored as a string for
		// display.
		contactGroupInfo.setMemberCount(String.valueOf(biz.GetBirthdayGroupMember(this).size()));
		return contactGroupInfo;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returns false for every key without calling super, so the Activity's default onKeyDown
		// handling is skipped.
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 当停止滚动时
			oldTopItemViewPosition = cg_list.getFirstVisiblePosition();
			if (oldTopItemViewPosition == 0) {
				// The search box is shown only when the list rests at the top and the finger
				// lifted at or below where it went down; down at 300 and up at 450 shows it, while
				// down at 450 and up at 300 does not.
				if (ACTIOM_DOWN <= ACTION_UP) {
					ShowSearchInput();
					cg_list.setSelection(0);
					contact_grou_text.requestFocus();
				}
			}
		}
	}

	// 显示搜索框
	public void ShowSearchInput(){
		input_condition.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		if(broadcastService != null){
			LogUtil.d("broadcastService", "ContactGroupListActivity2 broadcastService 广播销毁");
			// Removing the listener stops sync replies from reaching this destroyed screen;
			// nulling the field makes a repeat call do nothing.
			broadcastService.removeBroadcastListener();
			broadcastService = null;
		}
		super.onDestroy();
	}

	
}
