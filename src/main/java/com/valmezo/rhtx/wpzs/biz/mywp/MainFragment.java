package com.valmezo.rhtx.wpzs.biz.mywp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.action.NoticeQueryAction;
import com.valmezo.rhtx.wpzs.bean.NoticeInfo;
import com.valmezo.rhtx.wpzs.bean.NoticeInfoResult;
import com.valmezo.rhtx.wpzs.bean.SMSInfoServer;
import com.valmezo.rhtx.wpzs.bean.SMSInfoServerResults;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.ContactListFragement;
import com.valmezo.rhtx.wpzs.biz.event.EventFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.EwapPromoteFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.NonePromoteFragment;
import com.valmezo.rhtx.wpzs.biz.ewap.SjmpPromotionFragment;
import com.valmezo.rhtx.wpzs.biz.hangupsms.HangUpSMSListFragment;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSFragment;
import com.valmezo.rhtx.wpzs.biz.netfax.NetworkFaxFragment;
import com.valmezo.rhtx.wpzs.biz.notice.NoticeWapActivity;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesAndProductFragment;
import com.valmezo.rhtx.wpzs.biz.task.AssignmentListFragment;
import com.valmezo.rhtx.wpzs.biz.unipay.UnionPayFragment;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * 我的云管家页面的主界面布局
 */

public class MainFragment extends BaseFragment {


    /** 布局所对应的View */
    private View contentView = null;
    private ImageView  left_hot,left_assignment,left_activity;
    /** 右边销售工具，接电话发送短信，和手机通讯录对应的控件 */
    private ImageView  right_sale,right_hang_up,right_contacts;
    private ImageView e_popularize;

    /** 手机号 */
    private String cellNumber = "";
    /** 企业ID */
    private String entId = "";
    private String newEwapType = null;

    /** 热点消息数 */
    public static TextView txtview;
    public static TextView txt;
    public static int count;

    private SharedPreferences appPreferences;

    private BroadcastService broadcastService = null;

    private int getMsgInterval;
    private Handler callBackHandler;

    private NoticeInfo noticeInfo = null;
    private boolean isShow = true;
    private  ViewPager.LayoutParams lp =null;
    private String SENT_SMS_ACTION="SENT_SMS_ACTION";
    /** 发送回执广播中携带的本进程标识，用于确认回执来自本应用发出的短信 */
    private static final String SENT_SMS_TOKEN = UUID.randomUUID().toString();
    private static final String KEY_SENT_SMS_TOKEN = "sent_sms_token";
    /** 标识activity是否还活着 */
    private boolean isActivityAlive = false;
    /** 标识数据是否需要被刷新 */
    private boolean isNeedFresh = false;
    private SMSInfoServerResults result;

    private boolean initFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = this.getActivity().getSharedPreferences(getString(R.string.appPreferences), Context.MODE_PRIVATE);
        entId= AppPreferencesUtil.getStringByKey("entId",appPreferences);

