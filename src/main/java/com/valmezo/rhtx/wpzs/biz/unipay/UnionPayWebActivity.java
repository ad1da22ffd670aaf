/*
 * Shows one of three UnionPay web pages in a ProgressWebView, chosen by the KEY_WEBTYPE extra.
 * onCreate sets the matching title and a back button that finishes the activity. It then calls
 * initWebview, which sets up the WebView and loads the address built by makeUnionpayWebUrl from
 * the logged-in user's base URL, a path for the page type, and the stored login token. Links stay
 * inside this WebView, and the logged address leaves out its query string.
 */
package com.valmezo.rhtx.wpzs.biz.unipay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.common.ProgressWebView;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * 银联数据查询与设置页面
 *
 */
public class UnionPayWebActivity extends Activity {
	/**
	 * Intent extra key read in onCreate. Its value should be one of the three constants below; any
	 * other value, or no value, leaves the default title and loads the bare base URL.
	 */
	public static final String KEY_WEBTYPE = "key_webtype";
	public static final String VALUE_WEBTYPE_POSRECORD = "1";
	public static final String VALUE_WEBTYPE_UNIONPAY_SMS_SETTING="2";
	public static final String VALUE_WEBTYPE_UNIONPAY_ACCOUNT_SETTING="3";
	private ProgressWebView webView;
	private String webType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unionpay_web);
		webView = (ProgressWebView)findViewById(R.id.unionpay_web_webview);
		// Null when the extra is absent; calling equals on the constants below handles that
		// without failing.
		webType = getIntent().getStringExtra(KEY_WEBTYPE);
		Button btnCenter = (Button)findViewById(R.id.top_btn_center);
		if(VALUE_WEBTYPE_POSRECORD.equals(webType))
		{
			btnCenter.setText(R.string.activity_pos_record_query_title);
		}
		else if(VALUE_WEBTYPE_UNIONPAY_SMS_SETTING.equals(webType))
		{
			btnCenter.setText(R.string.activity_unionpay_sms_setting_title);
		}
		else if(VALUE_WEBTYPE_UNIONPAY_ACCOUNT_SETTING.equals(webType))
		{
			btnCenter.setText(R.string.activity_unionpay_account_setting_title);
		}
		Button btnLeft = (Button)findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must run after webView and webType are set, because makeUnionpayWebUrl reads webType.
		initWebview();
	}

	/**
	 * 初始化webview
	 */
	private void initWebview() {
		//设置webview
		webView.getSettings().setJavaScriptEnabled(true);
		//设置不允许webview弹出多窗口
		webView.getSettings().setSupportMultipleWindows(false);
		//支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		//设置webview不保存网页缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Scroll bars are drawn over the content instead of taking width from it.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置webview为自身处理
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView, and returning true stops the system from
				// opening another app.
				view.loadUrl(url);
				return true;
			}

		});

		/**
		 * 远程URL
		 */
		String url = makeUnionpayWebUrl();
		webView.requestFocus();
		//日志中不输出带token的查询参数
		String logUrl = String.valueOf(url);
		// Everything from the first '?' is left out of the log, so "…/toPosSearch.action?&token=x"
		// is logged as "…/toPosSearch.action".
		int queryStart = logUrl.indexOf('?');
		LogUtil.d("WPZS_UI", "银联查询web页URL:"+(queryStart >= 0 ? logUrl.substring(0, queryStart) : logUrl));
		webView.loadUrl(url);
		webView.requestFocusFromTouch();
	}

	/**
	 * 拼装URL串
	 */
	private String makeUnionpayWebUrl() {
		// The login token is read from preferences under "loginTokenId" and sent in the query
		// string.
		String token = AppPreferencesUtil.getStringByKey("loginTokenId", this);

		// The logged-in user's unipay URL (server config unipay.url) is the base. Each page type
		// appends its own action and query string.
		String url = LoginAction.getLoginUser(this).getUnipayUrl();
		// Each type adds its own path and a query string starting with "?&". The POS and SMS pages
		// add actionType=1, the account page adds the enterprise id, and an unknown type returns
		// the base unchanged.
		if(VALUE_WEBTYPE_POSRECORD.equals(webType))
		{
			url += "/web/unipayService/toPosSearch.action?&token=" + token+"&actionType=1";			
		}
		else if(VALUE_WEBTYPE_UNIONPAY_SMS_SETTING.equals(webType))
		{
			url += "/web/unipayService/gotoSmsManage.action?&token=" + token+"&actionType=1";			
		}
		else if(VALUE_WEBTYPE_UNIONPAY_ACCOUNT_SETTING.equals(webType))
		{
			// The entid value is read from preferences under "entId".
			url += "/web/unipay/unipaySet.action?&token=" + token+"&entid="+AppPreferencesUtil.getStringByKey("entId", this);
		}
		return url;
	}

}
