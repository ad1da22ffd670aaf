/*
 * Shows an enterprise's hang-up SMS policies as coloured blocks on a 24-hour vertical time bar and
 * lets the user view, edit, add or delete them. Policies come from a background loader task whose
 * result, like that of the delete task, goes to onCommonPostExecute; that method either redraws
 * the blocks through displayHangupSmsPolicy or handles an empty list. Each block is tagged with
 * its list position before sorting, and later lookups map that tag back to its current position in
 * the parallel strategies and hangUpList lists. onCreate registers a broadcast receiver that
 * reloads the policies. onActivityCreated must run after onCreateView, because it looks up widgets
 * inside contentView.
 */
package com.valmezo.rhtx.wpzs.biz.hangupsms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.EntNumberInfo;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfig;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfigResult;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicyResult;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.config.BaikuConfig;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.sync.CompanyInfoAction;
import com.valmezo.rhtx.wpzs.sync.HangUpSmsAction;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WPTextView;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that draws the policy blocks. It handles block clicks itself; its own onClick and
 * onItemClick are empty.
 */
public class HangUpSMSListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	public static boolean isFromMainSms = false;
    /**
     * Static, so the screen coordinates below are measured once per process, on the first
     * non-empty display, and every later instance reuses them.
     */
    private static boolean isFirstEnter = true;
    /**
     * Title shown in the top bar and put into the dialog and toast texts. It is static and is
     * replaced in each onActivityCreated.
     */
    private static String commonTitle = null;
    /**
     * Set in onResume so that other code can reach the instance that was last resumed.
     */
    public static HangUpSMSListFragment instance = null;
	List<GroupSelectItem> btnMoreGroupList = new ArrayList<GroupSelectItem>();
	private View contentView;
	
	/**
	 * Enterprise id, enterprise number and agent extension, read from preferences in
	 * onActivityCreated and sent with every load request and with new policies.
	 */
	private EntNumberInfo entnumber = null;
	
	/**
	 * Policies in the same order as strategies once sortStrageties has run, so both lists share
	 * one position index.
	 */
	private List<HangUpSmsPolicy> hangUpList = new ArrayList<HangUpSmsPolicy>();
	
	/**
	 * Tags used to find and remove selection marker views by tag. The policy tag is this prefix
	 * followed by the policy's list position before sorting.
	 */
	private static final String VIEW_TAG_START_TIME_LINE = "start_time_line_tag";
	private static final String VIEW_TAG_END_TIME_LINE = "end_time_line_tag";
	private static final String VIEW_TAG_START_TIME_POINTER = "start_time_pointer_tag";
	private static final String VIEW_TAG_END_TIME_POINTER = "end_time_pointer_tag";
	private static final String VIEW_TAG_SMS_POLICY = "sms_policy_tag";
	
	/**
	 * Background colours per call type, one normal and one selected shade each, parsed with
	 * Color.parseColor.
	 */
	private static final String SMS_POLICY_TYPE_CONNECTED_BG_COLOR_NORMAL = "#CBDC96";
	private static final String SMS_POLICY_TYPE_CONNECTED_BG_COLOR_SELECTED = "#91BE16";
	private static final String SMS_POLICY_TYPE_ALL_BG_COLOR_NORMAL = "#FAEA8C";
	private static final String SMS_POLICY_TYPE_ALL_BG_COLOR_SELECTED = "#FFDE00";
	private static final String SMS_POLICY_TYPE_MISSED_BG_COLOR_NORMAL = "#FAB5A2";
	private static final String SMS_POLICY_TYPE_MISSED_BG_COLOR_SELECTED = "#FF6333";
	
	private AbsoluteLayout hangupSmsPolicyArea = null;
	private TextView connectedCallSmsTitle = null;
	private TextView missedCallSmsTitle = null;
	private ImageView timeBarBeginMarker = null;
	private ImageView timeBarEndMarker = null;
	/**
	 * Alpha for each block by sorted position. It starts at 255, is lowered for stacked runs, and
	 * is used to restore a block's look when it is deselected.
	 */
	private List<Integer> alphas=null;
	private ScrollView scrollView;
	/**
	 * Policy views sorted by their layout y, kept parallel to hangUpList.
	 */
	private List<TextView> strategies;
	private LinearLayout bottomToolbar = null;
	private Button editBtn = null;
	private Button deleteBtn = null;
	/**
	 * Tag number of the selected block (its position before sorting), not its current position; -1
	 * means no selection.
	 */
	private int selectedSmsPolicyIndex = -1;
	
	/**
	 * Screen coordinates of the column titles and time-bar markers, captured once. They set where
	 * each policy block goes horizontally and vertically.
	 */
	private static int connectedCallSmsTitleLocationY;
	private static int baseTimeMarkerX;
	private static int baseTimeMarkerY;
	private static int endTimeMarkerY;
	private static int titleHeight;
	/**
	 * Guards the automatic default-policy creation so that it runs at most once per
	 * onActivityCreated, even if the reload still returns an empty list.
	 */
	private boolean isAutoCommited=false;
	/**
	 * Set when the enterprise is being processed; onResume then skips loading and only the
	 * blocking dialog is shown.
	 */
	private boolean isEntProcessing=false;
	private static int connectedCallStartX,connectedCallEndX,missedCallStartX,missedCallEndX;
	private static final int ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID = 1;
	private BackKeyListener backkeyListener = null;
	public void setBackKeyListener(BackKeyListener l){
		this.backkeyListener = l;
	}
	
	public static final String HANG_UP_SMS_POLICY_UPDATE_ACTION = "HANG_UP_SMS_POLICY_UPDATE_ACTION";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives for the whole fragment
	 * lifetime.
	 */
	private BroadcastReceiver receiver = null;

	/**
	 * 挂机短信更多按钮类型
	 * 
	 */
	public class MoreType {
		// 添挂机短信
		public static final String ADD_SMS = "0";
		// 设置挂机短信
		public static final String SET_SMS = "1";
	}
	/**
	 * Call-type codes ("0" all calls, "1" connected, "2" missed) and the per-type lists of blocks
	 * built by group, in y order.
	 */
	static class StrategyBean{
		public static final String CALL_ALL = "0";
		public static final String CALL_MISSED = "2";
		public static final String CALL_CONNECTED = "1";
		/**
		 * Static lists that each call to group rebuilds; checkRepeatedBounds reads them.
		 */
		static List<StrategyMapper> connected = null;
		static List<StrategyMapper> missed = null;
		static List<StrategyMapper> all = null;
		/**
		 * Pairs a block's sorted position with its view.
		 */
		static class StrategyMapper{
			int index;
			TextView tv;
			public StrategyMapper(int index,TextView tv){
				this.index = index;
				this.tv = tv;
			}
		}
	};

	/**
	 * Builds the enterprise identity, picks the title from a preference flag or from common
	 * config, then looks up the widgets before attaching click handlers, because registerEvent
	 * needs editBtn and deleteBtn to be set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		entnumber = new EntNumberInfo();
		entnumber.setEntId(AppPreferencesUtil.getStringByKey("entId",getActivity()));
		entnumber.setEntNumber(AppPreferencesUtil.getStringByKey("entNumber",getActivity()));
		entnumber.setEntTel(SyncAction.getExtOrSeatNumber(getActivity()));
		// 顶部布局
		SharedPreferences appPreferences = getActivity().getSharedPreferences(getString(R.string.appPreferences), Context.MODE_PRIVATE);
		// When the preference value is "1" the title comes from a string resource; in every other
		// case, missing value included, it comes from CommonConfig.
		if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func",appPreferences))){
			commonTitle = getResources().getString(R.string.setting_hang_up_sms_tile);//挂机短信
		}else{
			commonTitle = CommonConfig.getInstance(getActivity()).hangUpSMSconfig;
		}
		initTopTitle();
		initWidget();
		registerEvent();
		
		isAutoCommited=false;
		 // 查看应用级禁用值		
		if(CommonUtil.isEntLevelProcessing(getActivity())){ 			
			// Blocks reloading in onResume; the dialog closes the activity once it is confirmed.
			isEntProcessing = true;
		   showProcessingDialog();
		}
	}
	
	/**
	 * Inflates the layout and keeps the root, which initWidget and initTopTitle search later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.hp_sms_list, container,false);
		return contentView;
	}
	/**
	 * Unregisters the receiver that onCreate registered and clears it, so it is never unregistered
	 * twice.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			getActivity().unregisterReceiver(receiver);
			receiver=null;
		}
	}
	/**
	 * Reloads the policies only when MainActivity reports this fragment, under either of its two
	 * tags, as the current one, and the enterprise is not being processed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("WPZS_UI","OnResume HangupSMSListFragment...");
		// The "FromMainSms" suffix marks the instance opened from the main SMS page; both tag
		// forms count.
		if(!isEntProcessing&&(MainActivity.currentFragmentName.equals( HangUpSMSListFragment.class.getName()+"FromMainSms")||MainActivity.currentFragmentName.equals( HangUpSMSListFragment.class.getName()))){  
			Log.d("WPZS_UI","OnResume HangupSMSListFragment to fresh ...");
			initSmsPolicy();
		}
		instance = this;
	}
	/**
	 * Registers, only once, a receiver that reloads the policies when the update action is
	 * broadcast, for example after a policy is saved in another screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if(receiver==null){
			receiver=new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d("WPZS_UI","receive broacast ..."+intent.getAction());
					if(HANG_UP_SMS_POLICY_UPDATE_ACTION.equals(intent.getAction())){
						initSmsPolicy();
					}
					
				}
			};
			// The filter matches only the update action, so the check in onReceive is a second
			// guard.
			IntentFilter filter=new IntentFilter(HANG_UP_SMS_POLICY_UPDATE_ACTION);
			getActivity().registerReceiver(receiver, filter);
		}
	}
	
	
	/**
	* 显示企业处于受理中状态的提示，确认后关闭页面
	*/
	private void showProcessingDialog(){
		// Non-cancellable dialog whose message has the site telephone number in place of {0}. The
		// only way out is the button, which hides the keyboard and finishes the host activity.
		AlertDialog alert = new AlertDialog.Builder(getActivity())
        .setIcon(R.drawable.ban_send_mywp)
        .setTitle(R.string.inform_title)
        .setMessage(getString(R.string.service_acceptance_ing_dialog_message).replace("{0}", CommonConfig.getInstance(getActivity()).aboutSitetel))
        .setCancelable(false)
        .setOnKeyListener(new EscapeSearchKeyListener())
        .setPositiveButton(R.string.btn_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	CommonUtil.hideSoftInputFromWindow(getActivity());
            	getActivity().finish();
            }
        })
        .create(); 
		alert.show();
	}

	/**
	 * The toolbar buttons act on the current selection and do nothing while selectedSmsPolicyIndex
	 * is -1.
	 */
	private void registerEvent() {
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedSmsPolicyIndex > -1) {
					gotoSmsPolicyEdit(selectedSmsPolicyIndex);
				}
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedSmsPolicyIndex > -1) {
					deleteSmsPolicy(selectedSmsPolicyIndex);
				}
			}
		});
	}

	/**
	 * Looks up the views that the drawing and selection code use. It must run after onCreateView
	 * and before any display.
	 */
	private void initWidget() {
		this.scrollView = (ScrollView)contentView.findViewById(R.id.scroll_view);
		scrollView.setSmoothScrollingEnabled(true);
		connectedCallSmsTitle = (TextView)contentView.findViewById(R.id.connected_call_sms_title);
		missedCallSmsTitle = (TextView)contentView.findViewById(R.id.missed_call_sms_title);
		timeBarBeginMarker = (ImageView)contentView.findViewById(R.id.time_bar_begin_marker);
		timeBarEndMarker = (ImageView)contentView.findViewById(R.id.time_bar_end_marker);
		hangupSmsPolicyArea = (AbsoluteLayout)contentView.findViewById(R.id.hangup_sms_policy_area);
		bottomToolbar = (LinearLayout)contentView.findViewById(R.id.bottom_toolbar);
		editBtn = (Button)contentView.findViewById(R.id.edit_btn);
		deleteBtn = (Button)contentView.findViewById(R.id.delete_btn);
	}
	
	/**
	 * Starts the background load for this enterprise and shows the waiting dialog. The dialog is
	 * dismissed in onCommonPostExecute on each result path, or after the automatic default policy
	 * has been created.
	 */
	private void initSmsPolicy(){
		BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_LIST);
		request.setAttribute("entId", entnumber.getEntId());
		request.setAttribute("agentTel", entnumber.getEntTel());
		request.setAttribute("tel", entnumber.getEntNumber());
		Log.d("WPZS_UI","start call asyc task to get strageties ...");
		// Runs on a background thread; the result comes back through onPostExecute to
		// onCommonPostExecute on the main thread.
		new HangUpSmsLoaderAsynTask(getActivity()).execute(request);
		// 显示waitingDialog
		WaitingDialog.show(getActivity());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {}
	
	/**
	 * Builds, but does not show, the first-setup prompt. Any id other than
	 * ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID returns null.
	 */
	protected Dialog showDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 

			builder.setTitle(R.string.alert_title);  
			
			builder.setMessage(getString(R.string.first_setting_hang_up_sms_content).replace("{0}", commonTitle));  
			builder.setPositiveButton(R.string.first_setting_content,  
					new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {  
							dialog.dismiss();

							Intent intent = new Intent(getActivity(), HangUpSMSSettingActivity.class);
							Bundle bundle = new Bundle();
							HangUpSmsPolicy hangUpSms=new HangUpSmsPolicy();
							hangUpSms.setAgentTel(entnumber.getEntTel());
							hangUpSms.setEntId(entnumber.getEntId());
							// Passes the whole current list along with a new, empty policy that
							// has only agent and enterprise set, so the setting screen knows the
							// existing policies.
							bundle.putSerializable("hangUpList", (Serializable)hangUpList);
							bundle.putSerializable("hangUpSms", hangUpSms);
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().overridePendingTransition(  
					                R.anim.move_in, R.anim.move_out);
							
						}  

					});  
			
			builder.setNegativeButton(R.string.btn_cancel,  
					new DialogInterface.OnClickListener() {  

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {  
							dialog.dismiss();  						
						}  

					});  
			 dialog=builder.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Sets the top bar: the title in the centre, a "new" button that opens the setting screen with
	 * an empty policy, and a back button.
	 */
	private void initTopTitle() {
		//设置顶部标题
		Button btnCenter = (Button)contentView.findViewById(R.id.top_btn_center);
		btnCenter.setText(commonTitle);
		//设置更多
		Button btnMore = (Button)contentView.findViewById(R.id.top_btn_right);
		btnMore.setVisibility(View.VISIBLE);
		btnMore.setText(getResources().getString(R.string.sms_btn_top_new));
		// Same launch as the positive button of the first-setup dialog: a blank policy plus the
		// current list.
		btnMore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HangUpSMSSettingActivity.class);
				Bundle bundle = new Bundle();
				HangUpSmsPolicy hangUpSms=new HangUpSmsPolicy();
				hangUpSms.setAgentTel(entnumber.getEntTel());
				hangUpSms.setEntId(entnumber.getEntId());
				bundle.putSerializable("hangUpList", (Serializable)hangUpList);
				bundle.putSerializable("hangUpSms", hangUpSms);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(  
		                R.anim.move_in, R.anim.move_out);
				
			}});
		//设置返回按钮
		Button btnLeft = (Button)contentView.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(backkeyListener != null){
					backkeyListener.onBackKeyCicked();
				}else{
					// Without a back listener, closes this fragment through MainActivity. The
					// "FromMainSms" tag closes the second page level and the plain tag closes the
					// first; any other tag does nothing.
					if(HangUpSMSListFragment.this.getTag().equals(HangUpSMSListFragment.class.getName()+"FromMainSms")){
						((MainActivity)getActivity()).closeSecondaryFrag(HangUpSMSListFragment.class.getName()+"FromMainSms",MainActivity.TAG_SECOND_PAGE);
					}else if(HangUpSMSListFragment.this.getTag().equals(HangUpSMSListFragment.class.getName())){
						((MainActivity)getActivity()).closeSecondaryFrag(HangUpSMSListFragment.class.getName(),MainActivity.TAG_FIRST_PAGE);
					}
				}
			}});
	}
	
	
	/**
	 * 显示挂机短信方案
	 *        设置时段显示顺序：按开始时间先后排列
	 */
	private void displayHangupSmsPolicy(){
		// Clears the old blocks and any selection before redrawing, so stale views and selection
		// markers never survive a reload.
		this.hangupSmsPolicyArea.removeAllViews();
		this.bottomToolbar.setVisibility(View.GONE);
		this.selectedSmsPolicyIndex = -1;
		// With an empty list nothing is drawn; onCommonPostExecute handles that case separately.
		if((hangUpList != null) && (hangUpList.size() != 0)){
			// Screen positions are read here only, so the views must already be laid out when the
			// first non-empty result arrives.
			if(isFirstEnter){
				isFirstEnter = false;
				int[] location = new int[2];
				connectedCallSmsTitle.getLocationOnScreen(location);
				connectedCallSmsTitleLocationY = location[1];
				connectedCallStartX = location[0];
				connectedCallEndX = location[0] + connectedCallSmsTitle.getWidth();

				location = new int[2];
				missedCallSmsTitle.getLocationOnScreen(location);
				missedCallStartX = location[0];
				missedCallEndX = location[0] + missedCallSmsTitle.getWidth();
			
				location = new int[2];
				timeBarBeginMarker.getLocationOnScreen(location);
				baseTimeMarkerX = location[0];
				baseTimeMarkerY = location[1];
				
				location = new int[2];
				timeBarEndMarker.getLocationOnScreen(location);
				endTimeMarkerY = location[1] + timeBarEndMarker.getHeight();
				
				titleHeight = connectedCallSmsTitle.getHeight();
			}
	        // Pixels per minute of the day. For example, a 1440 px span between the markers gives
	        // 1.0, so 08:30 maps 510 px below the start marker.
	        float oneMinHeight = (float)(endTimeMarkerY - baseTimeMarkerY)/(float)(24*60);
	        Log.d("WPZS_UI","oneMinHeight = "+oneMinHeight);
			Log.d("WPZS_UI","connectedCallStartX ="+connectedCallStartX+"  connectedCallEndX ="+connectedCallEndX
		    		+"  missedCallStartX="+missedCallStartX+"  missedCallEndX"+missedCallEndX
					+"  baseTimeMarkerX="+baseTimeMarkerX+"  baseTimeMarkerY="+baseTimeMarkerY+"  endTimeMarkerY="+endTimeMarkerY
					+"  titleHeight="+titleHeight+"  isFirstEnter "+isFirstEnter);
			LinearLayout ll = (LinearLayout)contentView.findViewById(R.id.time_bar);
			// Column x positions are screen x minus the time-bar width, which turns them into
			// offsets inside the policy area, where the connected column starts at 0.
			int timeBarWidth = ll.getWidth();
			strategies = new ArrayList<TextView>();
			TextView smsPolicyTv;
			for(int i=0; i<hangUpList.size(); i++){
				// titleHeight is passed in the base-y slot, so each block's y starts one title
				// height down. A policy of unknown type gets null.
				smsPolicyTv = createSmsPolicyTextView(i, 0, connectedCallEndX - timeBarWidth, missedCallStartX - timeBarWidth, missedCallEndX - timeBarWidth, titleHeight, oneMinHeight);
				if(smsPolicyTv == null){
					// A policy of unknown type has no column, so it is left out of the drawn list.
					hangUpList.remove(i--);
					continue;
				}
				hangupSmsPolicyArea.addView(smsPolicyTv);
				strategies.add(smsPolicyTv);
			}
			// Sorting moves views and policies together, which keeps position i of strategies
			// matched with position i of hangUpList for group, getIndexByTag and alphas.
			sortStrageties();
			// One alpha per block, all fully opaque until checkRepeatedBounds lowers them for
			// stacked runs.
			alphas = new ArrayList<Integer>();
			for(int i=0;i<strategies.size();i++){
				alphas.add(255);
			}

			// Each handler gets the block's tag, its position before sorting, because sorting has
			// changed the list positions.
			for(TextView tv : strategies){
				setSmsPolicyClickEvent(tv,getStrategyTag(tv), baseTimeMarkerX);
			}
			// Order matters: group needs the sorted lists, and checkRepeatedBounds needs the
			// groups that group has built.
			scroll();
			group();
			checkRepeatedBounds();
		}
	}

	/**
	 * Splits the sorted blocks by the call type of the policy at the same position, so each
	 * per-type list stays in y order. Policies of other types join no group.
	 */
	private void group(){
		StrategyBean.connected = new ArrayList<StrategyBean.StrategyMapper>();
		StrategyBean.missed = new ArrayList<StrategyBean.StrategyMapper>();
		StrategyBean.all = new ArrayList<StrategyBean.StrategyMapper>();
		for(int i=0;i<strategies.size();i++){
			TextView tv = strategies.get(i);
			HangUpSmsPolicy policy = hangUpList.get(i);
			if(StrategyBean.CALL_ALL.equals(policy.getSmsType())){
				StrategyBean.all.add(new StrategyBean.StrategyMapper(i, tv));
			}else if(StrategyBean.CALL_CONNECTED.equals(policy.getSmsType())){
				StrategyBean.connected.add(new StrategyBean.StrategyMapper(i, tv));
			}else if(StrategyBean.CALL_MISSED.equals(policy.getSmsType())){
				StrategyBean.missed.add(new StrategyBean.StrategyMapper(i, tv));
			}
		}
	}
	
	/**
	 * Gets the number after the policy tag prefix; for example, "sms_policy_tag3" gives 3. A tag
	 * without a number after the prefix throws.
	 */
	private int getStrategyTag(TextView tv){
		String tag = (String)tv.getTag();
		int index = Integer.parseInt(tag.substring(VIEW_TAG_SMS_POLICY.length()));
		return index;
	}
	
	/**
	 * Finds the policy whose view carries the given tag by scanning the parallel lists; returns
	 * null when no view matches.
	 */
	private HangUpSmsPolicy getHangUpSmsPolicyByTag(int tag){
		HangUpSmsPolicy policy = null;
		for(int i=0;i<hangUpList.size();i++){
			if(getStrategyTag(strategies.get(i)) == tag){
				policy = hangUpList.get(i);
				break;
			}
		}
		return policy;
	}
	
	/**
	 * Maps a tag to the current sorted position, or -1 if no view has that tag.
	 */
	private int getIndexByTag(int tag){
		int index = -1;
		for(int i=0;i<strategies.size();i++){
			if(getStrategyTag(strategies.get(i)) == tag){
				index = i;
				break;
			}
		}
		return index;
	}
	//滚动到第一个策略
	private void scroll(){
		// Scrolls so that the topmost block, the one with the smallest layout y, is in view,
		// offset by the title height.
		if(strategies!=null&&strategies.size()>0){
			int min = Integer.MAX_VALUE;
			for(TextView tv:strategies){
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
				if(lp.y<min){
					min = lp.y;
				}
			}
			scrollView.scrollTo(0, titleHeight+min);
		}
	}
	
	//根据y从小到大对strategy排序,HangUpSmsPolicy也是如此
	private void sortStrageties(){
		// Bubble sort on layout y. It swaps only when the next y is strictly smaller, so blocks
		// with equal y keep their order.
		for(int i=0;i<strategies.size()-1;i++){
			for(int j=0;j<strategies.size()-1-i;j++){
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) strategies.get(j).getLayoutParams();
				AbsoluteLayout.LayoutParams lp1 = (AbsoluteLayout.LayoutParams) strategies.get(j+1).getLayoutParams();
				if(lp1.y<lp.y){
					swap(j+1,j);
				}
			}
		}
	}
	
	/**
	 * Swaps the same two positions in both parallel lists so that view and policy stay matched.
	 */
	private void swap(int i,int j){
		TextView tv = strategies.get(i);
		strategies.set(i, strategies.get(j));
		strategies.set(j, tv);
		HangUpSmsPolicy policy = hangUpList.get(i);
		hangUpList.set(i, hangUpList.get(j));
		hangUpList.set(j,policy);
	}
	/**
	 * Finds runs of blocks in one column where each starts exactly where the previous one ends
	 * (next y equals y plus height) and fades each run from front to back. A list of one block
	 * forms no run.
	 */
	private void checkRepeatedBound(List<StrategyBean.StrategyMapper> sms){
		if(sms == null || sms.size() < 1){
			return;
		}
		List<TextView> tvs = new ArrayList<TextView>();
		// Example: blocks at y=0 height 100, y=100 height 50 and y=150 form one run. At j=0 and
		// j=1 both links are contiguous, and at the last pair all three are faded together.
		for(int j=0;j<sms.size()-1;j++){
			AbsoluteLayout.LayoutParams currentLp = (AbsoluteLayout.LayoutParams)sms.get(j).tv.getLayoutParams();
			AbsoluteLayout.LayoutParams nextLp = (AbsoluteLayout.LayoutParams)sms.get(j+1).tv.getLayoutParams();
			boolean hasContinus = false;
			// Only exact pixel contact counts; overlapping or separated blocks break the run.
			if(nextLp.y == currentLp.y+currentLp.height){
				tvs.add(sms.get(j).tv);
				hasContinus = true;
			}
			// A broken link ends the open run; the current block is its last member, and the run
			// is faded.
			if(!hasContinus && tvs.size() > 0){
				tvs.add(sms.get(j).tv);
				setAlpha(tvs);
				tvs = new ArrayList<TextView>();
			}
			// When the last pair still touches, the final block is added and the run is faded,
			// because the loop stops here.
			if(hasContinus && j==sms.size()-2){
				tvs.add(sms.get(j+1).tv);
				setAlpha(tvs);
				tvs = new ArrayList<TextView>();
			}
		}
	}
	/**
	 * Each call type is checked on its own, since blocks only stack inside their own column.
	 */
	private void checkRepeatedBounds(){
		this.checkRepeatedBound(StrategyBean.all);
		this.checkRepeatedBound(StrategyBean.connected);
		this.checkRepeatedBound(StrategyBean.missed);
	}

	/**
	 * Gives the first view of a run full alpha and each later one a lower value, then records each
	 * value in alphas so deselection can restore it.
	 */
	private void setAlpha(List<TextView> tvs){
		int size = tvs.size();
		int base = 255;
		// The step is 225 divided by the run length; for 3 views it is 75, giving alphas of 255,
		// 180 and 105.
		int increment = 225/size;
		if(size > 0){
			int i = 0;
			for(TextView tv:tvs){
				int alp = base-increment*(i++);
				// Stored by sorted position, found through the view's tag.
				alphas.set(getIndexByTag(getStrategyTag(tv)), alp);
				tv.getBackground().setAlpha(alp);
			}
		}
	}
	
	/**
	 * A tap toggles selection. Tapping the selected block deselects it and slides the toolbar
	 * down; tapping another block moves the selection and shows the toolbar if it is hidden.
	 */
	private void setSmsPolicyClickEvent(final TextView smsPolicyView, final int index, final int baseTimeMarkerX){
		smsPolicyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is the tag number, which is what selectedSmsPolicyIndex holds, so the two
				// compare directly.
				if(selectedSmsPolicyIndex >= 0){
					if(selectedSmsPolicyIndex == index){
						unSelectSmsPolicy(selectedSmsPolicyIndex);
						if (bottomToolbar.getVisibility() == View.VISIBLE) {
			            	// Moves the toolbar from its place down by one of its own heights over
			            	// 150 ms, then hides it.
			            	TranslateAnimation hideToolbarAction = new TranslateAnimation(
			            			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			            			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			            	hideToolbarAction.setDuration(150);
							bottomToolbar.startAnimation(hideToolbarAction);  
			            	bottomToolbar.setVisibility(View.GONE);
			            }
						return;
					}else{
						unSelectSmsPolicy(selectedSmsPolicyIndex);
					}
				}
				selectSmsPolicy(index, v, baseTimeMarkerX);
				if (bottomToolbar.getVisibility() != View.VISIBLE) {
					TranslateAnimation showToolbarAction = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					showToolbarAction.setDuration(150);
					bottomToolbar.startAnimation(showToolbarAction);  
					bottomToolbar.setVisibility(View.VISIBLE);
				}
			}});
		
		// A long press first selects the block, if it is not selected yet, so the later delete
		// acts on it, then shows a menu of details, edit and, in most cases, delete.
		smsPolicyView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Leaves the toolbar as it is; only the highlight moves.
				if(selectedSmsPolicyIndex != index){
					if(selectedSmsPolicyIndex >= 0){
						unSelectSmsPolicy(selectedSmsPolicyIndex);
					}
					selectSmsPolicy(index, v, baseTimeMarkerX);
				}
				String[] items = null;
				// When the title equals this fixed string and only one policy exists, the menu has
				// no delete option, so that last policy stays.
				if("来电e推广".equals(commonTitle)&&hangUpList.size()==1){
					items = new String[]{"详情", "编辑"};
				}else{
					items = new String[]{"详情", "编辑", "删除"};
				}
				new AlertDialog.Builder(getActivity())
		        		.setItems(items, new DialogInterface.OnClickListener() {
		            
		        	@Override
		            public void onClick(DialogInterface dialog, int which) {
		                switch(which){
			                case 0:
			                	// Translates the tag to the current position before reading the
			                	// policy, since sorting has moved the list.
			                	HangUpSmsPolicy hangUpSms = hangUpList.get(getIndexByTag(index));
			    				Intent intent = new Intent(getActivity(), HangUpSMSDetailActivity.class);
			    				Bundle bundle = new Bundle();
			    				bundle.putSerializable("hangUpList", (Serializable)hangUpList);
			    				bundle.putSerializable("hangUpSms", hangUpSms);
			    				intent.putExtras(bundle);
			    				startActivity(intent);
			    				getActivity().overridePendingTransition(  
						                R.anim.move_in, R.anim.move_out);
			                	dialog.dismiss();
			                	break;
			                case 1:
			                	gotoSmsPolicyEdit(index);
			                	dialog.dismiss();
			                	break;
			                case 2:
			                	dialog.dismiss();
			                	deleteSmsPolicy(index);
			                	break;
		                }
		            }})
		        	.show();
				return true;
			}
		});
	}



	/**
	 * Opens the setting screen in edit mode with the chosen policy and the full list; index is a
	 * tag and is turned into a position first.
	 */
	private void gotoSmsPolicyEdit(int index) {
		Intent intent = new Intent(getActivity(), HangUpSMSSettingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("hangUpList", (Serializable)hangUpList);
		// The boolean flag tells the setting screen that it was opened from this list.
		bundle.putSerializable("hangUpSms", hangUpList.get(getIndexByTag(index)));
		bundle.putBoolean("key_is_from_hang_up_activity", true);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(  
                R.anim.move_in, R.anim.move_out);
	}
	
	/**
	 * Asks for confirmation, then sends a delete request with the policy's id; the result is
	 * handled in onCommonPostExecute.
	 */
	private void deleteSmsPolicy(final int index){
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.alert_title)
		.setMessage(getString(R.string.sms_delete_hang_up_sms_confirm).replace("{0}", commonTitle))
		.setPositiveButton(R.string.btn_ok, new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Request built with action code 521 and the id of the policy whose tag was given.
				BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", 521);
				request.setAttribute("id", hangUpList.get(getIndexByTag(index)).getId());
				executeRemove(request);
				WaitingDialog.show(getActivity());
			}})
		.setNegativeButton(R.string.btn_cancel, null)
		.show();
	}
	
	/**
	 * Highlights the block in the selected shade of its type and records its tag. The passed x is
	 * not used here.
	 */
	private void selectSmsPolicy(int index, View v, int baseTimeMarkerX){
		HangUpSmsPolicy smsPolicy = getHangUpSmsPolicyByTag(index);
		setSmsPolicyBackColor(v,smsPolicy.getSmsType(),true);
		this.selectedSmsPolicyIndex = index;
		Log.d("WPZS_UI","selectedSmsPolicyIndex = "+selectedSmsPolicyIndex);
	}
	
	/**
	 * Restores the normal shade and the block's stored alpha, removes any selection marker views,
	 * and clears the selection.
	 */
	private void unSelectSmsPolicy(int index){
		HangUpSmsPolicy smsPolicy = getHangUpSmsPolicyByTag(index);
		TextView smsPolicyTv = (TextView)hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_SMS_POLICY + index);
		setSmsPolicyBackColor(smsPolicyTv,smsPolicy.getSmsType(),false);
		// setSmsPolicyBackColor replaces the background colour, so the run alpha from
		// checkRepeatedBounds has to be applied again.
		int alpha = alphas.get(getIndexByTag(index));
		smsPolicyTv.getBackground().setAlpha(alpha);
		removeSmsPolicySelected();
		this.selectedSmsPolicyIndex = -1;
	}
	
	/**
	 * Removes the four marker views by tag; a missing marker gives a null lookup.
	 */
	private void removeSmsPolicySelected() {
		hangupSmsPolicyArea.removeView(hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_START_TIME_LINE));
		hangupSmsPolicyArea.removeView(hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_END_TIME_LINE));
		hangupSmsPolicyArea.removeView(hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_START_TIME_POINTER));
		hangupSmsPolicyArea.removeView(hangupSmsPolicyArea.findViewWithTag(VIEW_TAG_END_TIME_POINTER));
	}
	
	
	/**
	 * Sets the background by type code and selection state. An unknown type leaves the background
	 * as it is.
	 */
	private void setSmsPolicyBackColor(View smsPolicyTv, String smsPolicyType, boolean selected){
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
	 * Builds the positioned view for one policy, or returns null for an unknown type. The
	 * parameters are column offsets and a base y passed by the caller, not the static fields of
	 * the same names.
	 */
	private TextView createSmsPolicyTextView(int hpIndex, int connectedCallStartX, int connectedCallEndX, int missedCallStartX, int missedCallEndX, int baseTimeMarkerY, 
			float oneMinHeight){
		HangUpSmsPolicy smsPolicy = hangUpList.get(hpIndex);
		TextView view=new WPTextView(getActivity());
		// The tag holds the position the policy has now; displayHangupSmsPolicy's removal keeps
		// these equal to list positions before sorting.
		view.setTag(VIEW_TAG_SMS_POLICY + hpIndex);
		view.setEllipsize(TextUtils.TruncateAt.END);
		int x1 = 0;
		int x2 = 0;
		int y1 = 0;
		int y2 = 0;
		// Type "0" (all calls) spans from the start of the connected column to the end of the
		// missed column; the other types fill one column each.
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
		// The y values are turned from screen space into space relative to the policy area by
		// subtracting the connected title's screen y and adding the title height once more.
		y1 = getYByTime(smsPolicy.getBegin(),oneMinHeight, baseTimeMarkerY);
		y2 = getYByTime(smsPolicy.getEnd(),oneMinHeight, baseTimeMarkerY);
		//相对于挂机短信菜单的坐标
		int[] location = new int[2];
		connectedCallSmsTitle.getLocationOnScreen(location);
		// Example: a start y of 550, a title at screen y 200 and a titleHeight of 40 give 550 -
		// 200 + 40 = 390.
		y1 = y1 - connectedCallSmsTitleLocationY +titleHeight;
		y2 = y2 - connectedCallSmsTitleLocationY +titleHeight;
		//状态栏
		Rect rect=new Rect(); 
		connectedCallSmsTitle.getWindowVisibleDisplayFrame(rect); 
		// The top of the visible display frame is used as the status bar height, and half of it is
		// taken off the final y.
		int statusBarHeight = rect.top; 
		// Width and height come straight from the column span and the time span; with the numbers
		// above and a 50 px status bar, y becomes 390 - 25 = 365.
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(x2-x1, y2-y1, x1, y1-statusBarHeight/2));
		Log.d("WPZS_UI","strategy"+hpIndex+"  width="+(x2-x1)+"  height="+(y2-y1)+"  x="+x1+"  y="+(y1-(1.0*statusBarHeight/2.0)));
		view.setText(smsPolicy.getBegin() + "-" + smsPolicy.getEnd() + "\n" + smsPolicy.getContent());
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		view.setTextColor(Color.BLACK);
		return view;
	}
	
	/**
	 * Turns an "H:MM" or "HH:MM" string into a pixel y: minutes since midnight times pixels per
	 * minute, rounded, plus the base y.
	 */
	private int getYByTime(String time, float oneMinHeight, int baseTimeMarkerY){
		int y = 0;
		if(!StringUtils.isEmpty(time)){
			int sepIndex = time.indexOf(":");
			// An empty time, no colon, or a colon first or last gives 0. For example, "8:05" gives
			// 485 minutes. Non-numeric parts throw NumberFormatException.
			if(sepIndex > 0 && sepIndex < time.length()-1){
				int hour = Integer.parseInt(time.substring(0,sepIndex));
				int minute = Integer.parseInt(time.substring(sepIndex + 1));
				int minutes = hour*60 + minute;
				// With 1.5 px per minute and base 40, "8:05" gives round(727.5) + 40 = 768.
				y = Math.round(minutes*oneMinHeight) + baseTimeMarkerY;
			}
		}
		return y;
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Starts the delete on a background thread; its result is routed to onCommonPostExecute.
	 */
	public void executeRemove(BroadcastRequest request){
		new HangUpSmsRemoverAsynTask(getActivity()).execute(request);
	}
	/**
	 * Inner task, so its result can reach onCommonPostExecute of the enclosing fragment.
	 */
	class HangUpSmsRemoverAsynTask extends AsyncTask<BroadcastRequest,Void,BroadcastResponse>{
		private Context context;
		public HangUpSmsRemoverAsynTask(Context context) {
			super();
			this.context = context;
		}
		/**
		 * Calls the delete action with the request's id. A non-"0" return code gives code -1 and a
		 * toast with the server message; an exception gives the "NO_RETURN" marker.
		 */
		@Override
		protected BroadcastResponse doInBackground(
				BroadcastRequest... params) {
			BroadcastRequest req = params[0];
			String id = (String)req.getAttribute("id");
			BroadcastResponse response = null;
			try{
					HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
					Log.d("WPZS_UI","start call HangUpSmsAction.deleteHangUpSmsPolicy ... ");
					HangUpSmsPolicyResult result=hangUpSmsAction.deleteHangUpSmsPolicy(id, context);
					Log.d("WPZS_UI","finish call HangUpSmsAction.deleteHangUpSmsPolicy ... ");
					Log.d("WPZS_UI","return code(success:0) is : 0");
					
					// Any return code other than "0" counts as failure, a missing code included.
					if(!"0".equals(result.getReturnCode())){
						response = new BroadcastResponse(req, -1, null);
						
						CommonUtil.showToastOnUiThread(context, result.getReturnMsg());
					}else{
						response = new BroadcastResponse(req, 0, null);
						Log.d("WPZS_UI","删除挂机短信策略成功。");
						// Passes an optional FromPage attribute through to the response so that
						// the result handler can close that screen after a delete made from it.
						if(req.containsKey("FromPage")){
							response.setAttribute("FromPage", req.getAttribute("FromPage"));
						}
					}
			}catch(Exception e){
				// The "NO_RETURN" message tells onCommonPostExecute that the call threw, as
				// opposed to being rejected.
				Log.d("WPZS_UI","删除挂机短信策略失败。");
				response = new BroadcastResponse(req, -1, "NO_RETURN");
				Log.d("WPZS_UI","return Exception on delete ...");
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(BroadcastResponse result) {
			super.onPostExecute(result);
			onCommonPostExecute(result);
		}
		
	}

	
	/**
	 * Single result handler for load and delete. It tells them apart by action code and treats the
	 * "NO_RETURN" message first as the exception case.
	 */
	protected void onCommonPostExecute(BroadcastResponse response) {
		Log.d("WPZS_UI","response.getActionCode()[511||521] == "+response.getActionCode());
		// On an exception, only the toast text depends on the action; no redraw happens.
		if("NO_RETURN".equals(response.getReturnMessage())) {   
	        WaitingDialog.dismiss();
	        if (response.getActionCode() == ZCBService.ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_LIST) {
	        	Toast.makeText(getActivity(), "获取当前租户所有{0}配置信息失败".replace("{0}", commonTitle), Toast.LENGTH_LONG).show();
	        } else if (response.getActionCode() == ZCBService.ZCBSERVICE_HANG_UP_SMS_LIST_DELETE) {
	        	Toast.makeText(getActivity(), "删除{0}策略失败".replace("{0}", commonTitle), Toast.LENGTH_LONG).show();
	        }
	    } else if (response.getActionCode() == ZCBService.ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_LIST) {
	    	// A successful load with a non-empty list replaces hangUpList and redraws. An empty
	    	// list either creates a default policy once or prompts for first setup.
	    	if(response.getReturnCode() == 0){
	    		HangUpSmsConfig hangUpSms = (HangUpSmsConfig)response.getAttribute("hangUpSms");
	    		if(hangUpSms != null){
		    		// The waiting dialog is dismissed only on this branch and the empty-list
		    		// branches below; in the auto-create case it stays until the posted runnable
		    		// runs.
		    		if((hangUpSms.getHangUpSmsPolicyList()!=null) && (hangUpSms.getHangUpSmsPolicyList().size() > 0)){
		    			WaitingDialog.dismiss();
		    			hangUpList = hangUpSms.getHangUpSmsPolicyList();
			    		displayHangupSmsPolicy();
		    		}else{	
		    			//如果是浙江版来电e推广，则挂机短信策略列表数据为空的场合，自动添加一条挂机短信
		    			if("来电e推广".equals(commonTitle) && !isAutoCommited){
		    				// Set before the thread starts, so a reload that again comes back
		    				// empty shows the setup dialog instead of creating another policy.
		    				isAutoCommited=true;
		    				// Network calls run off the main thread; the reload is posted back to
		    				// the main looper.
		    				new Thread(new Runnable() {
								@Override
								public void run() {
									HangUpSmsPolicy policy=new HangUpSmsPolicy();
									
									//生成企业详细资料的短链接
									CompanyInfoAction companyAction = new CompanyInfoAction(getActivity());
									String shortUrl = "";
									try {	
										StringBuilder baikuhostUrl=new StringBuilder();	
										baikuhostUrl.append(BaikuConfig.getInstance(getActivity()).baikuCompanyHostUrl)
						  		                  .append("?reqcode=linkhomepage&userid=")
						  		                  .append(AppPreferencesUtil.getStringByKey("key_baiku_id" + entnumber.getEntId(), getActivity()));
						  		              shortUrl = companyAction.getShortURL(baikuhostUrl.toString());
						  		          } catch (Exception e) {  
						            		Log.d("WPZS_UI","HangUpSMSListFragment 生成企业详细资料的短链接异常",e);
						  		            }
												
											// If building the short link fails, shortUrl stays
											// empty and the content is the default text alone.
											policy.setContent(getString(R.string.hang_up_sms_content_defout_value)+shortUrl.trim());
											policy.setBegin(getString(R.string.hang_up_sms_default_begin_time));
											policy.setEnd(getString(R.string.hang_up_sms_default_end_time));
											// The new policy covers all calls (type "0") with the
											// default begin and end times from resources.
											policy.setSmsPolicy("-1");
											policy.setSmsType("0");
											policy.setEntId(entnumber.getEntId());
											policy.setAgentTel(entnumber.getEntTel());
											try {
												HangUpSmsAction hangUpSmsAction =new HangUpSmsAction();
												hangUpSmsAction.editHangUpSmsPolicy(policy, getActivity());
												
											} catch (Exception e) {  
							            		Log.d("WPZS_UI","HangUpSMSListFragment 浙江版来电e推广，挂机短信策略列表数据为空的场合，自动添加一条挂机短信异常",e);
							  		        }
											// Runs even when saving failed, so the waiting dialog
											// always closes and a reload is tried.
											new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {
													WaitingDialog.dismiss();
													//重新加载挂机短信
													initSmsPolicy();
												}
											});
									}}).start();
		    						
		    			}else{
		    					//弹出系统提示对话框,请设置挂机短信策略
					    		WaitingDialog.dismiss();
					    		// Clears any earlier blocks and selection and empties the list
					    		// before showing the first-setup prompt, so the new-policy screen
					    		// gets an empty list.
					    		hangupSmsPolicyArea.removeAllViews();
					    		bottomToolbar.setVisibility(View.GONE);
					    		selectedSmsPolicyIndex = -1;
			    				// A fresh empty list replaces whatever the server returned or a
			    				// list from earlier.
			    				hangUpList =new ArrayList<HangUpSmsPolicy>();
			    				Dialog dialog = showDialog(ONE_KEY_SETTING_HANG_UP_SMS_DIALOG_ID);
			    				dialog.show();
		    			}
		    		}
	    		}else{	
		    		WaitingDialog.dismiss();
	    		}
	    	}else{
	    		WaitingDialog.dismiss();
	    	}
	    }else if(response.getActionCode() == ZCBService.ZCBSERVICE_HANG_UP_SMS_LIST_DELETE){
	    	WaitingDialog.dismiss();
	    	// On success, removes the entry at the current selection's position; this relies on
	    	// selectedSmsPolicyIndex still holding the tag of the deleted block.
	    	if(response.getReturnCode() == 0){
	    		  CommonUtil.showToast(getActivity());
	    		  // Locks on the list object itself while removing.
	    		  synchronized(hangUpList){
		    		  this.hangUpList.remove(getIndexByTag(this.selectedSmsPolicyIndex));
	    		  }
		    	  // When the delete came from a setting screen, that screen is finished after the
		    	  // list updates.
		    	  if(response.containsKey("FromPage")){
		    		  HangUpSMSSettingActivity hangUpSettingActivity = (HangUpSMSSettingActivity)response.getAttribute("FromPage");
		    		  if(hangUpSettingActivity != null){
		    			  hangUpSettingActivity.finish();
		    		  }
		    	  }
			      displayHangupSmsPolicy();
		    }
	    }
	}


/**
 * Background loader for the policy configuration. Return code "0" puts the config under
 * "hangUpSms"; other codes give -1 and a toast; an exception gives "NO_RETURN".
 */
class HangUpSmsLoaderAsynTask extends AsyncTask<BroadcastRequest,Void,BroadcastResponse>{
	private Context context;
	public HangUpSmsLoaderAsynTask(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Reads the ids that initSmsPolicy put on the request and calls the load action with them.
	 */
	@Override
	protected BroadcastResponse doInBackground(
			BroadcastRequest... params) {
		BroadcastRequest req = params[0];
		BroadcastResponse response = null;
		try {
			String entId = (String)req.getAttribute("entId");
			String agentTel = (String)req.getAttribute("agentTel");
			String tel = (String)req.getAttribute("tel");
			
				
			HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
			Log.d("WPZS_UI","start call HangUpSmsAction.getHangUpSmsAndSettingData ...");
			HangUpSmsConfigResult result = hangUpSmsAction.getHangUpSmsAndSettingData(entId, agentTel, tel, context);
			Log.d("WPZS_UI","finish call HangUpSmsAction.getHangUpSmsAndSettingData ...");
			// A non-"0" code yields a response with no "hangUpSms" attribute, so the handler only
			// dismisses the waiting dialog.
			if(!"0".equals(result.getReturnCode())){
				response = new BroadcastResponse(req, -1, null);
        		CommonUtil.showToastOnUiThread(context, result.getReturnMsg());
        		Log.d("WPZS_UI","return code failure...");
			}else{
				response = new BroadcastResponse(req, 0, null);
				HangUpSmsConfig hangUpsms = result.getHangUpSmsInfo();
				response.setAttribute("hangUpSms", hangUpsms);
				Log.d("WPZS_UI","return code success...");
			}
			
		} catch (Exception e) {
			Log.d("WPZS_UI","获取当前租户所有挂机短信配置信息失败。");
        	// The marker message makes onCommonPostExecute show the load-failure toast.
        	response = new BroadcastResponse(req, -1, "NO_RETURN");
        	Log.d("WPZS_UI","return Exception...");
		}
		return response;
	}

	/**
	 * Runs on the main thread and hands the response to the fragment's shared handler.
	 */
	@Override
	protected void onPostExecute(BroadcastResponse response) {
		super.onPostExecute(response);
		HangUpSMSListFragment.this.onCommonPostExecute(response);
	}

}
}
