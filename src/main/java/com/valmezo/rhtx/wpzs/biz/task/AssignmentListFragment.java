/*
 * Shows the task list read from the local database in a pull-to-refresh list, under a title bar
 * with back and new-task buttons. Each resume and each successful sync response rebuild the list
 * through initListView, which calls getData to turn the DAO's string maps into AssignmentInfo
 * beans. Pulling the list sends a single-table sync request for the task table through
 * BroadcastService, and the listener registered in onCreateView ends the refresh and then reloads,
 * or shows a toast on failure. Tapping a row swaps its top frame for its edit frame, and
 * selectIndex with oldView remember the last tapped row so that row can be restored. The listener
 * is removed in onDestroy.
 */
package com.valmezo.rhtx.wpzs.biz.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.AssignmentInfo;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.dao.TaskDao;
import com.valmezo.rhtx.wpzs.dao.TaskDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 任务主页面
 */
public class AssignmentListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; initTopTitle and the list lookups search inside it, so it must
	 * be assigned first.
	 */
	private View v;
	
	private Button btnCenter;
	private Button btnLeft;
	private Button btnRight;
	
	private PullToRefreshListView listView; //任务列表
	
	private List<AssignmentInfo> list; //任务列表
	private LinearLayout listEmpty;	//列表视图为空
	
	/**
	 * Row view tapped last; null until the first tap, and removeListEdit accepts that null.
	 */
	private View oldView; //用于记录上次点击的_view
	/**
	 * Position of the last tapped row, or -1 before any tap. It is static, so it is shared by
	 * every instance of this fragment and outlives a recreated fragment, while oldView does not.
	 */
	public static int selectIndex = -1;
	
	/**
	 * Replaced by a new TaskDaoImpl on every getData call.
	 */
	private TaskDao dao;
	
	private BroadcastService broadcastService = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//inflate inflates the entire hierarchy. I.e. If you have a <merge> tag it depends on the root view and 
		//attachToRoot to determine what you get back.
		v = inflater.inflate(R.layout.assignment_list, container, false);
		
		initTopTitle(); //初始化title视图样式
		
		listView = (PullToRefreshListView) v.findViewById(R.id.listView_assignment);
		listEmpty = (LinearLayout)v.findViewById(R.id.list_empty_area_for_task);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FrameLayout listTop = (FrameLayout)view.findViewById(R.id.assignment_list_item_top);
				// First tap ever: the tapped row switches to its edit frame.
				if (selectIndex==-1) {// 未有点击事件，listTop Show
					removeListTop(view);
				}else{
					// Same row again: the tap toggles between the edit frame and the top frame.
					if(selectIndex==position)// 同一View重复点击
					{
						if (listTop.getVisibility() == View.VISIBLE)
							removeListTop(view);
						else
							removeListEdit(view);
					}
					else {// 不同View点击
						// Different row: the previous row goes back to its top frame before the
						// new row shows its edit frame.
						removeListEdit(oldView);
						removeListTop(view);
					}
				}
				selectIndex = position;
				oldView = view;
			}
		});
		
		//设置刷新事件
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull starts a sync; the list is reloaded only when the response arrives in the
				// listener below.
				sendSyncSignleBroadcast();
			}
		});
		
		//注册广播
		broadcastService = new BroadcastService(getActivity(),"com.valmezo.rhtx.wpzs.permission.AssignmentListFragment");
		broadcastService.addBroadcastListener(new BroadcastListener() {
			
			@Override
			public void doBroadcastResponse(String remoteAction,
					BroadcastResponse response) {
				// A return code of 0 means success. Both branches stop the pull spinner. A
				// successful sync of one table reloads the list, and a successful upload of all
				// data also reloads it and then closes the hosting activity. Other action codes
				// only stop the spinner.
				if(response.getReturnCode() == 0){
					listView.onRefreshComplete();
					if(response.getActionCode()==ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA){
						initListView();
					}else if(response.getActionCode()==ZCBService.ZCBSERVICE_UPLOAD_ALL_DATA){
						initListView();
						getActivity().finish();
					}
					
				}else{
					listView.onRefreshComplete();
					Toast.makeText(getActivity(), "同步失败，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void doBroadcastRequest(String locationAction,
					BroadcastRequest request) {
				
			}
		});
		
		return v;
	}
	
	/**
	 * Puts a row into its edit state. The view must be a list row that contains both frames.
	 */
	public void removeListTop(View view) {
		FrameLayout listTop = (FrameLayout)view.findViewById(R.id.assignment_list_item_top);
		FrameLayout listEdit = (FrameLayout)view.findViewById(R.id.assignment_list_edit);
		listTop.setVisibility(View.GONE);
		listEdit.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Puts a row back into its top state and ignores null, so it can run before any row has been
	 * tapped.
	 */
	public void removeListEdit(View view) {
		if(view != null){
			FrameLayout listTop = (FrameLayout)view.findViewById(R.id.assignment_list_item_top);
			FrameLayout listEdit = (FrameLayout)view.findViewById(R.id.assignment_list_edit);
			listTop.setVisibility(View.VISIBLE);
			listEdit.setVisibility(View.GONE);
		}		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloads from the database on every resume, including the return from the add screen
		// opened by the right button.
		initListView();
	}

	/**
	 * 初始化列表视图，通过AssignmentListAapter类实现数据的填充
	 */
	private void initListView(){
		// getData returns null, not an empty list, when the database has no tasks.
		list = getData();	//从数据库获取任务列表数据
		//判断task列表是否有数据，如果有，让组件Gone
		if(list!=null && list.size()>0){
			listEmpty.setVisibility(View.GONE);
		}else{
			listEmpty.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on each reload, so the list always shows the latest query result.
		AssignmentListAdapter assignmentListAdapter = new AssignmentListAdapter(list,getActivity());
		listView.setAdapter(assignmentListAdapter);
	}
	
	/**
	 * 从数据库读取任务列表，无数据时返回null
	 */
	@SuppressWarnings("unchecked")
	private List<AssignmentInfo> getData(){
		dao = new TaskDaoImpl(getActivity());
		List<AssignmentInfo> listBean = null;
		listBean = new ArrayList<AssignmentInfo>();
		List<Map<String, String>> listFromDB = new ArrayList<Map<String,String>>();
		// The empty ArrayList made on the line above is replaced by the query result.
		listFromDB = dao.queryTask();
		if(listFromDB!=null && listFromDB.size()>0){ //本地数据不为空
			// A missing value becomes an empty string, so no bean field is null; for example, a
			// row with id "7" and no content gives id "7" and content "".
			for(Map map : listFromDB){
				AssignmentInfo bean = new AssignmentInfo();
				if(((Map<String, String>)map).get("id")!=null)
					bean.setId(((Map<String, String>)map).get("id").toString());
				else
					bean.setId("");
				if(((Map<String, String>)map).get("content")!=null)
					bean.setContent(((Map<String, String>)map).get("content").toString());
				else
					bean.setContent("");
				if(((Map<String, String>)map).get("end_time")!=null)
					bean.setEndTime(((Map<String, String>)map).get("end_time").toString());
				else
					bean.setEndTime("");
				if(((Map<String, String>)map).get("starred")!=null)
					bean.setStarred(((Map<String, String>)map).get("starred").toString());
				else
					bean.setStarred("");
				listBean.add(bean);
			}
			return listBean;
		}else{
			// Callers must treat null as "no tasks".
			return null;
		}
	}
	

	/**
	 * 初始化title视图样式
	 */
	private void initTopTitle(){
		btnCenter = (Button)v.findViewById(R.id.top_btn_center);
		// The center button only serves as the title label; only the left and right buttons get
		// this fragment as their click listener.
		btnCenter.setText("任务");
			
		btnLeft = (Button)v.findViewById(R.id.top_btn_left);
		btnLeft.setText("返回");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		
		btnRight = (Button)v.findViewById(R.id.top_btn_right);
		btnRight.setText("新建");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:		//返回上一层
			((MainActivity)getActivity()).closeSecondaryFrag(AssignmentListFragment.class.getName(), MainActivity.TAG_FIRST_PAGE);
			break;

		case R.id.top_btn_right:	//跳转到任务添加界面
			// The new task shows up after the add screen returns, because onResume reloads the
			// list.
			Intent intent = new Intent(getActivity(),AssignmentAddActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
			break;
		}
	}
	
	/**
	 * 下拉刷新方法，发送广播
	 */
	private void sendSyncSignleBroadcast() {
		//发送广播
		BroadcastRequest broadcastrequest = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService",ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
		// The "tables" attribute names the single table to sync.
		broadcastrequest.setAttribute("tables", "t_task");
		broadcastService.sendBroadcastRequest(broadcastrequest);
		
	}
	
	@Override
	public void onDestroy() { 
		//解除广播
		if(broadcastService != null){
			// The reference is set to null after removal, so a second onDestroy skips this block.
			broadcastService.removeBroadcastListener();
			broadcastService = null;
		}
		super.onDestroy();
	}
}
