/*
 * Shows one promotion, passed in through the launching intent, as a web page inside a WebView, and
 * lets the user send its short link by SMS. onCreate reads the promotion from the extras, sets up
 * the title bar, and then loads the promotion's short URL into the WebView. The right title button
 * builds the SMS text, hands it to SMSSendActivity together with navigation flags copied from this
 * activity's own extras, and then closes this screen.
 */
package com.valmezo.rhtx.wpzs.biz.ewap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SalesPromotionExtend;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.util.LogUtil;

public class SalesPromotionExtendDetailActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private SalesPromotionExtend salesPromotion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_promotion_extend_detail);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The key "salesPromotionExtend" matches the SALESPROMOTIONEXTEND constant used by the
			// selection list; if there are no extras the field stays null.
			salesPromotion = (SalesPromotionExtend)bundle.getSerializable("salesPromotionExtend");
		}
		initTopTitle();
		initWebview();
	}
	private void initTopTitle() {
		Button btn_center = (Button) findViewById(R.id.top_btn_center);
		btn_center.setText(R.string.sales_promotion_modle_detail_title);
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		Button btnright = (Button) findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setText(R.string.sms_btn_send);
		btnright.setOnClickListener(this);
	}
	
	private void initWebview() {
		webView = (WebView) findViewById(R.id.ewap_webview);
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(false);
		//设置缩放
		webView.getSettings().setSupportZoom (true);
		//设置缩放按钮
		webView.getSettings().setBuiltInZoomControls (true);
		//设置缓存模式
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置滚动条样式
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The waiting dialog is dismissed only when progress reaches exactly 100; progress 0 and
		// values in between leave it up.
		webView.setWebChromeClient(new WebChromeClient(){
            @Override   
              public void onProgressChanged(WebView view, int progress) {
			if(progress !=0){
				if(progress ==100){
					WaitingDialog.dismiss();
					
				}
			}
			
			super.onProgressChanged(view, progress);
              }
        });
        webView.setWebViewClient(new WebViewClient(){
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			// Reloading the URL into the same view and returning true keeps every followed
    			// link inside this WebView instead of handing it to another app.
    			view.loadUrl(url);
    			return true;
    		}
    	});
    	// The page shown is the promotion's short link, the same URL that is later put into the
    	// SMS.
    	String url = salesPromotion.getShortUrl();
    	webView.requestFocus();
		LogUtil.d("WPZS_UI", "e推广web页URL:" + url);
		webView.loadUrl(url);
    	webView.requestFocusFromTouch();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_btn_left:
				finish();
				break;
			case R.id.top_btn_right:
				//发送存有e推广短链的短信
				StringBuilder buidler = new StringBuilder();
				buidler.append("[").append(salesPromotion.getSalesProTitle()).append("]").
				append(" 详情：").append(" "+salesPromotion.getShortUrl()+" ").append(getString(R.string.sms_sign_name));
				SMSInfo sms = new SMSInfo();
				
				sms.setContent(buidler.toString());
				
				Intent intent = new Intent(SalesPromotionExtendDetailActivity.this, SMSSendActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sales_pro_short_url", salesPromotion.toString());
				bundle.putBoolean("is_from_salespro", true);
				// The three navigation flags are passed on unchanged from this activity's extras;
				// a flag that is absent is read as false.
				bundle.putBoolean("is_finish", getIntent().getExtras().getBoolean("is_finish"));
				bundle.putBoolean("is_return_salespro_page", getIntent().getExtras().getBoolean("is_return_salespro_page"));
				bundle.putBoolean("is_return_main_page", getIntent().getExtras().getBoolean("is_return_main_page"));
				bundle.putSerializable("sms", sms);
				intent.putExtras(bundle);
				startActivity(intent);
				// The detail screen finishes right after starting the SMS screen, so going back
				// from SMS does not return here.
				finish();
				break;
			default:
				break;			
		}
	}
}
