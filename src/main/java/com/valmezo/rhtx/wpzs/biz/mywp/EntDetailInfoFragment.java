/*
 * Edits the current company's shop profile and submits it to the server, then offers to set up a
 * default hang-up SMS policy. Cached profile data from preferences is shown first, and on first
 * creation a server query replaces it. Submitting validates two fields, uploads a changed image on
 * a worker thread if there is one, then runs CompanyBaseInfoCommitTask; on success
 * doCommitComplete starts QueryHangupSmsPolicyAsyncTask, whose dialog can lead to
 * CommitHangupSmsPolicyTask and finally existActivity. The shared companyBaseInfo profile is
 * written by the server query, location results, image upload and the commit's onPreExecute, and
 * read when submitting. Static map images are fetched on a background thread and applied through
 * CallBackHandler on the UI looper.
 */
package com.valmezo.rhtx.wpzs.biz.mywp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.CompanyBaseInfo;
import com.valmezo.rhtx.wpzs.bean.CompanyOtherAttribute;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfig;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfigResult;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.bean.ResultInfo;
import com.valmezo.rhtx.wpzs.bean.UploadHttpResult;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.common.InfoHelper;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.config.BaikuConfig;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.sync.CompanyInfoAction;
import com.valmezo.rhtx.wpzs.sync.HangUpSmsAction;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.FileUtils;
import com.valmezo.rhtx.wpzs.util.HttpUtils;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.MediaUtils;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment is itself the click listener for the title buttons and several views; onClick
 * dispatches on view id.
 */
public class EntDetailInfoFragment extends BaseFragment implements View.OnClickListener{

	public static final String REFRESH_WP_INFO_ACTION_STRING = "refresh_wp_info_action_string" ; //提醒更新"我的旺铺"页面显示数据的Action
	public static final String KEY_PARAM_LONGITUDE = "key_param_longitude" ;         		//从内存中获取前次位置信息的标识
	public static final String KEY_PARAM_LATITUDE = "key_param_latitude" ;         		   	//从内存中获取前次位置信息的标识
	public static final String KEY_PARAM_ADDRESS = "key_param_address" ;         		 	//从内存中获取前次位置信息的标识
	public static final String KEY_PARAM_CITY = "key_param_city" ;						    //从内存中获取前次位置信息的标识
	public static final String KEY_PARAM_IMAGE = "key_param_image" ;						//从内存中获取前次选择图片的标识
	public static final String KEY_ENT_BASE_INFO = "key_ent_base_info" ;
	public static final String KEY_PARAM_ONLY_VIEW = "key_param_only_view" ;				//传递"仅查看"事件标识的key
	
	private static final int REQUEST_CODE_GET_FIRST_IMAGE_BYSDCARD = 0;    //从相册获取图片 	标识，要求启动Activity获取结果
	private static final int REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA = 1;	   //从相机获取图片 	标识，要求启动Activity获取结果
	private static final int REQUEST_CODE_MARK_LOCATION = 3 ;		 	   //启动选择坐标   	标识，要求启动Activity获取结果
	
	private List<String> businessNameList = null ;										 //行业分类名称
	
	private View contentView;                                                   //页面主view
	private RemoteImageView entIconIv=null;                              		//公司图片
	private Bitmap bitmap = null;                        						//公司图片		
	private TextView entTelTv = null;                           				//公司联系电话
	private EditText entShortNameEt = null;                       				//公司简称
	private EditText entAddressTv = null;                       				//公司地址
	private EditText entIntroductionEt = null;                       			//公司简介
	private TextView entNameEt = null;                       					//公司全称
	private LinearLayout businessLt = null ;									//选择行业按钮
	private TextView businessTv = null;											//选择行业
	
	private EditText themeEt = null ;											//主题
	private TextView businessTimeStartTv = null ;									//营业开始时间
	private TextView businessTimeEndTv = null ;									//营业结束时间
	private EditText webSiteEt = null ;											//网站
	
	private ImageView mapIcon = null;                       					//静态地图图标
	private TextView addressEditTv = null;                          			//修改地址
	
	/**
	 * Container of the extra fields (theme, hours, website and similar); showEntExtraInfo shows it
	 * only for one portal type.
	 */
	private LinearLayout entExtraLayout = null ;
	
	private SharedPreferences appPreferences;                                   //配置文件
	private int mapWidth;                                                       //静态地图宽度
	private UploadHttpResult uploadResult;                                      //图片上传结果
	
	/**
	 * Holds the chosen category code, not a list index: position 0 in the dialog becomes 101. The
	 * value -1 means nothing was picked, and the commit then keeps the profile's existing TradeID.
	 */
	private int currentChooseBusiness = -1 ;									//当前选择的行业	
	/**
	 * One profile object shared by every path on this screen, so a later server query result
	 * replaces it whole, including edits made before it arrived.
	 */
	private CompanyBaseInfo companyBaseInfo = new CompanyBaseInfo();			//现在的点击数据
	private String modifiedPicPath = "" ;                                       //修改过的临时图片，在点击“完成”后要发送请求，将其上传
	private String longitude = "", latitude = "", address = "";                 //经纬度及地址数据
	private Handler callBackHandler = null ;                                    //回调handler
	
	private boolean isCreate = false ;											//第一次resume方法是否执行，若执行，则进行不同处理，地址、地图不同与界面
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Order matters: views are looked up before listeners and data are applied, and cached
	 * preferences are shown before the server query so the form is filled at once. mapWidth is
	 * screen width minus 20, e.g. 720 px gives 700.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d("WPZS_UI", "EntDetailInfoFragment onCreateView start");
		isCreate = true ;
		contentView =inflater.inflate(R.layout.ent_detail_info,container,false);
		appPreferences = getActivity().getSharedPreferences(getString(R.string.appPreferences),Context.MODE_PRIVATE) ;
		mapWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 20 ;
		// Bound to the current looper, which here is the UI thread, so the map thread's results
		// are applied to views on that thread.
		callBackHandler = new CallBackHandler(Looper.myLooper());
		
