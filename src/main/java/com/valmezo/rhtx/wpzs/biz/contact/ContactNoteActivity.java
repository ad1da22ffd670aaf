/*
 * Edits a single note: it shows the "CurrentNote" extra with the cursor after its last character
 * and opens the soft keyboard. The right button returns the edited text as "NewNote" with result
 * code 801, and the left button closes without setting a result. finish hides the keyboard on both
 * paths.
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

/**
 * @Description: 便签修改界面
 */
public class ContactNoteActivity extends Activity implements View.OnClickListener {
	public static final String COME_FROM_CONTACT_NOTE = "COME_FROM_CONTACT_NOTE";// 来自便签的信息
	/**
	 * Sent in place of RESULT_OK, so the caller must compare against this value.
	 */
	public static final int CONTACT_NOTE_RESULT_CODE = 801;
	private EditText contact_note;// 便签
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_note);
		// The starting intent must carry extras with a non-null "CurrentNote", or the lines below
		// throw.
		Bundle bundle = getIntent().getExtras();// 来自联系人列表的数据
		bundle.getString("CurrentNote");
		contact_note = (EditText) findViewById(R.id.note_edit);
		contact_note.setText(bundle.getString("CurrentNote"));
		contact_note.setSelection(bundle.getString("CurrentNote").length());//光标移动到文本框最后的字符的后面
		initTopTitle();
		
		//打开软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			// toggleSoftInput flips the keyboard state, which shows it when it is hidden.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}
	/**
	 * 初始化Title中内容
	 */
	private void initTopTitle() {
		// 初始化topBar中间区域
		Button btnCenter = (Button) findViewById(R.id.top_btn_center);
		btnCenter.setText("便签");
		
		// 初始化topBar左侧按钮功能
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		

		// 初始化topBar右侧按钮功能
		Button btnRight = (Button) findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("完成");
		btnRight.setOnClickListener(this);

		

	}
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.top_btn_left://返回
			// No result is set on this path, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.top_btn_right://完成
			bundle.putString("NewNote", contact_note.getText().toString());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// 设置该Activity的返回值
			setResult(CONTACT_NOTE_RESULT_CODE, intent);
			finish();
			break;
		}
	}
	
	@Override
	public void finish() {
		// Hiding the keyboard before super.finish covers both buttons and any other path that
		// calls finish.
		CommonUtil.hideSoftInputFromWindow(ContactNoteActivity.this);
		super.finish();
	}
	
	
	

}
