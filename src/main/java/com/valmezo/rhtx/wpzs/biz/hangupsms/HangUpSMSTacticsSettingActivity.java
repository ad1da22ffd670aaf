/*
 * Edits the hang-up SMS settings passed in the launching intent and saves them to a server in the
 * background. The settings are an optional begin date, an optional end date and an optional
 * monthly send limit. onCreate loads the radio icons, wires the title bar, finds the views and
 * registers the listeners before getConfigInfo reads the "configInfo" extra and checks radio
 * buttons, so those setChecked calls can already fire the group listeners. Six int fields hold the
 * date-picker state and are shared by getConfigInfo, the radio listeners, onCreateDialog and the
 * date-set listeners. The right title button validates the inputs, writes them into configInfo and
 * starts HangUpSmsTacticsAsyn, which finishes the activity when the server returns code "0".
 */
package com.valmezo.rhtx.wpzs.biz.hangupsms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfig;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfigResult;
import com.valmezo.rhtx.wpzs.sync.HangUpSmsAction;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;

public class HangUpSMSTacticsSettingActivity extends Activity implements View.OnClickListener{
    
    
    /**
     * Ids passed to showDialog in onClick and matched in onCreateDialog to pick the start or end
     * date picker.
     */
    private static final int START_DATE_DIALOG_ID = 0;
    private static final int END_DATE_DIALOG_ID = 1;
    
    // 挂机短信参数
    private HangUpSmsConfig configInfo;
    
    /**
     * Rows shown only while the matching "limit" radio button is checked. The two date rows are
     * clickable and open the date pickers.
     */
    private LinearLayout ltHangStartTime;
    private LinearLayout ltHangEndTime;
    private LinearLayout ltHangMaxCount;
    
    private RadioGroup  groupStartTime;
    private RadioGroup  groupEndTime;
    private RadioGroup  groupMaxCount;
    
    private RadioButton rioStartTimeLimit;
    private RadioButton rioStartTimeNoLimit;
    
    private RadioButton rioEndTimeLimit;
    private RadioButton rioEndTimeNoLimit;
    
    private RadioButton   rioMaxCountLimit;
    private RadioButton   rioMaxCountNoLimit;
    
    private TextView    txtStartTime; 
    private TextView    txtEndTime;
    
    private EditText    edtMaxCount;       
    
    /**
     * Left-hand icons swapped by hand on every check change, so the checked button always shows
     * radioSelected and its partner radioNormal.
     */
    private Drawable  radioSelected;
    private Drawable  radioNormal;
    
