/*
 * Sends one heartbeat to the server per start command on a new background thread, retrying up to
 * three times with five-second pauses when the result signals no network or timeout. A return code
 * of "11" runs a re-login loop under the same retry rule that stores the new session ID in
 * preferences, and "-1" removes the stored session ID. Nothing is sent when no login user exists.
 */
package com.valmezo.rhtx.wpzs.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.Map;

/**
 * <心跳服务>
 */
@SuppressLint("HandlerLeak")
public class HeartbeatService extends Service {

    // 心跳时间，默认是5分钟
    public static final long HEART_BEAT_INTERVAL_TIME = 5*60*1000L;
    
    /**
     * Retry limit for both loops: three "4" results give three requests and three 5 s pauses,
     * about 15 s, before giving up.
     */
    private static final int TIMEOUT_RETRY_CNT = 3;
    
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		LogUtil.d("WPZS_UI", "HeartbeatService onCreate start");
		super.onCreate();
		LogUtil.d("WPZS_UI", "HeartbeatService onCreate end");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("WPZS_UI", "DoHeartBeatService onStartCommand start");
		new Thread(new Runnable(){
			public void run() {
				retryHearbeatAction();
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.d("WPZS_UI", "HeartbeatService onStart start");
		super.onStart(intent, startId);
		LogUtil.d("WPZS_UI", "HeartbeatService onStart end");
	}
	
	@Override
	public void onDestroy() {
		LogUtil.d("WPZS_UI", "HeartbeatService onDestroy start.");
		stopSelf();

		super.onDestroy();
		LogUtil.d("WPZS_UI", "HeartbeatService onDestroy end.");
	}
	
	/**
	 * <一句话功能简述> 使用记录重新登陆服务端
	 */
	@SuppressWarnings("static-access")
	private void retryHelpdestLogin() {
		// A non-empty jsessionid ends the loop after saving it under key_jsession_id; flag "4"
		// counts a retry and waits 5 s; any other result stops without changing the stored ID.
		int currentCnt = 0;
		LoginAction loginAction = null;
		while(currentCnt < TIMEOUT_RETRY_CNT) {
			LogUtil.d("WPZS_UI","HeartbeatService retryHelpdestLogin " +
					"第" + currentCnt + "次重试");
			loginAction = new LoginAction(this);
			Map<String,String> resultMap = loginAction.doHelpdeskLogin(this);
			/* 返回成功，设置SessionId并退出 */
			if(!StringUtils.isEmpty(resultMap.get("jsessionid"))) {
				AppPreferencesUtil.setStringByKey("key_jsession_id", resultMap.get("jsessionid"), this);
				break;
			}
			/* 无网络或超时，重新发送请求，失败返回，则退出 */
			else if("4".equals(resultMap.get("flag"))) {
				currentCnt ++;
				try {
					Thread.sleep(5*1000);
				} catch (InterruptedException e) {
					LogUtil.e("WPZS_UI", e);
				}
				continue;
			}
			/* 登陆失败，退出 */
			else {
				break;
			}
		}

	}
	
	/**
	 * <一句话功能简述> 使用记录重新发送心跳信令
	 */
	@SuppressWarnings("static-access")
	private void retryHearbeatAction() {
		int currentCnt = 0;
		/* 如果登录用户不为空，则发送心跳。 为null，直接返回 */
		if(LoginAction.getLoginUser(this)==null) {
			return;
		}
		while(currentCnt < TIMEOUT_RETRY_CNT) {
			LogUtil.d("WPZS_UI","HeartbeatService retryHearbeatAction " +
					"第" + currentCnt + "次重试");
			LoginAction loginAction = new LoginAction(this);
			Map<String,String> resultMap = loginAction.doHearbeatAction(this);
			// responseStatus "1" ends the loop whatever returnCode is; only "11" and "-1" lead to
			// further action.
			if("1".equals(resultMap.get("responseStatus"))) {
				String returnCode = resultMap.get("returnCode");
				/* "11"返回重新登陆 */
				if("11".equals(returnCode)) {
					retryHelpdestLogin();
				}
				/* "-1"异常,清空SessionId并退出*/
				else if("-1".equals(returnCode)) {
					AppPreferencesUtil.removeItemByKey("key_jsession_id", this);
				}
				break;
			}
			/* 无网络或超时重新发送请求 */
			else if("4".equals(resultMap.get("responseStatus"))) {
				currentCnt ++;
				try {
					Thread.sleep(5*1000);
				} catch (InterruptedException e) {
					LogUtil.e("WPZS_UI", e);
				}
				continue;
			}
			else {
				break;
			}
		}
	}

}
