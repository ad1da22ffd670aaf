/*
 * Shows a notice web page whose URL and enterprise number come from the launch intent. A receiver
 * for a custom SMS-sent action is registered in onCreate and unregistered in onDestroy. Page
 * JavaScript can call applyAuthenticationCode through the "android" object to send an SMS, and the
 * PendingIntent broadcasts that action so the receiver logs the outcome. Opening the page also
 * marks this enterprise's notice as read in preferences.
 */
package com.valmezo.rhtx.wpzs.biz.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

public class NoticeWapActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra keys that callers use to pass the page URL and the enterprise number.
	 */
	public static final String KEY_NOTICE_URL = "key_notice_url";
	public static final String KEY_ENT_NUMBER = "key_ent_number";
	private WebView webView;
	private String url = "";
	private String entNumber = "";
	/**
	 * Kept so that onDestroy unregisters exactly the instance that onCreate registered.
	 */
	private SmsSendedReceiver sendedReceiver=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_wap);
		Intent i = this.getIntent();
		// getStringExtra returns null for a missing extra, replacing the empty-string defaults.
		url = i.getStringExtra(KEY_NOTICE_URL);
		entNumber = i.getStringExtra(KEY_ENT_NUMBER);
		initTopTitle();
		sendedReceiver=new SmsSendedReceiver();
		IntentFilter filter=new IntentFilter();
		// This action string must match the Intent built in applyAuthenticationCode, or send
		// results never reach the receiver.
		filter.addAction("com.valmezo.rhtx.wpzs.action.sendsms");
		registerReceiver(sendedReceiver, filter);
		webView = (WebView) findViewById(R.id.noticewap_webview);
		initWebview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset ensure the receiver is unregistered at most once.
		if(sendedReceiver!=null){
			this.unregisterReceiver(sendedReceiver);
			sendedReceiver=null;
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initWebview() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(false);
		// 设置是否支持变焦
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 滚动条
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only full progress dismisses the WaitingDialog shown at the end of initWebview.
				if (progress == 0) {
				} else if (progress == 100) {
					WaitingDialog.dismiss();
				}
				super.onProgressChanged(view, progress);
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			/**
			 * 触发超链接页面的回调方法
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are swallowed, because true is returned without loading them; every
				// other link loads inside this WebView.
				if (!url.startsWith("tel:")) {
					// 显示新的网页
					view.loadUrl(url);
				}
				return true;
			}
		});

		// The public methods of this object are exposed to page JavaScript under the name
		// "android".
		webView.addJavascriptInterface(new Object() {

			// 申请验证码
			public void applyAuthenticationCode(String cellNumber,
					String receiveNo, String smsContent) {
				Log.d("WPZS_UI", "NoticeWapActivity applyAuthenticationCode cellNumber="+
			            cellNumber + "|receiveNo=" + receiveNo + "|smsContent=" + smsContent);
				// An empty receiving number or empty content skips sending; cellNumber is only
				// logged.
				if(StringUtils.isEmpty(receiveNo)||StringUtils.isEmpty(smsContent)){
					return;
				}else{
					Log.d("WPZS_UI","点击领取流量按钮，向指定业务号码发送指定短信内容");
					SmsManager smsMgr=SmsManager.getDefault();
					Intent intent=new Intent("com.valmezo.rhtx.wpzs.action.sendsms");
					PendingIntent pi=PendingIntent.getBroadcast(NoticeWapActivity.this, 0, intent, 0);
					// pi is the sent intent, broadcast once the send attempt finishes; with no
					// delivery intent, no delivery report is requested.
					smsMgr.sendTextMessage(receiveNo, null, smsContent, pi, null);
				}
			}
			
			
		}, "android");
		webView.requestFocus();
		webView.loadUrl(url);
		webView.requestFocusFromTouch();
		// The dialog is shown after loadUrl is started and is closed by the chrome client when
		// progress reaches 100; the notice is then flagged as read.
		WaitingDialog.show(this);
		//设置通知本地信息，告知本地通知内容已经阅读过了
		AppPreferencesUtil.setNoticeInfoNew(this, entNumber, false);
	}

	private void initTopTitle() {
		Button btnTitle = (Button) findViewById(R.id.top_btn_center);
		btnTitle.setText(R.string.notice_title);
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			// finish leads to onDestroy, which unregisters the SMS receiver.
			finish();
			break;

		default:
			break;
		}
	}
	
	class  SmsSendedReceiver  extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The result code set by SmsManager is RESULT_OK on success; any other code is logged
			// as a failure.
			if(this.getResultCode()==Activity.RESULT_OK){
				Log.d("WPZS_UI","短信发送成功");
			}else{
				Log.d("WPZS_UI","短信发送失败");
			}
		}
		
		
	}

}
