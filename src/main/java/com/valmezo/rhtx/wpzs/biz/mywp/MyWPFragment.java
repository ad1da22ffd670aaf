/*
 * Shows the logged-in company's card and a settings list, and handles logout. onCreateView
 * inflates the layout, looks up the views, attaches listeners and registers two receivers.
 * onActivityCreated then fills the settings rows, draws the card from stored attributes and starts
 * queryCompanyAddressTask. When that task succeeds, updateWpInfo writes the new profile to
 * SharedPreferences on a plain thread while setEnterpriseInfo redraws the card at once. Settings
 * rows open secondary fragments through MainActivity.dispSecondaryFrag. Logout and the
 * BroadcastService response both end in clearLoginStatus, which wipes the login keys and caches
 * and then opens the password login screen.
 */
package com.valmezo.rhtx.wpzs.biz.mywp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.CompanyBaseInfo;
import com.valmezo.rhtx.wpzs.bean.CompanyOtherAttribute;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.BirthDayManageBiz1;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSFragment;
import com.valmezo.rhtx.wpzs.biz.login.PasswordLandingActivity;
import com.valmezo.rhtx.wpzs.biz.settings.AboutSoftFragment;
import com.valmezo.rhtx.wpzs.biz.settings.ContactsSettingFragment;
import com.valmezo.rhtx.wpzs.biz.settings.DataSynSettingFragment;
import com.valmezo.rhtx.wpzs.biz.settings.SmsExportSettingFragment;
import com.valmezo.rhtx.wpzs.biz.settings.SmsSignatureSwitchFragment;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.common.ContactsReader;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.sqlite.SqliteHelper;
import com.valmezo.rhtx.wpzs.sync.CompanyInfoAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.RemoteImageView;

/**
 * 我的微平台
 */
public class MyWPFragment extends BaseFragment  implements View.OnClickListener,View.OnTouchListener{


	/**
	 * Looked up in onCreateView after initWedgit returns, so setEnterpriseInfo can use it only
	 * once onCreateView has run.
	 */
	private RemoteImageView mywpEntIcon = null;		//微平台-名片
	private TextView wpMaturityWarnTv = null;		//微平台完善信息
	private FrameLayout.LayoutParams lp = null;	
	/**
	 * Read from preferences in onCreateView and used as a suffix on per-company preference keys,
	 * such as the icon key in setEnterpriseInfo.
	 */
	private String entId = "";						//企业ID
	private TextView entNameTv = null;
	private TextView entTelTv = null;
	private RelativeLayout entShortReLayout = null;	//简要信息（点击跳详情
	/**
	 * The login number, placed in red inside the processing notice that onResume builds.
	 */
	private String cellNumber = "";
	private ImageView showExtraIcon = null;			//扩展功能显隐
	private LinearLayout entExtraLayout = null;		//三方服务集合
	private ImageView entLocationIv = null;			//位置查看图标
	
	private TextView shotNameTv = null;				//简称（二级页面profile--introduction）
	private TextView entAddressTv = null;			//地址（二级页面profile--address）
	private TextView entIntroduceTv = null;			//企业简介（二级页面profile--description）
	private TextView entBusinessTv = null;			//企业行业（二级页面profile--tradeID）
	private TextView entThemeTv = null;				//微站主题（二级页面profile--theme）
	private TextView entBusinessInfoTv = null;		//营业时间（二级页面profile--businessHours）
	private TextView entWebSiteTv = null;				//企业网址（二级页面profile--webSite）
	private TextView entTel = null;
	
	//设置列表
	LinearLayout synLayout = null;//同步设置
	LinearLayout psLayout = null;// 屏幕常亮
	LinearLayout smsLayout = null;// 挂断短信
	LinearLayout smsSignature = null;//短信签名
	LinearLayout linkmanSetLayout = null;// 联系人显示设置
	LinearLayout aboutLayout = null;// 关于
	Button btnLogout = null;// 退出登录
	 
	private TextView synTv = null;
	
	private ImageView playScreenImg = null;				//屏幕常亮图标
	private SharedPreferences appPreferences;		
	private BroadcastService broadcastService = null;

	private View contentView;
	
	/**
	 * Holds "0" or "1" once initSettingData has run, and changePlayScreenStats flips it between
	 * the two.
	 */
	private String playScreenStat;
	