        callBackHandler = new CallBackHandler(Looper.myLooper());
        SdmLoginUser loginUser=LoginAction.getLoginUser(getActivity());
        newEwapType =loginUser.getNewEwapType();
        String isSendSmsByPhone = AppPreferencesUtil.getStringByKey("key_is_smsexport_enabled", appPreferences);
        if ("true".equals(isSendSmsByPhone)) {
            String interval = AppPreferencesUtil.getStringByKey("key_get_sms_time_interval", appPreferences);
            if (!StringUtils.isBlank(interval)) {
                // A non-numeric interval throws here. A blank interval never starts the polling
                // task, but the send receiver is still registered.
                getMsgInterval = Integer.parseInt(interval);
                startGetSmsFromServerTask();
            }
            this.getActivity().registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
        }
        broadcastService = new BroadcastService(getActivity(),"com.valmezo.rhtx.wpzs.permission.MainFragment");
        broadcastService.addBroadcastListener(new BroadcastListener(){
            @Override
            public void doBroadcastRequest(String locationAction, BroadcastRequest request) {

            }

            @Override
            public void doBroadcastResponse(String remoteAction,BroadcastResponse response) {
                // Return code 0 means the sync finished. Either way the waiting dialog is closed.
                if(response.getReturnCode()==0){
                    WaitingDialog.setMessage("同步完成");}
                else {
                    Toast.makeText(getActivity(),"同步失败，请检查网络",Toast.LENGTH_LONG).show();
                }
                WaitingDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cleared first so the notice thread, which checks for null, stops posting to a dying
        // fragment.
        callBackHandler = null;
        super.onDestroy();
        taskHandler.removeCallbacks(runnable);
        // Unregistering depends on the same preference as registering in onCreate, so it must read
        // the same value here.
        String isSendSmsByPhone = AppPreferencesUtil.getStringByKey("key_is_smsexport_enabled", appPreferences);
        if ("true".equals(isSendSmsByPhone)) {
            if (sendMessage != null) {
                this.getActivity().unregisterReceiver(sendMessage);
            }
        }
        if(broadcastService!=null){
            broadcastService.removeBroadcastListener();
            broadcastService=null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityAlive = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cellNumber=AppPreferencesUtil.getStringByKey("loginNumber",appPreferences);
        initTopTitle();
        if(MainActivity.isShowAll.equals("1")){
            getFragmentControlForAll();
            initView();
            initializeListenerForAll();
        }else{
            getFragmentControlForSimple();
        }
    }

    private void initTopTitle() {
        Button top_btn_center = (Button) contentView
                .findViewById(R.id.top_btn_center);
        top_btn_center.setBackgroundResource(R.drawable.wp_logo);
    }

    /**获取控件对应的id*/
    private void getFragmentControlForAll(){
        left_hot = (ImageView) contentView.findViewById(R.id.mywp_hot_sms_icon);
        left_assignment = (ImageView) contentView.findViewById(R.id.mywp_assignment_icon);
        left_activity = (ImageView) contentView.findViewById(R.id.mywp_activity_icon);
        right_sale = (ImageView) contentView.findViewById(R.id.mywp_sale_icon);
        right_hang_up = (ImageView) contentView.findViewById(R.id.mywp_hang_up_sms_icon);
        right_contacts = (ImageView) contentView.findViewById(R.id.mywp_contacts_icon);
        e_popularize = (ImageView) contentView.findViewById(R.id.mywp_e_popularize_icon);
        txtview = (TextView) contentView.findViewById(R.id.mywp_hot_new_num);
    }

    /**分别完成按钮的监听*/
    public  void  initializeListenerForAll(){
        this.left_hot.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // count is static and shared by both layouts. Opening hot messages clears
                        // the badge.
                        if( count> 0){
                            txtview.setText("");
                            count=0;
                        }
                        ((MainActivity)getActivity()).dispSecondaryFrag(HotSMSFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
                    }
                }
        );
        this.left_assignment.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).dispSecondaryFrag(AssignmentListFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
                    }
                }
        );
        this.left_activity.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).dispSecondaryFrag(EventFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
                    }
                }
        );
        this.e_popularize.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.isFromMainActivity = false;
                        // "ewap" and "sjmp" open their own promotion pages. Any other value,
                        // including null, opens the none page. The "secondFrag" suffix is part of
                        // the name passed on.
                        if("ewap".equals(newEwapType) || "sjmp".equals(newEwapType)){
                            if("ewap".equals(newEwapType)){
                                ((MainActivity)getActivity()).dispSecondaryFrag(EwapPromoteFragment.class.getName()+ "secondFrag" ,MainActivity.TAG_FIRST_PAGE);
                            }else{
                                ((MainActivity)getActivity()).dispSecondaryFrag(SjmpPromotionFragment.class.getName()+ "secondFrag" ,MainActivity.TAG_FIRST_PAGE);
                            }
                        }else{
                            ((MainActivity)getActivity()).dispSecondaryFrag(NonePromoteFragment.class.getName()+ "secondFrag" ,MainActivity.TAG_FIRST_PAGE);
                        }
                    }
                }
        );
        // Precedence is unipay, then netfax, then sales and products. initView applies the same
        // order to the icon levels, and the listener is fixed once at setup.
        if(AppPreferencesUtil.getStringByKey("key_has_unipay_func", appPreferences).equals("1")){
            this.right_sale.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity)getActivity()).dispSecondaryFrag(UnionPayFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
                        }
                    }
            );
        }else{
            if(AppPreferencesUtil.getStringByKey("key_has_netfax_func", appPreferences).equals("1")){
                this.right_sale.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity)getActivity()).dispSecondaryFrag(NetworkFaxFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
                            }
                        }
                );
            }else{
                this.right_sale.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity)getActivity()).dispSecondaryFrag(SalesAndProductFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
                            }
                        }
                );
            }
        }

        this.right_hang_up.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).dispSecondaryFrag(HangUpSMSListFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
                    }
                }
        );
        this.right_contacts.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)getActivity()).dispSecondaryFrag(ContactListFragement.class.getName(),MainActivity.TAG_FIRST_PAGE);
                    }
                }
        );
    }
    /** 简单版布局的控件初始化及点击监听 */
    private void getFragmentControlForSimple() {
        ImageView contactImg = (ImageView) contentView.findViewById(R.id.contact_for_simple);
        ImageView hotSmsImg = (ImageView) contentView.findViewById(R.id.hot_sms_for_simple);
        ImageView assignmentImg = (ImageView) contentView.findViewById(R.id.assignment_for_simple);
        ImageView hangUpImg = (ImageView) contentView.findViewById(R.id.hang_up_for_simple);

        // Here the netfax flag changes only the icon. The click still opens the hang-up SMS list.
        if(AppPreferencesUtil.getStringByKey("key_has_netfax_func", appPreferences).equals("1")){
            hangUpImg.setBackgroundResource(R.drawable.yi_xin_icon_for_simple);
        }else{
            hangUpImg.setBackgroundResource(R.drawable.hang_up_icon_for_simple);
        }

        txt = (TextView)contentView.findViewById(R.id.mywp_hot_new_num_simple);

        hangUpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).dispSecondaryFrag(
                        HangUpSMSListFragment.class.getName(),
                        MainActivity.TAG_FIRST_PAGE);
            }
        });
        contactImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).dispSecondaryFrag(
                        ContactListFragement.class.getName(),
                        MainActivity.TAG_FIRST_PAGE);
            }
        });
        assignmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).dispSecondaryFrag(
                        AssignmentListFragment.class.getName(),
                        MainActivity.TAG_FIRST_PAGE);
            }
        });
        hotSmsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count > 0){
                    txt.setText("");
                    count=0;
                }
                ((MainActivity) getActivity()).dispSecondaryFrag(
                        HotSMSFragment.class.getName(),
                        MainActivity.TAG_FIRST_PAGE);
            }
        });
    }

    /** 按照推广类型和已开通的功能设置各图标 */
    private void initView() {
        SdmLoginUser loginUser=LoginAction.getLoginUser(getActivity());
        String newEwapType =loginUser.getNewEwapType();
        Log.d("MainFragment newEwapType : ", newEwapType);
        if("none".equals(newEwapType)){
            this.e_popularize.setBackgroundResource(R.drawable.e_promote_none_image_view);
        }else{
            this.e_popularize.setBackgroundResource(R.drawable.e_promote_image_view);
        }

        if(AppPreferencesUtil.getStringByKey("key_has_unipay_func", appPreferences).equals("1")){
            this.right_sale.getDrawable().setLevel(2);
            this.right_hang_up.getDrawable().setLevel(1);
        }else{
            if(AppPreferencesUtil.getStringByKey("key_has_netfax_func", appPreferences).equals("1")){
                this.right_sale.getDrawable().setLevel(3);
                this.right_hang_up.getDrawable().setLevel(2);
            }else{
                this.right_sale.getDrawable().setLevel(1);
                this.right_hang_up.getDrawable().setLevel(1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MainActivity.currentFragmentName.equals(MainFragment.class.getName())){
            Log.d("the current fragment is " ,"MainFragment");
            // Sends in "confirm" mode are allowed only while this fragment is the one on screen.
            isActivityAlive = true;
            queryNoticeInfo();
            // 在onResume阶段传递result过来
            if(result != null && "00".equals(result.getReturnCode()) && result.getSmsInfoList().size() > 0){
                Message message = taskHandler.obtainMessage();
                message.what = 1;
                message.obj = result;
                taskHandler.sendMessage(message);
            }
        }
    }

    private void queryNoticeInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SdmLoginUser user = LoginAction.getLoginUser(getActivity());
                    NoticeQueryAction noticeQryAction = new NoticeQueryAction(getActivity());
                    NoticeInfoResult result = noticeQryAction.getNoticeInfoList(entId, user.getAdId(),
                            user.getAreaCode(),
                            CommonUtil.getCurrentVersion(getActivity()), "",
                            AppPreferencesUtil.getStringByKey("notice_timestamp" + entId, appPreferences));

                    // Only a "00" reply with at least one notice counts. The stored timestamp is
                    // kept per entId and passed on the next query, and only the first notice is
                    // shown, marked unread.
                    if ("00".equals(result.getReturnCode()) && result.getNoticeInfoList() != null
                            && result.getNoticeInfoList().size() > 0) {
                        AppPreferencesUtil
                                .setStringByKey("notice_timestamp" + entId, result.getTimeStamp(), appPreferences);
                        noticeInfo = result.getNoticeInfoList().get(0);
                        Log.d("noticeInfo  " , "noticeInfo  " + noticeInfo);
                        noticeInfo.setReadEd(false);
                        //收到通知后将通知信息存入sp
                        AppPreferencesUtil.saveNoticeInfo(getActivity(), noticeInfo, entId);
                        if (callBackHandler != null) {
                            callBackHandler.sendEmptyMessage(1);
                            initFlag = false;
                        }
                        return;
                    }
                } catch (Exception e) {
                    Log.e("WPZS_UI", "MyWPActivity NoticeQueryAction.getNoticeInfoList exception", e);
                }
                // When the server gives nothing or fails, the notice saved for this entId is used.
                // It must have a non-empty id and be inside its validity window.
                noticeInfo = AppPreferencesUtil.getNoticeInfo(getActivity(), entId);
                if(!TextUtils.isEmpty(noticeInfo.getId())){
                    if(isValidNotice(noticeInfo)){
                        if(initFlag){
                            if(noticeInfo.hasRead()){
                                if (callBackHandler != null) {
                                    // Message 2 falls to the default case in CallBackHandler and
                                    // shows nothing. Only message 1 opens the dialog.
                                    callBackHandler.sendEmptyMessage(2);
                                }
                            }else{
                                if (callBackHandler != null) {
                                    callBackHandler.sendEmptyMessage(1);
                                }
                            }
                            initFlag = false;
                        }else{
                            if (callBackHandler != null) {
                                callBackHandler.sendEmptyMessage(2);
                            }
                        }
                    }
                }
            }
        }).start();
    }

    private class CallBackHandler extends Handler {
        public CallBackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showOkDialog(getActivity(),noticeInfo);
                    break;

                default:
                    break;
            }
        };
    }

    private boolean isValidNotice(NoticeInfo noticeInfo){
        String validFromDt = noticeInfo.getValidateTimeStart();
        String validToDt = noticeInfo.getValidateTimeEnd();
        String nowDt = DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd HH:mm:ss");
        // A plain string compare is enough because "yyyy-MM-dd HH:mm:ss" sorts in time order. This
        // holds only when the stored times use the same zero-padded format. The start is inclusive
        // and the end exclusive.
        if (validFromDt.compareTo(nowDt) <= 0
                && validToDt.compareTo(nowDt) > 0) {
            return true;
        }else{
            return false;
        }
    }

    /** 弹出通知的Dialog */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    public void showOkDialog(Context context,NoticeInfo content){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bulletinView = inflater.inflate(R.layout.notice_dialog, null);
        TextView text=(TextView) bulletinView.findViewById(R.id.alert_affirm_text);

        text.setText(noticeInfo.getContent());
        text.setTag(noticeInfo.getUrl());
        text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The notice is marked read on any tap. The page opens and the dialog closes only
                // when the notice has a non-empty URL.
                setNoticeReaded();

                if(v.getTag()!=null&&!v.getTag().toString().equals("")){
                    Intent i=new Intent(getActivity(),NoticeWapActivity.class);
                    i.putExtra("key_notice_url", (String)v.getTag());
                    i.putExtra("key_ent_number", entId);
                    startActivity(i);
                    dialog.dismiss();
                }
            }
        });
        ImageView btn = (ImageView) bulletinView.findViewById(R.id.notice_cancle);
        btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        dialog.setCancelable(false);
        // isShow lets this fragment instance show the notice dialog only once.
        if(isShow){
            dialog.show();
            isShow = false;
        }
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, and that would replace one set earlier.
        dialog.setContentView(bulletinView);
    }

    private void setNoticeReaded() {
        noticeInfo.setReadEd(true);
        AppPreferencesUtil.setNoticeInfoHasRead(getActivity(), entId, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // "0" selects the simple layout. onActivityCreated wires the full controls only for "1",
        // so both checks must agree.
        if(MainActivity.isShowAll.equals("0")){
            contentView = inflater.inflate(R.layout.mywp_fragment_layout, container, false);
        }else{
            contentView = inflater.inflate(R.layout.newmywp, container, false);
        }
        return contentView;
    }

    private void startGetSmsFromServerTask(){
        taskHandler.post(runnable);
    }

    // 获取信息从服务器上
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            LogUtil.e("WPZS_UI", "启动任务，时间(秒)："+(System.currentTimeMillis()/1000));
            // 得到是否可用的标志
            String sendSmsEnable = AppPreferencesUtil.getStringByKey("key_is_send_sms_by_phone_enabled", appPreferences);
            if("true".equals(sendSmsEnable)){
                SMSManagerAction action = new SMSManagerAction();
                try {
                    // 发送请求
                    SMSInfoServerResults result =action.getSmsFromServer(getActivity());
                    if("00".equals(result.getReturnCode()) && result.getSmsInfoList().size() > 0){
                        Message message = taskHandler.obtainMessage();
                        message.what = 1;
                        message.obj = result;
                        taskHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    CommonUtil.showToast(getActivity(), "获取短息失败");
                    LogUtil.e("WPZS_UI", e);
                }

            }
            // 再次启动定时任务，但是会有个时间间隔
            taskHandler.postDelayed(this , getMsgInterval * 1000);
        }
    };



    private Handler taskHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // 得到短信
                    String smsSendEnable = AppPreferencesUtil.getStringByKey("key_is_send_sms_by_phone_enabled", appPreferences);
                    if("true".equals(smsSendEnable)){
                        result = (SMSInfoServerResults)msg.obj;
                        // 根据控制点判断发送信息策略
                        String smsSendStrategy = AppPreferencesUtil.getStringByKey("key_sms_send_strategy", appPreferences);
                        // A new batch starts with no success seen.
                        isNeedFresh = false;
                        if("confirm".equals(smsSendStrategy)){
                            // Without a live, current fragment the dialog is skipped and result is
                            // kept for onResume. Any other strategy value sends at once without
                            // asking.
                            if(isActivityAlive){
                                createSendMsgDialog();
                            }
                        }else{
                            sendMsgAndUpdStatus();
                        }
                    }
                    break;
            }
        }
    };

    // 自定义发送的广播，处理发送界面的回调
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Reports without the process token, or without an "sms" extra, are dropped. A failed
            // part reports status "0" for its order.
            if(bundle != null && SENT_SMS_TOKEN.equals(bundle.getString(KEY_SENT_SMS_TOKEN))){
                SMSInfoServer smsInfo = (SMSInfoServer) bundle.getSerializable("sms");
                if(smsInfo == null){
                    return;
                }
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        // 发送成功，需要刷新数据
                        isNeedFresh = true;
                        break;
                    default:
                        updateSmsSendStatus(smsInfo.getOrderId(), smsInfo.getId(), "0");
                        break;
                }
                // 发送信息成功，则要刷新列表获取最新的数据表
                if(isNeedFresh && "true".equals(smsInfo.getLastSms())){
                    getSmsFromServerAndSaveToDB();
                    CommonUtil.showToast(getActivity(), "短信发送成功");
                }
                if(!isNeedFresh && "true".equals(smsInfo.getLastSms())){
                    CommonUtil.showToast(getActivity(), "短信发送失败");
                }
            }
        }
    };

    private void sendSmsByPhone(SMSInfoServer smsInfo){
        SmsManager sms = SmsManager.getDefault();
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Limiting the intent to this package keeps the sent report inside this app.
        sentIntent.setPackage(getActivity().getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("sms", smsInfo);
        // The receiver ignores any SENT_SMS_ACTION broadcast that lacks this token. The token is
        // created once per process, so a report matches only sends made in the same process.
        bundle.putString(KEY_SENT_SMS_TOKEN, SENT_SMS_TOKEN);
        sentIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every send. Each
        // call replaces its extras with the SMS passed most recently.
        PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(),
                0, sentIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // One SMS holds 70 UCS-2 characters, so longer content is split, and each part is sent
        // with the same sent PendingIntent.
        if(smsInfo.getContent().length()>70){
            List<String> msgs = sms.divideMessage(smsInfo.getContent());
            for(String msg:msgs){
                sms.sendTextMessage(smsInfo.getDestNo(), null, msg,
                        sentPI, null);
            }
        }else{
            sms.sendTextMessage(smsInfo.getDestNo(), null, smsInfo.getContent(),
                    sentPI, null);
        }
    }

    private void updateSmsSendStatus(final String orderId, final String smsId, final String status){
        new Thread( new Runnable(){
            @Override
            public void run() {
                SMSManagerAction action = new SMSManagerAction();
                try {
                    // Runs off the calling thread, and failures are only logged. A null sms id is
                    // sent as an empty string.
                    action.updateSmsSendStatus(getActivity(), orderId, smsId==null?"":smsId, status);
                } catch (Exception e) {
                    LogUtil.e("WPZS_UI", e);
                }
            }
        }).start();
    }
    /** 获取服务器上数据，并且保存到数据库中*/
    private void getSmsFromServerAndSaveToDB(){
        BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService",ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
        // 一次只需要同步表t_smsoutbox表
        request.setAttribute("tables", "t_smsoutbox");
        broadcastService.sendBroadcastRequest(request);
    }

    private void createSendMsgDialog(){
        // The notice dialog and this one share the dialog field, so a visible notice dialog keeps
        // this confirmation from showing.
        if(dialog == null || !dialog.isShowing()){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View sendPopView = inflater.inflate(R.layout.sms_send_dialog, null);
            TextView recieversTv;
            TextView recieversNoTv;
            TextView contentTv;
            TextView createTimeTv;
            TextView smsCntTv;

            final SMSInfoServer indexSmsInfo = result.getIndexSms();
            recieversTv = (TextView) sendPopView.findViewById(R.id.sendsms_receivers);
            recieversTv.setText(indexSmsInfo.getReceivers());
            recieversNoTv = (TextView) sendPopView.findViewById(R.id.sendsms_receiversNo);
            recieversNoTv.setText(indexSmsInfo.getReceiversNo());
            contentTv = (TextView) sendPopView.findViewById(R.id.sendsms_content);
            String content = indexSmsInfo.getContent();
            // 按GBK字节长度在约24字节处换行
            int index = 12;
            try {
                if(content.getBytes("GBK").length > 24){
                    boolean start = true;
                    while(start){
                        String first = content.substring(0, index);
                        if(first.getBytes("GBK").length < 24){
                            index ++;
                        }else{
                            start = false;
                        }
                    }
                }
                if(content.length() >= index){
                    content = content.substring(0, index) + "\n" + content.substring(index);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contentTv.setText(content);
            createTimeTv = (TextView) sendPopView.findViewById(R.id.sendsms_createtime);
            createTimeTv.setText(indexSmsInfo.getCreateTime());
            smsCntTv = (TextView) sendPopView.findViewById(R.id.sendsms_cnt);
            smsCntTv.setText(indexSmsInfo.getSmsNum());
            ImageButton sendSms = (ImageButton) sendPopView.findViewById(R.id.send_btn);
            sendSms.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    sendMsgAndUpdStatus();
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
            ImageButton cancelSend = (ImageButton) sendPopView.findViewById(R.id.cancel_btn);
            cancelSend.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //取消发送的流程
                    updateSmsSendStatus(indexSmsInfo.getOrderId(), indexSmsInfo.getId(), "0");
                    // Dropping result stops onResume from offering this batch again after it has
                    // been reported as "0".
                    result = null;
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }

                }
            });
            Button closeBtn = (Button) sendPopView.findViewById(R.id.close_btn);
            // Closing keeps result, so the next onResume posts the batch again and the
            // confirmation reappears. Cancel clears it instead.
            closeBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });

            builder = new AlertDialog.Builder(getActivity());
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(sendPopView);
        }
    }

    private void sendMsgAndUpdStatus(){
        List<SMSInfoServer> smsInfoLst = result.getSmsInfoList();
        SMSInfoServer indexSmsInfo = result.getIndexSms();
        // The whole batch is reported as status "1" through the index SMS before any message is
        // sent. result is cleared afterwards, so onResume will not post it again.
        updateSmsSendStatus(indexSmsInfo.getOrderId(), indexSmsInfo.getId(), "1");
        for(int i = 0; i < smsInfoLst.size(); i ++){
            SMSInfoServer smsInfo = smsInfoLst.get(i);
            // Only the final message is flagged lastSms, so the receiver syncs and toasts once per
            // batch, not once per SMS.
            if(i == smsInfoLst.size() - 1){
                smsInfo.setLastSms("true");
            }
            sendSmsByPhone(smsInfo);
        }
        result = null;
    }
}
