/*
 * Hosts the four-tab main screen and runs the startup work after login. onCreate reads login,
 * version and layout preferences, registers a listener for sync replies, then calls checkUpateApp.
 * That call may offer a download through downAppVersion, and every branch of it ends in
 * synAllData, which sends a sync request the listener later handles. Tab presses and the Back key
 * go through changeTopIndicator and managerFragment, which hide every known fragment and then show
 * or create the target. Each tab can hold one secondary fragment, recorded by dispSecondaryFrag
 * and cleared by closeSecondaryFrag. Download progress is kept in static state that only
 * mDownHandler updates.
 */
package com.valmezo.rhtx.wpzs.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.biz.ewap.EwapPromoteFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.NonePromoteFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.SjmpPromotionFragment;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSListFragment;
import com.valmezo.rhtx.wpzs.biz.more.MoreFragment;
import com.valmezo.rhtx.wpzs.biz.mywp.MainFragment;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.biz.sms.SMSMainListFragment;
import com.valmezo.rhtx.wpzs.biz.sms.SmsMainFragment;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDao;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.numberlocation.NumberRangeUtil;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.util.AppFileDownUtils;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.ServiceUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主页面Activity
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	// 是否是测试模式
	public static final boolean TEST_MODEL = false;

	/**
	 * Sends sync requests and receives their replies through the listener registered in onCreate;
	 * onDestroy removes the listener and sets this to null.
	 */
	private BroadcastService broadcastService = null;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; that dialog offers a full data sync.
	 */
	private final int DATA_SYNC_DIALOG = 1;

	/**
	 * Static, so a download started from any context is seen by later downAppVersion calls; only
	 * mDownHandler writes it.
	 */
	private static AtomicInteger mDownState = new AtomicInteger(0);
	/**
	 * Static copy of the app preferences assigned in onCreate; the static downAppVersion reads the
	 * download URL from it, so it depends on an onCreate having run.
	 */
	private static SharedPreferences appPreferences = null;
	/**
	 * Path of the finished download, set by mDownHandler on state 2 and opened by the install
	 * dialog in downAppVersion.
	 */
	private static String saveFilePath;

	/**
	 * Tag of the fragment last shown by managerFragment; static, so it outlives a recreated
	 * instance of this activity in the same process.
	 */
	public static String currentFragmentName = "";

	// 通讯录是否需要刷新
	public static boolean contactMainNotRefresh = false;
	
	/**
	 * Set true when the logout dialog is confirmed and reset in onCreate, so readers can tell a
	 * logout from a plain return to the home screen.
	 */
	public static boolean isLogouting = false;

	/**
	 * Limits the sync prompt to once per activity instance: onCreate sets it true and the listener
	 * sets it false after showing the dialog.
	 */
	private boolean isShowDialog;

	/**
	 * Context used by the static mDownHandler for its toasts; each downAppVersion call replaces
	 * it.
	 */
	private static Context downLoadContext = null;

	// 日志输出标签
	public static final String WPZS_UI_TAG = "WPZS_UI";

	// tab号
	public static String TAB_INDICATOR_INDEX = "MainActivity.indicator.index";

	// 第一个页面
	public static String TAG_FIRST_PAGE = MainFragment.class.getName();
	// 第二个页面
	public static String TAG_SECOND_PAGE = SmsMainFragment.class.getName();

	/**
	 * Set in onCreate from the layout flag: the account page in the reduced layout, or a promotion
	 * page chosen by the login user's promotion type in the full layout.
	 */
	public static String TAG_THIRD_PAGE;// 第三个页面
	/**
	 * Set in onCreate: the "more" page in the reduced layout, the account page in the full layout.
	 */
	public static String TAG_FOURTH_PAGE;// 第四个页面
	/**
	 * "0" selects the reduced layout and "1" the full layout; read from key_is_full_version with
	 * "0" as default.
	 */
	public static String isShowAll = "";// 全功能版本标志
	/**
	 * Set true whenever the third tab is selected, and false when onResume opens the SMS list from
	 * the hang-up SMS path.
	 */
	public static boolean isFromMainActivity = false;// 判断是否从MainList跳转到第二层页面
	// 二级页面标致
	public static String secondPageSecFrag = "";

	/**
	 * Assigned only at the end of onCreate, so getInstance returns null until the first onCreate
	 * completes.
	 */
	private static MainActivity instance = null;

	private String curVersion = "";

	/**
	 * When true, onDestroy exits the whole app; exitMain clears it for one destroy, and onDestroy
	 * sets it back.
	 */
	private boolean exitIcon = true;
	
	/**
	 * Result of AppPreferencesUtil.getLoginState, also saved under key_login_state; synAllData
	 * syncs an enterprise-level account only when this is 3.
	 */
	private int loginState = 0;

	/**
	 * Returns the instance set by the most recent onCreate, or null before any exists.
	 */
	public static Activity getInstance() {
		return instance;
	}

	// 管理Fragment
	private FragmentManager fragmentManager = null;

	// 首页
	private RadioButton firstPage = null;
	// 第二页
	private RadioButton secondPage = null;
	// 第三页
	private RadioButton thirdPage = null;
	// 第四页
	private RadioButton fourthPage = null;

	// 当前fragment
	private String currentTag = "";
	// 二级页面标记
	private String firstPageSecFrag = "";
	/**
	 * Tag of the secondary fragment open on the third tab, or empty or null when none; the second
	 * tab's slot is the static secondPageSecFrag, unlike the other three.
	 */
	private String thirdPageSecFrag = "";
	private String fourthPageSecFrag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// Re-arms the one-time sync prompt and clears the logout marker for this new instance.
		isShowDialog = true;
		isLogouting = false;
		
		LogUtil.d("MainActivity onCreate");

		// 获取屏幕宽高
		WindowManager manage = getWindowManager();
		// Width and height of the default display are stored in the shared CommonUtil for layout
		// code elsewhere.
		Display display = manage.getDefaultDisplay();
		CommonUtil.newInstance().setScreenWidth(display.getWidth());
		CommonUtil.newInstance().setScreenHeight(display.getHeight());

		// 获取版本号
		curVersion = CommonUtil.getCurrentVersion(this);

		// 获取登陆安全信息配置文件
		appPreferences = getSharedPreferences(this
				.getString(R.string.appPreferences), 0);
		
		// 判断当前登陆的方式 第一次登陆、切换账号、账号调整
		String lastLoginVersionNo = AppPreferencesUtil.getStringByKey("key_last_login_version", appPreferences);
		// Compares the version saved at the last login with the running one;
		// key_last_login_version is overwritten only later in this method, so this comparison
		// still sees the previous value.
		loginState = AppPreferencesUtil.getLoginState(lastLoginVersionNo, curVersion);
		appPreferences.edit().putInt("key_login_state", loginState).commit();

		// 获取当前UI是减版、全版
		isShowAll = appPreferences.getString("key_is_full_version", "0");
		LogUtil.d(WPZS_UI_TAG, "isShowAll：" + isShowAll);
		// Sets the logout checkbox setting to "1" only when it is unset, so a "0" saved by the
		// logout dialog survives restarts.
		if("".equals(appPreferences.getString("key_play_screen", ""))){
			appPreferences.edit().putString("key_play_screen", "1").commit();
		}

		// Every path through this listener ends by dismissing the waiting dialog that was shown
		// when the request was sent.
		broadcastService = new BroadcastService(this,
				"com.valmezo.rhtx.wpzs.permission.MainActivity");
		broadcastService.addBroadcastListener(new BroadcastListener() {

			public void doBroadcastRequest(String remoteAction,
					BroadcastRequest requestObject) {

			}

			public void doBroadcastResponse(String remoteAction,
					BroadcastResponse responseObject) {
				// Return code 0 means success; any other code goes to the failure branch below.
				if (responseObject.getReturnCode() == 0) {
					// 同步成功
					if (responseObject.getActionCode() == ZCBService.ZCBSERVICE_SYN_ALL_DATA) {
						// After a full sync the label and contact data are cleared and number
						// locations are queried again.
						WaitingDialog.setMessage("同步完成");
						refreshProviderData(MainActivity.this);
						updateNumberLocation();
					} else if(responseObject.getActionCode() == ZCBService.ZCBSERVICE_UPLOAD_ALL_DATA){
						//注销的心跳
						WaitingDialog.setMessage("同步完成");
						refreshProviderData(MainActivity.this);
						updateNumberLocation();
						// The upload reply ends a logout: after the same clearing the activity
						// finishes, and onDestroy then exits the app unless exitMain has cleared
						// exitIcon.
						finish();
					}
					else if (204 == responseObject.getActionCode()) {
						// 停止接续服务、心跳
						exitMain();
						// Action code 204 finishes through exitMain, which skips the app exit in
						// onDestroy, and then stops the heartbeat service.
						ServiceUtil.stopHeartbeatService(getApplicationContext());
					} else if (ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA == responseObject.getActionCode()) {
						// The new-message count from the reply is written to the MainFragment
						// badge only when above zero; the layout flag chooses which text view
						// holds it.
						MainFragment.count = (Integer)responseObject.getAttribute(ZCBService.HOTMSG_NEW_COUNT);
						if(MainFragment.count>0){
							if (isShowAll.equals("0")) {
								MainFragment.txt.setText(String.valueOf(MainFragment.count));
							}else{
								MainFragment.txtview.setText(String.valueOf(MainFragment.count));
							}
						}
						Log.d("MainFragment.count", "MainFragment.count" + MainFragment.count);
						// 登录完成并且，同步方式为单表同步
						String synchroType = AppPreferencesUtil.getStringByKey(
								"key_sync_type_setting",
								appPreferences);

						// In single-table mode the full-sync prompt is offered once after loading;
						// other modes skip it.
						if ("1".equals(synchroType)) {
							if (isShowDialog) {
								MainActivity.this.showDialog(DATA_SYNC_DIALOG);
								isShowDialog = false;
							}
						}
					}
				} else {
					// A failed single-table load still offers the full-sync prompt, so the user
					// can retry with a full sync.
					if (ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA == responseObject.getActionCode()) {
						String synchroType = AppPreferencesUtil.getStringByKey(
								"key_sync_type_setting",
								appPreferences);
						if ("1".equals(synchroType)) {
							if (isShowDialog) {
								MainActivity.this.showDialog(DATA_SYNC_DIALOG);
								isShowDialog = false;
							}
						}
					}else if (responseObject.getActionCode() == ZCBService.ZCBSERVICE_UPLOAD_ALL_DATA) {
						// A failed logout upload still finishes the activity, so logout completes
						// either way.
						WaitingDialog.setMessage("同步完成");
						finish();
					} else {
						Toast.makeText(MainActivity.this, "同步失败，请检查网络", Toast.LENGTH_LONG)
								.show();
					}

				}
				WaitingDialog.dismiss();
			}
		});
		
		// 启动基础消息采集服务 ============================
		ServiceUtil.startPhoneDataQueryService(getApplicationContext());

		String tempCodeForRestore = null;
		if (savedInstanceState == null) {
			tempCodeForRestore = null;
		} else {
			tempCodeForRestore = savedInstanceState.getString("tempCodeForRestore");
		}

		// The update check, and the sync it leads to, are skipped only when the restored state
		// holds this exact marker under tempCodeForRestore; a fresh start always runs them.
		if (!"12345678987654321".equals(tempCodeForRestore)) {
			checkUpateApp();
		}

		// 记录最后一次登陆的版本号
		AppPreferencesUtil.setStringByKey(
				"key_last_login_version", curVersion,
				appPreferences);

		fragmentManager = getSupportFragmentManager();

		firstPage = (RadioButton) findViewById(R.id.radio_button1);
		secondPage = (RadioButton) findViewById(R.id.radio_button2);
		thirdPage = (RadioButton) findViewById(R.id.radio_button3);
		fourthPage = (RadioButton) findViewById(R.id.radio_button4);

		firstPage.setOnClickListener(this);
		secondPage.setOnClickListener(this);
		thirdPage.setOnClickListener(this);
		fourthPage.setOnClickListener(this);

		// The layout flag picks the tab set; any value other than "0" or "1" leaves the third and
		// fourth tags as the static fields already hold them.
		if (isShowAll.equals("0")) {// 不显示营销tab入口
			TAG_THIRD_PAGE = MyWPFragment.class.getName();
			TAG_FOURTH_PAGE = MoreFragment.class.getName();
			Drawable drawableTop3 = getResources().getDrawable(
					R.drawable.tab_bottom_mywp);
			Drawable drawableTop4 = getResources().getDrawable(
					R.drawable.tab_bottom_more);

			thirdPage.setText(R.string.main_tab_mywp);
			thirdPage.setCompoundDrawablesWithIntrinsicBounds(null,
					drawableTop3, null, null);
			fourthPage.setText(R.string.main_tab_more);
			fourthPage.setCompoundDrawablesWithIntrinsicBounds(null,
					drawableTop4, null, null);
		} else if (isShowAll.equals("1")) {// 全功能UI版本
			// Promotion type "ewap" or "sjmp" picks its own promotion page; any other value, null
			// included, picks the page without promotion.
			String promoteInfo = LoginAction.getLoginUser(this).getNewEwapType();
			if ("ewap".equals(promoteInfo) || "sjmp".equals(promoteInfo)) {
				if ("ewap".equals(promoteInfo)) {
					TAG_THIRD_PAGE = EwapPromoteFragment.class.getName();
				}else{
					TAG_THIRD_PAGE = SjmpPromotionFragment.class.getName();
				}
			} else {
				// 不显示营销promote时，第三页为无营销页面
				TAG_THIRD_PAGE = NonePromoteFragment.class.getName();
			}
			TAG_FOURTH_PAGE = MyWPFragment.class.getName();
			Drawable drawableTop3 = getResources().getDrawable(R.drawable.tab_bottom_promotion);
			Drawable drawableTop4 = getResources().getDrawable(R.drawable.tab_bottom_mywp);
			thirdPage.setText(R.string.main_tab_promote);
			thirdPage.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop3, null, null);
			fourthPage.setText(R.string.main_tab_mywp);
			fourthPage.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop4, null, null);
		}

		// 取得上次选中的tab
		if (savedInstanceState != null)
			currentTag = savedInstanceState.getString("CURRENTTAG");

		// A tag restored from saved state takes priority over the tab index in the launch intent.
		if (!TextUtils.isEmpty(currentTag)) {
			changeTopIndicator(currentTag);
			managerFragment(currentTag, 0);
		} else {
			// The index defaults to 1, the first tab; a value outside 1 to 4 selects no tab and
			// shows no fragment.
			int index = this.getIntent().getIntExtra(TAB_INDICATOR_INDEX,
					1);
			switch (index) {
			case 1:
				changeTopIndicator(TAG_FIRST_PAGE);
				managerFragment(TAG_FIRST_PAGE, 0);
				break;
			case 2:
				changeTopIndicator(TAG_SECOND_PAGE);
				managerFragment(TAG_SECOND_PAGE, 0);
				break;
			case 3:
				changeTopIndicator(TAG_THIRD_PAGE);
				managerFragment(TAG_THIRD_PAGE, 0);
				break;
			case 4:
				changeTopIndicator(TAG_FOURTH_PAGE);
				managerFragment(TAG_FOURTH_PAGE, 0);
				break;
			default:
				break;
			}
		}
		instance = this;

	}
	
	/**
	 * 清空provider数据
	 * @param context
	 */
	public static void refreshProviderData(Context context) {
		LogUtil.d(WPZS_UI_TAG, "MainActivity.refreshProviderData() 刷新provider数据 start.");
		// Clears label data first, then contact data, each through a new DAO on the given context;
		// static so callers without this activity can use it.
		LinkmanLabelDao linkmanLabelDao = new LinkmanLabelDaoImpl(context);
		linkmanLabelDao.clearAllData();
		LinkmanDaoNew linkmanDao = new LinkmanDaoImpl(context);
		linkmanDao.clearAllData();
		LogUtil.d(WPZS_UI_TAG, "MainActivity.refreshProviderData() 刷新provider数据 end.");
	}
	
	/**
	 * 更新手机号码归属地
	 */
	private void updateNumberLocation() {
		// Gives NumberRangeUtil the numbers to look up; called after a full sync, after a logout
		// upload, and in the fallback sync mode.
		NumberRangeUtil rangeUtil = new NumberRangeUtil(this);
		rangeUtil.submitNumberListToQuery();
	}

	/**
	 * 当Activity实例被回收(destory)时保存当前的Fragment
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// 保存当前的Fragment
		outState.putString("CURRENTTAG", currentTag);

		// 必须放在最后
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		LogUtil.d("MainActivity onResume");
		super.onResume();
		
		// 判断是否从挂断短信
		String isFrom = this.getIntent().getStringExtra(
				"IsFrom");
		// getIntent returns the launch intent, not one passed later to onNewIntent, so the SMS
		// list opens as the second tab's secondary page on every resume while that intent carries
		// IsFrom=FinishActivity.
		if ("FinishActivity".equals(isFrom)) {
			isFromMainActivity = false;
			dispSecondaryFrag(SMSMainListFragment.class.getName(),
					TAG_SECOND_PAGE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != broadcastService) {
			broadcastService.removeBroadcastListener();
			broadcastService = null;
		}
		
		// exitIcon decides whether destruction shuts down the app; after a skipped exit it is set
		// back so the next destroy exits again.
		if(exitIcon){
			ServiceUtil.exitApp(getApplicationContext());
		}else{
			exitIcon = true;
		}
		
	}
	
	/**
	 * Finishes without triggering ServiceUtil.exitApp in onDestroy.
	 */
	public void exitMain(){
		exitIcon = false;
		finish();
	}
	

	/**
	 * 同步所有数据
	 */
	private void synAllData() {
		// 非企业级或企业级首次登陆的时候再进行同步
		if (!CommonUtil.isEntLevelProcessing(this) || 3 == this.loginState) {
			// 如果是单表同步，则单独发送
			String synchroType = AppPreferencesUtil.getStringByKey(
					"key_sync_type_setting", appPreferences);
			// 为空则设为默认的单表同步类型
			if (synchroType == null || "".equals(synchroType)) {
				// An unset sync type becomes "1" and is saved, so the listener's later reads of
				// key_sync_type_setting see the same mode.
				synchroType = "1";
				AppPreferencesUtil.setStringByKey(
						"key_sync_type_setting", synchroType,
						appPreferences);
			}
			LogUtil.d(WPZS_UI_TAG, "The sync type is : " + synchroType);

			// Mode "1" loads the template table, "2" runs a full sync, and any other saved value
			// queries number locations and then loads the template table.
			if ("1".equals(synchroType)) {
				sendSyncSignleBroadcast();// 到首页广播送单表
			} else if ("2".equals(synchroType)) {
				sendSyncAllDataBroadcast();
			} else {
				updateNumberLocation();
				
				sendSyncSignleBroadcast();
			}
		}
	}

	/**
	 * 同步所有数据 广播
	 */
	private void sendSyncAllDataBroadcast() {

		// The waiting dialog stays up until the broadcast listener dismisses it when the reply
		// arrives.
		WaitingDialog.show(MainActivity.this, "正在同步用户数据");

		BroadcastRequest request = new BroadcastRequest(
				"com.valmezo.rhtx.wpzs.permission.ZCBService",
				ZCBService.ZCBSERVICE_SYN_ALL_DATA);
		broadcastService.sendBroadcastRequest(request);
	}

	/**
	 * Same as a full sync but with the upload action code; the listener finishes the activity on
	 * its reply, success or failure, so this is the last step of logout.
	 */
	private void sendSyncAllDataLogoutBroadcast() {

		WaitingDialog.show(MainActivity.this, "正在同步用户数据");

		BroadcastRequest request = new BroadcastRequest(
				"com.valmezo.rhtx.wpzs.permission.ZCBService",
				ZCBService.ZCBSERVICE_UPLOAD_ALL_DATA);
		broadcastService.sendBroadcastRequest(request);
	}

	/**
	 * 设置单表数据 广播
	 */
	private void sendSyncSignleBroadcast() {

		WaitingDialog.show(MainActivity.this, "正在加载数据...");

		// The single-table request names only t_smstemplate; its reply carries the new-message
		// count shown on the MainFragment badge.
		BroadcastRequest request = new BroadcastRequest(
				"com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
		// 设置同步表名
		request.setAttribute("tables", "t_smstemplate");

		broadcastService.sendBroadcastRequest(request);
	}

	/**
	 * 检查是否有新版本，需要时提示下载，然后同步数据
	 */
	private void checkUpateApp() {
		// 检查是否需要更新
		boolean isNeedUpdateApp = AppPreferencesUtil.getBooleanByKey(
				"needUpdate", appPreferences);
		// With an update pending, the prompt for one version shows at most once per 72 hours;
		// without one, the check is marked done and sync starts at once.
		if (isNeedUpdateApp) {
			// 是否已经检测过更新
			AppPreferencesUtil.setBooleanByKey(
					"key_update_checked", false,
					appPreferences);

			// 清空更新提醒时间
			// 检测上次提示更新的版本是否和本版本号一样

			String newVersionNo = AppPreferencesUtil.getStringByKey(
					"KEY_LAST_VERSION_NOTICE_NO",
					appPreferences);

			// A version different from the one last noticed clears the notice time, so a new
			// version is prompted at once instead of waiting out the 72 hours.
			if (!newVersionNo.equals(AppPreferencesUtil.getStringByKey(
					"newVersion", appPreferences))) {
				AppPreferencesUtil.setStringByKey(
						"KEY_LAST_VERSION_NOTICE_TIME", "",
						appPreferences);
			}
			// 将新的版本号存入KEY_LAST_VERSION_NOTICE_NO
			AppPreferencesUtil.setStringByKey(
					"KEY_LAST_VERSION_NOTICE_NO",
					AppPreferencesUtil.getStringByKey("newVersion",
							appPreferences), appPreferences);

			// 存入更新时间KEY_LAST_VERSION_NOTICE_TIME
			String currentTime = DateUtil.formatDateTimeString(
					Calendar.getInstance(),
					"yyyy-MM-dd HH:mm:ss");

			String lastNoticeTime = AppPreferencesUtil.getStringByKey(
					"KEY_LAST_VERSION_NOTICE_TIME",
					appPreferences);
			if (!"".equals(lastNoticeTime)) {
				// 判断当前时间是否大于3天
				Date lastDate = DateUtil.getDateByFormat(lastNoticeTime,
						"yyyy-MM-dd HH:mm:ss");
				Date currentDate = DateUtil.getDateByFormat(currentTime,
						"yyyy-MM-dd HH:mm:ss");
				// Both times are parsed from the same second-precision format and integer division
				// floors to whole hours: a notice at 10:00:00 and a check 71h59m later gives 71,
				// which skips the dialog; at exactly 72h the dialog shows.
				long hours = (currentDate.getTime() - lastDate.getTime())
						/ (1000 * 60 * 60);
				if (hours < 72) {
					// 小于3天，不弹出下载对话框
					synAllData();
					return;
				}

			}
			// The time is saved before the dialog appears, so the 72-hour window starts at the
			// prompt whichever button is pressed.
			AppPreferencesUtil.setStringByKey(
					"KEY_LAST_VERSION_NOTICE_TIME",
					currentTime, appPreferences);
			// 更新版本的对话框提示
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog can't be cancelled, so the user must choose; both buttons lead to
			// synAllData, and OK calls downAppVersion first.
			AlertDialog alertDialog = builder
					.setCancelable(false)
					.setTitle(R.string.alert_title)
					.setMessage(R.string.update_app_confirm)
					.setOnKeyListener(new EscapeSearchKeyListener())
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									downAppVersion(MainActivity.this);
									synAllData();
								}
							})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									synAllData();
								}
							}).create();
			alertDialog.show();
		} else {
			AppPreferencesUtil.setBooleanByKey(
					"key_update_checked", true,
					appPreferences);
			synAllData();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATA_SYNC_DIALOG is built and any other id returns null; Activity caches a dialog
		// per id, so this runs once for the prompt.
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DATA_SYNC_DIALOG: // 同步数据

			builder.setTitle(R.string.alert_title);
			builder.setMessage(R.string.syn_all_data_confirm);

			builder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// 发送同步广播
							sendSyncAllDataBroadcast();
						}

					});
			// Cancel only closes the dialog; nothing is synced.
			builder.setNegativeButton(R.string.btn_cancel, null);
			alertDialog = builder.create();
			break;

		}
		return alertDialog;
	}

	/**
	 * 下载新版本，已下载完成时提示安装
	 */
	public static void downAppVersion(final Context context) {

		// Stored for mDownHandler's toasts, which have no context of their own.
		downLoadContext = context;

		// mDownState values come from mDownHandler: 0 initial, 1 downloading, 2 downloaded, 3
		// failed, 4 storage not ready. A new download starts only from 0, 3 or 4.
		if (mDownState.get() == 3
				|| mDownState.get() == 4
				|| mDownState.get() == 0) {
			// The download URL comes from the newVersionUrl preference; AppFileDownUtils reports
			// progress through mDownHandler, which updates mDownState.
			AppFileDownUtils appFileDownUtils = new AppFileDownUtils(context,
					mDownHandler, AppPreferencesUtil.getStringByKey(
							"newVersionUrl", appPreferences));
			appFileDownUtils.start();
		} else if (mDownState.get() == 2) {
			// State 2 offers to install the file at saveFilePath with an ACTION_VIEW intent for
			// the package-archive type; FLAG_ACTIVITY_NEW_TASK lets this start from a context that
			// is not an activity.
			new AlertDialog.Builder(context)
					.setTitle(R.string.alert_title)
					.setMessage(R.string.dialog_soft_has_down)
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setDataAndType(Uri.fromFile(new File(
											saveFilePath)),
											"application/vnd.android.package-archive");
									LogUtil.d(WPZS_UI_TAG, "点击安装文件:"
											+ saveFilePath);
									context.startActivity(intent);
								}
							}).setNegativeButton(R.string.btn_cancel, null)
					.create().show();
		} else if (mDownState.get() == 1) {
			// While a download runs only a toast is shown and no second download starts.
			Toast.makeText(context, R.string.toast_msg_downing,
					Toast.LENGTH_LONG).show();
		}
	}

	// 下载状态消息处理
	private static Handler mDownHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (mDownState != null) {
				// msg.what becomes the download state as it is; only states 2, 3 and 4 get further
				// handling below.
				mDownState.set(msg.what);
				if (msg.what == 2) {
					Bundle bunder = msg.getData();
					// The file path is read from the SaveFilePath entry of the message bundle.
					saveFilePath = bunder
							.getString("SaveFilePath");
					LogUtil.d(WPZS_UI_TAG, "文件下载成功:" + saveFilePath);
				} else if (msg.what == 3) {
					Toast.makeText(downLoadContext, R.string.downloadFailure,
							Toast.LENGTH_LONG).show();
				} else if (msg.what == 4) {
					Toast.makeText(downLoadContext, R.string.sd_unprepare_msg,
							Toast.LENGTH_LONG).show();
				} else if (msg.what == 4) {
					Toast.makeText(downLoadContext, R.string.sd_unprepare_msg,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String requestCode = bundle
					.getString(NewMultiSelectActivity.REQUEST_CODE);

			int resultCode = bundle.getInt(NewMultiSelectActivity.RESULT_CODE);

		}
		// 批量删除短信的选择结果交给短信列表
		Fragment smsList = fragmentManager.findFragmentByTag(SMSMainListFragment.class.getName());
		// The intent is passed on only when the SMS list fragment exists and is visible; otherwise
		// it is not passed to any fragment.
		if (smsList != null && smsList.isVisible()) {
			((SMSMainListFragment) smsList).onNewIntent(intent);
		}
	}

	private void createLogoutDialog() {
		LayoutInflater inflater1 = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The checkbox view is inflated every time but attached only when key_play_screen is "1".
		View checkView = inflater1.inflate(R.layout.logout_check_item, null, false);
		final CheckBox checkBox = (CheckBox) checkView.findViewById(R.id.checkBox);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage(getString(R.string.common_exit_wpzs));
		if("".equals(appPreferences.getString("key_play_screen", ""))){			
		}else if("1".equals(appPreferences.getString("key_play_screen", ""))){
			dialog.setView(checkView);
		}
		dialog.setPositiveButton(R.string.btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The checkbox state is saved as "1" or "0"; once "0" is saved the box no
						// longer appears, since the attach check needs "1" and onCreate fills only
						// an unset value.
						if("1".equals(appPreferences.getString("key_play_screen", ""))){
							if(checkBox.isChecked()){
								appPreferences.edit().putString("key_play_screen","1").commit();
							}else{
								appPreferences.edit().putString("key_play_screen","0").commit();
							}
						}
						dialog.dismiss();
						// The upload request goes out before the home screen opens; the activity
						// finishes when its reply arrives.
						sendSyncAllDataLogoutBroadcast();
						//返回桌面不退出作为一个标记告知本次是注销
						isLogouting = true;
						Intent i= new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						// Opening the home screen keeps this activity in the background until that
						// reply.
						MainActivity.this.startActivity(i);
					}

				});
		dialog.setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.radio_button1) {
			// On each tab, pressing the tab already shown does nothing; otherwise that tab's open
			// secondary fragment is shown in place of its top page.
			if (!currentTag.equals(TAG_FIRST_PAGE)) {
				changeTopIndicator(TAG_FIRST_PAGE);
				if (!StringUtils.isEmpty(firstPageSecFrag))
					managerFragment(firstPageSecFrag, 0);
				else
					managerFragment(TAG_FIRST_PAGE, 0);
			}

		} else if (v.getId() == R.id.radio_button2) {
			if (!currentTag.equals(TAG_SECOND_PAGE)) {
				changeTopIndicator(TAG_SECOND_PAGE);
				// secondPageSecFrag is static, so its value outlives a recreated activity and is
				// still used here.
				if (!StringUtils.isEmpty(secondPageSecFrag))
					managerFragment(secondPageSecFrag, 0);
				else
					managerFragment(TAG_SECOND_PAGE, 0);

			}
		} else if (v.getId() == R.id.radio_button3) {
			if (!currentTag.equals(TAG_THIRD_PAGE)) {
				changeTopIndicator(TAG_THIRD_PAGE);
				if (!StringUtils.isEmpty(thirdPageSecFrag))
					managerFragment(thirdPageSecFrag, 0);
				else
					managerFragment(TAG_THIRD_PAGE, 0);

			}
		} else if (v.getId() == R.id.radio_button4) {
			if (!currentTag.equals(TAG_FOURTH_PAGE)) {
				changeTopIndicator(TAG_FOURTH_PAGE);
				if (!StringUtils.isEmpty(fourthPageSecFrag))
					managerFragment(fourthPageSecFrag, 0);
				else
					managerFragment(TAG_FOURTH_PAGE, 0);

			}
		}
	}

	/**
	 * 处理返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the current tab's secondary fragment; only when none is open does it
		// ask about logout, and the key is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentTag.equals(TAG_FIRST_PAGE)
					&& !StringUtils.isEmpty(firstPageSecFrag)) {
				closeSecondaryFrag(firstPageSecFrag, TAG_FIRST_PAGE);
				return true;
			}
			if (currentTag.equals(TAG_SECOND_PAGE)
					&& !StringUtils.isEmpty(secondPageSecFrag)) {
				closeSecondaryFrag(secondPageSecFrag, TAG_SECOND_PAGE);
				return true;
			}
			if (currentTag.equals(TAG_THIRD_PAGE)
					&& !StringUtils.isEmpty(thirdPageSecFrag)) {
				closeSecondaryFrag(thirdPageSecFrag, TAG_THIRD_PAGE);
				return true;
			}
			if (currentTag.equals(TAG_FOURTH_PAGE)
					&& !StringUtils.isEmpty(fourthPageSecFrag)) {
				closeSecondaryFrag(fourthPageSecFrag, TAG_FOURTH_PAGE);
				return true;
			}
			createLogoutDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 修改选中tab
	 * 
	 * @param tag
	 */
	private void changeTopIndicator(String tag) {
		// All four are cleared first so one button, or none for an unknown tag, stays selected; an
		// unknown tag also leaves currentTag unchanged.
		firstPage.setSelected(false);
		secondPage.setSelected(false);
		thirdPage.setSelected(false);
		fourthPage.setSelected(false);
		if (TAG_FIRST_PAGE.equals(tag)) {
			firstPage.setSelected(true);
			this.currentTag = TAG_FIRST_PAGE;
		} else if (TAG_SECOND_PAGE.equals(tag)) {
			secondPage.setSelected(true);
			this.currentTag = TAG_SECOND_PAGE;
		} else if (TAG_THIRD_PAGE.equals(tag)) {
			isFromMainActivity = true;
			thirdPage.setSelected(true);
			this.currentTag = TAG_THIRD_PAGE;
		} else if (TAG_FOURTH_PAGE.equals(tag)) {
			fourthPage.setSelected(true);
			this.currentTag = TAG_FOURTH_PAGE;
		}

	}

	/**
	 * 创建Fragment
	 * 
	 * @param backType
	 *            加载Fragment的方式（0：默认添加、1：向左侧推出、 2：向右侧推出）
	 */
	private void managerFragment(String fragmentName, int backType) {

		FragmentTransaction ft = fragmentManager.beginTransaction();

		// 把之前的Fragment执行onPause();
		Fragment beforeFragment = fragmentManager
				.findFragmentByTag(currentFragmentName);
		// Only a top-level tab page gets onPause called directly; a secondary page being left is
		// hidden without it.
		if (beforeFragment != null) {
			if (TAG_FIRST_PAGE.equalsIgnoreCase(currentFragmentName)
					|| TAG_SECOND_PAGE.equalsIgnoreCase(currentFragmentName)
					|| TAG_THIRD_PAGE.equalsIgnoreCase(currentFragmentName)
					|| TAG_FOURTH_PAGE.equalsIgnoreCase(currentFragmentName))
				beforeFragment.onPause();
		}

		currentFragmentName = fragmentName;

		// All eight known fragments, four tab pages and up to four secondary pages, are gathered
		// so every visible one is hidden before the target is shown.
		Fragment firstFragment = fragmentManager.findFragmentByTag(TAG_FIRST_PAGE);
		Fragment secondFragment = fragmentManager
				.findFragmentByTag(TAG_SECOND_PAGE);
		Fragment thirdFragment = fragmentManager.findFragmentByTag(TAG_THIRD_PAGE);
		Fragment fourthFragment = fragmentManager
				.findFragmentByTag(TAG_FOURTH_PAGE);

		Fragment firstSecFragment = null;
		Fragment secondsSecFragment = null;
		Fragment thirdSecFragment = null;
		Fragment fourthSecFragment = null;

		if (!StringUtils.isEmpty(firstPageSecFrag))
			firstSecFragment = fragmentManager.findFragmentByTag(firstPageSecFrag);
		if (!StringUtils.isEmpty(secondPageSecFrag))
			secondsSecFragment = fragmentManager
					.findFragmentByTag(secondPageSecFrag);
		if (!StringUtils.isEmpty(thirdPageSecFrag))
			thirdSecFragment = fragmentManager.findFragmentByTag(thirdPageSecFrag);
		if (!StringUtils.isEmpty(fourthPageSecFrag))
			fourthSecFragment = fragmentManager
					.findFragmentByTag(fourthPageSecFrag);

		// 隐藏Fragment
		hideFragments(backType, ft, firstFragment, secondFragment,
				thirdFragment, fourthFragment, firstSecFragment,
				secondsSecFragment, thirdSecFragment, fourthSecFragment);

		Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentName);

		// Animations set here apply to the add or show below; hideFragments sets the same pair
		// before each hide.
		if (backType != 0) {
			if (backType == 2) // 向右侧推出页面
				ft.setCustomAnimations(R.anim.move_in_back, R.anim.move_out_back);
			else if (backType == 1) // 向左侧推出页面
				ft.setCustomAnimations(R.anim.move_in, R.anim.move_out);
		}

		if (null == currentFragment) {
			// A suffixed name lets a class already used as a tab page be added again as a separate
			// secondary instance: the class is named without the suffix and the suffixed name
			// becomes its tag.
			if (fragmentName.equals(EwapPromoteFragment.class.getName()
					+ "secondFrag")) {
				currentFragment = Fragment.instantiate(getApplicationContext(),
						EwapPromoteFragment.class.getName(), null);
				ft.add(currentFragment, fragmentName);
				ft.add(R.id.fragment_container, currentFragment);
			} else if (fragmentName.equals(NonePromoteFragment.class.getName()
					+ "secondFrag")) {
				currentFragment = Fragment.instantiate(getApplicationContext(),
						NonePromoteFragment.class.getName(), null);
				ft.add(currentFragment, fragmentName);
				ft.add(R.id.fragment_container, currentFragment);
			} else if (fragmentName.equals(SjmpPromotionFragment.class.getName()
					+ "secondFrag")) {
				currentFragment = Fragment.instantiate(getApplicationContext(),
						SjmpPromotionFragment.class.getName(), null);
				ft.add(currentFragment, fragmentName);
				ft.add(R.id.fragment_container, currentFragment);
			} else if (fragmentName.equals(HangUpSMSListFragment.class.getName()
					+ "FromMainSms")) {// 挂机短信跳转到二级页面
				currentFragment = Fragment.instantiate(getApplicationContext(),
						HangUpSMSListFragment.class.getName(), null);
				ft.add(currentFragment, fragmentName);
				ft.add(R.id.fragment_container, currentFragment);
			} else {
				// A plain name is itself the class to create; for example, the first switch from
				// tab one to tab two hides MainFragment, finds no SmsMainFragment, and creates and
				// adds it under its class name.
				currentFragment = Fragment.instantiate(
						getApplicationContext(), fragmentName, null);
				ft.add(currentFragment, fragmentName);
				ft.add(R.id.fragment_container, currentFragment);
			}
		} else {
			// 把当前Fragment执行onResume();
			currentFragment.onResume();
			// An existing fragment gets onResume called directly and is shown rather than added
			// again.
			ft.show(currentFragment);
		}

		// Allowing state loss lets a switch commit even after state is saved; running pending
		// transactions at once makes the new tags visible to the next findFragmentByTag.
		ft.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}

	/**
	 * 显示二级界面
	 * 
	 * @param fragName
	 * @param targetTag
	 */
	public void dispSecondaryFrag(String fragName, String targetTag) {
		// The name goes into the slot of its tab so tab switches and Back can return to it; an
		// unrecognized targetTag records nothing, but the fragment is still shown.
		if (TAG_FIRST_PAGE.equals(targetTag))
			firstPageSecFrag = fragName;
		else if (TAG_SECOND_PAGE.equals(targetTag))
			secondPageSecFrag = fragName;
		else if (TAG_THIRD_PAGE.equals(targetTag))
			thirdPageSecFrag = fragName;
		else if (TAG_FOURTH_PAGE.equals(targetTag))
			fourthPageSecFrag = fragName;
		// backType 1 uses the forward slide animations.
		managerFragment(fragName, 1);
	}

	/**
	 * 关闭二级界面，返回一级界面
	 * 
	 * @param fragName
	 * @param targetTag
	 */
	public void closeSecondaryFrag(String fragName, String targetTag) {
		// 把之前的Fragment移除
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The secondary fragment is removed, not hidden, so opening it again creates a fresh
		// instance.
		Fragment currentFragment = fragmentManager.findFragmentByTag(fragName);
		if (null != currentFragment) {
			ft.setCustomAnimations(R.anim.move_in_back, R.anim.move_out_back);
			ft.remove(currentFragment);
		}
		ft.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();

		// currentTag is set directly, without changeTopIndicator, so the tab buttons' selected
		// state is left as it is.
		currentTag = targetTag;

		if (TAG_FIRST_PAGE.equals(targetTag))
			firstPageSecFrag = null;
		else if (TAG_SECOND_PAGE.equals(targetTag))
			secondPageSecFrag = null;
		else if (TAG_THIRD_PAGE.equals(targetTag))
			thirdPageSecFrag = null;
		else if (TAG_FOURTH_PAGE.equals(targetTag))
			fourthPageSecFrag = null;

		// Shows the tab page again with the backward slide animations of backType 2.
		managerFragment(currentTag, 2);
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param backType
	 *            加载Fragment的方式（0：默认添加、1：向左侧推出、 2：向右侧推出）
	 * @param ft
	 * @param fragments
	 */
	private void hideFragments(int backType, FragmentTransaction ft,
			Fragment... fragments) {
		// Null and already hidden fragments are skipped; with backType 0 no animation is set
		// before the hide.
		for (Fragment fragment : fragments) {
			if (null != fragment && !fragment.isHidden()) {

				if (backType != 0) {
					if (backType == 2) // 推向右侧，返回上级页面
						ft.setCustomAnimations(R.anim.move_in_back,
								R.anim.move_out_back);
					else if (backType == 1) // 推向左侧，显示下级页面
						ft.setCustomAnimations(R.anim.move_in, R.anim.move_out);
				}
				ft.hide(fragment);
			}
		}
	}
}
