/*
 * Handles one incoming call per start: it reads the caller number and start time from the start
 * intent, builds a call ID, decides whether and when to report the call to the server, and, if
 * screen popups are enabled and the caller is found in the local provider, shows a caller card
 * toast. A phone-state receiver registered in onCreate drives the rest: off-hook resets the start
 * time and removes the toast, and idle sends whichever setup and disconnect reports apply, clears
 * the toast and stops the service. The fields sim, callId, startTime and sendSetupReq are set in
 * onStart and read later by the receiver, so onStart must have run before the call goes idle.
 */
package com.valmezo.rhtx.wpzs.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.common.CallPicToast;
import com.valmezo.rhtx.wpzs.common.TimerThread;
import com.valmezo.rhtx.wpzs.httprequest.SendCallActionTask;
import com.valmezo.rhtx.wpzs.numberlocation.NumberRangeUtil;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <来电服务>
 */

public class CallComingService extends Service {

    /**
     * Keys of callWaitMap, the caller details filled by getLinkmanFromDB and handed to
     * CallPicToast; KEY_LINKMAN_NO_CONSUME is not a key but the value "0" stored in both
     * last-consumption entries when the first record has no date.
     */
    public static final String KEY_LINKMAN_NAME = "key_linkman_name";
    public static final String KEY_LINKMAN_PHONE = "key_linkman_phone";
    public static final String KEY_LINKMAN_GENDER = "key_linkman_gender";
    public static final String KEY_LINKMAN_BIRTHDAY = "key_linkman_birthday";
    public static final String KEY_LINKMAN_COMPANY = "key_linkman_company";
    public static final String KEY_LINKMAN_DEPARTMENT = "key_linkman_department";
    public static final String KEY_LINKMAN_DESC = "key_linkman_desc";
    public static final String KEY_LINKMAN_AREA = "key_linkman_area";
    public static final String KEY_LINKMAN_TELLNUM = "key_linkman_tellnum";
    public static final String KEY_LINKMAN_GROUPS = "key_linkman_groups";
    public static final String KEY_LINKMAN_LAST_CONSUME = "key_linkman_last_consume";
    public static final String KEY_LINKMAN_LAST_CONSUME_DATE = "key_linkman_last_consume_date";
    public static final String KEY_LINKMAN_TOTAL_CONSUME = "key_linkman_total_consume";
    public static final String KEY_LINKMAN_NO_CONSUME = "0";
    
    /**
     * 发送SETUP消息：立即发送
     */
    public static final int SEND_SETUP_REQUEST_IMMEDIATE = 0;
    /**
     * 发送SETUP消息：挂机后延时发送
     */
    public static final int SEND_SETUP_REQUEST_LATER = 1;
    /**
     * 发送SETUP消息待定
     */
    public static final int SEND_SETUP_REQUEST_NOVALUE = 2;

    /**
     * Caller card state: created in onStart only when CallPicToast accepts the values, then
     * cancelled and set to null by the receiver on off-hook or idle, so a later state change finds
     * nothing left to cancel.
     */
    private TimerThread timerToast = null;
    private CallPicToast callPicToast = null;
    private Toast toastPic = null;

    /**
     * Caller number from the start intent's "sim" extra; when it is empty the idle branch sends
     * neither server report.
     */
    private String sim = "";
    
    /**
     * Caller details for the card; the map is a field that is only overwritten key by key and
     * never cleared.
     */
    private Map<String, String> callWaitMap = new HashMap<String, String>();
    /**
     * Built in onStart as sim + cellNumber + current millis, e.g. sim "123" and cell "456" give
     * "123456" followed by the timestamp; both the setup and disconnect messages carry it, tying
     * the two reports to one call.
     */
    private String callId = "";
    /**
     * startTime comes from the intent extra (0 when absent) and is replaced with the current time
     * at off-hook; endTime is taken at idle.
     */
    private long startTime = 0;
    private long endTime = 0;
    
    /* 标识单位号码的发送Setup请求标志 */
    private int sendSetupReq;
    /**
     * Own cell number read from preferences in onStart; the deferred setup at idle reuses this
     * copy, while both disconnect sends read the preference again.
     */
    private String cellNumber = "";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        /* 注册监听来电状态 */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        // Registered once per service instance and unregistered in onDestroy, so the receiver
        // lives exactly as long as the service.
        registerReceiver(callBroadcastReceiver, intentFilter);
        
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.d("WPZS_UI", "CallComingService start.");
        super.onStart(intent, startId);
        // A null intent leaves every call field at its previous value, decides no report and shows
        // no card.
        if (intent == null) {
            return;
        }
        sim = intent.getStringExtra("sim");
        
