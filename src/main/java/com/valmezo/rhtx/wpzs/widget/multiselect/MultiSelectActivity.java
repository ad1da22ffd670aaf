/*
 * A list screen that lets the user pick one or many products, labels or outbox SMS records and
 * hands the picked items back to the screen that opened it. onCreate reads the launch extras and
 * builds the adapter; each onResume starts a worker thread that loads rows for the current select
 * type, then posts a swap of the new rows into the shared infoList and selectedList fields,
 * followed by a message whose handler calls showListView. Taps toggle the checked flag on items
 * and keep selectedList in step. The top-right button returns selectedList, either as an activity
 * result or by restarting the activity class passed in FROM_ACTIVITY.
 */
package com.valmezo.rhtx.wpzs.widget.multiselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.bean.Product;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.salesproduct.ProductOperateActivity;
import com.valmezo.rhtx.wpzs.constant.CodeConstants;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDao;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.dao.ProductDao;
import com.valmezo.rhtx.wpzs.dao.ProductDaoImpl;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDao;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用多项选择列表Activity 名片、名片群、短信群发 时调用 
 *
 */
public class MultiSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    /*  从哪个页面调过来*/
	public static final String FROM_ACTIVITY = "from_activity";
	public static final String IN_PARAM_KEY_TITLE = "page_title";
	public static final String IN_PARAM_KEY_TYPE = "select_type";
	public static final String MULTI_SELECT_REQUEST = "multi_select_request";
	public static final String MULTI_SELECT_RESULT = "multi_select_result";
	public static final String IS_NEWINTENT = "is_new_intent";
	public static final String IN_CONTACT_ADD = "contact_add";
	public static final String OUT_PARAM_KEY_SELECTED_LIST = "selected_list";

	public static final String IN_PARAM_KEY_MULTI_SELECTABLE = "multi_selectable";
    /* 默认传入选择项： 可以选择之前已经选过的                        */
	public static final String IN_PARAM_KEY_SHOW_SELECTED = "show_selected";
	
	/**
	 * Shares the string "selected_list" with OUT_PARAM_KEY_SELECTED_LIST, so the same extra name
	 * carries incoming ids and outgoing items.
	 */
	public static final String IN_PARAM_KEY_SELECTED_ID_LIST = "selected_list";

	//全部产品 标志位 =0时 加载数据库或传入的产品 sgin=1添加时  产品数据库新加了一条  更新列表 
	private int sign = 0;
	/**
	 * Echoed back under MULTI_SELECT_REQUEST in every result bundle the right button builds.
	 */
	private int requestCode = -1;
	private Handler mHandler;
	private ListView multiSelectListView;
	private String pageTitle;
	// 选择类型不同，右上角的按钮及相应的点击事件也不同
	private int selectType;
	
	private boolean multiSelectable = false;
	
	private boolean showSelected = false;
	/**
	 * When true, the right button restarts the FROM_ACTIVITY class instead of calling setResult
	 * and finishing.
	 */
	private boolean isToNewIntent = false;
	// 供MultiSelectAdapter使用的列表数据
	private List<MultiSelectItem> infoList = new ArrayList<MultiSelectItem>();
	/**
	 * Holds the same MultiSelectItem objects that sit in infoList, so a checked flag and
	 * membership here describe one object.
	 */
	private List<MultiSelectItem> selectedList;
	/**
	 * Ids that may come in checked; rows whose id is listed are shown only when showSelected is
	 * true.
	 */
	private List<String> selectedIdList;
	// Set once a load has been shown; a later reload keeps the rows the user has ticked since.
	private boolean listLoaded = false;
	private MultiSelectAdapter adapter;
	private Button btnSure,btnRight;
	private LinkmanLabelDao dao;
	
	/**
	 * Read from the "sms_order_id" extra and compared to each SMS's type during loading; "99"
	 * keeps every record.
	 */
	private String smsType;
	/**
	 * When non-empty, SMS loading is limited to this contact's sent and received messages.
	 */
	private String linkmanId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.multi_select_list);
		dao = new LinkmanLabelDaoImpl(MultiSelectActivity.this);
		multiSelectListView = (ListView)this.findViewById(R.id.multi_select_list_view);
		multiSelectListView.setOnItemClickListener(this);
		selectedList = new ArrayList<MultiSelectItem>();
		// 从intent中取出页面标题、选择类型及已选项等参数
		Bundle bundle = this.getIntent().getExtras();
		
		// The launching intent must carry extras, because the bundle is used without a null check.
		this.pageTitle = bundle.getString(IN_PARAM_KEY_TITLE);
		this.selectType = bundle.getInt(IN_PARAM_KEY_TYPE);
		this.requestCode = bundle.getInt(MULTI_SELECT_REQUEST);
		this.isToNewIntent = bundle.getBoolean(IS_NEWINTENT);
		this.selectedIdList = (List<String>) bundle.getSerializable(IN_PARAM_KEY_SELECTED_ID_LIST);
		if(selectedIdList == null){
			selectedIdList = new ArrayList<String>();
		}
		this.multiSelectable = bundle.getBoolean(IN_PARAM_KEY_MULTI_SELECTABLE);
		this.showSelected = bundle.getBoolean(IN_PARAM_KEY_SHOW_SELECTED);
		this.smsType = bundle.getString("sms_order_id");
		this.linkmanId = bundle.getString("LINKMAN_ID");
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		if(showSelected){

			// With showSelected the count starts at the number of incoming ids, e.g. three ids
			// give the label followed by "(3)", even before loading confirms those rows exist.
			btnSure.setText(this.getResources().getString(R.string.btn_sure)
					+"("+selectedIdList.size()+")");
		}else{
			btnSure.setText(this.getResources().getString(R.string.btn_sure)+"("+0+")");
		}
		initTopTitle();
		
		// 创建Hanlder，用于接收子线程传递过来的数据，创建Adapter并初始化ListView
		Looper looper = Looper.myLooper();
		// The looper comes from onCreate's thread, so everything posted or sent through mHandler
		// runs on the UI thread.
		this.mHandler = new CallBackHandler(looper);
		adapter = new MultiSelectAdapter();
		multiSelectListView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 显示等待框
		WaitingDialog.show(this);
		// Each resume reapplies background, text and listener to the right button, replacing what
		// initTopTitle set for SELECT_LINKMAN.
		btnRight.setBackgroundResource(R.drawable.bg_btn_top_right);
		btnRight.setVisibility(View.VISIBLE);			
		btnRight.setText(R.string.mywp_ent_edit_done);			
		btnRight.setOnClickListener(this);
		if(selectType == MultiSelectType.SELECT_PRODUCT){
			LinearLayout view = (LinearLayout) this.findViewById(R.id.pro_add_layout);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
		}
		
		// The lists are built on this worker thread in local copies that shadow the fields, then
		// swapped into the fields on the UI thread before showListView runs.
		new Thread(new Runnable() {
			public void run() {
				final List<MultiSelectItem> infoList = new ArrayList<MultiSelectItem>();
				final List<MultiSelectItem> selectedList = new ArrayList<MultiSelectItem>();
				// msg.what carries the select type; CallBackHandler uses it to decide whether to
				// call showListView.
				Message msg = Message.obtain();
				switch (selectType) {
				case MultiSelectType.SELECT_PRODUCT:
					//商品
					ProductDao productDao = new ProductDaoImpl(MultiSelectActivity.this);
					// With sign 0, rows are collected into the fresh local list, which replaces
					// the field's contents on the UI thread.
					if(sign == 0){
						List<BaseRecord> data = productDao.queryAllProduct();
						for (BaseRecord rcd : data) {
							Product pro = (Product)rcd;
							MultiSelectItem item = new MultiSelectItem();
							item.setId(pro.getId());
							item.setDisplayName(pro.getName());
							item.setDisplayContent(String.valueOf(pro.getPrice()));
							
							// Example: products a, b, c with incoming id b; if showSelected is
							// false the list shows only a and c, if true it shows a, b, c with b
							// checked and also put in selectedList.
							if(selectedIdList.contains(pro.getId())){
								//默认传入的产品 设为选中
								if(showSelected){
									item.setChecked(true);
									selectedList.add(item);
									infoList.add(item);
								}
							}else{
								infoList.add(item);
							}
							}	
					}else if(sign == 1){
						infoList.clear();
						//添加产品 带出列表信息
						List<BaseRecord> data = productDao.queryAllProduct();
						for (BaseRecord rcd : data) {
							Product pro = (Product)rcd;
							MultiSelectItem item = new MultiSelectItem();
							item.setId(pro.getId());
							item.setDisplayName(pro.getName());
							item.setDisplayContent(String.valueOf(pro.getPrice()));
							
							if(selectedIdList.contains(pro.getId())){
								//默认传入的产品 设为选中
								if(showSelected){
									item.setChecked(true);
									selectedList.add(item);
									infoList.add(item);
								}
							}else{
								infoList.add(item);
							}
							}	
					}
					msg.what = MultiSelectType.SELECT_PRODUCT;
					break;
				case MultiSelectType.SELECT_LABEL:
					//标签
					List<BaseRecord> data = dao.queryAllData(MultiSelectActivity.this);
					for(BaseRecord rcd : data){
						ContactGroupInfo groupInfo = (ContactGroupInfo)rcd;
						MultiSelectItem item = new MultiSelectItem();
						item.setId(groupInfo.getId());
						item.setDisplayName(groupInfo.getName());
						if(selectedIdList.contains(groupInfo.getId())){
							//默认传入的标签 设为选中
							if(showSelected){
								item.setChecked(true);
								selectedList.add(item);
								infoList.add(item);
							}
						}else{
						
							infoList.add(item);
						
						}
					}
					msg.what = MultiSelectType.SELECT_LABEL;
					break;
				case MultiSelectType.SELECT_SMS:
					//短信：联系人的收发短信或全部发件箱，按列表页的短信类型过滤（99为全部）
					SmsOutboxDao smsOutboxDao = new SmsOutboxDaoImpl(MultiSelectActivity.this);
					List<SMSInfo> smsInfos = new ArrayList<SMSInfo>();
					// An empty or null linkmanId selects the whole outbox map instead of one
					// contact's messages.
					if (!TextUtils.isEmpty(linkmanId)) {
						List<SMSInfo> infos = smsOutboxDao.queryReceiveAndSendSmsByLinkman(linkmanId);
						if (null != infos) {
							smsInfos.addAll(infos);
						}
					} else {
						Map<String, SMSInfo> map = smsOutboxDao.querySMSOutboxList();
						if (null != map) {
							smsInfos.addAll(map.values());
						}
					}
					for (SMSInfo sms : smsInfos) {
						// Example: with smsType "2", a record whose type is "1" is skipped; with
						// "99" nothing is skipped.
						if (!"99".equals(smsType) && !smsType.equals(sms.getSmsType())) {
							continue;
						}
						// 群发短信的收件人按订单取
						List<LinkmanListItem> linkmans = sms.getSmsReceiveLinkman();
						// Only when the record has no receivers are rows for its order id fetched;
						// each fetched row adds one receiver built from its name and destination
						// number.
						List<SMSInfo> orderInfos = linkmans.isEmpty() ? smsOutboxDao.queryByOrder(sms.getOrderId()) : null;
						for (int i = 0; orderInfos != null && i < orderInfos.size(); i++) {
							LinkmanListItem linkman = new LinkmanListItem();
							linkman.setLinkmanName(orderInfos.get(i).getLinkmanName());
							linkman.setLinkmanPhone(orderInfos.get(i).getDestNumber());
							linkmans.add(linkman);
						}
						MultiSelectItem item = new MultiSelectItem();
						// The order id becomes the item id, so the caller receives order ids for
						// the picked messages.
						item.setId(sms.getOrderId());
						item.setDisplayName(getSmsDisplayName(linkmans));
						item.setDisplayContent(sms.getContent());
						infoList.add(item);
					}
					msg.what = MultiSelectType.SELECT_SMS;
					break;
				default:
					msg.what = selectType;
					break;
				}
				// The swap is posted before the message is sent; both go through one queue in that
				// order, so the fields are filled before showListView runs.
				mHandler.post(new Runnable() {
					public void run() {
						// On a reload after a load has already been shown, the user's current
						// ticks win over the incoming ids: e.g. if x was ticked and the new rows
						// are x and y, x comes back checked and y unchecked.
						if (listLoaded) {
							List<String> ticked = new ArrayList<String>();
							// Reads the field, not the shadowing local, to capture the ids ticked
							// on screen before the swap.
							for (MultiSelectItem old : MultiSelectActivity.this.selectedList) {
								ticked.add(old.getId());
							}
							selectedList.clear();
							for (MultiSelectItem item : infoList) {
								item.setChecked(ticked.contains(item.getId()));
								if (item.isChecked()) {
									selectedList.add(item);
								}
							}
						}
						listLoaded = true;
						// The fields are refilled in place rather than reassigned, so the adapter
						// and onItemClick keep reading the same list objects.
						MultiSelectActivity.this.infoList.clear();
						MultiSelectActivity.this.infoList.addAll(infoList);
						MultiSelectActivity.this.selectedList.clear();
						MultiSelectActivity.this.selectedList.addAll(selectedList);
						adapter.notifyDataSetChanged();
					}
				});
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		// One bundle is built for every click, but only the right-button branch fills and sends
		// it.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.top_btn_right:
			Intent intent = new Intent();
			// Products always return RESULT_OK and finish, whatever isToNewIntent says.
			if(selectType == MultiSelectType.SELECT_PRODUCT){
				bundle.putSerializable(OUT_PARAM_KEY_SELECTED_LIST, 
						(Serializable)selectedList);
				bundle.putInt(MULTI_SELECT_REQUEST, this.requestCode);
				bundle.putInt(MULTI_SELECT_RESULT, CodeConstants.MULTI_SELECTE_RESULT_CODE);
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finish();
			}else{
				bundle.putSerializable(OUT_PARAM_KEY_SELECTED_LIST, 
						(Serializable)selectedList);
				bundle.putInt(MULTI_SELECT_REQUEST, this.requestCode);
				bundle.putInt(MULTI_SELECT_RESULT, CodeConstants.MULTI_SELECTE_RESULT_CODE);
				if(isToNewIntent){
					switch (selectType) {
					case MultiSelectType.SELECT_LINKMAN:
						break;
					case MultiSelectType.SELECT_SMS:
						// 回到发起批量删除的页面
						intent.setClass(this, (Class<?>) getIntent().getSerializableExtra(FROM_ACTIVITY));
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						break;
					case MultiSelectType.SELECT_PHONENUMBER:
					case MultiSelectType.SELECT_LABEL:
					case MultiSelectType.SELECT_PRODUCT:
						// 回到发起选择的页面
						intent.setClass(this, (Class<?>) getIntent().getSerializableExtra(FROM_ACTIVITY));
						intent.putExtras(bundle);
						// This activity is not finished here; CLEAR_TOP removes it along with any
						// other screen above the target, if the target is already in the task.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					}
				}else{
					Intent backIntent = new Intent();
					backIntent.putExtras(bundle);
					// The result code is MULTI_SELECTE_RESULT_CODE rather than RESULT_OK, so
					// callers must check for that value.
					setResult(CodeConstants.MULTI_SELECTE_RESULT_CODE, backIntent);
					finish();
				}
			}
			break;
		case R.id.pro_add_layout:
			//添加 产品
			sign = 1;
			// Clearing listLoaded and the selection makes the reload after returning mark rows
			// from the incoming ids again instead of restoring the current ticks.
			listLoaded = false;
			selectedList.clear();
			Intent intent_right = new Intent(MultiSelectActivity.this,ProductOperateActivity.class);
			Bundle bundle_right = new Bundle();
			bundle_right.putString("flag", "add");
			intent_right.putExtras(bundle_right);
			startActivity(intent_right);
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
		LogUtil.d("WPZS_UI", "multiSelectActivity onItemClick");
		switch (adapterView.getId()) {						
			case R.id.multi_select_list_view:	
			//多选列表点击Item切换Item的选择状态
				MultiSelectItem item = infoList.get(position);
				boolean isSelected = item.isChecked();
				// In single mode every row is unchecked first, so at most one item stays checked
				// after the toggle.
				if(!multiSelectable){
					//单选时取消所有CheckBox
					for(MultiSelectItem temp : infoList){
						temp.setChecked(false);
					}
				}
				// Example in single mode: A is checked and B is tapped; A is unchecked,
				// selectedList becomes [B] and the label shows "(1)". Tapping a checked item
				// removes it and leaves nothing checked.
				if (isSelected) {
					selectedList.remove(item);
				} else {
					if(!multiSelectable){
						selectedList.clear();
					}
					selectedList.add(item);
				}
				item.setChecked(!isSelected);
				adapter.notifyDataSetChanged();
				btnSure.setText(this.getResources().getString(R.string.btn_sure)+"("+selectedList.size()+")");
				break;
			default:
				break;
		}
	}
	
	/**
	 * 初始化头标题
	 */
	private void initTopTitle() {
		// 设置标题
		Button title = (Button) this.findViewById(R.id.top_btn_center);
		title.setText(this.pageTitle);
		Button backBtn = (Button) this.findViewById(R.id.top_btn_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(R.string.btn_back);
		backBtn.setOnClickListener(this);
		btnRight = (Button) this.findViewById(R.id.top_btn_right);	
		// Only SELECT_LINKMAN gets the plus background here; onResume later sets the background
		// and text for every type.
		if(selectType == MultiSelectType.SELECT_LINKMAN){
			btnRight.setBackgroundResource(R.drawable.plus_btn);
			btnRight.setVisibility(View.VISIBLE);			
			btnRight.setOnClickListener(this);
		}
	}
	
	private void showListView(){
		// 解析之前修改mInfoList后需要通知Adapter，更新ListView显示
		if(infoList == null || infoList.size() == 0){
			this.findViewById(R.id.multi_select_linearlayout).setVisibility(View.GONE);
			this.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
			this.findViewById(R.id.list_empty_area).setVisibility(View.VISIBLE);
		}else{
			this.findViewById(R.id.multi_select_linearlayout).setVisibility(View.VISIBLE);
			this.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
			this.findViewById(R.id.list_empty_area).setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// Closes the dialog opened at the start of onResume, so a load is complete only once this
		// has run.
		WaitingDialog.dismiss();
	}
	
	/**
	 *@Description 用于对象List组织显示名称
	 *@Param List
	 */
	private String getSmsDisplayName(List<LinkmanListItem> linkmans){
		StringBuilder displayName = new StringBuilder();
		// Each receiver adds its name, or its phone when the name is empty, followed by a
		// full-width comma; e.g. names "A" and "" with phone "139" give "A，139" after the trailing
		// comma is removed.
		for(LinkmanListItem tmp : linkmans){
			if(!TextUtils.isEmpty(tmp.getLinkmanName())){
				displayName.append(tmp.getLinkmanName());
			}else{
				
				displayName.append(tmp.getLinkmanPhone());
			}
			
			displayName.append("，");
			
		}
		displayName.deleteCharAt(displayName.length()-1);
		return displayName.toString();
	}
	
	@SuppressLint("HandlerLeak")
	private class CallBackHandler extends Handler {

		public CallBackHandler(Looper myLooper) {
			super(myLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			// All five select types fall through to showListView; any other what value is ignored.
			switch (msg.what) {
			case MultiSelectType.SELECT_LINKMAN:
				
			case MultiSelectType.SELECT_PHONENUMBER:
				
				
			case MultiSelectType.SELECT_SMS:
				
				
			case MultiSelectType.SELECT_LABEL:
				
			case MultiSelectType.SELECT_PRODUCT:
				showListView();
				break;
			default:
					
			}

		}
	}
	
	/**
	* 多项选择页面ListView的Adapter
	*
	*/
	private class MultiSelectAdapter extends BaseAdapter{
		private static final String TAG = "TestAdapter";
		@Override
		public int getCount() {
			LogUtil.d(TAG, "getCount");
			// Reads the activity's infoList field on every call, so content changes only appear
			// after notifyDataSetChanged.
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			LogUtil.d(TAG, "getItem");
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			LogUtil.d(TAG, "getItemId");
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			LogUtil.d(TAG, "getView");
			// Recycled rows are reused as they are, which is why every branch below sets both the
			// visible and the hidden state.
			if(convertView == null){
				convertView = LayoutInflater.from(MultiSelectActivity.this)
						.inflate(R.layout.multi_select_item, parent, false);
			}
			
			MultiSelectItem selectItem = infoList.get(position);
			
			ImageView cbox = (ImageView)(convertView.findViewById(R.id.multi_select_chx));
			// Multi mode uses checkbox images and single mode uses the selection images, each
			// choosing checked or unchecked from the item flag.
			if(multiSelectable){
				// 设置CheckBox的状态，这里需要根据不同页面记录的状态设置CheckBox
				if (selectItem.isChecked()) {
					cbox.setImageResource(R.drawable.selectall_checked);
				} else {
					cbox.setImageResource(R.drawable.selectall_unchecked);
				}
			}else{
				if (selectItem.isChecked()) {
					cbox.setImageResource(R.drawable.select_nmber_pressed);
				} else {
					cbox.setImageResource(R.drawable.select_number);
				}
			}
			// An image id of 0 means the item has no icon, and the image view is hidden.
			if(selectItem.getImgId() != 0){
				((ImageView)(convertView.findViewById(R.id.multi_select_img))).setImageDrawable(
						getResources().getDrawable(selectItem.getImgId()));
				convertView.findViewById(R.id.multi_select_img).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.multi_select_img).setVisibility(View.GONE);
			}
			
			
			TextView displayName = ((TextView)convertView.findViewById(R.id.multi_select_name));
			displayName.setText(selectItem.getDisplayName());
			
			// Empty content hides the second text line; product prices and SMS bodies fill it.
			if(!TextUtils.isEmpty(selectItem.getDisplayContent())){
				((TextView)(convertView.findViewById(R.id.multi_select_content))).setText(selectItem.getDisplayContent());
				convertView.findViewById(R.id.multi_select_content).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.multi_select_content).setVisibility(View.GONE);
			}
			
			return convertView;
		}
		

		
	}

	/**
	 * 多项选择页面类型
	 *
	 */
	public class MultiSelectType {
		/** 选择联系人 */ 
		public static final int SELECT_LINKMAN = 1;
		/** 选择联系人电话号码 */
		public static final int SELECT_PHONENUMBER = 2;
		/** 选择短信营销 */
		public static final int SELECT_SMS = 4;
		/** 选择产品 */
		public static final int SELECT_PRODUCT = 3;
		/** 选择标签 */
		public static final int SELECT_LABEL = 5;
	}

}
