/*
 * Shows sales records in a pull-to-refresh list with three sortable header buttons and a
 * long-press menu for each record. querySalesInfo shows a waiting dialog and loads and sorts the
 * records on a worker thread. mHandler then swaps the new list into consumeRecordList on the UI
 * thread and notifies the adapter. Pulling down sends a sync broadcast request; a successful reply
 * reloads the list and a failed one shows a toast. The only callers of querySalesInfo are the sort
 * clicks, record cancellation and the sync reply. A long press stores the chosen record in
 * longClickedConsume, which the menu actions and the delete confirmation read later.
 */
package com.valmezo.rhtx.wpzs.biz.salesproduct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.CompareConsumeRecord;
import com.valmezo.rhtx.wpzs.bean.ConsumeRecord;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.contact.ContactViewActivity1;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.constant.CommonConstants.OrderType;
import com.valmezo.rhtx.wpzs.dao.ConsumeDao;
import com.valmezo.rhtx.wpzs.dao.ConsumeDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;
import com.valmezo.rhtx.wpzs.widget.SortableButton;
import com.valmezo.rhtx.wpzs.widget.SortableButton.SortableButtonOnClickListener;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.Collections;
import java.util.List;

/**
 * 显示销售列表的Activity
 */
public class SalesListActivity extends Activity {
	/**
	 * Ids passed to showDialog and matched in onCreateDialog: 1 opens the cancel confirmation and
	 * 2 opens the number chooser for calls.
	 */
	private final int REMOVE_DIALOG_ID = 1;
	private final int DIALOG_SEND_CALL = 2;
	
	/**
	 * Replaced as a whole by mHandler on the UI thread. The adapter, the item click and the
	 * long-press lookup all read it, and it stays null until the first query returns.
	 */
	private List<BaseRecord> consumeRecordList;
	private ConsumeDao consumeDao = new ConsumeDaoImpl(this);
	private LinkmanDaoNew linkmanDao = new LinkmanDaoImpl(this);
	/**
	 * Only the declaration assigns it, so the context menu in onCreateContextMenu is inflated
	 * while it holds "0".
	 */
	private String isCanceled = "0";
	/**
	 * sortColumn and orderType together choose the ordering that CompareConsumeRecord applies in
	 * querySalesThread. The defaults sort by date, descending, which matches the date button being
	 * preselected in initTopButton.
	 */
	private String sortColumn = "consumeDate";
	private OrderType orderType = OrderType.DESC;
	/**
	 * Set on each long press and read later by the menu actions and by cancelConsumeRecord. It
	 * therefore refers to the last record that was long-pressed.
	 */
	private ConsumeRecord longClickedConsume;
	/**
	 * Filled by the call menu action before showDialog(DIALOG_SEND_CALL), and read when that
	 * dialog is built and when a number in it is clicked.
	 */
	private List<String> phoneNumList = null;
	
	private  PullToRefreshListView salesListView;
	private SalesListViewAdapter adapter;
	private LinearLayout textEmpty;
	
	private SortableButton sortNameButton;
	private SortableButton sortMoneyButton;
	private SortableButton sortDateButton;
	
	/** 
	 * @Title: onCreate
	 * @Description: TODO(Activity创建,生命开始)
	 * @param @param savedInstanceState     设定文件
	 * @return void    返回类型
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_list);
		
		textEmpty = (LinearLayout) findViewById(R.id.list_empty_area_for_sales);
		salesListView = (PullToRefreshListView) findViewById(R.id.sales_list_exlv);
		salesListView.setOnCreateContextMenuListener(this);
		salesListView.setItemsCanFocus(false);
		salesListView.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of consumeRecordList indices, so position 1 opens
				// record 0. The same offset is used in onCreateContextMenu.
				ConsumeRecord record = (ConsumeRecord)consumeRecordList.get(position-1);
				viewConsumeDetail(record);
			}
		});
		// 下拉刷新时发送同步广播
		salesListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// No reload happens here. The list reloads only when the broadcast reply below
				// arrives, and onRefreshComplete is called there as well.
				sendSyncSignleBroadcast();
			}
		});
		initTopButton();

		adapter = new SalesListViewAdapter(SalesListActivity.this, R.layout.sales_list_item);
		salesListView.setAdapter(adapter);
		// The listener registered here receives replies to sendSyncSignleBroadcast. onDestroy
		// removes it.
		broadcastService = new BroadcastService(this,"com.valmezo.rhtx.wpzs.permission.SalesListActivity");
		broadcastService.addBroadcastListener(new BroadcastListener() {
			@Override
			public void doBroadcastRequest(String fromAction,BroadcastRequest request) {}

			@Override
			public void doBroadcastResponse(String fromAction,BroadcastResponse response) {
				// Ends the pull-to-refresh animation for every reply, whether or not the sync
				// succeeded.
				salesListView.onRefreshComplete();
				// 同步广播回应事件
				if(response.getReturnCode()==0) {
					if(response.getActionCode()==ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA) {
						querySalesInfo();
					}
				}else {
					Toast.makeText(SalesListActivity.this, "同步失败，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/** 
	 * @Title: onResume
	 * @return void    返回类型
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Assigned in onCreate and cleared in onDestroy. sendSyncSignleBroadcast depends on it already
	 * being set.
	 */
	private BroadcastService broadcastService=null;
	private void sendSyncSignleBroadcast() {
		// Addressed to the service's permission string, with the single-table sync action code
		// that the listener in onCreate checks in the reply.
		BroadcastRequest request=new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService",ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
		// The tables to sync, as one comma-separated string in the "tables" attribute.
		request.setAttribute("tables", "t_product,t_consume_item,t_consume_record");
		broadcastService.sendBroadcastRequest(request);
	}	
	