        startTime = intent.getLongExtra("startTime", 0);
        
        cellNumber = AppPreferencesUtil.getStringByKey("cellNumber",CallComingService.this);
        /* 获取企业中心号码 */
        String entNumber = AppPreferencesUtil.getStringByKey("entNumber", CallComingService.this);
        
        /* 产生呼叫ID */
        callId = sim + cellNumber + System.currentTimeMillis();
        /* 初始化信令发送标志 */
        sendSetupReq = SEND_SETUP_REQUEST_NOVALUE;
        /* 检查是否发送Setup请求 */
        checkSendSetup(cellNumber,entNumber);
        /* 如果需要立即发送，则服务端提交SETUP消息。*/
        if (sendSetupReq == SEND_SETUP_REQUEST_IMMEDIATE) {
            // Only the immediate case reports here; the deferred case sends setup from the idle
            // branch, and the undecided case sends nothing for this call.
            LogUtil.d("WPZS_UI", "向服务端提交 SETUP消息");
        	SendCallActionTask sendSetup = new SendCallActionTask(CallComingService.this, "callInAction");
        	// Parameter order for callInAction: "0", caller number, own cell number, call ID; the
        	// deferred send at idle uses the same array.
        	sendSetup.execute(new String[]{"0", sim, cellNumber, callId});
        }
        String popScreen=AppPreferencesUtil.getStringByKey("key_play_screen", CallComingService.this);
        LogUtil.d("WPZS_UI", "******配置文件中的弹屏设置值为： "+popScreen);
        // The card needs key_play_screen to be exactly "1" and a found caller; because of the &&
        // the provider is not queried at all when popups are off.
        if("1".equals(popScreen) && getLinkmanFromDB()) {
            LogUtil.d("WPZS_UI", " CallComingService NotificationManager.cancelAll()");
            callPicToast = new CallPicToast(CallComingService.this);
            boolean isOK = callPicToast.setLinkmanValuesBySim(callWaitMap);
            if(isOK) {
                toastPic = callPicToast.getCallToast();
                toastPic.show();
                
                timerToast = new TimerThread();
                // Registers a callback, given 3000 ms, that shows the toast again while toastPic
                // is non-null; the receiver removes the listener at off-hook or idle.
                timerToast.setTimerThreadListener(3000L, new TimerThread.TimerThreadListener() {
                    public void doTimerTask() {
                        if (toastPic != null) {
                            toastPic.show();
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Fills callWaitMap from the provider: profile from the first row of the phone query, area
     * from NumberRangeUtil, label names, then consumption totals. Returns true once the caller row
     * exists and labels are read, so an exception in the consumption step still returns true with
     * those keys unchanged; an exception earlier is logged and gives false, as does a number with
     * no rows.
     */
    private boolean getLinkmanFromDB() {

        boolean setFlag = false;
        Cursor c = null;
        try {
        
            // Each lookup is a path segment on WPZS_URI: the caller number here, the linkman ID
            // from column 0 in the label and consumption queries.
            Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_LINKMAN_BY_PHONE/" + sim);
            c = getContentResolver().query(uri, null, null, null, null);
            
            String linkmanID = "";
            if(c != null && c.getCount() > 0) {
                if(c.moveToNext()) {
                    
                    // Column positions are fixed: 0 ID, 1 name, 2 gender, 3 birthday, 4
                    // department, 5 company, 6 description; only the first row is read.
                    linkmanID = c.getString(0); 
                    callWaitMap.put(KEY_LINKMAN_NAME, c.getString(1));
                    callWaitMap.put(KEY_LINKMAN_PHONE, sim);
                    callWaitMap.put(KEY_LINKMAN_GENDER, c.getString(2));
                    callWaitMap.put(KEY_LINKMAN_BIRTHDAY, 
                            DateUtil.getALLate(c.getString(3),"yyyy-MM-dd","yyyyMMddHHmmss"));
                    callWaitMap.put(KEY_LINKMAN_DEPARTMENT, c.getString(4));
                    callWaitMap.put(KEY_LINKMAN_COMPANY, c.getString(5));
                    callWaitMap.put(KEY_LINKMAN_DESC, c.getString(6));
                    
                }
                
                // Closed before c is reassigned to the label query, because the finally block only
                // sees whichever cursor c holds last.
                if(c != null) {
                    c.close();
                }

                NumberRangeUtil rangeUtil = new NumberRangeUtil(this);
                String area = null;
                // A failed area lookup is only logged; the area entry then holds an empty string
                // and the method goes on.
                try{
                    area = rangeUtil.getLocalString(sim);
                }catch(Exception e) {
                    LogUtil.e("WPZS_UI","查询号码归属地异常！",e);
                }
                callWaitMap.put(KEY_LINKMAN_AREA, (area == null ? "" : area));
                callWaitMap.put(KEY_LINKMAN_TELLNUM, sim);
                
                String tempLabelName = "";
                uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLABEL_DATA_BY_LINKMANID/" + linkmanID);
                c = getContentResolver().query(uri, null, null, null, null);
                if(c != null && c.getCount() > 0) {
                    // Each label is prefixed to the running text and the substring drops the final
                    // character, the trailing space: labels A then B give "A; ", then "B; A; ",
                    // then "B; A;".
                    while(c.moveToNext()) {
                        tempLabelName = c.getString(1) + "; "
                                + tempLabelName;
                    }
                    tempLabelName = tempLabelName.substring(0, tempLabelName.length() - 1);
                }
                if(c != null) {
                    c.close();
                }
                callWaitMap.put(KEY_LINKMAN_GROUPS, tempLabelName);
                
                //联系人已经存在
                setFlag = true;
                
                // setFlag is already true here, so a failure while reading consumption still
                // reports the caller as found.
                uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_CONSUMERECORD_DATA_BY_LINKMANID/" + linkmanID);
                c = getContentResolver().query(uri, null, null, null, null);
                long totalPay = 0;
                boolean isFirst = false;
                
                if(c != null && c.getCount() > 0) {
                    int payOne = 0;
                    // Column 1 is the date and column 2 the amount; an empty amount counts as 0,
                    // and a non-numeric one throws into the outer catch. The first row read
                    // becomes the last consumption, e.g. amounts 30 then 20 give last "30" and
                    // total "50".
                    while(c.moveToNext()) {
                        if("".equals(c.getString(2))) {
                            payOne = 0;
                        }
                        else {
                            payOne = Integer.parseInt(c.getString(2));
                        }
                        totalPay += payOne;

                        if(!isFirst) {
                            isFirst = true;
                            String payDate = c.getString(1);
                            // An empty date on the first row sets both last-consumption entries to
                            // "0" even when its amount is non-zero.
                            if("".equals(payDate)) {
                                callWaitMap.put(KEY_LINKMAN_LAST_CONSUME_DATE, KEY_LINKMAN_NO_CONSUME);
                                callWaitMap.put(KEY_LINKMAN_LAST_CONSUME, KEY_LINKMAN_NO_CONSUME);
                            }
                            else {
                                callWaitMap.put(KEY_LINKMAN_LAST_CONSUME_DATE, payDate);
                                callWaitMap.put(KEY_LINKMAN_LAST_CONSUME, payOne + "");
                            }
                        }
                    }
                }
                else {
                    // With no consumption rows both last-consumption entries are "0" and the total
                    // stays "0".
                    callWaitMap.put(KEY_LINKMAN_LAST_CONSUME, "0");
                    callWaitMap.put(KEY_LINKMAN_LAST_CONSUME_DATE, "0");
                }
                callWaitMap.put(KEY_LINKMAN_TOTAL_CONSUME, totalPay + "");

            }
            else {
                LogUtil.d("WPZS_UI", "没有在旺铺助手数据库中查询到该号码相关的联系人");
            }
        }catch (Exception e) {
            LogUtil.d("WPZS_UI","Get Linkman From WPZS DB Error");
        }finally{
            if(c!=null){
                c.close();
            }
        }
        return setFlag;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(callBroadcastReceiver);
    }

    /**
     * 判断是否需要发送弹屏SETUP请求，并设置发送标志
     */
    private void checkSendSetup(String cell,String entNumber) {
        // Leaves sendSetupReq at NOVALUE, meaning no report for this call, unless a login user
        // exists, its submit-signaling value is "0", and the own cell number is non-empty and
        // equals the enterprise number; only then is LATER or IMMEDIATE chosen.
        LogUtil.d("WPZS_UI", "进入是否发送弹屏setup判断");
        sendSetupReq = SEND_SETUP_REQUEST_NOVALUE;
        
        /* 判断是否提交信令*/
        SdmLoginUser userInfo = LoginAction.getLoginUser(this);
        if(userInfo!=null){
            String submitSignaling = userInfo.getSubmitSignaling();
            if("0".equals(submitSignaling)&&!StringUtils.isEmpty(cell)&&cell.equals(entNumber)){
               /*判断网络 wifi情况下，直接发送SETUP，如果使用
                         3g或无网络情况下挂机后延时发送*/
               if(check3GNetWork()){
                   // A true result means Wi-Fi is not connected under the app-name check, so setup
                   // waits until the call ends; otherwise it goes out at once from onStart.
                   sendSetupReq = SEND_SETUP_REQUEST_LATER;
               }else{
                   sendSetupReq = SEND_SETUP_REQUEST_IMMEDIATE;
               }
            }
        }
    }    

    /**
     * 判断如果是旺铺助手的话，当前是否为3G网络或无网络
     */
    private boolean check3GNetWork() {
       // Returns true only when the app_name resource equals the literal in the check below and
       // Wi-Fi is not connected, whether or not mobile data is; with Wi-Fi connected, or any other
       // app name, it returns false.
       boolean b3gNet = false;
       ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
       //判断wifi的状态
       boolean isWifi = false;
       boolean is3G = false;
       NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
       if(wifiState == NetworkInfo.State.CONNECTED)
           isWifi = true;
               
       //判断3G的状态
       NetworkInfo.State threeState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
       
       if(threeState == NetworkInfo.State.CONNECTED)
           is3G = true;
       
       if("旺铺助手".equals(this.getResources().getString(R.string.app_name))){ // 旺铺助手
           if(isWifi) {
	           LogUtil.d("WPZS_UI", "wifi网络");
           } else if(is3G){
               LogUtil.d("WPZS_UI", "3G网络");
               return true;
	       }else if(!isWifi) {
	    	   LogUtil.d("WPZS_UI", "没有网络");
    	   	   return true;
	       }
       }
	   
	   return b3gNet;
    }
    
    
    /**
     * Receives PHONE_STATE broadcasts while the service runs; the EXTRA_STATE value picks the
     * branch, and ringing only logs.
     */
    private BroadcastReceiver callBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if(TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                LogUtil.d("WPZS_UI", "CallComingService 振铃状态.");
            }
            else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                LogUtil.d("WPZS_UI", "CallComingService 摘机状态.");
                // Off-hook replaces the intent's start time, so the reported call duration starts
                // at answer time.
                startTime = System.currentTimeMillis();
                if (toastPic != null) {
                    toastPic.cancel();
                    toastPic = null;
                }
                if (timerToast != null) {
                    timerToast.removeTimerThreadListener();
                    timerToast = null;
                }
            }
            else if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                LogUtil.d("WPZS_UI", "CallComingService 挂机状态.");
                /* SETUP已立即发送，直接发送DISCONNECT */
                if(!StringUtils.isEmpty(sim) && sendSetupReq == SEND_SETUP_REQUEST_IMMEDIATE) {
                    endTime = System.currentTimeMillis();
                    /*
                     * 服务端提交DISCONNECT消息
                     */
                    LogUtil.d("WPZS_UI", "向服务端提交DISCONNECT消息，"+"startTime="+startTime+"|endTime="+endTime);
                    SendCallActionTask sendServerDisconnect = new SendCallActionTask(context, "SubmitCdrAction");
                    // SubmitCdrAction parameters: "0", start millis, end millis, caller number,
                    // own cell number read again from preferences, call ID.
                    sendServerDisconnect.execute(new String[]{"0", String.valueOf(startTime),String.valueOf(endTime),sim,
                    		AppPreferencesUtil.getStringByKey("cellNumber",context),callId});
                }
                /* 延时发送信令 */
                if(!StringUtils.isEmpty(sim) && sendSetupReq == SEND_SETUP_REQUEST_LATER){
                	// endTime is taken before the one-second pause, so the pause is not counted in
                	// the call length.
                	endTime = System.currentTimeMillis();
                	try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
                	LogUtil.d("WPZS_UI", "向服务端提交DISCONNECT消息，"+"startTime="+startTime+"|endTime="+endTime);
                	/*先发送SETUP消息*/
                	SendCallActionTask sendSetup = new SendCallActionTask(context, "callInAction");
                    sendSetup.execute(new String[]{"0", sim, cellNumber, callId});
                    /*再发送DISCONNECT消息*/
                    SendCallActionTask sendServerDisconnect = new SendCallActionTask(CallComingService.this, "SubmitCdrAction");
                    sendServerDisconnect.execute(new String[]{"0", String.valueOf(startTime),String.valueOf(endTime),sim,
                    		AppPreferencesUtil.getStringByKey("cellNumber",CallComingService.this),callId});                   
                }
                if (toastPic != null) {
                    toastPic.cancel();
                    toastPic = null;
                }
                if (timerToast != null) {
                    timerToast.removeTimerThreadListener();
                    timerToast = null;
                }
                // Every idle state ends the service here; onDestroy then unregisters the receiver.
                stopSelf();
            }
        }
    };
}
