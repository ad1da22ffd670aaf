/*
 * Shows a swipeable series of guide pages and, from the last page, sends the user on to the next
 * screen. onCreate picks the page layouts (one page when CommonUtil.hasEwapFunc returns false,
 * three otherwise), sizes the dot indicator to match and gives GuideAdpater to the ViewFlow. The
 * adapter wires only the final page's buttons. The start button posts a message to
 * callbackHandler, which opens either the contact-import screen or MainActivity and finishes this
 * activity. Pressing back stops the icon and heartbeat services.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.ServiceUtil;
import com.valmezo.rhtx.wpzs.widget.CircleFlowIndicator;
import com.valmezo.rhtx.wpzs.widget.ViewFlow;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

/**
 * 使用引导页Activity
 */
public class UseGuideActivity extends Activity {

	public static final String KEY_LOGIN_STATE = "key_login_state";

	/**
	 * Message code the start button sends when the import box is ticked; the no-import path uses
	 * the literal 2, so both values must stay in step with the handler's cases.
	 */
	public static final int REQUEST_CODE_SELECT_USER = 1;

	private ViewFlow mViewFlow;

	/**
	 * Layout resource IDs, one per guide page in display order; both branches end with
	 * use_guide_item50, the page whose buttons getView wires.
	 */
	private int[] guideLayout = null;

	// 回调handler
	private Handler callbackHandler = new Handler() {
		// Each case starts the next screen and then finishes this activity, so back does not
		// return to the guide; any other message code is ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_CODE_SELECT_USER:// 点击开始按钮，并勾选导入联系人时
				Intent intent1 = new Intent(UseGuideActivity.this,
						NewMultiSelectActivity.class);
				intent1.putExtra(NewMultiSelectActivity.IN_TYPE,
						NewMultiSelectActivity.SELECT_FORM_LOCALCONTACT);
				intent1.putExtra(NewMultiSelectActivity.IN_TITLE, "导入联系人");
				// 标记从引导页进入导入联系人界面
				intent1.putExtra("FromUserGuide", true);
				startActivity(intent1);
				UseGuideActivity.this.finish();
				break;
			case 2:// 点击开始按钮，并未勾选导入联系人时
				// Only this path dismisses the waiting dialog before leaving; the import path does
				// not.
				WaitingDialog.dismiss();
				Intent intent2 = new Intent(UseGuideActivity.this,
						MainActivity.class);
				startActivity(intent2);
				UseGuideActivity.this.finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_guide);

		// 根据功能权限来判断引导页布局
		if (!CommonUtil.hasEwapFunc(this)) {
			guideLayout = new int[] { R.layout.use_guide_item50 };
		} else {
			guideLayout = new int[] { R.layout.use_guide_item10,
					R.layout.use_guide_item20, R.layout.use_guide_item50 };

		}

		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		// Dot count must equal the adapter's page count, guideLayout.length, for the indicator to
		// track the pages.
		indic.SetDotCount(guideLayout.length);
		mViewFlow.setFlowIndicator(indic);
		mViewFlow.setAdapter(new GuideAdpater());

		// 信息安全协议下滑线
		Button showWapBt = (Button) findViewById(R.id.show_wap_bt);
		showWapBt.setText(Html.fromHtml("<u>信息安全协议</u>"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the handler reference when the activity is destroyed.
		this.callbackHandler = null;
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is still passed to super afterwards, so the default back handling, finishing
		// the activity, runs after the services are stopped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.d("WPZS_UI",
					"UseGuideActivity onKeyDown KeyEvent.KeyCode_back.");
			// 按返回键时，立即停止服务
			ServiceUtil.stopIconService(getApplicationContext());
			ServiceUtil.stopHeartbeatService(getApplicationContext());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Adapter over guideLayout: each item is a layout ID and each item ID is its position.
	 */
	class GuideAdpater extends BaseAdapter {

		public GuideAdpater() {

		}

		@Override
		public int getCount() {
			return guideLayout.length;
		}

		@Override
		public Object getItem(int position) {
			return guideLayout[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater
					.from(UseGuideActivity.this);
			// A new view is inflated on every call; convertView is not reused and no parent is
			// passed, so the XML root's layout params are not applied.
			View view = layoutInflater.inflate(guideLayout[position], null);

			// 信息安全协议和导入通讯录处理
			if (position == guideLayout.length - 1) {
				final CheckBox securityCb = (CheckBox) view
						.findViewById(R.id.agree_security_cb);
				Button showWapBt = (Button) view
						.findViewById(R.id.show_wap_bt);
				showWapBt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {
						// 显示信息安全协议
						startActivity(new Intent(UseGuideActivity.this,
								InfoSecurityActivity.class));
					}
				});

				final CheckBox importCb = (CheckBox) view
						.findViewById(R.id.import_user_cb);
				Button startUseBt = (Button) view
						.findViewById(R.id.start_use_bt);
				startUseBt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {
						// Agreement is required: unchecked, only a toast shows. Checked with
						// import also ticked sends 1 and opens the contact picker; checked without
						// import sends 2 and opens MainActivity.
						if (securityCb.isChecked()) {
							if (importCb.isChecked()) {
								// 导入用户
								callbackHandler
										.sendEmptyMessage(REQUEST_CODE_SELECT_USER);
							} else {
								callbackHandler.sendEmptyMessage(2);
							}
						} else {
							CommonUtil.showToast(UseGuideActivity.this,
									"请选择同意信息安全协议");
						}
					}
				});
			}
			return view;
		}

	}

}
