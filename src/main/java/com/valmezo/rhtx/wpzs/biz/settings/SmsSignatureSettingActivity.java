/*
 * Screen for choosing the SMS signature: either the company short name or custom text. initData
 * restores the saved type and shows the matching panel. The RadioGroup listener swaps the radio
 * icons and panels when the choice changes. The right title button validates the choice and calls
 * saveSmsSignature, which asks the server on a worker thread. mHandler then stores the returned
 * switch, name and type and finishes the activity. The back button and the back key both show a
 * confirmation dialog instead of leaving at once.
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SmsSignatureResult;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/**
 * 短信签名设置界面.
 *
 */

public class SmsSignatureSettingActivity extends Activity implements View.OnClickListener{

	
	/**
	 * Type values that are sent to the server, stored under key_setting_sms_signature_type, and
	 * matched in initData to pick the initial panel.
	 */
	public static final String SMS_SIGNATURE_SHORTNAME = "shortName"; //公司名称签名类型
	public static final String SMS_SIGNATURE_CUSTOM = "custom";   //自定义短信签名类型
	public static final String KEY_SMS_SIGNATURE_NAME = "key_sms_signature_name";
	
	/**
	 * Suffix for the company short name key. For example, entId "42" reads
	 * "key_company_shortname42". It is set in onCreate before initData and the listener use it.
	 */
	private String entId = "";
	private RadioGroup groupSmsSignature;
	private RadioButton rioCommpanySmsSin;
	private RadioButton rioUserdefinedSmsSin;
	private EditText editUserdefinedSmsSin;
	private TextView txtCommpanySmsSin;
	private LinearLayout ltCommpanySmsSin;
	private LinearLayout ltUserdefinedSmsSin;
	/**
	 * Holds the trimmed text of the checked option during a save; it is only tested for emptiness
	 * before saving.
	 */
	private String smsSignature = "";
	
