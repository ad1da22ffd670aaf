/*
 * Lets the user pick a company's location on a Baidu map and saves the chosen longitude, latitude
 * and address strings to app preferences. onCreate prepares the shared map manager, the title bar,
 * the map and marker, and starts a location client; it then reads the starting coordinates from
 * the launching intent. The first location fix centres the map on those coordinates, or on the
 * device position if either is missing. After that, map taps, the locate button and text search
 * change the shared latitude/longitude/address fields; geocode results arrive in onGetAddrResult.
 * The Done button writes the fields to preferences and finishes.
 */
package com.valmezo.rhtx.wpzs.biz.mywp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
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
import com.valmezo.rhtx.wpzs.biz.WpzsApplication;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

public class EntLocationMarkActivity extends Activity implements View.OnClickListener {
	/**
	 * Set only by a successful geocode or reverse-geocode result, so it stays empty if none has
	 * arrived before Done is pressed.
	 */
	private String address = "";
	/**
	 * Decimal-degree strings: they start from the intent extras and are replaced by each map tap
	 * or successful address result.
	 */
	private String longitude = "";  //经度
	private String latitude = "";   //纬度
	private MapView mapView = null;
	private Drawable marker = null;
	private MKSearch mSearch = null;
	private MapController mapController = null;
	/**
	 * Replaced by the launching intent in onCreate, so this initial instance is never read.
	 */
	private Intent intent = new Intent();
	
	LocationClient locClient;
	LocationData locData = null;
	/**
	 * Only the first location callback centres and marks the map; later periodic fixes are ignored
	 * unless isRequest is set.
	 */
	boolean isFirstLoc = true;
	/**
	 * Set by the locate button and cleared by the next location callback, which then
	 * reverse-geocodes the fix.
	 */
	boolean isRequest = false;
	MyLocationOverlay myLocationOverlay = null;
	MyLocationListenner myListener = new MyLocationListenner();

	public static final int RESULT_CODE_BACK = 302;
	public static final int RESULT_CODE_SAVE = 303;
	
	Button btnRight = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.d("WPZS_UI", "EntLocationMarkActivity onCreate");

		WpzsApplication appNew = (WpzsApplication) this.getApplication();
		// The manager lives on the application, so later instances reuse it; MKSearch.init below
		// depends on it being present.
		if (appNew.getBMapMain() == null) {
			appNew.setBMapMain(new BMapManager(this));
			appNew.getBMapMain().init(appNew.getBMapStrKey(),
					new WpzsApplication.MyGeneralListener());
		}
		setContentView(R.layout.mark_company_location);

