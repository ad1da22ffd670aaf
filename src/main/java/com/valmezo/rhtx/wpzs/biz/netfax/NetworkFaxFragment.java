/*
 * Shows the network fax service as a web page inside a fragment. It builds a signed URL from the
 * stored cell number, a fixed area id, the current time and an MD5 hash, then loads it into a
 * WebView with JavaScript and zoom on and caching off. When the page asks to upload a file,
 * openFileChooser stores the WebView callback and starts a system chooser; onActivityResult passes
 * the picked Uri, or null, back to the page and clears the callback. The top-left button either
 * notifies a registered BackKeyListener or asks MainActivity to close this secondary fragment.
 */
package com.valmezo.rhtx.wpzs.biz.netfax;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.MD5Util;

/**
 * 使用WEB方式提供网络传真服务
 */
public class NetworkFaxFragment extends BaseFragment implements
		View.OnClickListener {
	private View contentView;
	private WebView webView;
	/**
	 * The same request code starts the chooser and lets onActivityResult recognise its result.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1; 
	//上传文件。
	private ValueCallback<Uri> mUploadMessage =null; 
	//监听返回按钮
	private BackKeyListener backkeyListener=null;
	/**
	 * Once a listener is set, the back button hands control to it instead of closing the fragment
	 * through MainActivity.
	 */
	public void setBackKeyListener(BackKeyListener listener)
	{
		backkeyListener=listener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		contentView = inflater
				.inflate(R.layout.network_fax_web, container, false);
		// Both init methods look up views inside contentView, so they must run after the inflate.
		initTopTitle();
		initWebview();
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each call to makeFaxUrl produces a new timestamp and therefore a new hash.
		String url = makeFaxUrl();
		webView.requestFocus();
		LogUtil.d("WPZS_UI", "网络传真web页URL:"+url);
		webView.loadUrl(url);
		webView.requestFocusFromTouch();
	}
	
	@SuppressWarnings("deprecation")
	private void initWebview() {
		webView = (WebView) contentView.findViewById(R.id.network_fax_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress 0 does nothing; only full progress dismisses the shared WaitingDialog.
				if (progress == 0) {
				} else if (progress == 100) {
					WaitingDialog.dismiss();
				}
				super.onProgressChanged(view, progress);
			}
			// 打开文件选择器，供网页上传文件
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){
				// A non-null mUploadMessage means a chooser is already open, so a request that
				// arrives meanwhile starts no second chooser.
				if(mUploadMessage == null) { 
		        	mUploadMessage = uploadMsg; 
		        	Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
		        	i.addCategory(Intent.CATEGORY_OPENABLE); 
		        	i.setType("*/*"); 
		        	NetworkFaxFragment.this.startActivityForResult(Intent.createChooser(i,"选择文件"), FILECHOOSER_RESULTCODE); 
		    	}
			}
			  // The three-argument and one-argument overloads both funnel into the two-argument
			  // one; the one-argument form passes an empty accept type.
			  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			        openFileChooser( uploadMsg,  acceptType);
			 }
	        public void openFileChooser(ValueCallback<Uri> uploadMsg) { 
	            openFileChooser(uploadMsg, ""); 
	        }
	        
		});
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link loads inside this WebView, and returning true stops the system
					// from handing it to a browser.
					view.loadUrl(url);
				return true;
			}
			
		});
		String url = makeFaxUrl();
		webView.requestFocus();
		LogUtil.d("WPZS_UI", "网络传真web页URL:"+url);
		webView.loadUrl(url);
		webView.requestFocusFromTouch();
	}

    //处理选择的文件，以便上传文件。
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
        // Results for any other request code are ignored here.
        if(requestCode==FILECHOOSER_RESULTCODE) { 
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent gives null, which is still delivered so the
            // page's upload request completes; clearing the field afterwards lets the next
            // openFileChooser start a chooser.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData(); 
            mUploadMessage.onReceiveValue(result); 
            mUploadMessage = null;
        } 
    }
    
	/**
	 * jfCode and userAccount hold the same stored cell number. The hash input is the four strings
	 * joined without separators: for cell number "123" and time 1000 it is "1231231000" followed
	 * by the key. Values are appended without URL encoding.
	 */
	private String makeFaxUrl(){
		String jfCode = AppPreferencesUtil.getStringByKey("cellNumber",this.getActivity());
		String userAccount = jfCode;
		String areaId = "0571";
		String nowTimestamp = String.valueOf(System.currentTimeMillis());
		String md5Key = "MD5_KEY_PLACEHOLDER";
		String hashCode = MD5Util.md5(jfCode+userAccount+nowTimestamp+md5Key);
		String fixBaseUrl = LoginAction.getLoginUser(this.getActivity()).getNetFaxUrl();
		StringBuilder url = new StringBuilder(fixBaseUrl);
		url.append("?jfCode=").append(jfCode).append("&userAccount=").append(userAccount)
			.append("&areaid=").append(areaId).append("&timestamp=").append(nowTimestamp)
			.append("&hashcode=").append(hashCode);
		return url.toString();
	}
	
	/**
	 * Sets the title text and shows the left button as a return button, wired to onClick.
	 */
	private void initTopTitle() {
		Button btnTitle = (Button) contentView.findViewById(R.id.top_btn_center);
		btnTitle.setText(R.string.title_netfax);
		Button btnLeft = (Button) contentView.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.return_text);
		btnLeft.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			// A registered listener takes priority; otherwise the host activity must be a
			// MainActivity for the cast to succeed.
			if(backkeyListener!=null){
				backkeyListener.onBackKeyCicked();
			}else{
				((MainActivity) this.getActivity()).closeSecondaryFrag(
						NetworkFaxFragment.class.getName(), MainActivity.TAG_FIRST_PAGE);
			}
			break;

		default:
			break;
		}
	}

}
