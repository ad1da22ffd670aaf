/*
 * Edits one contact address. The address comes in as the "CurrentAddress" extra and is shown with
 * the cursor at its end. Tapping done returns the text as "NewAddress" with result code 802;
 * tapping back closes with no result set. The finish override hides the soft keyboard on every way
 * out.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.util.CommonUtil;

public class ContactAddressActivity extends Activity implements View.OnClickListener {

	public static final int CONTACT_ADDRESS_RESULT_CODE = 802;

	public static final String COME_FROM_CONTACT_ADDRESS = "COME_FROM_CONTACT_ADDRESS";

	private EditText contact_address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_address);
		
		Bundle bundle = this.getIntent().getExtras();
		
		contact_address = (EditText) findViewById(R.id.address_edit);
		// "CurrentAddress" must be present, or the length call on the next line throws.
		contact_address.setText(bundle.getString("CurrentAddress"));
		contact_address.setSelection(bundle.getString("CurrentAddress").length());
		
		initTopTitle();
		// 切换软键盘的显示状态
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it to show or
		// hide.
		if (imm.isActive()){
		    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}

	private void initTopTitle() {
		Button center = (Button) findViewById(R.id.top_btn_center);
		Button left = (Button) findViewById(R.id.top_btn_left);
		Button right = (Button) findViewById(R.id.top_btn_right);

		center.setText("地址");

		left.setVisibility(View.VISIBLE);
		left.setText(R.string.btn_back);
		left.setOnClickListener(this);

		right.setVisibility(View.VISIBLE);
		right.setText("完成");
		right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.top_btn_left:
			finish();
			break;

		case R.id.top_btn_right:
			bundle.putString("NewAddress", contact_address.getText().toString());
			// 将bundle放到Intent
			Intent intent = new Intent();
			intent .putExtras(bundle);
			// The result code is the custom CONTACT_ADDRESS_RESULT_CODE rather than RESULT_OK, so
			// the caller must check for 802.
			setResult(CONTACT_ADDRESS_RESULT_CODE, intent);
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		//隐藏键盘
		CommonUtil.hideSoftInputFromWindow(ContactAddressActivity.this);
		super.finish();
	}
}
