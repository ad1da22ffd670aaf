/*
 * Android fragment that shows and edits the hang-up SMS settings of the logged-in enterprise
 * number. onCreateView inflates the layout, loads the enterprise id, number and login number from
 * preferences, labels the title and switch, and wires the listeners. Each onResume either shows a
 * blocking dialog that closes the screen or starts HangUpSmsQueryAsynTask. That task's
 * onPostExecute fills configInfo and the text views, and on the first load only it sets the switch
 * through initData. A tap toggles hangUpSmsStat locally; on back a changed value is confirmed and
 * then sent by HangUpSmsCommitAsynTask.
 */
package com.valmezo.rhtx.wpzs.biz.hangupsms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.EntNumberInfo;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfig;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfigResult;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicyResult;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.sync.HangUpSmsAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;

import java.io.Serializable;

/**
 * Serves as both click and touch listener for its own views; the touch side only logs and never
 * consumes the event.
 */
public class HangUpSMSFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Dialog id for the save confirmation; remindOperate switches on it together with the two
	 * private ids below, so the three values must stay distinct.
	 */
	public final static int SETTING_HANG_UP_SMS_STATUS_COMFIG = 0;
	private SharedPreferences appPreferences;

	/*
	 * 有效日期开始，有效日期结束，最大发送数量，黑名单数量，有效时间为空提示；
	 * 有效时间，最大发送数量，重复受限，开关状态，有效时间为空bar，有效时间不为空bar；开关图片
	 */
	private TextView txtStartDate, txtEndDate, txtMaxCount, txtBlackCount,
			txtValidIsNull;
	private LinearLayout ltValidTime, ltManCount, ltRetryAstrict, ltSettingStatus,
			ltValidTimeIsNull, ltValidTimeNotNull;
	private ImageView hangUpSmsSwitchImg;

	/**
	 * Progress dialog shared by both tasks: each creates it only when null, and the first
	 * onPostExecute to run dismisses it and nulls it, so a task started while another's dialog is
	 * up shows none of its own.
	 */
	private ProgressDialog dialog;
	private View convertView;
	
	/**
	 * Shown when CommonUtil.isEntLevelProcessing reports true on resume; its only button closes
	 * the screen.
	 */
	private static final int NO_PERMISSION_DIALOG_ID = 1;
	/**
	 * Shown when CommonConfig.useHangupSms is the string "false"; it is checked before the
	 * permission case.
	 */
	private static final int CARRIER_UNICOM_DIALOG_ID = 2;
	
	/**
	 * Status strings as exchanged with the server and stored in preferences; hangUpSmsStat only
	 * ever holds one of these two or the initial "".
	 */
	public static final String SETTING_HANG_UP_SMS_OFF = "disabled";
	public static final String SETTING_HANG_UP_SMS_ON = "enabled";
	/**
	 * Key prefix; the enterprise number is appended, giving one stored switch value per enterprise
	 * number.
	 */
	public static final String KEY_HANG_UP_SMS_SWITCH = "key_hang_up_sms_switch";
	public static final String KEY_HANG_UP_SMS_POLICY_COUNT="key_hang_up_sms_policy_count";
	/**
	 * Current, possibly unsaved switch value; it stays "" until the first successful query reaches
	 * initData.
	 */
	private String hangUpSmsStat = "";
	/**
	 * Filled once in onCreateView and read by both tasks as the request parameters.
	 */
	private EntNumberInfo entnumber = new EntNumberInfo();
	/**
	 * Receives the server values field by field in the query task and is handed to the settings
	 * activities as an intent extra.
	 */
	private HangUpSmsConfig configInfo = new HangUpSmsConfig();
	
	/**
	 * 开始进入这个页面时的挂机短信状态，用于判断退出时是否需要弹框提示
	 * */
	private String oriHangupStats = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("WPZS_UI", "HangUpSMSFragment onCreateView start");
		// convertView must exist before the init methods below, since they all look up views in
		// it.
		convertView = inflater.inflate(R.layout.hang_up_sms_list, container,
				false);
		// Has to be assigned before initControl and initTopTitle, which read key_has_netfax_func
		// from these preferences.
		appPreferences = getActivity().getApplication().getSharedPreferences(
				getString(R.string.appPreferences), Context.MODE_PRIVATE);
		initEntNumberInfo();
		initTopTitle();
		initControl();
		registerControlEvent();
		return convertView;
	}

	/**
	 * Copies the stored entId, entNumber and loginNumber strings into entnumber; the query sends
	 * all three and the commit sends the id and the login number.
	 */
	private void initEntNumberInfo() {
		String entId = AppPreferencesUtil.getStringByKey("entId",
				this.getActivity());
		String entNum = AppPreferencesUtil.getStringByKey("entNumber",
				this.getActivity());
		String entTelString = AppPreferencesUtil.getStringByKey(
				"loginNumber", this.getActivity());
		entnumber.setEntId(entId);
		entnumber.setEntNumber(entNum);
		entnumber.setEntTel(entTelString);
	}

	/**
	 * Binds the view fields used later by the query task and the listeners, and fills the {0} in
	 * the switch label with either the yixin_tile string (flag "1") or
	 * CommonConfig.hangUpSMSconfig.
	 */
	private void initControl() {
		txtStartDate = (TextView) convertView
				.findViewById(R.id.txt_setting_hang_up_sms_validity_start);
		txtEndDate = (TextView) convertView
				.findViewById(R.id.txt_setting_hang_up_sms_validity_end);
		txtMaxCount = (TextView) convertView
				.findViewById(R.id.txt_setting_hang_up_sms_send_cout_max);
		ltValidTime = (LinearLayout) convertView
				.findViewById(R.id.layout_setting_hang_up_sms_valid_time);
		ltManCount = (LinearLayout) convertView
				.findViewById(R.id.layout_setting_hang_up_sms_max_count);
		ltValidTimeIsNull = (LinearLayout) convertView
				.findViewById(R.id.layout_hang_up_sms_valid_time_is_null);
		ltValidTimeNotNull = (LinearLayout) convertView
				.findViewById(R.id.layout_hang_up_sms_valid_time_not_null);
		ltRetryAstrict = (LinearLayout) convertView
				.findViewById(R.id.layout_setting_retry_astrict);
		ltSettingStatus = (LinearLayout) convertView
				.findViewById(R.id.layout_setting_hang_up_sms_status);
		txtBlackCount = (TextView) convertView
				.findViewById(R.id.txt_setting_hang_up_sms_black_count);
		txtValidIsNull = (TextView) convertView
				.findViewById(R.id.txt_hang_up_sms_validity_is_null);
		// 判断是否使用毅信的配置文件
		if ("1".equals(AppPreferencesUtil
				.getStringByKey("key_has_netfax_func",
						appPreferences))) {
			((TextView) convertView.findViewById(R.id.txt_sms_switch))
					.setText(getString(R.string.setting_hang_up_sms_switch)
							.replace("{0}",
									getResources().getString(
											R.string.yixin_tile)));
		} else {
			((TextView) convertView.findViewById(R.id.txt_sms_switch))
					.setText(getString(R.string.setting_hang_up_sms_switch)
							.replace(
									"{0}",
									CommonConfig.getInstance(getActivity()).hangUpSMSconfig));
		}
		hangUpSmsSwitchImg = (ImageView) convertView
				.findViewById(R.id.hang_up_setting_on_off_img);

	}

	/**
	 * The status row gets both listeners; because onTouch returns false, the tap still reaches
	 * onClick and toggles the switch.
	 */
	private void registerControlEvent() {
		ltValidTime.setOnClickListener(this);
		ltManCount.setOnClickListener(this);
		ltRetryAstrict.setOnClickListener(this);
		ltSettingStatus.setOnClickListener(this);
		ltSettingStatus.setOnTouchListener(this);
	}

	@Override
	public void onResume() {
		// Runs on every resume, including the return from the tactics and blacklist activities, so
		// the settings are fetched again each time.
		super.onResume();
		Log.d("WPZS_UI", "HangUpSMSFragment onResume start");
		if("false".equals(CommonConfig.getInstance(getActivity()).useHangupSms)){
			// 该功能禁用，弹框提示
			remindOperate(CARRIER_UNICOM_DIALOG_ID);
		}else if (CommonUtil.isEntLevelProcessing(getActivity())) {
			// 如果未受理
			remindOperate(NO_PERMISSION_DIALOG_ID);
		} else {
			// The query is started only when neither blocking dialog applies.
			initSmsPolicy();
		}
	}
	/**
	 * 从服务器获取的初始数据
	 * @param status
	 */
	private void initData(String status) {
		// hangUpSmsStat falls back to disabled for anything other than enabled or disabled, and
		// oriHangupStats keeps that resolved value. The back button compares these two fields.
		this.hangUpSmsStat = status;
		Log.d("WPZS_UI", "开始获得挂机短信状态为：" + hangUpSmsStat);
		// Static drawables rather than animations, because this sets the initial state without any
		// transition.
		if (SETTING_HANG_UP_SMS_OFF.equals(this.hangUpSmsStat)) {
			hangUpSmsSwitchImg
					.setBackgroundResource(R.drawable.setting_play_screen_off);
		} else if (SETTING_HANG_UP_SMS_ON.equals(this.hangUpSmsStat)) {
			hangUpSmsSwitchImg
					.setBackgroundResource(R.drawable.setting_play_screen_on);
		} else {
			hangUpSmsSwitchImg
					.setBackgroundResource(R.drawable.setting_play_screen_off);
			this.hangUpSmsStat = SETTING_HANG_UP_SMS_OFF;
		}
		// Once oriHangupStats is non-empty, later queries skip initData, so a toggle the user has
		// not saved survives a refresh.
		this.oriHangupStats = this.hangUpSmsStat;
		// Stores the resolved value under the per-enterprise key, e.g. key_hang_up_sms_switch plus
		// the enterprise number.
		AppPreferencesUtil.setStringByKey((KEY_HANG_UP_SMS_SWITCH + entnumber
				.getEntNumber()), hangUpSmsStat, appPreferences);
	}

	/**
	 * Swaps in a frame-animation background and starts it; the cast relies on the R.anim resource
	 * inflating to an AnimationDrawable, and any value other than the two known ones leaves the
	 * image unchanged.
	 */
	private void setHangUpSmsSwitchImg(String switchValue) {
		if (SETTING_HANG_UP_SMS_OFF.equals(switchValue)) {
			hangUpSmsSwitchImg
					.setBackgroundResource(R.anim.play_screen_off_animation);
			AnimationDrawable frameAnim = (AnimationDrawable) hangUpSmsSwitchImg
					.getBackground();
			frameAnim.start();
		} else if (SETTING_HANG_UP_SMS_ON.equals(switchValue)) {
			hangUpSmsSwitchImg
					.setBackgroundResource(R.anim.play_screen_on_animation);
			AnimationDrawable frameAnimOn = (AnimationDrawable) hangUpSmsSwitchImg
					.getBackground();
			frameAnimOn.start();
		}
	}
	/**
	 * 点击图标后切换状态
	 */
	private void changeHangUpSmsStat() {
		Log.d("WPZS_UI", "切换前挂机短信状态为：" + hangUpSmsStat);
		// Only the two known values toggle. Before the first query completes, hangUpSmsStat is ""
		// and a tap changes nothing.
		if (SETTING_HANG_UP_SMS_OFF.equals(hangUpSmsStat)) {
			hangUpSmsStat = SETTING_HANG_UP_SMS_ON;
		} else if (SETTING_HANG_UP_SMS_ON.equals(hangUpSmsStat)) {
			hangUpSmsStat = SETTING_HANG_UP_SMS_OFF;
		}
		setHangUpSmsSwitchImg(hangUpSmsStat);
		Log.d("WPZS_UI", "切换后挂机短信状态为：" + hangUpSmsStat);
	}

	/**
	 * Runs asynchronously; the view fields keep their layout defaults until onPostExecute fills
	 * them.
	 */
	private void initSmsPolicy() {
		// 访问网络，获取挂机短信相关数据
		new HangUpSmsQueryAsynTask().execute();
	}

	private void initTopTitle() {
		Button btnCenter = (Button) convertView.findViewById(R.id.top_btn_center);
		// With the netfax flag "1" the title is yixin_tile followed by "设置"; otherwise the {0} in
		// the tactics title template takes the configured name.
		if("1".equals(AppPreferencesUtil
				.getStringByKey("key_has_netfax_func",
						appPreferences))){
			btnCenter.setText(new StringBuilder().append(getResources().getString(R.string.yixin_tile)).append("设置").toString());
		}else{
			btnCenter.setText(getString(R.string.setting_hang_up_sms_tactics_tile).replace("{0}", CommonConfig.getInstance(getActivity()).hangUpSMSconfig));
		}
		Button btnLeft = (Button) convertView.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		// The back button is routed to this fragment's onClick, where unsaved switch changes are
		// checked.
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
	}
	/**
	 * 各个弹框界面的统一提示入口
	 * 
	 * @param id
	 *            : 不同的弹框界面编码 ;
	 */
	private void remindOperate(int id) {
		// Central entry for all three dialogs; an unknown id shows nothing.
		switch (id) {
		case SETTING_HANG_UP_SMS_STATUS_COMFIG:
			AlertDialog.Builder saveConfirmBuilder = new AlertDialog.Builder(
					getActivity());
			saveConfirmBuilder.setTitle(R.string.alert_title);
			// The message template is chosen by the pending state (off, on, or the generic one),
			// and its {0} gets the same yixin_tile-or-config name that the title uses.
			if (SETTING_HANG_UP_SMS_OFF.equals(hangUpSmsStat)) {
			if ("1".equals(AppPreferencesUtil
					.getStringByKey("key_has_netfax_func",
							appPreferences))) {
				saveConfirmBuilder.setMessage(getString(R.string.sms_save_hang_up_sms_status_off).replace("{0}", getResources().getString(R.string.yixin_tile)));
			}else{
				saveConfirmBuilder.setMessage(getString(R.string.sms_save_hang_up_sms_status_off).replace("{0}", CommonConfig.getInstance(getActivity()).hangUpSMSconfig));
			}
			} else if (SETTING_HANG_UP_SMS_ON.equals(hangUpSmsStat)) {
				if ("1".equals(AppPreferencesUtil
						.getStringByKey("key_has_netfax_func",
								appPreferences))) {
					saveConfirmBuilder.setMessage(getString(R.string.sms_save_hang_up_sms_status_on).replace("{0}", getResources().getString(R.string.yixin_tile)));
				}else{
					saveConfirmBuilder.setMessage(getString(R.string.sms_save_hang_up_sms_status_on).replace("{0}", CommonConfig.getInstance(getActivity()).hangUpSMSconfig));
				}
			} else {
			if ("1".equals(AppPreferencesUtil
					.getStringByKey("key_has_netfax_func",
							appPreferences))) {
				saveConfirmBuilder.setMessage(getString(R.string.sms_save_hang_up_sms_status).replace("{0}", getResources().getString(R.string.yixin_tile)));
			}else{
				saveConfirmBuilder.setMessage(getString(R.string.sms_save_hang_up_sms_status).replace("{0}", CommonConfig.getInstance(getActivity()).hangUpSMSconfig));
			}
			}
			saveConfirmBuilder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK sends the current hangUpSmsStat to the server. Cancel closes the
							// screen and discards the toggle.
							new HangUpSmsCommitAsynTask().execute();
						}
					});
			saveConfirmBuilder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							((MainActivity)getActivity()).closeSecondaryFrag(HangUpSMSFragment.class.getName(), MyWPFragment.class.getName());
						}
					});
			// The confirmation stays cancellable, unlike the two blocking dialogs below.
			saveConfirmBuilder.show();
			break;
		// Not cancellable and given EscapeSearchKeyListener, so the only exit is the button that
		// returns to MyWPFragment.
		case NO_PERMISSION_DIALOG_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(R.drawable.ban_send_mywp);
			builder.setTitle(R.string.inform_title);
			builder.setMessage(getString(R.string.service_acceptance_ing_dialog_message).replace("{0}", CommonConfig.getInstance(getActivity()).aboutSitetel));
			builder.setCancelable(false);
			builder.setOnKeyListener(new EscapeSearchKeyListener());
			builder.setPositiveButton(R.string.btn_know,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((MainActivity) getActivity()).closeSecondaryFrag(
									HangUpSMSFragment.class.getName(),
									MyWPFragment.class.getName());
						}
					});
			builder.show();
			break;
		// Same shape as the previous dialog, but with a fixed message and no {0} substitution.
		case CARRIER_UNICOM_DIALOG_ID:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
			builder2.setIcon(R.drawable.ban_send_mywp);
			builder2.setTitle(R.string.inform_title);
			builder2.setMessage(R.string.carrier_unicom_permission_dialog_message);
			builder2.setCancelable(false);
			builder2.setOnKeyListener(new EscapeSearchKeyListener());
			builder2.setPositiveButton(R.string.btn_know,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((MainActivity) getActivity()).closeSecondaryFrag(
									HangUpSMSFragment.class.getName(),
									MyWPFragment.class.getName());
						}
					});
			builder2.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			// 如果挂机短信开关与进入页面时不同，弹框提示
			if(!oriHangupStats.equals(hangUpSmsStat)){
				if(SETTING_HANG_UP_SMS_ON.equals(hangUpSmsStat)){
					remindOperate(SETTING_HANG_UP_SMS_STATUS_COMFIG);
				}else if(SETTING_HANG_UP_SMS_OFF.equals(hangUpSmsStat)){
					remindOperate(SETTING_HANG_UP_SMS_STATUS_COMFIG);
				}else{
					((MainActivity)getActivity()).closeSecondaryFrag(HangUpSMSFragment.class.getName(), MyWPFragment.class.getName());
				}
			}else{
				((MainActivity)getActivity()).closeSecondaryFrag(HangUpSMSFragment.class.getName(), MyWPFragment.class.getName());
			}
			break;
		// The row itself is the click target; the switch image inside it has no listener.
		case R.id.layout_setting_hang_up_sms_status:
			Log.d("WPZS_UI", "img Onclick");
			changeHangUpSmsStat();
			break;
		// Both the validity and the max-count rows open the same tactics activity with configInfo
		// under the key "configInfo".
		case R.id.layout_setting_hang_up_sms_valid_time:
			Intent intent = new Intent(getActivity(),HangUpSMSTacticsSettingActivity.class);
			Bundle bundle= new Bundle();
			bundle.putSerializable("configInfo", configInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.move_in,
					R.anim.move_out);
			break;
		case R.id.layout_setting_hang_up_sms_max_count:
			Intent intent1 = new Intent(getActivity(),HangUpSMSTacticsSettingActivity.class);
			Bundle bundle1= new Bundle();
			bundle1.putSerializable("configInfo", configInfo);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.move_in,
					R.anim.move_out);
			break;
		// Only the blacklist is passed; the cast requires the list object held by configInfo to
		// implement Serializable.
		case R.id.layout_setting_retry_astrict:
			Intent intent2 = new Intent(getActivity(),HangUpSMSBlackListActivity.class);
			Bundle bundle2= new Bundle();
			bundle2.putSerializable("blackList", (Serializable)configInfo.getBacklist());
			intent2.putExtras(bundle2);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.move_in,
					R.anim.move_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_MOVE is logged; every other action falls through untouched.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int rawx = (int) event.getRawX();
			int rawy = (int) event.getRawY();
			Log.d("WPZS_UI", "getX=" + x + "getY=" + y + "\ngetRawX=" + rawx
					+ "getRawY=" + rawy + "\n");
			break;
		default:
			break;
		}
		// Returning false leaves the event to normal handling, so clicks on the status row still
		// fire.
		return false;
	}
	/**
	 * Sends the confirmed switch value; it is started only from the positive button of the save
	 * dialog.
	 */
	private class HangUpSmsCommitAsynTask extends AsyncTask<String, String, HangUpSmsPolicyResult>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null == dialog) {
				dialog = ProgressDialog.show(getActivity(), "",
						getString(R.string.waiting), true);
			}
		}
		@Override
		protected HangUpSmsPolicyResult doInBackground(String... params) {
			HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
			HangUpSmsPolicyResult result = null;
			try {
				// hangUpSmsStat is read on the background thread when the task runs, after the user
				// confirmed.
				result = hangUpSmsAction.settingHangUpSmsStatus(entnumber.getEntId(), 
						entnumber.getEntTel(), hangUpSmsStat, getActivity());
			} catch (Exception e) {
				// Any exception leaves result null, which onPostExecute treats as a failure.
				Log.e("WPZS_UI", "HangUpSmsCommitAsynTask doInBackground has exception : " +e.getMessage());
			}
			return result;
		}
		@Override
		protected void onPostExecute(HangUpSmsPolicyResult result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A return code of "0" counts as success: the new value is stored under the
			// per-enterprise key and the screen closes. On failure the screen stays open and
			// oriHangupStats is unchanged, so pressing back asks again.
			if(result!=null && "0".equals(result.getReturnCode())){
				AppPreferencesUtil.setStringByKey(KEY_HANG_UP_SMS_SWITCH+entnumber.getEntNumber(), hangUpSmsStat, appPreferences);
				CommonUtil.showToast(getActivity());
				((MainActivity)getActivity()).closeSecondaryFrag(HangUpSMSFragment.class.getName(), MyWPFragment.class.getName());
			}else{
				CommonUtil.showToast(getActivity(),"保存挂机短信设置失败",Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * Fetches the policy and the settings data for the enterprise and fills the screen from them.
	 */
	private class HangUpSmsQueryAsynTask extends AsyncTask<String, String, HangUpSmsConfigResult>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null == dialog) {
				dialog = ProgressDialog.show(getActivity(), "",
						getString(R.string.waiting), true);
			}
		}
		@Override
		protected HangUpSmsConfigResult doInBackground(String... params) {
			HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
			HangUpSmsConfigResult result = null;
			try {
				result = hangUpSmsAction.getHangUpSmsAndSettingData(entnumber.getEntId(), entnumber.getEntTel(), 
						entnumber.getEntNumber(), getActivity());
			} catch (Exception e) {
				Log.e("WPZS_UI", "HangUpSmsQueryAsynTask doInBackground has exception: " +e.getMessage());
			}
			return result;
		}
		@Override
		protected void onPostExecute(HangUpSmsConfigResult result) {
			super.onPostExecute(result);
			// All three failure paths (bad or missing result, no info, null info) dismiss the
			// dialog and show the same failure toast.
			if(result != null && "0".equals(result.getReturnCode())){
				if(result.getHangUpSmsInfo()!=null){
					HangUpSmsConfig hangUpSms = result.getHangUpSmsInfo();
					if(hangUpSms != null){
						configInfo.setAgentTel(hangUpSms.getAgentTel());
						configInfo.setEntId(hangUpSms.getEntId());
						configInfo.setBeginDate(hangUpSms.getBeginDate());
						configInfo.setEndDate(hangUpSms.getEndDate());
						configInfo.setMonthlyLimit(hangUpSms.getMonthlyLimit());
						configInfo.setStatus(hangUpSms.getStatus());
						// Only the first successful load sets the switch; later loads still
						// refresh configInfo.status but leave the on-screen state alone.
						if("".equals(oriHangupStats)){
							initData(hangUpSms.getStatus());
						}
						// The blacklist count is the list size, or "0" when the list is null or
						// empty.
						if(hangUpSms.getBacklist()!=null && hangUpSms.getBacklist().size()>0){
							txtBlackCount.setText(String.valueOf(hangUpSms.getBacklist().size()));
						}else{
							txtBlackCount.setText("0");
						}
						configInfo.setBacklist(hangUpSms.getBacklist());
						// Both dates empty gives a single "无限制" bar; otherwise each empty end
						// shows "无限制" on its own, e.g. an empty begin with an end date shows "无限制"
						// and that end date.
						if("".equals(hangUpSms.getBeginDate()) && "".equals(hangUpSms.getEndDate())){
							ltValidTimeIsNull.setVisibility(View.VISIBLE);
							ltValidTimeNotNull.setVisibility(View.GONE);
							txtValidIsNull.setText("无限制");
						}else{
							ltValidTimeIsNull.setVisibility(View.GONE);
							ltValidTimeNotNull.setVisibility(View.VISIBLE);
							if("".equals(hangUpSms.getBeginDate())){
								txtStartDate.setText("无限制");
							}else{
								txtStartDate.setText(hangUpSms.getBeginDate());
							}
							if("".equals(hangUpSms.getEndDate())){
								txtEndDate.setText("无限制");
							}else{
								txtEndDate.setText(hangUpSms.getEndDate());
							}
						}
						// "-1" is shown as unlimited, and any other monthly limit is shown as its
						// raw string.
						if("-1".equals(hangUpSms.getMonthlyLimit())){
							txtMaxCount.setText("无限制");
						}else{
							txtMaxCount.setText(hangUpSms.getMonthlyLimit());
						}
						// On success the dialog is dismissed only after every field has been
						// filled.
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					}else{
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						Toast.makeText(getActivity(),  
								"获取挂机短信设置失败", 
								Toast.LENGTH_SHORT).show();
					}
				}else{
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
					Toast.makeText(getActivity(),  
							"获取挂机短信设置失败", 
							Toast.LENGTH_SHORT).show();
				}
			}else{
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getActivity(),  
						"获取挂机短信设置失败", 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
