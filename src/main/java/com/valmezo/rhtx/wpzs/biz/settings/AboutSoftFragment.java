/*
 * Shows the about screen as a fragment inside MainActivity, with a title bar, the current version,
 * support phone and QQ rows, a website line and an optional download button. onCreateView inflates
 * the layout and wires the click handlers. It also reads the stored update flag to decide whether
 * the download button gets a label and a listener. onResume calls initSoftVersionValue, so the
 * contact values are refilled each time the fragment comes back. A single onClick handles three
 * views: back closes the fragment through MainActivity, the download button confirms before
 * starting a download, and tapping the phone number places a call.
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;

/**
 * 描述关于系统信息
 */
public class AboutSoftFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * 电话
	 */
	private TextView sitTelValue;
	/**
	 * QQ客服
	 */
	private TextView sitQQValue;
	/**
	 * 官方地址
	 */
	private TextView websiteAddress;
	/**
	 * 更新版本
	 */
	private Button downloadVersionbtn;
	private Button btnLeft = null;
	/**
	 * Root view kept from onCreateView so initSoftVersionValue, which runs later from onResume,
	 * can still look up the QQ row.
	 */
	private View convertView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.setting_about_message, container, false);
		Button btnCenter = (Button) convertView.findViewById(R.id.top_btn_center);
		btnCenter.setText(getResources().getText(R.string.setting_about));
		btnLeft = (Button) convertView.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(getResources().getText(R.string.btn_back));
		btnLeft.setOnClickListener(this);
		sitTelValue = (TextView) convertView.findViewById(R.id.txt_about_sitetel_value);
		sitTelValue.setOnClickListener(this);
		sitQQValue = (TextView) convertView.findViewById(R.id.txt_about_siteQQ_value);
		websiteAddress = (TextView) convertView.findViewById(R.id.txt_website_address_value);
		// The website line is hidden here, and initSoftVersionValue only sets its text, so it
		// stays hidden on this screen.
		websiteAddress.setVisibility(View.GONE);
		downloadVersionbtn = (Button) convertView.findViewById(R.id.btn_download_version);
		// The config flag is compared as the string "false", so any other value, including null,
		// leaves the QQ row visible.
		if ("false".equals(CommonConfig.getInstance(getActivity()).isShowCsQQ)) {
			((LinearLayout) convertView.findViewById(R.id.qq_client_service_layout)).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.txt_version_number)).setText("V" + CommonUtil.getCurrentVersion(getActivity()));
		// Only when this flag is set does the button get its label, listener and visibility;
		// otherwise it keeps whatever visibility the layout gives it. Example: a stored newVersion
		// of "2.1" gives the download label followed by "V2.1".
		boolean isNeedUpdte = AppPreferencesUtil.getBooleanByKey("needUpdate", getActivity());
    	if(isNeedUpdte){
    		String newVersion = AppPreferencesUtil.getStringByKey("newVersion", getActivity());
    		downloadVersionbtn.setText(getString(R.string.setting_about_download_new) + "V" + newVersion);
    		downloadVersionbtn.setOnClickListener(this);
    		downloadVersionbtn.setVisibility(View.VISIBLE);
    		//更新检测标识
    		AppPreferencesUtil.setBooleanByKey("key_update_checked", true, getActivity());
    	}
		return convertView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so preference or login changes made while this fragment was away
		// show up without recreating the view.
		initSoftVersionValue();
	}

	/**
	 * 初始化版本相关的信息
	 */
	private void initSoftVersionValue(){
		//获取当前用户使用"我的网拍"来源的平台 :
		String loginNumber = AppPreferencesUtil.getStringByKey("loginNumber", getActivity());
    	// The platform key has the login number appended, so each stored account keeps its own
    	// platform value.
    	String platform = AppPreferencesUtil.getStringByKey("key_login_platform" + loginNumber, getActivity());
    	String adid = LoginAction.getLoginUser(getActivity()).getAdId();
    	// Both the platform and an ad id of "2" must match. In that branch the QQ row is hidden
    	// and sitQQValue is left unset, while the phone and website get fixed values instead of
    	// the CommonConfig ones.
    	if ("wp.118114.cn".equals(platform) && "2".equals(adid)) { //118114号码认证
    		((LinearLayout) convertView.findViewById(R.id.qq_client_service_layout)).setVisibility(View.GONE);
    		sitTelValue.setText("10000+9");
    		websiteAddress.setText("官方地址 : ");
    		websiteAddress.append("http://portal.example");
    	}else{
    		sitTelValue.setText(CommonConfig.getInstance(getActivity()).aboutSitetel);
    		sitQQValue.setText(CommonConfig.getInstance(getActivity()).aboutSiteQQ);
    		websiteAddress.setText("官方地址 : ");
    		websiteAddress.append(CommonConfig.getInstance(getActivity()).websiteAddress);
    	}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			//退出“关于“页面，回到设置页面
			((MainActivity)getActivity()).closeSecondaryFrag(AboutSoftFragment.class.getName(),MyWPFragment.class.getName());
			break;
		// Only the dialog's positive button starts the download; the negative button has a null
		// listener, so it just closes the dialog.
		case R.id.btn_download_version:
			//下载最新版本
			new AlertDialog.Builder(getActivity())
	    	.setTitle(R.string.alert_title)
	    	.setMessage(R.string.update_new_version_confirm)
	    	.setPositiveButton(R.string.btn_ok,
	    	 new DialogInterface.OnClickListener() {
	    	 @Override
	    	 public void onClick(DialogInterface dialog, int which) {
	    	       //点击了更新提示对话框上的确定按钮，开始下载客户端
	    	       Toast.makeText(getActivity(),R.string.notif_down_file,Toast.LENGTH_LONG).show();
	    		   MainActivity.downAppVersion(getActivity());
	    	 }})
	    	.setNegativeButton(R.string.btn_cancel, null)
	    	.create().show();
			break;
		case R.id.txt_about_sitetel_value:
			//拨打客服电话
			String number = sitTelValue.getText().toString().trim();
        	// Empty text after trimming skips the call, so a blank phone row does nothing when
        	// tapped.
        	if(number!=null && !"".equals(number)){
        		// ACTION_CALL dials straight away instead of opening the dialer, which needs the
        		// CALL_PHONE permission.
        		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
        		startActivity(intent);
        	} 
			break;
		default:
			break;
		}
	}
}