	/** 
	 * @Title: onCreateDialog
	 * @Description: TODO(创建Dialog)
	 * @param @param id
	 * @param @return     设定文件
	 * @return Dialog    返回类型
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		switch (id) {
		// The handler runs cancelConsumeRecord, which reads longClickedConsume when the button is
		// pressed. The dialog can therefore be cached and reused for later long presses.
		case REMOVE_DIALOG_ID:
			dialogBuilder.setTitle(R.string.alert_title);
			dialogBuilder.setMessage(R.string.sales_msg_delete);
			dialogBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelConsumeRecord();
				}
			});
			dialogBuilder.setNegativeButton(R.string.btn_cancel, null);
		    break;
		case DIALOG_SEND_CALL:
			// Copies phoneNumList into the array that setItems needs, so item index i dials
			// phoneNumList.get(i).
			CharSequence[] items=new CharSequence[phoneNumList.size()];
			for(int i=0;i<items.length;i++){
				items[i]=phoneNumList.get(i);
			}
			dialogBuilder.setTitle(R.string.dialStyle);
			dialogBuilder.setItems(items, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is removed instead of dismissed so the next showDialog rebuilds
					// it from the current phoneNumList. A cached dialog would keep showing the
					// numbers of an earlier contact.
					removeDialog(DIALOG_SEND_CALL); 
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ phoneNumList.get(which)));
					SalesListActivity.this.startActivity(intent);
				}
			});
			AlertDialog dialog2=dialogBuilder.create();
			dialog2.setOnKeyListener(new OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back also removes the dialog, for the same rebuild reason, and returning
					// true consumes the key.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						removeDialog(DIALOG_SEND_CALL); 
						return true;
					}
					return false;
				}
				
			});
			return dialog2;
		default:
			break;
		}
		// Reached by REMOVE_DIALOG_ID and by unknown ids. An unknown id gets an empty alert from
		// the bare builder.
		return dialogBuilder.create();
	}

	/** 
	 * @Title: cancelConsumeRecord
	 * @Description: TODO(作废销售记录)
	 * @return void    返回类型
	 */
	protected void cancelConsumeRecord() {
		// Cancels the long-pressed record through the DAO, then queries again so the row's cancel
		// marker shows the new state.
		consumeDao.cancelConsumeRecord(longClickedConsume);
		CommonUtil.showToast(this);
		querySalesInfo();
	}
	
