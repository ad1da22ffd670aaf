/*
 * Shows one contact's call history, switching between the device call log and a call list fetched
 * from the server. onCreate reads the contact ID from the intent, binds the views, and creates the
 * query handler. onResume and every radio change call ShowPageByCallType, which either starts an
 * async CallLog query (handled in CallsQueryHandler.onQueryComplete) or runs a ListNetCallTask.
 * Both paths filter by current_record_type_id. The network path pages with current_start_index and
 * current_page_size and appends to netCallDataInfoList. Name and gender on each entry come from
 * the static ContactViewActivity1.contactDetailData, which must be filled before this screen loads
 * data.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.CallNetAction;
import com.valmezo.rhtx.wpzs.bean.CallNetInfo;
import com.valmezo.rhtx.wpzs.bean.CallNetResult;
import com.valmezo.rhtx.wpzs.bean.ContactCallRecordInfo;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通话记录管理
 */
public class ContactDetailCallActivity1 extends Activity {
    /**
     * Static, but recreated in each onCreate and cleared in onDestroy; RedirectToCallDetailPage
     * uses it to start the call-log query.
     */
    private static CallsQueryHandler callsQueryHandler; // 查询 handler
    /**
     * One of the two values of current_call_type_id; ShowPageByCallType compares against these to
     * decide which list to show and load.
     */
    public static final String CALL_TYPE_LOCAL = "CALL_TYPE_LOCAL";
    public static final String CALL_TYPE_NET = "CALL_TYPE_NET";

    public static final String DISPLAY_LIST_LOCAL = "DISPLAY_LIST_LOCAL";
    public static final String DISPLAY_LIST_NET = "DISPLAY_LIST_NET";

    private RadioButton contact_call_all, contact_call_in, contact_call_miss,
            contact_call_out;
    private RadioGroup contact_call_log_radio, group_call_type;

    private RadioButton local_call, net_call;

    private ListView local_call_list;
    private PullToRefreshListView net_call_list;

    private LinearLayout list_empty;

    /**
     * Starts as CALL_TYPE_LOCAL in onCreate and switches to CALL_TYPE_NET only after the
     * configuration and permission checks in the source radio listener pass.
     */
    public static String current_call_type_id = "";

    private Bundle bundle;

    /**
     * Set from the intent extra "currentContactID" and used to look up the contact's phone numbers
     * for the call-log query.
     */
    public static String currentContactID = "";

    /**
     * SQL fragment appended to the call-log selection, e.g. " and ( number = '123' or number =
     * '456' )". It stays "" while the contact has no numbers, and getLoaclDisplayList then returns
     * an empty list.
     */
    private String parameterNumber = "";
    /**
     * Replaced by a new list on each completed call-log query rather than cleared.
     */
    private List<CallNetInfo> localCallDataInfoList = new ArrayList<CallNetInfo>();
    /**
     * Accumulates network pages and is cleared when a load starts from offset 0. The network
     * adapter wraps this same list, so notifyDataSetChanged shows appended entries.
     */
    private List<CallNetInfo> netCallDataInfoList = new ArrayList<CallNetInfo>();

    /**
     * Kept across loads so more pages can be shown by notifying it; replaced when the record type
     * differs from the last load.
     */
    ContactCallNetListAdapter callNetListAdapternew = null; // 网络通话记录用

    /**
     * Marks shown to the left of the local and network radio buttons; bounds are set in
     * getActivityControl because setCompoundDrawables draws using the drawable's own bounds.
     */
    private Drawable radioNormal, radioSelected;

