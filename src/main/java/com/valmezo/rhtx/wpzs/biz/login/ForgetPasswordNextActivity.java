/*
 * Second step of password recovery. The user types the SMS code, and it is compared on the device
 * with the code passed from step one under KEY_AUTH_CODE. The "get again" link reruns
 * SendAuthCodeAsyncTask for the same number. On return code "00" it replaces the stored code, so
 * later checks use the newest one. Only the code is kept across instance-state saves; the phone
 * number is read from the intent again in onCreate. A match opens PasswordResetActivity with the
 * number and finishes this screen.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SendResetAuthCodeResult;
import com.valmezo.rhtx.wpzs.util.CommonUtil;

/**
 * 密码找回第二步-----验证码校验
 * 1. 重新获取验证码，调用获取验证码的请求，成功后更新传递的短信验证码
 * 2. 验证码校验，验证码校验成功，页面跳转
 * 
 */
public class ForgetPasswordNextActivity extends Activity implements OnClickListener
{
	/**
	 * Also reused as the extra key when the number is handed on to PasswordResetActivity.
	 */
	public static final String KEY_CELL_NUMBER = "key_cell_number";
	public static final String KEY_AUTH_CODE = "key_auth_code";
	private EditText verifyCode;
	private TextView getCodeAgain;
	private Button nextBtn;
	private String phoneNumber;
	/**
	 * Expected code. If the extra is missing this is null, inputAuthCode.equals(null) is false,
	 * and every entry is refused until a resend succeeds.
	 */
	private String authCode;
	private Button btnCenter;
	private Button btnLeft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword_next);
		getActivityControl();
		initTopTitle();
		initializeControl();
		Intent i = getIntent();
		phoneNumber = i.getStringExtra(KEY_CELL_NUMBER);
		// This runs on every creation, so after recreation authCode first gets the intent's
		// original code. onRestoreInstanceState runs after onStart and then overwrites it with the
		// saved value.
		authCode = i.getStringExtra(KEY_AUTH_CODE);	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Without this, a code obtained by resending would revert to the intent's original after
		// recreation.
		outState.putString(KEY_AUTH_CODE, authCode);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		authCode = savedInstanceState.getString(KEY_AUTH_CODE);
	}
	
	/**
	  *初始化顶部标题栏
	  */
	private void initTopTitle(){
		btnCenter = (Button) findViewById(R.id.top_btn_center);
		btnCenter.setText("忘记密码");
		btnLeft = (Button) findViewById(R.id.top_btn_left);			
		btnLeft.setText("返回");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	
	/**
	 * 获取界面控件实例
	 */
	public void getActivityControl()
	{
		verifyCode = (EditText) findViewById(R.id.fgt_activecode_input);
		getCodeAgain = (TextView) findViewById(R.id.fgt_next_again);
		nextBtn = (Button) findViewById(R.id.fgt_next_next);
	}
	
	/**
	 * 初始化界面，设置元素定义
	 */
	public void initializeControl()
	{
		getCodeAgain.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}
	
	/**
	 * 密码找回第二步界面按钮相应函数
	 */
	@Override
	public void onClick(View v)
	{
		CommonUtil.hideSoftInputFromWindow(this);
		switch(v.getId())
		{
			case R.id.top_btn_left:
				// Back opens step one again instead of only finishing. No number extra is passed,
				// so that screen starts with an empty field.
				Intent intent = new Intent();
				intent.setClass(this, ForgetPasswordActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.fgt_next_again:
				//发送异步请求，向服务端请求短信验证码，用于密码找回
				SendAuthCodeAsyncTask.PostCallBackListener listener = new SendAuthCodeAsyncTask.PostCallBackListener() {
					
					@Override
					public void doPostCallBack(SendResetAuthCodeResult resultInfo) {
						if ((resultInfo != null)&&("00".equals(resultInfo.getReturnCode()))){
							// Only a successful reply replaces the code; after a failed resend the
							// previous code stays valid.
							authCode = resultInfo.getAuthenticode();
						}						
					}
				};
				SendAuthCodeAsyncTask task = new SendAuthCodeAsyncTask(this,phoneNumber);
				task.setPostCallBackListener(listener);
				task.execute("");
				break;
			case R.id.fgt_next_next:
				String inputAuthCode = verifyCode.getText().toString();
				if (TextUtils.isEmpty(inputAuthCode)){
					new AlertDialog.Builder(this).setTitle("提示")
				     .setMessage("请输入验证码").setNegativeButton("确定", null)
				     .show();
					break;
				}
				// Exact, case-sensitive comparison, so input with surrounding spaces is rejected.
				if (!inputAuthCode.equals(authCode)){
					new AlertDialog.Builder(this).setTitle("提示")
				     .setMessage("验证码输入错误").setNegativeButton("确定", null)
				     .show();
					break;
				}
				Intent i = new Intent(this,PasswordResetActivity.class);
				// Only the phone number is passed on; the code stays behind.
				i.putExtra(KEY_CELL_NUMBER, phoneNumber);
				startActivity(i);
				finish();
				break;
		}
	}

}