	/** 
	 * @Title: initTopButton
	 * @Description: TODO(初始化排序按钮)
	 * @return void    返回类型
	 */
	public void initTopButton(){
		LinearLayout mywp_sales_layout = (LinearLayout) findViewById(R.id.mywp_sales_list_layout);
		Resources resource = getResources();
		// The three header buttons are built the same way. Each has weight 3, so they split the
		// row into equal thirds, and the first two keep a 1-pixel right margin as a divider. Each
		// click handler resets the other two buttons and sets sortColumn. It maps status true to
		// ascending and false to descending, then reloads the list.
		sortNameButton = new SortableButton(SalesListActivity.this,
				R.drawable.sales_sortname_normal, R.drawable.sales_sortname_selected,
				resource.getString(R.string.sales_type_list_name), false);
		sortNameButton.setBackgroundResource(R.color.color_sales_title_sinager);
		// 表题居中
		sortNameButton.setGravity(Gravity.CENTER);
		mywp_sales_layout.addView(sortNameButton);
		LinearLayout.LayoutParams nameButtonParams = (LinearLayout.LayoutParams) sortNameButton
				.getLayoutParams();
		nameButtonParams.height = LayoutParams.MATCH_PARENT;
		nameButtonParams.weight = 3.0f;
		nameButtonParams.setMargins(0, 0, 1, 0);
		sortNameButton.setLayoutParams(nameButtonParams);
		// 设置【名称】按钮事件
		sortNameButton.setSortableButtonOnClickListener(new SortableButtonOnClickListener() {
			@Override
			public boolean doAction(View v, boolean status) {
				sortMoneyButton.updateStatus(false, false);
				sortDateButton.updateStatus(false, false);
				sortColumn = "productName";
				if(status) {
					orderType = OrderType.ASC;
				}else{
					orderType = OrderType.DESC;
				}
				querySalesInfo();
				return false;
			}
		});

		sortMoneyButton= new SortableButton(SalesListActivity.this,
				R.drawable.sales_sortname_normal, R.drawable.sales_sortname_selected,
				resource.getString(R.string.sales_type_list_money), false);
		sortMoneyButton.setBackgroundResource(R.color.color_sales_title_sinager);
		// 表题居中
		sortMoneyButton.setGravity(Gravity.CENTER);
		mywp_sales_layout.addView(sortMoneyButton);
		LinearLayout.LayoutParams moneyButtonParams = (LinearLayout.LayoutParams) sortMoneyButton
				.getLayoutParams();
		moneyButtonParams.height = LayoutParams.MATCH_PARENT;
		moneyButtonParams.weight = 3.0f;
		moneyButtonParams.setMargins(0, 0, 1, 0);
		sortMoneyButton.setLayoutParams(moneyButtonParams);
		// 设置【金额】按钮事件
		sortMoneyButton.setSortableButtonOnClickListener(new SortableButtonOnClickListener() {
			@Override
			public boolean doAction(View v, boolean status) {
				sortNameButton.updateStatus(false, false);
				sortDateButton.updateStatus(false, false);
				sortColumn = "payAmount";
				if(status) {
					orderType = OrderType.ASC;
				}else{
					orderType = OrderType.DESC;
				}
				querySalesInfo();
				return false;
			}
		});
		sortDateButton= new SortableButton(SalesListActivity.this,
				R.drawable.sales_sortname_normal, R.drawable.sales_sortname_selected,
				resource.getString(R.string.sales_type_list_date), false);
		sortDateButton.setBackgroundResource(R.color.color_sales_title_sinager);
		// 表题居中
		sortDateButton.setGravity(Gravity.CENTER);
		mywp_sales_layout.addView(sortDateButton);
		LinearLayout.LayoutParams dateButtonParams = (LinearLayout.LayoutParams) sortDateButton
				.getLayoutParams();
		dateButtonParams.height = LayoutParams.MATCH_PARENT;
		dateButtonParams.weight = 3.0f;
		dateButtonParams.setMargins(0, 0, 0, 0);
		sortDateButton.setLayoutParams(dateButtonParams);
		// Marks the date button as the active sort at start, to match the default sortColumn
		// "consumeDate".
		sortDateButton.updateStatus(true, true);
		// 设置【日期】按钮事件
		sortDateButton.setSortableButtonOnClickListener(new SortableButtonOnClickListener() {
			@Override
			public boolean doAction(View v, boolean status) {
				sortNameButton.updateStatus(false, false);
				sortMoneyButton.updateStatus(false, false);
				sortColumn = "consumeDate";
				if(status) {
					orderType = OrderType.ASC;
				}else{
					orderType = OrderType.DESC;
				}
				querySalesInfo();
				return false;
			}
		});
	}
	
	/** 
	 * @Title: querySalesInfo
	 * @Description: TODO(查询销售信息)
	 * @return void    返回类型
	 */
	public void querySalesInfo() {
		// The waiting dialog stays up until mHandler receives the result and dismisses it.
		WaitingDialog.show(this);
		querySalesThread();
	}