	public static final String SETTING_PLAY_SCREEN_ON = "1";
	public static final String SETTING_PLAY_SCREEN_OFF = "0";
	public static final String SETTING_NUMBER_LIST = "setting_number_list";
	
	/**
	 * These two names serve both as preference keys, written by setEnterpriseInfo, and as the
	 * extra names read by EntLocationMarkActivity.
	 */
	public static final String KEY_PARAM_LONGITUDE = "key_param_longitude";
	public static final String KEY_PARAM_LATITUDE = "key_param_latitude";
	public static final String KEY_PARAM_ONLY_VIEW = "key_param_only_view";
	
	public static final String KEY_PLAY_SCREEN="key_play_screen";
	
	/**
	 * Registered on the activity in onCreateView and unregistered in onDestroy, so it follows the
	 * fragment's life, not the view's.
	 */
	private UpdateWpInfoCast wpBroaCast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 	// The preferences must be loaded before initWedgit, because initWedgit reads the fax
		 	// and SMS-export flags from appPreferences.
		 	contentView = inflater.inflate(R.layout.mywp, container,false);
		 	appPreferences = getActivity().getSharedPreferences(getString(R.string.appPreferences),Context.MODE_PRIVATE);
		 	initWedgit();
		 	setClickAndTouchEvent();		 	
		 	registerBroadcast();
		 	entId = AppPreferencesUtil.getStringByKey("entId", appPreferences);
		 	cellNumber = AppPreferencesUtil.getStringByKey("loginNumber", appPreferences);
		 	
		 	// The bottom number row shows the login number, and dailPhone later reads its text
		 	// back from this view to dial it.
		 	entTelTv.setText(AppPreferencesUtil.getStringByKey("loginNumber", appPreferences));
		 	
			mywpEntIcon = (RemoteImageView) contentView.findViewById(R.id.mywp_ent_icon);	
			
