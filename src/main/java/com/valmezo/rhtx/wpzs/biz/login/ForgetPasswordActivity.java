/*
 * First step of password recovery. It shows a phone-number field, filled from the launching
 * intent's extra when one is given. On the next button it checks that the number is non-empty and
 * well formed, then starts SendAuthCodeAsyncTask for it. When the task's callback reports return
 * code "00", the number and the code the server returned go as extras to
 * ForgetPasswordNextActivity, and this screen finishes. onCreate must read the cached number
 * before getActivityControl runs, because that method fills the field from it.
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

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SendResetAuthCodeResult;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

/**
 * 密码找回第一步-----手机号输入
 * 用户输入手机号码后，发送请求验证码的异步请求
 * 成功后把给用户发送的验证码传递给下面的步骤
 * 
  */
public class ForgetPasswordActivity extends Activity implements OnClickListener
{
	/**
	 * Extra key for a number to prefill. PasswordLandingActivity sets it only when the typed
	 * number passes phonenumberCheck.
	 */
	public static final String KEY_PHONE_NUMBER = "key_phone_number";
	private EditText phonenumberInput;
	private Button nextBtn;
	private Button btnCenter;
	private Button btnLeft;
	private String cachePhoneNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		// getStringExtra gives null when the extra is absent. TextUtils.isEmpty treats null as
		// empty, so the field then stays blank.
		cachePhoneNo = getIntent().getStringExtra(KEY_PHONE_NUMBER);
		getActivityControl();
		initTopTitle();					
		initializeControl();
	}
	
	/**
	  *初始化顶部标题栏
	  */
	private void initTopTitle(){
		btnCenter = (Button) findViewById(R.id.top_btn_center);
		btnCenter.setText("忘记密码");
		btnLeft = (Button) findViewById(R.id.top_btn_left);		
		btnLeft.setVisibility(View.VISIBLE);		
		btnLeft.setText("返回");
		btnLeft.setOnClickListener(this);
	}
	
	/**
	 * 获取界面控件实例
	 */
	public void getActivityControl()
	{
		phonenumberInput = (EditText) findViewById(R.id.fgt_phonenumber_input);
		if (!TextUtils.isEmpty(cachePhoneNo)){
			phonenumberInput.setText(cachePhoneNo);
		}
        nextBtn = (Button) findViewById(R.id.forget_next_btn);
	}
	
	/**
	 * 初始化界面，设置元素定义
	 */
	public void initializeControl()
	{
		nextBtn.setOnClickListener(this);
	}
	
	/**
	 * 忘记密码界面的按钮响应事件
	 */
	@Override
	public void onClick(View v)
	{
		CommonUtil.hideSoftInputFromWindow(this);
		switch(v.getId())
		{
			case R.id.forget_next_btn:
				final String phoneNumber = phonenumberInput.getText().toString();
				if (StringUtils.isEmpty(phoneNumber)){
					new AlertDialog.Builder(this).setTitle("提示")
				     .setMessage("请输入手机号").setNegativeButton("确定", null)
				     .show();
					// Breaking out of the switch here means no request is sent. The dialog's
					// button has a null listener and only closes the dialog.
					break;
				}
				//校验用户输入的电话号码是否正确
				if (!CommonUtil.phonenumberCheck(phoneNumber)){
					new AlertDialog.Builder(this).setTitle("提示")
				     .setMessage("电话号码格式错误").setNegativeButton("确定", null)
				     .show();
					break;
				}
				//定义异步请求回调接口
				SendAuthCodeAsyncTask.PostCallBackListener listener = new SendAuthCodeAsyncTask.PostCallBackListener() {					
					@Override
					public void doPostCallBack(SendResetAuthCodeResult resultInfo) {
						// A null result or any code other than "00" leaves the user on this
						// screen, and nothing here reports it.
						if ((resultInfo != null)&&("00".equals(resultInfo.getReturnCode()))){
							Intent i = new Intent(ForgetPasswordActivity.this,ForgetPasswordNextActivity.class);
							i.putExtra(ForgetPasswordNextActivity.KEY_CELL_NUMBER, phoneNumber);
							// The returned code travels to step two, which compares the user's
							// input against it on the device.
							i.putExtra(ForgetPasswordNextActivity.KEY_AUTH_CODE,resultInfo.getAuthenticode());
							startActivity(i);
							finish();
						}						
					}
				};						
				//发送异步请求，向服务端请求短信验证码，用于密码找回
				SendAuthCodeAsyncTask task = new SendAuthCodeAsyncTask(this,phoneNumber);
				task.setPostCallBackListener(listener);
				// The phone number enters through the constructor, so the argument given to
				// execute carries no data here.
				task.execute("");
				break;
			case R.id.top_btn_left:
                finish();
                break;
			default:break;
		}
	}
}
