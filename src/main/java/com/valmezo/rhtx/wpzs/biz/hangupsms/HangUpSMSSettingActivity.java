/*
 * Provides the screen for adding or editing one hang-up SMS rule, which holds a send window, a
 * call type, a repeat limit and a message body. onCreate reads the intent extras into the shared
 * policy object and the list of existing rules, may refresh that list on a worker thread, and
 * fills the views with defaults (add) or stored values (edit). Each picker dialog writes its
 * choice both into the policy object and into its text view. saveEdit copies these values into a
 * new policy, validates it with checkInput against the other rules and a blocked time slot, and
 * submits it through HungupSmsEditSaveAsynTask. Deletion is run by the list fragment, and its
 * result comes back as a broadcast handled in registerBroadcastListener.
 */
package com.valmezo.rhtx.wpzs.biz.hangupsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfigResult;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicyResult;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.constant.HangUpSMSConstant;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sync.HangUpSmsAction;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

// 添加或者编辑挂机短信
public class HangUpSMSSettingActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Clickable rows open the start-time, end-time, call-type and repeat-limit pickers and hold
	 * the delete button; the matching text views below show the current choice.
	 */
	private LinearLayout ltHangUpStartTime;
	private LinearLayout ltHangUpEndTime;
	private LinearLayout ltCallType;
	private LinearLayout ltRetryAstrict;
	private LinearLayout ltHangUpDelete;
	private TextView txtHangUpStartTime;
	private TextView txtHangUpEndTime;
	private TextView txtCallType;
	private TextView txtRetryAstrict;
	private Button deleteHangUpSMS;// 删除按钮
	private TimePickerDialog timeDialog;
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; each must stay unique, and the
	 * numbers carry no order.
	 */
	public static final int START_TIME_DIALOG_ID = 1;
	public static final int END_TIME_DIALOG_ID = 2;
	public static final int CALL_TYPE_ITEM_DIALOG_ID = 4;
	public static final int RETRY_ASTRICT_ITEM_DIALOG_ID = 5;
	public static final int DELETE_HANG_UP_SMS_ID = 3;
	
	/**
	 * Result codes of checkInput, each handled by its own case in saveEdit; the values are not in
	 * severity order (CHECKOK is 5, CHECKFILED is 7), so compare them only for equality.
	 */
	public static final int BEGINLAGER = 1;// 开始比结束大
	public static final int CONTENTLAGER = 2;// 内容长度超过范围
	public static final int CONTENTEMPTY = 3;// 内容为空
	public static final int RANGEINCLUDE = 4;// 时间范围包含
	public static final int CHECKFILED = 7;// 查询挂机短信时间段失败
	public static final int CHECKOK = 5;// 成功
	public static final int TIMESLOT = 6;// 未通过时间段

	/**
	 * Bundle key for the message body, used both when sending it to the content editor and when
	 * reading it back in onActivityResult.
	 */
	public static final String HANG_UP_SMS_CONTENT = "hang_up_sms_content";
	/**
	 * Boolean extra read in onPostExecute; when it is true after an edit, the detail screen is not
	 * reopened.
	 */
	public static final String KEY_IS_FROM_HANG_UP_ACTIVITY = "key_is_from_hang_up_activity";

	/**
	 * Policy being edited, holding the id and the current call-type and repeat-limit codes; being
	 * static, it is shared by every instance of this activity and outlives each one.
	 */
	private static HangUpSmsPolicy hangUpSmsPolicy;
	/**
	 * Progress dialog shown while submitting; onPostExecute and the delete-result broadcast both
	 * dismiss it and reset it to null.
	 */
	private ProgressDialog dialog;
	/**
	 * Message body; it stays empty until loaded from an edited rule or returned by the content
	 * editor, and saveEdit and onClick fall back to the text view while it is empty.
	 */
	private String content;

	/**
	 * Window hour and minute, seeded from the defaults or the stored times and updated by the time
	 * pickers; they also set the pickers' starting position.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;

	private LinearLayout toEditContent;
	private TextView edtHangUpSettingContent;
	private TextView wordCounter;// 字数统计
	/**
	 * Other rules of the account, used by checkInput for overlap checks; it comes from the intent
	 * and may be replaced by the background refresh in getHangUpSmsList.
	 */
	private List<HangUpSmsPolicy> hangUpSmsList = new ArrayList<HangUpSmsPolicy>();

	/**
	 * Policy built by saveEdit and submitted; after a successful edit it is passed to the detail
	 * screen.
	 */
	private HangUpSmsPolicy hangUpSms = null;
	/**
	 * True when the incoming policy's id is the empty string; it chooses the title, the defaults,
	 * delete visibility and whether the id is sent.
	 */
	private boolean isADD = false;

	/**
	 * Stays true until the refresh completes without throwing, so checkInput can report CHECKFILED
	 * instead of treating an empty list as no rules.
	 */
	private boolean isgethangupList = false; // 是否需要在调用新增或编辑时，提交之前需要重新获取一次挂机短信列表
	private BroadcastService broadcastService = null;
	/**
	 * Set in onCreate when the enterprise is in processing; onResume then skips the delete-button
	 * logic while the blocking notice closes the screen.
	 */
	private boolean isEntProcessing = false;
	private boolean isfromDetail = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hang_up_sms_setting);

		ltHangUpStartTime = (LinearLayout) findViewById(R.id.layout_hang_up_start_time);
		ltHangUpEndTime = (LinearLayout) findViewById(R.id.layout_hang_up_end_time);
		ltCallType = (LinearLayout) findViewById(R.id.layout_setting_cell_type);
		ltRetryAstrict = (LinearLayout) findViewById(R.id.layout_setting_retry_astrict);
		ltHangUpDelete = (LinearLayout) findViewById(R.id.layout_hang_up_sms_delete);
		txtHangUpStartTime = (TextView) findViewById(R.id.txt_hang_up_start_time);
		txtHangUpEndTime = (TextView) findViewById(R.id.txt_hang_up_end_time);
		txtCallType = (TextView) findViewById(R.id.txt_setting_cell_type);
		txtRetryAstrict = (TextView) findViewById(R.id.txt_setting_retry_astrict);
		// The configured label replaces {0} in the start and end captions; the same label is used
		// for button text, titles and toasts throughout.
		String startMsg = getResources().getString(
				R.string.setting_hang_up_sms_start_time).replace("{0}",
				CommonConfig.getInstance(this).hangUpSMSconfig);
		String endMsg = getResources().getString(
				R.string.setting_hang_up_sms_end_time).replace("{0}",
				CommonConfig.getInstance(this).hangUpSMSconfig);
		((TextView) findViewById(R.id.txt_setting_hang_up_sms_start_time))
				.setText(startMsg);
		((TextView) findViewById(R.id.txt_setting_hang_up_sms_end_time))
				.setText(endMsg);
		deleteHangUpSMS = (Button) findViewById(R.id.btn_delete_hang_up_sms);
		// A stored value of "1" under key_has_netfax_func swaps that label for the yixin_tile
		// string; the same test is repeated wherever the label is shown.
		if ("1".equals(AppPreferencesUtil.getStringByKey(
				"key_has_netfax_func", this))) {
			// 一信通
			deleteHangUpSMS.setText("删除"
					+ getResources().getString(R.string.yixin_tile));
		} else {
			deleteHangUpSMS
					.setText("删除"
							+ CommonConfig.getInstance(this).hangUpSMSconfig);
		}
		deleteHangUpSMS.setOnClickListener(this);

		toEditContent = (LinearLayout) findViewById(R.id.layout_edit_content);
		toEditContent.setOnClickListener(this);
		edtHangUpSettingContent = (TextView) findViewById(R.id.edt_hang_up_setting_content);
		edtHangUpSettingContent.setMaxLines(8);
		// 字数统计
		wordCounter = (TextView) findViewById(R.id.word_counter);

		ltHangUpStartTime.setOnClickListener(this);
		ltHangUpEndTime.setOnClickListener(this);
		ltCallType.setOnClickListener(this);
		ltRetryAstrict.setOnClickListener(this);
		// checkIsEditOrSave must run before initTopTitle, because the title depends on the isADD
		// flag it sets.
		registerBroadcastListener();
		checkIsEditOrSave();

		initTopTitle();

		// When the enterprise is in processing, a notice that cannot be cancelled is shown, and
		// its only button closes this screen.
		if (CommonUtil.isEntLevelProcessing(this)) {
			isEntProcessing = true;
			showProcessingDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Delete-button visibility is recomputed on every resume: for one specific configured
		// label, a list holding exactly one rule hides it; every other case shows it.
		if (!isEntProcessing) {
			if ("来电e推广"
					.equals(CommonConfig.getInstance(this).hangUpSMSconfig)) {
				// 来电e推广版本
				if (hangUpSmsList != null && hangUpSmsList.size() == 1) {
					// 如果只有一条记录则不显示删除按钮
					deleteHangUpSMS.setVisibility(View.GONE);
				} else {
					deleteHangUpSMS.setVisibility(View.VISIBLE);
				}
			} else {
				// 其他版本
				deleteHangUpSMS.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * setCancelable(false) stops back presses and outside taps from dismissing the notice, so the
	 * positive button, which hides the keyboard and finishes with the back animation, is the way
	 * out.
	 */
	private void showProcessingDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ban_send_mywp)
				.setTitle(R.string.inform_title)
				.setMessage(
						getResources()
								.getString(
										R.string.service_acceptance_ing_dialog_message)
								.replace("{0}",
										CommonConfig.getInstance(this).aboutSitetel))
				.setCancelable(false)
				.setOnKeyListener(new EscapeSearchKeyListener())
				.setPositiveButton(R.string.btn_know,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtil
										.hideSoftInputFromWindow(HangUpSMSSettingActivity.this);
								HangUpSMSSettingActivity.this.finish();
								overridePendingTransition(R.anim.move_in_back,
										R.anim.move_out_back);
							}
						}).create().show();
	}

	/**
	 * Refreshes hangUpSmsList on a plain worker thread using the stored entId, entNumber and the
	 * extension or seat number. The list is replaced only when the call returns code "0" with a
	 * non-empty list; otherwise the old list stays. isgethangupList is cleared after any call that
	 * does not throw, so an exception leaves it true, and checkInput then answers CHECKFILED if
	 * the list is empty.
	 */
	private void getHangUpSmsList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HangUpSmsAction action = new HangUpSmsAction();
				try {
					HangUpSmsConfigResult result = action
							.getHangUpSmsAndSettingData(
									AppPreferencesUtil
											.getStringByKey(
													"entId",
													HangUpSMSSettingActivity.this),
									SyncAction
											.getExtOrSeatNumber(HangUpSMSSettingActivity.this),
									AppPreferencesUtil
											.getStringByKey(
													"entNumber",
													HangUpSMSSettingActivity.this),
									HangUpSMSSettingActivity.this);
					if (null != result
							&& "0".equals(result.getReturnCode())
							&& null != result.getHangUpSmsInfo()
							&& null != result.getHangUpSmsInfo()
									.getHangUpSmsPolicyList()
							&& result.getHangUpSmsInfo()
									.getHangUpSmsPolicyList().size() > 0) {
						hangUpSmsList = result.getHangUpSmsInfo()
								.getHangUpSmsPolicyList();
					}
					isgethangupList = false;
				} catch (Exception e) {
					Log.e("WPZS_UI", "获取挂机短信失败异常：", e);
				}

			}
		}).start();

	}

	/**
	 * Reads the intent extras: the policy to edit, the existing list, whether to refresh that
	 * list, and whether the screen came from the detail page. Without extras nothing here runs:
	 * isADD stays false and the static hangUpSmsPolicy keeps any earlier value.
	 */
	private void checkIsEditOrSave() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			hangUpSmsPolicy = (HangUpSmsPolicy) bundle
					.getSerializable("hangUpSms");
			// 挂机短信弹回的列表
			hangUpSmsList = (List<HangUpSmsPolicy>) bundle
					.getSerializable("hangUpList");
			isgethangupList = Boolean.valueOf(bundle
					.getBoolean("is_get_hang_up_sms_list"));
			isfromDetail = bundle.getBoolean("is_from_hang_up_sms_detail");
			if (isgethangupList) {
				getHangUpSmsList();
			}
			// A missing policy is replaced by a new one so the setters below have a target; the
			// add branch is taken only when getId() equals the empty string.
			if (hangUpSmsPolicy == null) {
				hangUpSmsPolicy = new HangUpSmsPolicy();
			}
			if (hangUpSmsPolicy == null
					|| "".equals(hangUpSmsPolicy.getId())) {
				// 添加
				isADD = true;
				ltHangUpDelete.setVisibility(View.GONE);
				// Add-mode defaults are a window from 09:00 to 17:00, call type "0" (all) and
				// repeat limit "-1" (no limit); the hour and minute fields are parsed from the
				// same strings so the pickers open at the times shown.
				txtHangUpStartTime.setText("09:00");
				txtHangUpEndTime.setText("17:00");
				String[] s = "09:00".split(":");
				this.startHour=Integer.parseInt(s[0]);
				this.startMinute=Integer.parseInt(s[1]);
				String[] e = "17:00".split(":");
				this.endHour=Integer.parseInt(e[0]);
				this.endMinute=Integer.parseInt(e[1]);
				txtCallType.setText("全部");
				hangUpSmsPolicy.setSmsType("0");
				hangUpSmsPolicy.setSmsTypeText("全部");
				txtRetryAstrict.setText("无限制");
				hangUpSmsPolicy.setSmsPolicy("-1");
				hangUpSmsPolicy.setSmsPolicyText("无限制");
			} else {
				// 编辑
				isADD = false;
				ltHangUpDelete.setVisibility(View.VISIBLE);
				txtHangUpStartTime.setText(hangUpSmsPolicy.getBegin());
				// A stored time is split as HH:mm only when it is non-empty; an empty time leaves
				// the hour and minute at 0, so that picker opens at 00:00.
				if(!"".equals(hangUpSmsPolicy.getBegin())){
				String[] s = hangUpSmsPolicy.getBegin().split(":");
				this.startHour=Integer.parseInt(s[0]);
				this.startMinute=Integer.parseInt(s[1]);
				}
				txtHangUpEndTime.setText(hangUpSmsPolicy.getEnd());
				if(!"".equals(hangUpSmsPolicy.getEnd())){
					String[] e = hangUpSmsPolicy.getEnd().split(":");
					this.endHour=Integer.parseInt(e[0]);
					this.endMinute=Integer.parseInt(e[1]);
				}
				// HangUpSMSConstant turns the stored codes back into labels for display, while the
				// policy keeps the codes that saveEdit submits.
				txtCallType.setText(HangUpSMSConstant.getSmsTypeText(hangUpSmsPolicy
						.getSmsType()));
				txtRetryAstrict.setText(HangUpSMSConstant
						.getSmsPolicyText(hangUpSmsPolicy.getSmsPolicy()));
				content = hangUpSmsPolicy.getContent();
				// The counter shows the character count, e.g. a 120-character body gives
				// "已输入120字"; an empty body leaves the counter as the layout set it.
				if (!TextUtils.isEmpty(content)) {
					wordCounter.setText("已输入" + content.length() + "字");
				}
				edtHangUpSettingContent.setText(content);
			}
		}
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcastListener() {
		// Created once per instance; the listener acts only on action code 520, the delete result.
		if (null == broadcastService) {
			broadcastService = new BroadcastService(this,
					"com.valmezo.rhtx.wpzs.permission.ZCB_ACTIVITY_HANGUPSMSPOLICY");
			broadcastService.addBroadcastListener(new BroadcastListener() {
				@Override
				public void doBroadcastRequest(String locationAction,
				                               BroadcastRequest request) {
				}

				@Override
				public void doBroadcastResponse(String remoteAction,
				                                BroadcastResponse response) {
					Log.d("WPZS_UI",
							"HangUpSMSSettingActivity 广播actionCode="
									+ response.getActionCode());
					switch (response.getActionCode()) {
						// 挂机短信删除结果
						case 520:
							Log.d("WPZS_UI",
									"开始关闭dialog====" + dialog);
							// Only a dialog that is showing is dismissed and nulled; one that is
							// not showing keeps its reference.
							if (dialog != null) {
								if (dialog.isShowing()) {
									dialog.dismiss();
									dialog = null;
								}
							}
							Log.d("WPZS_UI",
									"开始关闭dialog====" + dialog);
							// A non-zero return code does nothing more here. On success, a screen
							// opened from the detail page starts the list activity with
							// FLAG_ACTIVITY_CLEAR_TOP, which removes the screens above an existing
							// list instance in the task; otherwise the screen just finishes.
							if (response.getReturnCode() == 0) {
								CommonUtil.showToast(HangUpSMSSettingActivity.this);
								if (isfromDetail) {
									Intent intent = new Intent(
											HangUpSMSSettingActivity.this,
											HangUpSMSListActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} else {
									finish();
									overridePendingTransition(
											R.anim.move_in_back,
											R.anim.move_out_back);
								}
							}
							break;
						default:
							break;
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener and drops the service so broadcasts no longer reach this destroyed
		// activity.
		if (broadcastService != null) {
			broadcastService.removeBroadcastListener();
			broadcastService = null;
		}
	}

	// the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Stores the picked time and redraws the start label; nothing is validated until saveEdit.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			startHour = hourOfDay;
			startMinute = minute;
			updateStartTimeDisplay();
		}
	};

	private TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			endHour = hourOfDay;
			endMinute = minute;
			updateEndTimeDisplay();
		}
	};

	/**
	 * Renders the time as HH:mm with zero padding, e.g. 9 and 5 become "09:05"; checkInput relies
	 * on this fixed width because it compares times as strings.
	 */
	private void updateStartTimeDisplay() {
		txtHangUpStartTime.setText(new StringBuilder().append(pad(startHour))
				.append(":").append(pad(startMinute)));
	}

	private void updateEndTimeDisplay() {
		txtHangUpEndTime.setText(new StringBuilder().append(pad(endHour))
				.append(":").append(pad(endMinute)));
	}

	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Called through the older showDialog mechanism, which caches one dialog per id, so each case
	 * is built only on first show. Later shows reuse the cached dialog, and a time picker keeps
	 * the time last chosen in it rather than re-reading the fields.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case START_TIME_DIALOG_ID:
				// Both pickers use 24-hour mode and start at the current field values.
				timeDialog = new TimePickerDialog(this, startTimeSetListener,
						startHour, startMinute, true);
				dialog = timeDialog;
				break;
			case END_TIME_DIALOG_ID:
				timeDialog = new TimePickerDialog(this, endTimeSetListener,
						endHour, endMinute, true);
				dialog = timeDialog;
				break;
			case RETRY_ASTRICT_ITEM_DIALOG_ID:
				AlertDialog.Builder reteyAstrict = new AlertDialog.Builder(this);
				reteyAstrict.setTitle(R.string.setting_retry_astrict);
				// Item positions 0 to 4 of hang_up_sms_policy_list map to policy codes -1, 1, 2, 3
				// and 4; reordering that array changes which code each row sets.
				reteyAstrict.setItems(
						getResources().getStringArray(
								R.array.hang_up_sms_policy_list),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int which) {
								switch (which) {
									case 0:
										hangUpSmsPolicy.setSmsPolicy("-1");
										hangUpSmsPolicy.setSmsPolicyText("无限制");
										txtRetryAstrict.setText("无限制");
										break;
									case 1:
										hangUpSmsPolicy.setSmsPolicy("1");
										hangUpSmsPolicy.setSmsPolicyText("同用户不允许发送重复内容");
										txtRetryAstrict.setText("同用户不允许发送重复内容");
										break;
									case 2:
										hangUpSmsPolicy.setSmsPolicy("2");
										hangUpSmsPolicy.setSmsPolicyText("同用户每日发送一次");
										txtRetryAstrict.setText("同用户每日发送一次");
										break;
									case 3:
										hangUpSmsPolicy.setSmsPolicy("3");
										hangUpSmsPolicy.setSmsPolicyText("同用户每周发送一次");
										txtRetryAstrict.setText("同用户每周发送一次");
										break;
									case 4:
										hangUpSmsPolicy.setSmsPolicy("4");
										hangUpSmsPolicy.setSmsPolicyText("同用户每月发送一次");
										txtRetryAstrict.setText("同用户每月发送一次");
										break;
									default:
										break;
								}
							}
						});
				dialog = reteyAstrict.create();
				break;
			case CALL_TYPE_ITEM_DIALOG_ID:
				AlertDialog.Builder callType = new AlertDialog.Builder(this);
				callType.setTitle(R.string.setting_cell_type);
				// Positions map to call-type codes 0 (all), 1 (connected) and 2 (not connected);
				// checkInput treats code "0" as overlapping every type.
				String[] callTypeItem = new String[] {
						"全部",
						"接通",
						"未接通" };
				callType.setItems(callTypeItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int which) {
								switch (which) {
									case 0:
										hangUpSmsPolicy.setSmsType("0");
										hangUpSmsPolicy.setSmsTypeText("全部");
										txtCallType.setText("全部");
										break;
									case 1:
										hangUpSmsPolicy.setSmsType("1");
										hangUpSmsPolicy.setSmsTypeText("接通");
										txtCallType.setText("接通");
										break;
									case 2:
										hangUpSmsPolicy.setSmsType("2");
										hangUpSmsPolicy.setSmsTypeText("未接通");
										txtCallType.setText("未接通");
										break;
									default:
										break;
								}
							}
						});
				dialog = callType.create();
				break;
			case DELETE_HANG_UP_SMS_ID:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.alert_title);
				if ("1".equals(AppPreferencesUtil.getStringByKey(
						"key_has_netfax_func", this))) {
					builder.setMessage(getString(R.string.sms_delete_hang_up_sms_confirm)
							.replace("{0}",
									getResources().getString(R.string.yixin_tile)));
				} else {
					builder.setMessage(getString(R.string.sms_delete_hang_up_sms_confirm)
							.replace("{0}",
									CommonConfig.getInstance(this).hangUpSMSconfig));
				}
				builder.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
							                    int which) {
								// 删除挂机短信
								BroadcastRequest request = new BroadcastRequest(
										"com.valmezo.rhtx.wpzs.permission.ZCBService",
										ZCBService.ZCBSERVICE_HANG_UP_SMS_LIST_DELETE);
								// The delete uses the id of the policy being edited and is run by
								// the list fragment's static instance; its result is handled as
								// action 520 in the broadcast listener.
								request.setAttribute("id", hangUpSmsPolicy.getId());
								request.setAttribute("FromPage", HangUpSMSSettingActivity.this);
								HangUpSMSListFragment.instance.executeRemove(request);
								WaitingDialog
										.show(HangUpSMSSettingActivity.this);
							}
						});
				builder.setNegativeButton(R.string.btn_cancel, null);
				dialog = builder.create();
				break;
		}
		return dialog;
	}

	/**
	 * The title uses the add or edit template according to isADD and fills {0} with the same label
	 * choice as elsewhere; both top buttons are handled in onClick.
	 */
	private void initTopTitle() {
		// 界面标题
		Button btnCenter = (Button) findViewById(R.id.top_btn_center);
		if (isADD) {
			String addTitle = getResources().getString(
					R.string.setting_hang_up_sms_setting_add_tile);
			if ("1".equals(AppPreferencesUtil.getStringByKey(
					"key_has_netfax_func", this))) {
				btnCenter
						.setText(addTitle.replace("{0}", getResources()
								.getString(R.string.yixin_tile)));
			} else {
				btnCenter.setText(addTitle.replace("{0}",
						CommonConfig.getInstance(this).hangUpSMSconfig));
			}
		} else {
			if ("1".equals(AppPreferencesUtil.getStringByKey(
					"key_has_netfax_func", this))) {
				btnCenter.setText(getResources().getString(
						R.string.setting_hang_up_sms_setting_edit_tile).replace(
						"{0}",
						getResources().getString(R.string.yixin_tile)));
			} else {
				btnCenter.setText(getResources().getString(
						R.string.setting_hang_up_sms_setting_edit_tile).replace(
						"{0}",
						CommonConfig.getInstance(this).hangUpSMSconfig));
			}
		}
		// 界面左上角的返回
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		// 界面右上角的完成
		Button btnright = (Button) findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setText(R.string.btn_finish);
		btnright.setOnClickListener(this);
	}

	/**
	 * Builds a fresh policy from the screen: the times come from the text views, the call type and
	 * repeat limit from hangUpSmsPolicy, and the id only in edit mode; entId and agentTel are
	 * copied in both modes.
	 */
	private void saveEdit() {
		hangUpSms = new HangUpSmsPolicy();
		// content is empty when neither an edited rule nor the editor supplied a body, so the text
		// view is read instead.
		if (StringUtils.isEmpty(content)) {
			content = edtHangUpSettingContent.getText().toString();
		}
		hangUpSms.setContent(content);
		hangUpSms.setBegin(txtHangUpStartTime.getText().toString().trim());
		hangUpSms.setEnd(txtHangUpEndTime.getText().toString().trim());
		hangUpSms.setSmsPolicy(hangUpSmsPolicy.getSmsPolicy());
		hangUpSms.setSmsType(hangUpSmsPolicy.getSmsType());
		if (!isADD) {
			// 编辑
			hangUpSms.setId(hangUpSmsPolicy.getId());
			hangUpSms.setEntId(hangUpSmsPolicy.getEntId());
			hangUpSms.setAgentTel(hangUpSmsPolicy.getAgentTel());
		} else {
			hangUpSms.setEntId(hangUpSmsPolicy.getEntId());
			hangUpSms.setAgentTel(hangUpSmsPolicy.getAgentTel());
		}
		// Every checkInput result maps to one toast except CHECKOK, which submits; a toast
		// duration of 1 equals Toast.LENGTH_LONG.
		int check = checkInput(hangUpSms.getBegin(), hangUpSms.getEnd(),
				hangUpSms.getSmsType(), hangUpSms.getSmsPolicy(),
				hangUpSms.getContent());
		switch (check) {
			case BEGINLAGER:
				Toast.makeText(
						this,
						getResources().getString(
								R.string.sms_policy_sms_begin_larger_than_end), 1)
						.show();
				break;
			case CONTENTLAGER:
				Toast.makeText(
						this,
						getResources().getString(
								R.string.sms_policy_sms_content_too_large), 1)
						.show();
				break;
			case CONTENTEMPTY:
				if ("1".equals(AppPreferencesUtil.getStringByKey(
						"key_has_netfax_func", this))) {
					Toast.makeText(
							this,
							getResources()
									.getString(
											R.string.sms_policy_sms_content_empty)
									.replace(
											"{0}",
											getResources().getString(
													R.string.yixin_tile)), 1).show();
				} else {
					Toast.makeText(
							this,
							getResources()
									.getString(
											R.string.sms_policy_sms_content_empty)
									.replace(
											"{0}",
											CommonConfig.getInstance(this).hangUpSMSconfig),
							1).show();
				}
				break;
			case RANGEINCLUDE:
				Toast.makeText(
						this,
						getResources().getString(
								R.string.sms_policy_sms_type_timerange_repeat),
						1).show();
				break;
			// Starts the background submit and then shows the progress dialog; this order is fine
			// because onPostExecute runs later on the UI thread, after the field has been set.
			case CHECKOK:
				BroadcastRequest request = new BroadcastRequest(
						"com.valmezo.rhtx.wpzs.permission.ZCBService",
						ZCBService.ZCBSERVICE_SMSPOLICY_EDIT_BY_HANG_UP_EDIT);
				request.setAttribute("hangUpSmsPolicy", hangUpSms);
				new HungupSmsEditSaveAsynTask().execute(request);
				dialog = ProgressDialog
						.show(this,
								"",
								getResources().getString(R.string.waiting),
								true);
				break;
			case TIMESLOT:
				// 禁用
				String[] timeSlot = CommonUtil.getHangUpSettingStopTimeSlot(this);
				String timeSolt;
				if ("1".equals(AppPreferencesUtil.getStringByKey(
						"key_has_netfax_func", this))) {
					// 一信通
					timeSolt = getResources().getString(
							R.string.sms_policy_stop_time_slot).replace(
							"{1}", getResources().getString(R.string.yixin_tile));
				} else {
					timeSolt = getResources().getString(
							R.string.sms_policy_stop_time_slot).replace(
							"{1}", CommonConfig.getInstance(this).hangUpSMSconfig);
				}
				Toast.makeText(
						this,
						timeSolt.replace("{0}",
								new StringBuilder(String.valueOf(timeSlot[0])).append("-")
										.append(timeSlot[1]).toString()), 1)
						.show();
				break;
			case CHECKFILED:
				Toast.makeText(this, "系统繁忙，请稍后再试", 1).show();
				break;
			default:
				break;
		}
	}

	/**
	 * Validates a rule and returns one of the status constants. Times are compared as HH:mm
	 * strings, which sort correctly because both fields are two digits. If begin is not before
	 * end, the default BEGINLAGER is returned, so equal times such as 09:00 to 09:00 fail.
	 * Otherwise blank content gives CONTENTEMPTY, more than 500 characters gives CONTENTLAGER, and
	 * only then are the overlap and blocked-slot checks run.
	 */
	private int checkInput(String begin, String end, String smsType,
	                       String smsPolicy, String content) {
		// 添加判断输入
		int flag = BEGINLAGER;
		int rangeFlag = CHECKOK;

		if (begin.compareTo(end) < 0) {
			if (null == content || "".equals(content.trim())) {
				flag = CONTENTEMPTY;
			} else if (content.length() > 500) {
				flag = CONTENTLAGER;
			} else {
				// 校验时间范围
				if (hangUpSmsList != null && hangUpSmsList.size() > 0) {
					for (HangUpSmsPolicy huspl : hangUpSmsList) {// huspl列表中的某一条对象
						// 编辑时跳过自身
						if (!isADD
								&& huspl.getId().equals(hangUpSmsPolicy.getId())) {
							continue;
						}
						// 来电类型互不包含
						if (!"0".equals(huspl.getSmsType())
								&& !smsType.equals(huspl.getSmsType())
								&& !"0".equals(smsType)) {
							continue;
						}
						// 时间段不重叠
						if ((begin.compareTo(huspl.getBegin()) < 0 && end
								.compareTo(huspl.getBegin()) <= 0)
								|| (begin.compareTo(huspl.getEnd()) >= 0 && end
								.compareTo(huspl.getEnd()) > 0)) {
							continue;
						}
						rangeFlag = RANGEINCLUDE;
						break;
				    }

				} else if (isgethangupList) {
					return CHECKFILED;
				}
				// 判断是否是休息时间
				String[] timeSlot = CommonUtil
						.getHangUpSettingStopTimeSlot(this);
				if (timeSlot != null
						&& (begin.compareTo(timeSlot[1]) < 0
						|| begin.compareTo(timeSlot[0]) >= 0
						|| end.compareTo(timeSlot[1]) <= 0
						|| end.compareTo(timeSlot[0]) > 0)) {
					flag = TIMESLOT;
				} else {
					flag = rangeFlag;
				}
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 401 matches the content editor started from onClick, and result code 402 carries
		// the edited body. An empty returned body leaves the views unchanged but still overwrites
		// content, so saveEdit then reads the text view.
		if (requestCode == 401
				&& resultCode == 402) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				content = bundle.getString(HANG_UP_SMS_CONTENT);
				if (!TextUtils.isEmpty(content)) {
					if (hangUpSmsPolicy != null) {
						// The policy object also receives the new body, although saveEdit takes
						// the body from content or the text view.
						hangUpSmsPolicy.setContent(content);
					}
					wordCounter.setText("已输入" + content.length() + "字");
					edtHangUpSettingContent.setText(content);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The back key is not passed to the default handler; it opens CommonUtil's simple dialog
	 * instead. Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.showSimpleDialog(this, null);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_btn_left:
				CommonUtil.hideSoftInputFromWindow(this);
				this.finish();
				overridePendingTransition(R.anim.move_in_back,
						R.anim.move_out_back);
				break;
			case R.id.top_btn_right:
				CommonUtil.hideSoftInputFromWindow(this);
				saveEdit();
				break;
			case R.id.layout_hang_up_start_time:
				showDialog(START_TIME_DIALOG_ID);
				break;
			case R.id.layout_hang_up_end_time:
				showDialog(END_TIME_DIALOG_ID);
				break;
			case R.id.layout_setting_cell_type:
				showDialog(CALL_TYPE_ITEM_DIALOG_ID);
				break;
			case R.id.layout_setting_retry_astrict:
				showDialog(RETRY_ASTRICT_ITEM_DIALOG_ID);
				break;
			// Sends the current body to the content editor, filling content from the text view
			// when it is empty; the result returns through onActivityResult under request 401.
			case R.id.layout_edit_content:
				Intent intent = new Intent(HangUpSMSSettingActivity.this,
						HangUpSMSContentActivity.class);
				Bundle bundle = new Bundle();
				if (StringUtils.isEmpty(content)) {
					content = edtHangUpSettingContent.getText().toString();
				}
				bundle.putString(HANG_UP_SMS_CONTENT, content);
				intent.putExtras(bundle);
				startActivityForResult(intent, 401);
				break;
			case R.id.btn_delete_hang_up_sms:
				showDialog(DELETE_HANG_UP_SMS_ID);
				break;
			default:
				break;
		}

	}

	/**
	 * Submits the built policy off the UI thread and turns the outcome into a response: return
	 * code 0 on success and -1 otherwise, with the message "NO_RETURN" only when the call threw.
	 */
	class HungupSmsEditSaveAsynTask extends
			AsyncTask<BroadcastRequest, Void, BroadcastResponse> {

		@Override
		protected BroadcastResponse doInBackground(BroadcastRequest... params) {
			BroadcastRequest req = params[0];
			HangUpSmsPolicy husp = (HangUpSmsPolicy) req.getAttribute("hangUpSmsPolicy");
			BroadcastResponse response = new BroadcastResponse(req, -1, null);
			try {
				HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
				Log.d("WPZS_UI",
						"START CALL HangUpSmsAction.editHangUpSmsPolicy ...");
				HangUpSmsPolicyResult result = hangUpSmsAction
						.editHangUpSmsPolicy(husp,HangUpSMSSettingActivity.this);
				Log.d("WPZS_UI",
						"FINISH CALL HangUpSmsAction.editHangUpSmsPolicy ...");
				Log.d("WPZS_UI",
						"RETURN CODE IS : 0");
				// A non-zero server code keeps the default response of -1 with no message.
				// The server's message is shown on the UI thread; onPostExecute then shows the
				// generic "添加{0}失败" text.
				if (!"0".equals(result.getReturnCode())) {
					CommonUtil.showToastOnUiThread(HangUpSMSSettingActivity.this, result.getReturnMsg());
				} else {
					// 挂机短信策略提交成功
					response = new BroadcastResponse(req, 0, null);
					Log.d("WPZS_UI", "提交挂机短信策略成功。");
				}
			} catch (Exception e) {
				Log.e("WPZS_UI", "提交挂机短信策略失败。");
				response = new BroadcastResponse(req, -1, "NO_RETURN");
				Log.d("WPZS_UI", "RETURN Exception ...");
			}
			return response;
		}

		/**
		 * Dismisses the progress dialog, then branches on the response: NO_RETURN shows a
		 * submit-failure toast, code 0 shows the success toast and closes the screen, and anything
		 * else shows an add-failure toast.
		 */
		protected void onPostExecute(BroadcastResponse result) {
			super.onPostExecute(result);
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
			if ("NO_RETURN".equals(result.getReturnMessage())) {
				if ("1".equals(AppPreferencesUtil.getStringByKey(
						"key_has_netfax_func",
						HangUpSMSSettingActivity.this))) {
					Toast.makeText(
							HangUpSMSSettingActivity.this,
							"提交{0}策略失败".replace(
									"{0}",
									HangUpSMSSettingActivity.this.getResources()
											.getString(R.string.yixin_tile)),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							HangUpSMSSettingActivity.this,
							"提交{0}策略失败".replace(
									"{0}",
									CommonConfig
											.getInstance(
													HangUpSMSSettingActivity.this).hangUpSMSconfig),
							Toast.LENGTH_LONG).show();
				}
			} else if (result.getReturnCode() == 0) {
				CommonUtil.showToast(HangUpSMSSettingActivity.this);
				// After an edit, the detail screen is reopened with the new policy and
				// FLAG_ACTIVITY_CLEAR_TOP unless the caller set KEY_IS_FROM_HANG_UP_ACTIVITY;
				// after an add the screen only finishes.
				if (!isADD) {
					Boolean isfromHangUpList = HangUpSMSSettingActivity.this
							.getIntent().getExtras()
							.getBoolean(KEY_IS_FROM_HANG_UP_ACTIVITY, false);
					if (isfromHangUpList == false) {
						Intent i = new Intent(HangUpSMSSettingActivity.this,
								HangUpSMSDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("hangUpSms", hangUpSms);
						i.putExtras(bundle);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				}
				finish();
				overridePendingTransition(R.anim.move_in_back,
						R.anim.move_out_back);
			} else {
				if ("1".equals(AppPreferencesUtil.getStringByKey(
						"key_has_netfax_func",
						HangUpSMSSettingActivity.this))) {
					CommonUtil.showToast(HangUpSMSSettingActivity.this,
							"添加{0}失败"
									.replace(
											"{0}",
											getResources().getString(
													R.string.yixin_tile)));
				} else {
					CommonUtil
							.showToast(
									HangUpSMSSettingActivity.this,
									"添加{0}失败"
											.replace(
													"{0}",
													CommonConfig.getInstance(
															HangUpSMSSettingActivity.this).hangUpSMSconfig));
				}
			}
		}
	}
}
