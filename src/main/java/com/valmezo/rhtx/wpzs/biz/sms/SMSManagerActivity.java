/*
 * Lists outbox SMS records in a pull-to-refresh list and lets the user view, resend, forward,
 * delete or cancel them. A pull sends a sync request for the t_smsoutbox table; when the sync
 * listener gets return code 0 it calls sendGetSMSListReq, which queries SmsOutboxDao on a worker
 * thread, fills in recipients for multi-send orders, sorts newest first and swaps smsList. The
 * worker then posts message 1 to mHandler, whose displaySMS filters by the static smsType and
 * binds a new adapter. A long-press picks the menu and stores selectPosition, the chosen item
 * stores smsinfo, and the delete dialog and CancelTimingSmsTask read smsinfo afterwards, so that
 * order of calls is required.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SendSMSResult;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactUpdateActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactViewActivity1;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDao;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 类描述： 功能描述：短信管理列表项
 *
 *
 */
public class SMSManagerActivity extends Activity {

	public final static String SMS_ORDER_ID = "sms_order_id";

	private PullToRefreshListView smsListView = null;
	private LinearLayout smsEmpty = null;
	/**
	 * Full, unfiltered result of the last query, sorted newest first. The worker in
	 * sendGetSMSListReq locks the list it finds here, builds a new list and assigns it, and
	 * DisplaySMSTypeNomal locks the current list while copying from it; after the first load the
	 * field holds the ArrayList built by the worker rather than this wrapper.
	 */
	private List<BaseRecord> smsList = Collections
			.synchronizedList(new ArrayList<BaseRecord>());
	/**
	 * Replaced on every display; its getItem is how row clicks, long-presses and menu items map
	 * positions back to SMSInfo records.
	 */
	private SMSManagerAdapter smsManagerAdapter = null;

	// 当前显示的短信类型
	public static String smsType = "99"; // 99为全部

	// 通知详情界面
	public final static String SMS_IS_FINISH = "is_finish";

	public final static String SMSINFO = "sms";

	public static final int DELETE_SMS_CONFIRM = 1;

	public static final String SMS_IS_ORDERID = "is_orderid";

	/**
	 * Adapter index of the row last long-pressed, with the list header already subtracted; written
	 * in onCreateContextMenu and read in onContextItemSelected.
	 */
	private int selectPosition;

	private SmsOutboxDao smsOutboxDao = null;

	/**
	 * Contact filter for the query: null or empty loads the whole outbox. Each sendGetSMSListReq
	 * call overwrites it, and it is passed on to the detail screen.
	 */
	private String linkmanId;

	private BroadcastService broadcastService = null;

	private static final String TAG = "SMSManagerActivity";