    /**
     * Date-picker state with zero-based months, as DatePicker uses them. Parsing "yyyy-MM-dd" text
     * subtracts 1 and display adds 1 back, so a month text of "03" is stored as 2.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    
    /**
     * Progress dialog shared with HangUpSmsTacticsAsyn. It is null whenever no save is in
     * progress.
     */
    private ProgressDialog dialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hang_up_sms_tactics_setting);
        Resources res = getResources(); 
        // Bounds must be set here because setCompoundDrawables draws a drawable at its own bounds
        // and shows nothing without them.
        radioSelected = res.getDrawable(R.drawable.radio_selected);  
        radioSelected.setBounds(0, 0, radioSelected.getMinimumWidth(), radioSelected.getMinimumHeight());  
        radioNormal = res.getDrawable(R.drawable.radio_normal);  
        radioNormal.setBounds(0, 0, radioNormal.getMinimumWidth(), radioNormal.getMinimumHeight());  
        initTopTitle();
        // The views must be found before the listeners are registered and before getConfigInfo
        // uses them, or these calls would throw NullPointerException.
        this.getAndroidControl();
        this.RegisterControlEvent();
        this.getConfigInfo();
    }
    
    private void getAndroidControl() {
        ltHangStartTime = (LinearLayout)findViewById(R.id.layout_hang_up_sms_valid_start_time);
        ltHangEndTime = (LinearLayout)findViewById(R.id.layout_hang_up_sms_valid_end_time);
        ltHangMaxCount = (LinearLayout)findViewById(R.id.layout_hang_up_max_count);
        
        groupStartTime = (RadioGroup)findViewById(R.id.group_hang_up_start_time);
        groupEndTime = (RadioGroup)findViewById(R.id.group_hang_up_end_time);
        groupMaxCount = (RadioGroup)findViewById(R.id.group_hang_up_max_cout);
        
        rioStartTimeLimit = (RadioButton)findViewById(R.id.rio_hang_up_start_time_limit);
        rioStartTimeNoLimit = (RadioButton)findViewById(R.id.rio_hang_up_start_time_no_limit);
        rioEndTimeLimit = (RadioButton)findViewById(R.id.rio_hang_up_end_time_limit);
        rioEndTimeNoLimit = (RadioButton)findViewById(R.id.rio_hang_up_end_time_no_limit);
        rioMaxCountLimit = (RadioButton)findViewById(R.id.rio_hang_up_max_cout_limit);
        rioMaxCountNoLimit = (RadioButton)findViewById(R.id.rio_hang_up_max_cout_no_limit);
        
        txtStartTime = (TextView)findViewById(R.id.txt_hang_up_sms_valid_start_time);
        txtEndTime = (TextView)findViewById(R.id.txt_hang_up_sms_valid_end_time);
        
        edtMaxCount = (EditText)findViewById(R.id.edt_hang_up_sms_send_count_max);
    }
    
    /**
     * Only the two date rows get click listeners, because they open pickers. The max-count row
     * holds the EditText and needs no click handling.
     */
    private void RegisterControlEvent() {
        this.ltHangStartTime.setOnClickListener(this);
        this.ltHangEndTime.setOnClickListener(this);
        
        /**起始时间操作*/
        this.groupStartTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking "limit" shows the date row and swaps the icons. Picking "no limit" hides
                // the row but keeps the entered text; onClick ignores that text because it checks
                // rioStartTimeLimit.
                int limit_id = rioStartTimeLimit.getId();
                int no_limit_id = rioStartTimeNoLimit.getId();
                if(limit_id == checkedId) {
                    rioStartTimeLimit.setCompoundDrawables(radioSelected, null, null, null);
                    rioStartTimeNoLimit.setCompoundDrawables(radioNormal, null, null, null);
                    rioStartTimeLimit.setChecked(true);
                    ltHangStartTime.setVisibility(View.VISIBLE);
                    //获取当前系统时间作为初始显示
                    if(configInfo != null) {  
                        // Only when the stored begin date is missing or empty does the picker start
                        // from today. A stored date keeps the values parsed in getConfigInfo.
                        if(configInfo.getBeginDate() == null || "".equals(configInfo.getBeginDate())) {
                            // Today's date as "yyyy-MM-dd" split into year, month and day. The
                            // month is made zero-based so the picker opens on today.
                            String[] param = DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd").split("-");
                            startYear = Integer.parseInt(param[0]);
                            startMonth = Integer.parseInt(param[1]) - 1;
                            startDay = Integer.parseInt(param[2]);
                        }
                    }
                }else if(no_limit_id == checkedId) {
                    rioStartTimeLimit.setCompoundDrawables(radioNormal, null, null, null);
                    rioStartTimeNoLimit.setCompoundDrawables(radioSelected, null, null, null);
                    rioStartTimeNoLimit.setChecked(true);
                    // Hiding the row leaves txtStartTime unchanged, so turning "limit" back on
                    // shows the last date picked.
                    ltHangStartTime.setVisibility(View.GONE);
                }
            }
        });
        
        /**结束时间操作*/
        this.groupEndTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int limit_id = rioEndTimeLimit.getId();
                int no_limit_id = rioEndTimeNoLimit.getId();
                if(limit_id == checkedId) {
                    rioEndTimeLimit.setCompoundDrawables(radioSelected, null, null, null);
                    rioEndTimeNoLimit.setCompoundDrawables(radioNormal, null, null, null);
                    rioEndTimeLimit.setChecked(true);
                    ltHangEndTime.setVisibility(View.VISIBLE);
                  //获取当前系统时间作为初始显示
                    if(configInfo != null) {
                        // Like the start-date case, the picker starts from today only when the
                        // stored end date is missing or empty.
                        if(configInfo.getEndDate() == null || "".equals(configInfo.getEndDate())) {
                            String[] param = DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd").split("-");
                            endYear = Integer.parseInt(param[0]);
                            endMonth = Integer.parseInt(param[1]) - 1;
                            endDay = Integer.parseInt(param[2]);
                        }
                    }
                }else if(no_limit_id == checkedId) {
                    rioEndTimeLimit.setCompoundDrawables(radioNormal, null, null, null);
                    rioEndTimeNoLimit.setCompoundDrawables(radioSelected, null, null, null);
                    rioEndTimeNoLimit.setChecked(true);
                    ltHangEndTime.setVisibility(View.GONE);
                }
            }
        });
        
        
        
        /**最大发送条数操作*/
        this.groupMaxCount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int limit_id = rioMaxCountLimit.getId();
                int no_limit_id = rioMaxCountNoLimit.getId();
                if(limit_id == checkedId) {
                    rioMaxCountLimit.setCompoundDrawables(radioSelected, null, null, null);
                    rioMaxCountNoLimit.setCompoundDrawables(radioNormal, null, null, null);
                    rioMaxCountLimit.setChecked(true);
                    ltHangMaxCount.setVisibility(View.VISIBLE);
                }else if(no_limit_id == checkedId) {
                    // Hides the keyboard first, because the count field may have focus when its
                    // row is hidden.
                    CommonUtil.hideSoftInputFromWindow(HangUpSMSTacticsSettingActivity.this);
                    rioMaxCountLimit.setCompoundDrawables(radioNormal, null, null, null);
                    rioMaxCountNoLimit.setCompoundDrawables(radioSelected, null, null, null);
                    rioMaxCountNoLimit.setChecked(true);
                    ltHangMaxCount.setVisibility(View.GONE);
                }
            }
        });
    }
    
    private void getConfigInfo() {
        // The intent must carry extras, or getExtras() returns null and this line throws. A
        // missing "configInfo" extra gives an empty config, which shows every option as "no
        // limit".
        this.configInfo = (HangUpSmsConfig)this.getIntent().getExtras().getSerializable("configInfo");
        if(this.configInfo == null) {
            this.configInfo = new HangUpSmsConfig();
        }
        // A stored begin date must be "yyyy-MM-dd". Other text makes the split or parseInt throw
        // here, because none of this is caught.
        if(this.configInfo.getBeginDate() != null && !"".equals(this.configInfo.getBeginDate())) {
            String[] startdate = configInfo.getBeginDate().split("-");
            this.startYear = Integer.parseInt(startdate[0]);
            this.startMonth = Integer.parseInt(startdate[1]) - 1;
            this.startDay = Integer.parseInt(startdate[2]);
            rioStartTimeLimit.setCompoundDrawables(radioSelected, null, null, null);
            rioStartTimeLimit.setChecked(true);
            ltHangStartTime.setVisibility(View.VISIBLE);
            txtStartTime.setText(this.configInfo.getBeginDate());
        }else {
            rioStartTimeNoLimit.setCompoundDrawables(radioSelected, null, null, null);
            rioStartTimeNoLimit.setChecked(true);
        }
        if(this.configInfo.getEndDate() != null && !"".equals(this.configInfo.getEndDate())) {
            String[] enddate = configInfo.getEndDate().split("-");
            this.endYear = Integer.parseInt(enddate[0]);
            this.endMonth = Integer.parseInt(enddate[1]) - 1;
            this.endDay = Integer.parseInt(enddate[2]);
            rioEndTimeLimit.setCompoundDrawables(radioSelected, null, null, null);
            rioEndTimeLimit.setChecked(true);
            ltHangEndTime.setVisibility(View.VISIBLE);
            txtEndTime.setText(this.configInfo.getEndDate());
        }else {
            rioEndTimeNoLimit.setCompoundDrawables(radioSelected, null, null, null);
            rioEndTimeNoLimit.setChecked(true);
        }
        // "-1" and null both mean no monthly limit. onClick writes "-1" back when "no limit" is
        // chosen, so the two methods agree on this marker.
        if(this.configInfo.getMonthlyLimit() != null && !"-1".equals(this.configInfo.getMonthlyLimit())) {
            rioMaxCountLimit.setCompoundDrawables(radioSelected, null, null, null);
            rioMaxCountLimit.setChecked(true);
            ltHangMaxCount.setVisibility(View.VISIBLE);
            edtMaxCount.setText(configInfo.getMonthlyLimit());
        }else {
            rioMaxCountNoLimit.setCompoundDrawables(radioSelected, null, null, null);
            rioMaxCountNoLimit.setChecked(true);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 初始化Title
     */
    private void initTopTitle() {
        ((Button)findViewById(R.id.top_btn_center))
                .setText(R.string.setting_hang_up_sms_valid_frame);
        // The left button acts as back and the right button as save. Both go through onClick,
        // which switches on the view id.
        Button btn = (Button)findViewById(R.id.top_btn_left);
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.btn_back);
        btn.setOnClickListener(this);
        btn = (Button)findViewById(R.id.top_btn_right);
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.contact_button_add);
        btn.setOnClickListener(this);
    }
    
    /**
     * Stores the picked date and refreshes the text. Managed dialogs are created by onCreateDialog
     * only on the first showDialog call, so later changes to these fields do not move an open or
     * reused picker.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                    updateStartDisplay();
                }
            };
            
            
    private DatePickerDialog.OnDateSetListener endDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                    updateEndDisplay();
                }
            };
    /**
     * 设置开始日期显示
     */
    private void updateStartDisplay() {
        // Builds the date shown and later saved. Year, month index 2 and day 5 give "<year>-03-05
        // ". The trailing space is removed by trim() in onClick.
        this.txtStartTime.setText(
                new StringBuilder()
                .append(startYear).append("-")
                .append(pad(startMonth + 1)).append("-")
                .append(pad(startDay)).append(" "));
    }
    
    
    private void updateEndDisplay() {
        this.txtEndTime.setText(
                new StringBuilder()
                .append(endYear).append("-")
                .append(pad(endMonth + 1)).append("-")
                .append(pad(endDay)).append(" "));
    }
    
    /**
    * Ensures correct formatting of day/month inputs
    */
    private static String pad(int c) {
        // Zero-pads values below 10 to two digits: 7 gives "07" and 12 stays "12". This keeps the
        // saved dates sortable as plain strings.
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Unknown ids fall through and return null.
        Dialog dialog = null;
        
        switch (id) {
        case START_DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,
                    startDateSetListener,
                    startYear, 
                    startMonth, 
                    startDay);
            break;
        case END_DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,
                    endDateSetListener,
                    endYear, 
                    endMonth, 
                    endDay);
            break;
        }
        return dialog;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows CommonUtil's dialog instead of going through the default handling in
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtil.showSimpleDialog(this, null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.top_btn_left:
            CommonUtil.hideSoftInputFromWindow(HangUpSMSTacticsSettingActivity.this);
            CommonUtil.showSimpleDialog(this, null);
            break;
        case R.id.top_btn_right: 
            CommonUtil.hideSoftInputFromWindow(HangUpSMSTacticsSettingActivity.this);
            // The dates are read back from the TextViews, so the saved value is the displayed
            // text, trimmed. A TextView still showing its prompt string is treated as empty.
            String beginDate = txtStartTime.getText().toString().trim();
            String endDate = txtEndTime.getText().toString().trim();
            if(rioStartTimeLimit.isChecked()) {
                // Rejects an empty field or the unchanged prompt text. break leaves the switch at
                // once, so no save starts.
                if("".equals(beginDate)|| getString(R.string.sms_hang_up_sms_select_start_message).equals(beginDate)) {
                    CommonUtil.showToast(this, getString(R.string.sms_hang_up_sms_select_start_message));
                    break;
                }else {
                    // Fields are written one at a time, so a later failed check can leave
                    // configInfo partly updated. The next save attempt overwrites every field
                    // again.
                    this.configInfo.setBeginDate(beginDate);
                }
            }else {
                this.configInfo.setBeginDate("");
            }
            if(rioEndTimeLimit.isChecked()) {
                if("".equals(endDate) ||getString(R.string.sms_hang_up_sms_end_message).equals(endDate)) {
                    CommonUtil.showToast(this ,getString(R.string.sms_hang_up_sms_end_message));
                    break;
                }else if(endDate.compareTo(DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd"))<0) {
                    CommonUtil.showToast(this ,getString(R.string.sms_hang_up_sms_end_larger_than_this));
                    break;
                }else {
                    this.configInfo.setEndDate(endDate);
                }
            }else {
                this.configInfo.setEndDate("");
            }
            // 如果起始时间和结束时间都选 起始时间一定小于结束时间
            if(rioStartTimeLimit.isChecked() && rioEndTimeLimit.isChecked()) {
                // The begin date may equal the end date; only a begin date after the end date is
                // rejected.
                if(beginDate.compareTo(endDate)>0) {
                    CommonUtil.showToast(this ,getString(R.string.sms_hang_up_sms_begin_larger_than_end));
                    break;
                }else if(endDate.compareTo(DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd"))<0) {
                    CommonUtil.showToast(this ,getString(R.string.sms_hang_up_sms_end_larger_than_this));
                    break;
                }
            }
            // An empty count and a count of zero both show the same prompt.
            if(rioMaxCountLimit.isChecked()) {
                if("".equals(edtMaxCount.getText().toString().trim())) {
                    CommonUtil.showToast(this ,getString(R.string.sms_hang_up_sms_select_max_count));
                    break;
                }else if(Long.parseLong(edtMaxCount.getText().toString().trim()) == 0) {
                    CommonUtil.showToast(this ,getString(R.string.sms_hang_up_sms_select_max_count));
                    break;
                }else {
                    // Storing the parsed number normalises the text, so "007" is saved as "7".
                    this.configInfo.setMonthlyLimit(String.valueOf(Long.parseLong(edtMaxCount.getText().toString().trim())));
                }
            }else {
                this.configInfo.setMonthlyLimit("-1");
            }
            // The task starts only after every check above has passed. A new task is made on each
            // click because an AsyncTask instance can run only once.
            HangUpSmsTacticsAsyn asyn = new HangUpSmsTacticsAsyn();
            asyn.execute();
            break;
        case R.id.layout_hang_up_sms_valid_start_time:
            this.showDialog(START_DATE_DIALOG_ID);
            break;
        case R.id.layout_hang_up_sms_valid_end_time:
            this.showDialog(END_DATE_DIALOG_ID);
            break;
        }
    }
    
    /**
     * The String parameters and progress type are unused. doInBackground reads everything from
     * configInfo.
     */
    private class HangUpSmsTacticsAsyn extends AsyncTask<String, String, HangUpSmsConfigResult> {
        

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates the progress dialog only if none is showing, so a second save reuses the one
            // already shown.
            if(null == dialog) {
                dialog = ProgressDialog.show(HangUpSMSTacticsSettingActivity.this,
                        "", getString(R.string.waiting), true);
            }
        }
        @Override
        protected HangUpSmsConfigResult doInBackground(String... args) {
            // Runs off the UI thread with the values onClick wrote to configInfo. Any exception
            // becomes null, which onPostExecute reports as a failure.
            HangUpSmsAction action = new HangUpSmsAction();
            HangUpSmsConfigResult result = new HangUpSmsConfigResult();
            try {
               result = action.saveHangUpSmsAgentTelConfigs(configInfo.getEntId(), 
                       configInfo.getAgentTel(), configInfo.getBeginDate() , 
                       configInfo.getEndDate() , configInfo.getMonthlyLimit() , 
                       HangUpSMSTacticsSettingActivity.this);
            } catch (Exception e) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(HangUpSmsConfigResult result) {
            super.onPostExecute(result);
            // Setting dialog to null lets the next onPreExecute create a fresh dialog.
            if(null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // Only return code "0" counts as success. It closes the screen with the back-slide
            // animation; any other code or a null result keeps the screen open so the user can
            // retry.
            if(result != null && "0".equals(result.getReturnCode())) {
            	CommonUtil.showToast(HangUpSMSTacticsSettingActivity.this);
            	HangUpSMSTacticsSettingActivity.this.finish();
            	HangUpSMSTacticsSettingActivity.this.overridePendingTransition(
                        R.anim.move_in_back, R.anim.move_out_back);
            }else {
                // A failure leaves the entered values in the views, so pressing save again resends
                // them.
                CommonUtil.showToast(HangUpSMSTacticsSettingActivity.this, "保存挂机短信设置失败，请重试", Toast.LENGTH_SHORT);
            }
        }
        
    }
}
