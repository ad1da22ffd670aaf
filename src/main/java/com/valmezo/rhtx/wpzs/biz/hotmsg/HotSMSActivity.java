/*
 * Shows the four hot-SMS category tiles and opens the matching category screen for a result when
 * one is tapped. On create it sets the static HotSMSFragment.IS_FROM_MAIN flag to 1. The category
 * screens read that flag to decide whether a tapped template is handed back to a caller or opened
 * for sending. Each exit path (back button, forwarded result, destroy) sets the flag back to 0. A
 * template result that comes back from a category screen is passed unchanged to this activity's
 * own caller, and then this activity finishes.
 */
package com.valmezo.rhtx.wpzs.biz.hotmsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.constant.CodeConstants;

/**
 * 
 * 热门短信界面 
 *         
 */
public class HotSMSActivity extends Activity implements View.OnClickListener {

    private ImageView birthday; // 生日祝福
    private ImageView concern; // 客户关怀
    private ImageView festival; // 节日祝福
    private ImageView other; // 其他短信
    private Button btnCenter; // 中间的按钮
    private Button btnLeft; // 左边按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_sms_fragment);
        birthday = (ImageView) findViewById(R.id.hot_sms_birthday);
        concern = (ImageView) findViewById(R.id.hot_sms_concern);
        festival = (ImageView) findViewById(R.id.hot_sms_festival);
        other = (ImageView) findViewById(R.id.hot_sms_other);
        birthday.setOnClickListener(this);
        concern.setOnClickListener(this);
        festival.setOnClickListener(this);
        other.setOnClickListener(this);
        initTopTitle();
        // Set after the listeners are attached but still inside onCreate, so the flag is already 1
        // before any tile can be tapped. Category screens started from here read it when an item
        // is clicked.
        HotSMSFragment.IS_FROM_MAIN = 1;
    }

    private void initTopTitle(){
        this.btnCenter = (Button) this.findViewById(R.id.top_btn_center);
        this.btnCenter.setText("热门短信");
        this.btnLeft = (Button) this.findViewById(R.id.top_btn_left);
        this.btnLeft.setText("返回");
        this.btnLeft.setVisibility(View.VISIBLE);
        this.btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Back finishes without setting a result and then clears the flag. onDestroy clears it
        // again later, which changes nothing because the flag is only ever set to 0 on exit.
        case R.id.top_btn_left:
            this.finish();
            HotSMSFragment.IS_FROM_MAIN = 0;
            break;
        case R.id.hot_sms_birthday: // 生日祝福
            Intent intentToBirth = new Intent(this, HotSMSBirthdayActivity.class);
            // All four categories use the same request code, so onActivityResult does not need to
            // know which category answered.
            startActivityForResult(intentToBirth, CodeConstants.SMS_TEMPLATE_REQUEST_CODE);
            break;
        case R.id.hot_sms_festival: // 节日祝福
            Intent intentToFestival = new Intent(this, HotSMSFestivalActivity.class);
            startActivityForResult(intentToFestival, CodeConstants.SMS_TEMPLATE_REQUEST_CODE);
            break;
        case R.id.hot_sms_concern: // 客户关怀
            Intent intentToConcern = new Intent(this, HotSMSConcernActivity.class);
            startActivityForResult(intentToConcern, CodeConstants.SMS_TEMPLATE_REQUEST_CODE);
            break;
        case R.id.hot_sms_other: // 其他短信
            Intent intentToOther = new Intent(this, HotSMSOtherActivity.class);
            startActivityForResult(intentToOther, CodeConstants.SMS_TEMPLATE_REQUEST_CODE);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HotSMSFragment.IS_FROM_MAIN = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match before anything is forwarded. A plain back press from a category
        // screen sets no result, so this screen stays open.
        if (resultCode == CodeConstants.SMS_TEMPLATE_RESULT_CODE &&
                requestCode == CodeConstants.SMS_TEMPLATE_REQUEST_CODE) {
            if (data != null) {
                // Passes the category screen's Intent, which holds the "sms" extra, straight up
                // with the same result code. This screen's caller therefore sees exactly the
                // result a category screen would send.
                this.setResult(CodeConstants.SMS_TEMPLATE_RESULT_CODE, data);
                this.finish();
                HotSMSFragment.IS_FROM_MAIN = 0;
            }
        }
    }

}
