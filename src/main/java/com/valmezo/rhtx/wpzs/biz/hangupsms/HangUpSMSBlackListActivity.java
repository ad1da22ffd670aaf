/*
 * Edits the hang-up SMS exception list. On creation a background thread loads all local contacts
 * into linkmanList. A handler message on the main thread then reads the incoming list from the
 * intent extra "blackList" and attaches each active entry's linkman id by matching phone numbers.
 * Entries stay in blackphonelist with status 0 for kept or added and 1 for deleted, and
 * refreshGroupAdapter rebuilds the ListView from the non-deleted ones after each change. Leaving
 * with pending edits asks for confirmation, then sends comma-joined add and delete strings through
 * an AsyncTask and finishes only when the returned code is "00".
 */
package com.valmezo.rhtx.wpzs.biz.hangupsms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.HangUpSMSBlackListInfo;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicyResult;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.sync.HangUpSmsAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.SelectContactViewPagerMainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动页：挂机短信黑名单活动页面
 */
@SuppressLint("HandlerLeak")
public class HangUpSMSBlackListActivity extends Activity implements View.OnClickListener{
	/**
	 * Set whenever the list changes and cleared after the initial load; back and the left button
	 * use it to choose between the save prompt and a plain finish. Being static, it is shared by
	 * every instance of this activity.
	 */
	private static boolean isEdit = false;
	/**
	 * Holds every entry seen in this session, deleted ones included; deletion only flips status to
	 * 1 so the save step can still report the number as removed.
	 */
	private List<HangUpSMSBlackListInfo> blackphonelist = new ArrayList<HangUpSMSBlackListInfo>();
	/**
	 * Keyed by phone number; lets the add dialog tell a number deleted in this session apart from
	 * a live duplicate.
	 */
	private Map<String,HangUpSMSBlackListInfo> deleteBlackList = new HashMap<String,HangUpSMSBlackListInfo>();
	private TextView txtBlackCount;
	private EditText edtAddPhone;
	private View view;
	/**
	 * Comma-joined numbers with status 0 and status 1, built in the save confirmation and read by
	 * the save task; each keeps its previous value when its side has nothing to send.
	 */
	private String blackListForSave;
	private String deleteBlackListForSave;
	private ListView blackList;
	private BlackListAdapter blackListAdapter;
	/**
	 * Filled on the loader thread and read later to map phone numbers to contact ids.
	 */
	private List<LinkmanListItem> linkmanList = new ArrayList<LinkmanListItem>();
	private static final int SETTING_HANG_UP_SMS_BLACK_PHONE_CONFIG_ID = 0x0001;
	private static final int HANG_UP_BLACK_PHONE_CONFIRM_DIALOG = 0x0;
	public static final String HANGUP_SMS_BLACK_LIST_RETURNCODE = "00";//挂机短信设置成功返回码
	public static final String HANG_UP_SMS_BLACK_LIST_TYPE = "hangupsms";
	/**
	 * Views are looked up before the contact load starts, because the handler that runs after the
	 * load calls refreshGroupAdapter, which writes to txtBlackCount and blackList.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hang_up_sms_black_list);
		txtBlackCount = (TextView) findViewById(R.id.hang_up_sms_black_count);
		blackList= (ListView) findViewById(R.id.hang_up_sms_black_list);
		initTopTitle();
		getSMSAllLinkmanList();
	}
	/**
	 * Item id 0 opens the typed-number dialog and id 1 opens a contact picker;
	 * onOptionsItemSelected dispatches on these ids.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.hang_up_sms_add_number);
		menu.add(0, 1, 1, R.string.hang_up_sms_select_wp_number);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Always reports the item as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				remainOperate(0);
				break;
			case 1:
				selectWpNumber();
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Chooses the picker by whether the list already has entries; both pickers return their
	 * selection through UsersReader and arrive in onActivityResult.
	 */
	private void selectWpNumber(){
		if(blackphonelist!=null && blackphonelist.size()>0){
			List<String> linkmanIds = new ArrayList<String>();
			for(HangUpSMSBlackListInfo item : blackphonelist){
				// Only active entries linked to a contact are passed, so the multi-select screen
				// can pre-select the contacts already on the list.
				if(item.getStatus()==1 || StringUtils.isEmpty(item.getLinkmanId())){
					continue;
				}
				linkmanIds.add(item.getLinkmanId());
			}
			Intent intent = new Intent(HangUpSMSBlackListActivity.this,NewMultiSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(NewMultiSelectActivity.IN_TITLE,"选择例外名单");
			bundle.putInt(NewMultiSelectActivity.IN_TYPE,NewMultiSelectActivity.SELECT_FOR_BUZINESS);
			UsersReader.setIncludeUsersId(linkmanIds);
			intent.putExtras(bundle);
			startActivityForResult(intent,103);
		}else{
			CommonUtil.hideSoftInputFromWindow(this);
			Intent intent =new Intent(HangUpSMSBlackListActivity.this,SelectContactViewPagerMainActivity.class);
			startActivityForResult(intent, 101);
		}		
	}
	
	/**
	 * Request 103 merges the multi-select result into the list by linkman id; request 101 appends
	 * the picked contacts' numbers. Both mark the list edited and redraw it.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==103&&resultCode==RESULT_OK) {
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				List<BaseRecord> recordList = UsersReader.getAllSelectedUsers();
				if(recordList!=null && recordList.size()>0){
					boolean isInBlackList = false;
					for(BaseRecord record : recordList){
						ContactDetailInfo detail = (ContactDetailInfo)record;
						HangUpSMSBlackListInfo backinfo = new HangUpSMSBlackListInfo();
						// Contacts without a first phone number are skipped in both branches.
						if(!StringUtils.isEmpty(detail.getPhone0())){
							// Matches by linkman id. A hit that was deleted is revived by setting
							// status back to 0 rather than adding a second entry; the break keeps
							// isInBlackList true for the check below.
							for(HangUpSMSBlackListInfo black : blackphonelist){
								if(!StringUtils.isEmpty(black.getLinkmanId()) && detail.getId().equals(black.getLinkmanId())){
									isInBlackList = true;
									if(black.getStatus()!=0){
										black.setStatus(0);
									}
									break;
								}else{
									isInBlackList = false;
								}
							}
							// New entries carry both number and linkman id so the next
							// multi-select call can pre-select them.
							if(!isInBlackList){
								backinfo.setBlackPhone(detail.getPhone0());
								backinfo.setLinkmanId(detail.getId());
								backinfo.setStatus(0);
								blackphonelist.add(backinfo);
							}
						}
					}
					isEdit = true;
					refreshGroupAdapter();
				}
			}
		}else if(requestCode == 101 && resultCode ==RESULT_OK) {
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				List<BaseRecord> recordList = UsersReader.getAllSelectedUsers();
				if(recordList!=null && recordList.size()>0){
					for(BaseRecord record : recordList){
						ContactDetailInfo detail = (ContactDetailInfo)record;
						HangUpSMSBlackListInfo backinfo = new HangUpSMSBlackListInfo();
						if(!StringUtils.isEmpty(detail.getPhone0())){
							// Entries from this picker get no linkman id, so they are not
							// pre-selected later and are not matched by id in the 103 branch.
							backinfo.setBlackPhone(detail.getPhone0());
							backinfo.setStatus(0);
							blackphonelist.add(backinfo);
						}
					}
					isEdit = true;
					refreshGroupAdapter();
				}
			}
		}
	}
	
	/**
	 * Builds linkmanList off the main thread, then posts message 1 so the list setup runs on the
	 * thread that owns the views.
	 */
	private void getSMSAllLinkmanList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				LinkmanDaoNew daoNew = new LinkmanDaoImpl(HangUpSMSBlackListActivity.this);
				List<BaseRecord> contacts= daoNew.getDataNoTitle(HangUpSMSBlackListActivity.this);
				// Each record is cast to ContactDetailInfo; only the fields needed for phone-to-id
				// matching and display are copied.
				for(BaseRecord record : contacts){
					ContactDetailInfo contact = (ContactDetailInfo)record;
					LinkmanListItem item = new LinkmanListItem();
					item.setId(contact.getId());
					item.setLinkmanName(contact.getName());
					item.setLinkmanPhone(contact.getPhone0());
					item.setLinkmanPY(contact.getPYM());
					item.setLinkmanFullPY(contact.getFullPYM());
					item.setLinkmanGender(contact.getGenderInfo().getGenderName());
					item.setLinkmanUnit(contact.getCompany());
					linkmanList.add(item);
				}
				Message message=mHandler.obtainMessage();
				message.what=1;
				mHandler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * Created during activity construction, so its messages are handled on the main thread where
	 * the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1:
				// Replaces blackphonelist with the list passed by the caller; this must happen
				// after linkmanList is complete, or the id matching below finds nothing.
				Bundle bundle = getIntent().getExtras();
				blackphonelist = (List<HangUpSMSBlackListInfo>) bundle.getSerializable("blackList");
				if(blackphonelist!=null && blackphonelist.size()>0){
					String phone = "";
					for(HangUpSMSBlackListInfo blackitem : blackphonelist){
						// Deleted entries are skipped; each active entry takes the id of the first
						// contact whose phone equals its number exactly.
						if(blackitem.getStatus()!=1){
							phone = blackitem.getBlackPhone();
						}else{
							continue;
						}
						for(LinkmanListItem linkmanitem : linkmanList){
							if(phone.equals(linkmanitem.getLinkmanPhone())){
								blackitem.setLinkmanId(linkmanitem.getId());
								break;
							}
						}
					}
				}else{
					// A missing or empty extra gives an empty list, so later adds and the adapter
					// never see null.
					blackphonelist = new ArrayList<HangUpSMSBlackListInfo>();
				}
				// Loading from the intent is not a user edit, so a back press right after opening
				// closes without a save prompt.
				isEdit = false;
				refreshGroupAdapter();
				break;
		
			default:
				break;
			}
		}
	};
	
	/**
	 * The title template's "{0}" takes a string resource when the preference "key_has_netfax_func"
	 * is "1", and the configured hang-up SMS name otherwise.
	 */
	private void initTopTitle(){
		Button btnCenter = (Button) findViewById(R.id.top_btn_center);
		if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func",this))){
			btnCenter.setText(getString(R.string.setting_hang_up_sms_black_list_tile).replace("{0}", getResources().getString(R.string.setting_hang_up_sms_tile)));
		}else{
			btnCenter.setText(getString(R.string.setting_hang_up_sms_black_list_tile).replace("{0}", CommonConfig.getInstance(this).hangUpSMSconfig));
		}
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		Button btnright = (Button)findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setText(R.string.sms_btn_top_new);
		btnright.setOnClickListener(this);
	}
	
	/**
	 * Case 0 shows the add-number dialog and case 1 shows the save confirmation; callers pass only
	 * these two ids.
	 */
	private void remainOperate(int id){
		switch(id){
			case 0:
				AlertDialog.Builder addLinkmanBuilder = new AlertDialog.Builder(HangUpSMSBlackListActivity.this);
				addLinkmanBuilder.setTitle(R.string.sms_add_linkman_title);
				// The inflated view and its EditText are kept in fields so both button handlers
				// can read and clear the input.
				view = LayoutInflater.from(HangUpSMSBlackListActivity.this).inflate(R.layout.wp_look_more_linkman_content, null);
				edtAddPhone = (EditText) view.findViewById(R.id.edit_add_linkman_phone);
				addLinkmanBuilder.setView(view);
				addLinkmanBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// "mShowing" controls whether dismiss() really closes the dialog
						Field field =null;
						try {
							// The field is looked up on the dialog's superclass; if the lookup
							// fails, field stays null, each later set throws and is swallowed, and
							// dismiss closes the dialog as usual.
							field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
						} catch (Exception e) {}
						String txtLinkmanPhone = edtAddPhone.getText().toString().trim();
						boolean isExist = false;
						// A number already present counts as a duplicate only if it was not
						// deleted in this session.
						if(txtLinkmanPhone!=null&&!"".equals(txtLinkmanPhone)){
							for(HangUpSMSBlackListInfo item : blackphonelist){
								if(txtLinkmanPhone.equals(item.getBlackPhone())){
									if(deleteBlackList.get(item.getBlackPhone())==null){
										isExist = true;
										break;
									}
								}
							}
							if(!isExist) {
								if (CommonUtil.phonenumberCheck(txtLinkmanPhone)) {
									// A number deleted earlier is revived by resetting the first
									// matching entry to status 0, so the save step reports it as
									// kept instead of both added and removed.
									if(deleteBlackList.get(txtLinkmanPhone)!=null){
										for(HangUpSMSBlackListInfo blackInfo : blackphonelist){
											if(txtLinkmanPhone.equals(blackInfo.getBlackPhone())){
												blackInfo.setStatus(0);
												break;
											}
										}
									}else{
										HangUpSMSBlackListInfo blackInfo = new HangUpSMSBlackListInfo();
										blackInfo.setBlackPhone(txtLinkmanPhone);
										blackInfo.setStatus(0);
										// A typed number that equals a contact's phone is linked
										// to that contact so the multi-select picker can
										// pre-select it.
										for(LinkmanListItem item : linkmanList){
											if(txtLinkmanPhone.equals(item.getLinkmanPhone())){
												blackInfo.setLinkmanId(item.getId());
												break;
											}
										}
										blackphonelist.add(blackInfo);
									}
									Log.d("WPZS_UI","blackphonelist.size==="+blackphonelist.size());
									refreshGroupAdapter();
									isEdit = true;
									// Setting the flag to true lets dismiss really close the
									// dialog after a successful add; the error branches set it to
									// false so the dialog stays open for correction.
									try {
										field.set(dialog, true);
									} catch (Exception e) {}
									CommonUtil.hideSoftInputFromWindow(HangUpSMSBlackListActivity.this);
									dialog.dismiss();
									edtAddPhone.setText("");
								}else{
									Toast.makeText(getApplicationContext(), "添加号码格式不正确！", Toast.LENGTH_SHORT).show();
									try {
										field.set(dialog, false);
									} catch (Exception e1) {}
									dialog.dismiss();
								}
							}else{
								Toast.makeText(getApplicationContext(), "该联系人号码已存在！", Toast.LENGTH_SHORT).show();
								try {
									field.set(dialog, false);
								} catch (Exception e) {}
								dialog.dismiss();
							}
						}else{
							Toast.makeText(getApplicationContext(),"请输入联系人号码！", Toast.LENGTH_SHORT).show();
							try {
								field.set(dialog, false);
							} catch (Exception e) {}
							dialog.dismiss();
						}
					}
				});
				addLinkmanBuilder.setNegativeButton(R.string.btn_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Forces the flag back to true so Cancel closes the dialog even
								// after an earlier error branch left it false.
								Field field;
								try {
									field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
									CommonUtil.hideSoftInputFromWindow(HangUpSMSBlackListActivity.this);
									dialog.dismiss();
									edtAddPhone.setText("");
								} catch (Exception e) {}
							}
						});
				addLinkmanBuilder.show();
				break;
			case 1:
				AlertDialog.Builder saveConfirmBuilder = new AlertDialog.Builder(this);
				saveConfirmBuilder.setTitle(R.string.alert_title);
				// The confirmation text fills "{0}" like the title, but uses a different resource
				// when the preference is "1".
				if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func",this))){
					saveConfirmBuilder.setMessage(getString(R.string.sms_save_hang_up_sms_black_list_dialog_title).replace("{0}", getResources().getString(R.string.yixin_tile)));
				}else{
					saveConfirmBuilder.setMessage(getString(R.string.sms_save_hang_up_sms_black_list_dialog_title).replace("{0}", CommonConfig.getInstance(this).hangUpSMSconfig));
				}
				saveConfirmBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						String addblacks = "";
						String deleteblacks = "";
						// Statuses other than 0 and 1 go to neither string. Example: entries "a"
						// (0), "b" (0) and "c" (1) give addblacks "a,b," and deleteblacks "c,".
						for(HangUpSMSBlackListInfo info : blackphonelist){
							if(info.getStatus()==1){
								deleteblacks += info.getBlackPhone()+",";
							}else if(info.getStatus()==0){
								addblacks += info.getBlackPhone()+",";
							}
						}
						// Drops the trailing comma, so "a,b," becomes "a,b"; an empty string gives
						// -1 and leaves the saved value unchanged.
						if (addblacks.lastIndexOf(",")>0) {
							blackListForSave = addblacks.substring(0,addblacks.lastIndexOf(","));
							Log.d("WPZS_UI","添加黑名单为："+addblacks.substring(0,addblacks.lastIndexOf(",")));
						}
						if (deleteblacks.lastIndexOf(",")>0) {
							deleteBlackListForSave = deleteblacks.substring(0,deleteblacks.lastIndexOf(","));
							Log.d("WPZS_UI","删除黑名单为："+deleteblacks.substring(0,deleteblacks.lastIndexOf(",")));
						}
						// The task reads blackListForSave and deleteBlackListForSave, so both must
						// be set before execute.
						new HangUpSmsBlacklistSaveAsyn().execute();
					}
				});
				saveConfirmBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel discards every pending change and closes the screen without
						// saving.
						finish();
					}
				});
				saveConfirmBuilder.show();
				break;
		}
	}
	
	/**
	 * Shows one row per entry in the filtered list it is given; the delete icon updates the shared
	 * entry and the activity's maps, then has the activity rebuild a new adapter.
	 */
	public class BlackListAdapter extends BaseAdapter{
		private List<HangUpSMSBlackListInfo> hangUpSMSBlackList;
		private HangUpSMSBlackListActivity backListActivity;
		
		public BlackListAdapter(HangUpSMSBlackListActivity activity,List<HangUpSMSBlackListInfo> blackListlist){
			this.backListActivity = activity;
			this.hangUpSMSBlackList = blackListlist;
		}
		@Override
		public int getCount() {
			return hangUpSMSBlackList.size();
		}

		@Override
		public Object getItem(int position) {
			return hangUpSMSBlackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through convertView, but the delete listener is replaced on each call so
		 * it always refers to the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(backListActivity).inflate(R.layout.hang_up_sms_black_list_content,parent, false);
			}
			HangUpSMSBlackListInfo blackInfo = hangUpSMSBlackList.get(position);
			TextView tvUnitName = (TextView) convertView.findViewById(R.id.txt_hang_up_sms_black_phone);       
			tvUnitName.setText(blackInfo.getBlackPhone());
			ImageView imgDeletePhone= (ImageView) convertView.findViewById(R.id.img_delete_black_phone);
			imgDeletePhone.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					isEdit = true;
					HangUpSMSBlackListInfo info = hangUpSMSBlackList.get(position);
					// The entry object is shared with blackphonelist, so status 1 there is what
					// keeps the number out of the next refresh and puts it in the delete string on
					// save.
					info.setStatus(1);
					hangUpSMSBlackList.remove(position);
					deleteBlackList.put(info.getBlackPhone(), info);
					// An empty list draws no rows, so getView never runs to update the count; it
					// is set here instead.
					if(hangUpSMSBlackList.isEmpty()) txtBlackCount.setText("共0人");
					Log.d("WPZS_UI","blackphonelist.size==="+hangUpSMSBlackList.size());
					refreshGroupAdapter();
				}
			});
			// The count is written on each row draw from the adapter's own list size.
			txtBlackCount.setText("共"+hangUpSMSBlackList.size()+"人");
			return convertView;
		}
		
	}
	
	/**
	 * Builds a new list of entries whose status is not 1 and sets a new adapter, so row positions
	 * always index that list.
	 */
	public void refreshGroupAdapter() {
		List<HangUpSMSBlackListInfo> blList = new ArrayList<HangUpSMSBlackListInfo>();
		for(HangUpSMSBlackListInfo blackinfo : blackphonelist) { 
			if(blackinfo.getStatus()!=1){
				blList.add(blackinfo);
			}
	    } 
		// The count is written here only for an empty list; otherwise getView writes it.
		if(blList.size()<=0){
			txtBlackCount.setText("共0人");
		}
		blackListAdapter = new BlackListAdapter(this,blList);
		blackList.setAdapter(blackListAdapter);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("WPZS_UI","key code is :"+keyCode);
		// Key code 4 is the back key; with pending edits it opens the save prompt instead of
		// closing, and the event is consumed in both cases.
		if (keyCode == 4) {
			if (isEdit) {
				remainOperate(1);
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The left button works like back, with an extra exit animation when there is nothing to save;
	 * the right button opens the add-number dialog.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_btn_left:
			if (isEdit) {
				remainOperate(1);
			}else{
				finish();
				overridePendingTransition(R.anim.move_in_back,R.anim.move_out_back);
			}
			break;
		case R.id.top_btn_right:
			remainOperate(0);
			break;
		}
		
	}
	
	/**
	 * 挂机短信黑名单保存功能异步类
	 */
	private class HangUpSmsBlacklistSaveAsyn extends
			AsyncTask<String, String, HangUpSmsPolicyResult> {
		
		/**
		 * Shows a waiting dialog that onPostExecute dismisses whatever the outcome.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			WaitingDialog.show(HangUpSMSBlackListActivity.this,
					getString(R.string.waiting));
		}

		protected HangUpSmsPolicyResult doInBackground(String... params) {
			HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
			HangUpSmsPolicyResult hangUpSmsPolicyResult =new HangUpSmsPolicyResult();
			try {
				// Sends the add and delete strings in one call; either may be null if nothing was
				// collected for it.
				hangUpSmsPolicyResult = hangUpSmsAction.settingHangUpSmsBlackPhoneList(blackListForSave,deleteBlackListForSave,HangUpSMSBlackListActivity.this);
			} catch (Exception e) {
				Log.e("WPZS_UI", "HangUpSmsBlacklistSaveAsyn doInBackground has a exception : " + e.getMessage());
				// Any failure becomes a null result, which onPostExecute treats like a rejected
				// save.
				hangUpSmsPolicyResult = null;
			}
			return hangUpSmsPolicyResult;
		}
		@Override
		protected void onPostExecute(HangUpSmsPolicyResult result) {
			super.onPostExecute(result);
			WaitingDialog.dismiss();
			// Only a result whose return code is "00" counts as success and closes the screen.
			if(result!=null && HANGUP_SMS_BLACK_LIST_RETURNCODE.equals(result.getReturnCode())){
				CommonUtil.showToast(HangUpSMSBlackListActivity.this);
				finish();
			}else{
				// On failure the activity stays open with its edits and isEdit unchanged, so the
				// user can retry the save.
				CommonUtil.showToast(HangUpSMSBlackListActivity.this,"挂机短信列外名单保存不成功，请重试",Toast.LENGTH_SHORT);
			}
		}
	}
}
