/*
 * Hosts a WebView that shows a fixed remote page inside the main screen's more tab. onCreateView
 * inflates the layout, keeps the WebView and sets the title button text. On each resume, when
 * MainActivity.currentFragmentName names this class, initWebview reconfigures the WebView and
 * reloads the page. The shared waiting dialog is shown until loading reaches 100 percent.
 */
package com.valmezo.rhtx.wpzs.biz.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/**
 * 更多页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class MoreFragment extends BaseFragment {
	private View contentView = null;
	private WebView myWebView = null;// WebView控件
	/**
	 * Page loaded on every qualifying resume.
	 */
	private final String url ="http://service.example/m/more.html";// 地址
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.more_fragment_layout, container, false);
		myWebView = (WebView) contentView.findViewById(R.id.myWebview);
		
		// 初始化标题栏
		initTitle();
		
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when MainActivity reports this fragment as the current one, so a resume while
		// another tab is selected loads nothing.
		if (MainActivity.currentFragmentName.equals(MoreFragment.class.getName())) {
			Log.d("the current fragment is ", "MoreFragment");
			// ---- 初始化WebView ----
			initWebview();
		}
	}

	/**
	 * 初始化WebView
	 */
	@SuppressLint({ "JavascriptInterface", "JavascriptInterface" })
	private void initWebview() {
		// 支持javascript
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setSupportMultipleWindows(false);
		// 设置可以支持缩放
		myWebView.getSettings().setBuiltInZoomControls(true);
		// 扩大比例的缩放
		myWebView.getSettings().setSupportZoom(true);
		// Caching is off, so each resume fetches the page again rather than showing a stored copy.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE );
		myWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载完成时关闭等待框
				if(newProgress == 100 ){
					WaitingDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
			
		});

		// 加载url地址
		myWebView.requestFocus();
		myWebView.loadUrl(url);
		myWebView.requestFocusFromTouch();

		// Shown after loadUrl is issued; it stays up until onProgressChanged reports 100.
		WaitingDialog.show(getActivity());
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// ---- 设置中间按钮标题 ----
		Button changeTitle = (Button) contentView
				.findViewById(R.id.top_btn_center);
		changeTitle.setText(R.string.main_tab_more);
	}

}
