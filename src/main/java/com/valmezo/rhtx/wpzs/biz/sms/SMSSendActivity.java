/*
 * Composes a text message for recipients shown as contact bubbles in a MatchContactsLinearLayout
 * and sends it through SendSMSAsyncTask. onCreate reads intent extras, wires the views and seeds
 * the bubbles, largely through ADD_CONTACT messages that handler adds at once or queues in
 * matchCList until the layout's add listener pulls the next one. Side panels insert text at the
 * cursor, either from picker activities returning to onActivityResult or from dialogs built in
 * onCreateDialog; the current-location option chains a location fix, reverse geocoding and a short
 * link through CallBackHandler. After a send, failAndSuccess and the return flags choose between
 * closing, a hang-up SMS dialog and a broadcast round trip with a background service.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valmezo.rhtx.wpzs.action.AbstractAction;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.CommonUseSMSInfo;
import com.valmezo.rhtx.wpzs.bean.CompanyBaseInfo;
import com.valmezo.rhtx.wpzs.bean.CompanyOtherAttribute;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfig;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.SalesPromotionExtend;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.bean.SendSMSResult;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.WpzsApplication;
import com.valmezo.rhtx.wpzs.biz.ewap.SalesPromotionExtendSelectListActivity;
import com.valmezo.rhtx.wpzs.biz.ewap.SjmpPromotionSelectListActivity;
import com.valmezo.rhtx.wpzs.biz.hotmsg.HotSMSActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.ResizeLayout;
import com.valmezo.rhtx.wpzs.biz.mywp.SearchContactsListAdapter;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.common.WapLocationMapHelper;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.constant.CodeConstants;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDao;
import com.valmezo.rhtx.wpzs.dao.SmsOutboxDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.MatchContactsLinearLayout;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectItem;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SMSSendActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "SMSSendActivity";
	/**有权限组织不为空，显示收件人列表的对话框*/
	private static final int SMS_RECEIVERS_DIALOG_ID = 0;
	
	/**没有收短信权限对话框*/
	private static final int NO_PERMISSION_DIALOG_ID = 1;
	
	/**非法收件人对话框*/
	private static final int INVALID_RECEIVER_DIALOG_ID = 2;
	
	/**使用联通飞信配置权限不发送短信*/
	private static final int USE_SALESPRO_SEND_SMS_DIALOG_ID = 3;
	
	/** 通用短信对话框  */
	private static final int SMS_MANAGER_COMMON_SMS_DIALOG_ID = 4;
	/** 变量短信对话框  */
	private static final int SMS_MANAGER_VARIABLE_DIALOG_ID = 5;
	
	/**
	 * Dialog shown after a send when the activity was opened with one of the three return flags;
	 * its positive button asks the background service for hang-up SMS settings, its negative
	 * button goes straight to closeAtvAndReturn.
	 */
	private static final int ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID = 6;
	
	public static final String SCHEDULED_TIME = "scheduledTime";

	public static final String SMSTYPE = "smsType";
	
	public static final String SENDTYPE = "sendType";
	
	/**
	 * Put as 1 into the extras of HotSMSActivity when the hot SMS panel is tapped.
	 */
	public static final String SMS_TEMPLATE = "sms_template";
	
	/** 是否返回推广计划页面*/
	public static final String IS_RETURN_SALESPRO_PAGE = "is_return_salespro_page";
	
	/**
	 * Read in getSMSDetail together with IS_RETURN_SALESPRO_PAGE and IS_RETURN_WPHOST_PAGE; any of
	 * the three makes closeAtv show the hang-up dialog instead of opening MainActivity, and lets
	 * closeAtvAndReturn open MainActivity after a successful send.
	 */
	public static final String IS_RETURN_MAIN_PAGE = "is_return_main_page";
	
	public static final String IS_RETURN_WPHOST_PAGE = "is_return_wphost_page";
	
	/** 推广计划人工任务短信模板  */
	public static final String IS_FROM_ASSIGNMENT = "is_from_assignment";
	
	public static final String IS_FROM_SALESPRO = "is_from_salespro";
	
	public static final String SALES_PRO_SHORT_URL = "sales_pro_short_url";
	
	/**短信请求内容*/
	private String smsContent;
	/**短信回复收件人*/
	private String smsReceivers = "";
	
	private Button btnCenter;
	
	private View view;
	
	private ListView listdal;	
	
	private EditText msgContent; 
	
	private TextView receiver;
			
	private TextView choosedDatetime;
	
	private TextView txtContentCount;
	
	private SMSInfo smsInfo;
	
	private SMSReceiversAdapter smsReceiverAdapter;
	
	private AbstractAction action;
	
	private CompanyBaseInfo reslut;
	
	private SearchContactsListAdapter searchContactsListAdapter = null;
	
	/**
	 * Filled on a worker thread by getSMSAllLinkmanList with one LinkmanListItem per contact in
	 * the local contact database.
	 */
	private List<LinkmanListItem> linkmanList = new ArrayList<LinkmanListItem>();
	
	/**
	 * Read from the "is_finish" extra; when true and neither the new, direct nor forwarded flag
	 * applies, closeAtv opens MainActivity or the hang-up dialog instead of simply finishing.
	 */
	private boolean isFinish = false;
	
	/**
	 * Action that matchContactsChange is registered for in registerBroadcastListener; its
	 * "keywords" extra becomes a recipient bubble.
	 */
	public static final String ACTION_MATCH_CONTACT_CHANGE = "action.matchcontactchange";
	
	private LinearLayout ltSelectLinkman;
	
	private LinearLayout scrollContent;
	
	private LinearLayout SmsMsgContentArea;
	
	private ResizeLayout layout;
	
	private ImageButton add_btn;
	
	private LinearLayout ltCommonUseSms;
	
	private LinearLayout ltHotSms;
	
	private LinearLayout ltWingLetterSms;
	
	private LinearLayout ltVariableSms;
	
	private LinearLayout ltWPMessage;
	
	private CheckBox receiverCk;
    
	private static final int ADD_CONTACT = 2001;
	
	private static final int DEL_CONTACT = 2002;
	
	/**
	 * Contacts waiting while a bubble is still being added: handler appends to it, and the
	 * layout's add listener set in onCreate removes the head and adds it, one at a time in arrival
	 * order.
	 */
	private List<MatchContactsLinearLayout.Contact> matchCList;
	
	private LinearLayout matching_contact_linear;
	
	private MatchContactsLinearLayout mylinear;

	private ScrollView mylinearsview;

	public static final int UPDATE_SMS_INFO = 2003;

	/**
	 * True when no bubble add is in progress, so an ADD_CONTACT message is added at once instead
	 * of queued. It is static, so it outlives one activity instance; onCreate resets it to true.
	 */
	public static Boolean isaddcomplete = true ; 
		
	
	private ProgressDialog progressBar ;
	
	/**
	 * Maps a phone number to its receiver item. getSMSDetail overwrites an existing phone, while
	 * showLinkmanToEdt only puts a phone that is not yet present, so the first item wins there.
	 */
	private Map<String,LinkmanListItem> linkmanMap = new HashMap<String, LinkmanListItem>();
	
	/**
	 * List backing the receivers dialog; its size goes into the dialog title and its checked items
	 * become smsReceivers.
	 */
	private List<LinkmanListItem> reciverList = new ArrayList<LinkmanListItem>();
	
	/**短信内容输入框获得焦点*/
	private boolean isHasFous = false;
	
	/**短信输入框向高度拉伸*/
	private boolean isHeight = false;
	
	private static final int MSG_RESIZE = 0;
	
	private boolean isReturnSalesPate = false;
	
	private boolean isReturnMainPate = false;
	
	private boolean isReturnWpHostPate = false;
	
	/**
	 * Starting text for smsReceivers each time showLinkmanToEdt merges a selection.
	 */
	public String noWpLinkmanPhones = "";
	
	private int displayWidth;
	
	private String salesProShortUrl = "";
	
	/**
	 * Rebuilt on each send attempt with every receiver entry that failed the phone check, each
	 * followed by ";". When non-empty after a successful send, the invalid receiver dialog lists
	 * its ";"-separated parts.
	 */
	private StringBuilder invalidReceiver = null;
	
	/**
	 * Zero until repaintMsgContentArea measures the laid-out views; that method uses zero as its
	 * not-yet-measured test.
	 */
	private int areaInitHeight = 0;
	
	private int editTextInitHeight = 0;
	
	private int lineHeight = 0;
	
	/**
	 * Refreshed from preferences in every onResume and compared against the strings "true" and
	 * "false", so a signature setting changed on another screen applies when the user comes back.
	 */
	private String signatureSwitch;
	
	/**
	 * Stays false until the initial heights are measured, which keeps the text watcher from
	 * resizing views with zero base heights.
	 */
	private boolean initFlag = false;
	
	/**
	 * Content of the incoming SMSInfo; written into the editor only after measurement, so the
	 * first afterTextChanged already sizes the area for it.
	 */
	private String initMsgContent = "";
	
	private BroadcastService broadcastService = null;
	
	/**显示策略dialog标识*/
	private boolean isShownDialog = false;
	
	/**发送失败还是成功*/
	private String failAndSuccess = "发送成功";
	
	/**
	 * Values carried in arg1 of MSG_RESIZE: BIGGER when the root layout grew or kept its height,
	 * SMALLER when it shrank.
	 */
	private final static int SMALLER = 2;
	private final static int BIGGER = 1;
	
	LocationClient locClient = null;//百度地图查询当前位置
	private MKSearch mSearch = null;
	private Thread getMyLocationThread = null;
	private Thread locationTimeoutThread = null;
	private Handler callBackHandler = null;
	/**
	 * True while a location result is still wanted. The 15 second timeout thread clears it, after
	 * which late geocode results and short links are dropped instead of inserted.
	 */
	private boolean isSleep = true;
	/**
	 * Set by initMKLocationManager, so the location option only initializes the location client
	 * when onCreate found no network.
	 */
	private boolean hasNetWork = false;
	private int screenWidth = 0;
	private String entId = "";
	private SMSInfo fromSmsInfo = new SMSInfo();
	private List<Map<String, String>> matchContactList = new ArrayList<Map<String,String>>();
	/**
	 * When true, addContacts clears the text typed in the bubble field before adding the new
	 * bubble; matchContactsChange sets it back to true.
	 */
	private Boolean needClearEditText = true;
	/**
	 * Incremented per added bubble and only written to the log.
	 */
	private int receiverCount = 0;
	
	/**标识是否转发短信*/
	private boolean isTransferMsg = false;
	
	/**
	 * Read from the "isDirectSendMsg" extra; like isTransferMsg it makes closeAtv finish with the
	 * back animation.
	 */
	private boolean isDirectSendMsg = false;
	/**新信的标志*/
	private boolean isNewSms = false;
	/**标示从已选联系人进入到短信信息页面，区分列表进入到点击短信页面*/
	private boolean isFromContactGroupSelect = false;
	
	/**
	 * Reset to false in every onResume.
	 */
	private boolean hasCommitNonBubbleContact = false;


	
	/**
	 * Runs on the main looper. ADD_CONTACT adds the bubble at once when no add is in progress and
	 * queues it in matchCList otherwise; DEL_CONTACT removes the last bubble; UPDATE_SMS_INFO
	 * takes a chosen time string.
	 */
	private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg){
		
		switch (msg.what) {
		case ADD_CONTACT:
			MatchContactsLinearLayout.Contact contact=(MatchContactsLinearLayout.Contact)msg.obj;
			if (isaddcomplete){
				isaddcomplete = false ;
				addContacts(contact);
			}
			else{
				matchCList.add(contact);
			}
			break;
		case DEL_CONTACT:
			mylinear.delLastView();
			break;
		case UPDATE_SMS_INFO: 
			 // Marks smsInfo as scheduled and shows the time label; sendType is left as it is, and
			 // sendSMSAndCheck forwards the time only when sendType is "1".
			 String dateTime=(String)msg.obj;
			 smsInfo.setIsScheduledSms(1);
			 smsInfo.setScheduledTime(dateTime);
			 choosedDatetime.setVisibility(View.VISIBLE);
            break;
		default:
			break;
		}	
	 };
	};

	/**
	 * Rounds half up when converting dp to pixels: at density 1.5, 20 dp gives 20 * 1.5 + 0.5 =
	 * 30.5, truncated to 30 px.
	 */
	private int dptopx(int dp){
		float scale = getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}
	
	/**
	 * Ignores a null contact. The width a bubble may take is the display width minus the add
	 * button, a 20 dp margin and the receiver label: with a 720 px display, a 96 px button, 30 px
	 * margin and a 120 px label, maxWidth is 720 - 126 - 120 = 474.
	 */
	private void addContacts(MatchContactsLinearLayout.Contact contact){
		if (contact != null){
			if (needClearEditText){
				clearLinkmanEditText();
			}
			receiverCount++;
			Log.d("WPZS_UI", "add contancts count : "+receiverCount);
			int maxWidth = displayWidth - (add_btn.getWidth()+ dptopx(20))
					- receiver.getWidth();
			mylinear.addTextView(new TextView(this),maxWidth,contact);
		}
	}
	
	private void clearLinkmanEditText(){
		mylinear.clearTheStr();
	}
	
	/**
	 * 初始化收件人泡泡
	 */
	private void initContact(){
		// Recipients chosen in a contact group come from UsersReader and are posted as ADD_CONTACT
		// messages, so they pass through the matchCList queue one by one.
		if(isFromContactGroupSelect){
			List<LinkmanListItem> items = UsersReader.getAllLinkmanItem();
			if(items != null && items.size() > 0){
				for(LinkmanListItem item : items){
					MatchContactsLinearLayout.Contact contact = new MatchContactsLinearLayout.Contact(item.getLinkmanName(),item.getLinkmanPhone(),item.getId());
					Message message = Message.obtain();
					message.obj = contact;
					message.what = ADD_CONTACT;
					handler.sendMessage(message);
				}
			}
		} else if(!isTransferMsg && smsInfo != null && !isNewSms){
			// A single recipient when isIndex is 0, or isIndex is 1 with isMultiSend 0; that
			// contact is added directly, and skipped when both name and number are empty. Any
			// other case is a group send whose recipients are read from the outbox by order id.
			if(smsInfo.getIsIndex() == 0 || (smsInfo.getIsIndex() == 1 && smsInfo.getIsMultiSend() == 0)){
				//单个收件人
				MatchContactsLinearLayout.Contact contact = new MatchContactsLinearLayout.Contact(smsInfo.getLinkmanName(),smsInfo.getDestNumber(),smsInfo.getLinkManId());
				if(!TextUtils.isEmpty(contact.name) || !TextUtils.isEmpty(contact.phoneNumber)){
					addContacts(contact);
					Log.d(TAG, "0---name="+smsInfo.getLinkmanName()+"\tphone="+smsInfo.getDestNumber());
				}
			} else {
				//群发短信，按订单查询所有收件人
				String orderId = smsInfo.getOrderId();
				if(!TextUtils.isEmpty(orderId)){
					SmsOutboxDao dao = new SmsOutboxDaoImpl(this);
					List<SMSInfo> infos = dao.queryByOrder(orderId);
					if(infos != null && infos.size() > 0){
						for(SMSInfo info : infos){
							Log.d(TAG, "1---name="+info.getLinkmanName()+"\tphone="+info.getDestNumber());
							MatchContactsLinearLayout.Contact contact = new MatchContactsLinearLayout.Contact(info.getLinkmanName(),info.getDestNumber(),info.getLinkManId());
							Message message = Message.obtain();
							message.obj = contact;
							message.what = ADD_CONTACT;
							handler.sendMessage(message);
						}
					}
				}
			}
		}
	}
	
	private BroadcastReceiver matchContactsChange =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "matchContactsChange start ....");
		    // The broadcast carries the typed text and two flags; only Focus false, sign true and
		    // non-empty keywords lead to a bubble, every other combination just logs.
		    String keywords = intent.getStringExtra("keywords");
			Boolean sign = intent.getBooleanExtra("sign", false);
			Boolean Focus = intent.getBooleanExtra("Focus", false);
			Log.d(TAG, "keywords IS "+keywords);
			if(Focus ==false ) {
				if (sign && !TextUtils.isEmpty(keywords)){
					// The last character of keywords is dropped before the name lookup. The result's
					// "id" and "phone_number" supply the contact id and the phone. An
					// empty result still adds a bubble, with a null id and a null phone.
					keywords = keywords.substring(0, keywords.length()-1);
					String contactId = null;
					String phoneNumber = null;
					needClearEditText = true;
					LinkmanDaoNew dao = new LinkmanDaoImpl(context);
					Map<String, Object> idPhone = dao.getContactInfoByName(keywords);
					Message msg=new Message();
					if (idPhone.size()>0){
						contactId=(String) idPhone.get("id");
						phoneNumber=idPhone.get("phone_number").toString();
					}
					MatchContactsLinearLayout.Contact contact = new MatchContactsLinearLayout.Contact(keywords,phoneNumber,contactId);
					msg.obj=contact;
					msg.what=ADD_CONTACT;
					handler.sendMessage(msg);
			}else if(TextUtils.isEmpty(keywords)){
			}
			Log.d(TAG, "matchContactsChange end ....");
			}
		}
	};	
	
	
	private TextWatcher watcherContent = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		public void afterTextChanged(Editable s) {
			// The editor and its container grow by one lineHeight per line beyond the first: with
			// areaInitHeight 100, lineHeight 41 and 3 lines, the area becomes 100 + 41 * 2 = 182
			// px.
			if(initFlag){
				int lines = msgContent.getLineCount();
				int heightArea = areaInitHeight+lineHeight*(lines-1);
				ViewGroup.LayoutParams layoutParams = SmsMsgContentArea.getLayoutParams();
				layoutParams.height = heightArea;
				SmsMsgContentArea.setLayoutParams(layoutParams);
				
				int heightContent = editTextInitHeight+lineHeight*(lines-1);
				layoutParams = msgContent.getLayoutParams();
				layoutParams.height = heightContent;
				msgContent.setLayoutParams(layoutParams);
				
				// The character counter is shown only while the editor holds text and is hidden
				// again when it is emptied.
				int count = msgContent.getText().toString().length();
			 	int ex = count%70;
			 	int num = count/70;
			 	if(ex>0){
			 		num=num+1;
			 	}
			 	if(count >0) {
			 		txtContentCount.setVisibility(View.VISIBLE);
			 		txtContentCount.setText("已输入"+count+"字");
			 	} else {
			 		txtContentCount.setVisibility(View.GONE);
			 	}
			 	if("true".equals(signatureSwitch)){
			 		String signatureType = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_type",SMSSendActivity.this);
			 		String signatureName ="";
			 		if("shortName".equals(signatureType)){
			 			CompanyOtherAttribute companyOtherAttribute = AppPreferencesUtil.getCompanyOtherAttribute(SMSSendActivity.this);
			 			signatureName = companyOtherAttribute.getDescription();
			 		} else {
			 			signatureName =  AppPreferencesUtil.getStringByKey("key_setting_sms_signature_name",SMSSendActivity.this);
			 		}
			 		
			 		if(count>0){
			 			StringUtils.isEmpty(signatureName);
		            }
			 	} 
			}
	}    
  };
  
	/**
	 * 软键盘弹出或收起时切换联系人选择区域的显示
	 */
	private Handler inputHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MSG_RESIZE:
				// BIGGER always shows the contact selection area; SMALLER hides it only while the
				// message editor has focus.
				if(msg.arg1 == BIGGER){
					ltSelectLinkman.setVisibility(View.VISIBLE);
				} else if(isHasFous){
					ltSelectLinkman.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
  
  /**
   * Extras are read before any view setup because isNewSms decides whether a blank SMSInfo is
   * created here or getSMSDetail reads one. screenWidth must be known before initPageControll,
   * which picks the area to hide by width, and the editor's listener must exist before
   * registerControlListener attaches more.
   */
  @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_sms);
		txtContentCount = (TextView)this.findViewById(R.id.txt_content_count);
		this.isTransferMsg = getIntent().getBooleanExtra("IS_TRANSFER_MSG",false);
		this.isNewSms = getIntent().getBooleanExtra("isNewSms",false);
		if(isNewSms){
			smsInfo = new SMSInfo();
		}
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	this.isFromContactGroupSelect = bundle.getBoolean("FromContactGroupDetailActivity1", false);
        }
		this.isDirectSendMsg = getIntent().getBooleanExtra("isDirectSendMsg",false);
		
		
		receiver = (TextView) findViewById(R.id.receiver_text);
		matching_contact_linear = (LinearLayout) findViewById(R.id.matching_contact_linear);
		mylinear = (MatchContactsLinearLayout) findViewById(R.id.mylinear);
		choosedDatetime = (TextView) findViewById(R.id.choosed_datetime);
	     
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		mylinearsview = (ScrollView) findViewById(R.id.mylinearsview);
		
		add_btn = (ImageButton) findViewById(R.id.add_btn);
		
		screenWidth = CommonUtil.getScreenWidth(this);
		
		scale = getResources().getDisplayMetrics().density;
		
		Log.d("WPZS_UI", "屏幕的比例值："+scale);
		
		if(CommonUtil.checkHasNetwork(this)){
			initMKLocationManager();
		}

		entId = AppPreferencesUtil.getStringByKey("entId", this);
		
		initPageControll();
		registerControlListener();
		initTopTitle();
		
		if(!isNewSms){
			getSMSDetail();
		}
		getSMSAllLinkmanList();

		// The queue is created and both static add flags reset before initContact, so ADD_CONTACT
		// messages it posts start from a state with no add in progress.
		matchCList=new ArrayList<MatchContactsLinearLayout.Contact>();
		isaddcomplete = true;
		MatchContactsLinearLayout.hasAddcomplete = true;
		initContact();
		registerBroadcastListener();
		
		callBackHandler = new CallBackHandler();
		// Each call takes the head of matchCList and adds it while keeping isaddcomplete false.
		// With the queue empty it scrolls to the last bubble and, if the layout reports its add
		// not complete, marks the add finished and calls PostEditTextOP; otherwise it clears the
		// layout's delete-complete flag.
		mylinear.setContactAddListener(new MatchContactsLinearLayout.ContactAddListener() {
			
			@Override
			public void cadlistener() {
				if(matchCList.size() > 0){				
					isaddcomplete = false ;
					MatchContactsLinearLayout.Contact ct = matchCList.get(0);
					matchCList.remove(0);
					addContacts(ct);
				}else {
					mylinearsview.fullScroll(View.FOCUS_DOWN);
					
					if (!MatchContactsLinearLayout.hasAddcomplete){
						isaddcomplete = true;
			 			mylinear.PostEditTextOP();
					}else{
						if (MatchContactsLinearLayout.isDelOPComplete){
							MatchContactsLinearLayout.isDelOPComplete = false;
						}
					}
				}
				
				
			}
		});
		mylinear.setDelKeyEventListener(new MatchContactsLinearLayout.DelKeyEventListener() {
			public void dkelistener() {
				mylinear.delLastView();
			}
		});
		
	
   }
	
	private float scale = 0;  //读取屏幕的比例值
	
	/**
	 * One BMapManager is kept on the application, created and initialized only when missing and
	 * started on each call; onDestroy destroys it and clears the reference, so the next activity
	 * builds a new one. The location listener reverse geocodes each fix through mSearch, which is
	 * created right after the listener is registered.
	 */
	private void initMKLocationManager(){
		hasNetWork = true;
		WpzsApplication app = (WpzsApplication) this.getApplication();
		if (app.getBMapMain() == null) {
			app.setBMapMain(new BMapManager(this.getApplication()));
			app.getBMapMain().init(app.getBMapStrKey(),
					new WpzsApplication.MyGeneralListener());
		}
		app.getBMapMain().start();

		locClient = new LocationClient(this);
		locClient.registerLocationListener(new BDLocationListener(){
			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.d("WPZS_UI", " MapLocationUtil DefaultLocationListener onReceiveLocation");
				if (location != null){
					Log.d("WPZS_UI","latitude " + location.getLatitude());
					Log.d("WPZS_UI","longitude " + location.getLongitude());
					// Coordinates go to GeoPoint in millionths of a degree: a latitude of 39.915
					// becomes 39915000.
					mSearch.reverseGeocode(new GeoPoint((int) (location
							.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
				}
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}
		});
		
		mSearch = new MKSearch();
		mSearch.init(app.getBMapMain(), new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error is only logged, so the waiting dialog stays up until the 15
				// second timeout reports failure.
				if (error != 0) {
					Log.e("WPZS_UI", "InformationManagerActivity MKSearch onGetAddrResult 输入错误:" + error);
				} else {
					Log.d("WPZS_UI", "InformationManagerActivity "+ "解析地址:("
							+ res.geoPt.getLongitudeE6() + ","
							+ res.geoPt.getLatitudeE6() + ")" + res.strAddr);
					// 使用获取到的位置数据做请求
					if (callBackHandler != null && isSleep) {
						// Posted as what 1 only while isSleep is true, so a result arriving after
						// the timeout is dropped.
						Message m = callBackHandler.obtainMessage();
						m.what = 1;
						m.obj = res;
						callBackHandler.sendMessage(m);
					}
				}

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult res, int error) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				
			}
		});
	}
	
	private void initPageControll(){
		msgContent = (EditText) findViewById(R.id.msgContent);

	    msgContent.addTextChangedListener(watcherContent);
	    
	    // Below 300 px of width the whole receiver area is the part hidden and shown on keyboard
	    // changes; from 300 px on only the select-linkman row is.
	    if(screenWidth < 300){
	    	ltSelectLinkman = (LinearLayout) findViewById(R.id.msgReceiverArea);
	    } else if(screenWidth >= 300) {
	    	ltSelectLinkman = (LinearLayout) findViewById(R.id.re_layout_select_linkman);
	    }
	   
	    scrollContent = (LinearLayout) findViewById(R.id.layout_send_sms_msg_content_click);
	    scrollContent.setOnClickListener(this);
	    	
	    
	    SmsMsgContentArea = (LinearLayout) findViewById(R.id.layout_sms_msg_content);
	    layout = (ResizeLayout) findViewById(R.id.layout_sms_send_main);
	    add_btn = (ImageButton) findViewById(R.id.add_btn);
	    
	    add_btn.setOnClickListener(this);
	    
	    ltCommonUseSms = (LinearLayout) findViewById(R.id.layout_common_use_sms);
	    ltHotSms = (LinearLayout) findViewById(R.id.layout_hot_sms);
	    ltWingLetterSms = (LinearLayout) findViewById(R.id.layout_wing_letter_sms);
	    ltVariableSms = (LinearLayout) findViewById(R.id.layout_variable_sms);
	    ltWPMessage = (LinearLayout) findViewById(R.id.layout_wp_message);
	    
	    ltCommonUseSms.setOnClickListener(this);
	    ltHotSms.setOnClickListener(this);
	    ltWingLetterSms.setOnClickListener(this);
	    ltVariableSms.setOnClickListener(this);
	    ltWPMessage.setOnClickListener(this);
	    
	    // Without the ewap function only the wing letter panel is hidden and the WP message panel
	    // keeps its layout visibility; with it, both panels are hidden when no Baiku account is
	    // bound and shown otherwise.
	    if(!CommonUtil.hasEwapFunc(this)) {
	    	ltWingLetterSms.setVisibility(LinearLayout.GONE);
	    } else {
	    	if(CommonUtil.isNotBindingBaiKu(this)){
	    		ltWingLetterSms.setVisibility(LinearLayout.GONE);
	    		ltWPMessage.setVisibility(LinearLayout.GONE);
	    	} else {
	    		ltWingLetterSms.setVisibility(LinearLayout.VISIBLE);
	    		ltWPMessage.setVisibility(LinearLayout.VISIBLE);
	    	}
	    }
	}
	
	
	/**
	 * Toggles the soft keyboard, reloads the signature switch for the text watcher and
	 * sendSMSAndCheck, and resets hasCommitNonBubbleContact on every return to the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		signatureSwitch = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_switch",this);
		hasCommitNonBubbleContact = false;
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		/* 以下布局的高度会在系统绘制完后才读取，在oncreate中获得的高度都是默认值，所以需要在此函数读取  */	
		//发送框的初始高度
		repaintMsgContentArea();
	}
	

	/**
	 * 重新绘制发送框高度
	 */
	private void repaintMsgContentArea(){
		//只执行一次
		if(areaInitHeight==0){
			areaInitHeight = SmsMsgContentArea.getHeight();
			editTextInitHeight = msgContent.getHeight();
			// lineHeight is the font's ascent-to-descent span rounded up plus 2 px: with ascent
			// -30.5 and descent 8.0, ceil(38.5) + 2 gives 41.
			Paint paint = new Paint();
			paint.setTextSize(msgContent.getTextSize());
			paint.setAntiAlias(true);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			lineHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent)+2);
			// initFlag is set before setText so the watcher sizes the area for the initial
			// content; if the area still measures 0, the whole block runs again on the next focus
			// change.
			initFlag = true;
			msgContent.setText(initMsgContent);
			msgContent.setSelection(initMsgContent.length());
		}
	}
	
	
	/**
	 * 注册事件监听器
	 */
	private void registerControlListener(){
		//判断写短信输入框是否获得焦点，切换对方列表的显示与隐藏
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shrinking root layout marks SMALLER and clears isHeight; growth or no change
				// marks BIGGER. The change is posted to inputHandler, and isHeight is later read
				// by the editor's focus listener.
				int change = BIGGER;
				isHeight = true;
				if(h<oldh){
					change = SMALLER;
					isHeight = false;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				inputHandler.sendMessage(msg);
			}
		});
		
		//短信内容获得焦点
		msgContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("WPZS_UI", "短信内容获得焦点" + isHeight);
				// When the editor gains focus, text still typed in the bubble field becomes a
				// bubble whose name and number are both that text and whose id is null; the
				// selection area then follows the last resize direction.
				if(hasFocus){
					String phone = mylinear.getNonBubblePhone();
					if (!TextUtils.isEmpty(phone)){
						MatchContactsLinearLayout.Contact contact = new MatchContactsLinearLayout.Contact(phone, phone, null);
						handler.sendMessage(handler.obtainMessage(ADD_CONTACT, contact));
					}
					if(isHeight) {
						ltSelectLinkman.setVisibility(LinearLayout.VISIBLE);
					} else {
						ltSelectLinkman.setVisibility(LinearLayout.GONE);
					}
				} 
				isHasFous = hasFocus;
			}
		});
	}

    /**
     * 拷贝属性
     * 
     */
    private void copyBean(){
		// Snapshots the incoming message fields into fromSmsInfo before getSMSDetail replaces the
		// receiver list of smsInfo; both end up with the list from UsersReader.
		fromSmsInfo.setContent(smsInfo.getContent());
		fromSmsInfo.setCreateTime(smsInfo.getCreateTime());
		fromSmsInfo.setDestNumber(smsInfo.getDestNumber());
		fromSmsInfo.setId(smsInfo.getId());
		fromSmsInfo.setIsIndex(smsInfo.getIsIndex());
		fromSmsInfo.setIsMultiSend(smsInfo.getIsMultiSend());
		fromSmsInfo.setIsScheduledSms(smsInfo.getIsScheduledSms());
		fromSmsInfo.setScheduledTime(smsInfo.getScheduledTime());
		fromSmsInfo.setLinkManId(smsInfo.getLinkManId());
		fromSmsInfo.setLinkmanName(smsInfo.getLinkmanName());
		fromSmsInfo.setSmsReceiveLinkman(UsersReader.getAllLinkmanItem());
    }
	/**
	 * 读取传入的短信详情及页面跳转参数
	 */
	private void getSMSDetail(){
		// Reads the SMS and the return flags only when the intent has extras; otherwise smsInfo
		// stays null, because onCreate calls this only for messages that are not new.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			smsInfo = (SMSInfo) bundle.getSerializable("sms");
			if(smsInfo != null){
				copyBean();
				smsInfo.setSmsReceiveLinkman(UsersReader.getAllLinkmanItem());
			}
		    isFinish = bundle.getBoolean("is_finish");
		    //返回sales pro 页面
		    isReturnSalesPate = bundle.getBoolean(SMSSendActivity.IS_RETURN_SALESPRO_PAGE);
		    //返回主页面
		    isReturnMainPate = bundle.getBoolean(SMSSendActivity.IS_RETURN_MAIN_PAGE);
		    isReturnWpHostPate = bundle.getBoolean(SMSSendActivity.IS_RETURN_WPHOST_PAGE);
		    salesProShortUrl = bundle.getString(SMSSendActivity.SALES_PRO_SHORT_URL);
		    bundle.getBoolean(SMSSendActivity.IS_FROM_ASSIGNMENT);
		    Log.d("WPZS_UI", "salesProShortUrl===="+salesProShortUrl);
		    
			if(smsInfo != null){
				if(smsInfo.getContent() != null) {
					initMsgContent = smsInfo.getContent();
				}
				if(smsInfo.getSmsReceiveLinkman() != null && smsInfo.getSmsReceiveLinkman().size() > 0)
				{
					List<LinkmanListItem> itemList = smsInfo.getSmsReceiveLinkman();
					StringBuffer sb = new StringBuffer();
					LogUtil.d("itemList size is "+itemList.size());
					// Items with an id go in as name<phone>, and their phones are registered in
					// linkmanMap; items without an id contribute only their phone. Two items, A
					// with id and 111, and 222 without id, give "A<111>,222,", which splits into 2
					// parts.
					for(LinkmanListItem linkmanitem: itemList){
						 if(linkmanitem.getId() != null && !"".equals(linkmanitem.getId())){
							 sb.append(linkmanitem.getLinkmanName());
							 sb.append("<");
							 sb.append(linkmanitem.getLinkmanPhone());
							 sb.append(">,");
							 linkmanMap.put(linkmanitem.getLinkmanPhone(), linkmanitem);
						 } else {
							 sb.append(linkmanitem.getLinkmanPhone());
							 sb.append(",");
						 }
					}
					String[] args = sb.toString().split(",");
					LogUtil.d("args length is "+args.length);
				}
			}
		}	
	}
	
	public void changeClockState(){
		// Flips the center button between the two clock drawables by comparing ConstantState,
		// since two separately loaded drawables for one resource are never the same object.
		Drawable currentDrawable = btnCenter.getBackground();
		Drawable unPressedDrawable = getResources().getDrawable(R.drawable.sms_time_clock_unpress);
		Drawable pressedDrawable = getResources().getDrawable(R.drawable.sms_time_clock_press);
      if(currentDrawable.getConstantState().equals(unPressedDrawable.getConstantState()))
      {
    
  	    btnCenter.setBackgroundDrawable(pressedDrawable);
      } else {
    
    	btnCenter.setBackgroundDrawable(unPressedDrawable); 
      }
	}
	
    /**
     * 初始化顶部标题
     */
    private void initTopTitle() {
        // The center button doubles as the scheduling toggle, and its background drawable holds
        // the on/off state.
        btnCenter = (Button) findViewById(R.id.top_btn_center);
        btnCenter.setPadding(35, 0, 0, 0);
		btnCenter.setText(R.string.send_sms);
		btnCenter.setBackgroundDrawable(getResources().getDrawable(R.drawable.sms_time_clock_unpress));
		btnCenter.setOnClickListener(new View.OnClickListener() {
			
			private boolean checkTimeDate(String dateTime){
			    // Returns true only when the text parses as yyyy-MM-dd HH:mm:ss and lies strictly
			    // in the future; a parse failure yields false.
			    boolean flag=false;
				
				String fmt="yyyy-MM-dd HH:mm:ss";
				// 格式化输出
				SimpleDateFormat sdf=new SimpleDateFormat(fmt);
				Date date;
				try {
					date = sdf.parse(dateTime);

					Date now=new Date();
					long time=date.getTime()-now.getTime();
					if(time>0){
						flag=true;
					}else{
						flag=false;
					}
				} catch (ParseException e) {
					
				}
				return flag;
			}
			
			@Override
			public void onClick(View v) {
			    Drawable currentDrawable = btnCenter.getBackground();
			    Drawable unPressedDrawable = getResources().getDrawable(R.drawable.sms_time_clock_unpress);
			    Drawable pressedDrawable = getResources().getDrawable(R.drawable.sms_time_clock_press);
	            // Unpressed means no schedule yet: the button turns pressed and the date-time
	            // picker opens. Pressed means a schedule exists: smsInfo goes back to an immediate
	            // send with sendType "0", and the time label is cleared and hidden.
	            if(currentDrawable.getConstantState().equals(unPressedDrawable.getConstantState()))
	            {
      		      btnCenter.setBackgroundDrawable(pressedDrawable);
      		      CommonUtil.showDateTimePicker(choosedDatetime, SMSSendActivity.this, smsInfo);
	            } else {
      		         smsInfo.setIsScheduledSms(0);
      		         smsInfo.setScheduledTime(null);
      		         smsInfo.setSendType("0");
      		         btnCenter.setBackgroundDrawable(unPressedDrawable); 
      		         choosedDatetime.setText("");
      		         choosedDatetime.setVisibility(TextView.GONE);
	            }
			}
		});
		
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.return_text);
		btnLeft.setOnClickListener(this);
		
		Button btnRight = (Button) findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(R.string.sms_btn_send);
		btnRight.setOnClickListener(this);
	}
    
    /**
     * 查找当前泡泡列表中是否存在电话号码
     * 
     * @param phone
     * @return 是则返回true，否则false；号码为空时返回true
     */
    private boolean checkExistInBubbleList(String phone){
    	// An empty phone counts as present and returns true; otherwise the number is compared
    	// exactly against each bubble's phoneNumber.
    	if (!TextUtils.isEmpty(phone)){
    		List<MatchContactsLinearLayout.Contact> contacts = mylinear.getContactList();
	   	    if (contacts == null || contacts.size() == 0){
	   		    return false;
	   	    }
	   	    for (MatchContactsLinearLayout.Contact contact : mylinear.getContactList()){
	   		    if (contact.phoneNumber.equals(phone)){
	   			    return true;
	   		    }
	   	    }
	   	    return false;
    	}
   	    return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 // Each request code is checked in its own if, so one result is matched against every case in
	 // turn. The selected users are read from the static UsersReader list, not from the result
	 // Intent, which is only checked for extras.
	 super.onActivityResult(requestCode, resultCode, data);
	//选择联系人页面返回
       if (requestCode == CodeConstants.MULTI_SELECTE_REQUEST_CODE) {
	      if (resultCode == RESULT_OK) {
		     Bundle bundle = data.getExtras();
		    if (bundle != null){
		    	LogUtil.d("smsSend linkman result step 1 time is " + System.currentTimeMillis());
		        // This path merges the selection into the smsReceivers string through
		        // showLinkmanToEdt instead of adding bubbles.
		        List<BaseRecord> recordList = UsersReader.getAllSelectedUsers();
		        LogUtil.d("smsSend linkman result step 2 time is " + System.currentTimeMillis());
			if (recordList != null && recordList.size() > 0){	
				List<MultiSelectItem> selectedList = new ArrayList<MultiSelectItem>();
			    for (BaseRecord record :recordList){
				    ContactDetailInfo detail = (ContactDetailInfo)record;
					MultiSelectItem item = new MultiSelectItem();
					item.setDisplayName(detail.getName());
					item.setId(detail.getId());
					item.setDisplayContent(detail.getPhone0());
					selectedList.add(item);
				}
			    LogUtil.d("smsSend linkman result step 3 time is " + System.currentTimeMillis());
				this.showLinkmanToEdt(selectedList);
				LogUtil.d("smsSend linkman result step 4 time is " + System.currentTimeMillis());
			   }
			}
		}
	}
	        if (requestCode == CodeConstants.NEW_MULTI_SELECTE_REQUEST_CODE){
	       	    if (resultCode == RESULT_OK){
	       		    Bundle bundle = data.getExtras();
	       		    if (bundle != null){
	       			    List<BaseRecord> recordList = UsersReader.getAllSelectedUsers();
	       			    if (recordList != null && recordList.size() > 0) {
	       				    // Each selected contact is posted as ADD_CONTACT, so several picks
	       				    // pass through the matchCList queue in order, and focus moves to the
	       				    // message editor.
	       				    for (BaseRecord record:recordList){
		   					    ContactDetailInfo detail = (ContactDetailInfo)record;
		   					    Log.d(TAG, "Get Contacts from selected page" +
		   					    		"->" +
		   					    		"name:"+detail.getName()+"  phone:"+detail.getPhone0()+" id:"+detail.getId());
		   					    Message msg=Message.obtain();
		   		       		    msg.what=SMSSendActivity.ADD_CONTACT;
		   		       		    MatchContactsLinearLayout.Contact contact=new MatchContactsLinearLayout.Contact(detail.getName(),detail.getPhone0(),detail.getId());
		   		       		    msg.obj=contact;
		   		       		    handler.sendMessage(msg);
		   					    if (msgContent != null){
		   							msgContent.requestFocus();
			       			    }
	       				    }
	       			     }
	       		    }
	       	    }
	        }
	        if (requestCode == CodeConstants.SALES_PROM_REQUEST_CODE && resultCode == CodeConstants.SALES_PROM_RESULT_CODE) {
	                Bundle bundle = data.getExtras();
	                if (bundle != null){
	        	        SalesPromotionExtend salesProm = (SalesPromotionExtend)bundle.getSerializable("salesPromotionExtend");
	                    smsContent = msgContent.getText().toString();
	                    // Returned template texts from the three pickers are appended to the end
	                    // of the current content, not inserted at the cursor, and the cursor moves
	                    // to the end.
	                    msgContent.setText(smsContent + salesProm.getSalesProContent());
	                    msgContent.setSelection(msgContent.getText().length());
	           	        msgContent.requestFocusFromTouch();
	           	        msgContent.setFocusable(true);
	                }
            }
	        
	     // 点击热点信息后返回的页面
			if(requestCode == CodeConstants.SMS_TEMPLATE_REQUEST_CODE && resultCode == CodeConstants.SMS_TEMPLATE_RESULT_CODE){
				Bundle bundle = data.getExtras();
	            if (bundle != null){
	            	SMSInfo smsinfo = (SMSInfo) bundle.getSerializable("sms");
	                    smsContent = msgContent.getText().toString();
	                    msgContent.setText(smsContent + smsinfo.getContent());
	                    msgContent.setSelection(msgContent.getText().length());
	           	        msgContent.requestFocusFromTouch();
	           	        msgContent.setFocusable(true);
	             }
			}
	        
	        if(requestCode == CodeConstants.COMMOM_USE_SMS_REQUEST_CODE && resultCode == CodeConstants.COMMOM_USE_SMS_RESULT_CODE) {
	    	      Bundle bundle = data.getExtras();
	              if (bundle != null){
	                
	            	  CommonUseSMSInfo commInfo = (CommonUseSMSInfo) bundle.getSerializable("key_common_use_sms_content");
                  smsContent = msgContent.getText().toString();
                  msgContent.setText(smsContent + commInfo.getContent());
                  msgContent.setSelection(msgContent.getText().length());
         	      msgContent.requestFocusFromTouch();
         	      msgContent.setFocusable(true);
	    	      }
            }
            
            if(requestCode == CodeConstants.INFORMATION_MANAGER_REQUEST_CODE && resultCode == CodeConstants.INFORMATION_MANAGER_RESULT_CODE) {
            	data.getExtras();
	        }
	}
    
    /**
     * 返回的联系人显示在输入框中
     * 
     * @param selectedList
     */
    private void showLinkmanToEdt(final List<MultiSelectItem> selectedList){
    	Log.d("WPZS_UI", "选择联系人拼接前smsReceivers:"+smsReceivers);
    	
    	// The merge runs on a worker thread and replaces smsReceivers at the end, starting from
    	// noWpLinkmanPhones. With an empty prefix and picks A/111 and B/222 the result is
    	// "A<111>,B<222>,".
    	WaitingDialog.show(SMSSendActivity.this);
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				StringBuffer sb = new StringBuffer();
				LogUtil.d("noWpLinkmanPhones is :"+noWpLinkmanPhones);
				smsReceivers = noWpLinkmanPhones;
				sb.append(noWpLinkmanPhones);
				for(MultiSelectItem item : selectedList){
					// A comma goes before each item unless the prefix, with full-width commas read
					// as commas, already ends with one; an empty prefix counts as ending with one,
					// since both indexes are -1.
					if(smsReceivers.replace("，", ",").lastIndexOf(",") != (smsReceivers.length()-1)){
						sb.append(",");
					}
					sb.append(item.getDisplayName());
					sb.append("<");
					sb.append(item.getDisplayContent());
					sb.append(">,");
					if(linkmanMap.get(item.getDisplayContent()) == null){
						LinkmanListItem listitem = new LinkmanListItem();
						listitem.setId(item.getId());
						listitem.setLinkmanName(item.getDisplayName());
						listitem.setLinkmanPhone(item.getDisplayContent());
						linkmanMap.put(item.getDisplayContent(), listitem);
					}
				}
				smsReceivers = sb.toString();
				Log.d("WPZS_UI", "选择联系人拼接后smsReceivers:"+smsReceivers);
			}
		}).start();
    	
}

    /**
     * 获取所有联系人信息
     */
	private void getSMSAllLinkmanList() {
		
		// Reads the contact map off the UI thread and converts each ContactDetailInfo into a
		// LinkmanListItem carrying id, name, first phone, both pinyin forms and gender name.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				

				LinkmanDaoNew dao = new LinkmanDaoImpl(SMSSendActivity.this);
				Map<String,ContactDetailInfo> maps = dao.GetContactListFromDB(SMSSendActivity.this);
				List<BaseRecord> infoLst = new ArrayList<BaseRecord>(maps.values());
				if (infoLst != null) {
					for (BaseRecord record : infoLst) {
						ContactDetailInfo contact = (ContactDetailInfo) record;
						LinkmanListItem item = new LinkmanListItem();
						item.setId(contact.getId());
						item.setLinkmanName(contact.getName());
						item.setLinkmanPhone(contact.getPhone0());
						item.setLinkmanPY(contact.getPYM());
						item.setLinkmanFullPY(contact.getFullPYM());
						item.setLinkmanGender(contact.getGenderInfo()
								.getGenderName());
						linkmanList.add(item);
					}
				}
			}
		}).start();
		
 }
	
	private void closeAtv() {
		// Checks run in order: direct or forwarded message, new message, isFinish, then the
		// default. The isFinish branch opens MainActivity or the hang-up dialog without finishing
		// this activity; the other branches finish with the back animation.
		if (this.isDirectSendMsg || this.isTransferMsg) {
			this.finish();
			this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
		} else if (isNewSms){
			this.finish();
			this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
		} else if (isFinish) {
		  //需要在设定挂机短信策略
		  if(!isReturnSalesPate && !isReturnMainPate && !isReturnWpHostPate){
		 	Intent intent = new Intent(SMSSendActivity.this, MainActivity.class);
		  	intent.putExtra("IsFrom", "FinishSendSms");
			startActivity(intent);
		 } else {
			 showDialog(SMSSendActivity.ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID);
		 }
		} else {
			CommonUtil.hideSoftInputFromWindow(this);
			finish();
			overridePendingTransition(R.anim.move_in_back,R.anim.move_out_back);
		}
	}
	
	
	/**
	 * 发送短信并查看信息是否匹配
	 * 
	 */
    private void sendSMSAndCheck(final SdmLoginUser user){
 	   // Receivers come from the bubbles, each bubble's phone or its name when the phone is empty,
 	   // plus any text still typed in the bubble field as the last entry. The bubbles are also
 	   // stored in UsersReader before validation.
 	   smsContent = msgContent.getText().toString().trim();
 	   List<MatchContactsLinearLayout.Contact>cs = mylinear.getContactList();
 	   List<LinkmanListItem> allLinkmanItem = new ArrayList<LinkmanListItem>();
 	   boolean hasBubble = false;
 	   String[] receivers = null;
 	   String currentPhoneNumber = mylinear.getNonBubblePhone();
 	   if (TextUtils.isEmpty(currentPhoneNumber)){
 		   hasBubble = false;
 	   }else{
 		   hasBubble = true;
 	   }
 	   if (cs != null && cs.size() > 0){
	 	   if (hasBubble){	
	 		   receivers = new String[cs.size() + 1];  //最后一个存储输入框中的条目，可能不在泡泡列表里
	 		   receivers[cs.size()] = currentPhoneNumber;
	 	   }else{
	 		   receivers = new String[cs.size()];
	 	   }
		   for (int i = 0; i < cs.size(); i++){  
		 	   receivers[i] = cs.get(i).phoneNumber;
		 	   if (TextUtils.isEmpty(receivers[i])){
		 		   receivers[i] = cs.get(i).name;
		 	   }
		 	   LinkmanListItem item = new LinkmanListItem();
		 	   item.setId(cs.get(i).contactId);
		 	   item.setLinkmanName(cs.get(i).name);
		 	   item.setLinkmanPhone(cs.get(i).phoneNumber);
		 	   allLinkmanItem.add(item);
	 	   }
 	   }else if (hasBubble){  
 		   receivers = new String[1];
 		   receivers[receivers.length - 1] = currentPhoneNumber;
 	   }
 	   UsersReader.setAllLinkmanItem(allLinkmanItem);
 	   String receiver="";
 	   // checkInput gives 1 for no receivers and 2 for empty content; since content is checked
 	   // last, an empty message reports 2 even when receivers are missing too.
 	   int check = checkInput(receivers,smsContent);
	   switch (check) {
	    case 1:
	   	 Toast.makeText(SMSSendActivity.this,"请选择发送联系人！",Toast.LENGTH_LONG).show();
	   	 break;
	    case 2:
	   	 Toast.makeText(SMSSendActivity.this,"请输入发送短信内容！",Toast.LENGTH_LONG).show();
	   	 break;
	   case 0:
	   		
		   //隐藏软键盘
		   CommonUtil.hideSoftInputFromWindow(this);
		   Map<String,String> receiverMap = new HashMap<String, String>();
		   invalidReceiver = new StringBuilder();
		   LinkmanDaoImpl dao = new LinkmanDaoImpl(this);
		   // Each entry is resolved in one of three ways: a name<phone> form, a bare number, or a
		   // name looked up in the contact database. Valid numbers collect in receiver as a comma
		   // list, receiverMap drops duplicates, and entries that resolve to nothing are recorded
		   // in invalidReceiver.
		   for(int i = 0;i<receivers.length;i++){
		   	   if(!TextUtils.isEmpty(receivers[i])){
		   		   
		   		   // The number between the brackets is stripped of a 86 or +86 prefix, then
		   		   // checked and stored in that stripped form, so "A<8611>" and "B<11>" count as
		   		   // one receiver.
		   		   if(receivers[i].indexOf("<")>0 && receivers[i].lastIndexOf(">")>0){
		   			   String phone = receivers[i].substring(receivers[i].indexOf("<")+1,receivers[i].lastIndexOf(">"));
					   if(!TextUtils.isEmpty(phone)){
						   phone = this.getStandardPhone(phone);
							if(CommonUtil.phonenumberCheck(phone)) {
								if(receiverMap.get(phone) == null) {
							   	     receiver += phone +",";
							   	     receiverMap.put(phone, phone);
							   	}
							} else {
								invalidReceiver.append(receivers[i]+";");
						}
					   } else {
						invalidReceiver.append(receivers[i]+";");
					}
		   		   } else {
		   			   // A bare entry is checked in stripped form but stored and de-duplicated as
		   			   // typed.
		   			   String recev=getStandardPhone(receivers[i]);
		   			   if(CommonUtil.phonenumberCheck(recev)) {
		   				   if(receiverMap.get(receivers[i]) == null) {
		   					   receiver += receivers[i] +",";
		   					   		receiverMap.put(receivers[i], receivers[i]);
		   				   } 
		   			   } else {
		   				// Not a number: the entry is treated as a name. A match whose number fails
		   				// the check is dropped without being recorded as invalid.
		   				Map<String,Object> map = dao.getContactInfoByName(receivers[i]);
		   				if(map != null && map.size() > 0){
		   					String phone = map.get("phone_number").toString();
		   					if(CommonUtil.phonenumberCheck(phone)){
		   						if(receiverMap.get(phone) == null){
		   							receiver += phone +",";
		   							receiverMap.put(phone, phone);
		   							Log.d("WPZS_UI","Get a non bubble phone->"+phone);
		   						} 
		   					}
		   				} else if(!"".equals(receivers[i].toString())){
		   					invalidReceiver.append(receivers[i]+";");
		   				}
		   			   } 
		   		     }
		   	   }
		     }
			   // With no valid number, receiver is empty and the send stops with a toast.
			   if("".equals(receiver) || receiver.lastIndexOf(",")<=0){
				   Toast.makeText(this, "您的信息没有有效的收件人！", Toast.LENGTH_LONG).show();
				   return;
			   }
			   // Removes the trailing comma: "111,222," becomes "111,222".
			   receiver = receiver.substring(0,receiver.lastIndexOf(","));
			   Log.d("WPZS_UI", "收件人 ====== ："+receiver);
			   Log.d("WPZS_UI", "短信内容 ===== ："+smsContent);
			   String signatureName = AppPreferencesUtil.getStringByKey("key_setting_sms_signature_name",SMSSendActivity.this);
			   String smsContentSign = smsContent;
			   // With forced signatures the switch must be on, the signature name set and its
			   // status neither "1" nor "2"; otherwise a toast is shown and nothing is sent.
			   if("true".equals(user.getForced())){
				   // 强制签名时，未开启签名功能则提示
		   			if("false".equals(signatureSwitch)){
		   				CommonUtil.showToast(SMSSendActivity.this, user.getForcedMsg());
		   				return;
		   			} else if("true".equals(signatureSwitch)){
		   				 //开启了签名功能，点击发送短信时，检测签名信息是否填写完整
			            	if(StringUtils.isEmpty(signatureName)){
			   				CommonUtil.showToast(SMSSendActivity.this,getString(R.string.sms_signature_send_sms_not_null));//签名信息不能为空
			   				return;
			   				} else {
			   					if("1".equals(AppPreferencesUtil.getStringByKey("key_setting_sms_signature_status",SMSSendActivity.this)) 
				   						|| "2".equals(AppPreferencesUtil.getStringByKey("key_setting_sms_signature_status",SMSSendActivity.this))){
				   				CommonUtil.showToast(SMSSendActivity.this,AppPreferencesUtil.getStringByKey("key_setting_sms_signature_msg",SMSSendActivity.this));
				   				return;
			   					} 
			   				}
		   			} 
		   			
		   			// The signature is appended in 【】 brackets: "Hi" with name X becomes "Hi【X】".
		   			// smsContent keeps this signed text for the later hang-up policy.
		   			smsContentSign = smsContent+"【"+signatureName+"】";
		   		} else if("true".equals(signatureSwitch) && !StringUtils.isEmpty(signatureName)){
		   			smsContentSign = smsContent+"【"+signatureName+"】";
		   		}
			   smsContent = smsContentSign;
		   	   
		   	   // The task receives receiver list and text, then "0", then sendType and time only
		   	   // for a scheduled send ("1" with a parseable time); a null smsInfo sends just the
		   	   // first two.
		   	   if(smsInfo != null){
		   		   String sendType = smsInfo.getSendType();
		   		   if(TextUtils.isEmpty(sendType)){
		   			   sendType = "0";
		   		   }
		   		   String scheduleTime = smsInfo.getScheduledTime();
		   		   if("1".equals(sendType) && !TextUtils.isEmpty(scheduleTime)){
		   			   //校验scheduleTime的格式
		   			   Date date = DateUtil.formatString2Date(scheduleTime, "yyyy-MM-dd HH:mm:ss");
		   			if(date != null){
		   				new SendSMSAsyncTask().execute(receiver,smsContentSign,"0",sendType,scheduleTime);
		   			} else {
		   				new SendSMSAsyncTask().execute(receiver,smsContentSign,"0");
		   			}
		   		   } else {
		   			new SendSMSAsyncTask().execute(receiver,smsContentSign,"0");
		   		   }
		   		
		   	   } else {
		   		  new SendSMSAsyncTask().execute(receiver,smsContentSign);
		   	   }
		   	   
		   	   
		   
		   break;
		   	}	
    }
    
    
    private String getStandardPhone(String phone){
    	 // Strips one leading "86" or "+86": "8612345" and "+8612345" both give "12345". Any
    	 // number starting with 86 loses those digits.
    	 if(phone.length()>=2 && phone.startsWith("86")) {
	   				
		   			phone = phone.substring(2);
	   			} else if(phone.length()>=3 && phone.startsWith("+86")){
	   			  	phone = phone.substring(3);
	   			}
    	 return phone;
    }
    
    private int checkInput(String[] list,String smsContent){
    	// Returns 0 when sending may go on, 1 for a null array or a single empty entry, and 2 for
    	// null or empty content.
    	int check = 0;
		if (list != null) {
			if (list.length < 0) {
			check = 1;
		    } else if (list.length == 1 && "".equals(list[0])) {
			    check = 1;
		}   
		} else {
		check = 1;
		}
		
		if (smsContent == null || "".equals(smsContent)) {
		check = 2;
		}
		return check;
    }

	/** {@inheritDoc} */
	public Dialog onCreateDialog(int id) {
		// Activity caches each dialog per id after its first creation, so text built here, such as
		// failAndSuccess in the hang-up message, is fixed at first display; only the receivers
		// dialog is refreshed, in onPrepareDialog.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		Resources res = getResources();
		switch (id) {
			case SMS_RECEIVERS_DIALOG_ID:
			AlertDialog.Builder addLinkmanBuilder = new AlertDialog.Builder(SMSSendActivity.this);
			addLinkmanBuilder.setTitle("收件人（" + reciverList.size() + "）");
			view = LayoutInflater.from(this).inflate(R.layout.wp_sms_receivers_list, null);
			listdal = (ListView) view.findViewById(R.id.sms_receiver_list);
			setReceiverList(reciverList);
			addLinkmanBuilder.setView(view);
			addLinkmanBuilder.setPositiveButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirm rewrites smsReceivers from the checked items, as name<phone>, or
					// just phone when the name is an empty string.
					String linkmans = "";
					 int count = 0;
			         for(LinkmanListItem item :reciverList){
			        	 if(item.isChecked()){
			        		 if(!"".equals(item.getLinkmanName())) {
			        		   linkmans += item.getLinkmanName()+"<"+item.getLinkmanPhone()+">,";
			        		 } else {
			        		   linkmans += item.getLinkmanPhone()+",";
			        		 }
			    
					         
			        	  count++;
			        	 }
			         }
			        smsReceivers = linkmans;
					CommonUtil.hideSoftInputFromWindow(SMSSendActivity.this);
					dialog.dismiss();
				}
			});
			addLinkmanBuilder.setNegativeButton(R.string.btn_cancel,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = addLinkmanBuilder.create();
			break;
			case NO_PERMISSION_DIALOG_ID:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ban_send_mywp);
			builder.setTitle(R.string.inform_title);
			String dialogmsg = getString(R.string.service_acceptance_ing_dialog_message);
			// The message template's {0} is replaced with the site phone number from CommonConfig;
			// the only button finishes the activity.
			dialogmsg = dialogmsg.replace("{0}", CommonConfig.getInstance(SMSSendActivity.this).aboutSitetel);
			builder.setMessage(dialogmsg);
			builder.setCancelable(false);
			builder.setOnKeyListener(new EscapeSearchKeyListener());
			builder.setPositiveButton(R.string.btn_know,new DialogInterface.OnClickListener() {
 		                public void onClick(DialogInterface dialog, int id) {
 		        		CommonUtil.hideSoftInputFromWindow(SMSSendActivity.this);
 		        		finish();
 		        		overridePendingTransition(R.anim.move_in_back,
						R.anim.move_out_back);
 		                }
 		                
 		            }
 		        );

 		        dialog = builder.create();
 		        break;
 		   case INVALID_RECEIVER_DIALOG_ID:
 		        builder = new AlertDialog.Builder(this);
 		        builder.setIcon(0);
 		        builder.setTitle(R.string.sms_invalid_receiver_dialog_title);
 		        // Each ";"-separated invalid entry becomes one list item; Java's split drops the
 		        // trailing empty part, so "abc;A<1>;" yields two items.
 		        builder.setItems(this.invalidReceiver.toString().split(";"), null);
 		        builder.setCancelable(false);
 		        builder.setOnKeyListener(new EscapeSearchKeyListener());
 		        builder.setPositiveButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							closeAtv();
							
						}
					});
 		       
 		        dialog = builder.create();
			break;
		   case USE_SALESPRO_SEND_SMS_DIALOG_ID:
			   AlertDialog.Builder sendSmsBuilder = new AlertDialog.Builder(this);
			   sendSmsBuilder.setIcon(R.drawable.ban_send_mywp);
			   sendSmsBuilder.setTitle(R.string.inform_title);
			   sendSmsBuilder.setMessage(R.string.carrier_unicom_permission_dialog_message);
			   sendSmsBuilder.setCancelable(false);
			   sendSmsBuilder.setOnKeyListener(new EscapeSearchKeyListener());
			   sendSmsBuilder.setPositiveButton(R.string.btn_know,new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						CommonUtil.hideSoftInputFromWindow(SMSSendActivity.this);
						finish();
						overridePendingTransition(R.anim.move_in_back,
								R.anim.move_out_back);
					}

				});
			    dialog = sendSmsBuilder.create();
			    break;
		   case SMS_MANAGER_COMMON_SMS_DIALOG_ID:
			   AlertDialog.Builder commonSMSBuilder = new AlertDialog.Builder(this);
			   commonSMSBuilder.setTitle(R.string.sms_content_wp_message_sms_dialog_title);
			   String[] commonUserSMSList;
			   // The list shown depends on the ewap function, while the click handler below maps
			   // positions the same way for both lists.
			   if(!CommonUtil.hasEwapFunc(this)){
				   commonUserSMSList = res.getStringArray(R.array.sms_content_common_use_sms_not_wing_value);
			   } else {
				   commonUserSMSList = res.getStringArray(R.array.sms_content_common_use_sms_value);
			   }
			   final CompanyOtherAttribute attribute = AppPreferencesUtil.getCompanyOtherAttribute(SMSSendActivity.this);
			   commonSMSBuilder.setItems(commonUserSMSList, new DialogInterface.OnClickListener() {

			   @Override
			   public void onClick(DialogInterface dialog,int which) {
				// Positions map to inserted text: 0 company full name, 1 description, 2 stored
				// address, 3 address plus address icon, 4 Baiku home URL, 5 current location, 11
				// company short name stored per entId. Without the ewap function, case 4 falls
				// through into the location lookup of case 5.
				switch (which) {
				case 0:
			    // 公司全称
					showSMSContent(attribute.getNickname());
				   break;
			   case 1:
				// 公司简称
					showSMSContent(attribute.getDescription());
				   break;
				   case 2:
				 // 联系地址
					SharedPreferences appPreferences = getSharedPreferences(getString(R.string.appPreferences), MODE_PRIVATE);
					showSMSContent(appPreferences.getString("address",""));
				   break;
				   case 3:
				 // 地址链接
					showSMSContent(reslut.getProfile().getAddress() + reslut.getProfile().getAddressIcon());
				   break;
				   case 4:
			    // 百库网站，无此功能时继续执行定位
					   if(CommonUtil.hasEwapFunc(SMSSendActivity.this)){
						  showSMSContent(reslut.getProfile().getBaikuHomeUrl());
						  break;
					   }
				   case 5:
				    // 当前位置
					   if(CommonUtil.checkHasNetwork(SMSSendActivity.this)){
						   // The location client is created on first use when onCreate found no
						   // network. isSleep is set before the request, so results from this
						   // request are accepted.
						   if(!hasNetWork){
								 initMKLocationManager();
							}
						    WaitingDialog.show(SMSSendActivity.this, "正在获取当前位置，请稍候...");
						    isSleep = true;
							// start() makes the first fix itself; a started client is asked again.
							if (!locClient.isStarted()) {
								locClient.start();
							} else {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									locClient.requestLocation();
								}
							}).start();
							}
							// A running timeout from an earlier request is interrupted, so only
							// the newest request can report a timeout; after 15 s the new thread
							// clears isSleep and posts what 3.
							if (locationTimeoutThread != null) {
								locationTimeoutThread.interrupt();
							}
							 locationTimeoutThread = new Thread(new Runnable() {
								 public void run() {
									 try {
										Thread.sleep(15000L);
										  isSleep = false;
										if(callBackHandler != null){
											Message m = callBackHandler.obtainMessage();
											m.what = 3;
											callBackHandler.sendMessage(m);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								
								 }
							});
							locationTimeoutThread.start();
								 
					   } else {
						   CommonUtil.showToast(SMSSendActivity.this,"没有可用的网络连接，无法定位当前位置，请打开网络连接后重试");
					   }
					   
					   break;
				   case 11:
					   showSMSContent(AppPreferencesUtil.getStringByKey("key_company_shortname"+entId,SMSSendActivity.this));
					   break;
					default:
						break;
				    }
				}
			});
			dialog = commonSMSBuilder.create();
			break;
			case SMS_MANAGER_VARIABLE_DIALOG_ID:
				AlertDialog.Builder variableBuilder = new AlertDialog.Builder(this);
				variableBuilder.setTitle(R.string.sms_content_variable_sms_dialog_title);
				String[] variableList = res.getStringArray(R.array.sms_content_variable_sms_value);
				variableBuilder.setItems(variableList, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {
					switch (which) {
					case 0:
							// Each option inserts a $-delimited placeholder at the cursor.
							showSMSContent("$客户姓名$");
						break;
					case 1:
						showSMSContent("$客户性别$");
						break;
					case 2:
						showSMSContent("$目标号码$");
						break;
					case 3:
						showSMSContent("$发送日期$");
						break;
					default:
						break;
						}
				}
			});
			dialog = variableBuilder.create();
			break;
			case ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID:
				AlertDialog.Builder setHangUpSMSBuilder = new AlertDialog.Builder(SMSSendActivity.this);
		        setHangUpSMSBuilder.setTitle(R.string.alert_title);
		       
		        // {0} becomes the send outcome in failAndSuccess; {1} and the button label use a
		        // resource name when "key_has_netfax_func" is "1" and the configured hang-up name
		        // otherwise.
		        if ("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func", this))) {
		        	setHangUpSMSBuilder.setMessage(getString(R.string.sms_one_key_setting_hang_up_sms_title).replace("{0}", failAndSuccess).replace("{1}", this.getResources().getString(R.string.yixin_tile)));
		        } else {
		        	setHangUpSMSBuilder.setMessage(getString(R.string.sms_one_key_setting_hang_up_sms_title).replace("{0}", failAndSuccess).replace("{1}", CommonConfig.getInstance(this).hangUpSMSconfig));	
		        }
		        setHangUpSMSBuilder.setOnKeyListener(new EscapeSearchKeyListener());
				String title = getString(R.string.sms_one_key_setting_hang_up_sms_ok).replace("{0}", CommonConfig.getInstance(SMSSendActivity.this).hangUpSMSconfig);
				
				if ("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func", this))) {
					title = getString(R.string.sms_one_key_setting_hang_up_sms_ok).replace("{0}", this.getResources().getString(R.string.yixin_tile));
				}
				setHangUpSMSBuilder.setPositiveButton(title,new DialogInterface.OnClickListener() {

		                public void onClick(DialogInterface dialog, int which) {
		        		CommonUtil.hideSoftInputFromWindow(SMSSendActivity.this);
		                // Marks the dialog as used, asks the service for the hang-up SMS settings
		                // with entId and the company number, and waits; the answer arrives in the
		                // listener from registerBroadcastListener.
		                isShownDialog = true;
		        		BroadcastRequest request1 = new BroadcastRequest(
	       			  			"com.valmezo.rhtx.wpzs.permission.ZCBService",ZCBService.ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_ON_KEY_SETTING);
		        		request1.setAttribute("entId", entId);
		        		request1.setAttribute("tel", AppPreferencesUtil.getStringByKey("entNumber", SMSSendActivity.this));
	       			  	broadcastService.sendBroadcastRequest(request1);
	       			  	WaitingDialog.show(SMSSendActivity.this);
		                }
		                
		            }
		        );
				setHangUpSMSBuilder.setNegativeButton(R.string.sms_one_key_setting_hang_up_sms_cancel,new DialogInterface.OnClickListener() {

		                public void onClick(DialogInterface dialog, int which) {
		        		CommonUtil.hideSoftInputFromWindow(SMSSendActivity.this);
		        		closeAtvAndReturn();
		                }
		                
		            }
		        );
		       
		        dialog = setHangUpSMSBuilder.create();
				default:
					break;
		}
		return dialog;
	}

	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs on every showing of a cached dialog, so the receivers title count and list always
		// reflect reciverList.
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case SMS_RECEIVERS_DIALOG_ID:
				dialog.setTitle("收件人（"+reciverList.size()+"）");
			    listdal = (ListView)dialog.findViewById(R.id.sms_receiver_list);
			    setReceiverList(reciverList);
			break;
		default:
			break;
		}
	}

	public void setReceiverList(List<LinkmanListItem> infoList) {
	  // Builds a fresh adapter on each call; listdal must already point to the dialog's list.
	  smsReceiverAdapter = new SMSReceiversAdapter(this, infoList);
	  listdal.setAdapter(smsReceiverAdapter);
	}
	
	public List<LinkmanListItem> getReceivers(){
		// Parses smsReceivers: "A<111>,222," gives A/111 and an item with only 222, both checked.
		// Empty parts are skipped, and a name is read only when "<" follows at least one
		// character.
		String[] receivers  = smsReceivers.split(",");
		List<LinkmanListItem> receiverList = new ArrayList<LinkmanListItem>();
		for(int i=0;i<receivers.length;i++){
			LinkmanListItem linkmanItem = new LinkmanListItem();
				if(!"".equals(receivers[i])){
					if(receivers[i].indexOf("<")>0 && receivers[i].lastIndexOf(">")>0){
							linkmanItem.setLinkmanName(receivers[i].substring(0,receivers[i].indexOf("<")));
							linkmanItem.setLinkmanPhone(receivers[i].substring(receivers[i].indexOf("<")+1,receivers[i].lastIndexOf(">")));
					} else {
							linkmanItem.setLinkmanPhone(receivers[i]);
				}
					linkmanItem.setChecked(true);
					receiverList.add(linkmanItem);
			}
		}
		return receiverList;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The back key does not reach super; it only shows the confirm-leave dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 CommonUtil.showSimpleDialog(this,getString(R.string.sms_send_no_send_is_return));
			 ret = false;
		} else {
		 ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/** {@inheritDoc} */

	public void onClick(View v) {
		// Send reads the login user first, since sendSMSAndCheck needs its forced-signature
		// settings.
		switch (v.getId()){
			case R.id.top_btn_left:
				CommonUtil.hideSoftInputFromWindow(this);
				CommonUtil.showSimpleDialog(this,getString(R.string.sms_send_no_send_is_return));
			break;
			case R.id.top_btn_right:
				CommonUtil.hideSoftInputFromWindow(this);
				SdmLoginUser user = LoginAction.getLoginUser(SMSSendActivity.this);
				sendSMSAndCheck(user);
				break;
			case R.id.layout_common_use_sms:
				//通用短信
				CommonUtil.hideSoftInputFromWindow(this);
				Intent intent = new Intent(SMSSendActivity.this,CommonUseSMSListActivity.class);
				startActivityForResult(intent,CodeConstants.COMMOM_USE_SMS_REQUEST_CODE);
				break;
			case R.id.layout_wp_message:
				//WP message
				isWeatherLoad();
			break;
			case R.id.layout_variable_sms:
				showDialog(SMS_MANAGER_VARIABLE_DIALOG_ID);
			break;
			case R.id.layout_hot_sms:
				CommonUtil.hideSoftInputFromWindow(this);
				//热点短信
				intent = new Intent(SMSSendActivity.this,HotSMSActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(SMSSendActivity.SMS_TEMPLATE, 1);
				intent.putExtras(bundle);
				startActivityForResult(intent,CodeConstants.SMS_TEMPLATE_REQUEST_CODE);
				
			break;
			case R.id.add_btn:
				CommonUtil.hideSoftInputFromWindow(this);
				// Ids of the current bubbles, without empty ones, are handed to the selector
				// through UsersReader before it starts.
				List<String> linkmanIds = new ArrayList<String>();
				if (mylinear != null && mylinear.getContactList() != null && mylinear.getContactList().size() > 0) {
					List<MatchContactsLinearLayout.Contact> contacts = this.mylinear.getContactList();
					for (MatchContactsLinearLayout.Contact contact : contacts) {
						String contactId = contact.contactId;
						if (!TextUtils.isEmpty(contactId)) {
							linkmanIds.add(contactId);
						}
					}
				}
				intent = new Intent(SMSSendActivity.this,NewMultiSelectActivity.class);
				bundle = new Bundle();
				bundle.putString(NewMultiSelectActivity.IN_TITLE, "选择收件人");
				bundle.putInt(NewMultiSelectActivity.IN_TYPE, NewMultiSelectActivity.SELECT_FOR_BUZINESS);
				UsersReader.setIncludeUsersId(linkmanIds);
				intent.putExtras(bundle);
				startActivityForResult(intent,CodeConstants.NEW_MULTI_SELECTE_REQUEST_CODE);
			break;
			case R.id.layout_send_sms_msg_content_click:
				//短信内容偏移点击
				msgContent.requestFocusFromTouch();
				msgContent.setFocusable(true);
				msgContent.setSelection(msgContent.getText().toString().length());
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
			    InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.layout_wing_letter_sms:
				//飞信 (推广计划)
				CommonUtil.hideSoftInputFromWindow(this);
				// The login user's new ewap type picks the picker: "ewap" opens the sales
				// promotion list, any other value the Sjmp list.
				String newEwapType = LoginAction.getLoginUser(this).getNewEwapType();
		        if("ewap".equals(newEwapType)){
			        intent = new Intent(SMSSendActivity.this,SalesPromotionExtendSelectListActivity.class);
		        } else {
		        	 intent = new Intent(SMSSendActivity.this,SjmpPromotionSelectListActivity.class);
		        }
				
				startActivityForResult(intent,CodeConstants.SALES_PROM_REQUEST_CODE);
			break;
		}
		
	}
	
	private void isWeatherLoad(){
		// Users whose type is not "sjmp" get the dialog at once, with reslut built once from
		// cached company data. For "sjmp", a cached "00" result with an empty or "1" status opens
		// the dialog; anything else queries the server again.
		String newEwapType = LoginAction.getLoginUser(this).getNewEwapType();
    	if(TextUtils.isEmpty(newEwapType) || !"sjmp".equals(newEwapType)) {
    		if(reslut == null){
				reslut = new CompanyBaseInfo();
				CompanyOtherAttribute attribute = AppPreferencesUtil.getCompanyOtherAttribute(SMSSendActivity.this);
		    	reslut.setProfile(attribute);
			}
			showDialog(SMS_MANAGER_COMMON_SMS_DIALOG_ID);
    		return;
    	}
    	if(reslut != null){
    		if("00".equals(reslut.getReturnCode())){
    			String checkStates = reslut.getProfile().getCheckStatus();
    			if(!StringUtils.isEmpty(checkStates) && !"1".equals(checkStates) ) {
    				 new WeatherApprovalPassAsyTask().execute("");
    			} else {
    				showDialog(SMS_MANAGER_COMMON_SMS_DIALOG_ID);
    			}
    		} else {
    			new WeatherApprovalPassAsyTask().execute("");
    		}
    	} else {
    		new WeatherApprovalPassAsyTask().execute("");
    	}
    }
	
private void saveResluts() {
	   try{
			// Parses the last response of action. On "00" the JSON "result" fields are copied onto
			// a CompanyOtherAttribute; note "name" becomes nickname, "short_name" introduction and
			// "desc" description, which the common SMS options insert. A null body leaves reslut
			// with no return code.
			reslut = new CompanyBaseInfo();
			String bodyString = action.getRespBodyString();
			if(bodyString != null){
				CompanyOtherAttribute companyOtherAttribute = new CompanyOtherAttribute();
				JSONObject jsonObject = new JSONObject(bodyString);
				String returnCode = jsonObject.getString("returnCode");
				reslut.setReturnCode(returnCode);
				if("00".equals(returnCode)){
					JSONObject companyJson = jsonObject.getJSONObject("result");
					companyOtherAttribute.setIcons(companyJson.optString("logo"));
					companyOtherAttribute.setNickname(companyJson.optString("name"));
					companyOtherAttribute.setIntroduction(companyJson.optString("short_name"));
					companyOtherAttribute.setDescription(companyJson.optString("desc"));
					companyOtherAttribute.setAddress(companyJson.optString("address"));
					companyOtherAttribute.setLatitude(companyJson.optString("latitude"));
					companyOtherAttribute.setLongitude(companyJson.optString("longitude"));
					companyOtherAttribute.setAddressIcon(companyJson.optString("address_icon"));
					companyOtherAttribute.setTel(companyJson.optString("tel"));
					companyOtherAttribute.setBaikuHomeUrl(companyJson.optString("baikuHomeUrl"));
					companyOtherAttribute.setBaikuId(companyJson.optString("baikuId"));
					companyOtherAttribute.setBaikuPwd(companyJson.optString("baikuPwd"));
					companyOtherAttribute.setBusinessHours(companyJson.optString("businessHours"));
					companyOtherAttribute.setTheme(companyJson.optString("theme"));
					companyOtherAttribute.setTradeID(companyJson.optString("tradeID"));
					companyOtherAttribute.setWebSite(companyJson.optString("webSite"));
					companyOtherAttribute.setCheckStatus(companyJson.optString("checkStatus"));
					reslut.setProfile(companyOtherAttribute);
				} else {
					reslut.setReturnMsg(jsonObject.getString("returnMsg"));
				}
			}
		} catch (Exception e){
			Log.e("WPZS_UI", "解析企业信息失败", e);
			reslut.setReturnMsg("获取旺铺信息失败");
		} 
}

private int doQueryCompanyInfo(){
	 // Returns -1 without a stored session id; otherwise whatever doHttpRequest returns. The
	 // session id is appended as a ;jsessionid= path parameter, and action is kept for
	 // saveResluts.
	 int states = -1;
	 String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id",this);
	 if(!StringUtils.isEmpty(jsessionId)){
		 action = new AbstractAction(SMSSendActivity.this);
		 String queryUrl = LoginAction.getLoginUser(SMSSendActivity.this).getAppNodeUrl()+"web/companyInfo/query.action";
		 String url = queryUrl+";jsessionid="+jsessionId;
		 Log.d("WPZS_UI", "查询企业信息url:"+queryUrl);
		 states = action.doHttpRequest(url, null);
	 }
	 return states;
}

private void showSMSContent(String insertText){
	// Inserts at the cursor and moves the cursor past the insert: "Hello world" with the cursor at
	// 6 and "X" gives "Hello Xworld", cursor 7.
	int index = msgContent.getSelectionStart();//获取光标所在的位置 
	smsContent = this.msgContent.getText().toString();
	int textIndex = insertText.length();
	smsContent = smsContent.substring(0, index) + insertText+smsContent.substring(index);  
	msgContent.setText(smsContent);
	msgContent.setSelection(index+textIndex);
}

	private void registerBroadcastListener(){
    	// Registers matchContactsChange, which onDestroy unregisters, and creates the broadcast
    	// service only once, together with the listener for hang-up policy answers.
    	IntentFilter intentfilter = new IntentFilter();  
    	intentfilter.addAction(ACTION_MATCH_CONTACT_CHANGE);
		registerReceiver(this.matchContactsChange, intentfilter);
		if(broadcastService == null){
			broadcastService = new BroadcastService(this,"com.valmezo.rhtx.wpzs.permission.ZCB_ACTIVITY_HANGUPSMSPOLICY");
			broadcastService.addBroadcastListener(new BroadcastListener(){

				@Override
				public void doBroadcastRequest(String currentAction,
						BroadcastRequest request) {
					
				}

				@Override
				public void doBroadcastResponse(String receiveAction,
						BroadcastResponse response) {
					// A settings answer with code 0 and a config builds a 09:00 to 17:00 policy
					// holding the sent text and passes it to oneKeySettingHangUpSMS; a false
					// return, a missing config or a non-zero code shows a toast and closes.
					if(response.getActionCode() == ZCBService.ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_ON_KEY_SETTING){
						if(response.getReturnCode() == 0){
							
							HangUpSmsConfig hangUpSmsConfig = (HangUpSmsConfig) response.getAttribute("hangUpSms");
							if(hangUpSmsConfig != null){
								//做配置操作
					        	HangUpSmsPolicy hangUpsms = new HangUpSmsPolicy();
					        	hangUpsms.setEntId(entId);
					        	hangUpsms.setBegin("09:00");
					        	hangUpsms.setEnd("17:00");
					        	hangUpsms.setContent(smsContent);
					        	hangUpsms.setSmsType("0");
					        	hangUpsms.setSmsPolicy("4");
								boolean check = CommonUtil.oneKeySettingHangUpSMS(hangUpsms, hangUpSmsConfig.getHangUpSmsPolicyList(), broadcastService, SMSSendActivity.this);
								if(!check){
									if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func", SMSSendActivity.this))) {
				   						CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_one_key_setting_exist_message).replace("{0}", getResources().getString(R.string.yixin_tile)));
				   					} else {
				   						CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_one_key_setting_exist_message).replace("{0}", CommonConfig.getInstance(SMSSendActivity.this).hangUpSMSconfig));		
				   					}
									WaitingDialog.dismiss();
									closeAtvAndReturn();
								}
								
							} else {
								if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func", SMSSendActivity.this))) {
			   						CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_one_key_setting_fail_message).replace("{0}", getResources().getString(R.string.yixin_tile)));
			   					} else {
			   						CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_one_key_setting_fail_message).replace("{0}", CommonConfig.getInstance(SMSSendActivity.this).hangUpSMSconfig));		
			   					}
								WaitingDialog.dismiss();
								closeAtvAndReturn();
							}
						} else {
							if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func", SMSSendActivity.this))) {
		   						CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_one_key_setting_fail_message).replace("{0}", getResources().getString(R.string.yixin_tile)));
		   					} else {
		   						CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_one_key_setting_fail_message).replace("{0}", CommonConfig.getInstance(SMSSendActivity.this).hangUpSMSconfig));		
		   					}
							WaitingDialog.dismiss();
							closeAtvAndReturn();
						}
					} else if(response.getActionCode() == ZCBService.ZCBSERVICE_SMSPOLICY_EDIT_BY_ON_KEY_SETTING){
						// Answer to the policy edit: the waiting dialog closes, a success or
						// failure toast shows, and closeAtvAndReturn runs either way.
						WaitingDialog.dismiss();
						if(response.getReturnCode() == 0) {
							CommonUtil.showToast(SMSSendActivity.this); //企业挂机短信策略设置成功
						} else {
							if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func", SMSSendActivity.this))) {
		   						CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_one_key_setting_fail_message).replace("{0}", getResources().getString(R.string.yixin_tile)));
		   					} else {
		   						CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_one_key_setting_fail_message).replace("{0}", CommonConfig.getInstance(SMSSendActivity.this).hangUpSMSconfig));		
		   					}
						} 
						closeAtvAndReturn();
					}
					
				}
			});
		}
	}

	private void closeAtvAndReturn(){
		// Acts only after a successful send and with one return flag set, opening MainActivity
		// with CLEAR_TOP and SINGLE_TOP; otherwise it does nothing and the activity stays open.
		if(isReturnSalesPate && "发送成功".equals(failAndSuccess)){
			Intent in = new Intent(SMSSendActivity.this,MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(in);
		} else if(this.isReturnMainPate && "发送成功".equals(failAndSuccess)) {
			Intent in = new Intent(SMSSendActivity.this,MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(in);
		} else if(this.isReturnWpHostPate && "发送成功".equals(failAndSuccess)) {
			Intent in = new Intent(SMSSendActivity.this,MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(in);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Destroys the shared map manager and clears it so the next screen builds a new one, and
		// nulls callBackHandler so pending location threads stop posting results.
		super.onDestroy();
		unregisterReceiver(matchContactsChange);
		if(broadcastService != null){
			broadcastService.removeBroadcastListener();
			broadcastService = null;
		}
	    WpzsApplication app = (WpzsApplication)this.getApplication();
		if (app.getBMapMain() != null) {
			app.getBMapMain().destroy();
			app.setBMapMain(null);
		}
	    callBackHandler = null;
	    if (locClient != null && locClient.isStarted()) {
	    	locClient.stop();
	    }
	}
	
	/**
	 * Rows show name, phone and a checkbox; each checkbox writes its state back into the item,
	 * which the receivers dialog's confirm button reads.
	 */
	public class SMSReceiversAdapter extends BaseAdapter {
		/** 应用程序上下文 */
		private SMSSendActivity smsSendActivity;
		/** 收件人列表 */
		private List<LinkmanListItem> linkmanlist;

		/**
		 * 构造器
		 * 
		 * @param context
		 */
		public SMSReceiversAdapter(SMSSendActivity context,List<LinkmanListItem> recevicerlist) {
			this.smsSendActivity = context;
			this.linkmanlist = recevicerlist;
		}

		/** {@inheritDoc} */
		public int getCount() {

			return linkmanlist != null ? linkmanlist.size() : 0;
		}

	
		public Object getItem(int position) {
			return linkmanlist.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(smsSendActivity).inflate(
						R.layout.wp_sms_receivers_content, parent, false);
			}
			LinkmanListItem receiver =  linkmanlist.get(position);
			TextView txtName = (TextView) convertView.findViewById(R.id.txt_receiver_name);
			txtName.setText(receiver.getLinkmanName());
			TextView txtPhone= (TextView) convertView.findViewById(R.id.txt_receiver_phone);
			txtPhone.setText(receiver.getLinkmanPhone());
			receiverCk = (CheckBox) convertView.findViewById(R.id.check_receiver);
			receiverCk.setChecked(receiver.isChecked());
			final int selectposition = position;
			// The item is fetched through smsReceiverAdapter, the instance most recently set by
			// setReceiverList, using the row's position.
			receiverCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					LinkmanListItem receiver = (LinkmanListItem) smsReceiverAdapter.getItem(selectposition);
					receiver.setChecked(isChecked);
					
				}
			});
			return convertView;
		}
	}
	
    /** 
	 * 发送短信 AsyncTask
	 */
	private class SendSMSAsyncTask extends AsyncTask<String, String, SendSMSResult>{
		
		@Override
		protected void onPreExecute() {
			//显示进度条对话框
			WaitingDialog.show(SMSSendActivity.this);
			super.onPreExecute();
		}

		@Override
		protected SendSMSResult doInBackground(String... params) {
			// An exception is reported through publishProgress with "1" and leaves the result
			// null; onPostExecute ignores a null result, so onProgressUpdate handles that failure.
			SendSMSResult result = null;
			SMSManagerAction smsAction = new SMSManagerAction();
			try {
				result = smsAction.sendSMS(SMSSendActivity.this,params);
			} catch (Exception e) {// sending fail
				Log.e("WPZS_UI", "SMSSendActivity.SendSMSAsyncTask  发送短信 exception",e);
				this.publishProgress("1",e.getMessage());
			}
			return result; 
		}

		@Override
		protected void onPostExecute(SendSMSResult result) {
			super.onPostExecute(result);
			WaitingDialog.dismiss();
			// 返回发送状态
			if (result != null){
				// Return code "00" is success. With SMS export enabled, a tip appears when sending
				// by phone is off; without export, the service is asked to sync the t_smsoutbox
				// table.
				if("00".equals(result.getReturnCode())){
					failAndSuccess = "发送成功";
					CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_send_success));
					String smsexportEnabled = AppPreferencesUtil.getStringByKey("key_is_smsexport_enabled", SMSSendActivity.this);
					if("true".equals(smsexportEnabled)) {
						String smsSendEnable = AppPreferencesUtil.getStringByKey("key_is_send_sms_by_phone_enabled", SMSSendActivity.this);
						 if("false".equals(smsSendEnable)) {
							 CommonUtil.showToast(SMSSendActivity.this, getString(R.string.sms_send_tips));
						 }
						
					} else {
						BroadcastRequest request = new BroadcastRequest(
								"com.valmezo.rhtx.wpzs.permission.ZCBService",
								ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
						request.setAttribute("tables", "t_smsoutbox");
						broadcastService.sendBroadcastRequest(request);
					}
					// Invalid entries are shown before closing; the dialog's OK button then calls
					// closeAtv.
					if(invalidReceiver != null && !StringUtils.isEmpty(invalidReceiver.toString())) {
						showDialog(SMSSendActivity.INVALID_RECEIVER_DIALOG_ID);
					} else {
						Log.d(TAG, "恭喜，短信任务发送成功！");
						closeAtv();
					}
				} else if("14".equals(result.getReturnCode())) {
				    // Code "14" is reported as progress "3", any other code as "2"; both end in
				    // onProgressUpdate.
				    this.publishProgress(new String[]{"3",result.getReturnMsg()});
			    } else {
				    Log.e("WPZS_UI", "发送短信任务失败");
				    this.publishProgress(new String[]{"2",result.getReturnMsg()});
			    }
			}
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Every failure sets failAndSuccess to the failure text, so closeAtvAndReturn will not
			// open MainActivity, and the hang-up dialog is offered once when a return flag is set.
			super.onProgressUpdate(values);
			WaitingDialog.dismiss();
			// 返回发送状态
			if("2".equals(values[0])){
				CommonUtil.showToast(SMSSendActivity.this, "短信发送失败");
		    } else if("1".equals(values[0])) {
			    CommonUtil.showToast(SMSSendActivity.this, "短信发送失败");
		    } else if("3".equals(values[0])){
		    	CommonUtil.showToast(SMSSendActivity.this, "超出套餐免费条数且套餐外需确认后发送 ！");
		    }
			failAndSuccess = "发送失败";
			if((isReturnSalesPate || isReturnMainPate || isReturnWpHostPate) && !isShownDialog){
				showDialog(ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID);
			}
		}
	}
	
	/**
	 * 获取当前位置转短网址处理类
	 *
	 */
	private class CallBackHandler extends Handler {
		
		/**
		 * what 1 carries a geocode result, what 2 the text to insert, what 3 the timeout.
		 */
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final MKAddrInfo obj = (MKAddrInfo) msg.obj;
				getMyLocationThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Coordinates go back to degrees for the short link: 116397128 becomes
						// 116.397128. The result is posted only while the handler exists and the
						// request has not timed out.
						String shortUrl = WapLocationMapHelper.getWapLocationMapUrl(SMSSendActivity.this, String.valueOf(obj.geoPt.getLongitudeE6() / 1e6),
								String.valueOf(obj.geoPt.getLatitudeE6() / 1e6), obj.strAddr, "");
						if (callBackHandler != null && isSleep) {
							Message m = callBackHandler.obtainMessage(2, obj.strAddr + shortUrl);
							callBackHandler.sendMessage(m);
						}
					}
    			});
    			getMyLocationThread.start();
				break;
			case 2:
				WaitingDialog.dismiss();
				String shortLinkUrl = (String)msg.obj;
				showSMSContent(shortLinkUrl);
				break;
			case 3:
				// After a successful insert the waiting dialog is already dismissed, so the later
				// timeout message shows nothing.
				if(WaitingDialog.dialog != null && WaitingDialog.dialog.isShowing()){
					WaitingDialog.dismiss();
					CommonUtil.showToast(SMSSendActivity.this, "获取当前位置失败");
				}
				break;
		default:
		    break;
		  }
	   }
    }
	/**
	 * Loads company information off the UI thread and opens the common SMS dialog only when the
	 * profile's check status is empty or "1".
	 */
	private class WeatherApprovalPassAsyTask extends AsyncTask<String,String,Integer> {

	 	  	@Override
		  	protected void onPreExecute(){
			  super.onPreExecute();
			  // A progress dialog is created only when none is held, and it is dropped once
			  // dismissed in onPostExecute.
			  if(progressBar == null) {
				progressBar = new ProgressDialog(SMSSendActivity.this);
				progressBar = ProgressDialog.show(SMSSendActivity.this, "","正在加载旺铺信息，请稍候...");
			  }
		    }
		    
			@Override
			protected Integer doInBackground(String... args) {
				return doQueryCompanyInfo();
			}

			@Override
			protected void onPostExecute(Integer resultOk) {
				if(progressBar != null && progressBar.isShowing()){
					progressBar.dismiss();
					progressBar = null;
				}
				// 1 means the request succeeded and the body is parsed; 2, 4, 5 and -1 show error
				// toasts; any other value shows nothing.
				switch(resultOk) { 
				case 1:
					saveResluts();
					if("00".equals(reslut.getReturnCode())){
		 			    String checkStates = reslut.getProfile().getCheckStatus();
	 			        if(StringUtils.isEmpty(checkStates) || "1".equals(checkStates) ) {
	 			        	showDialog(SMS_MANAGER_COMMON_SMS_DIALOG_ID);
	 			 		} else {
	 			 			//没有审核数据
	 				     CommonUtil.showToast(SMSSendActivity.this,getResources().getString(R.string.no_audit_data));
	 			 		}
					} else {
						CommonUtil.showToast(SMSSendActivity.this, reslut.getReturnMsg());
					}
					break;
				case 2:
					CommonUtil.showToast(SMSSendActivity.this,"没有可用的网络，请检查网络");
					break;
				case 4:
					CommonUtil.showToast(SMSSendActivity.this,"系统繁忙，请稍后再试！");
					break;
				case -1:
				case 5:
					 CommonUtil.showToast(SMSSendActivity.this,"获取旺铺信息失败");
					 break;
				default:
					break;
				}
				super.onPostExecute(resultOk);
			}
		} 


}
