/*
 * Shows the stored enterprise's hang-up SMS policies as coloured blocks on a one-day timeline,
 * placed in an AbsoluteLayout. Each block's call type picks its columns and its begin and end
 * times pick its vertical span. On each resume a broadcast request asks for the policy list, and
 * one response listener stores it in hangUpList and redraws it. When the list comes back empty,
 * the listener either auto-creates a default policy on a worker thread and asks again, or offers a
 * first-setup dialog. Tapping or long-pressing a block sets selectedSmsPolicyIndex, draws begin
 * and end pointers and shows an edit/delete toolbar; the add, edit and detail actions open other
 * activities with the whole list and one policy in a bundle.
 */
package com.valmezo.rhtx.wpzs.biz.hangupsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.EntNumberInfo;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfig;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.config.BaikuConfig;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sync.CompanyInfoAction;
import com.valmezo.rhtx.wpzs.sync.HangUpSmsAction;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 挂机短信策略列表
 */
public class HangUpSMSListActivity extends Activity {
	
	/**
	 * Ids of the two items in the "more" popup, compared against GroupSelectItem.getGroupId in the
	 * popup's item listener.
	 */
	public class MoreType{
		public static final String ADD_SMS = "0";
		public static final String SET_SMS = "1";
	}
	/**
	 * Normal and selected background colours for each policy type, parsed with Color.parseColor:
	 * type "0" is all calls, "2" missed calls and "1" connected calls.
	 */
	private static final String SMS_POLICY_TYPE_ALL_BG_COLOR_NORMAL = "#FAEA8C";
	private static final String SMS_POLICY_TYPE_ALL_BG_COLOR_SELECTED = "#FFDE00";
	private static final String SMS_POLICY_TYPE_MISSED_BG_COLOR_NORMAL = "#FAB5A2";
	private static final String SMS_POLICY_TYPE_MISSED_BG_COLOR_SELECTED = "#FF6333";
	private static final String SMS_POLICY_TYPE_CONNECTED_BG_COLOR_NORMAL = "#CBDC96";
	private static final String SMS_POLICY_TYPE_CONNECTED_BG_COLOR_SELECTED = "#91BE16";
	
	/**
	 * Raw pixel sizes passed straight into AbsoluteLayout params without any dp conversion; with
	 * pointer height 25 and line height 2, a pointer is shifted up (25-2)/2 = 11 px so its middle
	 * sits on its line.
	 */
	private static final int TIME_POINTER_WIDTH = 56;
	private static final int TIME_POINTER_HEIGHT = 25;
	private static final int TIME_LINE_HEIGHT = 2;
	/** 时间指针向左偏移量 */
	private static final int TIME_POINTER_ALIGN_LEFT = 6;
	
	/** 弹出菜单 */
	private GroupSelectPopupWindow btnMorePopupWindow= null;
	/**
	 * Filled once by setBtnMorePopupWindow with the add item and the setting item, in that order.
	 */
	List<GroupSelectItem> btnMoreGroupList = new ArrayList<GroupSelectItem>();
	
	/** 企业信息 */
	private EntNumberInfo entnumber = null;
	/** 挂机短信列表 */
	private List<HangUpSmsPolicy> hangUpList = new ArrayList<HangUpSmsPolicy>();
	/**
	 * Created once in registerBroadcastListener, used for both the list and delete requests, and
	 * its listener is removed in onDestroy.
	 */
	private BroadcastService broadcastService = null;
	/**
	 * Limits the automatic default-policy creation to one attempt per activity instance, so a list
	 * that is still empty after that attempt falls through to the setup dialog.
	 */
	private boolean isAutoCommited = false;
	
	/**
	 * A policy block's tag is this prefix plus its list index, e.g. "sms_policy_tag3"; the four
	 * selection decorations use fixed tags, so only one selection can be drawn at a time.
	 */
	private static final String VIEW_TAG_SMS_POLICY = "sms_policy_tag";
	private static final String VIEW_TAG_START_TIME_POINTER = "start_time_pointer_tag";
	private static final String VIEW_TAG_START_TIME_LINE = "start_time_line_tag";
	private static final String VIEW_TAG_END_TIME_LINE = "end_time_line_tag";
	private static final String VIEW_TAG_END_TIME_POINTER = "end_time_pointer_tag";
	