		initTopTitle();
		initMapView();
		// Must be ready before initLocation, which hands it to myLocationOverlay; every
		// TargetOverlay also draws with it.
		marker = getResources().getDrawable(R.drawable.iconmarka);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
		marker.getIntrinsicHeight());
		initLocation();

		mSearch = new MKSearch();
		mSearch.init(appNew.getBMapMain(), new MyMKSearchListener());
		
		// If the coordinate extras are absent, these fields become null instead of keeping their
		// empty defaults.
		intent = getIntent();
		longitude = intent.getStringExtra("key_param_longitude");
		latitude = intent.getStringExtra("key_param_latitude");
		
		// Defaults to view-only, so the Done button appears only when the caller passes false.
		boolean onlyView = intent.getBooleanExtra("key_param_only_view", true);
		if(onlyView){
			btnRight.setVisibility(View.GONE);
		}
		else{
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	private void initMapView() {
		mapView = (MapView) findViewById(R.id.bmap_view);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.enableClick(true);
		// Starting zoom level; search and tap results only pan the map with animateTo and do not
		// change the zoom.
		mapController.setZoom(14);
		mapView.setBuiltInZoomControls(true);
	}

	private void initLocation() {
		locClient = new LocationClient(this);
		locData = new LocationData();
		locClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix about every 1000 ms; the listener acts on only the first one and on
		// explicitly requested ones.
		option.setScanSpan(1000);
		locClient.setLocOption(option);
		locClient.start();
		
		// This overlay is removed as soon as the first fix or any tap clears the map's overlay
		// list.
		myLocationOverlay = new MyLocationOverlay(mapView);
		myLocationOverlay.setData(locData);
		myLocationOverlay.setMarker(marker);
		mapView.getOverlays().add(myLocationOverlay);
		mapView.refresh();
	}

	@Override
	protected void onPause() {
		LogUtil.d("WPZS_UI", "EntLocationMarkActivity onPause");
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.d("WPZS_UI", "EntLocationMarkActivity onResume");
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d("WPZS_UI", "EntLocationMarkActivity onDestroy");	
		// 退出时销毁定位
		if (locClient != null) {
			locClient.stop();
		}
		mapView.destroy();
		mSearch.destory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes on Back, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		CommonUtil.hideSoftInputFromWindow(this);
		switch (v.getId()) {
		case R.id.top_btn_left:{
			//drop the modified coordinate
			AppPreferencesUtil.setStringByKey("key_param_longitude", "", this);
			finish();
			this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
			break;
		}
		case R.id.top_btn_right:{
			backAndSetCoord(EntLocationMarkActivity.RESULT_CODE_SAVE);
			break;
		}			
		case R.id.locate_btn: {
			LogUtil.d("WPZS_UI", "EntLocationMarkActivity press locate_btn");
			isRequest = true;
			// The reply reaches onReceiveLocation, which handles it because isRequest is now true.
			locClient.requestLocation();
			break;
		}
		case R.id.search_btn: {
			LogUtil.d("WPZS_UI", "EntLocationMarkActivity press search_btn");
			EditText etArea = (EditText) findViewById(R.id.search_txt);
			String searchTxt = etArea.getEditableText().toString().trim();
			// Blank input is ignored. The city argument is passed empty, so the result depends on
			// the text alone and is delivered to onGetAddrResult.
			if(searchTxt.length() > 0) {
				mSearch.geocode(searchTxt, "");
			}
			break;
		}	
		default:
			break;
		}
	}
	
	private void backAndSetCoord(int resultCode) {
		// Writes the current fields, which still equal the intent extras if the user made no
		// change. The resultCode argument is not read here.
		AppPreferencesUtil.setStringByKey("key_param_longitude", longitude, this);
		AppPreferencesUtil.setStringByKey("key_param_latitude", latitude, this);
		AppPreferencesUtil.setStringByKey("key_param_address", address, this);
		finish();
		this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
	}

	private void initTopTitle() {
		Button btnCenter = (Button) findViewById(R.id.top_btn_center);
		btnCenter.setText("标记企业位置");

		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		// Kept in a field because onCreate shows or hides it after reading the view-only flag.
		btnRight = (Button) findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("完成");
		btnRight.setOnClickListener(this);
		
		Button btnSearch = (Button) findViewById(R.id.search_btn);
		btnSearch.setOnClickListener(this);

		Button btnLocate = (Button) findViewById(R.id.locate_btn);
		btnLocate.setOnClickListener(this);
	}
	
	/**
	 * MKSearchListener Override
	 * The custom class:MyMKSearchListener
	 */
	class MyMKSearchListener implements MKSearchListener {

		/**
		 * Only the address and POI-detail callbacks do anything; the route, suggestion, share and
		 * POI callbacks are empty.
		 */
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult walkingRouteResult,
				int type) {
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult transitRouteResult,
				int type) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult shareUrlResult, int type,
				int error) {
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int ierror) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
			if (error != 0) {
				Toast.makeText(EntLocationMarkActivity.this, "未找到结果", Toast.LENGTH_SHORT).show();
			} 
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult walkingRouteResult,
				int type) {
			
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult busLineResult, int type) {
			
		}

		/**
		 * Handles both the search button's geocode and the reverse geocode started by a tap or the
		 * locate button.
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int ierror) {
			if (ierror != 0) {
				// network connection error
				if(ierror == 2){
					Toast.makeText(EntLocationMarkActivity.this, "没有可用的网络连接，无法点击标记企业地理位置，请打开网络连接后重试", Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(EntLocationMarkActivity.this, "没有检索到对应的地址，请在检索时加上城市，再次检索。", Toast.LENGTH_LONG).show();
				}
			} 
			else {
				mapController.animateTo(addrInfo.geoPt);
				LogUtil.d("WPZS_UI", "解析地址: " + addrInfo.strAddr);
				LogUtil.d("WPZS_UI", "latitude :" + addrInfo.geoPt.getLatitudeE6()/(1e6) + 
											"; longtitude : " + addrInfo.geoPt.getLongitudeE6()/(1e6));
				Toast.makeText(EntLocationMarkActivity.this, addrInfo.strAddr, Toast.LENGTH_LONG).show();
				address = addrInfo.strAddr;
				OverlayItem curItem = new OverlayItem(addrInfo.geoPt,addrInfo.strAddr,addrInfo.strAddr);
				TargetOverlay curOverlay = new TargetOverlay(marker,mapView);
				// Clearing the list removes every earlier marker and myLocationOverlay, so only
				// the new target marker remains.
				mapView.getOverlays().clear();
				mapView.getOverlays().add(curOverlay);
				curOverlay.addItem(curItem);
				mapView.refresh();
				// Converts microdegree integers, e.g. 39915000 / 1e6 gives "39.915"; this also
				// overwrites a tapped point with the geocoder's point.
				latitude = String.valueOf(addrInfo.geoPt.getLatitudeE6()/(1e6));
				longitude = String.valueOf(addrInfo.geoPt.getLongitudeE6()/(1e6));
			}
		}
	}
	
	
	/**
	 * Receives fixes from locClient. Its branches depend on isFirstLoc and isRequest, which the
	 * activity sets.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtil.d("WPZS_UI", "onReceiveLocation");
			if (location == null)
				return;
			if (isFirstLoc) {
				// Passed coordinates take precedence over the device fix; Double.parseDouble
				// throws NumberFormatException for non-numeric strings.
				if(!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude))
				{
					LogUtil.d("WPZS_UI", "已经标注过企业地理位置的场合，直接使用经纬度定位:经度=" + longitude + "| 纬度=" + latitude);
					locData.latitude = Double.parseDouble(latitude);
					locData.longitude = Double.parseDouble(longitude);
				}
				else{
					locData.latitude = location.getLatitude();
					locData.longitude = location.getLongitude();	
					LogUtil.d("WPZS_UI", "没有标注过企业地理位置的场合，根据当前位置定位" + locData.latitude + "| 纬度=" + locData.longitude);
				}						
				myLocationOverlay.setData(locData);
				mapView.refresh();
				// Degrees become truncated microdegrees, e.g. 31.2304 becomes 31230400. The
				// latitude/longitude strings are not updated here.
				GeoPoint geoPoint = new GeoPoint((int) (locData.latitude* 1e6),(int) (locData.longitude * 1e6));
				mapController.animateTo(geoPoint);			
				OverlayItem curItem = new OverlayItem(geoPoint,"","");
				TargetOverlay curOverlay = new TargetOverlay(marker,mapView);
				mapView.getOverlays().clear();
				mapView.getOverlays().add(curOverlay);
				curOverlay.addItem(curItem);
				// Cleared only after a fix was used, so a null location leaves the first-fix
				// handling pending.
				isFirstLoc = false;
			}
			else if (isRequest) {
				// The strings are not changed here; they change only when the reverse-geocode
				// result comes back successfully.
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				LogUtil.d("WPZS_UI", "latitude " + locData.latitude);
				LogUtil.d("WPZS_UI", "longitude " + locData.longitude);
				myLocationOverlay.setData(locData);						
				mSearch.reverseGeocode(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
				isRequest = false;
			}
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	/**
	 * Map layer holding the single target marker; each instance reacts to taps anywhere on the
	 * map.
	 */
	class TargetOverlay extends ItemizedOverlay<OverlayItem>{	
		
		public TargetOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		/**
		 * Returning true consumes taps on the marker item itself without further handling.
		 */
		protected boolean onTap(int i) {		
			return true;
		}
		
		/**
		 * Moves the target to the tapped point, stores its coordinates, and asks for its address;
		 * address updates later, in onGetAddrResult.
		 */
		public boolean onTap(GeoPoint pt, MapView imapView) {
			LogUtil.d("WPZS_UI", "点击的位置:经度=" + pt.getLongitudeE6() + "| 纬度=" + pt.getLatitudeE6());
			locData.latitude = pt.getLatitudeE6()/(1e6);
			locData.longitude = pt.getLongitudeE6()/(1e6);
			myLocationOverlay.setData(locData);
			mapController.animateTo(pt);			
			OverlayItem curItem = new OverlayItem(pt,"","");
			TargetOverlay curOverlay = new TargetOverlay(marker,mapView);
			// A fresh overlay replaces the current one, so a tap leaves exactly one marker on the
			// map.
			mapView.getOverlays().clear();
			mapView.getOverlays().add(curOverlay);
			curOverlay.addItem(curItem);

			latitude = String.valueOf(pt.getLatitudeE6()/(1e6));
			longitude = String.valueOf(pt.getLongitudeE6()/(1e6));
			mapView.refresh();
			
			// The answer arrives asynchronously, so pressing Done before it arrives saves the
			// previous address.
			mSearch.reverseGeocode(pt);
			
			return super.onTap(pt, imapView);
		}
	}
}