    /**
     * Record type filter: "0" all, "1" incoming, "2" outgoing, "3" missed. The values 1 to 3 match
     * the CallLog.Calls type constants.
     */
    public String current_record_type_id;
    /**
     * Record type of the last non-empty network load; starting as "" means the first network load
     * always installs a fresh adapter.
     */
    private String old_record_type_id = "";
    /**
     * Offset of the next network page. It is reset to 0 on resume, on a filter change and on
     * pull-to-refresh, and advanced by current_page_size after each result.
     */
    private int current_start_index = 0;
    /**
     * A returned page with exactly this many entries (200) is taken as a sign that more may
     * follow, which shows the load-more footer.
     */
    private int current_page_size = 200;
    private View footer;
    /**
     * When false, the next ListNetCallTask skips the waiting dialog; pull-to-refresh sets it
     * false, and onPreExecute sets it back to true for later loads.
     */
    private boolean isShowDialog = true;
    /**
     * Column order matters: onQueryComplete reads by index, with 0 as id, 1 as number, 2 as date
     * and 4 as type.
     */
    private static final String[] projectionCalls = { // 查询结果
            CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
            CallLog.Calls.DURATION, CallLog.Calls.TYPE };

    /**
     * Dialog ids passed to showDialog and built in onCreateDialog.
     */
    private final static int NO_PERMISSION_DIALOG_ID = 1;
    private final static int CARRIER_UNICOM_DIALOG_ID = 2;
    /**
     * Read in onQueryComplete for the "entNumber" value stored on every local entry.
     */
    private static SharedPreferences appPreferences = null;//配置
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound by getActivityControl before initializeControl and
        // TopMenuButtonEvent attach listeners to those fields. The launching intent must carry
        // extras, because bundle is dereferenced directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail_call);
        appPreferences = getSharedPreferences(getString(R.string.appPreferences),Context.MODE_PRIVATE);
        bundle = getIntent().getExtras();
        // 获取上面传递的 currentContactID
        currentContactID = bundle.getString("currentContactID");
        current_call_type_id = CALL_TYPE_LOCAL;
        current_record_type_id = "0";

        getActivityControl();
        initTopTitle();

        initializeControl();
        TopMenuButtonEvent();
        // The adapter wraps netCallDataInfoList itself, so later appends only need
        // notifyDataSetChanged.
        callNetListAdapternew = new ContactCallNetListAdapter(
                netCallDataInfoList, this);
        net_call_list.setAdapter(callNetListAdapternew);
        callsQueryHandler = new CallsQueryHandler(getContentResolver());
        
        // If this changes the group's checked button, the source listener runs and loads the local
        // list; onResume loads it anyway.
        local_call.setChecked(true);
        // Drawables are set explicitly because the source listener only updates them when the
        // checked button changes.
        local_call.setCompoundDrawables(radioSelected, null, null, null);
        net_call.setCompoundDrawables(radioNormal, null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ContactDetailCallActivity1", "ContactDetailCallActivity1 onResume");
        // Returning to the screen reloads the current source from the first page.
        current_start_index = 0;
        ShowPageByCallType();

    }