	/**
	 * View references filled in initWidget; the policy area receives every dynamically built
	 * block, line and pointer.
	 */
	private AbsoluteLayout hangupSmsPolicyArea = null;
	private TextView connectedCallSmsTitle = null;
	private TextView missedCallSmsTitle = null;
	private ImageView timeBarBeginMarker = null;
	private ImageView timeBarEndMarker = null;
	private LinearLayout bottomToolbar = null;
	private Button editBtn = null;
	private Button deleteBtn = null;
	
	/**
	 * -1 means nothing is selected; otherwise it indexes hangUpList, and displayHangupSmsPolicy
	 * and unSelectSmsPolicy both reset it to -1.
	 */
	private int selectedSmsPolicyIndex = -1;
	/**
	 * True while an enterprise-level process is running; onResume then skips loading, and the
	 * blocking dialog only lets the user leave the screen.
	 */
	private boolean isEntProcessing = false;
	
	/**
	 * Id passed to showDialog and handled in onCreateDialog.
	 */
	private static final int ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the popup must exist before initTopTitle wires the button that shows
		// it, initWidget must run before registerEvent uses its buttons, and broadcastService must
		// exist before onResume calls initSmsPolicy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hp_sms_list);
		entnumber = new EntNumberInfo();
		entnumber.setEntId(AppPreferencesUtil.getStringByKey("entId",
				HangUpSMSListActivity.this));
		entnumber.setEntNumber(AppPreferencesUtil.getStringByKey(
				"entNumber", HangUpSMSListActivity.this));
		entnumber.setEntTel(SyncAction.getExtOrSeatNumber(this));
		
		setBtnMorePopupWindow();
		initTopTitle();
		initWidget();
		registerEvent();
		registerBroadcastListener();
		isAutoCommited = false;
		// An enterprise-level process blocks the whole screen: the flag keeps onResume from
		// requesting the list, and the dialog's only button finishes the activity.
		if(CommonUtil.isEntLevelProcessing(this)){
			isEntProcessing = true;
			showProcessingDialog();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Detaches the single listener added in registerBroadcastListener.
		if(broadcastService !=null){
			broadcastService.removeBroadcastListener();
		}
	}
	
	@Override
	protected void onResume(){
		// The list is requested again on every resume, so returning from the setting, edit or
		// detail activities redraws the timeline from fresh data.
		super.onResume();
		
		if(!isEntProcessing){
			initSmsPolicy();
		}
	}
	