	/** 
	 * @Title: querySalesThread
	 * @Description: TODO(查询销售信息线程)
	 * @return void    返回类型
	 */
	public void querySalesThread() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the UI thread. sortColumn and orderType are read when the thread runs,
				// not when it was started.
				// The list the adapter reads is handed over in the message, so it changes on the UI thread.
				List<BaseRecord> records = consumeDao.queryAllConsume();
				// A click while a query is still running starts another thread. The handler
				// applies results in whatever order they arrive.
				Collections.sort(records,new CompareConsumeRecord(sortColumn,orderType));
				Message msg = mHandler.obtainMessage();
				// The value 1 is the only case that mHandler handles.
				msg.what = 1;
				msg.obj = records;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 
	 * @Title: onCreateContextMenu
	 * @Description: TODO(长按事件)
	 * @param @param menu
	 * @param @param v
	 * @param @param menuInfo     设定文件
	 * @return void    返回类型
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
		// The cast fails when the menu was not raised from an adapter view, and the method then
		// returns without adding items.
		try {
			info = (AdapterContextMenuInfo) menuInfo;
		} catch (Exception e) {
			return;
		}
		MenuInflater inflater = getMenuInflater();	
		if(isCanceled.equals("0")){
			inflater.inflate(R.menu.sales_list_menu,menu);
		}
		// 获取长摁选择的销售记录信息
		longClickedConsume = (ConsumeRecord)consumeRecordList.get(info.position - 1);
	}

	/** 
	 * @Title: onContextItemSelected
	 * @Description: TODO(长按菜单的多子菜单)
	 * @param @param item
	 * @param @return     设定文件
	 * @return boolean    返回类型
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.sales_longck_list_info:
			viewConsumeDetail(longClickedConsume);
			break;
		case R.id.sales_longck_list_call:
			// Zero numbers shows a toast. One number calls it directly with ACTION_CALL. More than
			// one opens the DIALOG_SEND_CALL chooser built from this list.
			phoneNumList = linkmanDao.GetNumberByLinkman(longClickedConsume.getLinkmanID(),SalesListActivity.this);
			if (phoneNumList.size()==1){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNumList.get(0)));
				startActivity(intent);
		   	}else if (phoneNumList.size() > 1){
		   		showDialog(DIALOG_SEND_CALL); 
		   	}else{
				Toast.makeText(SalesListActivity.this, getResources().getString(R.string.sales_longck_null_tel), Toast.LENGTH_LONG).show();
		   	}
			break;
		case R.id.sales_longck_list_sms:
		   	ContactDetailInfo item2 = linkmanDao.GetContactFromDB(longClickedConsume.getLinkmanID(),SalesListActivity.this);
			// Only the contact's first phone number (getPhone0) is checked and used as the SMS
			// destination.
			if (TextUtils.isEmpty(item2.getPhone0())) {
				Toast.makeText( SalesListActivity.this, getResources().getString(R.string.sales_longck_null_sms), Toast.LENGTH_LONG).show();
			}else{
				//创建一个信息对象
				SMSInfo sms=new SMSInfo();
				sms.setLinkManId(item2.getId());
				sms.setLinkmanName(item2.getName());
				sms.setDestNumber(item2.getPhone0());
				//打开短信发送界面
				Intent mVIntent=new Intent(SalesListActivity.this,SMSSendActivity.class);
				//构造Bundle，并将参数传递
				Bundle bundle=new Bundle();
				bundle.putSerializable("sms", sms);
				mVIntent.putExtras(bundle);
				startActivity(mVIntent);
			}
		    break;
		case R.id.sales_longck_list_userinfo:
			Intent intent=new Intent(this,ContactViewActivity1.class);
			Bundle data=new Bundle();
			// The contact view gets the record's linkman id under the key "CONTACT_ID".
			data.putString("CONTACT_ID",longClickedConsume.getLinkmanID());
			intent.putExtras(data);
			startActivity(intent);
			break;
		case R.id.sales_longck_list_add:
		   	ContactDetailInfo item5 = linkmanDao.GetContactFromDB(longClickedConsume.getLinkmanID(),SalesListActivity.this);
			Intent intent2 =  new Intent(SalesListActivity.this, SalesNewActivity.class);
			Bundle bundle2 = new Bundle();
			// Prefills a new sale for the same contact, passing the trimmed name and id.
			bundle2.putString("linkmanname", item5.getName().trim());
			bundle2.putString("sales_linkman_id", item5.getId().trim());
		    intent2.putExtras(bundle2);
		    startActivity(intent2);
			break;    
		case R.id.sales_longck_list_dele:
			// The confirmation dialog calls cancelConsumeRecord only if the user accepts.
			showDialog(REMOVE_DIALOG_ID);
			break;
		default:
			break;
		}		
		// Each branch ends here, so false is returned for every item.
		return false;
	}
	
	/** 
	 * @Title: viewConsumeDetail
	 * @Description: TODO(查看详细信息)
	 * @param @param consume     设定文件
	 * @return void    返回类型
	 */
	private void viewConsumeDetail(ConsumeRecord consume) {
		Intent intent =  new Intent(SalesListActivity.this, SalesInfoActivity.class);
		Bundle bundle = new Bundle();
		// The whole record is passed as a Serializable extra, and SalesInfoActivity reads it under
		// "key_consume_record_info".
		bundle.putSerializable("key_consume_record_info", consume);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/** 
	 * @Title: onDestroy
	 * @Description: TODO(移除广播监听)
	 * @return void    返回类型
	 */
	@Override
	public void onDestroy() {
	    // Removes the listener and clears the field so no reply can reach this activity after it
	    // is destroyed.
	    if(broadcastService!=null){
	    	broadcastService.removeBroadcastListener();
	    	broadcastService=null;
		}
		super.onDestroy();
	}
	
	/** 
	 * @ClassName: SalesListViewAdapter
	 * @Description: TODO(重写的销售信息Adapter)
	 */
	private class SalesListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private int mResource;
		
		public SalesListViewAdapter(Context context, int resource) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResource = resource;
		}
		@Override
		public int getCount() {
			// A null list counts as zero rows, which covers the time before the first query
			// finishes.
			return consumeRecordList == null ? 0 : consumeRecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return consumeRecordList == null ? null : consumeRecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, because the records carry no id that the adapter
			// exposes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView==null){
				// A recycled row is reused and only inflated when none is available. Every field
				// is set again below, including the cancel icon's visibility, so values from an
				// earlier record do not remain.
				convertView = mInflater.inflate(mResource,parent,false);
			}
			TextView products =(TextView)convertView.findViewById(R.id.products);
			TextView LinkmanName = (TextView)convertView.findViewById(R.id.LinkmanName);
			TextView price =(TextView)convertView.findViewById(R.id.price);
			TextView sales_date =(TextView)convertView.findViewById(R.id.sales_date);
			TextView sales_time =(TextView)convertView.findViewById(R.id.sales_time);
			TextView product_no =(TextView)convertView.findViewById(R.id.products_no);
			ImageView canclePic = (ImageView)convertView.findViewById(R.id.cancel_pic);
			
			ConsumeRecord consume = (ConsumeRecord)consumeRecordList.get(position);
			// Shows the cancel icon only when isCanceled is "1". INVISIBLE keeps its space, so
			// rows line up either way.
			if("1".equals(consume.getIsCanceled())) {
				canclePic.setVisibility(View.VISIBLE);
			}else {
				canclePic.setVisibility(View.INVISIBLE);
			}
			// The product name is parsed as HTML. The count is shown in parentheses in blue and
			// the amount after the money symbol in orange-red.
			products.setText(Html.fromHtml(consume.getProductName()));
			product_no.setText(Html.fromHtml("<font color=\"#408DEA\">("+consume.getProductCount()+")</font>"));
			LinkmanName.setText(consume.getLinkmanName());

			price.setText(Html.fromHtml(getString(R.string.money_symbol)+"<font color=\"#FF4500\">"+consume.getPayAmount()+"</font>"));
			String daytime = consume.getConsumeTime();
			String time_day="";
			String time_time="";
			// The time string is read as digits by position: characters 0-3, 4-5 and 6-7 form the
			// date with dashes, and characters 8-9 and 10-11 form the time with a colon. A
			// 10-character value is longer than 7 but not longer than 11, so it gets only the date
			// and the time stays empty. A 12-character value gets both. An empty value leaves both
			// fields blank.
			if(!StringUtils.isEmpty(daytime)) {
				if(daytime.length() > 7) {
					String year=daytime.substring(0, 4);
					String mouth=daytime.substring(4, 6);
					String day=daytime.substring(6, 8);
					time_day=year+"-"+mouth+"-"+day;
				}
				if(daytime.length() > 11) {
					String time_h=daytime.substring(8, 10);
					String time_m=daytime.substring(10, 12);
					time_time = time_h + ":" + time_m;
				}
			}
			sales_date.setText(time_day);
			sales_time.setText(time_time);
			return convertView;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				WaitingDialog.dismiss();
				// Swapping the list here on the UI thread keeps the adapter from reading a list
				// that the worker thread is still changing. An empty or null result shows the
				// empty-area layout, and either way the adapter is told to redraw.
				consumeRecordList = (List<BaseRecord>) msg.obj;
				if(consumeRecordList == null || consumeRecordList.size() == 0) {
					textEmpty.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}else {
					textEmpty.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
}
