/*
 * Screen for entering a new password twice in the forgot-password flow. onClick checks that both
 * fields are filled and equal. ResetPasswordAsyncTask then resets the password for the number in
 * the "key_cell_number" extra and, on success, starts PasswordLandingAsyncTask to log in with the
 * same number and password. The back button returns to ForgetPasswordNextActivity.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.ResetPasswordResult;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

public class PasswordResetActivity extends Activity implements View.OnClickListener{
	/**
	 * 密码重置	
	 */
	private EditText passwordReset;
	/**
	 * 密码确认
	 */
	private EditText passwordAffirm;
	/**
	 * 顶栏显示文字的左按钮
	 */
	private Button btnLeft;
	/**
	 * 顶栏居中的按钮
	 */
	private Button btnCenter;
	/**
	 * 重置密码完成按钮
	 */
	private Button completeBtn;
	
	private String cellNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.password_reset);
		// Controls must be looked up before initializeControl attaches the listener to
		// completeBtn.
		getActivityControl();
		initTopTitle();
		initializeControl();
		Intent intent = getIntent();
		cellNumber = intent.getStringExtra("key_cell_number");
	}
	/**
	 * 设置顶栏标题
	 */
	private void initTopTitle(){
		btnCenter = (Button)findViewById(R.id.top_btn_center);
		btnCenter.setText("忘记密码");
		btnLeft = (Button)findViewById(R.id.top_btn_left);
		btnLeft.setText("返回");
		btnLeft.setVisibility(Button.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	/**
	 * 获取布局中的控件
	 */
	public void getActivityControl(){
		passwordReset = (EditText)findViewById(R.id.password_reset_input);
		passwordAffirm = (EditText)findViewById(R.id.password_reset_affirm);
		completeBtn = (Button)findViewById(R.id.password_reset_complete);
	}
	/**
	 * 初始化界面控件
	 */
	public void initializeControl(){
		completeBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Hides the keyboard on every click, before dispatching by view id.
		CommonUtil.hideSoftInputFromWindow(this);
		switch(v.getId()){
		case R.id.top_btn_left:
			Intent intent = new Intent();
			intent.setClass(PasswordResetActivity.this, ForgetPasswordNextActivity.class);
			startActivity(intent);
			this.finish();
			break;
		//修改密码完成
		case R.id.password_reset_complete:
			String passwordResetTxt = passwordReset.getText().toString();
			// The checks run in order, and the first failure shows a single dialog and stops. For
			// example, "abc" and "abd" both pass the empty checks and fail the match.
			if(TextUtils.isEmpty(passwordResetTxt)){
				new AlertDialog.Builder(PasswordResetActivity.this).setTitle("提示")
				   .setMessage("请输入新密码").setNegativeButton("确定",null).show();
				break;
			}
			String passwordConfirm = passwordAffirm.getText().toString();
			if(TextUtils.isEmpty(passwordConfirm)){
				new AlertDialog.Builder(PasswordResetActivity.this).setTitle("提示")
				   .setMessage("请输入确认密码").setNegativeButton("确定",null).show();
				break;
			}
			if(!passwordResetTxt.equals(passwordConfirm)){
				new AlertDialog.Builder(PasswordResetActivity.this).setTitle("提示")
				   .setMessage("两次输入密码应保持一致").setNegativeButton("确定",null).show();
				break;
			}
			// The argument is the new password used for both the reset and the login.
			new ResetPasswordAsyncTask().execute(passwordResetTxt);
			break;
		}
	}
	/**
	 * 忘记密码
	 */
	private class ResetPasswordAsyncTask extends AsyncTask<String,String,ResetPasswordResult>{
		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it, so the login uses
		 * exactly the password that was reset.
		 */
		private String password;
		@Override
		public void onPreExecute(){
			super.onPreExecute();
			WaitingDialog.show(PasswordResetActivity.this, "重置密码中，请稍候...");
		}
		@Override
		public ResetPasswordResult doInBackground(String... params) {
			try{
				LoginAction la = new LoginAction(PasswordResetActivity.this);
				password = params[0];
				// "00" posts a success toast, and any other code posts the server message. The
				// result is returned either way so onPostExecute can decide.
				ResetPasswordResult resultInfo = la.doResetPassword(cellNumber, password);
				if("00".equals(resultInfo.getReturnCode())){
					publishProgress("密码重置成功");
				}else{
					publishProgress(resultInfo.getReturnMsg());
				}
				return resultInfo;
			}catch(Exception ce){
				LogUtil.e("WPZS_UI","ResetPasswordAsyncTask密码重置 exception" , ce);
				// An exception posts its message and returns null, which onPostExecute treats as
				// failure.
				publishProgress(ce.getMessage());
			}
			return null;
		}
		@Override
		public void onPostExecute(ResetPasswordResult resultInfo){
			super.onPostExecute(resultInfo);
			WaitingDialog.dismiss();
			// On success, log in at once with the same new password that was reset.
			if(resultInfo != null && "00".equals(resultInfo.getReturnCode())){
				// The landing task shows its own waiting dialog and, on its success paths,
				// finishes this activity when it navigates.
				new PasswordLandingAsyncTask(PasswordResetActivity.this).execute(cellNumber,
						password);
			}
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Each update closes the waiting dialog, and only values[0] is shown.
			WaitingDialog.dismiss();
			Toast.makeText(PasswordResetActivity.this, values[0], Toast.LENGTH_LONG).show();
		}
	}
}
