/*
 * Shows one SMS record passed in the launching intent under "sms": its text read-only, a formatted
 * date, the receiver name and, for several receivers with a long name, a receiver count. Toolbar
 * buttons resend it, forward only its text, or dial the first receiver, and the resend, forward
 * and receiver-header actions read or overwrite the shared linkman list held by UsersReader. The
 * delete button doubles as a cancel button for a scheduled message whose time has not yet passed.
 * Confirming delete removes the row through SmsOutboxDao; confirming cancel runs
 * CancelTimingSmsTask, which asks the server, broadcasts a sync of the outbox table and closes the
 * screen.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SendSMSResult;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactGroupDetailActivity1;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDao;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SMSDetailActivity extends Activity implements View.OnClickListener,Serializable{
	private static final long serialVersionUID = -5649761528665732828L;
	public EditText content;
	public TextView date;
	public Button btndelete;
	private TextView txtSmsLinkmanName;
	private TextView txtSmsLinkmanPhone;
	/**
	 * getSMSDetail replaces this with the message's own receiver list, which may be null, and
	 * LinkmanAdapter reads whatever list the field holds at call time.
	 */
	private List<LinkmanListItem> linkmanList = new ArrayList<LinkmanListItem>();
	private LinearLayout ltSmslinkman;
	/**
	 * Set in onCreate from the extras. The listeners and CancelTimingSmsTask read it when they
	 * run, not when they are created.
	 */
	private SMSInfo sms;
	/**
	 * Dialog id passed to showDialog and handled by onCreateDialog.
	 */
	public static final int DELETE_SMS_CONFIRM = 1;
	private String linkmanId;
	private ImageButton sendSMSButton;
	private ImageButton dialButton;
	private ImageButton transferSmsButton;
	
	public static final String CONTACT_IDS = "CONTACT_IDS";
	/**
	 * Extra key the forward button sets to true on the intent it sends to SMSSendActivity.
	 */
	public static final String IS_TRANSFER_MSG = "IS_TRANSFER_MSG";
	/**
	 * Read from the "is_orderid" extra; it picks the delete path: by order id for the sent box, or
	 * by the first receiver's smsId for drafts.
	 */
	private boolean isOrderId = false;
	/**
	 * The delete button's label doubles as state: onCreateDialog and its OK handler compare the
	 * text against these two constants to choose between cancel and delete, so these strings must
	 * match the labels set in onCreate.
	 */
	public static final String CANCEL_TEXT = "取消";
	public static final String DELETE_TEXT = "删除";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wp_sms_detail);
		content = (EditText) findViewById(R.id.edt_content);
		date = (TextView) findViewById(R.id.txt_date);
		btndelete = (Button) findViewById(R.id.btn_delete);
		txtSmsLinkmanName = (TextView) findViewById(R.id.txt_sms_linkman_name);
		txtSmsLinkmanPhone = (TextView) findViewById(R.id.txt_sms_linkman_phone);
		// The content box is display-only: focus and editing are switched off below, and these
		// listeners only hide the soft keyboard.
		content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CommonUtil.hideSoftInputFromWindow(SMSDetailActivity.this);
			}
		});
		content.setFocusable(false);
		content.setEnabled(false);
		content.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CommonUtil.hideSoftInputFromWindow(SMSDetailActivity.this);
				// Returning false leaves the long click unconsumed, so default handling still
				// runs.
				return false;
			}
		});
		// Snapshot of the shared linkman list, taken before any button overwrites it; it is used
		// only to decide whether dialing is enabled.
		final List<LinkmanListItem> items = UsersReader.getAllLinkmanItem();
		ltSmslinkman = (LinearLayout) findViewById(R.id.layout_sms_linkman_item);
		ltSmslinkman.setOnClickListener(this);
		initTopTitle();
		btndelete.setOnClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		// Most of onCreate and every listener dereference sms directly, so the launching intent is
		// expected to carry it.
		sms = (SMSInfo) bundle.getSerializable("sms");
		if (bundle != null) {
			linkmanId = bundle.getString("linkmanId");
		}
		// 定时短信，显示取消按钮
		if (sms != null && sms.getIsScheduledSms() == 1) {
			btndelete.setText(CANCEL_TEXT);
		    String sendTime = sms.getScheduledTime();
		    // Only the first 14 characters are parsed as yyyyMMddHHmmss. An empty or shorter
		    // value, or a parse failure, leaves the cancel label in place.
		    if (!TextUtils.isEmpty(sendTime) && sendTime.length() >= 14) {
		    	sendTime = sendTime.substring(0, 14);
		    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		    	try {
					Date sendDate = sdf.parse(sendTime);
					// A scheduled time earlier than now means the message has already gone out, so
					// it can only be deleted.
					if (sendDate.compareTo(new Date()) < 0) {
						// 已发送的定时短信，显示删除按钮
						btndelete.setText(DELETE_TEXT);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
		    }
		}else{
			btndelete.setText(DELETE_TEXT);
		}
		isOrderId = bundle.getBoolean("is_orderid");
		sendSMSButton = (ImageButton)findViewById(R.id.sms_detail_send_sms_btn);
		sendSMSButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Log.d("WPZS_UI","发送短信");
				Intent intent = new Intent(SMSDetailActivity.this,SMSSendActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_finish", true);
				// Resend overwrites the shared UsersReader list with this message's receivers,
				// then passes the full sms with isDirectSendMsg set.
				UsersReader.setAllLinkmanItem(sms.getSmsReceiveLinkman());
				bundle.putSerializable("sms", sms);
				bundle.putBoolean("isDirectSendMsg", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		/*拨打电话*/
		dialButton = (ImageButton)findViewById(R.id.sms_detail_call_btn);
		// Captured for the dial listener, which reads this same list object when it is clicked.
		final List<LinkmanListItem> receivers = sms.getSmsReceiveLinkman();
		/*只给一个人发短信/单个用户草稿箱发短信*/
		if((items.size() == 1 && receivers != null && receivers.size() == 1) || !TextUtils.isEmpty(sms.getDestNumber())){
			dialButton.setEnabled(true);
		}else{
			LinearLayout dial_ll = (LinearLayout)findViewById(R.id.sms_detail_call_ll); 
			dial_ll.setBackgroundResource(R.drawable.layout_format_pressed);
			dialButton.setEnabled(false);
		}
		dialButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The first receiver's phone is tried first, with destNumber as the fallback; if
				// both are empty the click does nothing.
				String phoneNumber = null;
				if(receivers != null && receivers.size() > 0){
					phoneNumber = receivers.get(0).getLinkmanPhone();
				}
				if(TextUtils.isEmpty(phoneNumber)){
					phoneNumber = sms.getDestNumber();
				}
				if(!TextUtils.isEmpty(phoneNumber)){
					Dialog dialog = createCallOrSMSDialog(phoneNumber);
					 dialog.show();
				}
		}});
		
		transferSmsButton = (ImageButton)findViewById(R.id.sms_detail_transfer_sms_btn);
		transferSmsButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Log.d("WPZS_UI","转发短信");
				Intent intent = new Intent(SMSDetailActivity.this,SMSSendActivity.class);
				Bundle bundle = new Bundle();
				// 转发短信，不带收件人，只带入原短信内容。
				SMSInfo transferSMSInfo = new SMSInfo();
				transferSMSInfo.setContent(sms.getContent());
				transferSMSInfo.setCreateTime(sms.getCreateTime());
				UsersReader.setAllLinkmanItem(sms.getSmsReceiveLinkman());
				transferSMSInfo.setSmsReceiveLinkman(null);
				bundle.putBoolean(IS_TRANSFER_MSG, true);
				bundle.putBoolean("is_finish", true);
				bundle.putSerializable("sms", transferSMSInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		
		// Fills the views once every listener is attached.
		getSMSDetail(sms);

	}
	
	 /**
	  * Builds a one-item list dialog showing the number. Tapping it places the call, and the back
	  * key dismisses the dialog and consumes the event.
	  */
	 private Dialog createCallOrSMSDialog(final String phoneNumber) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.dialStyle);
	        builder.setItems(new String[]{phoneNumber}, 
	        		new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	// With a single item, which is 0 for that item.
	                	if(which == 0){
	                    dialerNumber(phoneNumber);
	                    }else{
	                    	dialog.dismiss();
	                    }
	                }
	            });
	        Dialog dialog = builder.create();
	        dialog.getWindow().setGravity(Gravity.CENTER);
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	                dialog.dismiss();
	                return true;
	            }
	            return false;
	            }
	        });
	        return dialog;
	    }
	
	/**
	 * 拨打电话
	 * @param number 号码
	 */
	private void dialerNumber(String number){
		// ACTION_CALL places the call directly instead of opening the dialer, which requires the
		// CALL_PHONE permission.
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
        startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Formats a digits-only timestamp by slicing fixed positions. With 14 or more characters,
	 * "12345678901234" becomes "1234-56-78 90:12:34" and any extra characters are dropped. With 8
	 * to 13 characters only the date part is produced, so "12345678" becomes "1234-56-78". A null,
	 * empty or shorter value gives "".
	 */
	private String getPrettyTime(String dateTime) {
		String prettyDt = "";
		if (!TextUtils.isEmpty(dateTime)) {
			if(dateTime.length() >= 14){
				prettyDt = dateTime.substring(0, 4)
						+ "-"
						+ dateTime.substring(4,
								6) + "-"
						+ dateTime.substring(6,
								8) + " "
						+ dateTime.substring(8,
								10) + ":"
						+ dateTime.substring(10,
								12) + ":"
						+ dateTime.substring(12,
								14);
			}else if (dateTime.length() >= 8) {
				prettyDt = dateTime.substring(0, 4)
						+ "-"
						+ dateTime.substring(4,
								6) + "-"
						+ dateTime.substring(6,
								8);
			}
		}
		return prettyDt;
	}

	/**
	 * Scheduled messages show their scheduled time and others their creation time. The count line
	 * appears only with more than one receiver and a name text longer than 11 characters: for
	 * example, 3 receivers with a 12-character name shows the count 3 in blue.
	 */
	private void getSMSDetail(SMSInfo sms) {
		linkmanList.clear();
		content.setText(sms.getContent());
		if(sms.getIsScheduledSms() == 1){
			date.setText(getPrettyTime(sms.getScheduledTime()));
		}else{
			date.setText(getPrettyTime(sms.getCreateTime()));
		}
		// From here on the field and the message share the same list object.
		linkmanList = sms.getSmsReceiveLinkman();
		txtSmsLinkmanName.setText(sms.getLinkmanName());
		if(linkmanList != null&&linkmanList.size()>1&&txtSmsLinkmanName.getText().length()>11){
			txtSmsLinkmanPhone.setText(Html.fromHtml("共<font color='blue'>"+ linkmanList.size()+"</font>人"));
			txtSmsLinkmanPhone.setVisibility(View.VISIBLE);
		}else{
			txtSmsLinkmanPhone.setVisibility(View.GONE);

		}
	}

	private void initTopTitle() {
		final Button center = (Button) findViewById(R.id.top_btn_center);
		center.setText(R.string.sms_detail);
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);

		btnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.top_btn_left:
			this.finish();
			overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		case R.id.layout_sms_linkman_item:
			Log.d("WPZS_UI","查看短信联系人");
			final List<LinkmanListItem> items = UsersReader.getAllLinkmanItem();
			// The contact screen opens if the shared list has entries or the message has a
			// destination number; otherwise a toast is shown.
			if((items != null && items.size() > 0) || !TextUtils.isEmpty(sms.getDestNumber())){
				Intent intent = new Intent();
				intent.putExtra("FromSmsDetail", true);
				bundle.putSerializable("sms", sms);
				intent.putExtras(bundle);
				intent.setClass(this, ContactGroupDetailActivity1.class);
				startActivity(intent);
			}else{
				Toast.makeText(this, "没有联系人。", Toast.LENGTH_LONG).show();
			}break;
		case R.id.btn_delete: {
			// Activity-managed dialogs are built once per id by onCreateDialog and then reused, so
			// the message text is chosen from the label at first display, while the OK handler
			// checks the label again at each click.
			this.showDialog(DELETE_SMS_CONFIRM);
		}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		switch (id) {
		case DELETE_SMS_CONFIRM:
			AlertDialog.Builder deleteSmsBuilder = new AlertDialog.Builder(this);
			deleteSmsBuilder.setTitle(R.string.alert_title);
			deleteSmsBuilder.setMessage(R.string.sms_deletesms_confirm);
			// The cancel-confirmation message replaces the delete one when the button carries the
			// cancel label.
			if(btndelete.getText().equals(CANCEL_TEXT)){
				deleteSmsBuilder.setMessage(R.string.sms_cancelsms_confirm);
			}
			deleteSmsBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel returns early because the screen is closed only after the background
					// task reports success.
					if(btndelete.getText().equals(CANCEL_TEXT)) { 
						cancel(); 
						return;
					} else if(btndelete.getText().equals(DELETE_TEXT)){
						delete();
					}
					// Deleting closes this screen here; a cancel closes it once the task succeeds.
					// Without a linkmanId it also reopens MainActivity, marked with IsFrom = "FinishActivity".
					if (!TextUtils.isEmpty(linkmanId)) {
						finish();
					} else {
						finish();
						Intent intent = new Intent();
						intent.setClass(SMSDetailActivity.this,
								MainActivity.class);
						intent.putExtra("IsFrom", "FinishActivity");
						startActivity(intent);
					}
				}
				
				// For a draft with no receivers nothing is deleted, but the toast is still shown.
				private void delete(){
					SmsOutboxDao dao = new SmsOutboxDaoImpl(SMSDetailActivity.this);
					if(isOrderId){
						// 已发件箱
						dao.deleteSMSByOrderId(sms.getOrderId());
					} else {
						// 草稿箱
						List<LinkmanListItem> items = sms.getSmsReceiveLinkman();
						if(items != null && items.size() > 0){
							dao.deleteSMSById(items.get(0).getSmsId());;
						}
					}
					CommonUtil.showToast(SMSDetailActivity.this);
				}
				
				// 取消定时发送短信
				private void cancel(){
					// A cancel needs the server order id. The waiting dialog shown here is
					// dismissed by the task in onPostExecute.
					if(sms != null && !TextUtils.isEmpty(sms.getOrderId())){
						WaitingDialog.show(SMSDetailActivity.this);
						new CancelTimingSmsTask().execute();
					}else{
						Toast.makeText(SMSDetailActivity.this, "取消失败 ！", Toast.LENGTH_LONG).show();
					}
				}
			});
			// A null listener makes the negative button just dismiss the dialog.
			deleteSmsBuilder.setNegativeButton(R.string.btn_cancel, null);
			alertDialog = deleteSmsBuilder.create();
			break;
		}
		// Any id other than DELETE_SMS_CONFIRM yields null.
		return alertDialog;
	}

	/**
	 * Same closing path as the delete branch: without a linkmanId it also reopens MainActivity,
	 * marked as coming from a finished activity.
	 */
	private void finishDetail() {
		finish();
		if (TextUtils.isEmpty(linkmanId)) {
			Intent intent = new Intent();
			intent.setClass(SMSDetailActivity.this, MainActivity.class);
			intent.putExtra("IsFrom", "FinishActivity");
			startActivity(intent);
		}
	}
	
	/**
	 * doInBackground calls the server cancel off the UI thread and turns any exception into a null
	 * result. onPostExecute runs on the UI thread, where a null result or any return code other
	 * than "00" shows a failure toast and keeps the screen open.
	 */
	private class CancelTimingSmsTask extends AsyncTask<Void, Void, SendSMSResult>{
		
		@Override
		protected SendSMSResult doInBackground(Void... arg0) {
			SMSManagerAction action = new SMSManagerAction();
			SendSMSResult result = null;
			try {
				result = action.cancelTimeSms(SMSDetailActivity.this, sms.getOrderId());
			} catch (Exception e) {
				Log.e("WPZS_UI", "Cancel Exception : " + e.getMessage());
			}
			return result;
		}
		@Override
		protected void onPostExecute(SendSMSResult result) {
			super.onPostExecute(result);
			WaitingDialog.dismiss();
			if(result == null){
				Toast.makeText(SMSDetailActivity.this, "取消失败 ！", Toast.LENGTH_LONG).show();
				return;
			}
			if (!"00".equals(result.getReturnCode())) {
				Toast.makeText(SMSDetailActivity.this, "取消失败 ！", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(SMSDetailActivity.this, "取消成功 ！", Toast.LENGTH_LONG).show();
			// After a successful cancel, ZCBService is asked to resync only the t_smsoutbox table,
			// addressed to the SMS manager screen, before this screen closes.
			BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
			request.setAttribute("tables", "t_smsoutbox");
			BroadcastService broadcastService = new BroadcastService(SMSDetailActivity.this,"com.valmezo.rhtx.wpzs.biz.mywp.SMSManagerActivity");
			broadcastService.sendBroadcastRequest(request);
			finishDetail();
		}
	}

	/**
	 * Rows with both an id and a name show the name and phone; otherwise the phone goes in the
	 * receiver slot and the phone view is hidden.
	 */
	public class LinkmanAdapter extends BaseAdapter {
		private SMSDetailActivity smsDetailActivity;

		public LinkmanAdapter(SMSDetailActivity smsDetailActivity) {
			this.smsDetailActivity = smsDetailActivity;
		}

		@Override
		public int getCount() {
			return linkmanList.size();
		}

		@Override
		public Object getItem(int position) {
			return linkmanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(smsDetailActivity).inflate(R.layout.wp_linkman_content, parent,
						false);
			}
			LinkmanListItem linkmanItem = linkmanList.get(position);
			if (!TextUtils.isEmpty(linkmanItem.getId()) && !TextUtils.isEmpty(linkmanItem.getLinkmanName())) {
				((TextView) convertView.findViewById(R.id.txt_receiver)).setText(linkmanItem.getLinkmanName());
				((TextView) convertView.findViewById(R.id.txt_phone)).setText(linkmanItem.getLinkmanPhone());
			} else {
				((TextView) convertView.findViewById(R.id.txt_receiver)).setText(linkmanItem.getLinkmanPhone());
				((TextView) convertView.findViewById(R.id.txt_phone)).setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
