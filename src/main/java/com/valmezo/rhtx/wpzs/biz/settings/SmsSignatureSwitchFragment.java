/*
 * Lets the user turn the SMS signature on or off and shows the current signature name. The on/off
 * choice is held in signatureSwitchStat until it is saved. onCreateView binds the views, and
 * onResume fills them from AppPreferencesUtil, so the views exist before any data is shown. Taps
 * on the switch only flip the local value and animate the icon; the back button compares it with
 * the stored value and asks whether to save if they differ. Saving calls SMSManagerAction on a
 * worker thread, and mHandler brings the result back, storing the server's value and closing the
 * screen on return code "00".
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SmsSignatureResult;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;

public class SmsSignatureSwitchFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 短信签名开关设置
	 */
	private static final int SETTING_SMS_SIGNATURE_SWITCH_COMFIG = 1;

	private View convertView;
	/** 短信签名开关布局 */
	private RelativeLayout relativeLayoutImg;
	/** 短信签名开关图片 */
	private ImageView playScreenImg;

	private LinearLayout smsSignatureLt;

	private TextView smsSignatureValueTxt;

	/** 短信签名开关状态：true 开启、false 关闭 */
	private String signatureSwitchStat ="false";

	/**
	 * Enterprise id, read once in onCreateView and appended to the short-name preference key, so
	 * each enterprise keeps its own short name.
	 */
	private String entId = "";

	/** 是否已加载过开关状态 */
	private boolean switchLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.setting_sms_signature_switch,
				container, false);
		entId = AppPreferencesUtil.getStringByKey("entId", getActivity());
		initTopTitle();
		getActivityControl();
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so the name picked in SmsSignatureSettingActivity shows on
		// return, since that activity is started without expecting a result. An unsaved local
		// switch state is kept.
		String localSwitch = signatureSwitchStat;
		initData();
		// Example: the stored value is "true" and the user toggles to "false", opens the name
		// screen and returns. initData sets "true" while localSwitch is "false", so the unsaved
		// "false" is restored with the static off image rather than the animation.
		if (switchLoaded && !localSwitch.equals(signatureSwitchStat)) {
			signatureSwitchStat = localSwitch;
			playScreenImg.setBackgroundResource("true".equals(localSwitch)
					? R.drawable.setting_play_screen_on : R.drawable.setting_play_screen_off);
		}
		switchLoaded = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 201 with result 202 changes the displayed name, and the new name is shown
		// without being written to preferences here.
		if (requestCode == 201
				&& resultCode == 202) {
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				smsSignatureValueTxt.setText(bundle.getString("key_sms_signature_name"));
			}
		}
	}

	/**
	 * 设置标题
	 */
	private void initTopTitle() {
		Button btnCenter = (Button) convertView.findViewById(R.id.top_btn_center);
		btnCenter.setText(R.string.sms_signature_title);
		Button returnButton = (Button) convertView.findViewById(R.id.top_btn_left);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setText(getResources().getText(R.string.btn_back));
		returnButton.setOnClickListener(this);
	}

	public void getActivityControl() {
		
		relativeLayoutImg = (RelativeLayout) convertView
				.findViewById(R.id.play_screen_sms_signature);
		playScreenImg = (ImageView) convertView
				.findViewById(R.id.setting_sms_hang_sigature_img);

		smsSignatureLt = (LinearLayout) convertView
				.findViewById(R.id.lt_sms_sigature);
		smsSignatureValueTxt = (TextView) convertView
				.findViewById(R.id.txt_sms_sigature);
		
		// 事件绑定
		
		relativeLayoutImg.setOnClickListener(this);
		smsSignatureLt.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		//短信签名开关: false 关闭、true 开启
		signatureSwitchStat = AppPreferencesUtil.getStringByKey(
				"key_setting_sms_signature_switch",
				getActivity());
		// Any stored value other than the two strings, including a missing one, shows the off
		// image and resets the local state to "false".
		if ("false".equals(signatureSwitchStat)) {
			playScreenImg
					.setBackgroundResource(R.drawable.setting_play_screen_off);
		} else if ("true".equals(signatureSwitchStat)) {
			playScreenImg
					.setBackgroundResource(R.drawable.setting_play_screen_on);
		} else {
			playScreenImg
					.setBackgroundResource(R.drawable.setting_play_screen_off);
			signatureSwitchStat = "false";
		}
		
		// A type of "shortName" shows the enterprise short name keyed by entId; every other type
		// shows the saved custom signature name.
		String type = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_type", getActivity());
		if ("shortName".equals(type)) {
			smsSignatureValueTxt.setText(AppPreferencesUtil.getStringByKey("key_company_shortname"+entId, getActivity()));
		}else{
			smsSignatureValueTxt.setText(AppPreferencesUtil.getStringByKey("key_setting_sms_signature_name", getActivity()));
		}
		
	}

	/**
	 * 设置短信签名开关图片
	 * 
	 * @param switchValue
	 *            短信签名开关状态：true 开启、false 关闭
	 * 
	 */
	private void setSignatureSwitchImg(String switchValue) {
		// The background is replaced by a frame animation and started, so the icon plays a
		// transition instead of jumping. The cast relies on these anim resources inflating to an
		// AnimationDrawable, and values other than the two strings leave the icon unchanged.
		if ("false".equals(switchValue)) {
			playScreenImg.setBackgroundResource(R.anim.play_screen_off_animation);
			AnimationDrawable frameAnim = (AnimationDrawable) playScreenImg
					.getBackground();
			frameAnim.start();
		} else if ("true".equals(switchValue)) {
			playScreenImg.setBackgroundResource(R.anim.play_screen_on_animation);
			AnimationDrawable frameAnim = (AnimationDrawable) playScreenImg
					.getBackground();
			frameAnim.start();
		}
	}

	/**
	 * 切换短信签名开关状态
	 */
	private void changeSignatureSwitchStat() {
		// Flips only between "true" and "false" and plays the animation for the new value. Nothing
		// is saved until the back-button dialog is confirmed.
		if ("false".equals(signatureSwitchStat)) {
			signatureSwitchStat = "true";
		} else if ("true".equals(signatureSwitchStat)) {
			signatureSwitchStat = "false";
		}
		setSignatureSwitchImg(signatureSwitchStat);
	}

	/**
	 * 返回提示是否保存数据对话框 id:1 短信签名开关保存退出
	 */
	private void remindOperate(int id) {
		switch (id) {
		case 1:
			AlertDialog.Builder saveConfirmBuilder = new AlertDialog.Builder(
					getActivity());
			saveConfirmBuilder.setTitle(R.string.alert_title);
			// The message states which value is about to be saved.
			if ("false".equals(signatureSwitchStat)) {
				saveConfirmBuilder
						.setMessage(getString(R.string.sms_signature_save_status_off));
			} else if ("true".equals(signatureSwitchStat)) {
				saveConfirmBuilder
						.setMessage(getString(R.string.sms_signature_save_status_on));
			}
			saveConfirmBuilder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Type and name are reread from preferences at confirmation, so only
							// the switch value comes from this screen. The name sent is the stored
							// custom name even when the screen shows the company short name.
							String type = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_type", getActivity());
							String signature = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_name", getActivity());
							saveSmsSignature(signatureSwitchStat,type,signature);
						}
					});

			// Cancel discards the unsaved toggle and closes the screen without writing anything.
			saveConfirmBuilder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							((MainActivity)getActivity()).closeSecondaryFrag(SmsSignatureSwitchFragment.class.getName(), MyWPFragment.class.getName());
						}
					});
			saveConfirmBuilder.show();
			break;
		default:
			break;
		}
	}
	/**
	 * Created on the thread that constructs the fragment, so handleMessage runs there and may
	 * touch views, toasts and dialogs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so every delivered message closes the waiting dialog.
			WaitingDialog.dismiss();
			switch (msg.what) {
			case SETTING_SMS_SIGNATURE_SWITCH_COMFIG:
				SmsSignatureResult settingResult =(SmsSignatureResult)msg.obj;
				// On "00" the value stored locally is the one the server returned, not
				// signatureSwitchStat, and the screen closes. Any other code keeps the screen open
				// with the unsaved state.
				if("00".equals(settingResult.getReturnCode())){
					CommonUtil.showToast(getActivity());
					//保存开关状态到本地配置
					AppPreferencesUtil.setStringByKey("key_setting_sms_signature_switch",settingResult.getSmsSignatureEnabled(), getActivity());
					((MainActivity)getActivity()).closeSecondaryFrag(SmsSignatureSwitchFragment.class.getName(), MyWPFragment.class.getName());
				}else{
					CommonUtil.showToast(getActivity(), "保存短信签名开关失败");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 保存短信签名开关和类型信息
	 * @param enabled
	 * @param type
	 * @param bz
	 */
	private void saveSmsSignature(final String enabled,final String type,final String bz){
		// The waiting dialog stays up until either mHandler handles the result or the failure
		// runnable posted below runs; both paths dismiss it.
		WaitingDialog.show(getActivity(), getString(R.string.waiting));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SMSManagerAction action = new SMSManagerAction();
				try {
					SmsSignatureResult result = action.saveSmsSignature(getActivity(), enabled, type, bz);
					Message message = mHandler.obtainMessage();
					message.what = SETTING_SMS_SIGNATURE_SWITCH_COMFIG;
					message.obj = result;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					// The failure toast is shown on the handler's thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							CommonUtil.showToast(getActivity(), "保存短信签名开关失败");
							WaitingDialog.dismiss();
						}
					});
					LogUtil.e("WPZS_UI", e);
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			// The dialog appears only when the local state differs from the stored one. A stored
			// value that is missing or not "true"/"false" always differs from the normalised local
			// value, so the dialog appears in that case too.
			String signatureSwitch = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_switch", getActivity());
			if(!signatureSwitchStat.equals(signatureSwitch)) {
				remindOperate(1);
			}else{
				((MainActivity)getActivity()).closeSecondaryFrag(SmsSignatureSwitchFragment.class.getName(), MyWPFragment.class.getName());
			}
			break;
		case R.id.play_screen_sms_signature:// 短信签名开关，点击改变开关状态和图标
			changeSignatureSwitchStat();
			break;
		case R.id.lt_sms_sigature:
			startActivity(new Intent(getActivity(),SmsSignatureSettingActivity.class));
			getActivity().overridePendingTransition(R.anim.move_in,R.anim.move_out);
			break;
		default:
			break;
		}
	}
}
