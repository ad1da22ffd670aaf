/*
 * Lets the user switch sending SMS through the phone on or off and choose between an automatic and
 * a confirm strategy. Edits are held only in the view and in smsSendByPhoneEnabled until the user
 * leaves the screen. initData loads the saved state from preferences, treating blank values as
 * "true" and "confirm". On back, backKeyProcess compares the edits with the saved values and, if
 * any differ, remindOperate asks for confirmation. Confirming sends the choice to the server on a
 * worker thread, and mHandler stores what the server returns and closes the fragment.
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SmsExportResult;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

/**
 * 通过短信设置微朋app中的 微朋助手.
 *
 */

public class SmsExportSettingFragment extends BaseFragment implements View.OnClickListener {
	
	private View convertView;
	
	private ImageView switchImg;
	
	private RadioButton rbAuto;
	private RadioButton rbTip;
	private RelativeLayout smsExportLayout;
	/**
	 * Used both as the dialog id passed to remindOperate and as the what code of the save result
	 * message, so the two must keep the same value.
	 */
	private static final int SETTING_SMS_EXPORT_COMFIG = 1; //短信

	private SharedPreferences appPreferences;
	
	/**
	 * Working copy of the switch state, "true" or "false". It is replaced from preferences in
	 * initData, flipped by changeSmsByPhoneStats, and compared with the stored value to detect an
	 * unsaved change.
	 */
	private String smsSendByPhoneEnabled = "false";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment returns this view as its root and
		// the framework attaches it.
		this.convertView = inflater.inflate(R.layout.settings_sms_export, container, false);
		appPreferences = 
				this.getActivity().getApplication().getSharedPreferences(this.getString(R.string.appPreferences), this.getActivity().MODE_PRIVATE);
		// setRadioButtons must run before initData, since initData uses switchImg, rbAuto and
		// rbTip, which are null until looked up.
		this.initTopTitle();
		this.setRadioButtons();
		this.initData();
		return convertView;
	}
	
	private void setRadioButtons() {
		smsExportLayout = (RelativeLayout)convertView.findViewById(R.id.sms_export_layout);
		smsExportLayout.setOnClickListener(this);
		switchImg = (ImageView)convertView.findViewById(R.id.setting_sms_export_img);
		rbAuto = (RadioButton)convertView.findViewById(R.id.setting_rb_auto);
		rbTip = (RadioButton)convertView.findViewById(R.id.setting_rb_tip);
		// Each click listener unchecks the other button by hand, so only one of auto and confirm
		// stays checked.
		rbAuto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rbTip.setChecked(false);
                setSmsExportSetting();
            }

        });
		rbTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rbAuto.setChecked(false);
                setSmsExportSetting();
            }
        });
	}
	
	/**
	 * 修改完短信模式模式后,设置短信确认模式实际处理
	 */
	private void setSmsExportSetting() {
		
	}
	
	/**
	 * 页面初始化数据 
	 */
	private void initData() {
		// A missing or blank value counts as enabled. backKeyProcess and remindOperate apply the
		// same default, so an untouched screen never looks changed.
		String smsSendEnabled = 
			AppPreferencesUtil.getStringByKey("key_is_send_sms_by_phone_enabled", this.appPreferences);
		if (StringUtils.isBlank(smsSendEnabled)) {
			smsSendEnabled = "true";
		}
		this.smsSendByPhoneEnabled = smsSendEnabled;
		// Uses the static on or off image here; the animated drawables are only used when the user
		// taps the switch.
		if ("true".equals(smsSendEnabled)) {
			this.switchImg.setBackgroundResource(R.drawable.setting_play_screen_on);
		} else {
			this.switchImg.setBackgroundResource(R.drawable.setting_play_screen_off);
		}
		
		String smsSendStrategy = 
			AppPreferencesUtil.getStringByKey("key_sms_send_strategy", this.appPreferences);
		if (StringUtils.isBlank(smsSendStrategy)) {
			// Only the exact value "auto" checks rbAuto; a blank value defaults to "confirm", and
			// any other value also ends up checking rbTip.
			smsSendStrategy = "confirm";
		}
		if ("auto".equals(smsSendStrategy)) {
			this.rbAuto.setChecked(true);
		} else {
			this.rbTip.setChecked(true);
		}
	}
	
	private void initTopTitle() {
		Button btnCenter = (Button) convertView.findViewById(R.id.top_btn_center);
		btnCenter.setText(getResources().getString(R.string.setting_sms_export));
		Button btnLeft = (Button) convertView.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
	}

	
	/**
	 * Only SETTING_SMS_EXPORT_COMFIG builds a dialog; any other id does nothing.
	 */
	private void remindOperate(int id) {
		switch (id) {
		case SETTING_SMS_EXPORT_COMFIG:
			AlertDialog.Builder smsExportBuilder = new AlertDialog.Builder(getActivity());
			smsExportBuilder.setTitle(R.string.alert_title);
			String smsSendEnabledBefore = 
					AppPreferencesUtil.getStringByKey("key_is_send_sms_by_phone_enabled", appPreferences);
			if (StringUtils.isBlank(smsSendEnabledBefore)) {
				smsSendEnabledBefore = "true";
			}
			// A change to the switch decides the message before the strategy does. For example,
			// stored "true" and working "false" shows sms_export_off even if the radio choice also
			// changed.
			if (!smsSendEnabledBefore.equals(smsSendByPhoneEnabled)) {
				if ("true".equals(smsSendByPhoneEnabled)) {
					smsExportBuilder.setMessage(this.getString(R.string.sms_export_on));
				} else {
					smsExportBuilder.setMessage(this.getString(R.string.sms_export_off));
				}
			} else if (this.rbAuto.isChecked()) {
				smsExportBuilder.setMessage(this.getString(R.string.sms_export_auto));
			} else {
				smsExportBuilder.setMessage(this.getString(R.string.sms_export_tip));
			}
			smsExportBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The strategy sent is derived from rbTip at the moment OK is pressed,
							// not from the value stored in preferences.
							String smsSendStrategy = "auto";
							if (rbTip.isChecked()) {
								smsSendStrategy = "confirm";
							}
							saveSmsExport(smsSendByPhoneEnabled, smsSendStrategy);
						}
					});
			// Cancel discards the edits: the fragment closes and preferences stay as they were.
			smsExportBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((MainActivity)getActivity()).closeSecondaryFrag(SmsExportSettingFragment.class.getName()
							, MyWPFragment.class.getName());
				}
			});
			smsExportBuilder.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存短信通道
	 */
	private void saveSmsExport(final String enabled, final String strategy) {
		// The waiting dialog is dismissed either by mHandler on a result or by the runnable posted
		// in the catch block.
		WaitingDialog.show(this.getActivity(), this.getString(R.string.waiting));
		new Thread(new Runnable() {

			@Override
			public void run() {
				SMSManagerAction action = new SMSManagerAction();
				try {
					SmsExportResult result = 
						action.saveSmsExport(SmsExportSettingFragment.this.getActivity(), enabled, strategy);
					Message message = mHandler.obtainMessage();
					message.what = SETTING_SMS_EXPORT_COMFIG;
					message.obj = result;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					// Posted to the handler so the toast and the dismiss run on the handler's
					// thread instead of the worker thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							CommonUtil.showToast(SmsExportSettingFragment.this.getActivity(), "短息通道设置保存失败");
							WaitingDialog.dismiss();
						}
					});
					LogUtil.e("WPZS_UI", e);
				}
			}
		}).start();
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment. Results
	 * from the worker thread are delivered there, so the UI can be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			WaitingDialog.dismiss();
			switch (msg.what) {
			case SETTING_SMS_EXPORT_COMFIG:
				SmsExportResult result = (SmsExportResult)msg.obj;
				// "00" is success. The values the server returns, not the ones requested, are
				// written to preferences before the fragment closes. On any other code the screen
				// stays open with the edits intact.
				if ("00".equals(result.getReturnCode())) {
					CommonUtil.showToast(getActivity());
					//将采取策略和通道状态信息保存
					AppPreferencesUtil.setStringByKey("key_is_send_sms_by_phone_enabled", 
							result.getSmsExportEnabled(), SmsExportSettingFragment.this.getActivity());
					AppPreferencesUtil.setStringByKey("key_sms_send_strategy", 
							result.getStrategy(), SmsExportSettingFragment.this.getActivity());
					((MainActivity)SmsExportSettingFragment.this.getActivity()).closeSecondaryFrag(SmsExportSettingFragment.class.getName()
							, MyWPFragment.class.getName());
				}else {
					CommonUtil.showToast(getActivity(), "短息通道设置保存失败");
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			this.backKeyProcess();
			break;
		case R.id.sms_export_layout:
			this.changeSmsByPhoneStats();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断参数变化情况,选择处理方式
	 */
	private void backKeyProcess() {
		String smsSendEnabledBefore = 
			AppPreferencesUtil.getStringByKey("key_is_send_sms_by_phone_enabled", appPreferences);
		if (StringUtils.isBlank(smsSendEnabledBefore)) {
			smsSendEnabledBefore = "true";
		}
		// A change to the switch prompts at once. Otherwise the checked radio is compared with the
		// stored strategy, blank meaning "confirm". With no difference, the fragment closes
		// without a dialog.
		if (!smsSendEnabledBefore.equals(smsSendByPhoneEnabled)) {
			this.remindOperate(SETTING_SMS_EXPORT_COMFIG);
		} else {
			String smsSendStrategy = 
				AppPreferencesUtil.getStringByKey("key_sms_send_strategy", appPreferences);
			if (StringUtils.isBlank(smsSendStrategy)) {
				smsSendStrategy = "confirm";
			}
			String nowStrategy = "confirm";
			if (rbAuto.isChecked()) {
				nowStrategy = "auto";
			}
			if (!nowStrategy.equals(smsSendStrategy)) {
				this.remindOperate(SETTING_SMS_EXPORT_COMFIG);
			} else {
				((MainActivity)this.getActivity()).closeSecondaryFrag(SmsExportSettingFragment.class.getName()
						, MyWPFragment.class.getName());
			}
		}
	}
	
	/**
	 * 点击微朋助手面板上面的点击事件
	 */
	private void changeSmsByPhoneStats() {
		// Only "true" and "false" flip. Any other non-blank string loaded from preferences stays
		// unchanged, but the image is still refreshed.
		if ("false".equals(this.smsSendByPhoneEnabled)) {
			this.smsSendByPhoneEnabled = "true";
		} else if ("true".equals(this.smsSendByPhoneEnabled)) {
			this.smsSendByPhoneEnabled = "false";
		}
		this.setSmsExportSettingImg(this.smsSendByPhoneEnabled);
	}
	
	/**
	 * 设置短信模式图片
	 * @param isDataChange 
	 */
	private void setSmsExportSettingImg(String isDataChange) {
		// The animation resource becomes the background and is then cast and started, which
		// assumes both anim resources inflate to an AnimationDrawable.
		if ("true".equals(isDataChange)) {
			this.switchImg.setBackgroundResource(R.anim.play_screen_on_animation);
			AnimationDrawable frameAnimOn = (AnimationDrawable) this.switchImg.getBackground();
			frameAnimOn.start();
		} else {
			this.switchImg.setBackgroundResource(R.anim.play_screen_off_animation);
			AnimationDrawable frameAnim = (AnimationDrawable) switchImg.getBackground();
			frameAnim.start();
		}
	}

}
