/*
 * Lets the user choose how far ahead client birthday reminders reach, from three options stored as
 * "1", "2" and "3" under key_birthday_prompt. initializeControl loads the stored code, falls back
 * to "1", and remembers it as oriBirthDayRange. Each radio click updates resolveStatBirth, sets
 * the changed flag and unchecks the other two buttons. The choice is written only when leaving
 * through the title back button or the back key, and only if it differs from the original. Saving
 * also removes the per-entity CG_BIRTHDAY_LAST_ACCESS marker.
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

/**
 * 客户生日设置界面控制
 */

public class ClientBirthdaySettingActivity extends Activity implements View.OnClickListener {
	private RadioButton whithinThreeDays;
	private RadioButton whithinAweek;
	private RadioButton whithinAmonth;
	private Button btnCenter;
	private Button btnLeft;

	/**
	 * The selected range code, "1" to "3"; it starts as "1" and is replaced in initializeControl
	 * by the stored value.
	 */
	private String resolveStatBirth="1";
	/**
	 * Set only by the radio clicks; together with the comparison against oriBirthDayRange, it
	 * decides whether exiting saves anything.
	 */
	private boolean birthdayRangeChanged=false;
	Intent intent=new Intent();
	
	//修改前设置的生日同步除天数
	private String oriBirthDayRange="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_client_birthday);
		// The order matters: getActivityControl must fill the radio fields before
		// initializeControl attaches listeners and sets their checked state.
		getActivityControl();
		initTopTitle();
		initializeControl();
	}
    /**
     * TopTitle
     */
    private void initTopTitle(){
    	btnCenter = (Button)findViewById(R.id.top_btn_center);
    	btnCenter.setText("客户生日");
    	btnLeft = (Button)findViewById(R.id.top_btn_left);
    	btnLeft.setText(R.string.btn_back);
    	btnLeft.setVisibility(View.VISIBLE);
    	btnLeft.setOnClickListener(this);
    }

	public void getActivityControl() {
		whithinThreeDays = (RadioButton) findViewById(R.id.setting_3days_within);
		whithinAweek = (RadioButton) findViewById(R.id.setting_week_within);
		whithinAmonth = (RadioButton) findViewById(R.id.setting_month_within);
	}

	public void initializeControl() {
		whithinThreeDays.setOnClickListener(this);
		whithinAweek.setOnClickListener(this);
		whithinAmonth.setOnClickListener(this);

		// 从配置读取生日提前提示配置
		resolveStatBirth=AppPreferencesUtil.getStringByKey("key_birthday_prompt", this);
		//首次设置时
		if(StringUtils.isEmpty(resolveStatBirth)){
			resolveStatBirth = "1";
		}
		// Example: with nothing stored, both values become "1". Tapping week and then three days
		// leaves the changed flag true, but the codes are equal again, so nothing is saved on
		// exit.
		oriBirthDayRange = resolveStatBirth;
		
		// A stored code outside "1" to "3" matches no branch and leaves the checked states as the
		// layout defines them.
		if(resolveStatBirth!=null&&resolveStatBirth.length()>0){
			if("1".equals(resolveStatBirth)){
				whithinThreeDays.setChecked(true);
				whithinAweek.setChecked(false);
				whithinAweek.setChecked(false);
			}else if("2".equals(resolveStatBirth)){
				whithinAweek.setChecked(true);
				whithinThreeDays.setChecked(false);
				whithinAmonth.setChecked(false);
			}else if("3".equals(resolveStatBirth)){
				whithinAmonth.setChecked(true);
				whithinThreeDays.setChecked(false);
				whithinAweek.setChecked(false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
				//更改过设置且与原设置不一致时才保存
				if(birthdayRangeChanged && !resolveStatBirth.equals(oriBirthDayRange)){
					// This path saves the value and, like the back key in onKeyDown, clears the
					// last-sync marker.
					String entId = AppPreferencesUtil.getStringByKey("entId", this);
					AppPreferencesUtil.setStringByKey("key_birthday_prompt", resolveStatBirth, ClientBirthdaySettingActivity.this);
					AppPreferencesUtil.removeItemByKey("CG_BIRTHDAY_LAST_ACCESS"+entId, this);
				}
				// Finishes whether or not anything was saved, with the backward slide animations.
				finish();
				overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		// Each radio case clears the other two buttons itself rather than relying on grouping, and
		// records its code.
		case R.id.setting_3days_within:
			birthdayRangeChanged = true;
			resolveStatBirth="1";
			whithinAweek.setChecked(false);
			whithinAmonth.setChecked(false);
			break;
		case R.id.setting_week_within:
			birthdayRangeChanged = true;
			resolveStatBirth="2";
			whithinThreeDays.setChecked(false);
			whithinAmonth.setChecked(false);
			break;
		case R.id.setting_month_within:
			birthdayRangeChanged = true;
			resolveStatBirth="3";
			whithinThreeDays.setChecked(false);
			whithinAweek.setChecked(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d("WPZS_UI","key code is :"+keyCode);
		//resolveStatBirth 和oriBirthDayRange一致不做操作
		if(keyCode == KeyEvent.KEYCODE_BACK && birthdayRangeChanged && !resolveStatBirth.equals(oriBirthDayRange)){
			String entId = AppPreferencesUtil.getStringByKey("entId", this);
			AppPreferencesUtil.setStringByKey("key_birthday_prompt", resolveStatBirth, ClientBirthdaySettingActivity.this);
			//移除本地上一次同步成功的标记；使此次设置生效
			AppPreferencesUtil.removeItemByKey("CG_BIRTHDAY_LAST_ACCESS"+entId, this);
		}
		return super.onKeyDown(keyCode,event);
	}
	/**
	 * 弹出对话框工具方法
	 */
	public void showTipsDialog(){
		// The positive button only dismisses the dialog so the user stays on the screen; the
		// negative button finishes the activity without saving.
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("保存设置信息出错")
		.setMessage("按'确认'键重新设置,'取消'将退出设置界面")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClientBirthdaySettingActivity.this.finish();
			}
		}).create();
		dialog.show();
	}
}
