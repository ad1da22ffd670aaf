/*
 * Shows one contact's details, loaded through the DAO by the ID in the launching intent, and
 * offers call, SMS, consumption and edit actions. onCreate binds views and listeners once. Each
 * onResume reloads the contact, rebuilds the phone-number list, sets the title and refills the
 * text views, so changes made on other screens appear on return. The contact ID and the loaded
 * detail sit in public static fields that every instance shares. The tab radio group starts
 * separate activities for calls, SMS and consumption instead of switching content in place, and
 * onNewIntent reloads the contact or finishes, depending on the update screen's result code.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesNewActivity;
import com.valmezo.rhtx.wpzs.biz.sms.ContactSmsListActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.constant.CallConstant;
import com.valmezo.rhtx.wpzs.constant.ConsumConstant;
import com.valmezo.rhtx.wpzs.constant.SMSConstant;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;

import java.util.ArrayList;
import java.util.List;

public class ContactViewActivity1 extends Activity {
	/** 跳转到联系人编辑页面时传递contactid的key **/
	public static final String CONTACT_ID = "CONTACT_ID";
	/**
	 * Set in onCreate from the launching intent. The tabs, the edit buttons and the DAO lookup all
	 * read it; since it is static, a newer instance overwrites it for every instance.
	 */
	public static String currentContactID = ""; /** 当前联系人的ID **/
	/**
	 * Replaced by GetContactDetailData in onResume and onNewIntent. Every click handler
	 * dereferences it, so it must be non-null once the page is resumed.
	 */
	public static ContactDetailInfo contactDetailData = null; /** 当前联系人的详细信息 **/
	private LinkmanDaoNew dao;
	public static final String CALL_TYPE_LOCAL = "CALL_TYPE_LOCAL"; /** 电话拨打类型：本地 **/
	public static final String CALL_TYPE_NET = "CALL_TYPE_NET"; /** 电话拨打类型：网络 **/
	public static String current_call_type_id = ""; /** 当前拨打电话的类型ID **/

	public static final int REQUEST_CODE_UPDATE = 221;
	/**
	 * Null until the first makeData call in onResume, then holds zero to two trimmed numbers in
	 * the order phone0, phone1. The call click handler and the chooser dialog index into it by
	 * position.
	 */
	private List<String> contactPhoneNumberList = null;
	private LocalActivityManager manager = null;
	/**
	 * 处理拨打电话的对话框，当有两个号码的时候就可以选择拨打哪个号码了
	 * */
	private static final int DIALOG_SEND_CALL = 1;

	public int currIndex = 0;
	/**
	 * This is static so the static SetTitleName can reach it. It refers to the title button of the
	 * most recently resumed instance, and is cleared when that instance is destroyed.
	 */
	private static Button btnCenter;
	private Button btnLeft;
	private Button btnRight;
	private RadioGroup contact_detail_radio;
	private RadioButton contact_detail;
	private RadioButton contact_detail_call;
	private RadioButton contact_detail_SMS;
	private RadioButton contact_detail_consume;

	List<BaseRecord> callNetDataInfoList=new ArrayList<BaseRecord>();
	/**
	 * Set to "0" before the call or consumption tab is opened; only the call tab puts it in its
	 * extras.
	 */
	private String currentGroupID = "";
	private ImageView contact_img;
	private TextView contact_name;
	private TextView contact_gender;
	private TextView contact_Phone0;
	private TextView contact_Phone1;
	private TextView contact_Address;
	private TextView contact_Group;
	private TextView contact_note;
	private Button contact_edit;
	private LinearLayout detail_menu_call;
	private LinearLayout detail_menu_SMS;
	private LinearLayout detail_menu_consume;
	/**
	 * These initial lists are discarded, because SetAllGroupList in onCreate replaces all three.
	 */
	List<GroupSelectItem> callGroupList = new ArrayList<GroupSelectItem>();
	List<GroupSelectItem> smsGroupList = new ArrayList<GroupSelectItem>();
	List<GroupSelectItem> consumeGroupList = new ArrayList<GroupSelectItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_view_new);
		dao = new LinkmanDaoImpl(this);
		// The launching intent must carry extras with CONTACT_ID; getExtras() returns null when
		// there are none, and this line would then throw.
		currentContactID = (String) getIntent().getExtras().get(CONTACT_ID);

		// Single-activity mode; dispatchCreate passes it the saved state.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// getActivityControl must run before TopMenuButtonEvent and RegisterControlEvent, because
		// both dereference the view fields it assigns.
		getActivityControl();
		SetAllGroupList();
		TopMenuButtonEvent();
		RegisterControlEvent();

	}

	/**
	 * Reads the static contactDetailData, so GetContactDetailData must run first.
	 */
	private void InitializationPage() {
		SetValueFromDBToControl(contactDetailData);
	}

	/**
	 * Needed because SetValueFromDBToControl sets the phone, address and group fields only when
	 * non-blank; without the reset a value removed in an edit would stay on screen.
	 */
	private void ClearControl() {
		contact_name.setText("");
		contact_gender.setText("");
		contact_Phone0.setText("");
		contact_Phone1.setText("");
		contact_Address.setText("");
		contact_Group.setText("");
		contact_note.setText("");
	}

	/**
	 * getName, getGenderInfo and getNote are dereferenced without null checks, so a contact must
	 * have all three.
	 */
	private void SetValueFromDBToControl(ContactDetailInfo contactDetail) {
		ClearControl();
		String groupNames = "";
		contact_name.setText(contactDetail.getName().trim());
		contact_name.setText(contactDetail.getName().trim());
		contact_gender.setText(contactDetail.getGenderInfo().getGenderName());
		contact_img.setImageResource(contactDetail.getGenderInfo().getGenderImg());
		if (contactDetail.getPhone0() != null && !"".equals(contactDetail.getPhone0().trim())) {
			contact_Phone0.setText(contactDetail.getPhone0().trim());
		}
		if (contactDetail.getPhone1() != null && !"".equals(contactDetail.getPhone1().trim())) {
			contact_Phone1.setText(contactDetail.getPhone1().trim());
		}
		if (contactDetail.getAddress() != null && !"".equals(contactDetail.getAddress().trim())) {
			contact_Address.setText(contactDetail.getAddress().trim());
		}
		// Names are joined with "; ". For groups "Friends" and "Work" the result is "Friends;
		// Work". With no groups the field stays blank after ClearControl.
		if (contactDetail.getGroupList() != null && contactDetail.getGroupList().size() > 0) {
			for (int i = 0; i < contactDetail.getGroupList().size(); i++) {
				if (i != 0) {

					groupNames += "; " + ((ContactGroupInfo) contactDetail.getGroupList().get(i)).getName().trim();

				} else {
					groupNames = ((ContactGroupInfo) contactDetail.getGroupList().get(i)).getName().trim();
				}

			}

			// Trimmed strings over 12 characters are cut to 8 plus a count. "Friends; Work" is 13
			// characters, so it becomes "Friends;...共2组".
			if (groupNames.trim().length() > 12) {
				contact_Group.setText(groupNames.trim().substring(0, 8) + "..." + "共" + contactDetail.getGroupList().size() + "组");
			} else {
				contact_Group.setText(groupNames);
			}

		}
		contact_note.setText(contactDetail.getNote().trim());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Switches back to the detail tab after returning from a tab activity. The change listener
		// returns early for this id, so only the labels are refreshed and nothing is launched.
		contact_detail.setChecked(true);
		GetContactDetailData();
		// Rebinds the static title button to this instance's view, since another instance may have
		// taken it over while this one was paused.
		btnCenter = (Button) findViewById(R.id.top_btn_center);
		// Assumes the DAO returned a contact; a null result throws here.
		SetTitleName(contactDetailData.getName());
		makeData(contactDetailData);
		InitializationPage();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still belongs to this activity, so destroying an older
		// instance does not detach a newer instance's title.
		if (btnCenter != null && btnCenter.getContext() == this) {
			btnCenter = null;
		}
	}

	private void getActivityControl() {
		initTopTitle();

		contact_detail_radio = (RadioGroup) findViewById(R.id.contact_detail_radio);
		contact_detail = (RadioButton) findViewById(R.id.contact_detail);
		contact_detail_call = (RadioButton) findViewById(R.id.contact_detail_call);
		contact_detail_SMS = (RadioButton) findViewById(R.id.contact_detail_SMS);
		contact_detail_consume = (RadioButton) findViewById(R.id.contact_detail_consume);
		contact_img = (ImageView) findViewById(R.id.contact_img);
		contact_name = (TextView) findViewById(R.id.contact_name);
		contact_gender = (TextView) findViewById(R.id.contact_gender);
		contact_Phone0 = (TextView) findViewById(R.id.contact_Phone0);
		contact_Phone1 = (TextView) findViewById(R.id.contact_Phone1);
		contact_Address = (TextView) findViewById(R.id.contact_Address);
		contact_Group = (TextView) findViewById(R.id.contact_Group);
		contact_note = (TextView) findViewById(R.id.contact_note);
		// Lets a long note scroll inside its TextView.
		contact_note.setMovementMethod(ScrollingMovementMethod.getInstance());
		detail_menu_call = (LinearLayout) findViewById(R.id.detail_menu_call);
		detail_menu_SMS = (LinearLayout) findViewById(R.id.detail_menu_SMS);
		detail_menu_consume = (LinearLayout) findViewById(R.id.detail_menu_consume);
		// The same isShowAll == "1" flag that picks this background also gates both consumption
		// actions.
		if (MainActivity.isShowAll.equals("1")) {
			detail_menu_consume.setBackgroundResource(R.drawable.cd_bottom_menu_right_bg);
		} else {
			detail_menu_consume.setBackgroundResource(R.drawable.layout_format_pressed);
		}
		contact_edit = (Button) findViewById(R.id.contact_edit);
	}

	private void RegisterControlEvent() {
		detail_menu_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One number dials at once, two open the chooser, and none (empty or null list)
				// shows a toast.
				if (contactPhoneNumberList != null) {
					if (contactPhoneNumberList.size() == 1) {
						dialerNumber(contactPhoneNumberList.get(0));
					} else if (contactPhoneNumberList.size() > 1) {
						// showDialog caches dialogs by id, so removing first makes onCreateDialog
						// rebuild the chooser from the current number list.
						removeDialog(DIALOG_SEND_CALL);
						showDialog(DIALOG_SEND_CALL);
					} else {
						Toast.makeText(getApplicationContext(), "该联系人没有联系号码，不能拨打电话", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "该联系人没有联系号码，不能拨打电话", Toast.LENGTH_SHORT).show();
				}
			}

		});

		detail_menu_SMS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only phone0 becomes the SMS destination; a contact with just phone1 cannot send.
				if (contactDetailData.getPhone0() != null && !"".equals(contactDetailData.getPhone0())) {
					GotoSMSSendPageForMulti(contactDetailData);
				} else {
					Toast.makeText(getApplicationContext(), "联系人没有手机号码，不能发送短信", Toast.LENGTH_SHORT).show();
				}

			}

		});

		detail_menu_consume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoConsumePage(contactDetailData);
			}
		});

		// Opens the update screen in CU_EDIT_TYPE_UPDATE mode; the top-right button uses
		// CU_EDIT_TYPE_ADD_WITH_DATA, but initTopTitle makes it invisible.
		contact_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactViewActivity1.this, ContactUpdateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_new_intent", true);
				// onNewIntent acts only when the returned REQUEST_CODE equals this same string.
				bundle.putString("PAGE_FROM", "ContactViewActivity1");
				bundle.putString("PARAMETER_EDIT_TYPE", "CU_EDIT_TYPE_UPDATE");
				bundle.putString("CONTACT_ID", currentContactID);
				bundle.putSerializable("CONTACT_INFO", contactDetailData);

				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	/**
	 * 为拨打电话功能整理联系人的号码列表
	 * 
	 * @param contactDetail
	 */
	private void makeData(ContactDetailInfo contactDetail) {
		// A new list on each call keeps numbers from piling up across reloads. For example, phone0
		// " 123 " and an empty phone1 yield ["123"].
		contactPhoneNumberList = new ArrayList<String>();
		if (contactDetail.getPhone0() != null && !"".equals(contactDetail.getPhone0().trim())) {
			contactPhoneNumberList.add(contactDetail.getPhone0().trim());
		}
		if (contactDetail.getPhone1() != null && !"".equals(contactDetail.getPhone1().trim())) {
			contactPhoneNumberList.add(contactDetail.getPhone1().trim());
		}

	}

	/**
	 * 根据id创建对话框，供系统调用显示
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only DIALOG_SEND_CALL is known; any other id returns null.
		switch (id) {
		case DIALOG_SEND_CALL:
			dialog = createCallOrSMSDialog();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 创建选择拨打号码的对话框，并设置相应回调
	 * 
	 * @return
	 */
	private Dialog createCallOrSMSDialog() {

		final Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialStyle);
		final CharSequence[] str = new CharSequence[contactPhoneNumberList.size()];
		for (int i = 0; i < str.length; i++) {
			str[i] = contactPhoneNumberList.get(i);
		}

		builder.setItems(str, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialerNumber(contactPhoneNumberList.get(which));
				// Removed rather than dismissed, so the next showDialog builds it again from fresh
				// numbers.
				removeDialog(DIALOG_SEND_CALL);
			}
		});
		Dialog tempdialog = builder.create();

		tempdialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				boolean consumed = false;
				// Back removes the dialog and consumes the event; any other key returns false and
				// is handled normally.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					removeDialog(DIALOG_SEND_CALL);
					consumed = true;
					break;

				}
				return consumed;
			}

		});

		return tempdialog;
	}

	/**
	 * 拨打电话
	 * 
	 * @param number
	 */
	private void dialerNumber(String number) {
		// ACTION_CALL starts the call straight away instead of opening the dialer, which needs the
		// CALL_PHONE permission.
		Intent sendIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(sendIntent);
	}

	/**
	 * Passes the contact's id, name and phone0 to the send screen as a serializable SMSInfo under
	 * the key "sms".
	 */
	private void GotoSMSSendPageForMulti(ContactDetailInfo contactDetail) {
		SMSInfo bean = new SMSInfo();
		Intent intent = new Intent(this, SMSSendActivity.class);
		Bundle bundle = new Bundle();
		bean.setLinkManId(contactDetail.getId());
		bean.setLinkmanName(contactDetail.getName());
		bean.setDestNumber(contactDetail.getPhone0());
		bundle.putSerializable("sms", bean);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * The bottom menu opens SalesNewActivity; the consumption tab goes through GoToConsumPage to
	 * ContactDetailConsumeActivity. Name and id are trimmed here, so both must be non-null.
	 */
	private void GotoConsumePage(ContactDetailInfo consumData) {
		if (MainActivity.isShowAll.equals("1")) {
			Intent intent = new Intent(this, SalesNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("linkmanname", consumData.getName().trim());
			bundle.putString("sales_linkman_id", consumData.getId().trim());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), R.string.get_complete_version, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取所有的分组信息
	 */
	private void SetAllGroupList() {
		callGroupList = CallConstant.GetCallGroupList();
		smsGroupList = SMSConstant.GetSMSGroupList();
		consumeGroupList = ConsumConstant.GetConsumGroupList();
	}

	/**
	 * 初始化页面顶部标题栏
	 */
	private void initTopTitle() {
		// First bound here during onCreate; onResume binds it again for this instance.
		btnCenter = (Button) findViewById(R.id.top_btn_center);

		btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnRight = (Button) findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.INVISIBLE);

		btnLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				// Called right after finish so that the back animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			}
		});
		btnRight.setText("编辑");
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactViewActivity1.this, ContactUpdateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_new_intent", true);
				bundle.putString("PAGE_FROM", "ContactViewActivity1");
				bundle.putString("PARAMETER_EDIT_TYPE", "CU_EDIT_TYPE_ADD_WITH_DATA");
				bundle.putSerializable("CONTACT_INFO", contactDetailData);
				bundle.putString("CONTACT_ID", currentContactID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化菜单点击事件
	 */
	private void TopMenuButtonEvent() {
		// On every check change all four labels are reset, then the checked id picks the activity
		// to launch. The launched tab stays checked until onResume switches back to the detail
		// tab.
		contact_detail_radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeRadioBtnText(getResources().getString(R.string.contact_detail_tab_detail), contact_detail);
				changeRadioBtnText(getResources().getString(R.string.contact_detail_tab_call), contact_detail_call);
				changeRadioBtnText(getResources().getString(R.string.contact_detail_tab_sms), contact_detail_SMS);
				changeRadioBtnText(getResources().getString(R.string.contact_detail_tab_consume), contact_detail_consume);

				int idContactDetail = contact_detail.getId();
				int idCall = contact_detail_call.getId();
				int idSMS = contact_detail_SMS.getId();
				int idConsume = contact_detail_consume.getId();

				if (idContactDetail == checkedId) {

					return;
				} else if (idCall == checkedId) {
					currentGroupID = "0";
					Intent intent = new Intent(ContactViewActivity1.this, ContactDetailCallActivity1.class);
					Bundle bundle = new Bundle();
					bundle.putString("currentGroupID", currentGroupID);
					bundle.putString("currentContactID", currentContactID);
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				} else if (idSMS == checkedId) {
					Intent intent = new Intent(ContactViewActivity1.this, ContactSmsListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LINKMAN_ID", currentContactID);
					LogUtil.d("currentContactID is " + currentContactID);
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				} else if (idConsume == checkedId) {
					currentGroupID = "0";
					GoToConsumPage(currentGroupID);
					return;
				}

			}

		});
	}

	private void GetContactDetailData() {
		// Looks up the contact by the static ID and replaces the shared static detail with the
		// result.
		contactDetailData = dao.GetContactFromDB(currentContactID, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String requestCode = bundle.getString(ContactUpdateActivity.REQUEST_CODE);
			// getInt returns 0 when the key is absent, so neither branch matches unless that value
			// equals one of the update result codes.
			int resultCode = bundle.getInt(ContactUpdateActivity.RESULT_CODE);
			if (requestCode != null) {
				if (requestCode.equals("ContactViewActivity1") && resultCode == ContactUpdateActivity.CU_RESULT_CODE_UPDATE) {
					// Repeats the reload steps of onResume so the page reflects the edit without
					// leaving it.
					GetContactDetailData();
					makeData(contactDetailData);
					InitializationPage();
					SetTitleName(contactDetailData.getName());
				} else if (requestCode.equals("ContactViewActivity1") && resultCode == ContactUpdateActivity.CU_RESULT_CODE_DELETE) {
					// The contact was deleted, so the page closes instead of showing stale data.
					finish();
				}

			}
		}
	}

	/**
	 * This only has an effect while an instance holds btnCenter; otherwise it does nothing.
	 */
	public static void SetTitleName(String title) {
		if (btnCenter != null) {
			btnCenter.setText(title);
		}
	}

	/**
	 * 改变按钮文字
	 * 
	 * @param label
	 * @param rb
	 */
	private void changeRadioBtnText(String label, RadioButton rb) {
		rb.setText(label);
	}

	/**
	 * 跳转到消费记录页面
	 */
	private void GoToConsumPage(String current_consume_id) {
		// Without the full-version flag a toast replaces the consumption record screen.
		if (MainActivity.isShowAll.equals("1")) {
			Intent intent = new Intent(this, ContactDetailConsumeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("LINKMAN_ID", currentContactID);
			LogUtil.d("currentContactID is " + currentContactID);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), R.string.get_complete_version, Toast.LENGTH_SHORT).show();
		}

	}

}
