/*
 * Forced password-change screen where the user enters a verification code, the old password and
 * the new password twice. The target phone number is read from preferences; if it is empty, a
 * blocking dialog sends the user back to PasswordLandingActivity. Requesting a code starts a
 * 60-second TimeCount that disables the button and launches SendInitialPsdAuthCodeAsyncTask. The
 * complete button checks the fields in order, then runs ResetPasswordAsyncTask, which calls
 * LoginAction off the UI thread and shows a success or failure dialog. The back key, the title
 * back button and a successful reset all start PasswordLandingActivity and finish this screen.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.ResetPasswordResult;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

public class ForcedPasswordResetActivity extends Activity implements
		View.OnClickListener {

	private EditText oldPassword;
	private EditText passwordReset;
	private EditText passwordAffirm;
	private EditText vcode;
	private Button completeBtn;
	private Button btnLeft;
	private Button btnCenter;
	private TimeCount time;
	private Button getVcode;
	private EditText getCellNumber;
	private String cellNumber;
	
	/**
	 * Static, but it is reassigned from the app preferences file on each onCreate.
	 */
	private static SharedPreferences appPreferences = null;

	private TextView hasNoVcode;
	private String strs = "无法接收验证码？ 请拨打 400 000 0000";
	/**
	 * The colored span runs from index 13 to the end of strs, so only the trailing part of the
	 * hint is highlighted.
	 */
	private int start = 13;
	private int end = strs.length();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forced_password_reset);
		// 保存在shuaredpreferences文件中
		AppPreferencesUtil.setStringByKey("entId", "", this);
		// View lookup must come before initializeControl and the span setup below, which use these
		// fields.
		getActivityControl();
		initTopTitle();
		initializeControl();
		appPreferences = getSharedPreferences(getString(R.string.appPreferences), 0);
		cellNumber = AppPreferencesUtil.getStringByKey("cellNumber",
				appPreferences);
		LogUtil.e("WPZS_UI", "sssssssssss指定手机 "+ cellNumber);

		// Despite its name, redSpan uses the color_blue resource.
		SpannableStringBuilder builder = new SpannableStringBuilder(strs);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_blue));
		builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hasNoVcode.setText(builder);

		String cellPhone = "接收号码 "+cellNumber;
        SpannableStringBuilder builder1 = new SpannableStringBuilder(cellPhone);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_blue_cell_number));
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_gray));
        // cellPhone is a four-character label, a space, then the number: the label is colored
        // 0..4, index 4 (the space) is left plain, and 5..end gets the gray span.
        builder1.setSpan(blueSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(blackSpan,5,cellPhone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getCellNumber.setText(builder1);
		// Disabled so the displayed number cannot be edited.
		getCellNumber.setEnabled(false);

        // With no stored number no code can be sent, so the blocking dialog is shown straight
        // away.
        if(TextUtils.isEmpty(cellNumber)){
			showDialog();
		}
	}

	private void initTopTitle() {
		btnCenter = (Button) findViewById(R.id.top_btn_center);
		btnCenter.setText("设置新密码");
		btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText("返回");
		btnLeft.setOnClickListener(this);
	}

	public void getActivityControl() {
		this.oldPassword = (EditText) this
				.findViewById(R.id.old_password_input);
		this.passwordReset = (EditText) this
				.findViewById(R.id.forced_password_reset_input);
		this.passwordAffirm = (EditText) this
				.findViewById(R.id.forced_password_reset_affirm);
		this.vcode = (EditText) this.findViewById(R.id.forced_password_reset_vcode);
		this.completeBtn = (Button) this
				.findViewById(R.id.forced_password_reset_complete);
		this.hasNoVcode = (TextView) this.findViewById(R.id.has_no_vcode);
		this.getCellNumber = (EditText) this.findViewById(R.id.get_cellphone);
		this.getVcode = (Button) this.findViewById(R.id.get_vcode);
	}

	public void initializeControl() {
		// 设置监听事件
		this.completeBtn
				.setOnClickListener(ForcedPasswordResetActivity.this);
		this.getVcode
				.setOnClickListener(ForcedPasswordResetActivity.this);
		this.hasNoVcode
				.setOnClickListener(ForcedPasswordResetActivity.this);
	}

	// 重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evevt) {
		boolean flag = true;
		// Back goes to PasswordLandingActivity and finishes instead of simply popping this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.hideSoftInputFromWindow(this);
			Intent intent = new Intent(this, PasswordLandingActivity.class);
			startActivity(intent);
			this.finish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, evevt);
		}
		return flag;
	}

	public void onClick(View v) {
		// Hides the keyboard before any click is handled, whichever button was pressed.
		CommonUtil.hideSoftInputFromWindow(this);

		switch (v.getId()) {
		case R.id.top_btn_left:
			Intent intent = new Intent(this, PasswordLandingActivity.class);
			startActivity(intent);
			this.finish();
			break;

		case R.id.get_vcode:
			if(!TextUtils.isEmpty(cellNumber)){
				// 60000 ms with 1000 ms ticks. Each tick shows the whole seconds left, for example
				// 59500 ms shows 59, until onFinish re-enables the button.
				time = new TimeCount(60000, 1000);
				time.start();
				// The code is requested for the stored cellNumber, not for anything typed on
				// screen.
				SendInitialPsdAuthCodeAsyncTask sendInitialPsdAuthCodeTask = new SendInitialPsdAuthCodeAsyncTask(this, cellNumber);
				sendInitialPsdAuthCodeTask.execute("");
			}else{
				showDialog();
			}

			break;

		case R.id.has_no_vcode:
			// Dials the configured aboutSitetel number directly with the CALL action, which
			// requires the call-phone permission.
			String number = CommonConfig.getInstance(this).aboutSitetel;
			Intent intent1 = new Intent("android.intent.action.CALL", Uri
					.parse("tel:" + number));
			startActivity(intent1);

			break;

		case R.id.forced_password_reset_complete:

			// Fields are checked in this order: code, old password, new password, confirmation,
			// then equality. The first failure shows a toast and stops.
			String vcode1 = this.vcode.getText().toString();
			if(TextUtils.isEmpty(vcode1)){
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				return;
			}

			String oldPasswordStr = this.oldPassword.getText().toString();
			if (TextUtils.isEmpty(oldPasswordStr)) {
				Toast.makeText(this, "请输入原密码", Toast.LENGTH_LONG).show();
				return;
			}

			String password = this.passwordReset.getText().toString();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
				return;
			}

			String aff_password = this.passwordAffirm.getText().toString();
			if (TextUtils.isEmpty(aff_password)) {
				Toast.makeText(this, "请输入重复新密码", Toast.LENGTH_LONG).show();
				return;
			}

			if (!password.equals(aff_password)) {
				Toast.makeText(this, "新密码和重复新密码不一致", Toast.LENGTH_LONG).show();
				return;
			}

			ResetPasswordAsyncTask resetPasswordTask = new ResetPasswordAsyncTask();
			// The argument order (old password, new password, code) must match the params[0..2]
			// order in doInBackground.
			resetPasswordTask.execute(oldPasswordStr, aff_password, vcode1);
			break;
		}
	}
	


	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	/**
	 * Records whether the last reset succeeded, so OnOkClickListener knows whether to leave the
	 * screen.
	 */
	private boolean isGetVcode;

	/**
	 * 弹出对话框
	 * 
	 * @param context
	 *            上下文
	 * @param isOk
	 *            是否成功
	 */
	public void showOkDialog(Context context, boolean isOk) {
		// Stored before building the dialog because the OK button's listener reads it later.
		isGetVcode = isOk;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View alertView = inflater.inflate(R.layout.alert_dialog, null);

		TextView alert = (TextView) alertView
				.findViewById(R.id.alert_affirm_text);
		ImageView alertImg = (ImageView) alertView
				.findViewById(R.id.alert_icon_img);
		Button okBtn = (Button) alertView.findViewById(R.id.alert_affirm_btn);

		// 为确定按钮注册事件
		okBtn.setOnClickListener(new OnOkClickListener());

		if (isOk) {
			alert.setText("密码修改成功!");
			alertImg.setBackgroundResource(R.drawable.alert_ok);
		} else {
			alert.setText("密码修改失败!");
			alertImg.setBackgroundResource(R.drawable.alert_not_ok);
		}

		builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		dialog.show();

		// The custom view is set after show(), replacing the dialog's default content.
		dialog.setContentView(alertView);
	}

	/**
	 * Ok button listener
	 */
	class OnOkClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// On success the OK button leads to the landing screen; on failure it only dismisses
			// the dialog so the user can correct the input and retry.
			if(isGetVcode){
				dialog.dismiss();
				Intent intent = new Intent(ForcedPasswordResetActivity.this,
						PasswordLandingActivity.class);
				startActivity(intent);
				ForcedPasswordResetActivity.this.finish();
			}else{
				dialog.dismiss();
			}
		}
	}

	/**
	 * 新设置密码异步任务
	 */
	private class ResetPasswordAsyncTask extends
			AsyncTask<String, String, ResetPasswordResult> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			WaitingDialog.show(ForcedPasswordResetActivity.this, "重置密码中，请稍候...");
		}

		@Override
		public ResetPasswordResult doInBackground(String... params) {
			ResetPasswordResult resultInfo = null;
			try {
				LoginAction la = new LoginAction(ForcedPasswordResetActivity.this);

				// Runs off the UI thread. A null resultInfo would throw here and be handled by the
				// catch as a failure.
				resultInfo = la.doForced2ResetPassword(params[0], params[1], params[2]);
				// "00" is the success return code, and onPostExecute checks it the same way.
				if ("00".equals(resultInfo.getReturnCode())) {
					publishProgress("密码重置成功");

				} else {
					// The published text is not displayed; onProgressUpdate ignores its values and
					// only dismisses the waiting dialog.
					publishProgress(resultInfo.getReturnMsg());
				}
			} catch (Exception e) {
				LogUtil.e("WPZS_UI", "ResetPasswordAsyncTask密码重置 exception", e);
				publishProgress(e.getMessage());
				// A null result makes onPostExecute show the failure dialog.
				resultInfo = null;
			}

			return resultInfo;
		}

		@Override
		public void onPostExecute(ResetPasswordResult resultInfo) {
			super.onPostExecute(resultInfo);
			WaitingDialog.dismiss();

			// A null result, from an exception, is treated the same as a non-"00" code.
			if (resultInfo != null && "00".equals(resultInfo.getReturnCode())) {
				showOkDialog(ForcedPasswordResetActivity.this, true);
			} else {
				showOkDialog(ForcedPasswordResetActivity.this, false);
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Dismisses the waiting dialog as soon as a result is known; onPostExecute dismisses
			// it again.
			WaitingDialog.dismiss();
		}
	}

	/**
	 * 发送验证码计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the original label and makes the button clickable once the countdown ends.
			getVcode.setText("获取验证码");
			// 设置按钮可以点击
			getVcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled on every tick, so the button cannot be pressed again during the countdown.
			getVcode.setClickable(false);
			getVcode.setText(millisUntilFinished / 1000 + "秒后可重发");
		}
	}

	/**
	 * 老板号码还未设置，弹出提示信息
	 */
	private void showDialog() {
		// Cannot be cancelled, and its key listener is EscapeSearchKeyListener, so the user leaves
		// it through the button, which opens PasswordLandingActivity and closes this screen.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("您还没有设置老板号码，拨打客服电话400 000 0000设置老板号码")
				.setOnKeyListener(new EscapeSearchKeyListener())
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtil.hideSoftInputFromWindow(ForcedPasswordResetActivity.this);
						Intent intent = new Intent(ForcedPasswordResetActivity.this, PasswordLandingActivity.class);
						startActivity(intent);
						ForcedPasswordResetActivity.this.finish();
					}
				}).create();
		alertDialog.show();
	}


}
