/*
 * Shows one hang-up SMS policy read-only and hands it to the settings screen for editing. Both
 * onCreate and onNewIntent read the serialized "hangUpSms" extra into the shared policy field and
 * then call initDate, so the views follow the most recent intent. The edit button forwards that
 * policy, the intent's "hangUpList" extra and a from-detail flag to HangUpSMSSettingActivity.
 */
package com.valmezo.rhtx.wpzs.biz.hangupsms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.constant.HangUpSMSConstant;

public class HangUpSMSDetailActivity extends Activity implements View.OnClickListener{
	
	public static final String IS_NEW_POLICY = "IS_NEW_POLICY";
	public static final String IS_FROM_HANG_UP_SMS_DETAIL = "is_from_hang_up_sms_detail";
    private TextView timeSpane;
    
	/**
	 * initDate reads this without a null check, so each entry point assigns it before calling
	 * initDate.
	 */
	private HangUpSmsPolicy hangUpSmsPolicy;

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hang_up_sms_detail);
        initTopTitle();
        Intent intent=this.getIntent();
        hangUpSmsPolicy=(HangUpSmsPolicy) intent.getExtras().getSerializable("hangUpSms");
        initDate();
    }

	@Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        setIntent(intent);
        // Reassigned from the new intent so a reused instance shows the newly passed policy rather
        // than the old one.
        this.hangUpSmsPolicy = (HangUpSmsPolicy) intent.getExtras().getSerializable("hangUpSms");
        initDate();
    }
	
	/**
	 * Looks the views up on every call, so it can run again from onNewIntent; the time span joins
	 * begin and end with a dash, e.g. begin 8 and end 18 show as "8-18".
	 */
	public void initDate(){
		TextView callType=(TextView)findViewById(R.id.txt_detail_setting_cell_type);
		TextView retryAstrict=(TextView)findViewById(R.id.txt_detail_setting_retry_astrict);
		TextView huanUpSmsContent=(TextView)findViewById(R.id.edt_hang_up_detail_setting_content);
		huanUpSmsContent.setMaxLines(10);
		timeSpane=(TextView)findViewById(R.id.time_span);
		timeSpane.setText(hangUpSmsPolicy.getBegin()+"-"+hangUpSmsPolicy.getEnd());
		// The stored type and policy codes are shown through HangUpSMSConstant's text mappings,
		// not as raw values.
		callType.setText(HangUpSMSConstant.getSmsTypeText(hangUpSmsPolicy.getSmsType()));
		retryAstrict.setText(HangUpSMSConstant.getSmsPolicyText(hangUpSmsPolicy.getSmsPolicy()));
		huanUpSmsContent.setText(hangUpSmsPolicy.getContent());
		
	}
	
    /**
     * Both side buttons share this activity as listener; onClick tells them apart by view id.
     */
    private void initTopTitle(){
        Button btnCenter = (Button) findViewById(R.id.top_btn_center);
        btnCenter.setText(this.getString(R.string.hangup_sms_detail_title));
        Button btnLeft = (Button) findViewById(R.id.top_btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setText(R.string.btn_back);
        btnLeft.setOnClickListener(this);
        Button btnright = (Button) findViewById(R.id.top_btn_right);
        btnright.setVisibility(View.VISIBLE);
        btnright.setText(R.string.sms_btn_edit);
        btnright.setOnClickListener(this);
    }
	
	@Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.top_btn_left:
                this.finish();
                // Called right after finish so the back-style animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
                break;
            case R.id.top_btn_right:
            	Log.d("WPZS_UI", "编辑挂机短信");
            	Intent intent=new Intent(this, HangUpSMSSettingActivity.class);
            	Bundle bundle=new Bundle();
            	// getIntent() returns the latest intent because onNewIntent calls setIntent, so
            	// "hangUpList" comes from the same launch as the "hangUpSms" policy.
            	bundle.putSerializable("hangUpList", this.getIntent().getExtras().getSerializable("hangUpList"));
            	bundle.putSerializable("hangUpSms", hangUpSmsPolicy);
            	// Lets the settings screen know it was opened from this detail view.
            	bundle.putBoolean(IS_FROM_HANG_UP_SMS_DETAIL, true);
            	intent.putExtras(bundle);
            	startActivity(intent);
                break;
        }
    }
	
}