			// One receiver handles both actions: a profile refresh starts a new query, and a
			// sync-method change re-reads the stored sync type.
			IntentFilter filter = new IntentFilter();
	        wpBroaCast = new UpdateWpInfoCast();
			filter.addAction("refresh_wp_info_action_string");
			filter.addAction("update_data_syn_method");
			getActivity().registerReceiver(wpBroaCast,filter);			
			return contentView;
	}
	
	private void initWedgit(){
		((Button)contentView.findViewById(R.id.top_btn_center)).setText(R.string.mywp_title);
		
		wpMaturityWarnTv = (TextView) contentView.findViewById(R.id.maturity_warning_txt);
		// Left-aligned wrap-content params with 10-pixel side margins are kept in lp.
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT;
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		
		entNameTv = (TextView) contentView.findViewById(R.id.mywp_ent_name_txt);
		entTelTv = (TextView) contentView.findViewById(R.id.mywp_ent_number_txt);
		
		shotNameTv = (TextView) contentView.findViewById(R.id.short_name_text);
		entAddressTv = (TextView) contentView.findViewById(R.id.address_name_text);
		entBusinessInfoTv = (TextView) contentView.findViewById(R.id.tv_business_info);
		entIntroduceTv = (TextView) contentView.findViewById(R.id.introduction_text);
		entIntroduceTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		entBusinessTv = (TextView) contentView.findViewById(R.id.tv_business);
		entThemeTv = (TextView) contentView.findViewById(R.id.tv_theme);
		entWebSiteTv = (TextView) contentView.findViewById(R.id.tv_website);
		
		entShortReLayout = (RelativeLayout) contentView.findViewById(R.id.mywp_ent_short_info);
		
		entExtraLayout = (LinearLayout) contentView.findViewById(R.id.mywp_ent_extra_info);
		showExtraIcon = (ImageView) contentView.findViewById(R.id.mywp_show_extra_icon);
		entLocationIv = (ImageView) contentView.findViewById(R.id.address_detail_icon);
		
		synTv = (TextView) contentView.findViewById(R.id.setting_data_syn_tv);
		playScreenImg = (ImageView) contentView.findViewById(R.id.setting_play_screen_img);
		synLayout = (LinearLayout) contentView.findViewById(R.id.data_syn_item);
		psLayout = (LinearLayout) contentView.findViewById(R.id.play_screen_item);
		smsLayout = (LinearLayout) contentView.findViewById(R.id.hang_up_sms_item);
		smsSignature=(LinearLayout)contentView.findViewById(R.id.sms_signature_item);
		// The signature row is hidden here, although setClickAndTouchEvent still gives it a click
		// listener.
		smsSignature.setVisibility(View.GONE);
		// The hang-up SMS label fills its {0} placeholder with the app's own name when
		// key_has_netfax_func is "1", and with CommonConfig's hangUpSMSconfig text in every other
		// case.
		if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func",appPreferences))){
			((TextView)contentView.findViewById(R.id.txt_setting_hang_up_sms_id)).setText(getString(R.string.setting_hang_up_sms_switch).replace("{0}",getResources().getString(R.string.yixin_tile)));
		}else{
			((TextView)contentView.findViewById(R.id.txt_setting_hang_up_sms_id)).setText(getString(R.string.setting_hang_up_sms_switch).replace("{0}",CommonConfig.getInstance(getActivity()).hangUpSMSconfig));
		}
		
		aboutLayout = (LinearLayout) contentView.findViewById(R.id.about_item);
		linkmanSetLayout = (LinearLayout) contentView.findViewById(R.id.linkman_set);
		btnLogout = (Button) contentView.findViewById(R.id.btn_logout);	
		entTel = (TextView) contentView.findViewById(R.id.mywp_ent_tel);
		
		LinearLayout smsExportLayout = (LinearLayout) contentView.findViewById(R.id.sms_export_item);
        String smsEnabled = AppPreferencesUtil.getStringByKey("key_is_smsexport_enabled", appPreferences);
        // The SMS-export row gets its listener only when the flag is the exact string "true"; in
        // every other case the row stays hidden and has no listener.
        if("true".equals(smsEnabled)) {
            smsExportLayout.setVisibility(View.VISIBLE);
            smsExportLayout.setOnClickListener(this);
        }else {
            smsExportLayout.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The settings run before the card is drawn from stored data, and the network query starts
		// last, so the screen shows cached values until the task returns.
		initSettingData();
		
		loadDataFromSharePreferences();	
		
		new queryCompanyAddressTask().execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("WPZS_UI","MyWPFragment onResume.");
		// The refresh flag is removed once it has been read, so it counts for only one resume.
		boolean isRefresh = AppPreferencesUtil.getBooleanByKey("key_is_refresh_company", getActivity());
		if(isRefresh){
			AppPreferencesUtil.removeItemByKey("key_is_refresh_company", getActivity());
		}
		boolean isEntLevelProcessing = CommonUtil.isEntLevelProcessing(getActivity());
		// When the company is still being processed, the notice fills {0} with the login number in
		// red HTML and {1} with the app name or the config text, chosen by the same fax flag that
		// initWedgit uses.
		if(isEntLevelProcessing){
			if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func", getActivity()))){
				((TextView)contentView.findViewById(R.id.ent_processing_notify_text)).setText(Html.fromHtml(getString(R.string.alert_user_processing).replace("{0}","<font color='#ff0000'>"+cellNumber+"</font>").replace("{1}",getResources().getString(R.string.yixin_tile))));
			}else{
				((TextView)contentView.findViewById(R.id.ent_processing_notify_text)).setText(Html.fromHtml(getString(R.string.alert_user_processing).replace("{0}","<font color='#ff0000'>"+cellNumber+"</font>").replace("{1}",CommonConfig.getInstance(getActivity()).hangUpSMSconfig)));
			}
			((LinearLayout)contentView.findViewById(R.id.ent_processing_notify_area)).setVisibility(View.VISIBLE);
		}
	}
	
	private void initSettingData(){
		String synMethodString = null;
		//同步显示方式
		synMethodString = AppPreferencesUtil.getStringByKey("key_sync_type_setting", appPreferences);
		// A missing or empty sync type is written back as "1", so setSynText shows the
		// alert-display label and later reads find a value.
		if(synMethodString == null || "".equals(synMethodString)){
			synMethodString = "1";
			AppPreferencesUtil.setStringByKey("key_sync_type_setting", synMethodString, appPreferences);
		}
		setSynText(synMethodString);
		
		// 屏幕常亮
		playScreenStat = appPreferences.getString(KEY_PLAY_SCREEN, "");
		// Any stored value other than "0" or "1", the empty default included, is taken as on and
		// saved as "1", so playScreenStat is always one of the two states changePlayScreenStats
		// toggles.
		if(SETTING_PLAY_SCREEN_OFF.equals(playScreenStat)){
			playScreenImg.setBackgroundResource(R.drawable.setting_play_screen_off);
		}else if(SETTING_PLAY_SCREEN_ON.equals(playScreenStat)){
			playScreenImg.setBackgroundResource(R.drawable.setting_play_screen_on);
		}else{
			playScreenImg.setBackgroundResource(R.drawable.setting_play_screen_on);
			AppPreferencesUtil.setStringByKey(KEY_PLAY_SCREEN, "1", appPreferences);
			playScreenStat = "1";
		}
		
		boolean needUpdate = false;
		// The new-version badge is only ever shown here and never hidden again within this
		// fragment.
		needUpdate = AppPreferencesUtil.getBooleanByKey("needUpdate", appPreferences);
		if(needUpdate){
			((ImageView)contentView.findViewById(R.id.setting_has_new_version)).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		LogUtil.d("WPZS_UI","MyWPFragment onDestroy.");
		// Unregistering and nulling the receiver stops it from running against a fragment that is
		// being destroyed, and the null check keeps it from being unregistered twice.
		if(wpBroaCast!=null){
			getActivity().unregisterReceiver(wpBroaCast);
			wpBroaCast = null;
		}
		if (broadcastService != null){
			broadcastService.removeBroadcastListener();
			broadcastService = null;
		}
		super.onDestroy();
	}

	private void setClickAndTouchEvent(){
		// The introduction text gets a touch listener so onTouch can pass scrolling between it and
		// the outer ScrollView.
		entIntroduceTv.setOnTouchListener(this);
		entTelTv.setOnClickListener(this);
		entShortReLayout.setOnClickListener(this);
		showExtraIcon.setOnClickListener(this);
		playScreenImg.setOnClickListener(this);
		// The play-screen image has both listeners; onTouch returns false, so the touch still
		// reaches onClick.
		playScreenImg.setOnTouchListener(this);
		synLayout.setOnClickListener(this);
		psLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);
		smsSignature.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		linkmanSetLayout.setOnClickListener(this);
		entLocationIv.setOnClickListener(this);
		entTel.setOnClickListener(this);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.introduction_text:			//企业简介触屏滑动事件接管
			//禁止掉父ScrollView滑动事件
			ScrollView parentScrollView = (ScrollView)contentView.findViewById(R.id.mywp_scrollview);
			// On ACTION_DOWN the parent ScrollView may still intercept, and on every later event
			// it is told not to, so a drag that starts in the introduction scrolls its text rather
			// than the page.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				parentScrollView.requestDisallowInterceptTouchEvent(false);
			}else{
				parentScrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case R.id.setting_play_screen_img:
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Move events on the play-screen image are only logged, with their local and raw
				// coordinates.
				int getx = (int) event.getX();
				int gety = (int) event.getY();
				int getRawX = (int) event.getRawX();
				int getRawY = (int) event.getRawY();
				LogUtil.d("WPZS_UI","getX="+getx+"getY="+gety+"\n"+
						"getRawX="+getRawX+"getRawY="+getRawY+"\n"
						);
				break;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own scrolling and click
		// handling still run.
		return false;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mywp_ent_tel:					//名片企业电话拨号监听
			this.createCallDialog();
			break;
		case R.id.mywp_ent_number_txt:			//底部个人电话拨号
			dailPhone();
			break;
		case R.id.mywp_ent_short_info:			//名片简介--点击进入详情
			LogUtil.d("WPZS_UI", "MyWPFragment query entInfo");
			((MainActivity)MyWPFragment.this.getActivity()).dispSecondaryFrag(EntDetailInfoFragment.class.getName(),MyWPFragment.class.getName());
			break;
		case R.id.address_detail_icon:			//地址位置图标监听事件，打开
			Intent intent = new Intent(getActivity(), EntLocationMarkActivity.class);
        	// The coordinates come from preferences, as last stored by setEnterpriseInfo, and the
        	// view-only flag is passed along with them.
        	intent.putExtra(KEY_PARAM_LONGITUDE, AppPreferencesUtil.getStringByKey(KEY_PARAM_LONGITUDE, getActivity()));
        	intent.putExtra(KEY_PARAM_LATITUDE, AppPreferencesUtil.getStringByKey(KEY_PARAM_LATITUDE, getActivity()));
        	intent.putExtra(KEY_PARAM_ONLY_VIEW, true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
        	break;
		case R.id.mywp_show_extra_icon:			//显示/隐藏扩展功能
			// The extras panel toggles between GONE and VISIBLE, and the arrow icon shows which
			// way the next tap will fold it.
			if(View.GONE == entExtraLayout.getVisibility()){
				entExtraLayout.setVisibility(View.VISIBLE);
				showExtraIcon.setImageResource(R.drawable.ic_wp_up);
			}else{
				entExtraLayout.setVisibility(View.GONE);
				showExtraIcon.setImageResource(R.drawable.ic_wp_down);
			}
			break;
		case R.id.sms_export_item://短信导出
            ((MainActivity) MyWPFragment.this.getActivity()).dispSecondaryFrag(SmsExportSettingFragment.class.getName(), MyWPFragment.class.getName());
            break;
		case R.id.data_syn_item:
			((MainActivity)MyWPFragment.this.getActivity()).dispSecondaryFrag(DataSynSettingFragment.class.getName(),MyWPFragment.class.getName());
			break;
		case R.id.play_screen_item:
		// A tap on the row or on its image toggles the same keep-screen-on setting.
		case R.id.setting_play_screen_img:
			changePlayScreenStats();
			break;
		case R.id.sms_signature_item:
			((MainActivity)MyWPFragment.this.getActivity()).dispSecondaryFrag(SmsSignatureSwitchFragment.class.getName(),MyWPFragment.class.getName());
			break;
		case R.id.hang_up_sms_item:
			((MainActivity)MyWPFragment.this.getActivity()).dispSecondaryFrag(HangUpSMSFragment.class.getName(),MyWPFragment.class.getName());
			break;
		case R.id.linkman_set:
			((MainActivity)MyWPFragment.this.getActivity()).dispSecondaryFrag(ContactsSettingFragment.class.getName(),MyWPFragment.class.getName());
			break;
		case R.id.about_item://7关于
			((MainActivity)MyWPFragment.this.getActivity()).dispSecondaryFrag(AboutSoftFragment.class.getName(),MyWPFragment.class.getName());
			break;
		case R.id.btn_logout://8退出
			logout();
			break;
		}
	}
	
	private void createCallDialog(){
		// The number is the stored company telephone, trimmed before it is shown and dialled.
		String companyTel = AppPreferencesUtil.getCompanyOtherAttribute(getActivity()).getTel();
		// A null telephone becomes an empty string, so the dialog message and the tel: URI never
		// hold null.
		final String phoneNumber = companyTel == null ? "" : companyTel.trim();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.alert_call_title);		
		builder.setMessage(phoneNumber);
		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyWPFragment.this.dialerNumber(phoneNumber);
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.show();
	}
	
	private void dialerNumber(String number){
		// ACTION_CALL dials at once instead of opening the dialer, so it needs the platform's call
		// permission.
		Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+number));
		startActivity(intent);
	}
	
	private void loadDataFromSharePreferences(){
		LogUtil.d("WPZS_UI", "MyWPFragment is loading data from SharePreferences");
		
		//更新自定义属性字段
		CompanyOtherAttribute companyAttribute = AppPreferencesUtil.getCompanyOtherAttribute(getActivity());
		setEnterpriseInfo(companyAttribute);
	}
	//个人电话
	private void dailPhone(){
		// The shown number is split 3-4-4 for the dialog, so "13812345678" reads "138 - 1234 -
		// 5678"; only the first eleven characters appear, but the whole text is dialled.
		final String phoneString = entTelTv.getText().toString();
		// Nothing happens when the number text is empty.
		if(!StringUtils.isEmpty(phoneString)){
			StringBuffer sbf = new StringBuffer();
			String first = phoneString.substring(0, 3);
			String second = phoneString.substring(3, 7);
			String third = phoneString.substring(7,11);
			sbf.append(first).append(" - ").append(second).append(" - ").append(third);
			new AlertDialog.Builder(getActivity()).setMessage(sbf.toString()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int arg1) {
					dialogInterface.dismiss();
				}
			}).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The unformatted string is dialled, not the dashed display text.
					Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+phoneString));
					MyWPFragment.this.startActivity(intent);
					
				}
			}).show();
		}
	}
	
	private void setEnterpriseInfo(CompanyOtherAttribute result){
		
		// The icon path is stored under a key per company, and the image URL is the login user's
		// app node URL followed by that path; when no user is logged in the old image stays.
		if(!StringUtils.isEmpty(result.getIcons())){//获取微平台LOGO
			AppPreferencesUtil.setStringByKey("key_company_profile_icon"+entId, result.getIcons(), appPreferences);
			if(LoginAction.getLoginUser(getActivity())!=null){
				mywpEntIcon.setImageUrl1(LoginAction.getLoginUser(getActivity()).getAppNodeUrl()+result.getIcons());
			}
		}else{
			mywpEntIcon.setDefaultImage(R.drawable.ent_icon);
		}
		//完善微平台信息提示
		if(StringUtils.isEmpty(result.getIntroduction()) 
				|| StringUtils.isEmpty(result.getDescription()) 
				|| StringUtils.isEmpty(result.getAddress()) 
				|| StringUtils.isEmpty(result.getLatitude())
				|| StringUtils.isEmpty(result.getLongitude())){
			wpMaturityWarnTv.setVisibility(View.VISIBLE);
		}else{
			wpMaturityWarnTv.setVisibility(View.GONE);
		}
			
		entNameTv.setText(result.getNickname());
		shotNameTv.setText(result.getIntroduction());
		
		entAddressTv.setText(result.getAddress());
		// The location icon shows the "set" state only when both coordinates are present.
		if(StringUtils.isEmpty(result.getLongitude()) || StringUtils.isEmpty(result.getLatitude())){
			entLocationIv.setImageResource(R.drawable.location_false_icon);
		}else{
			entLocationIv.setImageResource(R.drawable.location_true_icon);
		}
		
		entIntroduceTv.setText(result.getDescription());	//可滚动
		String tradeId=result.getTradeID();
		// The trade ID is turned into a display name through CommonConstants.businessName, and an
		// empty ID leaves the old text in place.
		if(!StringUtils.isEmpty(tradeId)){
			entBusinessTv.setText(CommonConstants.businessName.get(tradeId));
		}
		entThemeTv.setText(result.getTheme());
		entBusinessInfoTv.setText(result.getBusinessHours());
		entWebSiteTv.setText(result.getWebSite());
		// The coordinates are saved on every call, empty ones included, and the address icon's
		// click handler reads them from here.
		AppPreferencesUtil.setStringByKey(KEY_PARAM_LONGITUDE, result.getLongitude(),this.getActivity());
    	AppPreferencesUtil.setStringByKey(KEY_PARAM_LATITUDE, result.getLatitude(),this.getActivity());
    	ImageView checkState = (ImageView)contentView.findViewById(R.id.check_state);
    	String newEwapType = LoginAction.getLoginUser(getActivity()) != null ? LoginAction.getLoginUser(getActivity()).getNewEwapType() : null;
    	// The extras panel, its toggle and the check badge show only for type "sjmp", and any
    	// other non-null type hides all three; a null type, or no logged-in user, leaves them as
    	// they were.
    	if(newEwapType!=null){
    		if("sjmp".equals(newEwapType)){
    			entExtraLayout.setVisibility(View.VISIBLE);
    			showExtraIcon.setVisibility(View.VISIBLE);
    			checkState.setVisibility(View.VISIBLE);
				// Check status "1" hides the badge, "2" shows the failure icon, and any other
				// non-empty value shows the pending icon; an empty status keeps the badge visible
				// with the layout's own image.
				if(!StringUtils.isEmpty(result.getCheckStatus())){
					if("1".equals(result.getCheckStatus())){
						checkState.setVisibility(View.GONE);
					}else if("2".equals(result.getCheckStatus())){
						checkState.setImageResource(R.drawable.ic_check_status_failture);
					}else{
						checkState.setImageResource(R.drawable.ic_check_status_undoing);
					}					
				}
    		}else{
    			entExtraLayout.setVisibility(View.GONE);
    			showExtraIcon.setVisibility(View.GONE);
    			checkState.setVisibility(View.GONE);
    		}
    	}
	}
	
	/**
	 * Runs on a new thread so the writes happen off the main thread, and any exception, such as a
	 * null profile, is caught and printed there. The caller does not wait, so preferences may
	 * still hold the old values right after this returns.
	 */
	public static void updateWpInfo(final Context context,final CompanyBaseInfo result){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					String entId = AppPreferencesUtil.getStringByKey("entId", context);
					//Store company introduction(nikeName) to wp key-value pair
					AppPreferencesUtil.setStringByKey("key_company_shortname"+entId, result.getProfile().getIntroduction(), context);
					// The warning flag for this company is true when any of the five fields that
					// setEnterpriseInfo checks is empty.
					if(StringUtils.isEmpty(result.getProfile().getIntroduction()) 
							|| StringUtils.isEmpty(result.getProfile().getDescription()) 
							|| StringUtils.isEmpty(result.getProfile().getAddress()) 
							|| StringUtils.isEmpty(result.getProfile().getLatitude())
							|| StringUtils.isEmpty(result.getProfile().getLongitude())){
						AppPreferencesUtil.setBooleanByKey("key_warn_entinfo"+entId, true, context);
					}else{
						AppPreferencesUtil.setBooleanByKey("key_warn_entinfo"+entId, false, context);
					}
					SharedPreferences tempAppPreferences = context.getSharedPreferences(context.getString(R.string.appPreferences),Context.MODE_PRIVATE);
					
					// All profile fields go into the app's preferences file in one editor, and
					// commit writes them at once on this worker thread.
					tempAppPreferences.edit().putString("icons", result.getProfile().getIcons())
					.putString("nickname", result.getProfile().getNickname())
					.putString("introduction", result.getProfile().getIntroduction())
					.putString("description", result.getProfile().getDescription())
					.putString("address", result.getProfile().getAddress())
					.putString("latitude", result.getProfile().getLatitude())
					.putString("longitude", result.getProfile().getLongitude())
					.putString("addressIcon", result.getProfile().getAddressIcon())
					.putString("tel", result.getProfile().getTel())
					.putString("baikuHomeUrl", result.getProfile().getBaikuHomeUrl())
					.putString("baikuId", result.getProfile().getBaikuId())
					.putString("baikuPwd", result.getProfile().getBaikuPwd())
					.putString("businessHours", result.getProfile().getBusinessHours())
					.putString("theme", result.getProfile().getTheme())
					.putString("tradeID", result.getProfile().getTradeID())
					.putString("webSite", result.getProfile().getWebSite())
					.putString("checkStatus", result.getProfile().getCheckStatus()).commit();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		thread.start();
	}
	
	//设置同步
	private void setSynText(String synValue){
		String value = "";
		// The stored value must parse as an integer. The values 0, 1 and 2 map to the manual,
		// alert and auto labels, and any other number leaves the text empty.
		switch (Integer.parseInt(synValue)) {
		case 0:
			value = getResources().getString(R.string.setting_syn_man);
			break;
		case 1:
			value = getResources().getString(R.string.setting_syn_alert_display);
			break;
		case 2:
			value = getResources().getString(R.string.setting_syn_auto_display);
			break;
		}
		synTv.setText(value);
	}
	
	private void changePlayScreenStats(){
		// Only "0" and "1" are toggled; initSettingData always leaves playScreenStat as one of these,
		// so any other value would stay as it is and still be written back.
		if(SETTING_PLAY_SCREEN_OFF.equals(playScreenStat)){
			playScreenStat = SETTING_PLAY_SCREEN_ON;
		}else if(SETTING_PLAY_SCREEN_ON.equals(playScreenStat)){
			playScreenStat = SETTING_PLAY_SCREEN_OFF;
		}
		// The image and the stored value are updated together, so initSettingData shows the same
		// state on the next launch.
		setPlayScreenSettingImg(playScreenStat);
		AppPreferencesUtil.setStringByKey(KEY_PLAY_SCREEN, playScreenStat, appPreferences);
	}
	
	
	private void setPlayScreenSettingImg(String playScreenValue){
		// playScreenValue must parse as an integer; 0 and 1 start their frame animations, and any
		// other number leaves the image unchanged.
		switch (Integer.parseInt(playScreenValue)) {
		case 0:
			playScreenImg.setBackgroundResource(R.anim.play_screen_off_animation);
			// The background is read back and cast, so each anim resource must be an animation
			// list.
			AnimationDrawable frameAnim = (AnimationDrawable) playScreenImg.getBackground();
			frameAnim.start();
			break;
		case 1:
			playScreenImg.setBackgroundResource(R.anim.play_screen_on_animation);
			AnimationDrawable frameAnimOn = (AnimationDrawable) playScreenImg.getBackground();
			frameAnimOn.start();
			break;
		}
	}
	
	private void registerBroadcast(){
		// The service is tied to a named permission string, and its listener is removed in
		// onDestroy.
		broadcastService = new BroadcastService(getActivity(),"com.valmezo.rhtx.wpzs.permission.SettingsListFragment");
		broadcastService.addBroadcastListener(new BroadcastListener() {
			
			@Override
			public void doBroadcastRequest(String locationAction,
					BroadcastRequest request) {
				
			}
			@Override
			public void doBroadcastResponse(String remoteAction,
					BroadcastResponse response) {
				// Logout goes ahead even when the reply carries an error code; the toast only
				// tells the user that it failed.
				if(response.getReturnCode()!=0){
					Toast.makeText(getActivity(), "退出失败，请重试", Toast.LENGTH_LONG).show();
				}
				clearLoginStatus();
			}
		});
	}
	
	private void clearLoginStatus(){
		LogUtil.d("WPZS_UI", "user logout");
		// The number is read before its key is removed, so it can be handed to the login screen.
		String cellNumber = AppPreferencesUtil.getStringByKey("cellNumber", getActivity());
		AppPreferencesUtil.removeItemByKey("cellNumber", getActivity());
		AppPreferencesUtil.removeItemByKey("entId", getActivity());
		AppPreferencesUtil.removeItemByKey("entNumber", getActivity());
		
		// The flag marks that the login number changed, and the cached contact lists are dropped,
		// so whoever logs in next starts without this user's data.
		AppPreferencesUtil.setStringByKey("key_is_login_number_change", "1", getActivity());
		SqliteHelper.closeDB();
		ContactsReader.setContactsDataChanged(true);
        ContactsReader.setAllUsers(null);
        ContactsReader.setAllUsersMap(null);
        ContactsReader.setAllUsersPinYin(null);
        MainActivity.refreshProviderData(getActivity());
		Intent intent = new Intent(getActivity(), PasswordLandingActivity.class);
		intent.putExtra("cellNumber", cellNumber);
		// The login screen starts before this activity finishes, so the user lands on it rather
		// than on an empty task.
		startActivity(intent);
        BirthDayManageBiz1.ClearBirthdayMemeber();
		getActivity().finish();
		
		// This closes the waiting dialog that logout opened just before calling this method.
		WaitingDialog.dismiss();
	}
	
	private void logout(){
		new AlertDialog.Builder(getActivity())
			.setMessage(R.string.logout_confirm)
			.setOnKeyListener(new EscapeSearchKeyListener())
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The waiting dialog is shown first, and clearLoginStatus runs straight away
					// on the main thread.
					WaitingDialog.show(getActivity(), "正在退出，请稍候");
					clearLoginStatus();
				}
			})
			.setNegativeButton(R.string.btn_cancel, null)
			.create()
			.show();
	}
	
	/**
	 * Inner receiver, so it works directly with the fragment's appPreferences and views.
	 */
	private class UpdateWpInfoCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("refresh_wp_info_action_string".equals(intent.getAction())){
				new queryCompanyAddressTask().execute();
			}
			if("update_data_syn_method".equals(intent.getAction())){
				// If no sync type is stored, the fallback is a label string, not a number, and it
				// is passed to setSynText.
				String synMethodString = appPreferences.getString("key_sync_type_setting",getResources().getString(R.string.setting_syn_man));
				setSynText(synMethodString);
			}
		}
		
	}
	
	/**
	 * Fetches the company info off the main thread and hands a non-null result to updateWpInfo and
	 * setEnterpriseInfo.
	 */
	public class queryCompanyAddressTask extends AsyncTask<String, Throwable, CompanyBaseInfo>{

		@Override
		protected void onPreExecute() {
			LogUtil.d("WPZS_UI", "MyWpFragment queryCompanyAddressTask start");
			super.onPreExecute();
		}

		@Override
		protected CompanyBaseInfo doInBackground(String... params) {
			CompanyInfoAction companyInfoAction = new CompanyInfoAction(getActivity());
			CompanyBaseInfo baseInfo =null;
			try {
				// Any exception is printed and gives a null result, which onPostExecute ignores.
				baseInfo = companyInfoAction.doQueryCompanyInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseInfo;
		}

		@Override
		protected void onPostExecute(CompanyBaseInfo result) {
			super.onPostExecute(result);
			// The fragment may have left its activity while the query ran; in that case the result
			// is dropped, because both updateWpInfo and setEnterpriseInfo need the activity.
			if(getActivity() == null){
				return;
			}
			// The profile is written to preferences in the background and shown at once from the
			// same object, so the screen doesn't wait for the write.
			if(result!=null && result.getProfile()!=null){
				updateWpInfo(getActivity(),result);				
				setEnterpriseInfo(result.getProfile());
			}
		}
	}

}
