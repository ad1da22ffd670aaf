package com.valmezo.rhtx.wpzs.biz.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;

/**
 * 信息安全协议页面，返回按钮关闭页面
 */
public class InfoSecurityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_security);
		Button btnBack = (Button) findViewById(R.id.info_security_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