	private Drawable radioNormal;
	private Drawable radioSelected;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_sms_signature); 
		Resources resources = this.getResources();
		radioSelected = resources.getDrawable(R.drawable.radio_selected);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to the
		// minimum size here. Without them the icon would have zero size.
		radioSelected.setBounds(0,0, radioSelected.getMinimumWidth(), radioSelected.getMinimumHeight());
		radioNormal = resources.getDrawable(R.drawable.radio_normal);
		radioNormal.setBounds(0, 0, radioNormal.getMinimumWidth(), radioNormal.getMinimumHeight());
		entId = AppPreferencesUtil.getStringByKey("entId", this);
		initTopTitle();
		initControl();
		initData();
	}
	
	/**
	 * 初始化页面组件
	 */
	private void initControl() {
		this.groupSmsSignature = (RadioGroup)findViewById(R.id.group_setting_sms_signature);
		this.rioCommpanySmsSin = (RadioButton)findViewById(R.id.rio_commpany_sms_signature);
		this.rioUserdefinedSmsSin = (RadioButton)findViewById(R.id.rio_user_defined_sms_signature);
		this.ltCommpanySmsSin = (LinearLayout)findViewById(R.id.layout_commpany_sms_signature);
		this.ltUserdefinedSmsSin = (LinearLayout)findViewById(R.id.layout_user_defined_sms_signature);
		this.txtCommpanySmsSin = (TextView)findViewById(R.id.txt_commpany_sms_signature);
		this.editUserdefinedSmsSin = (EditText)findViewById(R.id.edt_user_defined_sms_signature);
		this.groupSmsSignature.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int companySms = rioCommpanySmsSin.getId();
				int userdefinedSms = rioUserdefinedSmsSin.getId();
				if (companySms == checkedId) {
					// Hides the keyboard when leaving the custom text field for the company
					// option.
					CommonUtil.hideSoftInputFromWindow(SmsSignatureSettingActivity.this);
					rioCommpanySmsSin.setCompoundDrawables(radioSelected, null, null, null);
					rioUserdefinedSmsSin.setCompoundDrawables(radioNormal, null, null, null);
					rioCommpanySmsSin.setChecked(true);
					// The short name is read again from preferences on each switch, using the
					// entId-suffixed key.
					txtCommpanySmsSin.setText(AppPreferencesUtil.getStringByKey("key_company_shortname"
							+ SmsSignatureSettingActivity.this.entId, SmsSignatureSettingActivity.this));
					ltCommpanySmsSin.setVisibility(View.VISIBLE);
					ltUserdefinedSmsSin.setVisibility(View.GONE);
				} else if (userdefinedSms == checkedId) {
					rioCommpanySmsSin.setCompoundDrawables(radioNormal, null, null, null);
					rioUserdefinedSmsSin.setCompoundDrawables(radioSelected, null, null, null);
					rioUserdefinedSmsSin.setChecked(true);
					ltCommpanySmsSin.setVisibility(View.GONE);
					ltUserdefinedSmsSin.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 初始化短信签名
	 */
	private void initData() {
		//将原有的签名取出并设置界面
		String type = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_type", this);
		// If the stored type matches neither constant, nothing is checked and both panels keep
		// their layout defaults.
		if(SMS_SIGNATURE_SHORTNAME.equals(type)){
			rioCommpanySmsSin.setCompoundDrawables(radioSelected, null, null, null);
			rioUserdefinedSmsSin.setCompoundDrawables(radioNormal, null, null, null);
			rioCommpanySmsSin.setChecked(true);
			txtCommpanySmsSin.setText(AppPreferencesUtil.getStringByKey("key_company_shortname" + this.entId, this));
			ltCommpanySmsSin.setVisibility(View.VISIBLE);
			ltUserdefinedSmsSin.setVisibility(View.GONE);
		}else if (SMS_SIGNATURE_CUSTOM.equals(type)) {
			rioCommpanySmsSin.setCompoundDrawables(radioNormal, null, null, null);
			rioUserdefinedSmsSin.setCompoundDrawables(radioSelected, null, null, null);
			rioUserdefinedSmsSin.setChecked(true);
			editUserdefinedSmsSin.setText(AppPreferencesUtil.getStringByKey("key_setting_sms_signature_name", this));
			ltCommpanySmsSin.setVisibility(View.GONE);
			ltUserdefinedSmsSin.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTopTitle() {
		Button btnCenter = (Button)findViewById(R.id.top_btn_center);
		btnCenter.setText(R.string.sms_signature_title);
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		Button btnright = (Button) findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setText(R.string.contact_button_add);
		btnright.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			// Back asks for confirmation through CommonUtil.showSimpleDialog rather than finishing
			// directly.
			CommonUtil.showSimpleDialog(this, this.getString(R.string.common_back_button_confirm));
			break;
		case R.id.top_btn_right://保存
			boolean commCheckded = this.rioCommpanySmsSin.isChecked();
			boolean definedCheckded = this.rioUserdefinedSmsSin.isChecked();
			// The stored switch value is passed through unchanged; this screen does not edit it.
			String smsSignSwitch = AppPreferencesUtil.
					getStringByKey("key_setting_sms_signature_switch", this);
			// Each checked option is handled on its own; an empty value shows a toast and skips
			// the save.
			if(definedCheckded){
				smsSignature = editUserdefinedSmsSin.getText().toString().trim();
				if(!StringUtils.isEmpty(smsSignature)){
					this.saveSmsSignature(smsSignSwitch, SMS_SIGNATURE_CUSTOM, smsSignature);
				}else{
					CommonUtil.showToast(this, this.getString(R.string.sms_signature_user_defined_check_null));
				}
			}
			if(commCheckded){
				// For the company option, the displayed short name only has to be non-empty. The
				// value sent is the stored key_setting_sms_signature_name preference.
				smsSignature = txtCommpanySmsSin.getText().toString().trim();
				if(!StringUtils.isEmpty(smsSignature)){
					String signatureValue = AppPreferencesUtil.
							getStringByKey("key_setting_sms_signature_name", this);
					this.saveSmsSignature(smsSignSwitch, SMS_SIGNATURE_SHORTNAME, signatureValue);
				}else{
					CommonUtil.showToast(this, this.getString(R.string.sms_signature_commpany_check_null));
				}
			}
			break;
		}
	}
	
	/**
	 * 保存短信签名设置
	 */
	private void saveSmsSignature(final String enabled, final String type, final String bz) {
		WaitingDialog.show(this, this.getString(R.string.waiting));
		new Thread(new Runnable() {

			@Override
			public void run() {
				SMSManagerAction action = new SMSManagerAction();
				try {
					SmsSignatureResult result = action.saveSmsSignature(SmsSignatureSettingActivity.this, enabled, type, bz);
					Message message = mHandler.obtainMessage();
					// What code 1 carries a server result; what code 2 reports an exception.
					message.what = 1;
					message.obj = result;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = mHandler.obtainMessage();
					message.what = 2;
					mHandler.sendMessage(message);
					LogUtil.e("WPZS_UI", e);
				}
			}
		}).start();
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			WaitingDialog.dismiss();
			switch (msg.what) {
			case 1:
				SmsSignatureResult result = (SmsSignatureResult)msg.obj;
				// On "00", the server's returned values replace the stored switch, name and type,
				// so the next visit restores what the server accepted.
				if("00".equals(result.getReturnCode())){
					//将签名开关、签名内容和签名类型保存
					AppPreferencesUtil.setStringByKey("key_setting_sms_signature_switch", 
							result.getSmsSignatureEnabled(), SmsSignatureSettingActivity.this);
					AppPreferencesUtil.setStringByKey("key_setting_sms_signature_name", 
							result.getSmsSignature(), SmsSignatureSettingActivity.this);
					AppPreferencesUtil.setStringByKey("key_setting_sms_signature_type", 
							result.getType(), SmsSignatureSettingActivity.this);
					CommonUtil.showToast(SmsSignatureSettingActivity.this);
					finish();
		    		// Called right after finish so the closing uses the move-back animation
		    		// instead of the default transition.
		    		overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
				}else {
					CommonUtil.showToast(SmsSignatureSettingActivity.this, "保存短信签名失败");
				}
				break;
			case 2:
				CommonUtil.showToast(SmsSignatureSettingActivity.this, "保存短信签名失败");
				WaitingDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The back key shows the confirmation dialog and returns without calling super, so the default
	 * handling that finishes the activity is skipped.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	CommonUtil.showSimpleDialog(this, this.getString(R.string.common_back_button_confirm));
            return false;
        } else {
    		return super.onKeyDown(keyCode, event); 
    	}
    }
}