    /**
     * Sets the title, makes the left button close the screen, and hides the right button.
     */
    private void initTopTitle() {
        ((Button) findViewById(R.id.top_btn_center)).setText("通话记录");
        Button btnLeft = (Button) findViewById(R.id.top_btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setText(R.string.btn_back);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btnRight = (Button) findViewById(R.id.top_btn_right);
        btnRight.setVisibility(View.GONE);
    }

    /**
     * Shows the waiting dialog, which onQueryComplete's finally block dismisses. It builds
     * parameterNumber from the contact's numbers and starts the asynchronous query; the result
     * arrives later in onQueryComplete.
     */
    private void RedirectToCallDetailPage() {
        WaitingDialog.show(this);
        List<String> numberList = ContactDetailBiz
                .GetContactPhoneNumberList(currentContactID,
                        ContactDetailCallActivity1.this);
        if (numberList != null && numberList.size() > 0) {
            for (int i = 0; i < numberList.size(); i++) {
                // 单引号转义，避免号码破坏查询语句
                if (i == 0) {
                    // The first number opens the group and each further one adds an "or". For
                    // numbers "123" and "4'5" this yields " and ( number = '123' or number =
                    // '4''5' )".
                    parameterNumber = " and ( number = '"
                            + numberList.get(i).trim().replace("'", "''") + "'";
                } else {
                    parameterNumber += " or number = '"
                            + numberList.get(i).trim().replace("'", "''") + "'";
                }
            }
            parameterNumber += " )";
        }
        // With no numbers the selection is only the type filter; the query still runs, and
        // getLoaclDisplayList discards the result.
        String selection = parameterNumber;
        LogUtil.d("thread","callsQueryHandler 开始 ");
        // The full selection is "(type=1 or type=2 or type=3)" plus the number fragment, sorted
        // newest first.
        callsQueryHandler.startQuery(0, null, CallLog.Calls.CONTENT_URI,
                projectionCalls, " (type=" + CallLog.Calls.INCOMING_TYPE
                        + " or type=" + CallLog.Calls.OUTGOING_TYPE + " or type="
                        + CallLog.Calls.MISSED_TYPE + ")" + selection, null,
                "date DESC");
        // Logged right after startQuery returns, before the query has finished.
        LogUtil.d("thread","callsQueryHandler 结束 ");
    }

    /**
     * Formats epoch milliseconds as a yyyy-MM-dd date in the default time zone; 0 gives 1970-01-01
     * when that zone is UTC.
     */
    public String getStartDate(long StartDateAndTime) {
        String pattern = "yyyy-MM-dd";
        Date date = new Date(StartDateAndTime);
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(pattern);
        return format.format(date);

    }

    /**
     * Same conversion as getStartDate, but as a 24-hour HH:mm time.
     */
    public String getStartTime(long StartDateAndTime) {
        String pattern = "HH:mm";
        Date date = new Date(StartDateAndTime);
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(pattern);
        return format.format(date);
    }

    private void BindLocalDataList() {
        RedirectToCallDetailPage();
    }

    private void BindNetDataList() {
        // The "" argument is not read by doInBackground; the task takes all its inputs from
        // activity fields.
        new ListNetCallTask().execute("");
    }

    /**
     * 按当前记录类型获取需要展示的本地通话记录
     * 
     * @return
     */
    private List<CallNetInfo> getLoaclDisplayList() {
        // 需要展示的list
        List<CallNetInfo> toDisplayData = new ArrayList<CallNetInfo>();

        Log.d("parameterNumber is empty ",parameterNumber.equals("")+"");
        // Nothing is shown until parameterNumber is set. For "0" the live list is returned itself;
        // other types go through ContactDetailBiz.GetDisplayCallList with the type id.
        if (!parameterNumber.equals("")) {
            if (current_record_type_id.equals("0")) {
                toDisplayData = localCallDataInfoList;
            } else {
                toDisplayData = ContactDetailBiz.GetDisplayCallList(
                        localCallDataInfoList, current_record_type_id);
            }
        }
        return toDisplayData;
    }

    private void getActivityControl() {
        local_call_list = (ListView) findViewById(R.id.local_call_list);
        net_call_list = (PullToRefreshListView) findViewById(R.id.net_call_list);
        list_empty = (LinearLayout) findViewById(R.id.list_empty_area_for_call);
        contact_call_log_radio = (RadioGroup) findViewById(R.id.contact_detail_call_radio);
        contact_call_all = (RadioButton) findViewById(R.id.contact_call_all);
        contact_call_in = (RadioButton) findViewById(R.id.contact_call_in);
        contact_call_miss = (RadioButton) findViewById(R.id.contact_call_miss);
        contact_call_out = (RadioButton) findViewById(R.id.contact_call_out);

        group_call_type = (RadioGroup) findViewById(R.id.group_call_type);

        local_call = (RadioButton) findViewById(R.id.local_call);
        net_call = (RadioButton) findViewById(R.id.net_call);

        // setBounds gives each drawable its minimum size, which setCompoundDrawables requires for
        // the image to be drawn.
        Resources res = getResources();
        radioSelected = res.getDrawable(R.drawable.sales_sortname_selected);
        radioSelected.setBounds(0, 0, radioSelected.getMinimumWidth(),
                radioSelected.getMinimumHeight());
        radioNormal = res.getDrawable(R.drawable.sales_sortname_normal);
        radioNormal.setBounds(0, 0, radioNormal.getMinimumWidth(),
                radioNormal.getMinimumHeight());
    }

    /**
     * 修改文字
     * 
     * @param str
     * @param btn
     */
    private void changeRadioBtnText(String str, RadioButton btn) {
        btn.setText(str);
    }

    /**
     * Maps each filter button to a record type id, then reloads whichever source is current from
     * offset 0.
     */
    private void TopMenuButtonEvent() {

        contact_call_log_radio
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Resets all four labels to their resource strings on every change.
                        changeRadioBtnText(
                                getResources().getString(
                                        R.string.callmanagement_group_alllog),
                                contact_call_all);
                        changeRadioBtnText(
                                getResources().getString(
                                        R.string.callmanagement_group_incoming),
                                contact_call_in);
                        changeRadioBtnText(
                                getResources().getString(
                                        R.string.callmanagement_group_missed),
                                contact_call_miss);
                        changeRadioBtnText(
                                getResources().getString(
                                        R.string.callmanagement_group_outgoing),
                                contact_call_out);
                        int checkedAllId = contact_call_all.getId();
                        int checkedInId = contact_call_in.getId();
                        int checkedMissId = contact_call_miss.getId();
                        int checkedOutId = contact_call_out.getId();
                        // Missed maps to "3" and outgoing to "2", following the CallLog.Calls type
                        // constants rather than button order.
                        if (checkedAllId == checkedId) {
                            current_record_type_id = "0";
                            current_start_index = 0;
                            ShowPageByCallType();
                            LogUtil.d("current_record_type_id : ",
                                    current_record_type_id);
                        } else if (checkedInId == checkedId) {
                            current_record_type_id = "1";
                            current_start_index = 0;
                            ShowPageByCallType();
                            LogUtil.d("current_record_type_id : ",
                                    current_record_type_id);
                        } else if (checkedMissId == checkedId) {
                            current_record_type_id = "3";
                            current_start_index = 0;
                            ShowPageByCallType();
                            LogUtil.d("current_record_type_id : ",
                                    current_record_type_id);
                        } else if (checkedOutId == checkedId) {
                            current_record_type_id = "2";
                            current_start_index = 0;
                            ShowPageByCallType();
                            LogUtil.d("current_record_type_id : ",
                                    current_record_type_id);
                        }
                    }

                });
    }

    /**
     * Attaches item clicks that dial the entry's number, pull-to-refresh for the network list, and
     * the local/network source switch.
     */
    private void initializeControl() {

        // 本地通话记录条目点击处理
        local_call_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Tapping a local entry places a call to its number straight away.
                CallNetInfo cd = (CallNetInfo) local_call_list.getAdapter()
                        .getItem(position);
                dialerNumber(cd.getCallNetPhone());
            }
        });

        // 网络通话记录条目点击处理
        net_call_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                CallNetInfo cd = (CallNetInfo) net_call_list.getAdapter()
                        .getItem(position);
                dialerNumber(cd.getCallNetPhone());
            }
        });

        // 下拉刷新网络通话记录
        net_call_list
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // An offset of 0 makes onPostExecute clear the list before adding the
                        // first page.
                        current_start_index = 0;
                        isShowDialog = false;
                        new ListNetCallTask().execute("");
                    }
                });

        group_call_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int localCallId = local_call.getId();
                int netCallId = net_call.getId();
                // Choosing local always switches and reloads; choosing network may be blocked.
                if (localCallId == checkedId) {
                    local_call.setCompoundDrawables(radioSelected, null, null,
                            null);
                    net_call.setCompoundDrawables(radioNormal, null, null, null);
                    current_call_type_id = CALL_TYPE_LOCAL;
                    LogUtil.d("current_call_type_id : ", current_call_type_id);
                    ShowPageByCallType();
                } else if (netCallId == checkedId) {
                    net_call.setCompoundDrawables(radioSelected, null, null,
                            null);
                    local_call.setCompoundDrawables(radioNormal, null, null,
                            null);
                    // If useZcbCalllog is "false" or the enterprise check is true, a dialog is
                    // shown and current_call_type_id is left unchanged, so the shown list does not
                    // switch.
                    if("false".equals(CommonConfig.getInstance(ContactDetailCallActivity1.this).useZcbCalllog)){//是否收割联通通信录标识
                        showDialog(CARRIER_UNICOM_DIALOG_ID);
                    } else if(CommonUtil.isEntLevelProcessing(ContactDetailCallActivity1.this)){
                        showDialog(NO_PERMISSION_DIALOG_ID);
                    } else {
                        current_call_type_id = CALL_TYPE_NET;
                        LogUtil.d("current_call_type_id : ", current_call_type_id);
                        ShowPageByCallType();
                    }
                }
            }
        });
    }

    /**
     * Activity's managed dialogs call this only on the first showDialog for each id, so the
     * message built from aboutSitetel is fixed at that time. Both dialogs cannot be cancelled, and
     * their one button moves the selection mark back to the local button.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
            case NO_PERMISSION_DIALOG_ID: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ban_send_mywp);
                builder.setTitle(R.string.inform_title);
                // Fills the "{0}" placeholder in the message with the configured aboutSitetel
                // value.
                builder.setMessage(getString(R.string.service_acceptance_ing_dialog_message).replace("{0}", CommonConfig.getInstance(ContactDetailCallActivity1.this)
                        .aboutSitetel));
                builder.setCancelable(false);
                builder.setOnKeyListener(new EscapeSearchKeyListener());
                builder.setPositiveButton(R.string.btn_know,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                net_call.setCompoundDrawables(radioNormal, null,
                                        null, null);
                                local_call.setCompoundDrawables(radioSelected,
                                        null, null, null);
                            }
                        });
                dialog = builder.create();
                break;
            }
            case CARRIER_UNICOM_DIALOG_ID: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ban_send_mywp);
                builder.setTitle(R.string.inform_title);
                builder.setMessage(R.string.carrier_unicom_permission_dialog_message);
                builder.setCancelable(false);
                builder.setOnKeyListener(new EscapeSearchKeyListener());
                builder.setPositiveButton(R.string.btn_know,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                net_call.setCompoundDrawables(radioNormal, null,
                                        null, null);
                                local_call.setCompoundDrawables(radioSelected,
                                        null, null, null);
                            }
                        });
                dialog = builder.create();
                break;
            }
        }
        return dialog;
    }

    /**
     * Shows one list, hides the other, and loads data for it; any other value of
     * current_call_type_id does nothing.
     */
    private void ShowPageByCallType() {
        if (current_call_type_id.equals(CALL_TYPE_LOCAL)) {
            local_call_list.setVisibility(View.VISIBLE);
            net_call_list.setVisibility(View.GONE);
            BindLocalDataList();
        } else if (current_call_type_id.equals(CALL_TYPE_NET)) {
            local_call_list.setVisibility(View.GONE);
            net_call_list.setVisibility(View.VISIBLE);
            BindNetDataList();
        }
    }

    /**
     * ACTION_CALL dials without confirmation, and the platform requires the CALL_PHONE permission
     * for it.
     */
    private void dialerNumber(String number) {
        Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + number));
        startActivity(mIntent);
    }

    /**
     * 异步查询类
     */
    private class CallsQueryHandler extends AsyncQueryHandler {
        public CallsQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        public void onQueryComplete(int token, Object cookies, Cursor cursor) {
            Cursor myCursor = cursor;
            try {
                if (myCursor == null) {
                    return;
                }
                // A new list is built so an adapter from an earlier query keeps its own data.
                localCallDataInfoList = new ArrayList<CallNetInfo>();

                while (myCursor.moveToNext()) {
                    CallNetInfo callInfo = new CallNetInfo();
                    // Any exception while reading rows, such as from a null column value, goes to
                    // the catch below and leaves the list as it was.
                    callInfo.setId(myCursor.getString(0).trim());
                    callInfo.setCallNetPhone(myCursor.getString(1).trim());
                    // The same date column is formatted twice, once as a date and once as a time.
                    callInfo.setCallDate(getStartDate(myCursor.getLong(2)));
                    callInfo.setCallTime(getStartTime(myCursor.getLong(2)));
                    callInfo.setWpCallPhone(appPreferences.getString("entNumber", ""));
                    // Stored as the decimal CallLog type, e.g. "3" for a missed call.
                    callInfo.setCalNetType(String.valueOf(myCursor.getInt(4)));// 呼叫类型：CallLog.Calls 的 type

                    callInfo.setZCBLinkman(false);
                    // Every row gets the contact's name and gender from the static
                    // contactDetailData, not from the call log.
                    callInfo.setCallNetName(ContactViewActivity1.contactDetailData.getName());
                    callInfo.setCallNetSex(ContactViewActivity1.contactDetailData.getGenderID()+"");

                    localCallDataInfoList.add(callInfo);
                }
                // A new adapter is installed on each query result.
                List<CallNetInfo> toDisplayList = getLoaclDisplayList();
                if (toDisplayList != null) {
                    ContactCallNetListAdapter viewContactAdapter = new ContactCallNetListAdapter(
                            toDisplayList, ContactDetailCallActivity1.this);
                    local_call_list.setAdapter(viewContactAdapter);

                }
                // The empty area depends on the list's item count after the adapter is set.
                if (local_call_list.getCount() == 0) {
                    list_empty.setVisibility(View.VISIBLE);
                } else {
                    list_empty.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogUtil.e("WPZS_UI", "ContactDetailCallActivity1 onQueryComplete catch Exception:", e);
            } finally {
                // The cursor is closed and the dialog dismissed on every path, including the early
                // return for a null cursor.
                if(myCursor != null){
                    myCursor.close();
                }
                WaitingDialog.dismiss();
            }
        }
    }

    /**
     * 获得网络通话记录
     */
    private class ListNetCallTask extends AsyncTask<String, String, CallNetResult> {

        @Override
        public void onPreExecute() {
            // The dialog is skipped only once, for the load that follows a pull-to-refresh.
            if (isShowDialog) {
                LogUtil.d("WPZS_UI", " 上一页数据 isShowDialog"+isShowDialog);
                WaitingDialog.show(ContactDetailCallActivity1.this);
            }
            isShowDialog = true;
            super.onPreExecute();
        }

        @Override
        public CallNetResult doInBackground(String... params) {
            CallNetResult getCallResult = new CallNetResult();
            try {
                // Maps the local record type to the server's code: "1"→"0", "3"→"1", "2"→"2", and
                // "0" (all) →"" .
                String callType = "";
                if (current_record_type_id.equals("1")) {
                    callType = "0";
                } else if (current_record_type_id.equals("3")) {
                    callType = "1";
                } else if (current_record_type_id.equals("2")) {
                    callType = "2";
                }
                Map<String, String> hashParams = new HashMap<String, String>();
                // Only getPhone0 is sent, so the server list covers one number even when the local
                // query covers several.
                hashParams.put("phone",
                        ContactViewActivity1.contactDetailData
                                .getPhone0());
                hashParams.put("callType", callType);
                hashParams.put("startIndex", String.valueOf(current_start_index));
                hashParams.put("pageSize", String.valueOf(current_page_size));

                CallNetAction callNetAction = new CallNetAction();
                getCallResult = callNetAction.getNetCallList(hashParams,
                        ContactDetailCallActivity1.this);

            } catch (Exception e) {
                LogUtil.e("WPZS_UI", "ContactDetailCallActivity1 catch Exception:", e);
                // On failure, the empty CallNetResult is still returned, so onPostExecute runs and
                // shows the empty area if nothing is loaded.
                publishProgress("1", e.getMessage());
            }
            return getCallResult;
        }

        @Override
        public void onPostExecute(CallNetResult resultInfo) {
            super.onPostExecute(resultInfo);
            WaitingDialog.dismiss();
            if (resultInfo != null) {
                if (current_start_index == 0) {
                    // 刷新获取数据的时候，清除
                    netCallDataInfoList.clear();
                }
                // 获取请求数据的偏移量
                current_start_index += current_page_size;
                // The size before appending, used below to tell whether this page added anything.
                int resultsize = netCallDataInfoList.size();

                netCallDataInfoList.addAll(netCallDataInfoList.size(), resultInfo.getCallNetList());
                if (netCallDataInfoList != null && netCallDataInfoList.size() > 0) {

                    list_empty.setVisibility(View.GONE);
                    local_call_list.setVisibility(View.GONE);
                    net_call_list.setVisibility(View.VISIBLE);

                    // Name and gender are reapplied to every loaded entry, not only the new page.
                    for (int i = 0; i < netCallDataInfoList.size(); i++) {
                        CallNetInfo callInfo = netCallDataInfoList.get(i);
                        callInfo.setZCBLinkman(false);
                        callInfo.setCallNetName(ContactViewActivity1.contactDetailData.getName());
                        callInfo.setCallNetSex(ContactViewActivity1.contactDetailData.getGenderID()+"");
                    }
                    // The footer appears when this page added entries and was full. A page of 200
                    // keeps the footer; a page of 150 removes it.
                    if (resultsize < netCallDataInfoList.size()
                            && resultInfo.getCallNetList() != null
                            && resultInfo.getCallNetList().size() == current_page_size) {
                        // Checking the footer count keeps a single footer on the list.
                        if (net_call_list.getFooterViewsCount() <= 0) {
                            footer = getLayoutInflater().inflate(
                                    R.layout.data_loading_view, null);
                            TextView txtFooter = (TextView) footer
                                    .findViewById(R.id.txt_foot_view);
                            txtFooter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Loads the next page from current_start_index, with the
                                    // waiting dialog.
                                    new ListNetCallTask().execute("");

                                }
                            });
                            net_call_list.addFooterView(footer);
                        }
                    } else if (net_call_list.getFooterViewsCount() > 0) {
                        net_call_list.removeFooterView(footer);
                    }
                    // The same type as the last load means new pages were appended, so the
                    // existing adapter is notified; a changed type gets a fresh adapter.
                    // old_record_type_id is updated only when the list is non-empty.
                    if (old_record_type_id == null
                            || old_record_type_id.equals(current_record_type_id)) {
                        callNetListAdapternew.notifyDataSetChanged();
                    } else {
                        callNetListAdapternew = new ContactCallNetListAdapter(
                                netCallDataInfoList, ContactDetailCallActivity1.this);
                        net_call_list.setAdapter(callNetListAdapternew);
                    }
                    old_record_type_id = current_record_type_id;
                } else {
                    list_empty.setVisibility(View.VISIBLE);
                }
            } else {
                list_empty.setVisibility(View.VISIBLE);
            }

            // Always ends the pull-to-refresh indicator, whether the load succeeded or not.
            net_call_list.onRefreshComplete();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            WaitingDialog.dismiss();
            if ("1".equals(values[0])) {
                CommonUtil.showToast(ContactDetailCallActivity1.this,
                        ContactDetailCallActivity1.this.getString(R.string.get_wp_calllog_msg_fail));
            }
        }
    }

    /**
     * Adapter over ContactCallRecordInfo rows; each getView inflates a new row instead of reusing
     * convertView.
     */
    public class ViewContactAdapter extends BaseAdapter {

        private List<ContactCallRecordInfo> callInfoList;
        private Context context;

        public ViewContactAdapter(Context context,
                List<ContactCallRecordInfo> infoList) {
            this.callInfoList = infoList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return callInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return callInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.contact_detail_call_list, null);
            ContactCallRecordInfo info = callInfoList.get(position);

            ImageView call_img = (ImageView) view.findViewById(R.id.call_img);
            // Bound types 1, 2 and 3 pick the incoming, outgoing and missed icons; any other value
            // leaves the layout's default image.
            if (info.getBoundType() == 1) {
                call_img.setImageResource(R.drawable.call_in);
            } else if (info.getBoundType() == 2) {
                call_img.setImageResource(R.drawable.call_out);
            } else if (info.getBoundType() == 3) {
                call_img.setImageResource(R.drawable.call_miss);
            }

            TextView contact_phone = (TextView) view
                    .findViewById(R.id.contact_phone);
            contact_phone.setText(info.getPhoneNumber().trim());
            TextView call_date = (TextView) view.findViewById(R.id.call_date);
            call_date.setText(info.getStartDate().trim());
            TextView call_time = (TextView) view.findViewById(R.id.call_time);
            call_time.setText(info.getStartTime().trim());

            return view;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is an inner-class instance and holds this activity, so clearing the static
        // field drops that reference.
        callsQueryHandler = null;
    }
}