	/**
	 * Runs on the main thread, so list views are only changed from the UI thread; what=1 is posted
	 * by the worker once smsList has been replaced.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				displaySMS();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wp_sms_list);

		smsListView = (PullToRefreshListView) findViewById(R.id.sms_list);
		smsEmpty = (LinearLayout) findViewById(R.id.list_empty_area);
		smsOutboxDao = new SmsOutboxDaoImpl(this);

		smsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header takes position 0, so row 1 maps to adapter index 0; a
				// tap on the header gives -1 and is ignored.
				int smsPosition = position - 1;
				if (smsPosition >= 0) {
					SMSInfo sms = (SMSInfo) smsManagerAdapter.getItem(smsPosition);
					Intent intent = new Intent(SMSManagerActivity.this,
							SMSDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean(SMS_IS_FINISH, true);
					bundle.putBoolean(SMS_IS_ORDERID, true);
					bundle.putString("linkmanId", linkmanId);
					// The recipients are handed over through UsersReader, while the record itself
					// is serialized into the extras.
					UsersReader.setAllLinkmanItem(sms.getSmsReceiveLinkman());
					bundle.putSerializable(SMSINFO, sms);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
				}
			}
		});
		// Long presses on list rows now reach onCreateContextMenu below.
		smsListView.setOnCreateContextMenuListener(this);
		// The listener must exist before the first pull, because only its response triggers the
		// reload.
		registerBrodcast();
		smsListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Asks ZCBService to sync just the t_smsoutbox table; the reply arrives in the
				// listener added in registerBrodcast.
				BroadcastRequest request = new BroadcastRequest(
						"com.valmezo.rhtx.wpzs.permission.ZCBService",
						ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
				// 设置消息体
				request.setAttribute(
						"tables",
						"t_smsoutbox");
				broadcastService.sendBroadcastRequest(request);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener added in registerBrodcast and clears the field, so a later
		// registerBrodcast call would build a new service.
		if (broadcastService != null) {
			broadcastService.removeBroadcastListener();
			broadcastService = null;
		}
	}
	
	private void registerBrodcast(){
		// The null check keeps repeated calls from adding a second listener.
		if(broadcastService == null){
			broadcastService = new BroadcastService(this,
					"com.valmezo.rhtx.wpzs.biz.mywp.SMSManagerActivity");

			BroadcastListener syncListener = new BroadcastListener() {
				@Override
				public void doBroadcastRequest(String locationAction,
						BroadcastRequest request) {
				}

				@Override
				public void doBroadcastResponse(String remoteAction,
						BroadcastResponse response) {
					// Only return code 0 reloads the list, keeping the current linkmanId filter;
					// the refresh indicator is closed on every response, failed ones included.
					if (response.getReturnCode() == 0) {
						sendGetSMSListReq(linkmanId);
					}
					smsListView.onRefreshComplete();
				}
			};
			broadcastService.addBroadcastListener(syncListener);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = null;
		// A menuInfo of any other type ends the method before any menu is inflated.
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (Exception e) {
			return;
		}
		int position = 0;
		// Subtracts the header offset; a long-press on the header itself falls back to index 0.
		if (info.position - 1 >= 0) {
			position = info.position - 1;
		}
		selectPosition = position;
		SMSInfo sms = (SMSInfo) smsManagerAdapter.getItem(position);
		MenuInflater inflater = getMenuInflater();
		// Exactly one recipient with both an id and a name gets the full contact menu; one
		// recipient lacking either gets the phone-only menu; a null list or several recipients get
		// the multi-recipient menu.
		if (sms.getSmsReceiveLinkman() != null && sms.getSmsReceiveLinkman().size() == 1) {
			if (!TextUtils.isEmpty(sms.getSmsReceiveLinkman().get(0).getId())
					&& !TextUtils.isEmpty(sms.getSmsReceiveLinkman().get(0)
							.getLinkmanName())) {
				inflater.inflate(R.menu.sms_list_menu, menu);
			} else {
				inflater.inflate(R.menu.sms_list_only_phone_menu, menu);
			}
		} else {
			inflater.inflate(R.menu.sms_list_multi_linkman_menu, menu);
		}
		if (sms.getIsScheduledSms() == 1) {
			String sendTime = sms.getScheduledTime();
			// Only the first 14 characters are parsed as yyyyMMddHHmmss; if that moment is still
			// in the future the delete item is relabelled as cancel. A shorter, empty or
			// unparseable time keeps the delete label.
			if (!TextUtils.isEmpty(sendTime) && sendTime.length() >= 14) {
				sendTime = sendTime.substring(0, 14);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				try {
					Date sendDate = sdf.parse(sendTime);
					if (sendDate.compareTo(new Date()) > 0) { //说明是定时短信，并且还没到发送时间 则显示为取消
						menu.findItem(R.id.sms_longclick_deletesmssume)
								.setTitle(R.string.sms_longclick_cancelsmssume);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Fetches the row chosen in onCreateContextMenu and keeps it in smsinfo, which the delete
		// dialog and CancelTimingSmsTask read later.
		smsinfo = (SMSInfo) smsManagerAdapter.getItem(selectPosition);
		List<LinkmanListItem> listLinkmanList = new ArrayList<LinkmanListItem>();
		listLinkmanList = smsinfo.getSmsReceiveLinkman();
		switch (item.getItemId()) {
		case R.id.sms_longclick_viewsms:
			// 查看短信详细
			Log.d("WPZS_UI", "查看短信详细");
			Intent intent1 = new Intent(this, SMSDetailActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean(SMS_IS_ORDERID, true);
			bundle1.putBoolean(SMS_IS_FINISH, true);
			bundle1.putString("linkmanId", linkmanId);
			UsersReader.setAllLinkmanItem(listLinkmanList);
			bundle1.putSerializable(SMSINFO, smsinfo);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		case R.id.sms_longclick_dail:
			Log.d("WPZS_UI", "呼叫联系人");
			// Dials the first recipient's number; a null or empty number does nothing. ACTION_CALL
			// places the call directly, which needs the CALL_PHONE permission.
			String number = smsinfo.getSmsReceiveLinkman().get(0)
					.getLinkmanPhone();
			if (number != null && !("").equals(number)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + number));
				startActivity(intent);
			}
			break;
		case R.id.sms_longclick_sendsms:
			Log.d("WPZS_UI", "发送短信");
			// Opens the composer with the same record and recipients, flagged isDirectSendMsg.
			Intent intent2 = new Intent(this, SMSSendActivity.class);
			Bundle bundle2 = new Bundle();
			SMSInfo smsInfo = new SMSInfo();
			bundle2.putBoolean(SMS_IS_FINISH, true);
			UsersReader.setAllLinkmanItem(smsinfo
					.getSmsReceiveLinkman());
			bundle2.putSerializable(SMSINFO, smsinfo);
			bundle2.putBoolean("isDirectSendMsg", true);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		case R.id.sms_longclick_tranmitsms:
			Log.d("WPZS_UI", "转发短信");
			Intent intent3 = new Intent(this, SMSSendActivity.class);
			Bundle bundle3 = new Bundle();
			// Forwarding copies only the content into a fresh SMSInfo and passes null to
			// UsersReader instead of recipients.
			SMSInfo smsInfo1 = new SMSInfo();
			smsInfo1.setContent(smsinfo.getContent());
			UsersReader.setAllLinkmanItem(null);
			bundle3.putBoolean(SMS_IS_FINISH, true);
			bundle3.putSerializable(SMSINFO, smsInfo1);
			intent3.putExtras(bundle3);
			startActivity(intent3);
			overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		case R.id.sms_longclick_viewcontact:
			Log.d("WPZS_UI", "查看联系人详情");
			Intent intent4 = new Intent(this, ContactViewActivity1.class);
			String contactId = null;
			// Uses the first recipient with a non-empty id; if none has one, no screen opens.
			for (LinkmanListItem item2 : smsinfo.getSmsReceiveLinkman()) {
				if (!TextUtils.isEmpty(item2.getId())) {
					contactId = item2.getId();
					break;
				}
			}
			if (!TextUtils.isEmpty(contactId)) {
				Bundle bundle4 = new Bundle();
				bundle4.putString("CONTACT_ID", contactId);
				intent4.putExtras(bundle4);
				startActivity(intent4);
				overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			}
			break;
		case R.id.sms_longclick_deletesmssume:
			Log.d("WPZS_UI", "删除短信记录");
			// Removing the managed dialog first makes onCreateDialog run again, so its message and
			// OK action use the current smsinfo instead of a cached dialog.
			removeDialog(DELETE_SMS_CONFIRM);
			showDialog(DELETE_SMS_CONFIRM);
			break;
		case R.id.sms_longclick_add_linkman:
			Log.d("WPZS_UI", "添加为旺铺助手联系人");
			Intent intent5 = new Intent(this, ContactUpdateActivity.class);
			Bundle bundle5 = new Bundle();
			ContactDetailInfo contactDetail = new ContactDetailInfo();
			// Only the first recipient's phone is prefilled into the new contact.
			contactDetail
					.setPhone0(smsinfo.getSmsReceiveLinkman().get(0).getLinkmanPhone());
			bundle5.putString("PARAMETER_EDIT_TYPE",
					"CU_EDIT_TYPE_ADD_WITH_DATA");
			bundle5.putSerializable("CONTACT_INFO",
					contactDetail);
			intent5.putExtras(bundle5);
			startActivity(intent5);
			overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Record chosen from the context menu, shared with onCreateDialog, its OK handler and
	 * CancelTimingSmsTask; while it is null the delete dialog is not built.
	 */
	private SMSInfo smsinfo = null;

