/*
 * Hosts the service-activation web page in a WebView and bridges it to native features. onCreate
 * reads optional login-number and IMSI extras and registers a receiver for SMS send results. It
 * then builds the page URL with a resolution bucket, app version and device details as query
 * parameters, and initWebview loads it behind a waiting dialog. Scripts in the page call the
 * object exposed as "android" to send an SMS with a number and text the page chooses, or to report
 * the result. "0" starts PasswordLandingAsyncTask with the default password, and "1" makes
 * CallBackHandler finish the activity.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.config.PlatformConfig;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/**
 * 该Activity实现业务开通,主要功能如下
 * 1.载入业务开通Wap页面
 * 2.业务开通成功直接进入免密码登陆
 * 3.业务开通失败转到密码登陆界面
 */
public class OrderBizAcitivity extends Activity implements OnClickListener
{
	/**
	 * Password sent together with the page-supplied cell number when enterWPZS reports success.
	 */
	public static final String DEFAULT_PASSWORD = "1001";
	/**
	 * resultType values checked in enterWPZS; any other value is ignored.
	 */
	private static final String VALUE_BIZ_ORDER_SUCCESS = "0";
	private static final String VALUE_BIZ_ORDER_FAILURE = "1";
	public static final String KEY_LOGIN_USER = "key_login_user";
	public static final String KEY_IMSI_CODE = "key_imsi_code";
	private WebView webView = null;
	private Handler callBackHandler;
	private Button btnLeft;
	private String url = "";
	private String cellNumber = "";
	private String imsiCode = "";
	/**
	 * 短信发送结果广播接收器
	 */
	private SmsSendedReceiver sendedReceiver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_biz);
		webView = (WebView)findViewById(R.id.orderbiz_webview);
		//构造完成回调接口
		callBackHandler = new CallBackHandler(Looper.myLooper());
		Bundle b = this.getIntent().getExtras();
		if (b != null){
			// Bundle.get returns Object, so a non-String value under these keys would throw
			// ClassCastException. A missing key gives null, which the isEmpty checks below skip.
			cellNumber = (String)b.get(KEY_LOGIN_USER);
			imsiCode = (String)b.get(KEY_IMSI_CODE);
		}
		
		//初始化顶部标题栏
		initTopTitle();
		sendedReceiver = new SmsSendedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SmsSendedReceiver.SMS_SEND_ACTION);
		// The PendingIntents built in the bridge broadcast this action, so send results reach
		// sendedReceiver. onDestroy unregisters it.
		registerReceiver(sendedReceiver,filter);
		
		//根据屏幕宽度给URL增加分辨率参数
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		// Width buckets: up to 240 gives "240*320", 241 to 320 gives "320*480", and anything wider
		// gives "480*800". For example, width 300 yields "320*480".
		int screenWidth = display.getWidth();
		String resolution = "480*800";
		if (240 >= screenWidth)
			resolution = "240*320";
		else if (320 >= screenWidth)
			resolution = "320*480";
		else if (480 >= screenWidth)
			resolution = "480*800";
		else
			resolution = "480*800";
		// Result starts as orderBizUrl followed by "?resolution=320*480&clientVersion=" and the
		// version. Later parameters are joined with "&".
		url = PlatformConfig.getInstance(this).orderBizUrl
				+"?resolution=" + resolution + "&clientVersion=" + CommonUtil.getCurrentVersion(this);
		//检测是否通过参数传递登陆用户号码
		if (!TextUtils.isEmpty(cellNumber)){
			url += ("&" + "cellNo=" + cellNumber); 
		}
		//检测是否通过参数传递imsi代码
		if (!TextUtils.isEmpty(imsiCode)){
			url += ("&" + "imsiCode=" + imsiCode); 
		}
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // String concatenation writes "null" if getDeviceId returns null.
        url += ("&" + "imeiCode=" + tm.getDeviceId());
        url += ("&" + "hardwareBrand=" + android.os.Build.BRAND);
        url += ("&" + "osVersion=" + android.os.Build.VERSION.RELEASE);
        url += ("&" + "systemVariable=");
		//初始化WEBVIEW
		initWebview();
	}
	/**
	  *初始化顶部标题栏
	  */
	private void initTopTitle(){
		Button btnCenter = (Button) findViewById(R.id.top_btn_center);
		btnCenter.setText(R.string.zcb_login_order_biz);
		btnLeft = (Button) findViewById(R.id.top_btn_left);		
		btnLeft.setVisibility(View.VISIBLE);		
		btnLeft.setOnClickListener(this);
	}
	/**
	 * 判断链接是否属于业务开通页面所在站点
	 */
	private boolean isOrderBizHost(String target){
		// Only hosts are compared, ignoring case. A "tel:" link has no host, and
		// equalsIgnoreCase(null) is false, so it fails.
		String host = Uri.parse(PlatformConfig.getInstance(this).orderBizUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	}
	/**
	 * 初始化Webview控件
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebview(){
		//开启javascript
		webView.getSettings().setJavaScriptEnabled(true);
		//关闭多窗口支持
		webView.getSettings().setSupportMultipleWindows(false);
		//开启缩放功能
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		//禁用Cache机制
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//滚动条覆盖在内容区域内
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//页面加载完成后关闭等待框
				if (newProgress == 100)
				{
					WaitingDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		// 设置Web视图
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{				
		        //拨打电话的链接及外部站点页面不加载
		        if (!url.startsWith("tel:") && isOrderBizHost(url)){
					view.loadUrl(url);
		        } 
				return true;
			}
		});
		//添加js注入接口,js中以android名称调用
		webView.addJavascriptInterface(new Object()
		{
			 /**
			  * 用户点击发送验证码按钮，调用该方法，根据用户的输入的手机号，以及返回的接收端口号码，发送相应的短信
			  * cellNumber：人和通信用户手机号码
			  * receiveNo：接收方短信端口号码，短信接收方会根据接收该端口的短信来获得相应业务需要的信息
			  * smsContent：短信内容，该内容由服务端通过wap页面传递
			  */
			 public void applyAuthenticationCode(String cellNumber,String receiveNo,String smsContent){				 
				 // The cellNumber parameter appears only in this log; the SMS goes to receiveNo.
				 LogUtil.d("WPZS_UI","OrderBizAcitivity applyAuthenticationCode cellNumber="+cellNumber + "|receiveNo="+receiveNo + "|smsContent="+smsContent);
				 // If either the port number or the text is empty, nothing is sent.
				 if ((StringUtils.isEmpty(receiveNo)||(StringUtils.isEmpty(smsContent)))){
					 return;
				 }
				 LogUtil.d("WPZS_UI","点击业务开通按钮，向指定业务号码发送指定短信内容");
				 SmsManager smsMgr = SmsManager.getDefault();
			     Intent intent = new Intent(SmsSendedReceiver.SMS_SEND_ACTION);
	             // The same action and request code 0 are used on every call, so each send reports
	             // to SmsSendedReceiver.
	             PendingIntent pi = PendingIntent.getBroadcast(OrderBizAcitivity.this, 0, intent, 0);
				 // With a null delivery intent, only the send result is reported back, not
				 // delivery to the recipient.
				 smsMgr.sendTextMessage(receiveNo, null, smsContent, pi, null);
			 }
			 /**
			  * 用户点击业务确认-（确认）按钮，调用该方法，根据用户的输入的手机号，以及返回的接收端口号码，发送相应的短信
			  * cellNumber：人和通信用户手机号码
			  * receiveNo：接收方短信端口号码，短信接收方会根据接收该端口的短信来获得相应业务需要的信息
			  * smsContent：短信内容，该内容由服务端通过wap页面传递
			  */
			 public void applyOpenOrderCode(String cellNumber,String receiveNo,String smsContent){
				 // Same steps as applyAuthenticationCode; the log label reuses that method's name.
				 LogUtil.d("WPZS_UI","OrderBizAcitivity applyAuthenticationCode cellNumber="+cellNumber + "|receiveNo="+receiveNo + "|smsContent="+smsContent);
				 if ((StringUtils.isEmpty(receiveNo))||(StringUtils.isEmpty(smsContent))){
					 return;
				 }
				 LogUtil.d("WPZS_UI","点击确认按钮，向指定业务号码发送指定短信内容，进行业务开通");
				 SmsManager smsMgr = SmsManager.getDefault();
			     Intent intent = new Intent(SmsSendedReceiver.SMS_SEND_ACTION);
	             PendingIntent pi = PendingIntent.getBroadcast(OrderBizAcitivity.this, 0, intent, 0);
				 smsMgr.sendTextMessage(receiveNo, null, smsContent, pi, null);
			 }
			 /**
			  * 业务开通结果回调，由原生接口完成登录跳转
			  */
			 public void enterWPZS(String resultType,String cellNumber){ 
				 LogUtil.d("WPZS_UI","OrderBizAcitivity clickOnAndroid resultType=" + resultType + " | cellNumber=" +cellNumber);
				 //如果业务开通成功,则直接执行免密码登陆
				 if (VALUE_BIZ_ORDER_SUCCESS.equals(resultType)){
					 LogUtil.d("WPZS_UI","业务开通成功,直接登录");
					 PasswordLandingAsyncTask task = new PasswordLandingAsyncTask(OrderBizAcitivity.this);
					 // Logs in with the cell number the page passes, not the one from the
					 // launching intent.
					 task.execute(cellNumber,DEFAULT_PASSWORD);
				 }
				 //如果业务开通失败,则关闭本页面
				 else if (VALUE_BIZ_ORDER_FAILURE.equals(resultType)){
					 LogUtil.d("WPZS_UI","业务开通失败,跳转到密码登录页");
					 // What 1 is the case CallBackHandler handles by finishing.
					 callBackHandler.sendEmptyMessage(1);
				 }
			 }
		},"android");
		webView.requestFocus();
    	LogUtil.d("WPZS_UI","业务开通注册wap页URL:" + url);
        webView.loadUrl(url);
        webView.requestFocusFromTouch();
        // Shown only after the load starts, and closed in onProgressChanged at 100.
        WaitingDialog.show(this);
	}		

	/**
	 * 该Handler用于作为WebView的回调处理
	 */
	private class CallBackHandler extends Handler {
		public CallBackHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg){
			// Only what 1 acts; other messages are ignored.
			switch(msg.what){
			//业务开通失败，关闭本页面
			case 1:
				finish();
				break;
			default:break;
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.top_btn_left:
				finish();
				break;
			default:break;
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The null reset stops a second unregister, which would throw IllegalArgumentException.
		if (sendedReceiver != null){
			unregisterReceiver(sendedReceiver);
			sendedReceiver = null;
		}
	}

	class SmsSendedReceiver extends BroadcastReceiver {
		public static final String SMS_SEND_ACTION = "com.valmezo.rhtx.wpzs.action.sendsms";
		@Override
		public void onReceive(Context context,Intent intent)
		{
	        // The result code is only logged; the user sees nothing either way.
	        if (getResultCode()==Activity.RESULT_OK) {
	        	LogUtil.d("WPZS_UI","短信发送成功");		        	
	        } else {
	        	LogUtil.d("WPZS_UI","短信发送失败");	 				        	
	        }
		}	    
	 }

}
