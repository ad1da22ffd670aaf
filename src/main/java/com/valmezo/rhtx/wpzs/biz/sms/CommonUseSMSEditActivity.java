/*
 * Edits the text of one saved common-use SMS and sends the new text to the server. onCreate takes
 * the CommonUseSMSInfo passed in the intent extras and fills the editor, while a TextWatcher keeps
 * a character count beneath it. The finish button sends the id and text on a worker thread through
 * SMSManagerAction. mHandler then reports success or failure and closes the activity either way.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.CommonUseSMSInfo;
import com.valmezo.rhtx.wpzs.bean.CommonUseSMSResult;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/**
 * 常用短信编辑
 */
public class CommonUseSMSEditActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout scrollContent;
	/** 常用短信内容 */
	private EditText edtCommUseSmsContent;
	/** 内容中字数统计 */
	private TextView contentCount;
	/** 传递过来的常用短信内容信息 */
	private CommonUseSMSInfo commInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_use_sms_edit);
		initTopTitle();
		initControl();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			commInfo = (CommonUseSMSInfo) bundle
					.getSerializable("key_common_use_sms_content");
			// initControl has already attached the watcher, so this setText makes the count label
			// show the length of the passed-in text straight away.
			edtCommUseSmsContent.setText(commInfo.getContent());
			// Places the cursor after the last character so typing appends.
			edtCommUseSmsContent.setSelection(edtCommUseSmsContent.getText()
					.length());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 控件初始化
	 */
	private void initControl() {
		edtCommUseSmsContent = (EditText) findViewById(R.id.edt_common_use_sms_content);
		contentCount = (TextView) findViewById(R.id.txt_common_use_sms_content_count);
		// 短信内容编辑框绑定字数监听
		edtCommUseSmsContent.addTextChangedListener(watcherContent);
		scrollContent = (LinearLayout) findViewById(R.id.layout_main_hang_up_content);
		scrollContent.setOnClickListener(this);
	}

	/**
	 * 执行短信content的监听
	 */
	private TextWatcher watcherContent = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts UTF-16 units of the whole text, so a character outside the Basic Multilingual
			// Plane counts as two. For example, "ab" shows 共2字.
			int count = edtCommUseSmsContent.getText().toString().length();
			contentCount.setText("共" + count + "字");
		}
	};

	/**
	 * 设置标题
	 */
	private void initTopTitle() {
		Button btnTopCenter = (Button) findViewById(R.id.top_btn_center);
		btnTopCenter.setText(R.string.common_use_sms_edit_title);

		Button returnButton = (Button) findViewById(R.id.top_btn_left);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setText(R.string.btn_back);
		returnButton.setOnClickListener(this);

		Button finishButton = (Button) findViewById(R.id.top_btn_right);
		finishButton.setVisibility(View.VISIBLE);
		finishButton.setText(R.string.btn_finish);
		finishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves without saving and without asking for confirmation.
		case R.id.top_btn_left:
			finish();
			
			break;
		case R.id.top_btn_right:
			// Text that StringUtils.isEmpty treats as empty is rejected with a toast instead of
			// being sent.
			if (!StringUtils.isEmpty(edtCommUseSmsContent.getText().toString())) {
				updateCommUseSms();
				
			} else {
				CommonUtil.showToast(this, "请输入常用短信内容");
			}
			
			break;
		case R.id.layout_main_hang_up_content:
			// Tapping the area around the editor focuses it, moves the cursor to the end and
			// toggles the soft keyboard, so a second tap while the keyboard is open hides it.
			edtCommUseSmsContent.requestFocusFromTouch();
			edtCommUseSmsContent.setFocusable(true);
			edtCommUseSmsContent.setSelection(edtCommUseSmsContent.getText()
					.toString().length());
			InputMethodManager inputMethod = (InputMethodManager) CommonUseSMSEditActivity.this
					.getSystemService(CommonUseSMSEditActivity.this.INPUT_METHOD_SERVICE);
			inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			break;
		default:
			break;
		}

	}

	/**
	 * 更新常用短信
	 */
	private void updateCommUseSms() {

		WaitingDialog.show(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SMSManagerAction smsAction = new SMSManagerAction();
				CommonUseSMSResult result = null;
				try {
					// Any exception leaves result null, which mHandler reports as a failure. The
					// message is sent in both cases, so the waiting dialog is dismissed.
					result = smsAction.updateCommonUserSMS(
							CommonUseSMSEditActivity.this, commInfo.getId(),
							edtCommUseSmsContent.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.obj = result;
				mHandler.sendMessage(message);
			}
		}).start();
	
	}

	/**
	 * Bound to the thread that creates the activity, so the toast and finish run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				WaitingDialog.dismiss();
				CommonUseSMSResult result = (CommonUseSMSResult) msg.obj;
				if (result != null) {
					if ("00".equals(result.getReturnCode())) {
						CommonUtil.showToast(CommonUseSMSEditActivity.this);
					} else {
						CommonUtil.showToast(CommonUseSMSEditActivity.this,
								"更新常用短信失败");
					}
				} else {
					CommonUtil.showToast(CommonUseSMSEditActivity.this,
							"更新常用短信失败");
				}
				// The activity closes after both success and failure, so the edited text is not
				// kept for a retry.
				CommonUseSMSEditActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
