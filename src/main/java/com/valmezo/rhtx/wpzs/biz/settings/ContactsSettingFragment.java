/*
 * Fragment for contact settings: a detection toggle stored as "0" or "1" under
 * key_detect_contacts, a link to the client birthday settings activity, and an import of local
 * contacts through the multi-select activity. initializeControl reads the stored toggle, shows a
 * static on or off image, and writes "1" when the value is missing or unknown. Each later tap
 * flips the value, plays an on or off frame animation and saves at once. Both the title back
 * button and the cancel button of showTipsDialog close the fragment through MainActivity, naming
 * MyWPFragment as the screen to return to.
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

import java.util.ArrayList;

/**
 * 联系人设置界面
 */
public class ContactsSettingFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener{
	private Button btnCenter;
	private Button btnLeft;
	/**
	 * Mirrors the stored preference; after initializeControl it is always "0" or "1".
	 */
	private String resolveStatAdrBok="1";
	private Intent intent;
	
	
	/**
	 * SwitchImg
	 */
	private ImageView playScreenImg;
	
	/**
	 * 通讯录生日设置
	 */
	private RelativeLayout contactsArrows;
	/**
	 * 检测设置图片栏
	 */
	private RelativeLayout relativeLayoutImg;
	
	private RelativeLayout importLinkman;
	/**
	 * 从联系人码本列表中导入联系人
	 */
	public  static final int REQUEST_CODE_SELECT_LINKMAN = 1;

	public static final String REFRESH_CONTACT_INFO_FROM_SETTING = "refresh_contact_from_setting";
	
	private static String TAG ="ContactsSettingFragment";
	
	/**
	 * Root view from onCreateView; every lookup in initTopTitle and getActivityControl goes
	 * through it, so they can only run after inflation.
	 */
	private View convertView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.setting_contacts, container, false);		
		initTopTitle();	
		// getActivityControl must run before initializeControl, which uses the layout fields it
		// assigns.
		getActivityControl();
		initializeControl();
		return convertView;
	}
    /**
     * TopTitle
     */
    private void initTopTitle(){
    	btnCenter = (Button)convertView.findViewById(R.id.top_btn_center);
    	btnCenter.setText("联系人设置");
    	btnLeft = (Button)convertView.findViewById(R.id.top_btn_left);
    	btnLeft.setText(R.string.btn_back);
    	btnLeft.setVisibility(View.VISIBLE);
    	btnLeft.setOnClickListener(this);
    }

	public void getActivityControl() {
		relativeLayoutImg = (RelativeLayout) convertView.findViewById(R.id.play_screen_item);
		playScreenImg = (ImageView) convertView.findViewById(R.id.setting_contacts_switch_img);
		contactsArrows = (RelativeLayout) convertView.findViewById(R.id.contacts_arrows);
		importLinkman = (RelativeLayout) convertView.findViewById(R.id.import_linkman);
	}

	public void initializeControl() {
		relativeLayoutImg.setOnClickListener(this);
		contactsArrows.setOnClickListener(this);
		importLinkman.setOnClickListener(this);
		// 从配置读取屏幕检测配置项
		resolveStatAdrBok=AppPreferencesUtil.getStringByKey("key_detect_contacts", getActivity());
		// Example: a stored value of null or "" reaches the final else, which shows the on image
		// and saves "1", so later toggling always starts from a known value.
		if("0".equals(resolveStatAdrBok)){
			playScreenImg.setBackgroundResource(R.drawable.setting_play_screen_off);
		}else if("1".equals(resolveStatAdrBok)){
			playScreenImg.setBackgroundResource(R.drawable.setting_play_screen_on);
		}else{
			//当未读到配置时，默认为1
			playScreenImg.setBackgroundResource(R.drawable.setting_play_screen_on);
			resolveStatAdrBok="1";
			AppPreferencesUtil.setStringByKey("key_detect_contacts", resolveStatAdrBok, getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
				((MainActivity)getActivity()).closeSecondaryFrag(ContactsSettingFragment.class.getName(),MyWPFragment.class.getName());
			break;
		case R.id.play_screen_item:
			changeDetectContactsStat();
			break;
			// 跳转到联系人生日提示设置界面
		case R.id.contacts_arrows:
			intent = new Intent(getActivity(), ClientBirthdaySettingActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
			break;
		case R.id.import_linkman:
			// Replaces the list held by UsersReader with an empty one before the picker opens.
			UsersReader.setAllUsers(new ArrayList<>());//清空联系人
			Intent i = new Intent(getActivity(), NewMultiSelectActivity.class);
			// The extras tell the picker to list local contacts and which title to show.
			i.putExtra(NewMultiSelectActivity.IN_TYPE, NewMultiSelectActivity.SELECT_FORM_LOCALCONTACT);
			i.putExtra(NewMultiSelectActivity.IN_TITLE, "导入联系人");
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		// Returning false does not consume the touch, so normal click handling still runs for any
		// view using this listener.
		return false;
	}
	
	/**
	 * 设置屏幕设置图片
	 */
	private void setDetectContactsSwitchImg(String detectValue){
		// parseInt throws on non-numeric text; the only caller passes "0" or "1", and any other
		// number falls to default and leaves the image unchanged.
		switch (Integer.parseInt(detectValue)) {
		case 0:
			playScreenImg.setBackgroundResource(R.anim.play_screen_off_animation);
			// The cast works because setBackgroundResource has just loaded a frame-animation
			// resource; the animation has to be started explicitly.
			AnimationDrawable frameAnim = (AnimationDrawable)playScreenImg.getBackground();
			frameAnim.start();
			break;
		case 1:
			playScreenImg.setBackgroundResource(R.anim.play_screen_on_animation);
			AnimationDrawable frameAnimOn = (AnimationDrawable)playScreenImg.getBackground();
			frameAnimOn.start();
			break;
		default:
			break;
		}
	}
	/**
	 * 改变检测联系人配置 
	 */
	private void changeDetectContactsStat(){
		// Flips between the two codes. Example: "1" becomes "0", which plays the off animation and
		// saves "0".
		if("0".equals(resolveStatAdrBok)){
			resolveStatAdrBok="1";
		}else if("1".equals(resolveStatAdrBok)) {
			resolveStatAdrBok="0";
		}
		setDetectContactsSwitchImg(resolveStatAdrBok);
		// The toggle is saved on every tap, so leaving the screen needs no extra save step.
		AppPreferencesUtil.setStringByKey("key_detect_contacts", resolveStatAdrBok, getActivity());
	}
	
	
	/**
	 * 弹出对话框工具方法
	 */
	public void showTipsDialog(){
		// Confirming only dismisses the dialog; cancelling closes this fragment the same way the
		// back button does.
		Dialog dialog = new AlertDialog.Builder(getActivity())
		.setTitle("保存设置信息出错")
		.setMessage("按'确认'键重新设置,'取消'将退出设置界面")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity)getActivity()).closeSecondaryFrag(ContactsSettingFragment.class.getName(),MyWPFragment.class.getName());
			}
		}).create();
		dialog.show();
	}
}