	/**
	 * Stores the filter, shows the waiting dialog on MainActivity's instance and loads on a new
	 * thread; the dialog is dismissed by DisplaySMSTypeAll or DisplaySMSTypeNomal once the handler
	 * has run displaySMS. Called with null after a local delete, which loads the whole outbox.
	 */
	public void sendGetSMSListReq(String linkmanId) {
		this.linkmanId = linkmanId;
		WaitingDialog.show(MainActivity.getInstance());
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// This local is used only inside run; setLinkmanList below uses the activity's
				// field.
				SmsOutboxDao smsOutboxDao = new SmsOutboxDaoImpl(
						SMSManagerActivity.this);
				// A new list is filled and sorted here, then replaces the old one. The adapter
				// already bound keeps the previous list until displaySMS binds a new adapter.
				synchronized (smsList) {
					List<BaseRecord> list = new ArrayList<BaseRecord>();
					// With a contact id, all sent and received SMS for that contact are loaded;
					// without one, the values of the outbox map, whose order doesn't matter
					// because of the sort below.
					if (!TextUtils.isEmpty(linkmanId)) {
						List<SMSInfo> infos = smsOutboxDao
								.queryReceiveAndSendSmsByLinkman(linkmanId);
						if(null != infos && infos.size() > 0){
							for (SMSInfo info : infos) {
								setLinkmanList(info);
								list.add(info);
							}
						}
					} else {
						Map<String, SMSInfo> map = smsOutboxDao
								.querySMSOutboxList();
						if (null != map) {
							for (SMSInfo info : map.values()) {
								setLinkmanList(info);
								list.add(info);
							}
						}
					}
					// createTime strings are compared as text, which matches time order for
					// equal-length yyyyMMddHHmmss values.
					Collections.sort(list, new CompareSMSInfo(
							CommonConstants.OrderType.DESC));
					smsList = list;
				}
				Log.d(TAG, "QUERY LIST SIZE IS " + smsList.size());
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}

