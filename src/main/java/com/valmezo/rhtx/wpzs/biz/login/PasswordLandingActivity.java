/*
 * Password login screen. The account field is filled with the SIM's line number when the telephony
 * service reports one, and otherwise with a "cellNumber" extra. Login checks that the account is
 * non-empty and passes CommonUtil.phonenOrTelCheck, and that the password is non-empty, then runs
 * PasswordLandingAsyncTask with both. The forget-password and activation links are hidden while
 * their click handlers stay set. Back stops two services through ServiceUtil before finishing.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.ServiceUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

/**
 * 密码登录页
 * 
  */
public class PasswordLandingActivity extends Activity implements OnClickListener
{
	private EditText phonenumberInput;
	private EditText passwordInput;
	private TextView forgetPassword;
	private Button userLogin;
	private TextView serverActive;
	/**
	 * Assigned at the end of onCreate to the newest instance; this class never clears it.
	 */
	public static Activity instance = null;
	private Button btnCenter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_landing);
		getActivityControl();
		
		//初始化顶部标题栏
		initTopTitle();
						
		initializeControl();
		
		instance = this;
	}
	
	/**
	  *初始化顶部标题栏
	  */
	private void initTopTitle(){
		btnCenter = (Button) findViewById(R.id.top_btn_center);
		btnCenter.setText("用户登录");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	LogUtil.d("WPZS_UI","ForgetPasswordActivity onKeyDown KeyEvent.KeyCode_back.");
	    	// Leaving this screen with Back also stops the icon and heartbeat services.
	    	ServiceUtil.stopIconService(getApplicationContext());	    	    	
	    	ServiceUtil.stopHeartbeatService(getApplicationContext());
	    	finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public void getActivityControl()
	{
		phonenumberInput = (EditText) findViewById(R.id.phonenumber_input);
		Bundle bundle = this.getIntent().getExtras();
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// If this is null or empty, the field falls back to the extra. Unlike the other screens'
		// constants, that extra key is a literal.
		String phoneNumber = tm.getLine1Number();
		//优先显示本机号码，否则显示传入的登录账号
		if (!StringUtils.isEmpty(phoneNumber)){
			phonenumberInput.setText(phoneNumber);
		} 
		else if (bundle != null){
			phonenumberInput.setText(bundle.getString("cellNumber"));
		}
		passwordInput = (EditText) findViewById(R.id.password_input);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
        serverActive = (TextView) findViewById(R.id.service_activate);
        userLogin = (Button) findViewById(R.id.login_btn);
        //隐藏找回密码和开通服务按钮
        serverActive.setVisibility(View.GONE);
        forgetPassword.setVisibility(View.GONE);
	}
	
	public void initializeControl()
	{
		forgetPassword.setOnClickListener(this);
		serverActive.setOnClickListener(this);
		userLogin.setOnClickListener(this);
	}
	
	/**
	 * 密码界面各个按钮的响应函数
	 */
	@Override
	public void onClick(View v)
	{
		CommonUtil.hideSoftInputFromWindow(this);
		switch(v.getId())
		{
			case R.id.forget_password:
				Intent intent = new Intent(this,ForgetPasswordActivity.class);
				String phoneNo = phonenumberInput.getText().toString();
				// A number failing phonenumberCheck is not passed, so step one opens blank.
				if (!TextUtils.isEmpty(phoneNo)){
					//检查手机号码校验是否正确
					if (CommonUtil.phonenumberCheck(phoneNo))
						intent.putExtra(ForgetPasswordActivity.KEY_PHONE_NUMBER, phoneNo);
				}
				startActivity(intent);
				break;
			case R.id.service_activate:
				intent = new Intent(this,OrderBizAcitivity.class);
				startActivity(intent);
				break;
			case R.id.login_btn:
				String phoneNumber = phonenumberInput.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)){
					new AlertDialog.Builder(this).setTitle("提示")
				     .setMessage("请输入账号").setNegativeButton("确定", null)
				     .show();
					break;
				}							
				//验证输入的账号格式是否正确
				if (!CommonUtil.phonenOrTelCheck(phoneNumber)){
					new AlertDialog.Builder(this).setTitle("提示")
				     .setMessage("账号格式错误").setNegativeButton("确定", null)
				     .show();
					break;
				}
								
				String password = passwordInput.getText().toString();
				//验证输入的密码是否为空
				if (password.length() == 0){
					new AlertDialog.Builder(this).setTitle("提示")
				     .setMessage("请输入密码").setNegativeButton("确定", null)
				     .show();
					break;
				}
				PasswordLandingAsyncTask task = new PasswordLandingAsyncTask(this);
				// Account first and password second, the same order OrderBizAcitivity uses for its
				// automatic login.
				task.execute(phoneNumber,password);
				break;
		}
	}
}