		initTitle();
		initWedgit();
		setClickEvent();
		setDatesFromPreferences();
		showEntExtraInfo();
		
		// Only a fresh creation queries the server; a restored fragment reuses the saved profile
		// and pending image path instead of fetching again.
		if (savedInstanceState == null) {
			LogUtil.d("WPZS_UI", "EntDetailInfoFragment onCreateView firstLoadDate");
			new CompanyInfoQueryAsyncTask().execute();
		}
		else {
			LogUtil.d("WPZS_UI", "EntDetailInfoFragment onCreateView restoreInstanceState");
			modifiedPicPath = savedInstanceState.getString("modifiedPicPath");
			companyBaseInfo = (CompanyBaseInfo)savedInstanceState.getSerializable("entInfo");
			if(companyBaseInfo != null && companyBaseInfo.getProfile() != null){
				setPageData(companyBaseInfo.getProfile()) ;
			}
		}
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("WPZS_UI", "EntDetailInfoFragment onResume start");
		if(isCreate){
			isCreate = false ;
		}
		else{
			//回到本页面时，从SharedPreferencer中取出地图地址和位置坐标进行显示：
			if(!StringUtils.isEmpty(AppPreferencesUtil.getStringByKey(KEY_PARAM_LONGITUDE, getActivity()))){
				longitude = AppPreferencesUtil.getStringByKey(KEY_PARAM_LONGITUDE, getActivity());
				latitude = AppPreferencesUtil.getStringByKey(KEY_PARAM_LATITUDE, getActivity());
				address = AppPreferencesUtil.getStringByKey(KEY_PARAM_ADDRESS, getActivity());
				if(companyBaseInfo.getProfile() == null){
					companyBaseInfo.setProfile(new CompanyOtherAttribute());
				}
				companyBaseInfo.getProfile().setLongitude(longitude);
				companyBaseInfo.getProfile().setLatitude(latitude);
				companyBaseInfo.getProfile().setAddress(address);
				setMapViewCallback();
			}
			// decodeFile yields null for anything that is not a readable local image file, such as
			// the relative server icon path setPageData stores under this key; in that case the
			// icon and modifiedPicPath stay as they were.
			if(!StringUtils.isEmpty(AppPreferencesUtil.getStringByKey(KEY_PARAM_IMAGE, getActivity()))){
				String imagePath = AppPreferencesUtil.getStringByKey(KEY_PARAM_IMAGE, getActivity());
				// The old bitmap is recycled before a new decode so two full images are not held
				// at once.
				if (bitmap != null) {
					bitmap.recycle();
				}
				bitmap = BitmapFactory.decodeFile(imagePath);
				if (bitmap != null) {
					modifiedPicPath = imagePath;
					entIconIv.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	/**
	 *@Description: init title part
	 */
	private void initTitle() {
		// Sets up the title bar; the back and done buttons both route to onClick.
		Button btnLeft = (Button) contentView.findViewById(R.id.top_btn_left);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		Button btnTitle = (Button) contentView.findViewById(R.id.top_btn_center);
		btnTitle.setText(R.string.edit_wp_title);

		Button btnRight = (Button) contentView.findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(R.string.mywp_ent_edit_done);
		btnRight.setOnClickListener(this);
	}

	/**
	 *@Description: 初始化页面控件
	 */
	private void initWedgit() {
		// Must run before setClickEvent and setPageData, which use these fields.
		entIconIv=(RemoteImageView) contentView.findViewById(R.id.ent_icon_iv);
		entTelTv=(TextView) contentView.findViewById(R.id.mywp_ent_number_txt);
		entShortNameEt = (EditText)contentView.findViewById(R.id.short_name_edit);
		entNameEt=(TextView) contentView.findViewById(R.id.ent_name_edit);
		entAddressTv=(EditText) contentView.findViewById(R.id.address_edit);
		businessLt = (LinearLayout)contentView.findViewById(R.id.lt_business);
		businessTv = (TextView)contentView.findViewById(R.id.et_business_left_title);
		themeEt = (EditText)contentView.findViewById(R.id.et_theme);
		businessTimeStartTv = (TextView)contentView.findViewById(R.id.tv_start_time);
		businessTimeEndTv = (TextView)contentView.findViewById(R.id.tv_end_time);
		webSiteEt = (EditText)contentView.findViewById(R.id.website_edit);
		entIntroductionEt = (EditText)contentView.findViewById(R.id.introduction_edit);
		// On ACTION_DOWN the page scrolls down 200 px and the ScrollView may intercept. For later
		// events it is told not to intercept, so the multi-line description can scroll itself.
		// Returning false lets the EditText still handle the touch.
		entIntroductionEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScrollView parentScrollView = (ScrollView) contentView.findViewById(R.id.ScrollView);
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					parentScrollView.scrollTo(parentScrollView.getScrollX(), parentScrollView.getScrollY() + 200);
					parentScrollView.requestDisallowInterceptTouchEvent(false);
				}
				else{
					parentScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		mapIcon=(ImageView) contentView.findViewById(R.id.address_map_iv);
		addressEditTv=(TextView) contentView.findViewById(R.id.address_map_modify_tv);
		entExtraLayout = (LinearLayout) contentView.findViewById(R.id.ent_extra_info_edit);
	}
	
	/**
	 *@Description:  从SharedPreferences设置页面数据
	 */
	private void setDatesFromPreferences(){
		// Gives an immediate display from the locally saved profile while the server query is
		// still running; nothing happens if none is saved.
		LogUtil.d("WPZS_UI", "EntDetailInfoFragment is loading data from SharePreferences");
		CompanyOtherAttribute profileInfo = AppPreferencesUtil.getCompanyOtherAttribute(getActivity());
		if( profileInfo != null){
			setPageData(profileInfo);
		}
	}
	
	/**
	 * 设置页面数据
     *@param profileInfo 
	 */
	private void setPageData(CompanyOtherAttribute profileInfo){
		//存储当前图片信息：
		if(!StringUtils.isEmpty(profileInfo.getIcons())){
			// The icon URL is the login user's app node URL plus the profile's relative icon path.
			// The relative path is also saved under KEY_PARAM_IMAGE.
			entIconIv.setImageUrl1(LoginAction.getLoginUser(getActivity())
					.getAppNodeUrl() + profileInfo.getIcons());
			AppPreferencesUtil.setStringByKey(KEY_PARAM_IMAGE, profileInfo.getIcons(), getActivity());
		}
		else{
			entIconIv.setImageResource(R.drawable.ent_icon);
		}
		entNameEt.setText(profileInfo.getNickname());
		entTelTv.setText(profileInfo.getTel());
		// The short-name field is mapped to the profile's introduction, and the commit writes it
		// back to the same property, so the pairing stays consistent.
		entShortNameEt.setText(profileInfo.getIntroduction());
		entAddressTv.setText(profileInfo.getAddress());
		String tradeId = profileInfo.getTradeID();
		if(!StringUtils.isEmpty(tradeId)){
			businessTv.setText(CommonConstants.businessName.get(tradeId));	
		}
		String time = profileInfo.getBusinessHours();
		// Hours are split at the first dash: "09:00-17:30" gives start "09:00" and end "17:30".
		// Without a dash the whole text is the start and the end is blank. Empty hours leave both
		// views unchanged.
		if (!StringUtils.isEmpty(time)) {
			int index = time.indexOf("-");
			String startString = index < 0 ? time : time.substring(0, index);
			String endString = index < 0 ? "" : time.substring(index + 1, time.length());
			businessTimeStartTv.setText(startString);
			businessTimeEndTv.setText(endString);
		}
		themeEt.setText(profileInfo.getTheme());
		webSiteEt.setText(profileInfo.getWebSite());
		entIntroductionEt.setText(profileInfo.getDescription());
		
		// Only coordinates are copied here. setMapViewCallback fills the address field only from
		// the separate address field, which this method does not set.
		longitude = profileInfo.getLongitude();
		latitude = profileInfo.getLatitude();
		showEntExtraInfo();
		setMapViewCallback();
	}
	/**
	 *@Description: 设置点击事件
     *@param v void
	 */
	@Override
	public void onClick(View v) {
		// Leaves the screen without saving anything; edits in the fields are dropped.
		switch (v.getId()) {
		case R.id.top_btn_left:
			CommonUtil.hideSoftInputFromWindow(getActivity());
			((MainActivity) (getActivity())).closeSecondaryFrag(EntDetailInfoFragment.class.getName(), MyWPFragment.class.getName());
			break;
		case R.id.top_btn_right:
			CommonUtil.hideSoftInputFromWindow(getActivity());
			// The waiting dialog shown here is dismissed later by the upload or commit path,
			// whichever ends the chain.
			if (checkWeatherCorrect()) {
				WaitingDialog.show(getActivity());
				// The image is uploaded first because its returned relative path must be in the
				// profile before the commit sends it.
				if(!StringUtils.isEmpty(modifiedPicPath)){
					//修改了图片，调用图片上传接口
					uploadImage();
				}
				else {
					new CompanyBaseInfoCommitTask().execute();
				}
			}
			break;
		// Opens the picture screen with startActivity, so no result comes back here; onResume is
		// what reads a chosen image back, from the KEY_PARAM_IMAGE preference.
		case R.id.ent_icon_iv:
			CommonUtil.hideSoftInputFromWindow(getActivity());
			CharSequence[] items = getResources().getStringArray(R.array.picture_select_mode);
			imageChooseItem(items);
			break;
		case R.id.lt_business:
			businessChooseDialog();
			break;
		case R.id.tv_start_time:
			pickTime(v);
			break;
		case R.id.tv_end_time:
			pickTime(v);
			break;
		case R.id.address_map_modify_tv:
		case R.id.address_map_iv:
			if (!CommonUtil.checkHasNetwork(getActivity())) {
				Toast.makeText(getActivity(), "没有可用的网络连接，无法使用地图功能，请打开网络连接后重试", Toast.LENGTH_LONG).show();
			} else {
				// Creating an empty profile here guarantees that reading coordinates for the
				// intent, and writing them back in onActivityResult, finds a profile.
				if(companyBaseInfo.getProfile() == null){
					companyBaseInfo.setProfile(new CompanyOtherAttribute());
				}
				Intent intent = new Intent(getActivity(),EntLocationMarkActivity.class);
				intent.putExtra(EntDetailInfoFragment.KEY_PARAM_LONGITUDE, companyBaseInfo.getProfile().getLongitude());
				intent.putExtra(EntDetailInfoFragment.KEY_PARAM_LATITUDE, companyBaseInfo.getProfile().getLatitude());
				intent.putExtra(KEY_PARAM_ONLY_VIEW, false);
				// The marked coordinates come back in onActivityResult under
				// REQUEST_CODE_MARK_LOCATION.
				startActivityForResult(intent, REQUEST_CODE_MARK_LOCATION);
				getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
			}
			break;
		default:
			break;
		} 

	}
	
	/**
	 * 保存编辑状态。
	 */
	@Override  
    public void onSaveInstanceState (Bundle outState) {  
        // Saves the two keys, "modifiedPicPath" and "entInfo", that onCreateView reads when
        // restoring.
        Log.d("WPZS_UI", "EntDetailInfoFragment start onSaveInstanceState.");
        super.onSaveInstanceState(outState);
        outState.putString("modifiedPicPath", modifiedPicPath);
        outState.putSerializable("entInfo", companyBaseInfo);
        Log.d("WPZS_UI", "EntDetailInfoFragment end onSaveInstanceState.");
    }  
	
	/**
	 *@Description: onDestroy 
     *@return void
	 */
	@Override
	public void onDestroy() {
		// Clearing the handler makes a map thread that finishes after destruction drop its
		// message, because the thread checks for null before sending.
		super.onDestroy();
		LogUtil.d("WPZS_UI", "EntDetailInfoFragment onDestroy start");
		callBackHandler = null;
	}
	/**
	 *@Description: 为该绑定点击事件 
     *@return void
	 */
	private void setClickEvent() {
		// entTelTv is registered too, but onClick has no case for its id, so taps on it fall to
		// the default branch.
		entTelTv.setOnClickListener(this);
		entIconIv.setOnClickListener(this);
		businessLt.setOnClickListener(this);
		businessTimeStartTv.setOnClickListener(this);
		businessTimeEndTv.setOnClickListener(this);
		addressEditTv.setOnClickListener(this);
		mapIcon.setOnClickListener(this);
	}
	
	/**
	 *@Description: 如果是手机门户，则才显示更多
	 */
	private void showEntExtraInfo(){
		// Only the type value "sjmp" shows the extra section and any other value hides it; a null
		// type leaves the layout's current visibility.
		String newEwapType = LoginAction.getLoginUser(getActivity()).getNewEwapType(); //获得要创建旺铺的门户的类型	
		if(newEwapType != null){
			if("sjmp".equals(newEwapType)){
				entExtraLayout.setVisibility(View.VISIBLE);
			}
			else{
				entExtraLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
	/** 
	 *@Description: 初始化行业名称列表
	 */
	private void initBusinessNameList() {
		// Built once and reused: codes 101 to 110 give ten names, and index i holds code i + 101,
		// which the dialog's click handler relies on.
		if (businessNameList == null) {
			businessNameList = new ArrayList<String>();
			for(int i =101 ; i < 111; i++){
				businessNameList.add(CommonConstants.businessName.get(String.valueOf(i)));
			}	
		} else {
			return;
		}
	}
	
	/**
	 * Shows the ten categories in a list dialog; a tap sets the label, stores the code and closes
	 * the dialog. The adapter reads businessNameList, so the list is built first.
	 */
	private void businessChooseDialog(){
		LogUtil.d("WPZS_UI", "EntDetailInfoFragment businessChooseDialog start");
		initBusinessNameList();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.change_business_layout, null, false);
		ListView list = (ListView)view.findViewById(R.id.list);
		ChangeBusinessNameAdapter adapter = new ChangeBusinessNameAdapter() ;
		list.setAdapter(adapter);
		final AlertDialog businessDialog = new AlertDialog.Builder(getActivity())
		.setTitle("选择行业信息")
		.setView(view)
		.show();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				businessTv.setText(businessNameList.get(position));
				currentChooseBusiness = position + 101;
				businessDialog.dismiss();
			}
		});
	}
	
	/**
	 * Both pickers start at the current time in 24-hour mode and format as zero-padded "HH:mm",
	 * e.g. 9 and 5 give "09:05". The two listeners differ only in which label they set.
	 */
	private void pickTime(View v){
		Calendar cal = Calendar.getInstance();
		Dialog  dialog;
		if(v.getId() == R.id.tv_start_time){
			dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					StringBuffer sbf =  new StringBuffer();
					if(hourOfDay < 10){
						sbf.append("0").append(hourOfDay);
					}
					else{
						sbf.append(hourOfDay);
					}
					sbf.append(":");
					if(minute < 10){
						sbf.append("0").append(minute);
					}
					else{
						sbf.append(minute);
					}
					businessTimeStartTv.setText(sbf.toString());
				}
			}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		}
		else{
			dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					StringBuffer sbf =  new StringBuffer();
					if(hourOfDay < 10){
						sbf.append("0").append(hourOfDay);
					}
					else{
						sbf.append(hourOfDay);
					}
					sbf.append(":");
					if(minute < 10){
						sbf.append("0").append(minute);
					}
					else{
						sbf.append(minute);
					}
					businessTimeEndTv.setText(sbf.toString());
				}
			}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		}
		dialog.show();
	}

	/** 
	 *@Description: 跳转到选择图片更新界面
	 */
	private void imageChooseItem(CharSequence[] imageChooseStrings) {
		// Opens the picture screen directly; the passed item array does not change what is
		// started.
		Intent intent = new Intent(getActivity(),PictureTempActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Handles gallery and camera image codes plus the location-marking code; other request codes
	 * are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_GET_FIRST_IMAGE_BYSDCARD){
			if(resultCode == Activity.RESULT_OK && data != null){
				Uri thisUri = data.getData();
				// Non-standard URIs resolve through InfoHelper; when that yields a blank path, the
				// MediaStore DATA column is queried instead.
				String thePath = InfoHelper.getAbsolutePathFromNoStandardUri(thisUri);
				// 如果是标准Uri
				if (StringUtils.isBlank(thePath)) {
					thePath = getAbsoluteImagePath(thisUri);
				}
				// 判断文件是否为照片格式
				if (!"photo".equals(MediaUtils.getContentType(FileUtils.getFileFormat(thePath)))) {
					Toast.makeText(getActivity().getApplicationContext(), "请选择图片文件！", Toast.LENGTH_SHORT).show();
				} 
				else{
					if (bitmap != null) {
						bitmap.recycle();
					}
					bitmap = BitmapFactory.decodeFile(thePath);
					if(bitmap != null){
						modifiedPicPath = thePath;
						entIconIv.setImageBitmap(bitmap);
					}
				}
			}
		}
		else if(requestCode == REQUEST_CODE_GET_FIRST_IMAGE_BYCAMERA){
			if(resultCode == Activity.RESULT_OK){
				if (bitmap != null) {
					bitmap.recycle();
				}
				// The camera result is read from a fixed temp file, tempForCameraBeforeRec.jpg,
				// under the camera path, not from the intent.
				bitmap = BitmapFactory.decodeFile(InfoHelper.getCameraPath()+"tempForCameraBeforeRec.jpg");
				if(bitmap != null){
					LogUtil.d("WPZS_UI", "EntDetailInfoFragment 拍照获取图片成功");
					modifiedPicPath = InfoHelper.getCameraPath()+"tempForCameraBeforeRec.jpg";
					entIconIv.setImageBitmap(bitmap);
				}
			}
		}
		else if(requestCode == REQUEST_CODE_MARK_LOCATION){
			// 303：位置标注完成
			if(resultCode == EntLocationMarkActivity.RESULT_CODE_SAVE){
				// The address text is not updated here; only the coordinates change, and a new map
				// image is then requested.
				longitude = data.getStringExtra(EntDetailInfoFragment.KEY_PARAM_LONGITUDE);
				latitude = data.getStringExtra(EntDetailInfoFragment.KEY_PARAM_LATITUDE);
				companyBaseInfo.getProfile().setLongitude(longitude);
				companyBaseInfo.getProfile().setLatitude(latitude);
				setMapViewCallback() ;
			}
		}
	}
	
	/**
	 * 显示地图图片，异步请求地图图片并获得回调。
	 * 后台线程不能更新UI组件，借助Handler机制通知UI线程更新UI组件。
	 */
	private void setMapViewCallback(){
		// A new map is requested only when both coordinates are present. The URL is also stored as
		// the profile's address icon, which the commit sends to the server.
		LogUtil.d("WPZS_UI", "EntDetailInfoFragment setMapViewCallback start");
		if(!StringUtils.isEmpty(address)){
			entAddressTv.setText(address);
		}
		if(!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Static map image from the configured map API, centred and marked at the same
					// point. Height is two thirds of the width with integer division: a 720 px
					// screen gives width 700 and height 466.
					String url = BaikuConfig.getInstance(contentView.getContext()).baiduMapApiStaticImageUrl + "?center=" + longitude + "," + latitude
							+ "&markers=" + longitude + "," + latitude + "&width=" + mapWidth + "&height="
							+ mapWidth * 2 / 3 + "&zoom=15";	
					LogUtil.d("WPZS_UI", "EntDetailInfoFragment 企业的静态地理位置是 url :" + url);
					// Before any profile exists the URL is not recorded, so a later commit sends
					// whatever address icon the profile already has.
					if(companyBaseInfo.getProfile() != null){
						companyBaseInfo.getProfile().setAddressIcon(url);
					}
					// A null image is still posted; the handler then shows the default map.
					Drawable entStaticPic = HttpUtils.loadImageFromUrl(url);
					if(callBackHandler != null){
						Message msg = callBackHandler.obtainMessage();
						msg.obj = entStaticPic;
						msg.what = 1;
						callBackHandler.sendMessage(msg);
					}
				}	
			}).start();
		}
	}
	
	/**
	 * Runs on the looper passed in onCreateView and applies map images. Message what = 1 carries a
	 * Drawable or null; other codes are ignored.
	 */
	private class CallBackHandler extends Handler{
		public CallBackHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("WPZS_UI", "EntDetailInfoFragment CallBackHandler :");
			switch(msg.what){
				case 1 :
					Object mapObj = msg.obj;
					Drawable mapDrawable = null;
					if(mapObj != null){
						mapDrawable = (Drawable)mapObj;
					}
					// A failed download shows a toast and falls back to the bundled default map
					// image.
					if(mapDrawable == null){
						Toast.makeText(getActivity(), "未找到标注的地理位置图片", Toast.LENGTH_LONG).show();
						mapIcon.setImageResource(R.drawable.defaultmap);
					}
					else{
						mapIcon.setImageDrawable(mapDrawable);
					}
					break;
				default :
					break;
			}
		}	
	}

	/**
	 * Looks up the file path for a content URI through the MediaStore DATA column. It returns ""
	 * when the cursor is null or has no rows, and the cursor is closed after reading.
	 */
	private String getAbsoluteImagePath(Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader cursorLoader = new CursorLoader(getActivity(), uri, proj, null, null,
				null);
		// loadInBackground is called directly, so the query runs synchronously on the calling
		// thread.
		Cursor cursor = cursorLoader.loadInBackground();

		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
			cursor.close();
		}
		return imagePath;
	}
	
	/**
	 * 检查主题和网站字段长度是否合法，不合法时给予提醒。
     *@return     
     * boolean
	 */
	private boolean checkWeatherCorrect(){
		// Checks run in order and stop at the first failure: a 33-character trimmed theme shows
		// the theme toast and returns false without checking the website. Empty fields always
		// pass.
		boolean flag = false ;
		String theme = themeEt.getText().toString().trim();
		if(!StringUtils.isEmpty(theme) && theme.length() > 32){
			CommonUtil.showToast(getActivity(), "主题字段长度不能超过32个字");
		}
		else{
			String webSite = webSiteEt.getText().toString().trim();
			if(!StringUtils.isEmpty(webSite) && webSite.length() > 128 ){
				CommonUtil.showToast(getActivity(), "网站最多不超过128个字");
			}
			else{
				flag = true ;
			}
		}
		return flag;
	}
	
	/**
	 * Runs the upload on a worker thread and reports to mHandler: what = 1 when the success flag
	 * is "true", after storing the returned relative path as the profile icon; what = 2 otherwise.
	 */
	private void uploadImage() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The message is obtained before the network call, so both outcomes reuse it.
					Message message = mHandler.obtainMessage();
					CompanyInfoAction companyMsgUp = new CompanyInfoAction(getActivity());
					uploadResult = companyMsgUp.PostFile(modifiedPicPath);
					if("true".equals(uploadResult.getSuccess())){
						companyBaseInfo.getProfile().setIcons(uploadResult.getRelativePath()); //设置企业logo	
						message.what = 1;
					}
					else{
						message.what = 2;
					}		
					mHandler.sendMessage(message);
				} catch (Exception e) {
					WaitingDialog.dismiss();
					LogUtil.e("WPZS_UI","SalesPromotionExtendAddActivity.uploadImage 上传图片 exception", e);
					CommonUtil.showToast(getActivity(), "修改企业资料失败");
				}
			}
		}).start();
	}
	
	/**
	 * Created with the no-argument constructor, so it is tied to the looper of the thread that
	 * constructs the fragment. Code 1 continues to the commit task; code 2 ends the chain with a
	 * failure toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new CompanyBaseInfoCommitTask().execute();
				break;
			case 2:
				WaitingDialog.dismiss();
				CommonUtil.showToast(getActivity(), "修改企业资料失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The local shop data is updated with the committed profile first, then the hang-up SMS query
	 * decides whether to prompt.
	 */
	private void doCommitComplete(){
		//先更新本地我的旺铺里的数据：
		MyWPFragment.updateWpInfo(getActivity(), companyBaseInfo);
		//获取挂机短信参数并做响应处理
		new QueryHangupSmsPolicyAsyncTask().execute();
	}
	
	/**
	 * 挂机短信有冲突 弹出 Dialog 提示用户，执行不同的操作。
     *@param hangUpSmsPolicy 要提交的挂机短信政策
	 */
	private void hangupSmsConflict(
			final HangUpSmsPolicy hangUpSmsPolicy, final String hangupSmsStr) {
		// 弹框提示有冲突
		new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.wp_set_hangupsms_warn_title).replace("{0}", hangupSmsStr))
		.setCancelable(false)
		.setMessage(getString(R.string.wp_set_hangupsms_conflict_msg).replace("{0}", hangupSmsStr))
		.setOnKeyListener(new EscapeSearchKeyListener())
		.setPositiveButton(getString(R.string.wp_set_hangupsms_conflict_btn),	new DialogInterface.OnClickListener() {
			// Commits the policy that carries the existing entry's id, so the server entry it
			// matched is edited rather than a new one added.
			public void onClick(DialogInterface dialog, int whichButton) {
				new CommitHangupSmsPolicyTask().execute(hangUpSmsPolicy);
			}
		})
		.setNeutralButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {
					// Cancel closes the screen without saving the SMS policy.
					public void onClick(DialogInterface dialog, int which) {
						existActivity();
					}
				}).create().show();
	}
	
	/**
	 *@Description: 关闭页面并广播更新"我的旺铺"
	 */
	private void existActivity(){
		((MainActivity)(getActivity())).closeSecondaryFrag(EntDetailInfoFragment.class.getName(), MyWPFragment.class.getName());
		// The broadcast uses REFRESH_WP_INFO_ACTION_STRING so receivers of that action refresh the
		// shop page after this screen closes.
		Intent intent = new Intent();            					   //创建带过滤器的Intent并携带参数
		intent.setAction(EntDetailInfoFragment.REFRESH_WP_INFO_ACTION_STRING);
		getActivity().sendBroadcast(intent);						   //广播更新
	}
	
	/**
	 * 公司基本信息提交。
	 * 其中提交参数为：老详情加修改后的详情	
	 */
	public class CompanyBaseInfoCommitTask extends AsyncTask<String, String, ResultInfo>{
		/**
		 * Runs on the UI thread and copies every field into the shared profile before
		 * doInBackground reads it. If companyBaseInfo is null, an empty one is created and no
		 * field values are copied.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LogUtil.d("WPZS_UI","EntDetailInfoFragment 准备更新企业信息 ");
			if(companyBaseInfo == null){
				companyBaseInfo = new CompanyBaseInfo() ;
			}
			else{
				if(companyBaseInfo.getProfile() == null){
					CompanyOtherAttribute profileAttribute = new CompanyOtherAttribute(); 
					companyBaseInfo.setProfile(profileAttribute);
				}
				companyBaseInfo.getProfile().setIntroduction(entShortNameEt.getText().toString().trim());
				companyBaseInfo.getProfile().setAddress(entAddressTv.getText().toString());
				companyBaseInfo.getProfile().setDescription(entIntroductionEt.getText().toString().trim());
				companyBaseInfo.getProfile().setNickname(entNameEt.getText().toString().trim());
				// TradeID is overwritten only when the user picked a category this session, so the
				// loaded code survives otherwise.
				if(currentChooseBusiness > 0){
					companyBaseInfo.getProfile().setTradeID(String.valueOf(currentChooseBusiness));
				}
				companyBaseInfo.getProfile().setTheme(themeEt.getText().toString());
				// Produces the form setPageData splits: both set gives "09:00-17:30", start only
				// gives "09:00", end only gives "-17:30", neither gives "".
				StringBuffer timeBuffer = new StringBuffer();
				if(!StringUtils.isEmpty(businessTimeStartTv.getText().toString())){
					timeBuffer.append(businessTimeStartTv.getText().toString());
				}
				if(!StringUtils.isEmpty(businessTimeEndTv.getText().toString())){
					timeBuffer.append("-").append(businessTimeEndTv.getText().toString());
				}
				companyBaseInfo.getProfile().setBusinessHours(timeBuffer.toString());
				companyBaseInfo.getProfile().setWebSite(webSiteEt.getText().toString());
			}
		}

		@Override
		protected ResultInfo doInBackground(String... params) {
			LogUtil.d("WPZS_UI","EntDetailInfoFragment 开始更新企业信息 ");
			ResultInfo result = new ResultInfo();
			CompanyInfoAction companyMsgUp = new CompanyInfoAction(getActivity());
			try {
				// An empty short name is replaced by a single space before sending.
				String s = StringUtils.isEmpty(companyBaseInfo.getProfile().getIntroduction()) ? " ":companyBaseInfo.getProfile().getIntroduction();
				result = companyMsgUp.doCompanyInfo(companyBaseInfo.getProfile().getNickname(),
						s,
						companyBaseInfo.getProfile().getTel(),
						companyBaseInfo.getProfile().getDescription(),
						companyBaseInfo.getProfile().getAddress(),
						companyBaseInfo.getProfile().getAddressIcon(),
						companyBaseInfo.getProfile().getIcons(),
						companyBaseInfo.getProfile().getLongitude(),
						companyBaseInfo.getProfile().getLatitude(),
						companyBaseInfo.getProfile().getTradeID(),
						companyBaseInfo.getProfile().getTheme(),
						companyBaseInfo.getProfile().getBusinessHours(),
						companyBaseInfo.getProfile().getWebSite());
			} catch (Exception e) {
				LogUtil.e("WPZS_UI", "EntDetailInfoFragment 修改企业信息 exception", e);
				// A failure reported from the worker thread reaches onProgressUpdate on the UI
				// thread; the empty ResultInfo is still returned to onPostExecute.
				publishProgress("1");
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			LogUtil.d("WPZS_UI","EntDetailInfoFragment 更新企业信息完成");
			// Optstate "00" means success, "-02" shows the server's message, and anything else
			// shows a generic failure.
			if (result != null && "00".equals(result.getOptstate())) {
				String entId = AppPreferencesUtil.getStringByKey("entId", getActivity());
				// Icon and short name are stored under keys suffixed with entId; the hang-up SMS
				// dialog later reads the nickname key to fill the default message.
				AppPreferencesUtil.setStringByKey("key_company_profile_icon"+ entId, 
						companyBaseInfo.getProfile().getIcons(),getActivity());
				AppPreferencesUtil.setStringByKey("key_company_nickname"+ entId, 
						companyBaseInfo.getProfile().getIntroduction(), getActivity());
				WaitingDialog.dismiss();
				Intent intent = new Intent("HANG_UP_SMS_POLICY_UPDATE_ACTION"); //创建带过滤器的Intent并携带参数
				getActivity().sendBroadcast(intent);
				doCommitComplete();
			} else if (result != null && "-02".equals(result.getOptstate())) {
				LogUtil.d("WPZS_UI", "resultInfo.getOptrst() :" + result.getOptmsg());
				publishProgress("2", result.getOptmsg());
			}
			else{
				publishProgress("1");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			WaitingDialog.dismiss();
			if ("1".equals(values[0])) {
				CommonUtil.showToast(getActivity(), "企业信息修改失败");
			} else if ("2".equals(values[0])) {
				CommonUtil.showToast(getActivity(), values[1]);
			}
		}
	}
	
	/**
	 * Fetches the full company profile with a waiting dialog shown. It succeeds only when the
	 * return code is "00" and a profile is present, and the view is then refilled from it.
	 */
	private class CompanyInfoQueryAsyncTask extends AsyncTask<String, String, CompanyBaseInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WaitingDialog.show(getActivity(),	getString(R.string.waiting));
		}
		
		@Override
		protected CompanyBaseInfo doInBackground(String... params) {
			CompanyInfoAction companyMsg = new CompanyInfoAction(getActivity());
			CompanyBaseInfo result = companyMsg.doQueryCompanyInfo();
			return result;
		}

		@Override
		protected void onPostExecute(CompanyBaseInfo result) {
			super.onPostExecute(result);
			WaitingDialog.dismiss();
			// The fragment may have been detached while the query ran; then no UI is touched.
			if(getActivity() == null){
				return;
			}
			// On failure the server's message is shown when it is non-empty, else a fixed one; the
			// page keeps its cached data.
			if (result == null || !"00".equals(result.getReturnCode()) || result.getProfile() == null ) {
				String msg = "查询企业信息失败";
				if(result != null && !StringUtils.isEmpty(result.getReturnMsg())){
					msg = result.getReturnMsg();
				}
				Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
			else{
				companyBaseInfo = result ;
				setPageData(companyBaseInfo.getProfile());
			}
		}

	}

	/**
	 * 提请用户修改挂机短信 
	 * 
	 * 接口：查询挂机短信政策和一级短语。
	 * 返回0时显示提示框，其他：不提示
	 */
	private class QueryHangupSmsPolicyAsyncTask extends AsyncTask<String, String, HangUpSmsConfig> {

		/**
		 * Fetches the current hang-up SMS data; only return code "0" yields a config, and a null
		 * result means no dialog is shown and this task does not close the screen.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WaitingDialog.show(getActivity());
		}

		@Override
		protected HangUpSmsConfig doInBackground(String... params) {
			try {
				HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
				HangUpSmsConfigResult result = hangUpSmsAction.getHangUpSmsAndSettingData(
						AppPreferencesUtil.getStringByKey("entId", appPreferences), 
						SyncAction.getExtOrSeatNumber(getActivity()), 
						AppPreferencesUtil.getStringByKey("entNumber", appPreferences),
						getActivity());
				if ("0".equals(result.getReturnCode())) { //成功
					return result.getHangUpSmsInfo();
				}
			} catch (Exception e) {
				LogUtil.d("WPZS_UI", "EntDetailInfoFragment 查询挂机短信失败");
			}
			return null;
		}

		@Override
		protected void onPostExecute(final HangUpSmsConfig result) {
			super.onPostExecute(result);
			WaitingDialog.dismiss();
			if (result != null) {
				
				final String hangupSmsStr = CommonConfig.getInstance(getActivity()).hangUpSMSconfig;				
				final String entId = AppPreferencesUtil.getStringByKey("entId", getActivity());
				final String nickName = AppPreferencesUtil.getStringByKey("key_company_nickname"+ entId, getActivity());
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.wp_set_hangupsms_warn_title).replace("{0}", hangupSmsStr))
						.setCancelable(false)
						.setMessage(getString(R.string.wp_set_hangupsms_warn_msg).replace("{0}", hangupSmsStr))
						.setOnKeyListener(new EscapeSearchKeyListener())
						.setPositiveButton(getString(R.string.wp_set_hangupsms_btn).replace("{0}", hangupSmsStr),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int whichButton) {
								
								// The default policy covers 09:00 to 17:00, with content from a
								// template filled with the nickname saved after the commit.
								HangUpSmsPolicy saveHangUpSmsPolicy = new HangUpSmsPolicy();
								saveHangUpSmsPolicy.setEntId(entId);
								saveHangUpSmsPolicy.setAgentTel(SyncAction.getExtOrSeatNumber(getActivity()));
								saveHangUpSmsPolicy.setBegin("09:00");
								saveHangUpSmsPolicy.setEnd("17:00");
								saveHangUpSmsPolicy.setContent(getString(R.string.wp_set_hangupsms_content).replace("{0}", nickName));
								saveHangUpSmsPolicy.setSmsType("2");
								saveHangUpSmsPolicy.setSmsPolicy("4");
								
								// When existing policies are present, a match found by
								// checkHangupSmsRepeat (index above -1) leads to the conflict
								// dialog with the matched entry's id, instead of committing
								// directly.
								if(result.getHangUpSmsPolicyList() != null
										&&result.getHangUpSmsPolicyList().size() != 0){								
									// 检查是否重复
									int repeatIndex = CommonUtil.checkHangupSmsRepeat(saveHangUpSmsPolicy, result.getHangUpSmsPolicyList());
									if(repeatIndex > -1){
										dialog.dismiss();
										saveHangUpSmsPolicy.setId(((HangUpSmsPolicy) result.getHangUpSmsPolicyList().get(repeatIndex)).getId());
										hangupSmsConflict(saveHangUpSmsPolicy,hangupSmsStr);
										return;
									}
								}
								
								// 传输给后台
								new CommitHangupSmsPolicyTask().execute(saveHangUpSmsPolicy);
							}
						})
						.setNeutralButton(R.string.btn_finish, new DialogInterface.OnClickListener() {
							// Finish broadcasts the policy-update action and closes the screen
							// without creating a policy.
							public void onClick(	DialogInterface dialog,	int which) {
								Intent intent = new Intent("HANG_UP_SMS_POLICY_UPDATE_ACTION");
								getActivity().sendBroadcast(intent);
								existActivity();
							}
						}).create().show();
			}
		}
	}
	
	/**
	 * 提交挂机短信政策
	 */
	public class CommitHangupSmsPolicyTask extends AsyncTask<HangUpSmsPolicy, String, Boolean> {	
		/**
		 * Submits each given policy in turn with a waiting dialog.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WaitingDialog.show(getActivity());
		}
	
		@Override
		protected Boolean doInBackground(HangUpSmsPolicy... hangUpsms) {
			HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
			if(hangUpsms!= null && hangUpsms.length > 0){
				try {
					for(HangUpSmsPolicy policy : hangUpsms){
						if(!"0".equals(hangUpSmsAction.editHangUpSmsPolicy(policy,getActivity()).getReturnCode())){
							return false;
						}
					}
				} catch (Exception e) {
					LogUtil.e("WPZS_UI", "EntDetailInfoFragment CommitHangupSmsPolicyTask doInBackground", e);
					return false;
				}
			}
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			WaitingDialog.dismiss();
			if (result) {
				CommonUtil.showToast(getActivity());
				Intent intent = new Intent("HANG_UP_SMS_POLICY_UPDATE_ACTION"); //创建带过滤器的Intent并携带参数
                getActivity().sendBroadcast(intent);
			} else {
				CommonUtil.showToast(getActivity(),"设置"+ CommonConfig.getInstance(getActivity()).hangUpSMSconfig +"失败");
			}
			// The screen closes after either outcome; only success also broadcasts the
			// policy-update action.
			existActivity();
		}
	}
	
	/**
	 * 更改行业分类的适配器
	 *@ClassName: ChangeBusinessNameAdapter 
	 */
	private class ChangeBusinessNameAdapter extends BaseAdapter{
		/**
		 * Backs the category dialog with businessNameList, which businessChooseDialog builds
		 * before creating this adapter. Item ids are list positions, and getView reuses
		 * convertView when one is given.
		 */
		@Override
		public int getCount() {
			return businessNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return businessNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.change_business_name, null);
			}
			TextView businessNameTv = (TextView)convertView.findViewById(R.id.tv_change_business);
			businessNameTv.setText(businessNameList.get(position));
			return convertView;
		}
	}


}
