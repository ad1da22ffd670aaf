/*
 * Shows a promotion web page for the logged-in user inside a progress-bar WebView and lets that
 * page drive parts of the native screen. The view is inflated in onCreateView, and the WebView is
 * set up and loaded in onActivityCreated, so the view must exist before setup runs. The chrome
 * client turns two alert messages from the page into native actions. It also opens an image
 * chooser whose answer comes back through onActivityResult by way of the shared mUploadMessage
 * field. Back handling goes to an injected listener if one is set, and otherwise closes this
 * screen in MainActivity.
 */
package com.valmezo.rhtx.wpzs.biz.ewap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.common.ProgressWebView;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;
import com.valmezo.rhtx.wpzs.util.LogUtil;

public class SjmpPromotionFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Request code given to startActivityForResult for the image chooser; onActivityResult handles
	 * only results carrying this code.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * When set, a top-left button click is handed to this listener instead of closing the fragment
	 * through MainActivity.
	 */
	private BackKeyListener backkeyListener = null;
	private View 			contentView = null;
	private ProgressWebView webView = null;
	
	public void setBackKeyListener(BackKeyListener listener){
		this.backkeyListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the view returned from onCreateView
		// itself.
		contentView = inflater.inflate(R.layout.sjmp_promote_fragment_layout, container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopTitle();
		// initWidget reads contentView, so it only works after onCreateView has run, which the
		// fragment lifecycle guarantees before onActivityCreated.
		initWidget();
	}

	private void initTopTitle(){
	}
	
	private void initWidget(){
		webView = (ProgressWebView)contentView.findViewById(R.id.ewap_web_webview);
		initWebview();
	}
	
	private void initWebview(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Every load goes to the network rather than a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, progress 40 shows the bar and sets it to 40, while progress 100
				// hides it until the next load reports less than 100.
				if (newProgress == 100) {
					webView.progressbar.setVisibility(View.GONE);
				} else {
					if (webView.progressbar.getVisibility() == View.GONE){
						webView.progressbar.setVisibility(View.VISIBLE);
					}
					webView.progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// A true return tells the WebView that the alert was handled here, so it shows no
				// dialog of its own.
				boolean flag = false;
				LogUtil.d("WPZS_UI","e推广web页onJsAlert:"+message);
				if("PromotionListPage backButtonAction".equals(message)){
					// Confirming releases the page's blocked alert() call; without it the page
					// script would stay waiting.
					result.confirm();
					// The host activity must be a MainActivity for the cast to succeed; the
					// fragment tag is the class name followed by "secondFrag".
					if(!MainActivity.isFromMainActivity){
						MainActivity mainActivity = (MainActivity)getActivity();
						mainActivity.closeSecondaryFrag(SjmpPromotionFragment.class.getName()+"secondFrag", MainActivity.TAG_FIRST_PAGE);
					}
					flag = true;
				}else if("success!".equals(message)){
					result.confirm();
					flag = true;
				}else{
					// Any other message gets the default WebChromeClient handling.
					flag = super.onJsAlert(view, url, message, result);
				}
				return flag;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				LogUtil.d("WPZS_UI","e推广web页onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.d("WPZS_UI","e推广web页onJsPrompt");
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			
			
			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				super.onConsoleMessage(message, lineNumber, sourceID);
				LogUtil.d("WPZS_UI","e推广web页onConsoleMessage:"+message);
			}
			
			// Called by the WebView when a page asks for a file; opens an image picker
			public void openFileChooser(ValueCallback< Uri > uploadMsg, String acceptType) {  
				// Only one chooser runs at a time; a request that arrives while a callback is
				// pending is ignored.
				if (mUploadMessage == null){
					mUploadMessage = uploadMsg;  
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
					i.setType("image/*");  
					startActivityForResult(Intent.createChooser(i,"选择文件"),FILECHOOSER_RESULTCODE); 
				}
			}  

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
				openFileChooser(uploadMsg, ""); 
			}  
	
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {  
				openFileChooser(uploadMsg, acceptType);  
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this same WebView, and returning true tells it the host has
				// handled the navigation.
				view.loadUrl(url);
				return true;
			}
		});
		// The page address comes from the stored login user record.
		String url = LoginAction.getLoginUser(getActivity()).getNewEwapUrl();
		webView.requestFocus();
		LogUtil.d("WPZS_UI","e推广web页URL:"+url);
		webView.loadUrl(url); 
		webView.requestFocusFromTouch();
	}
	
	/**
	 * Holds the page's callback from the moment the chooser opens until its result arrives; a
	 * non-null value means a chooser is outstanding.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {  
		     if (null == mUploadMessage) return;  
		     // A cancelled chooser or a missing intent gives the page null; RESULT_OK with data
		     // gives the picked Uri.
		     Uri result = intent == null || resultCode != Activity.RESULT_OK ? null  
		             : intent.getData();  
		     mUploadMessage.onReceiveValue(result);  
		     // Clearing the field lets the next file request open a new chooser.
		     mUploadMessage = null;  

		 }  
	}

	@Override
	public void onClick(View v) {
		// Only the top-left button is handled here.
		switch(v.getId()){
		case R.id.top_btn_left:
			if(null != backkeyListener){
				backkeyListener.onBackKeyCicked();
			}else{
				if(!MainActivity.isFromMainActivity){
					MainActivity mainActivity = (MainActivity)getActivity();
					mainActivity.closeSecondaryFrag(SjmpPromotionFragment.class.getName()+"secondFrag", MainActivity.TAG_FIRST_PAGE);
				}
			}
			break;
		}
		
	}

}
