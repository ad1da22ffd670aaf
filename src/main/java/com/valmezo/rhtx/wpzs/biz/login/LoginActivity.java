/*
 * Drives app start-up. After an optional storage prompt, a worker thread prepares the number-range
 * database and then logs in. It first tries the cached token and enterprise ID, then falls back to
 * UDB authentication keyed on the device IMSI. Worker code never touches views: every outcome is
 * posted as a numbered message to ControlProgressBarHandler, which updates the loading strip,
 * shows dialogs, or opens the next screen and finishes this one. Results are written to shared
 * preferences so the next launch can try the cached path, and when the server requires a
 * migration, a Timer polls its progress and repeats the enterprise login at 100 percent.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.LoginAuthResult;
import com.valmezo.rhtx.wpzs.bean.LoginEntInfo;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.config.PlatformConfig;
import com.valmezo.rhtx.wpzs.numberlocation.NumberRangeDataBaseHelper;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.ServiceUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity {
	/** UDB登陆失败通常错误消息 */
	private static final String UDBLOGIN_FAILURE_COMMON_MSG = "由于系统未能识别您的手机号码，请您输入用户名和密码登录";
	
	/** 程序设置 */
	private static SharedPreferences appPreferences = null;

	/** 当前手机imsi */
	private String mobileImsiCode = "";

	/** 用户最后一次登录时的imsi */
	private String oldImsiCode = "";
	
	/** 登陆状态显示区域 */
	private LinearLayout loadingArea = null;

	/** 登陆状态显示Text */
	private TextView loadingText = null;
	
	/** 控制数据迁移进度条的Timer */
	private Timer updateProgressTimer = null;
	
	/** 记录开始数据迁移时间 */
	private long startMigrateTime = 0;
	
	/** 超时时间:5分钟 */
	public static final long MIGRATE_TIMEOUT = 5*60*1000;
	
	/** 数据迁移进度条 */
	private ProgressDialog migrateProgressDialog = null;
	/** 数据迁移是否已完成（迟到的进度查询不再重复登录） */
	private boolean migrateFinished = false;
	
	/** 登陆类型 1：UDB登陆，2：缓存登陆 */
	private int loginType = 0;

	/** 企业ID */
	private String entId = "";

	/** 统一登陆tokenId */
	private String tokenId = "";

	/** 当前企业对应的移动号码 */
	private List<String> entTelList = null;

	/** 处理进度条的Handler */
	private Handler controlProgressBarHandler;

	/**
	 * @Description 启动处理函数
	 * @param savedInstanceState 缓存
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.d("WPZS_UI", "LoginActivity onCreate");

		setContentView(R.layout.login);

		// The services start before the preferences are read. appPreferences is static and is only
		// assigned just below, so it must be set before start() runs, because every login method
		// reads it.
		ServiceUtil.startIconService(getApplicationContext());

		/* 取得程序设置 */
		appPreferences = getSharedPreferences(getString(R.string.appPreferences),
				Activity.MODE_PRIVATE);

		// The loading views are looked up before start() can run, because refreshLoadingMsg and
		// several handler cases write to them.
		loadingArea = (LinearLayout) this.findViewById(R.id.loading_tip);
		loadingText = (TextView) this.findViewById(R.id.loading_txt);

		// 设置版本号
		TextView textView = (TextView) findViewById(R.id.txt_version_number);
		textView.setText("旺铺助手 v"
				+ CommonUtil.getCurrentVersion(this));

		// Looper.myLooper() here is the looper of the thread running onCreate, so handleMessage
		// runs on the UI thread and may touch views. The worker, Timer and sleeping threads only
		// send messages to it.
		controlProgressBarHandler = new ControlProgressBarHandler(Looper.myLooper());

		// 启动后台数据查询服务
		ServiceUtil.startPhoneDataQueryService(getApplicationContext());
		// Without an SD card the user is asked first, and the loading strip stays hidden until
		// then. OK continues into the same start() as the card path, and Cancel exits the app and
		// stops the icon; the dialog is not cancelable, so one of the two buttons must be pressed.
		if (CommonUtil.isHasSDCard()) {
			start();
		} else {
			loadingArea.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setCancelable(false).setTitle(R.string.alert_title)
					.setMessage(R.string.romstore_confirm)
					.setOnKeyListener(new EscapeSearchKeyListener())
					.setPositiveButton(R.string.btn_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									start();
								}
							});
			builder.setNegativeButton(R.string.btn_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CommonUtil.exitAppAndStopIcon(LoginActivity.this);
						}
					});
			builder.create().show();
		}
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key presses return false without reaching the default handling, so the back key
		// does not leave this screen while login runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 启动流程
	 */
	private void start() {
		// The strip is shown before the worker starts. Database preparation runs before login on
		// the same thread, so login begins only after the copy attempt, whether or not it
		// succeeded.
		loadingArea.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 检查数据库
				mainCheckSqlite();
				// 登录操作
				doLogin();
			}
		}).start();
	}

	/**
	 * 登陆
	 */
	private void doLogin() {

		// The service is checked by its process-qualified name before a start request is sent.
		if (!ServiceUtil.isZCBServiceRunning("com.valmezo.rhtx.wpzs:ZCBService")) {
			Intent intent = new Intent();
			intent.setClass(this, ZCBService.class);
			startService(intent);
		}

		// 记录手机上一次登录时imsiCode
		oldImsiCode = AppPreferencesUtil.getStringByKey("imsiCode", appPreferences);

		// mobileImsiCode is only replaced when imsiCode is non-empty. For example, a code X
		// becomes "809" followed by X and is saved under imsiCode, where the next launch's
		// cacheLogin compares against it.
		String imsiCode = "";

		// 当前手机IMSI:809 + imsi_code
		if (!StringUtils.isEmpty(imsiCode)) {
			mobileImsiCode = "809" + imsiCode;
			LogUtil.d("WPZS_UI", "取得手机imsi码:" + imsiCode);

			// 将取得的IMSI码保存到缓存
			AppPreferencesUtil.setStringByKey("imsiCode", mobileImsiCode, appPreferences);
		}

		// Any exception from cacheLogin or udbLogin, including those thrown by the network
		// actions, ends in message 8 with the common text: a 3-second notice, then the password
		// screen.
		try {
			// 进行登陆
			if (!cacheLogin()) {
				// Before falling back, the first-login marker is cleared and the login type is
				// recorded as 2. A successful single-enterprise UDB login later overwrites it with
				// 1 in loginEnt.
				AppPreferencesUtil.removeItemByKey("key_first_login_type", appPreferences);
				AppPreferencesUtil.setIntByKey("key_login_type", 2, appPreferences);
				PlatformConfig cfg = PlatformConfig.getInstance(this);
				// 非电信提示用户名密码登录
				if (!"China Telecom".equals(cfg.carrier)) {
					// Message 8 with no text makes the handler open the password screen at once.
					// This happens when the configured carrier differs from the one compared
					// above, when no IMSI is known, or when the raw IMSI has neither listed
					// prefix.
					Message msg = controlProgressBarHandler.obtainMessage();
					msg.what = 8;
					controlProgressBarHandler.sendMessage(msg);
					return;
				}else {
					if(StringUtils.isEmpty(mobileImsiCode)){
						Message msg = controlProgressBarHandler.obtainMessage();
						msg.what = 8;
						controlProgressBarHandler.sendMessage(msg);
						return;
					}
					// The prefix test uses the raw imsiCode, not the stored value that carries the
					// added prefix.
					if(!imsiCode.startsWith("46003") && !imsiCode.startsWith("46005")){
						Message msg = controlProgressBarHandler.obtainMessage();
						msg.what = 8;
						controlProgressBarHandler.sendMessage(msg);
						return;
					}
				}
				// This is reached only for the matching carrier with a known IMSI. udbLogin sends
				// its own outcome message to the handler.
				udbLogin();
			}
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "LoginActivity登录失败", e);

			Message msg = controlProgressBarHandler.obtainMessage();
			msg.what = 8;
			msg.obj = UDBLOGIN_FAILURE_COMMON_MSG;

			controlProgressBarHandler.sendMessage(msg);
		}
	}

	/**
	 * UDB登陆
	 * 
	 * @return 登录结果 1：鉴权成功，2：未开通业务，-1：没有网络，-2：其他失败
	 */
	private int udbLogin() throws Exception{
		// Authenticates by IMSI and maps the server's return codes onto handler messages. "00"
		// stores the number and token, then routes by enterprise count; "20" routes
		// quick-registered users to business ordering; the no-network text shows the quit dialog;
		// anything else falls back to password login.
		LogUtil.d("WPZS_UI", "udb方式登录开始.");

		// The value stays -1 only on paths that return early; the "00" and "20" branches overwrite
		// it with 1 and 2.
		int loginResult = -1;

		refreshLoadingMsg(this.getString(R.string.loading_udb_login));

		LoginAction action = new LoginAction(this);
		LoginAuthResult result = action.doUDBAuth(mobileImsiCode, CommonUtil
				.getCurrentVersion(LoginActivity.this));

		if ("00".equals(result.getReturnCode())) {
			// UDB登陆成功
			LogUtil.d("WPZS_UI", "UDB鉴权老用户");
			refreshLoadingMsg(this.getString(R.string.loading_udb_login_success));

			loginResult = 1;

			// 判断保存在缓存中的号码是否和本次登录获取的号码一致
			String currentUdbCellNumber = result.getUdbNumber();
			// 取得上一次登录的号码
			String preUdbNumber = AppPreferencesUtil.getStringByKey(
					"cellNumber", appPreferences);
			// A changed boss number is only logged; the new number and token replace the cached
			// ones either way.
			if (!TextUtils.isEmpty(preUdbNumber)
					&& !preUdbNumber.equals(currentUdbCellNumber)) {
				// 本次登录的和上次登录的号码不一致
				LogUtil.d("WPZS_UI", "本次登录的老板号【" + currentUdbCellNumber
						+ "】和上次登录的老板号【" + preUdbNumber + "】不一致");
			}

			// 鉴权后将号码和tokenId保存到缓存
			AppPreferencesUtil.setStringByKey("cellNumber",
					currentUdbCellNumber, appPreferences);
			AppPreferencesUtil.setStringByKey("loginTokenId",
					result.getTokenId(), appPreferences);

			// UDB登陆后处理
			if (result.getEntList() != null && result.getEntList().size() == 1) {
				// 1个企业信息
				LoginEntInfo entInfo = (LoginEntInfo) result.getEntList().get(0);
				// The single-enterprise path keeps entId, tokenId and entTelList in fields because
				// loginEnt, and any later migration retry, read them from there. It also sets
				// loginType 1 so that case 12 retries through loginEnt.
				this.entId = entInfo.getEntId();
				tokenId = result.getTokenId();
				entTelList = entInfo.getEntTelList();

				loginType = 1;

				// key_is_full_version is "1" when the authenticated number is one of the
				// enterprise's phone numbers. For example, number A with the list [A, B] gives
				// "1", and with [B] gives "0".
				if (entTelList.contains(currentUdbCellNumber)) {
					// 包含当前老板号码
					AppPreferencesUtil.setStringByKey(
							"key_is_full_version", "1",
							this.getApplicationContext());
				} else {
					// 不包含当前老板号码
					AppPreferencesUtil.setStringByKey(
							"key_is_full_version", "0",
							this.getApplicationContext());
				}

				loginEnt();

			} else if (result.getEntList() != null
					&& result.getEntList().size() > 1) {
				// 多个企业信息
				boolean isContainNumber = false;
				// With several enterprises the flag is "1" if any enterprise's list holds the
				// number. The loop keeps scanning after a match, which does not change the result.
				for (int i = 0; i < result.getEntList().size(); i++) {
					if (((LoginEntInfo) result.getEntList().get(i)).getEntTelList()
							.contains(currentUdbCellNumber)) {
						isContainNumber = true;
					}
				}
				if (isContainNumber) {
					// 包含当前老板号码
					AppPreferencesUtil.setStringByKey(
							"key_is_full_version", "1",
							this.getApplicationContext());
				} else {
					AppPreferencesUtil.setStringByKey(
							"key_is_full_version", "0",
							this.getApplicationContext());
				}

				// 记录老板选择号码
				AppPreferencesUtil.setIntByKey("key_first_login_type",
						1, appPreferences);

				// Message 7 opens SelectNumberActivity and finishes this screen; loginEnt is not
				// called on this path.
				Message msg = controlProgressBarHandler.obtainMessage();
				msg.what = 7;
				msg.obj = result;
				controlProgressBarHandler.sendMessage(msg);
			} else {
				// A null or empty enterprise list falls back to password login after the common
				// notice.
				Message msg = controlProgressBarHandler.obtainMessage();
				msg.what = 8;
				msg.obj = UDBLOGIN_FAILURE_COMMON_MSG;
				controlProgressBarHandler.sendMessage(msg);
			}

		} else if ("20".equals(result.getReturnCode())) {
			// 企业信息为空
			loginResult = 2;

			// Return code "20" means no enterprise info. Only when easyReg is "1" does the UDB
			// number go to OrderBizAcitivity through message 5; otherwise a not-opened notice is
			// shown before the password screen.
			if ("1".equals(result.getEasyReg())) {
				// 是udb快速注册用户
				Message msg = controlProgressBarHandler.obtainMessage();
				msg.what = 5;
				msg.obj = result.getUdbNumber();
				controlProgressBarHandler.sendMessage(msg);
			} else {
				Message msg = controlProgressBarHandler.obtainMessage();
				msg.what = 8;
				msg.obj = "您尚未开通业务";

				controlProgressBarHandler.sendMessage(msg);
			}
		} else if ("没有可用的网络，请检查网络".equals(result.getReturnMsg())) {
			// 没有网络
			Message msg = controlProgressBarHandler.obtainMessage();
			// The no-network case is matched by the exact server text and uses message 4, whose
			// dialog only offers quitting.
			msg.what = 4;
			msg.obj = this.getString(R.string.network_error_confirm);
			controlProgressBarHandler.sendMessage(msg);

			return -1;
		} else {

			Message msg = controlProgressBarHandler.obtainMessage();
			msg.what = 8;
			msg.obj = UDBLOGIN_FAILURE_COMMON_MSG;

			controlProgressBarHandler.sendMessage(msg);

			return -2;
		}
		return loginResult;
	}

	/**
	 * 企业登陆
	 */
	private void loginEnt() {

		// Uses the entId, tokenId and entTelList left by udbLogin. It runs on the start-up worker
		// thread at first, and on the post-migration thread when a migration completes.
		refreshLoadingMsg(this.getString(R.string.loading_login_ent));

		LoginAction action = new LoginAction(this);
		SdmLoginUser user = action.doGetSpecifiedEntInfo(tokenId, entId);

		// On "00", for example, entTelList [A, B] stores entNumber A and
		// key_loginent_entnumber_size 2. key_cellnumber_ent_size is always 1 on this path.
		if ("00".equals(user.getReturnCode())) {
			// 登陆成功处理
			AppPreferencesUtil.setStringByKey("entId", entId,
					appPreferences);
			if (entTelList != null && entTelList.size() > 0) {
				// 设置默认企业号码
				AppPreferencesUtil.setStringByKey(
						"entNumber", entTelList.get(0), appPreferences);
			}

			// 设置登录完成SharedPreferences登录老板号码对应企业数量
			AppPreferencesUtil.setIntByKey("key_cellnumber_ent_size",	1, appPreferences);
			// 设置登录完成SharedPreferences登录老板号码对应的企业号码数量
			AppPreferencesUtil.setIntByKey("key_loginent_entnumber_size",
					entTelList == null ? 0 : entTelList.size(), appPreferences);
			// 设置登录类型
			AppPreferencesUtil.setIntByKey("key_login_type", 1, appPreferences);

			doLoginSucess();
		} else if ("110".equals(user.getReturnCode())) {
			// 企业符合迁移条件
			doMigrate(entId);
		} else if ("没有可用的网络，请检查网络".equals(user.getReturnMsg())) {
			// 没有网络
			Message msg = controlProgressBarHandler.obtainMessage();
			msg.what = 4;
			msg.obj = this.getString(R.string.network_error_confirm);
			controlProgressBarHandler.sendMessage(msg);
		} else {
			Message msg = controlProgressBarHandler.obtainMessage();
			msg.what = 8;
			msg.obj = UDBLOGIN_FAILURE_COMMON_MSG;
			controlProgressBarHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 数据迁移处理
	 * @param entId 需要迁移的企业ID
	 */
	private void doMigrate(String entId) {
		// Starts the server migration. When it reports "00", it shows the progress dialog and
		// polls queryUrl; a null map or any other code shows the "migration failed" quit dialog.
		LogUtil.d("WPZS_UI", "LoginActivity 企业符合迁移条件，打开数据迁移交互界面");
		// 调用数据迁移处理
		LoginAction loginAction = new LoginAction(this);
		Map<String, String> result = loginAction.doMigrate(entId);

		if (result != null && "00".equals(result.get("returnCode"))) {
			// 进入迁移显示界面
			controlProgressBarHandler.sendEmptyMessage(11);
			
			// 记录开始数据迁移时间
			startMigrateTime = System.currentTimeMillis();
			// The start time and migrateFinished are reset before the Timer exists, because both
			// the polling thread and case 12 read them.
			migrateFinished = false;
			
			// queryUrl is final so the TimerTask can capture it.
			final String queryUrl = result.get("queryUrl");
			// 启动迁移数据进度处理
			updateProgressTimer = new Timer();
			// Polls every 2000 ms, starting at once. A failed poll sends nothing until the five-minute
			// timeout has passed, then it stops polling and reports the timeout.
			updateProgressTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					LoginAction loginAction = new LoginAction(LoginActivity.this);

					Map<String, String> result = loginAction.queryMigrateSchedule(queryUrl);

					// A successful poll forwards the raw result string to case 12, which also
					// enforces the timeout. A poll that keeps succeeding is therefore stopped
					// there, not here.
					if (result != null && "00".equals(result.get("returnCode"))) {
						Message msg = controlProgressBarHandler.obtainMessage();
						msg.what = 12;
						msg.obj = result.get("result");

						controlProgressBarHandler.sendMessage(msg);
					} else if (System.currentTimeMillis() - startMigrateTime > MIGRATE_TIMEOUT) {
						// 查询失败且超过数据迁移超时时间，停止查询并提示超时
						cancel();
						Message msg = controlProgressBarHandler.obtainMessage();
						msg.what = 4;
						msg.obj = "数据迁移超时";
						controlProgressBarHandler.sendMessage(msg);
					}
				}
			}, 0, 2000);
		} else {
			// 数据迁移执行有问题，提示登录失败
			Message msg = controlProgressBarHandler.obtainMessage();
			msg.what = 4;
			msg.obj = "数据迁移失败";
			controlProgressBarHandler.sendMessage(msg);
		}
	}

	/**
	 * 缓存登录
	 */
	private boolean cacheLogin() throws Exception{
		// Returns true only when doCacheLogin handled the outcome; false sends doLogin on to UDB.
		// It returns false when the previous type was 1 with a different IMSI, when no cell number
		// or enterprise ID is cached, when no platform is stored for that number, or when
		// doCacheLogin returns false or throws.
		boolean result = false;

		LogUtil.d("WPZS_UI", "LoginActivity.cacheLogin start.");

		// 取得上一次登录的登录类型
		int preLoginType = AppPreferencesUtil.getIntByKey(
				"key_login_type", appPreferences);

		// 上一次是UDB登录并且本次登录的imsi和上一次登录的imsi不一致，则需要重新从UDB登录
		if (preLoginType == 1
				&& !mobileImsiCode.equals(oldImsiCode)) {
			// For example, a previous type 1 with stored IMSI "809A" and current "809B" skips the
			// cache login.
			return result;
		}

		// 取得上次登录老板号码
		String cellNumber = AppPreferencesUtil.getStringByKey(
				"cellNumber", appPreferences);
		// 取得上次登录企业ID
		String tempEntId = AppPreferencesUtil.getStringByKey(
				"entId", appPreferences);

		// 通过老板号码和企业ID查询登录平台
		if (!TextUtils.isEmpty(cellNumber) && !TextUtils.isEmpty(tempEntId)) {
			// 查询登录平台
			String loginPlatform = AppPreferencesUtil.getStringByKey("key_login_platform" + cellNumber, this);

			if (!StringUtils.isEmpty(loginPlatform)) {
				try {
					// 将登录类型设置为缓存登录
					this.loginType = 2;
					this.entId = tempEntId;
					result = doCacheLogin();
				} catch (Exception e) {
					LogUtil.e("WPZS_UI", "缓存登陆失败", e);
				}
			}
		}

		return result;
	}

	/**
	 * 使用缓存的tokenId和企业ID进行企业登陆
	 * 
	 */
	private boolean doCacheLogin() {
		// Returns true for success, migration and no-network, because each of these has already
		// sent or started its own follow-up. Only other codes return false and hand over to UDB
		// login. The token comes from preferences, not from the tokenId field.
		refreshLoadingMsg(this.getString(R.string.loading_start));

		LoginAction action = new LoginAction(this);

		String tokenId = AppPreferencesUtil.getStringByKey("loginTokenId", appPreferences);

		SdmLoginUser user = action.doGetSpecifiedEntInfo(tokenId, entId);

		if ("00".equals(user.getReturnCode())) {
			// 登陆成功处理
			refreshLoadingMsg(this.getString(R.string.loading_login_success));
			doLoginSucess();
		} else if ("110".equals(user.getReturnCode())) {
			// 缓存登陆时企业符合迁移条件
			doMigrate(entId);
		} else if ("没有可用的网络，请检查网络".equals(user.getReturnMsg())) {
			// 没有网络
			Message msg = controlProgressBarHandler.obtainMessage();
			msg.what = 4;
			msg.obj = this.getString(R.string.network_error_confirm);

			controlProgressBarHandler.sendMessage(msg);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 准备号码归属地数据库
	 * 
	 */
	private void mainCheckSqlite() {
		// All failures here are logged and swallowed, so login always follows. An IOException from
		// the copy still lets close() run.
		try {
			NumberRangeDataBaseHelper mNumberRangeOpenHelper = new NumberRangeDataBaseHelper(
					getApplicationContext());

			try {
				mNumberRangeOpenHelper.createDataBase();
			} catch (IOException ioe) {
				LogUtil.e("WPZS_UI",
						"号码归属地数据库复制exception", ioe);
			}
			mNumberRangeOpenHelper.close();
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "mainCheckSqlite error", e);
		}
	}

	/**
	 * 登陆成功后处理
	 */
	private void doLoginSucess() {
		// 根据登录状态发送进入主界面的消息
		int loginState = AppPreferencesUtil.getLoginState(this);

		// Messages 6 and 9 both open MainActivity and finish this screen in the handler below;
		// state 3 only selects which message number is sent.
		if (3 == loginState) {
			controlProgressBarHandler.sendEmptyMessage(6);
		} else {
			controlProgressBarHandler.sendEmptyMessage(9);
		}
	}

	/**
	 * 负责处理进度条显示等
	 */
	@SuppressLint("HandlerLeak")
	private class ControlProgressBarHandler extends Handler {

		public ControlProgressBarHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The cases are message codes sent by the login methods. 3 shows loading text, 4 the
			// quit dialog, 5 business ordering, 6 and 9 the main screen, 7 number selection, 8 the
			// fallback notice, 10 the password screen, and 11 and 12 migration progress.
			switch (msg.what) {
			case 3:
				// 显示loading信息
				String loadingTxt = "";
				if (msg.obj != null) {
					loadingTxt = (String) msg.obj;
				}
				loadingArea.setVisibility(View.VISIBLE);
				loadingText.setText(loadingTxt);
				break;
			case 9:
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
				LoginActivity.this.finish();
				break;
			case 5:
				// 快速注册用户进入业务开通页面
				Intent orderBizIntent = new Intent(LoginActivity.this, OrderBizAcitivity.class);
				orderBizIntent.putExtra(OrderBizAcitivity.KEY_LOGIN_USER, (String) msg.obj);
				LoginActivity.this.startActivity(orderBizIntent);
				LoginActivity.this.finish();
				break;
			case 7:
				Intent loginMoreEntInfoIntent = new Intent(LoginActivity.this, SelectNumberActivity.class);
				LoginActivity.this.startActivity(loginMoreEntInfoIntent);
				LoginActivity.this.finish();
				break;
			// A null or empty text becomes the unknown-error text. Any migration dialog and Timer
			// are stopped first, so no further polls are scheduled behind the quit dialog.
			case 4:
				String errorInfo = "";
				if (msg.obj != null) {
					errorInfo = (String) msg.obj;
				}

				if (errorInfo.length() == 0) {
					errorInfo = "未知错误";
				}

				if(migrateProgressDialog != null){
					migrateProgressDialog.dismiss();
				}
				
				if(updateProgressTimer != null){
					updateProgressTimer.cancel();
				}
				
				loadingArea.setVisibility(View.GONE);

				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this)
						.setCancelable(false).setTitle(R.string.alert_title)
						.setMessage(errorInfo)
						.setOnKeyListener(new EscapeSearchKeyListener())
						.setPositiveButton(R.string.btn_quit,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										CommonUtil
												.exitAppAndStopIcon(LoginActivity.this);
									}
								});
				builder.create().show();
				break;
			// This case also ends migration polling, because a post-migration retry through
			// loginEnt can fail and send message 8.
			case 8:
				if(migrateProgressDialog != null){
					migrateProgressDialog.dismiss();
				}
				
				if(updateProgressTimer != null){
					updateProgressTimer.cancel();
				}
				
				String msgStr = (String) msg.obj;
				// With text, the spinner is hidden and the text is shown for 3 seconds on a
				// sleeping thread before message 10 is sent. With null or empty text, such as from
				// the carrier checks in doLogin, message 10 is sent at once.
				if (!StringUtils.isEmpty(msgStr)) {
					ProgressBar logProgreBar = (ProgressBar)findViewById(R.id.login_progressbar);
					logProgreBar.setVisibility(View.GONE);
					
					loadingArea.setBackgroundResource(R.drawable.loading_tip_bg);
					loadingText.setText(msgStr);
					
					// 显示提示3秒后进入用户名密码登录
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								LogUtil.e("WPZS_UI", "InterruptedException", e);
							}
							controlProgressBarHandler.sendEmptyMessage(10);
						}
					}).start();
				}else {
					controlProgressBarHandler.sendEmptyMessage(10);
				}
				break;
			case 10:
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, PasswordLandingActivity.class));
				LoginActivity.this.finish();
				break;
			case 6:
				LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
				LoginActivity.this.finish();
				break;
			// Hides the loading strip and creates the horizontal dialog whose 0–100 progress case
			// 12 sets. It is not cancelable, so only a timeout, a failure or completion closes it.
			case 11:
				loadingArea.setVisibility(View.GONE);
				
				migrateProgressDialog = new ProgressDialog(LoginActivity.this);
				migrateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				migrateProgressDialog.setMessage("正在进行数据迁移...");
				migrateProgressDialog.setCancelable(false);
				migrateProgressDialog.setProgress(0);
				migrateProgressDialog.show();
				break;
				
			case 12:
				String progress = (String) msg.obj;
				
				// The server value is a fraction: "0.42" gives 42 and "1.0" gives 100. The cast
				// truncates, so "0.999" gives 99.
				int progressInt = (int)(Float.parseFloat(progress)*100);
				
				// 设置进度条进度
				if(migrateProgressDialog != null && migrateProgressDialog.isShowing()){
					migrateProgressDialog.setProgress(progressInt);
				}
				
				// 判断是否超过数据迁移超时时间:5分钟
				if(System.currentTimeMillis() - startMigrateTime > MIGRATE_TIMEOUT){
					// The timeout is also checked here because successful polls never reach the
					// TimerTask's own check. Message 4 then shows the timeout quit dialog, so a
					// 100 that arrives after five minutes reports a timeout, not completion.
					migrateProgressDialog.dismiss();
					updateProgressTimer.cancel();
					
					Message msg2 = controlProgressBarHandler.obtainMessage();
					msg2.what = 4;
					msg2.obj = "数据迁移超时";
					controlProgressBarHandler.sendMessage(msg2);
					
					return;
				}
				
				// 当进度条进度到达100，终止timer，并开始数据加载
				if(progressInt >= 100 && !migrateFinished){
					// The flag is set before the Timer is cancelled, because a poll that is
					// already running can still deliver a second 100; the retry starts only once.
					migrateFinished = true;
					updateProgressTimer.cancel();
					
					// 数据迁移完成后，主动开始登录，加载数据
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// 数据迁移完成后，延迟3秒进行登录
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								LogUtil.e("WPZS_UI", "数据迁移完成后，延迟3秒登录", e);
							}
							// The dismissal is posted back to the handler's looper because it
							// touches the dialog. The retry itself stays on this thread because it
							// calls the network actions.
							controlProgressBarHandler.post(new Runnable() {
								@Override
								public void run() {
									migrateProgressDialog.dismiss();
								}
							});
							// loginType picks the path that led to the migration: 1 means the
							// single-enterprise UDB path, and any other value means the cached
							// path.
							if(loginType == 1){
								loginEnt();
							}else {
								doCacheLogin();
							}
						}
					}).start();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新显示loading信息
	 * @param loadingMsg
	 */
	private void refreshLoadingMsg(String loadingMsg) {
		// 登陆条显示loading信息
		Message msg = controlProgressBarHandler.obtainMessage();
		// Callable from any thread. Case 3 shows the text on the handler's looper and makes the
		// loading strip visible.
		msg.what = 3;
		msg.obj = loadingMsg;
		controlProgressBarHandler.sendMessage(msg);
	}
	
}