			// Expands only index rows of a multi-send that carry an order id: each SMS in that
			// order becomes one LinkmanListItem with its contact id, name and destination number,
			// replacing the record's recipients. Other records, and orders whose query returns
			// nothing, keep the recipients they already had.
			private void setLinkmanList(SMSInfo sms) {
				if (sms.getIsIndex() == 1 && sms.getIsMultiSend() == 1
						&& !TextUtils.isEmpty(sms.getOrderId())) { // 群发
					List<SMSInfo> infos = smsOutboxDao.queryByOrder(sms
							.getOrderId());
					LinkmanDaoNew linkmanDaoNew = new LinkmanDaoImpl(
							SMSManagerActivity.this);
					if (null != infos && infos.size() > 0) {
						List<LinkmanListItem> items = new ArrayList<LinkmanListItem>();
						for (SMSInfo orderSms : infos) {
							LinkmanListItem item = new LinkmanListItem();
							item.setId(orderSms.getLinkManId());
							item.setLinkmanName(orderSms.getLinkmanName());
							item.setLinkmanPhone(orderSms.getDestNumber());
							items.add(item);
						}
						sms.setSmsReceiveLinkman(items);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Types 0, 3, 4 and 5 show only records of that type; any other value, including the default
	 * 99, shows everything.
	 */
	private void displaySMS() {
		// 根据不同的状态显示短信
		if (smsType.equals("0")) {
			DisplaySMSTypeNomal("0");
		} else if (smsType.equals("4")) {
			DisplaySMSTypeNomal("4");
		} else if (smsType.equals("3")) {
			DisplaySMSTypeNomal("3");
		} else if (smsType.equals("5")) {
			DisplaySMSTypeNomal("5");
		} else {
			DisplaySMSTypeAll();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DELETE_SMS_CONFIRM:
			// With no selected record, null is returned and no dialog appears.
			if (smsinfo == null) {
				break;
			}
			AlertDialog.Builder deleteSmsBuilder = new AlertDialog.Builder(this);
			deleteSmsBuilder.setTitle(R.string.alert_title);
			deleteSmsBuilder.setMessage(R.string.sms_deletesms_confirm);
			// Same future-time test as the context menu: a pending scheduled SMS gets the cancel
			// wording.
			if (smsinfo.getIsScheduledSms() == 1) {
				String sendTime = smsinfo.getScheduledTime();
				if (!TextUtils.isEmpty(sendTime) && sendTime.length() >= 14) {
					sendTime = sendTime.substring(0, 14);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					try {
						Date sendDate = sdf.parse(sendTime);
						if (sendDate.compareTo(new Date()) > 0) {
							deleteSmsBuilder.setMessage(R.string.sms_cancelsms_confirm);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			deleteSmsBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// The time is checked again at click time, so a scheduled SMS whose time
					// passed while the dialog was open is deleted rather than cancelled. A
					// scheduled SMS with an unparseable, empty or too-short time only shows a
					// failure toast.
					if (smsinfo.getIsScheduledSms() == 1) {
						String sendTime = smsinfo.getScheduledTime();
						if (!TextUtils.isEmpty(sendTime)
								&& sendTime.length() >= 14) {
							sendTime = sendTime.substring(0, 14);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							try {
								Date sendDate = sdf.parse(sendTime);
								if (sendDate.compareTo(new Date()) > 0) { // 说明是定时短信，并且还没到发送时间 则显示为取消
									cancel();
								} else {
									delete();
								}
							} catch (ParseException e) {
								Toast.makeText(SMSManagerActivity.this,
										"删除失败！", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(SMSManagerActivity.this, "删除失败！",
									Toast.LENGTH_LONG).show();
						}
					} else {
						delete();
					}

				}
				
				// Removes every local row with this order id, then reloads the whole outbox,
				// dropping any contact filter.
				private void delete(){
					SmsOutboxDao smsOutboxDao = new SmsOutboxDaoImpl(
							SMSManagerActivity.this);
					smsOutboxDao.deleteSMSByOrderId(smsinfo.getOrderId());
					sendGetSMSListReq(null);
				}
				
				// Cancellation goes through CancelTimingSmsTask; its onPostExecute dismisses the
				// waiting dialog.
				private void cancel(){
					WaitingDialog.show(SMSManagerActivity.this);
					CancelTimingSmsTask cancelTimingSmsTask = new CancelTimingSmsTask();
					cancelTimingSmsTask.execute();
				}
			});
			deleteSmsBuilder.setNegativeButton(R.string.btn_cancel, null);
			dialog = deleteSmsBuilder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Calls SMSManagerAction.cancelTimeSms with the selected order id off the UI thread, turning
	 * any exception into a null result. onPostExecute treats null or any code other than "00" as
	 * failure; on "00" it sends the same t_smsoutbox sync request as pull-to-refresh, through a
	 * new BroadcastService.
	 */
	private class CancelTimingSmsTask extends
			AsyncTask<Void, Void, SendSMSResult> {

		@Override
		protected SendSMSResult doInBackground(Void... params) {
			SMSManagerAction action = new SMSManagerAction();
			SendSMSResult result = null;
			try {
				result = action.cancelTimeSms(
						SMSManagerActivity.this,
						smsinfo.getOrderId());
			} catch (Exception e) {
				Log.e("WPZS_UI", "Cancel Exception : " + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(SendSMSResult result) {
			super.onPostExecute(result);
			WaitingDialog.dismiss();
			if (result == null) {
				Toast.makeText(SMSManagerActivity.this, "取消失败 ！",
						Toast.LENGTH_LONG).show();
			} else {
				if (!"00".equals(result.getReturnCode())) {
					Toast.makeText(SMSManagerActivity.this, "取消失败 ！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(SMSManagerActivity.this, "取消成功 ！",
							Toast.LENGTH_LONG).show();
					BroadcastRequest request = new BroadcastRequest(
							"com.valmezo.rhtx.wpzs.permission.ZCBService",
							ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
					// 设置消息体
					request.setAttribute(
							"tables",
							"t_smsoutbox");
					BroadcastService broadcastService = new BroadcastService(
							SMSManagerActivity.this,
							"com.valmezo.rhtx.wpzs.biz.mywp.SMSManagerActivity");
					broadcastService.sendBroadcastRequest(request);
				}
			}
		}
	}

	/**
	 * Shows the empty placeholder only for a null or empty list, then binds a new adapter over the
	 * given list object; in the all view that object is smsList itself.
	 */
	public void SetValueFromDBToControl(List<BaseRecord> smsList) {
		if (smsList != null && smsList.size() > 0) {
			smsEmpty.setVisibility(View.GONE);
		}
		else
		{
			smsEmpty.setVisibility(View.VISIBLE);
		}
		smsManagerAdapter = new SMSManagerAdapter(this, smsList);
		smsListView.setAdapter(smsManagerAdapter);
	}

	public void DisplaySMSTypeAll() {
		WaitingDialog.dismiss();
		// Resets the static filter so later loads also show everything.
		smsType = "99";
		SetValueFromDBToControl(smsList);
	}

	/**
	 * Copies records whose type equals the argument into a new list while holding the lock on the
	 * current smsList, e.g. "4" keeps only type "4" rows. The parameter shadows the static field,
	 * which is then set so later reloads keep the same filter.
	 */
	public void DisplaySMSTypeNomal(String smsType) {
		WaitingDialog.dismiss();
		List<BaseRecord> nomalInfoList = new ArrayList<BaseRecord>();
		synchronized (smsList) {
			for (int i = 0; i < smsList.size(); i++) {
				SMSInfo smsInfo = (SMSInfo) smsList.get(i);
				if (smsType.equals(smsInfo.getSmsType())) {
					nomalInfoList.add(smsInfo);
				}
			}
		}
		SMSManagerActivity.smsType = smsType;
		SetValueFromDBToControl(nomalInfoList);
	}

	/**
	 * 
	 * 适配器
	 * 
	 */
	public class SMSManagerAdapter extends BaseAdapter {
		private List<BaseRecord> smsInfoList = null;
		private SMSManagerActivity smsActivity = null;

		public SMSManagerAdapter(SMSManagerActivity smsActivity,
				List<BaseRecord> smsInfoList) {
			this.smsActivity = smsActivity;
			this.smsInfoList = smsInfoList;
		}

		@Override
		public int getCount() {
			return smsInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Every record in the list must be an SMSInfo, or this cast fails.
			return (SMSInfo) smsInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds the row's views in the convertView tag so recycled rows skip the findViewById
		 * calls.
		 */
		class ViewHolder {
			public ImageView smsImage;
			public TextView textName;
			public TextView textContent;
			public TextView textTime;
			public TextView totalContact;

			public void clear() {
				textContent.setText(null);
				textTime.setText(null);
				textContent.setText(null);
				totalContact.setText(null);
				smsImage.setImageDrawable(null);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(smsActivity).inflate(
						R.layout.wp_smslist_content, parent, false);
				holder.totalContact = (TextView) convertView
						.findViewById(R.id.total_contacts);
				holder.textName = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.textContent = (TextView) convertView
						.findViewById(R.id.txt_content);
				holder.textTime = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.smsImage = (ImageView) convertView
						.findViewById(R.id.img_sms_list_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.clear();
			}
			// 最大行显示2行
			holder.textContent.setMaxLines(2);
			final SMSInfo nifo = (SMSInfo) smsInfoList.get(position);
			// The record's recipient list must be non-null here.
			int linkmanSize = nifo.getSmsReceiveLinkman().size();
			StringBuffer linkmanName = new StringBuffer();

			String li = null;
			String phone = nifo.getDestNumber();
			LinkmanDaoNew linkmanDaoNew = new LinkmanDaoImpl(SMSManagerActivity.this);
			// 没有联系ID,且只有一个联系人 截取有联系的名称
			if (TextUtils.isEmpty(nifo.getLinkManId()) && linkmanSize <= 1
					&& !TextUtils.isEmpty(phone)) {
				List<String> ids = linkmanDaoNew.getLinkmanInfoByPhoneNum(phone);
				if (null != ids && ids.size() > 0) {
					Set<String> names = new HashSet<String>();
					for (String id : ids) {
						List<Map<String, Object>> list = linkmanDaoNew
								.queryLinkmanData(id);
						if (null != list && list.size() > 0) {
							li = (String) list.get(0).get("id");
							for (int i = 0; i < list.size(); i++) {
								names.add((String) list.get(i).get("name"));
							}
						}
						nifo.setLinkManId(li);
					}
					if (names.size() == 1) {
						linkmanName.append(names.iterator().next());
					} else if (names.size() > 1) {
						int c = 1;
						for (String name : names) {
							linkmanName.append(name);
							if (c < names.size())
								linkmanName.append("或");
							c++;
						}
					}
				}

				if (linkmanName.length() > 0) {

				} else {
					linkmanName.append(phone);
				}

				List<LinkmanListItem> items = nifo.getSmsReceiveLinkman();
				if (items != null && items.size() == 1) {
					LinkmanListItem item = items.get(0);
					item.setLinkmanName(linkmanName.toString());
				}
			} else if (TextUtils.isEmpty(nifo.getLinkManId()) && linkmanSize >= 2) {
				for (int i = 0; i < linkmanSize; i++) {
					LinkmanListItem item = nifo.getSmsReceiveLinkman().get(i);
					String itemPhone = item.getLinkmanPhone();
					if (!TextUtils.isEmpty(item.getId())
							|| TextUtils.isEmpty(itemPhone)) {
						if (!TextUtils.isEmpty(item.getLinkmanName())) {
							linkmanName.append(item.getLinkmanName() + ",");
						} else if (!TextUtils.isEmpty(item.getLinkmanPhone())) {
							linkmanName.append(item.getLinkmanPhone() + ",");
						} else {
							linkmanName.append("[未知联系人]" + ",");
						}

					} else {
						String itemLabel = appendContact(linkmanDaoNew, itemPhone);
						if (itemLabel.length() > 0) {

						} else {
							itemLabel = itemPhone;
						}
						linkmanName.append(itemLabel + ",");
					}
				}
				if (',' == linkmanName.charAt(linkmanName.length() - 1)) {
					linkmanName.deleteCharAt(linkmanName.length() - 1);
				}
			} else if (!TextUtils.isEmpty(nifo.getLinkManId())) {
				if (!TextUtils.isEmpty(nifo.getLinkmanName())) {
					linkmanName.append(nifo.getLinkmanName());
				} else if (!TextUtils.isEmpty(nifo.getDestNumber())) {
					linkmanName.append(nifo.getDestNumber());
				}
			}
			// The label is written back to the record, so the SMSInfo handed to other screens
			// carries it.
			nifo.setLinkmanName(linkmanName.toString());
			holder.textName.setText(linkmanName.toString());
			// The 共N人 count appears only for several recipients whose joined label is longer than
			// 11 characters, e.g. 3 recipients with a 20-character label.
			if (linkmanSize > 1 && linkmanName.length() > 11) {
				holder.totalContact.setText(Html
						.fromHtml("共<font color='blue'>" + linkmanSize
								+ "</font>人"));
				holder.totalContact.setVisibility(View.VISIBLE);
			}
			// 设置时间
			String createTime;
			// Scheduled SMS show their send time, others their creation time, both formatted by
			// getPrettyDateTime.
			if (nifo.getIsScheduledSms() == 1) { // 定时短信
				createTime = getPrettyDateTime(nifo.getScheduledTime());
			} else {
				createTime = getPrettyDateTime(nifo.getCreateTime());
			}
			holder.textTime.setText(createTime);

			// 设置发送内容
			holder.textContent.setText(nifo.getContent());
			// 按短信类型设置图标，类型4和3不设图标
			if ("0".equals(nifo.getSmsType())) {
				holder.smsImage.setImageResource(R.drawable.sms_nomal);
			} else if ("4".equals(nifo.getSmsType())
					|| "3".equals(nifo.getSmsType())) {
			} else if ("5".equals(nifo.getSmsType())) {
				holder.smsImage.setImageResource(R.drawable.sms_hang_up);
			}
			// The scheduled icon replaces whatever icon the SMS type set.
			if (nifo.getIsScheduledSms() == 1) {
				holder.smsImage.setImageResource(R.drawable.timing_sms);
			}
			return convertView;
		}
	}

	/**
	 * Orders by createTime text and negates the result for DESC, with ASC by default; both records
	 * must be SMSInfo with a non-null createTime.
	 */
	public class CompareSMSInfo implements Comparator<BaseRecord> {

		private CommonConstants.OrderType orderType = CommonConstants.OrderType.ASC;

		public CompareSMSInfo(CommonConstants.OrderType orderType) {
			this.orderType = orderType;
		}

		int result = 0;

		@Override
		public int compare(BaseRecord object1, BaseRecord object2) {
			// 按短信创建时间比较，DESC时倒序
			result = ((SMSInfo) object1).getCreateTime().compareTo(
					((SMSInfo) object2).getCreateTime());

			if (CommonConstants.OrderType.DESC.equals(orderType)) {
				result = -1 * result;
			}

			return result;

		}
	}

	/**
	 * Inserts separators by position: 14 or more characters give yyyy-MM-dd HH:mm:ss, 8 to 13 give
	 * yyyy-MM-dd, and null, empty or shorter strings give an empty string; characters past index
	 * 14 are dropped. For example 12345678 becomes 1234-56-78.
	 */
	private String getPrettyDateTime(String dateTime) {
		String prettyDt = "";
		if (!TextUtils.isEmpty(dateTime)) {
			if (dateTime.length() >= 14) {
				prettyDt = dateTime.substring(0, 4) + "-"
						+ dateTime.substring(4, 6) + "-"
						+ dateTime.substring(6, 8) + " "
						+ dateTime.substring(8, 10) + ":"
						+ dateTime.substring(10, 12) + ":"
						+ dateTime.substring(12, 14);
			} else if (dateTime.length() >= 8) {
				prettyDt = dateTime.substring(0, 4) + "-"
						+ dateTime.substring(4, 6) + "-"
						+ dateTime.substring(6, 8);
			}
		}
		return prettyDt;
	}

	/**
	 * Same name lookup as getView's single-recipient branch, but it only returns the names joined
	 * with 或, or an empty string when the phone matches no contact, and changes no record.
	 */
	private String appendContact(LinkmanDaoNew linkmanDaoNew, String phone) {
		StringBuffer sb = new StringBuffer();

		List<String> ids = linkmanDaoNew.getLinkmanInfoByPhoneNum(phone);
		if (null != ids && ids.size() > 0) {
			Set<String> names = new HashSet<String>();
			for (String id : ids) {
				List<Map<String, Object>> list = linkmanDaoNew
						.queryLinkmanData(id);
				if (null != list && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						names.add((String) list.get(j).get("name"));
					}
				}
			}
			if (names.size() == 1) {
				sb.append(names.iterator().next());
			} else if (names.size() > 1) {
				int c = 1;
				for (String name : names) {
					sb.append(name);
					if (c < names.size())
						sb.append("或");
					c++;
				}
			}
		}
		return sb.toString();
	}

}
