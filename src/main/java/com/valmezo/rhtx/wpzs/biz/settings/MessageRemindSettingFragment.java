/*
 * Switches the SMS-template voice prompt on ("1") or off ("0"), kept under the preference key
 * "key_sms_template" and shown by the background of a switch image. onCreateView looks up the
 * views, sets up the title bar, then initializeControl reads the stored value into
 * smsTemplatePromptStat and picks the matching image. Each tap on the layout flips that field,
 * plays an on or off frame animation and writes the new value back. A missing or unrecognised
 * stored value is treated as on.
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.mywp.MyWPFragment;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;

/**
 * 
 * @功能: 是否开启短信模板语音提示设置
 * @类名:MessageRemindSettingFragment
 */
public class MessageRemindSettingFragment extends BaseFragment implements OnClickListener,OnTouchListener{
	
	private ImageView smsTemplateImg;
	
	private RelativeLayout smsTemplateLayout;
	
	private Button btnCenter;

	private Button btnLeft;
	
	/**
	 * Mirrors the stored value. initializeControl always leaves it as "0" or "1", so each toggle
	 * takes exactly one branch.
	 */
	private String smsTemplatePromptStat = "1";  //默认为启用
	
	private View convertView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.setting_message_remind, container, false);
		
		// getActivityControl must run first, because initializeControl uses both views it looks
		// up.
		this.getActivityControl();
		this.initTopTitle();
		this.initializeControl();
		return convertView;
	}
	
	/**
	 * 初始化顶部标题栏
	 */
	private void initTopTitle() {
		btnCenter = (Button)convertView.findViewById(R.id.top_btn_center);
		btnCenter.setText("消息提醒设置");
		btnLeft = (Button)convertView.findViewById(R.id.top_btn_left);
		btnLeft.setText(this.getResources().getText(R.string.btn_back));
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	
	
	/**
	 * 获取控件
	 */
	public void getActivityControl(){
		smsTemplateLayout = (RelativeLayout) convertView.findViewById(R.id.play_sms_template);
		smsTemplateImg = (ImageView) convertView.findViewById(R.id.setting_message_switch_smstemplate_img);
	}

	/**
	 * 初始化控件
	 */
	public void initializeControl(){
		smsTemplateLayout.setOnClickListener(this);
		
		// Reads through the Activity context, while the write in changeSmsTemplatePromptStats uses
		// the same key and context.
		smsTemplatePromptStat = AppPreferencesUtil.getStringByKey("key_sms_template", MessageRemindSettingFragment.this.getActivity());  
		if("0".equals(smsTemplatePromptStat)){  //未启动
			smsTemplateImg.setBackgroundResource(R.drawable.setting_play_screen_off);
		}else if("1".equals(smsTemplatePromptStat)){  //已启动
			smsTemplateImg.setBackgroundResource(R.drawable.setting_play_screen_on);
		}else{
			smsTemplateImg.setBackgroundResource(R.drawable.setting_play_screen_on);
			smsTemplatePromptStat = "1";
		}
		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_btn_left:  //返回上一页面
			((MainActivity)this.getActivity()).closeSecondaryFrag(MessageRemindSettingFragment.class.getName(), MyWPFragment.class.getName());
			break;
		case R.id.play_sms_template:  //短信模板提示语音播放
			changeSmsTemplatePromptStats();
			break;
		default:
			break;
		}
	}
	
	

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal click handling still runs.
		return false;
	}
	
	/**
	 * 修改短信模板启动或者关闭状态
	 */
	private void changeSmsTemplatePromptStats(){ 
		// The new state decides which animation plays: "0" becomes "1" with the on animation, "1"
		// becomes "0" with the off animation. The cast to AnimationDrawable holds only because
		// these resources are frame animations.
		if("0".equals(smsTemplatePromptStat)){  //未启动
			smsTemplatePromptStat = "1";
			smsTemplateImg.setBackgroundResource(R.anim.play_screen_on_animation);  //启动
	    	AnimationDrawable frameAnim = (AnimationDrawable) smsTemplateImg.getBackground(); 
	    	frameAnim.start();   //播放按钮动画
		}else if("1".equals(smsTemplatePromptStat)){  //已启动
			smsTemplatePromptStat = "0";
			smsTemplateImg.setBackgroundResource(R.anim.play_screen_off_animation);  //关闭
	    	AnimationDrawable frameAnim = (AnimationDrawable) smsTemplateImg.getBackground(); 
	    	frameAnim.start();   //播放按钮动画
		}
		// Saved on every toggle, so the stored value always matches the image just shown.
		AppPreferencesUtil.setStringByKey("key_sms_template", smsTemplatePromptStat, MessageRemindSettingFragment.this.getActivity());
	}
}
