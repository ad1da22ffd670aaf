/*
 * Lets the user edit the hang-up SMS text and returns it to the caller as result 402 once it
 * passes the length and signature checks. A text watcher grows the editor by one line height per
 * text line and shows a character count, but it only acts after the first window focus has
 * measured the layout. Text can be inserted from other screens (common SMS, hot SMS) through
 * onActivityResult, or from option dialogs offering company fields, address links and the current
 * location. Company data is fetched by an AsyncTask and cached in a field. The location path
 * chains the Baidu location client, reverse geocoding, a short-link lookup on a worker thread and
 * a main-thread Handler, with a 15-second timeout thread that cuts it off.
 */
package com.valmezo.rhtx.wpzs.biz.hangupsms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.CommonUseSMSInfo;
import com.valmezo.rhtx.wpzs.bean.CompanyBaseInfo;
import com.valmezo.rhtx.wpzs.bean.CompanyOtherAttribute;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.biz.WpzsApplication;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSActivity;
import com.valmezo.rhtx.wpzs.biz.sms.CommonUseSMSListActivity;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.common.WapLocationMapHelper;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.sync.AbstractAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import org.json.JSONObject;

/**
 * 撤机短信内容编辑界面
 */
public class HangUpSMSContentActivity extends Activity implements View.OnClickListener{
	
	/** 需要设置的内容，存放的关键key */
	public static final String KEY_INFORMATION_CONTENT = "key_information_content";
	/** 热点短信模板类型的关键key */
	public static final String SMS_TEMPLATE = "sms_template"; 
	/** 短信管理-常用短信：弹出选项对话框的id */
	private static final int SMS_MANAGER_COMMON_SMS_DIALOG_ID = 4;
	/** 短信管理-常用短信：可变常量列表dialog */
	private static final int SMS_MANAGER_VARIABLE_DIALOG_ID = 5;
	
	/** 文本编辑域初始高度 */
	private int areaInitHeight = 0;
	/** 文本框初始高度 */
	private int editTextInitHeight = 0;
	/** 每行数据的高度 */
	private int lineHeight = 0;
	/** 初始化标记 */
	private boolean initFlag = false;	
	
	/** 整个编辑区域布局 */
	private LinearLayout hangUpContentArea;
	/** 内容编辑框 */
	private EditText edtHangUpContent;
	/** 撤机短信内容统计面板 */
	private TextView txtContentCount;
	/** 输入框面板 */
	private LinearLayout scrollContent;

	/**短信内容**/
	private String smsContent;
	
	/** 常用短信布局 */
	private LinearLayout ltCommonUseSms;
	
	/**热点信息布局**/
	private LinearLayout ltHotSms;
	
	/**旺铺信息布局**/
	private LinearLayout ltWPMessage;
	/**初始短信内容**/
	private String initMsgContent;
	
	//百度地图
	LocationClient locClient = null;
	
	/**
	 * Reverse geocoder, set in initMKLocationManager after the location listener that calls it is
	 * registered; the location client that feeds that listener is only started from the
	 * current-location dialog item.
	 */
	private MKSearch mSearch = null;
	/**获取当前位置地址线程**/
	private Thread getMyLocationThread = null;
	/**定位超时线程**/
	private Thread locationTimeoutThread = null;
	/**回调Handler**/
	private Handler callBackHandler = null;
	/**是否线程继续执行**/
	private boolean isSleep = true;
	/**网络标记**/
	private boolean hasNetWork = false;

	
	private String entId = "";
	
	/**
	 * Holds the last HTTP request made by doQueryCompanyInfo on the background thread; saveResluts
	 * reads its response body afterwards on the UI thread.
	 */
	private AbstractAction action;
	
	/**
	 * Cached company info from the last query; isWeatherLoad reuses it when it is recommendable,
	 * and dialog items 3 and 4 read its profile.
	 */
	private CompanyBaseInfo reslut;
	
	/**
	 * Loading dialog for the company query; it is shown only when this field is null and is reset
	 * to null after dismissal, so overlapping tasks share one dialog.
	 */
	private ProgressDialog progressBar;
	