	private void showProcessingDialog(){
		// The dialog cannot be cancelled, and its {0} placeholder is replaced with the configured
		// site telephone; EscapeSearchKeyListener is attached as its key listener.
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.ban_send_mywp)
		.setTitle(R.string.inform_title)
		.setMessage(getString(R.string.service_acceptance_ing_dialog_message).replace("{0}", CommonConfig.getInstance(this).aboutSitetel))
		.setCancelable(false)
		.setOnKeyListener(new EscapeSearchKeyListener())
		.setPositiveButton(R.string.btn_know, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtil.hideSoftInputFromWindow(HangUpSMSListActivity.this);
				HangUpSMSListActivity.this.finish();
			}
		}).create().show();
	}
	
	/**
	 * Both toolbar buttons act on the current selection and ignore clicks while
	 * selectedSmsPolicyIndex is -1.
	 */
	private void registerEvent(){
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedSmsPolicyIndex>-1){
					gotoSmsPolicyEdit(selectedSmsPolicyIndex);
				}
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedSmsPolicyIndex>-1){
					deleteSmsPolicy(selectedSmsPolicyIndex);
				}
			}
		});
	}
	
	private void initWidget(){
		connectedCallSmsTitle = (TextView)findViewById(R.id.connected_call_sms_title);
		missedCallSmsTitle = (TextView)findViewById(R.id.missed_call_sms_title);
		timeBarBeginMarker = (ImageView)findViewById(R.id.time_bar_begin_marker);
		timeBarEndMarker = (ImageView)findViewById(R.id.time_bar_end_marker);
		hangupSmsPolicyArea = (AbsoluteLayout)findViewById(R.id.hangup_sms_policy_area);
		bottomToolbar = (LinearLayout)findViewById(R.id.bottom_toolbar);
		editBtn = (Button)findViewById(R.id.edit_btn);
		deleteBtn = (Button)findViewById(R.id.delete_btn);
	}
	
	
	
	/**
	 * Sends the list request for this enterprise and shows the waiting dialog. The response
	 * listener dismisses it on every path except the auto-create branch, which calls this method
	 * again.
	 */
	private void initSmsPolicy() {
		// 511: 同步挂机短信策略
		BroadcastRequest request = new BroadcastRequest(
				"com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_LIST);
		request.setAttribute("entId", entnumber.getEntId());
		request.setAttribute("agentTel", entnumber.getEntTel());
		request.setAttribute("tel", entnumber.getEntNumber());
		broadcastService.sendBroadcastRequest(request);
		WaitingDialog.show(this);
	}
	
	/**
	 * Registers at most one listener, which branches on the response's action code to handle both
	 * list and delete results.
	 */
	private void registerBroadcastListener() {
		if (broadcastService == null) {
			broadcastService = new BroadcastService(
					this,
					"com.valmezo.rhtx.wpzs.permission.ZCB_ACTIVITY_HANGUPSMSPOLICY");
			broadcastService
					.addBroadcastListener(new BroadcastListener() {

						@Override
						public void doBroadcastRequest(
								String remoteAction,
								BroadcastRequest broadcastRequest) {
						}

						@Override
						public void doBroadcastResponse(
								String remoteAction,
								BroadcastResponse broadcastResponse) {
							// A non-zero return code or a missing hangUpSms attribute only
							// dismisses the waiting dialog and leaves the current timeline as it
							// is.
							if (broadcastResponse.getActionCode() == ZCBService.ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_LIST) {
								if (broadcastResponse.getReturnCode() == 0) {
									HangUpSmsConfig hangUpSms = (HangUpSmsConfig) broadcastResponse
											.getAttribute("hangUpSms");
									if (hangUpSms != null) {
										/** 更新挂机短信变量对象 */
										if (hangUpSms.getHangUpSmsPolicyList()!=null
												&& hangUpSms.getHangUpSmsPolicyList().size() > 0) {
											WaitingDialog.dismiss();
											// Replaces the whole list; this object is what later
											// gets serialized into the bundles for the other
											// activities.
											hangUpList = hangUpSms.getHangUpSmsPolicyList();
											displayHangupSmsPolicy();
										} else {
											// For an empty list, the default-policy creation runs
											// only when hangUpSMSconfig equals the literal checked
											// here and no attempt has been made yet; every other
											// case clears the screen and offers the setup dialog.
											if("来电e推广".equals(CommonConfig.getInstance(HangUpSMSListActivity.this).hangUpSMSconfig) 
													&& !isAutoCommited){
												isAutoCommited = true;
												// The short-URL and save calls run on a separate
												// thread, and the re-query is posted back to the UI
												// thread when that work is done.
												new Thread(new Runnable(){

													@Override
													public void run() {
														HangUpSmsPolicy policy = new HangUpSmsPolicy();
														CompanyInfoAction companyAction = new CompanyInfoAction(HangUpSMSListActivity.this);
														String shortUrl = "";
														try {
															// Builds the company host URL from BaikuConfig plus
															// "?reqcode=linkhomepage&userid=" and the id stored
															// under "key_baiku_id" plus entId; if this fails,
															// shortUrl stays "" and the content is just the
															// default text.
															StringBuilder baikuhostUrl = new StringBuilder();
															baikuhostUrl.append(BaikuConfig.getInstance(HangUpSMSListActivity.this).baikuCompanyHostUrl)
																	.append("?reqcode=linkhomepage&userid=").append(AppPreferencesUtil.getStringByKey("key_baiku_id"+entnumber.getEntId(), HangUpSMSListActivity.this));
															shortUrl = companyAction.getShortURL(baikuhostUrl.toString());
														} catch (Exception e) {
															Log.d("WPZS_UI", "HangUpSMSListActivity 生成企业详细资料的短链接异常", e);
														}
			
														// The default policy uses the default content, begin
														// and end strings from resources, smsPolicy "-1" and
														// type "0", so it is drawn across both call columns.
														policy.setContent(HangUpSMSListActivity.this.getString(R.string.hang_up_sms_content_defout_value)+shortUrl.trim());
														policy.setBegin(HangUpSMSListActivity.this.getString(R.string.hang_up_sms_default_begin_time));
														policy.setEnd(HangUpSMSListActivity.this.getString(R.string.hang_up_sms_default_end_time));
														policy.setSmsPolicy("-1");
														policy.setSmsType("0");
														policy.setEntId(entnumber.getEntId());
														policy.setAgentTel(entnumber.getEntTel());
														// A failed save is only logged; the re-query still
														// runs, and because isAutoCommited is already true,
														// a list that is still empty leads to the setup
														// dialog.
														try {
															HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
															hangUpSmsAction.editHangUpSmsPolicy(policy, HangUpSMSListActivity.this);
														} catch (Exception e) {
															Log.d("WPZS_UI", "HangUpSMSListActivity 浙江版来电e推广，挂机短信策略列表数据为空的场合，自动添加一条挂机短信异常", e);
														}
														runOnUiThread(new Runnable(){
															@Override
															public void run() {
																initSmsPolicy();
															}
														});
													}
												}).start();
											}else{
												WaitingDialog.dismiss();
												// Same reset as the empty case in
												// displayHangupSmsPolicy, done here because that
												// method is not called on this path.
												hangupSmsPolicyArea.removeAllViews();
												bottomToolbar.setVisibility(View.GONE);
												selectedSmsPolicyIndex = -1;
												hangUpList = new ArrayList<HangUpSmsPolicy>();
												showDialog(ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID);
											}
										}
									} else {
										WaitingDialog.dismiss();
									}
								} else {
									WaitingDialog.dismiss();
								}
							}else if(broadcastResponse.getActionCode() == ZCBService.ZCBSERVICE_HANG_UP_SMS_LIST_DELETE){
								WaitingDialog.dismiss();
								if(broadcastResponse.getReturnCode() == 0){
									CommonUtil.showToast(HangUpSMSListActivity.this);
									hangUpList.remove(selectedSmsPolicyIndex);
									displayHangupSmsPolicy();
								}
							}
						}

					});
		}
	}
	
	
	/**
	 * Builds the two popup items with names from resources, each with its {0} replaced by
	 * hangUpSMSconfig. In the item listener only the ADD_SMS item builds an intent: it opens the
	 * setting activity with a new policy carrying entId and agentTel, plus the whole list.
	 */
	public void setBtnMorePopupWindow(){
		GroupSelectItem addSmsItem = new GroupSelectItem();
		addSmsItem.setGroupId(MoreType.ADD_SMS);
		// Popup items are matched by this group id, so it must equal one of the MoreType
		// constants.
		addSmsItem.setGroupId(MoreType.ADD_SMS);
		addSmsItem.setGroupName(getString(R.string.add_hang_up_content).replace("{0}", CommonConfig.getInstance(this).hangUpSMSconfig));
		btnMoreGroupList.add(addSmsItem);
		GroupSelectItem setTimeItem = new GroupSelectItem();
		setTimeItem.setGroupId(MoreType.SET_SMS);
		setTimeItem.setGroupId(MoreType.SET_SMS);
		setTimeItem.setGroupName(getString(R.string.hang_up_content_setting).replace("{0}", CommonConfig.getInstance(this).hangUpSMSconfig));
		btnMoreGroupList.add(setTimeItem);
		btnMorePopupWindow = new GroupSelectPopupWindow(this, btnMoreGroupList, false, MoreType.ADD_SMS);
		btnMorePopupWindow.getGroupListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
				// Only clicks from the popup's group_list_view are handled.
				switch (parent.getId()) {
				case R.id.group_list_view:// 下拉菜单
					GroupSelectItem selectItem = btnMorePopupWindow.getSelectedItem(itemIndex);
					// The popup is dismissed before any navigation.
					btnMorePopupWindow.dismiss();
					String currentGroupID = selectItem.getGroupId();
					Intent intent = null;
					if(currentGroupID.equals(MoreType.ADD_SMS)){
						intent = new Intent(HangUpSMSListActivity.this, HangUpSMSSettingActivity.class);
						Bundle bundle = new Bundle();
						HangUpSmsPolicy hangUpSms = new HangUpSmsPolicy();
						hangUpSms.setAgentTel(entnumber.getEntTel());
						hangUpSms.setEntId(entnumber.getEntId());
						// The list is cast to Serializable for the bundle, so hangUpList must be a
						// serializable List implementation such as ArrayList.
						bundle.putSerializable("hangUpList", (Serializable)hangUpList);
						bundle.putSerializable("hangUpSms", hangUpSms);
						intent.putExtras(bundle);
					}
					if(intent != null){
						startActivity(intent);
					}
				}
			}
		});
		
	}
	
	@Override 
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null; 
		switch(id){
			case ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.alert_title);
				builder.setMessage(getString(R.string.first_setting_hang_up_sms_content).replace("{0}", CommonConfig.getInstance(this).hangUpSMSconfig));
				builder.setPositiveButton(R.string.first_setting_content, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(HangUpSMSListActivity.this, HangUpSMSSettingActivity.class);
						Bundle bundle = new Bundle();
						HangUpSmsPolicy hangUpSms = new HangUpSmsPolicy();
						hangUpSms.setAgentTel(entnumber.getEntTel());
						hangUpSms.setEntId(entnumber.getEntId());
						bundle.putSerializable("hangUpList", (Serializable)hangUpList);
						bundle.putSerializable("hangUpSms", hangUpSms);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				break;
		}
		return dialog;
	}

	/**
	 * The centre title shows hangUpSMSconfig, the right button shows the "more" popup anchored to
	 * itself, and the left button finishes the activity.
	 */
	private void initTopTitle() {
		// 中间标题
		Button topTextView = (Button) findViewById(R.id.top_btn_center);
		topTextView.setText(CommonConfig.getInstance(this).hangUpSMSconfig);
		Button moreBtn = (Button) findViewById(R.id.top_btn_right);
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setBackgroundResource(R.drawable.bg_btn_title_more);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnMorePopupWindow.show(v);
			}
		});
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回按钮操作
				finish();
			}
		});
	}
	
	/**
	 * Rebuilds the timeline from hangUpList and clears any selection. The x ranges come from the
	 * on-screen positions of the two column titles. The scale is the distance from the top of the
	 * begin marker to the bottom of the end marker, divided by 1440 minutes; for example, 200 to
	 * 920 px gives 0.5 px per minute. These positions are only meaningful after the titles and
	 * markers have been laid out.
	 */
	private void displayHangupSmsPolicy(){
		hangupSmsPolicyArea.removeAllViews();
		bottomToolbar.setVisibility(View.GONE);
		selectedSmsPolicyIndex = -1;
		
		if(hangUpList==null || hangUpList.size()==0){
			return;
		}
		int[] location = new int[2];
		connectedCallSmsTitle.getLocationOnScreen(location);
		int connectedCallStartX = location[0];
		int connectedCallEndX = location[0]+connectedCallSmsTitle.getWidth();
		location = new int[2];
		missedCallSmsTitle.getLocationOnScreen(location);
		int missedCallStartX = location[0];
		int missedCallEndX = location[0]+missedCallSmsTitle.getWidth();

		location = new int[2];
		timeBarBeginMarker.getLocationOnScreen(location);
		int baseTimeMarkerX = location[0];
		int baseTimeMarkerY = location[1];
		location = new int[2];
		timeBarEndMarker.getLocationOnScreen(location);
		int endTimeMarkerY = location[1] + timeBarEndMarker.getHeight();
		/** 每分钟对应的高度（一天1440分钟） */
		float oneMinHeight = (endTimeMarkerY - baseTimeMarkerY) / 1440F;

		// Blocks whose type is not "0", "1" or "2" are skipped, but tags still use the list index
		// i, so a tag always maps back to the matching hangUpList entry.
		for(int i=0;i<hangUpList.size();i++){
			TextView smsPolicyTv = createSmsPolicyTextView(i, connectedCallStartX, connectedCallEndX, missedCallStartX, missedCallEndX, baseTimeMarkerY, oneMinHeight);
			if(smsPolicyTv == null){
				continue;
			}
			// baseTimeMarkerX is captured per block so its selection pointers line up with the
			// time bar.
			setSmsPolicyClickEvent(smsPolicyTv,i,baseTimeMarkerX);
			hangupSmsPolicyArea.addView(smsPolicyTv);
		}
		
	}

	/**
	 * A tap toggles selection. Tapping the selected block deselects it and slides the toolbar down
	 * by its own height in 150 ms. Tapping another block moves the selection to it and slides the
	 * toolbar up if it is hidden.
	 */
	private void setSmsPolicyClickEvent(TextView smsPolicyView,final int index,final int baseTimeMarkerX){
		smsPolicyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedSmsPolicyIndex>=0){
					if(selectedSmsPolicyIndex == index){
						unSelectSmsPolicy(selectedSmsPolicyIndex);
						if(bottomToolbar.getVisibility()==View.VISIBLE){
							TranslateAnimation hideToolbarAction = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
									0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f);
							hideToolbarAction.setDuration(150);
							bottomToolbar.startAnimation(hideToolbarAction);
							bottomToolbar.setVisibility(View.GONE);
						}
						return;
					}else{
						unSelectSmsPolicy(selectedSmsPolicyIndex);
					}
				}
				selectSmsPolicy(index,v,baseTimeMarkerX);
				if(bottomToolbar.getVisibility()!=View.VISIBLE){
					TranslateAnimation showToolbarAction = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
							0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					showToolbarAction.setDuration(150);
					bottomToolbar.startAnimation(showToolbarAction);
					bottomToolbar.setVisibility(View.VISIBLE);
				}
			}
		});
		// A long press first selects the block if it is not already selected, then shows a menu
		// whose positions are 0 detail, 1 edit and 2 delete.
		smsPolicyView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(selectedSmsPolicyIndex != index){
					if(selectedSmsPolicyIndex>=0){
						unSelectSmsPolicy(selectedSmsPolicyIndex);
					}
					selectSmsPolicy(index,v,baseTimeMarkerX);
					if(bottomToolbar.getVisibility()!=View.VISIBLE){
						TranslateAnimation showToolbarAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
								0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						showToolbarAction.setDuration(150);
						bottomToolbar.startAnimation(showToolbarAction);
						bottomToolbar.setVisibility(View.VISIBLE);
					}
				}
				String []items = null;
				// When hangUpSMSconfig equals this literal and only one policy exists, the delete
				// entry is left out, so that policy cannot be deleted from this menu.
				if("来电e推广".equals(CommonConfig.getInstance(HangUpSMSListActivity.this).hangUpSMSconfig)
						&& hangUpList.size()==1){
					items = new String[]{ "详情", "编辑"};
				}else{
					items = new String[]{ "详情", "编辑", "删除"};
				}
				new AlertDialog.Builder(HangUpSMSListActivity.this)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:
							{
							HangUpSmsPolicy hangUpSms = hangUpList.get(index);
							Intent intent = new Intent(HangUpSMSListActivity.this, HangUpSMSDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("hangUpList", (Serializable)hangUpList);
							bundle.putSerializable("hangUpSms", hangUpSms);
							intent.putExtras(bundle);
							startActivity(intent);
							dialog.dismiss();
							break;
							}
						case 1:
							gotoSmsPolicyEdit(index);
							dialog.dismiss();
							break;
						case 2:
							dialog.dismiss();
							deleteSmsPolicy(index);
							break;
								
						default:
							break;
						}
					}
				}).show();
				// Returning true consumes the long press, so the click listener above does not
				// also toggle the selection.
				return true;
			}
		});
	}
	
	/**
	 * Opens the setting activity with the chosen policy and the whole list; the
	 * key_is_from_hang_up_activity flag marks this as editing, unlike the add paths that pass a
	 * fresh policy without it.
	 */
	private void gotoSmsPolicyEdit(int index){
		Intent intent = new Intent(HangUpSMSListActivity.this, HangUpSMSSettingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("hangUpList", (Serializable)hangUpList);
		bundle.putSerializable("hangUpSms",hangUpList.get(index));
		bundle.putBoolean("key_is_from_hang_up_activity", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Asks for confirmation, then sends only the policy id; the entry is removed from hangUpList
	 * in the response handler, not here.
	 */
	private void deleteSmsPolicy(final int index){
		new AlertDialog.Builder(this).setTitle(R.string.alert_title)
		.setMessage(getString(R.string.sms_delete_hang_up_sms_confirm).replace("{0}", CommonConfig.getInstance(HangUpSMSListActivity.this).hangUpSMSconfig))
		.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 521: 删除挂机短信策略
				BroadcastRequest request = new BroadcastRequest(
						"com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_HANG_UP_SMS_LIST_DELETE);
				request.setAttribute("id", hangUpList.get(index).getId());
				broadcastService.sendBroadcastRequest(request);
				WaitingDialog.show(HangUpSMSListActivity.this);
			}
		}).setNegativeButton(R.string.btn_cancel,null).show();
	}
	
	/**
	 * Highlights the block and adds two horizontal lines from its right edge to the time bar, plus
	 * two pointers showing its begin and end times. For example, with baseTimeMarkerX 400 and a
	 * block right edge of 300, each line is 400-300+6 = 106 px wide starting at x 300, and the
	 * pointers sit at x 406, which createTimePointer shifts to 405.
	 */
	private void selectSmsPolicy(int selectedIndex,View v,int baseTimeMarkerX){
		HangUpSmsPolicy smsPolicy = hangUpList.get(selectedIndex);
		setSmsPolicyBackColor(v,smsPolicy.getSmsType(),true);
		ImageView startTimeLine = createTimeLine(baseTimeMarkerX - v.getRight()+TIME_POINTER_ALIGN_LEFT,TIME_LINE_HEIGHT,v.getRight(),v.getTop(),smsPolicy.getSmsType());
		startTimeLine.setTag(VIEW_TAG_START_TIME_LINE);
		hangupSmsPolicyArea.addView(startTimeLine);
		TextView startTimePointer = createTimePointer(TIME_POINTER_WIDTH,TIME_POINTER_HEIGHT,baseTimeMarkerX+TIME_POINTER_ALIGN_LEFT,v.getTop()-(TIME_POINTER_HEIGHT-TIME_LINE_HEIGHT)/2,smsPolicy.getSmsType(),smsPolicy.getBegin());
		startTimePointer.setTag(VIEW_TAG_START_TIME_POINTER);
		hangupSmsPolicyArea.addView(startTimePointer);
		// The end line sits TIME_LINE_HEIGHT above the block's bottom edge, so it stays inside the
		// block, just as the start line starts at the block's top.
		ImageView endTimeLine = createTimeLine(baseTimeMarkerX - v.getRight()+TIME_POINTER_ALIGN_LEFT,TIME_LINE_HEIGHT,v.getRight(),v.getBottom()-TIME_LINE_HEIGHT,smsPolicy.getSmsType());
		endTimeLine.setTag(VIEW_TAG_END_TIME_LINE);
		hangupSmsPolicyArea.addView(endTimeLine);
		TextView endTimePointer = createTimePointer(TIME_POINTER_WIDTH,TIME_POINTER_HEIGHT,baseTimeMarkerX+TIME_POINTER_ALIGN_LEFT,v.getBottom()-TIME_LINE_HEIGHT-(TIME_POINTER_HEIGHT-TIME_LINE_HEIGHT)/2,smsPolicy.getSmsType(),smsPolicy.getEnd());
		endTimePointer.setTag(VIEW_TAG_END_TIME_POINTER);
		hangupSmsPolicyArea.addView(endTimePointer);
		// The index is stored only after all four decorations have been added.
		selectedSmsPolicyIndex = selectedIndex;
	}
	
	/**
	 * Finds the block through its indexed tag, restores its normal colour, removes the four shared
	 * decorations and clears the selected index.
	 */
	private void unSelectSmsPolicy(int selectedIndex){
		HangUpSmsPolicy smsPolicy = hangUpList.get(selectedIndex);
		TextView smsPolicyTv = (TextView)hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_SMS_POLICY+selectedIndex);
		setSmsPolicyBackColor(smsPolicyTv,smsPolicy.getSmsType(),false);
		removeSmsPolicySelected();
		selectedSmsPolicyIndex = -1;
	}
	
	private void removeSmsPolicySelected(){
		hangupSmsPolicyArea.removeView(hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_START_TIME_LINE));
		hangupSmsPolicyArea.removeView(hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_END_TIME_LINE));
		hangupSmsPolicyArea.removeView(hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_START_TIME_POINTER));
		hangupSmsPolicyArea.removeView(hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_END_TIME_POINTER));
	}
	
	/**
	 * Builds one policy block, or returns null for an unknown type. Type "0" spans from the
	 * connected column's start to the missed column's end, "2" covers only the missed column and
	 * "1" only the connected column.
	 */
	private TextView createSmsPolicyTextView(int index,int connectedCallStartX,int connectedCallEndX,int missedCallStartX,int missedCallEndX
			,int baseTimeY,float oneMinHeight){
		HangUpSmsPolicy smsPolicy = hangUpList.get(index);
		TextView view = new TextView(this);
		view.setTag(VIEW_TAG_SMS_POLICY+index);
		view.setEllipsize(TextUtils.TruncateAt.END);
		int x1,x2;
		// 短信类型："0" 全部来电，"2" 未接来电，"1" 已接来电
		if("0".equals(smsPolicy.getSmsType())){
			x1 = connectedCallStartX;
			x2 = missedCallEndX;
			view.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_ALL_BG_COLOR_NORMAL));
		}else if("2".equals(smsPolicy.getSmsType())){
			x1 = missedCallStartX;
			x2 = missedCallEndX;
			view.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_MISSED_BG_COLOR_NORMAL));
		}else if("1".equals(smsPolicy.getSmsType())){
			x1 = connectedCallStartX;
			x2 = connectedCallEndX;
			view.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_CONNECTED_BG_COLOR_NORMAL));
		}else{
			return null;
		}
		// For example, at 0.5 px per minute with base 200, "08:00" gives 480*0.5+200 = 440 and
		// "18:00" gives 740, so the block is 300 px tall.
		int y1 = this.getYByTime(smsPolicy.getBegin(), oneMinHeight, baseTimeY);
		int y2 = this.getYByTime(smsPolicy.getEnd(), oneMinHeight, baseTimeY);
		// The y values are screen coordinates, so the status-bar height (the top of the visible
		// display frame) is subtracted; with a 25 px bar, the block above is placed at y 415.
		Rect rect= new Rect();   
		connectedCallSmsTitle.getWindowVisibleDisplayFrame(rect);   
		int statusBarHeight = rect.top;  
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(x2 - x1, y2 - y1, x1, y1 - statusBarHeight));
		
		// The text is "begin-end" followed by the content on a new line, cut off with an ellipsis
		// at the end.
		view.setText(smsPolicy.getBegin()+"-"+smsPolicy.getEnd()+"\n"+smsPolicy.getContent());
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		view.setTextColor(Color.BLACK);
		
		return view;
	}
	
	/**
	 * Builds a right-aligned white time label placed 1 px left of x, with 4 px bottom padding; its
	 * background image follows the policy type, and any other type gets no background.
	 */
	private TextView createTimePointer(int width,int height,int x,int y,String smsPolicyType,String time){
		TextView timePointer = new TextView(this);
		timePointer.setLayoutParams(
				new AbsoluteLayout.LayoutParams(width, height, x - 1,y));
		timePointer.setText(time);
		timePointer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		timePointer.setTextColor(Color.WHITE);
		timePointer.setPadding(0, 0, 0, 4);
		timePointer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		if ("0".equals(smsPolicyType)) {
			timePointer.setBackgroundResource(R.drawable.sms_policy_all_call_time_pointer);
		} else if ("2".equals(smsPolicyType)) {
			timePointer.setBackgroundResource(R.drawable.sms_policy_missed_call_time_pointer);
		}else if ("1".equals(smsPolicyType)) {
			timePointer.setBackgroundResource(R.drawable.sms_policy_connected_call_time_pointer);
		}
		
		return timePointer;
	}
	
	/**
	 * Builds a thin coloured bar of the given size and position, with the same type-to-drawable
	 * mapping as the pointers.
	 */
	private ImageView createTimeLine(int width,int height,int x,int y,String smsPolicyType){
		ImageView starTimeLine = new ImageView(this);
		starTimeLine.setLayoutParams(
				new AbsoluteLayout.LayoutParams(width, height, x, y));
		if ("0".equals(smsPolicyType)) {
			starTimeLine.setBackgroundResource(R.drawable.sms_policy_all_call_timeline);
		} else if ("2".equals(smsPolicyType)) {
			starTimeLine.setBackgroundResource(R.drawable.sms_policy_missed_call_timeline);
		}else if ("1".equals(smsPolicyType)) {
			starTimeLine.setBackgroundResource(R.drawable.sms_policy_connected_call_timeline);
		}
		return starTimeLine;
	}
	
	/**
	 * Switches a block between its normal and selected colour for its type; any other type leaves
	 * the background unchanged.
	 */
	private void setSmsPolicyBackColor(View smsPolicyTv,String smsPolicyType,boolean selected){
		if("0".equals(smsPolicyType)){
			if(selected){
				smsPolicyTv.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_ALL_BG_COLOR_SELECTED));
			}else{
				smsPolicyTv.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_ALL_BG_COLOR_NORMAL));
			}
		}else if("2".equals(smsPolicyType)){
			if(selected){
				smsPolicyTv.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_MISSED_BG_COLOR_SELECTED));
			}else{
				smsPolicyTv.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_MISSED_BG_COLOR_NORMAL));
			}
		}else if("1".equals(smsPolicyType)){
			if(selected){
				smsPolicyTv.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_CONNECTED_BG_COLOR_SELECTED));
			}else{
				smsPolicyTv.setBackgroundColor(Color.parseColor(SMS_POLICY_TYPE_CONNECTED_BG_COLOR_NORMAL));
			}
		}
	}
	
	/**
	 * Converts "H:MM" to a screen y as round(minutes * oneMinHeight) + baseTimeY; for example,
	 * "08:30" is 510 minutes, so at 0.5 px per minute with base 200 it gives 455. An empty string,
	 * or a colon that is missing, first or last, returns 0, and non-numeric parts make
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int getYByTime(String time,float oneMinHeight,int baseTimeY){
		if(StringUtils.isEmpty(time)){
			return 0;
		}else{
			int sepIndex = time.indexOf(":");
			if(sepIndex<=0 || sepIndex>=time.length()-1){
				return 0;
			}else{
				int hour = Integer.parseInt(time.substring(0,sepIndex));
				int minute = Integer.parseInt(time.substring(sepIndex+1));
				return (Math.round((hour*60+minute)*oneMinHeight)+baseTimeY);
			}
		}
	}

}
