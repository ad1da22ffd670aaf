/*
 * Lets the user pick one of three data-sync modes, stores the choice as "0", "1" or "2" under the
 * preference key "key_sync_type_setting", and offers a full manual sync while the manual mode is
 * selected. onCreateView builds everything in a fixed order: inflate the layout, open the
 * preferences, wire the sync icon, set up the title bar and radio buttons, restore the stored
 * mode, then register the broadcast listener. Tapping the sync icon opens a confirm dialog whose
 * OK button shows a waiting dialog and sends a broadcast request. The listener registered in
 * registerBroadcast receives the reply and closes that waiting dialog. The back button announces
 * UPDATE_DATA_SYN_METHOD before closing the fragment.
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;

/**
 *
 * @类名:DataSynSettingFragment
 */
public class DataSynSettingFragment extends BaseFragment implements OnClickListener {
	/**
	 * 同步方式跟新广播
	 */
	public static final String UPDATE_DATA_SYN_METHOD = "update_data_syn_method";
	/**
	 * Opened in onCreateView; initData reads the stored mode through it and setSynSetting writes
	 * it back.
	 */
	private SharedPreferences appPreferences;
	
	private View convertView;
	
	private RadioButton rbMan;
	private RadioButton rbAlert;
	private RadioButton rbAuto;
	
	
	
	/**
	 * Made visible when the manual mode is restored or tapped, hidden by the other two modes;
	 * tapping it starts a sync only while rbMan is checked.
	 */
	private ImageView manualSysnIv = null;
	private BroadcastService broadcastService = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.settings_data_syn, container, false);	
		// Must be set before initData and before any radio click, since both go through these
		// preferences.
		this.appPreferences = this.getActivity().getApplication().getSharedPreferences(this.getString(R.string.appPreferences),Activity.MODE_PRIVATE);
		manualSysnIv = (ImageView)convertView.findViewById(R.id.manual_sync_icon);
		manualSysnIv.setOnClickListener(this);
		
		initTopTitle();	
        // setRadioButtons must run before initData, which calls setChecked on the button fields
        // assigned here; in the reverse order those fields would still be null.
        setRadioButtons();
        initData();
        registerBroadcast();
        return convertView;
	}	
	
	/**
	 * Replies to the request sent from startSyn arrive in doBroadcastResponse; incoming requests
	 * are ignored.
	 */
	private void registerBroadcast(){
		broadcastService = new BroadcastService(getActivity(),"com.valmezo.rhtx.wpzs.permission.DataSynSettingFragment");		
		broadcastService.addBroadcastListener(new BroadcastListener() {
			
			@Override
			public void doBroadcastRequest(String locationAction,
					BroadcastRequest request) {
			}
			
			@Override
			public void doBroadcastResponse(String remoteAction,
					BroadcastResponse response) {
				// A return code of 0 counts as success and updates the waiting dialog's text; any
				// other code shows a long toast. In both cases the dialog is dismissed afterwards.
				if (response.getReturnCode() == 0) {
					WaitingDialog.setMessage("同步完成");
				} else {
					Toast.makeText(getActivity(), "同步失败，请检查网络", Toast.LENGTH_LONG).show();
				}
				WaitingDialog.dismiss();
			}
		});
	}
	
	
	private void setRadioButtons(){
		rbMan = (RadioButton) convertView.findViewById(R.id.setting_rb_man);
		rbAlert = (RadioButton) convertView.findViewById(R.id.setting_rb_alert);
		rbAuto= (RadioButton) convertView.findViewById(R.id.setting_rb_auto);

		// Each of the three listeners clears the other two buttons by hand, so only the tapped
		// button stays checked before the choice is saved.
		rbMan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the manual mode shows the sync icon.
				manualSysnIv.setVisibility(View.VISIBLE);
				rbAlert.setChecked(false);
				rbAuto.setChecked(false);
				setSynSetting();
			}
		});
		
		rbAlert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manualSysnIv.setVisibility(View.GONE);
				rbMan.setChecked(false);
				rbAuto.setChecked(false);
				setSynSetting();

			}
		});
		
		rbAuto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manualSysnIv.setVisibility(View.GONE);
				rbAlert.setChecked(false);
				rbMan.setChecked(false);	
				setSynSetting();				
			}
		});
	}
	
    
	
	private void startSyn(){
		//询问是否确认同步
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity() );   
		// The neutral button has a null listener, so it only closes the dialog. OK shows the
		// waiting dialog before sending, so the response listener has a dialog to update and
		// dismiss.
		dialog.setMessage(R.string.syn_all_data_confirm) .setPositiveButton(R.string.btn_ok, new  DialogInterface.OnClickListener() {   
        	public void onClick(DialogInterface dialog, int which) { 
        		WaitingDialog.show(getActivity(), "正在同步，请稍候");
        		// 202: 从服务器获取全部数据
        		BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_MANUAL_SYN_ALL_DATA);
        		broadcastService.sendBroadcastRequest(request);
        	}    
        }).setNeutralButton(R.string.btn_cancel,null).create().show();
		
	}
	
	/**
	 * Saves the checked button as a code: manual "0", alert "1", auto "2". If no button is
	 * checked, nothing is written.
	 */
	private void setSynSetting(){
		if(rbMan.isChecked()){
			AppPreferencesUtil.setStringByKey("key_sync_type_setting", "0", appPreferences);
		}else if(rbAlert.isChecked()){
			AppPreferencesUtil.setStringByKey("key_sync_type_setting", "1", appPreferences);
		}else if(rbAuto.isChecked()){
			AppPreferencesUtil.setStringByKey("key_sync_type_setting", "2", appPreferences);
		}
		
	}
	
	/**
	 * Reverses setSynSetting's mapping. A missing or unknown value checks no button, and only "0"
	 * makes the sync icon visible here.
	 */
	private void initData(){
		String syncKey = AppPreferencesUtil.getStringByKey("key_sync_type_setting", appPreferences);
		if("0".equals(syncKey)){
			rbMan.setChecked(true);
			manualSysnIv.setVisibility(View.VISIBLE);
		}else if("1".equals(syncKey)){
			rbAlert.setChecked(true);
		}else if("2".equals(syncKey)){					
			rbAuto.setChecked(true);
		}
	}
	
	/**
	 * 初始化顶部标题栏
	 */
	private void initTopTitle() {
		Button btnCenter = (Button)convertView.findViewById(R.id.top_btn_center);
		btnCenter.setText(this.getResources().getString(R.string.setting_data_syn_way));
		Button btnLeft = (Button)convertView.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		
		// The UPDATE_DATA_SYN_METHOD broadcast goes out before MainActivity is asked to close this
		// fragment, so receivers hear of the change first.
		case R.id.top_btn_left:
			Intent intent = new Intent();
			intent.setAction(UPDATE_DATA_SYN_METHOD);
			this.getActivity().sendBroadcast(intent);
			((MainActivity)this.getActivity()).closeSecondaryFrag(DataSynSettingFragment.class.getName(), MyWPFragment.class.getName());
			break;
		case R.id.manual_sync_icon:
			// In the alert and auto modes a tap on the icon does nothing.
			if(rbMan.isChecked()){
				startSyn();
			}
		default:
			break;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the listener added in registerBroadcast. The null check covers a destroy that
		// happens before onCreateView ever ran.
		if(broadcastService != null){
        	broadcastService.removeBroadcastListener();
        	broadcastService = null;
        }
	}
	
}