	/**
	 * Read once in onCreate; the value "true" makes the character count include the signature and,
	 * for a forced signature, lets validation go on to the signature checks.
	 */
	String signatureSwitch = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hang_up_content_edit);
		
		initTopTitle();
		initWidgest();
		// Map and location setup runs here only with a network; otherwise it is done later, when
		// the current-location item is chosen.
		if (CommonUtil.checkHasNetwork(this)){
			initMKLocationManager();
		}
		//获取用户企业ID
		entId = AppPreferencesUtil.getStringByKey("entId", HangUpSMSContentActivity.this);
		signatureSwitch = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_switch", this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			
			// This text is set while initFlag is still false, so the watcher neither resizes nor
			// counts; the real initial content is applied later by repaintMsgContentArea.
			edtHangUpContent.setText(" ");
			
			initMsgContent = bundle.getString("hang_up_sms_content");
			
		}
		// Created on the UI thread, so its messages are handled there; the map listener checks it
		// for null because it is assigned after initMKLocationManager has run.
		callBackHandler = new CallBackHandler();
	}
	
	@Override
	protected void onDestroy() {
		// Stops location updates started by the current-location item so the client does not keep
		// reporting after the screen closes.
		if (locClient != null && locClient.isStarted()) {
			locClient.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化百度地图控件
	 */
	private void initMKLocationManager(){
		// Records that setup is done, so the current-location item does not repeat it.
		hasNetWork = true;
		WpzsApplication app = (WpzsApplication) this.getApplication();
		// The BMapManager lives on the Application, so it is created and initialized only the
		// first time, then reused on later calls.
		if (app.getBMapMain() == null) {
			app.setBMapMain(new BMapManager(getApplication()));
			app.getBMapMain().init(app.getBMapStrKey(), new WpzsApplication.MyGeneralListener());
		}
		locClient = new LocationClient(this);
		locClient.registerLocationListener(new BDLocationListener(){
			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.d("WPZS_UI", " MapLocationUtil DefaultLocationListener onReceiveLocation");
				if(location != null){
					Log.d("WPZS_UI", "latitude " + location.getLatitude());
					Log.d("WPZS_UI", "longitude " + location.getLongitude());
					// Converts degrees to the integer micro-degree form GeoPoint takes, e.g.
					// latitude 31.2304 becomes 31230400; the address arrives asynchronously in
					// onGetAddrResult.
					mSearch.reverseGeocode(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
				}
			}
			@Override
			public void onReceivePoi(BDLocation bdlocation) {
			}
		});
		mSearch = new MKSearch();
		mSearch.init(app.getBMapMain(), new MKSearchListener(){
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error only logs; the waiting dialog then stays open until the timeout
				// message closes it.
				if (error != 0) {
					Log.e("WPZS_UI", "InformationManagerActivity MKSearch onGetAddrResult 输入错误:" + error);
				} else {
					Log.d("WPZS_UI", "InformationManagerActivity 解析地址:(" + res.geoPt.getLongitudeE6() + "," 
							+ res.geoPt.getLatitudeE6() + ")" + res.strAddr);
					// Forwards the address to the main thread as message 1 unless the 15-second
					// timeout has already cleared isSleep.
					if (callBackHandler != null && isSleep) {
						Message m = callBackHandler.obtainMessage();
						m.what = 1;
						m.obj = res;
						callBackHandler.sendMessage(m);
					}
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult res, int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}
		});
	} 
	
	/**初始化界面控件**/
	private void initWidgest(){
		
		//短信内容统计
		txtContentCount = (TextView)findViewById(R.id.txt_content_count);
		
		//常用短信相关界面控件
		ltCommonUseSms = (LinearLayout) findViewById(R.id.layout_common_use_sms);
		ltHotSms = (LinearLayout) findViewById(R.id.layout_hot_sms);
		ltWPMessage = (LinearLayout) findViewById(R.id.layout_wp_message);
		
		ltCommonUseSms.setOnClickListener(this);
		ltHotSms.setOnClickListener(this);
		ltWPMessage.setOnClickListener(this);
		
		// The shop-info entry is shown or hidden only when the e-wap function exists; otherwise it
		// keeps the visibility from the layout.
		boolean hasEwapFunc = CommonUtil.hasEwapFunc(this);
		if(hasEwapFunc){
			
			if(CommonUtil.isNotBindingBaiKu(this)){
				
				ltWPMessage.setVisibility(View.GONE);
				
			}else{
				
				ltWPMessage.setVisibility(View.VISIBLE);
				
			}
			
		}
		
		
		hangUpContentArea = (LinearLayout) findViewById(R.id.layout_hand_up_content);
		// 短信内容编辑框
		edtHangUpContent = (EditText) findViewById(R.id.edt_hang_up_sms_content);
		
		// The {0} placeholder gets one fixed string resource when the netfax flag is "1",
		// otherwise the configured hang-up SMS name; the title and validation toasts make the same
		// choice.
		if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func",HangUpSMSContentActivity.this))){
			edtHangUpContent.setHint(getString(R.string.sms_policy_sms_content_hit_alert_message).replace("{0}",getResources().getString(R.string.yixin_tile)));			
		}else{
			edtHangUpContent.setHint(getString(R.string.sms_policy_sms_content_hit_alert_message).replace("{0}",
					CommonConfig.getInstance(this).hangUpSMSconfig));
		}
		// Tapping the panel around the editor focuses the editor and opens the keyboard, as
		// handled in onClick.
		scrollContent = (LinearLayout) findViewById(R.id.layout_main_hang_up_content);
		//监听短信编辑框输入内容统计	
		edtHangUpContent.addTextChangedListener(watcherContent);	
		//短信面板点击监听事件
		scrollContent.setOnClickListener(this);	
	}
	
			
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Called on each focus change, but repaintMsgContentArea does its work only while the
		// measured area height is still zero.
		repaintMsgContentArea();
	}
	
	
	/**
	 * 界面绘制完成后获取相关数据
	 */
	private void repaintMsgContentArea(){
		// Heights are only valid after layout, which is why this waits for window focus instead of
		// running in onCreate; a measured height of zero leaves the guard open for the next focus
		// change.
		if (areaInitHeight == 0){
			areaInitHeight = hangUpContentArea.getHeight();
			editTextInitHeight = edtHangUpContent.getHeight();
			Paint paint = new Paint();
			paint.setTextSize(edtHangUpContent.getTextSize());
			paint.setAntiAlias(true);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// Line height comes from the font metrics plus 2 pixels: with ascent -28.5 and descent
			// 7.5, the span 36.0 rounds up to 36 and lineHeight becomes 38.
			lineHeight = (int)(Math.ceil(fontMetrics.descent-fontMetrics.ascent)+2);
			// initFlag is set before the text so the watcher fires for the initial content,
			// resizing the area and showing its count.
			initFlag = true;
			edtHangUpContent.setText(initMsgContent);
			//撤机短信编辑内容定位光标位置
			edtHangUpContent.setSelection(initMsgContent.length());
			
		}
	}
	
	
	/**抬头内容**/
	private void initTopTitle(){
		//修改messagebox中的抬头内容
		Button btnCenter = (Button) findViewById(R.id.top_btn_center);
		if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func",HangUpSMSContentActivity.this))){
			btnCenter.setText(getString(R.string.setting_hang_up_sms_content).replace("{0}",getResources().getString(R.string.setting_hang_up_sms_tile)));
		}else{
			btnCenter.setText(getString(R.string.setting_hang_up_sms_content).replace("{0}",
					CommonConfig.getInstance(this).hangUpSMSconfig));
		}
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		Button btnRight = (Button) findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(R.string.btn_finish);
		btnRight.setOnClickListener(this);		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.top_btn_left:
			// Back closes the screen without setting a result.
			CommonUtil.hideSoftInputFromWindow(this);
			finish();
			break;
		case R.id.top_btn_right:
			CommonUtil.hideSoftInputFromWindow(this);
			// Only valid content is returned; on failure checkHangUpSmsContent has already shown a
			// toast and the screen stays open.
			if (checkHangUpSmsContent()){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("hang_up_sms_content", edtHangUpContent.getText().toString());
				//从撤机短信主界面进入写短信，点击完成，标记为true
				bundle.putBoolean("is_from_hang_up_sms_detail", true);
				intent.putExtras(bundle);
				// Result code 402 carries the edited text under "hang_up_sms_content", the same
				// key the caller uses to pass the initial text in.
				setResult(402, intent);
				finish();
			}
			break;
		
		case R.id.layout_main_hang_up_content:
			// Puts the cursor at the end and forces the soft keyboard, so a tap anywhere in the
			// panel starts editing there.
			edtHangUpContent.requestFocusFromTouch();
			edtHangUpContent.setFocusable(true);
			edtHangUpContent.setSelection(edtHangUpContent.getText().toString().length());
			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			im.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.layout_common_use_sms: //常用短信
			Intent intent = new Intent(this, CommonUseSMSListActivity.class);
			// Request 501; onActivityResult appends the chosen text when the result code is 502.
			startActivityForResult(intent, 501);
			
			break;
		case R.id.layout_wp_message: //旺铺信息
			// Shows the option dialog from cached company info, or fetches the info first.
			isWeatherLoad();
			break;
		case R.id.layout_hot_sms: //热点信息
			Intent smsTemplateIntent = new Intent(HangUpSMSContentActivity.this, HotSMSActivity.class);
			Bundle bundle = new Bundle();
			// Request 201 with template type 1; a 202 result appends the chosen hot SMS to the end
			// of the text.
			bundle.putInt(SMS_TEMPLATE, 1);
			smsTemplateIntent.putExtras(bundle);
			startActivityForResult(smsTemplateIntent, 201);
			
			break;
		case R.id.layout_variable_sms: //可变常量
			
			// Dialogs go through showDialog, so onCreateDialog builds each id once and the
			// activity reuses that dialog afterward.
			showDialog(SMS_MANAGER_VARIABLE_DIALOG_ID);
			break;
		default:
			break;
		}
	}
	
	/**文本框监听**/
	private TextWatcher watcherContent = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Before the first measurement the initial heights are zero, so resizing and counting
			// are skipped.
			if (initFlag){
				int lines = edtHangUpContent.getLineCount();
				// Each line beyond the first adds one lineHeight to both the area and the editor,
				// e.g. an area height of 200 with 3 lines and lineHeight 38 gives 276.
				int heightArea = areaInitHeight + (lines-1)*lineHeight;
				ViewGroup.LayoutParams layoutParams = hangUpContentArea.getLayoutParams();
				layoutParams.height = heightArea;
				hangUpContentArea.setLayoutParams(layoutParams);
				int heightContent = editTextInitHeight + (lines-1)*lineHeight;
				layoutParams = edtHangUpContent.getLayoutParams();
				layoutParams.height = heightContent;
				edtHangUpContent.setLayoutParams(layoutParams);
				//显示短信总字数，启用签名时计入签名
				int count = edtHangUpContent.getText().toString().length();
				if ("true".equals(signatureSwitch)){
					String signatureName = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_name", HangUpSMSContentActivity.this);
					if (count > 0 && !StringUtils.isEmpty(signatureName)){
						// Signature length plus content plus 2 extra characters, e.g. 10
						// characters with a 4-character signature shows 16; empty content shows 0
						// with no signature added.
						int sumCount = signatureName.length() + count + 2;
						txtContentCount.setText("共"+sumCount+"字");
					}else{
						txtContentCount.setText("共"+count+"字");
					}
				}else{			
					txtContentCount.setText("共"+count+"字");
				}
			}
			
		}
	};
	
	//************************************以下是获取旺铺信息和定位当前位置的相关代码************************************** 
	
	/**
	 * 旺铺信息已加载且可推荐时显示选项，否则重新查询
	 */
	private void isWeatherLoad() {
		/*判断是否存在数据,是否是可推荐*/
		boolean resulte = false;
		// The cached result is reused when the query returned "00" and checkStatus is empty or
		// "1"; any other state, or no cache, triggers a fresh query.
		if(reslut != null){
			String returnCode = reslut.getReturnCode();
			if("00".equals(returnCode)){
				String checkStates = reslut.getProfile().getCheckStatus();
				if(!StringUtils.isEmpty(checkStates) && !"1".equals(checkStates)){
					resulte = false;
				}else{
					resulte = true;
				}
			}else{
				resulte = false;
			}
		}else{
			resulte = false;
		}
		
		if(resulte){
			showDialog(SMS_MANAGER_COMMON_SMS_DIALOG_ID);
		}else{
			// The task fetches the info and opens the same dialog itself if the fresh result is
			// recommendable.
			new WeatherApprovalPassAsyTask().execute("");
		}
		
	}
	
	/**
	 * 保存结果
	 */
	private void saveResluts(){
		try {
			// Each call starts a new result object, so data from an earlier query is not kept.
			reslut = new CompanyBaseInfo();
			String bodyString = action.getRespBodyString();
		
			// With no response body the result gets no return code, so the caller's "00" check
			// fails.
			if(bodyString != null ){
				CompanyOtherAttribute profile = new CompanyOtherAttribute();
				JSONObject jsonObject = new JSONObject(bodyString);
				// getString throws when returnCode is absent, which lands in the catch below.
				String code = jsonObject.getString("returnCode");
				reslut.setReturnCode(code);
				if("00".equals(code)){
					// optString yields an empty string for a missing key, so absent profile fields
					// become empty instead of failing the parse.
					JSONObject resultObject = jsonObject.getJSONObject("result");
					
					profile.setIcons(resultObject.optString("logo"));
					profile.setNickname(resultObject.optString("name"));
					profile.setIntroduction(resultObject.optString("short_name"));
					profile.setDescription(resultObject.optString("desc"));
					profile.setAddress(resultObject.optString("address"));
					profile.setLatitude(resultObject.optString("latitude"));
					profile.setLongitude(resultObject.optString("longitude"));
					profile.setAddressIcon(resultObject.optString("address_icon")); 
					profile.setTel(resultObject.optString("tel"));
					
					profile.setBaikuHomeUrl(resultObject.optString("baikuHomeUrl"));
					profile.setBaikuId(resultObject.optString("baikuId"));
					profile.setBaikuPwd(resultObject.optString("baikuPwd"));
					
					profile.setBusinessHours(resultObject.optString("businessHours"));
					profile.setTheme(resultObject.optString("theme"));
					profile.setTradeID(resultObject.optString("tradeID"));
					profile.setWebSite(resultObject.optString("webSite"));					
					//可推荐状态
					profile.setCheckStatus(resultObject.optString("checkStatus"));					
					reslut.setProfile(profile);
					
				}else{
					String msg = jsonObject.getString("returnMsg");
					reslut.setReturnMsg(msg);
				}
				
			} 
		} catch (Exception e) {
			// Any parse failure is logged and replaced by a generic returnMsg.
			Log.e("WPZS_UI", "解析企业信息失败", e);
			reslut.setReturnMsg("获取旺铺信息失败");
			
		}
	}
	
	/**
	 * 查询企业基本信息
	 * @return
	 */
	private int doQueryCompanyInfo(){
		// Stays -1 when no session id is stored, which onPostExecute reports as a failure.
		int states = -1;
		String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", this);
		if(!StringUtils.isEmpty(jsessionId)){
			action = new AbstractAction(this);
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(LoginAction.getLoginUser(this).getAppNodeUrl());
			// The session id goes into the path as a ;jsessionid= segment; the log line below
			// masks it.
			urlBuffer.append("web/companyInfo/query.action;jsessionid=").append(jsessionId);
			String queryUrl = urlBuffer.toString();
			Log.d("WPZS_UI", "查询企业信息url:" + queryUrl.replace(jsessionId, "***"));
			// Called from doInBackground, so the request runs off the UI thread; its return value
			// is the status code onPostExecute switches on.
			states = action.doHttpRequest(queryUrl, null);
		}
		return states;
	}
	
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Unknown ids return null.
		Dialog dialog = null;
		Resources res = this.getResources();
		switch (id) {
		case SMS_MANAGER_COMMON_SMS_DIALOG_ID: //常用短信选项
			AlertDialog.Builder commonSMSBuilder = new AlertDialog.Builder(this);
			commonSMSBuilder.setTitle(R.string.sms_content_wp_message_sms_dialog_title);
			boolean flag = false;
			String key = AppPreferencesUtil.getStringByKey("key_is_full_version", HangUpSMSContentActivity.this);
			// Only the value "0" marks the simple version, and the simple version gets the list
			// without the Baiku link. Without the e-wap function the same short list is used.
			if (!TextUtils.isEmpty(key)){
				if ("0".equals(key)){
					flag = true;
				}
			} 
			String[] commonUserSMSList;
			//简版或没有e企网关时不显示百库服务链接
			if(flag){				
				commonUserSMSList = res.getStringArray(R.array.sms_content_common_use_sms_not_wing_value);				
			}else{
				if(!CommonUtil.hasEwapFunc(this)){					
					commonUserSMSList = res.getStringArray(R.array.sms_content_common_use_sms_not_wing_value);					
				}else{					
					commonUserSMSList = res.getStringArray(R.array.sms_content_common_use_sms_value);
				}
			}
			
			//获取公司其他属性
			final CompanyOtherAttribute attribute = AppPreferencesUtil.getCompanyOtherAttribute(this);
			
			
			
			// The list is fixed when the dialog is first built, and items are handled by index, so
			// the order in the string arrays must match the cases below.
			commonSMSBuilder.setItems(commonUserSMSList, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:					//公司名称					
						// Items 0 and 1 come from the company attributes stored in preferences,
						// not from the freshly queried result.
						String companyName = attribute.getNickname();
						showSMSContent(companyName);
						break;
					case 1:					//公司简介					
						String companyProfile = attribute.getDescription();
						showSMSContent(companyProfile);
						break;
					case 2:					//公司地址						
						// The address item reads the "address" key from the app's private
						// preferences file, with an empty string as the default.
						SharedPreferences preferences = getSharedPreferences(getString(R.string.appPreferences), MODE_PRIVATE);							
						String address = preferences.getString("address", "");
						showSMSContent(address);
						break;
					case 3://地址链接
						// The address link is the queried address followed by the address icon
						// link; this dialog is only opened after reslut has passed the "00" check.
						String companyAddress = reslut.getProfile().getAddress();
						String addressUrl = reslut.getProfile().getAddressIcon();
						 // When both parts are empty an alert appears instead, and both of its
						 // buttons only close it.
						 if (StringUtils.isEmpty(companyAddress) && StringUtils.isEmpty(addressUrl)) {
							 AlertDialog.Builder entInfoDialog = new AlertDialog.Builder(HangUpSMSContentActivity.this);
							 entInfoDialog.setTitle(R.string.alert_title);
							 entInfoDialog.setMessage(getString(R.string.alert_set_address));
							 entInfoDialog.setPositiveButton(R.string.btn_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
							 });
							 entInfoDialog.setNegativeButton(R.string.btn_no,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
											}
							 });
							 entInfoDialog.create().show();
						 }else{
							 companyAddress +=addressUrl;
							 showSMSContent(companyAddress);
						 }
						break;
					// When the list shows the Baiku link (six items) this item inserts it. Otherwise
					// there is no break, so control falls through to case 5, and item 4 becomes
					// "current location".
					case 4: //百库服务链接，无e企网关时此项为当前位置
						if(commonUserSMSList.length > 5){
							String baiKuUrl = reslut.getProfile().getBaikuHomeUrl();
							showSMSContent(baiKuUrl);
							break;
						}
					case 5: //当前位置
						// Without a network only a toast appears and no location is attempted.
						if (CommonUtil.checkHasNetwork(HangUpSMSContentActivity.this)){
							// Setup is done here when onCreate found no network.
							if (!hasNetWork){
								initMKLocationManager();
							}
							WaitingDialog.show(HangUpSMSContentActivity.this, "正在获取当前位置，请稍候...");
							// Re-arms the chain, so results from this attempt are accepted until
							// the new timeout clears the flag.
							isSleep = true;
							// start() makes the first fix itself; a started client is asked again.
							if (!locClient.isStarted()){
								locClient.start();
							}else{
								new Thread(new Runnable(){
									@Override
									public void run() {
										locClient.requestLocation();
									}
								}).start();
							}
							// Interrupting the previous timeout makes it exit through the catch
							// without sending message 3, so only the newest attempt's 15-second
							// limit applies.
							if (locationTimeoutThread != null){
								locationTimeoutThread.interrupt();
							}
							locationTimeoutThread = new Thread(new Runnable(){
								public void run() {
									try {
										Thread.sleep(15*1000);
										// After 15 seconds late geocode and short-link results are
										// ignored, and message 3 closes the waiting dialog if it
										// is still open; this thread keeps running after a
										// success, and handleMessage's isShowing check then
										// ignores its message.
										isSleep = false;
										Message m = callBackHandler.obtainMessage();
										m.what = 3;
										callBackHandler.sendMessage(m);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							});
							locationTimeoutThread.start();
						}else{
							CommonUtil.showToast(HangUpSMSContentActivity.this, "没有可用的网络连接，无法定位当前位置，请打开网络连接后重试");
						}
						break;	
					default:
						break;
					}
					
				}			
			});
			dialog = commonSMSBuilder.create();
			break;
		case SMS_MANAGER_VARIABLE_DIALOG_ID: //可变常量
			// The variable items insert placeholder tokens wrapped in $ at the cursor.
			AlertDialog.Builder variableBuilder = new AlertDialog.Builder(this);
			variableBuilder.setTitle(R.string.sms_content_variable_sms_dialog_title);
			String[] variableList = res.getStringArray(R.array.sms_content_variable_sms_value);
			
			variableBuilder.setItems(variableList, new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0: //客户姓名
						showSMSContent("$客户姓名$");
						break;
					case 1: //客户性别
						showSMSContent("$客户性别$");
						break;
					case 2: //目标号码
						showSMSContent("$目标号码$");
						break;
					case 3: //发送日期
						showSMSContent("$发送日期$");
						break;
					default:
						break;
					}
				}
			});
			dialog = variableBuilder.create();
			break;		
		default:
			break;
		} 
		return dialog;
	}
	
	/**
	 * 校验撤机短信内容
	 */
	private boolean checkHangUpSmsContent(){
		// Checks run in order and the first failure shows a toast and returns false: empty text,
		// more than 210 characters of editor text (the signature is not counted here), then the
		// signature rules.
		String hangSmsContent = edtHangUpContent.getText().toString();
		//是否为空
		if (StringUtils.isEmpty(hangSmsContent)){
			
			if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func",HangUpSMSContentActivity.this))){
				CommonUtil.showToast(HangUpSMSContentActivity.this,getString(R.string.sms_policy_sms_content_empty).replace("{0}",getResources().getString(R.string.yixin_tile)));
			}else{
				CommonUtil.showToast(HangUpSMSContentActivity.this,getString(R.string.sms_policy_sms_content_empty).replace("{0}",
						CommonConfig.getInstance(this).hangUpSMSconfig));
			}
			
			return false;
		}
		//是否大于210个字
		
		if(hangSmsContent.length() > 210){
			if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func",HangUpSMSContentActivity.this))){
				CommonUtil.showToast(HangUpSMSContentActivity.this,getString(R.string.sms_policy_sms_content_not_pass_210).replace("{0}",getResources().getString(R.string.yixin_tile)));
			}else{
				CommonUtil.showToast(HangUpSMSContentActivity.this,getString(R.string.sms_policy_sms_content_not_pass_210).replace("{0}",
						CommonConfig.getInstance(this).hangUpSMSconfig));
			}
			return false;
		}
		//签名是否启用 
		SdmLoginUser user = LoginAction.getLoginUser(this);
		String signatureName = AppPreferencesUtil.getStringByKey(
				"key_setting_sms_signature_name", HangUpSMSContentActivity.this);
		
		// Signature rules apply only when the logged-in user's forced flag is "true"; a switch
		// value that is neither "true" nor "false" passes.
		if ("true".equals(user.getForced())){
			if ("false".equals(signatureSwitch)){
				CommonUtil.showToast(HangUpSMSContentActivity.this, user.getForcedMsg());
				return false;
			}else if ("true".equals(signatureSwitch)){
				
				// With the switch on, an empty signature name fails, and so does a signature
				// status of "1" or "2", whose stored message is shown.
				if (StringUtils.isEmpty(signatureName)){
					CommonUtil.showToast(HangUpSMSContentActivity.this, getString(R.string.sms_signature_hang_up_sms_not_null));
					return false;
				}else if ("1".equals(AppPreferencesUtil.getStringByKey("key_setting_sms_signature_status", HangUpSMSContentActivity.this))
						|| "2".equals(AppPreferencesUtil.getStringByKey("key_setting_sms_signature_status", HangUpSMSContentActivity.this))){
						CommonUtil.showToast(HangUpSMSContentActivity.this,
								AppPreferencesUtil.getStringByKey("key_setting_sms_signature_msg", HangUpSMSContentActivity.this));
						return false;
				}
			}
		}	
		
		return true;
	}
	
	/**
	 * 在光标所在位置显示短信内容
	 */
	private void showSMSContent(String smsCustType){
		//获取用户鼠标所在位置
		int index = edtHangUpContent.getSelectionStart();
		// Splices the text in at the selection start and moves the cursor just past it: with
		// "abcd", cursor 2 and "XY", the text becomes "abXYcd" and the cursor goes to 4.
		smsContent = edtHangUpContent.getText().toString();
		int textIndex = smsCustType.length();
		smsContent = smsContent.substring(0, index)+ smsCustType+ smsContent.substring(index);
		// setText triggers the watcher, so the size and the count are updated as well.
		edtHangUpContent.setText(smsContent);
		edtHangUpContent.setSelection(index + textIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		if (requestCode == 301 && resultCode == 302){
			data.getExtras();
		}
		
		//来自热点信息
		if (requestCode == 201 && resultCode == 202){
			// Hot SMS text is appended at the end, not at the cursor, and the cursor moves to the
			// end.
			Bundle bundle = data.getExtras();
			if(bundle != null){
				SMSInfo smsinfo = (SMSInfo) bundle.getSerializable("sms");
				smsContent = edtHangUpContent.getText().toString();
				smsContent += smsinfo.getContent();
				edtHangUpContent.setText(smsContent);
				edtHangUpContent.setSelection(smsContent.length());
			}
			
		}
		//来自常用短信
		if (requestCode == 501 && resultCode == 502){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				CommonUseSMSInfo commInfo = (CommonUseSMSInfo) bundle.getSerializable("key_common_use_sms_content");
				smsContent = edtHangUpContent.getText().toString();
				// Common SMS content is likewise appended at the end.
				edtHangUpContent.setText(smsContent+commInfo.getContent());
				edtHangUpContent.setSelection(edtHangUpContent.getText().length());
			}
		}
		if(requestCode == 601 && resultCode == 602){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				// Result 602 inserts the returned string at the cursor through showSMSContent.
				String content = (String) bundle.getSerializable(KEY_INFORMATION_CONTENT);
				showSMSContent(content);
			}
		}
	}
	
	/**
	 * Runs the location chain on the main thread: message 1 carries the geocoded address and
	 * starts the short-link lookup, 2 inserts the address with its link, and 3 is the timeout.
	 */
	@SuppressLint("HandlerLeak")
	private class CallBackHandler extends Handler {
		
		public CallBackHandler(){}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1:				
				final MKAddrInfo addrInfo = (MKAddrInfo) msg.obj;
				// The short link needs a network call, so it is fetched on a worker thread;
				// coordinates go back from micro-degrees to degrees, e.g. 31230400 becomes
				// 31.2304.
				getMyLocationThread = new Thread(new Runnable(){
					@Override
					public void run() {
						//获取当前地址wap页面短链
						String shortUrl = WapLocationMapHelper.getWapLocationMapUrl(HangUpSMSContentActivity.this, String.valueOf(addrInfo.geoPt.getLongitudeE6()/1e6), 
								String.valueOf(addrInfo.geoPt.getLatitudeE6() / 1e6), addrInfo.strAddr, "");
						Log.d("WPZS_UI", "当前地址wap页面短链:" + shortUrl);
						// The text is sent back only if the timeout has not fired yet.
						if (callBackHandler != null && isSleep){
							Message m = callBackHandler.obtainMessage();
							m.what = 2;
							// The inserted text is the address followed directly by the short
							// link.
							m.obj = addrInfo.strAddr+shortUrl;
							callBackHandler.sendMessage(m);
						}
					}
				});
				getMyLocationThread.start();
				break;
			case 2:				
				WaitingDialog.dismiss();
				String shortLinkUrl = (String) msg.obj;
				showSMSContent(shortLinkUrl);
				break;
			case 3:
				// Acts only while the waiting dialog is open, so a timeout after a successful
				// insert shows nothing.
				if (WaitingDialog.dialog != null && WaitingDialog.dialog.isShowing()){
					WaitingDialog.dismiss();
					CommonUtil.showToast(HangUpSMSContentActivity.this, "获取当前位置失败");
				}
				break;
			default:
				break;
			}			
		}
	}
	
	/**
	 * 获取企业信息
	 */
	private class WeatherApprovalPassAsyTask extends AsyncTask<String, String, Integer> {
		/**
		 * Shows the loading dialog unless one is already tracked in progressBar.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressBar == null){
				progressBar = ProgressDialog.show(HangUpSMSContentActivity.this, "", "正在加载旺铺信息，请稍候...");
			}
			
		}

		@Override
		protected Integer doInBackground(String... params) {
			return doQueryCompanyInfo();
		}

		@Override
		protected void onPostExecute(Integer resultOk) {
			
			if(null != progressBar && progressBar.isShowing()){
				progressBar.dismiss();
				progressBar = null;
			}
			
			// Status 1 means a response arrived; 2, -1, 5 and 4 map to toasts, and any other code
			// just closes the loading dialog.
			switch(resultOk){
			case 1: //成功获取数据
				// Parses the response kept by action into reslut, which isWeatherLoad reuses on
				// later taps.
				saveResluts();
				String code = reslut.getReturnCode();
				if("00".equals(code)){
					//可推荐状态
					boolean resulte = false;
					String checkStates = reslut.getProfile().getCheckStatus();
					// Same rule as isWeatherLoad: an empty or "1" checkStatus counts as
					// recommendable.
					if(!StringUtils.isEmpty(checkStates) && !"1".equals(checkStates)){
						resulte = false;
					}else{
						resulte = true;
					}
					if(resulte){						
						// 4 is SMS_MANAGER_COMMON_SMS_DIALOG_ID, the company-info option list.
						showDialog(4);						
					}else{
						
						String msg = getResources().getString(R.string.no_audit_data);
						CommonUtil.showToast(HangUpSMSContentActivity.this, msg);
					}
				}else{
					CommonUtil.showToast(HangUpSMSContentActivity.this, reslut.getReturnMsg());
				}				
				
				break;
			case 2: //没有可用的网络，提示用户查看网络
				CommonUtil.showToast(HangUpSMSContentActivity.this, "没有可用的网络，请检查网络");
				break;
			case -1:
			case 5:
				CommonUtil.showToast(HangUpSMSContentActivity.this, "获取旺铺信息失败");
				break;
			case 4: //系统繁忙
				CommonUtil.showToast(HangUpSMSContentActivity.this, "系统繁忙，请稍后再试！");
				break;
			default:
				break;
			}
			
			
			super.onPostExecute(resultOk);
		}
	}
}
