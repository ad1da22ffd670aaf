/*
 * Shows the user's saved contacts as a letter-indexed, searchable list that can be narrowed to one
 * label group, and offers call, SMS, sale and detail actions on each entry. Reading from the local
 * database runs on a worker thread, which stores the rows in contactListData and posts message 3
 * to mHandler; on the UI thread, RefreshListByGroupID then builds an adapter from those rows.
 * Pull-to-refresh asks a sync service over a broadcast to fetch four tables; a success reply
 * clears the local store and reloads it. The static IsDataChanged flag and the selected group ID
 * decide on each resume whether to reload from the database or only rebuild the list from rows
 * already held.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.bean.LinkmanListItem;
import com.valmezo.rhtx.wpzs.bean.SMSInfo;
import com.valmezo.rhtx.wpzs.bean.UserInfo;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesNewActivity;
import com.valmezo.rhtx.wpzs.biz.sms.SMSSendActivity;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.common.ContactsReader;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDao;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;
import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectPopupWindow;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 联系人列表
 */
public class ContactListFragement extends BaseFragment implements OnScrollListener,
        OnItemClickListener {

    /**
     * 删除多个联系人相关
     */
    public static final int MULTI_SELECTE_DELETE_CODE = 201;
    /**
     * Request code for the multi-select screen when its selection is used to send SMS;
     * onActivityResult handles it next to MULTI_SELECTE_DELETE_CODE.
     */
    public static final int MULTI_SELECTE_SMS_CODE = 202;
    public static final int CONTACT_ADD_CODE = 203;
    /**
     * 接收导入联系人返回用
     */
    public static final int REQUEST_CODE_IMPORT_USER = 345;
    /**
     * Dialog ID that onCreateDialog maps to the "import new phone contacts" confirmation.
     */
    public static final int SETTING_ADRBOOK_DIALOG_ID = 4;

    /**
     * 页面左上角按钮
     */
    private Button btnLeft;
    /**
     * 页面右上角按钮
     */
    private Button btnRight;
    /**
     * 页面title右边的选项组
     */
    private Button btnContactTab = null;
    /**
     * 页面顶部标题
     */
    private Button btnCenter;
    /**
     * View
     */
    private View v;
    /**
     * 「添加客户」按钮
     */
    private Button cl_add_contact_btn;
    /**
     * 右侧导航
     */
    private LetterListView letterListView;
    /**
     * 「联系人列表」
     */
    private PullToRefreshListView contact_list;
    /**
     * 快速查询「查询框」
     */
    private EditText contact_search_text;
    /**
     * 快速查询「查询输入布局」
     */
    private LinearLayout input_condition;
    /**
     * 联系人为空布局
     */
    private LinearLayout cl_no_member_layout;
    /**
     * 联系人列表适配器
     */
    private ContactListAdapter contactListAdapter;

    /**
     * Text view inside the floating letter popup; it is set when initPopWindow first inflates the
     * popup and reused after that.
     */
    private TextView txtLetter;
    /**
     * Runnable that hides the letter popup; the same instance is posted with a delay and removed,
     * so each new letter touch restarts the 1500 ms timer instead of adding a second one.
     */
    private OverlayThread overlayThread;
    /**
     * Created lazily on the first letter touch and kept for the fragment's lifetime.
     */
    private PopupWindow letterpopupWindow = null;
    /**
     * UI-thread handler used only for the delayed dismissal of the letter popup; list updates go
     * through mHandler instead.
     */
    private Handler handler;
    /**
     * 列表数据源
     */
    private List<BaseRecord> contactListData = new ArrayList<BaseRecord>();
    /**
     * 电话
     */
    private List<String> contactPhoneNumberList = new ArrayList<String>();
    /**
     * 数据库操作Dao
     */
    private LinkmanDaoNew dao;

    /**
     * Reads label groups and their members; used for group filtering, for the group popup and for
     * removing memberships when contacts are deleted.
     */
    private LinkmanLabelDao labeldao;
    /**
     * The builder and dialog of the latest long-press action dialog; the click listeners built in
     * showOkDialog dismiss whatever dialog this field holds when they fire.
     */
    private Builder builder;
    private AlertDialog dialog;
    /**
     * 广播Server
     */
    private BroadcastService broadcastService = null;
    /**
     * 记录集的选择集合
     */
    private List<BaseRecord> selectedList = null;

    /**
     * 记录集的选择集合的下标
     */
    private int selectPosition;

    /**
     * Public selection map that no code shown here reads or writes.
     */
    public HashMap<Integer, Boolean> isSelected;
    /**
     * Both IDs are passed to onCreateDialog; DIALOG_DELETE_CONFIRM is the one shown after a
     * multi-select delete.
     */
    private static final int DIALOG_SEND_CALL = 1;
    private static final int DIALOG_DELETE_CONFIRM = 3;
    /**
     * 是否更新联系人列表
     */
    public static boolean IsDataChanged = true;
    /**
     * Static flag set from outside; when true, onResume rebuilds the group popup data so a removed
     * group stops being offered or selected.
     */
    public static boolean IsGroupDeleted = false;

    /**
     * Index of the first visible row, captured each time scrolling stops; it starts at 100 so it
     * does not read as "at top" before any scroll.
     */
    private int oldTopItemViewPosition = 100;
    /**
     * Y coordinates of the last finger-up and finger-down on the list. onScrollStateChanged
     * compares them: a down value not above the up value means the finger moved down the screen, a
     * pull toward the top of the list.
     */
    private int ACTION_UP = 0;
    private int ACTIOM_DOWN = 0;

    /**
     * 页面右边可选择联系人分组的图标
     */
    private ImageView groupExpandCloseIcon = null;

    /**
     * Group picker popup built once in prepareGroupSelectWindow and reused; its item list is
     * refreshed before each show.
     */
    private GroupSelectPopupWindow groupPopupWindow = null;
    /**
     * Items for the group popup; initGroupSelectData clears and refills it, always with the "all"
     * entry first.
     */
    List<GroupSelectItem> groupGroupList = new ArrayList<GroupSelectItem>();
    /**
     * Selected label group ID; "-99" means no filter (all contacts). It is reset to "-99" in
     * onActivityCreated and whenever the stored ID no longer matches any existing group.
     */
    public String currentSelectedGroupID = "-99";
    /**
     * Receiver that reloads the list when the multi-select import screen broadcasts
     * "refresh_contact_from_newmult".
     */
    private UpdateContactInfoCast contactBroaCast;

    /**
     * When set, the top-left button hands back navigation to this listener instead of closing the
     * fragment through MainActivity.
     */
    private BackKeyListener backkeyListener = null;

    /**
     * 设置虚拟返回键监听器
     *
     * @param listener BackKeyListener 虚拟返回键监听器
     */
    public void setBackKeyListener(BackKeyListener listener) {
        // Replaces any earlier listener; passing null restores the default close behaviour of the
        // back button.
        backkeyListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in the field v because every later lookup of title, list and search controls goes
        // through this root view.
        v = inflater.inflate(R.layout.mycontactlist, container, false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs, popup handler and broadcast service are created here, before
        // onActivityCreated, because the controls set up there and the first onResume reload all
        // use them.
        dao = new LinkmanDaoImpl(getActivity());
        labeldao = new LinkmanLabelDaoImpl(getActivity());
        handler = new Handler();
        overlayThread = new OverlayThread();
        // The permission string limits which components may exchange sync broadcasts with this
        // service.
        broadcastService = new BroadcastService(getActivity(), "com.valmezo.rhtx.wpzs.permission.ContactListFragment");
        broadcastService.addBroadcastListener(new BroadcastListener() {
            public void doBroadcastRequest(String srvAction, BroadcastRequest req) {
            }

            @Override
            public void doBroadcastResponse(String srvAction, BroadcastResponse res) {
                // Return code 0 means the sync service finished pulling the tables; any other code
                // ends the refresh spinner and shows a network failure toast without touching
                // local data.
                if (res.getReturnCode() == 0) {
                    LogUtil.d("broadcastService", "ContactListFragment broadcastService 广播收到");
                    // 获取到了广播
                    contact_list.onRefreshComplete();
                    // 清空所有的数据
                    dao.clearAllData();
                    // 重新拉取数据到本地库
                    sendGetLinkmanListReq();
                } else {
                    // The spinner is stopped on the failure path as well, so the pull-to-refresh
                    // header never stays stuck.
                    contact_list.onRefreshComplete();
                    Toast.makeText(getActivity(), "同步失败，请检查网络或稍后重试", Toast.LENGTH_LONG).show();
                    LogUtil.d("broadcastService", "ContactListFragment broadcastService 广播接收失败  returncode 不为0");

                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置页面标题
        initTopTitle();
        // 获得所有控件的句柄
        getActivityControl();
        // 注册控件事件
        RegisterControlEvent();
        // 页面顶部Title的按钮申明
        TopMenuButtonEvent();
        // Any receiver left from an earlier view creation is unregistered before a new one is
        // created, so at most one receiver from this fragment is active.
        IntentFilter mfilter = new IntentFilter();
        if (contactBroaCast != null) {
            getActivity().unregisterReceiver(contactBroaCast);
        }
        contactBroaCast = new UpdateContactInfoCast();
        mfilter.addAction("refresh_contact_from_newmult");
        // Registered here, replacing any receiver from an earlier view, and unregistered in
        // onDestroy. The field is set to null after
        // unregistering, so it is never unregistered twice.
        getActivity().registerReceiver(contactBroaCast, mfilter);
        // Forcing the "all" group and IsDataChanged to true makes the first onResume after view
        // creation load from the database rather than reuse stale rows.
        currentSelectedGroupID = "-99";
        IsDataChanged = true;
        // A first adapter exists from here on, so the search box watcher and the letter index have
        // something to work with before the first load completes.
        contactListAdapter = new ContactListAdapter(getActivity(), contactListData, letterListView, contact_search_text);
    }

    /**
     * 设置页面标题
     */
    private void initTopTitle() {
        // The tab title doubles as the group selector; initGroupSelectData and the popup item
        // handler later overwrite its text with the selected group's name.
        btnContactTab = (Button) v.findViewById(R.id.top_btn_center1);
        btnContactTab.setText(R.string.contact_tab_title);
        groupExpandCloseIcon = (ImageView) v.findViewById(R.id.two_title_group_expand_close_icon);
        groupExpandCloseIcon.setVisibility(View.VISIBLE);

        btnLeft = (Button) v.findViewById(R.id.top_btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setText("返回");
        // 返回按钮事件绑定
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delegation wins when a listener is installed; otherwise the soft keyboard is
                // hidden first and the host, cast to MainActivity, closes this secondary fragment
                // and returns to the first page.
                if (backkeyListener != null) {
                    backkeyListener.onBackKeyCicked();
                } else {
                    CommonUtil.hideSoftInputFromWindow(getActivity());
                    ((MainActivity) getActivity()).closeSecondaryFrag(ContactListFragement.class.getName(), MainActivity.TAG_FIRST_PAGE);
                }
            }// end onClick

        });

            /* 新建按钮 */
        Button btnRight = (Button) v.findViewById(R.id.top_btn_right);
        // The "new" button opens the contact editor in add mode, signalled by the
        // PARAMETER_EDIT_TYPE extra with value CU_EDIT_TYPE_ADD.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("新建");
        // 新建按钮事件绑定
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.hideSoftInputFromWindow(getActivity());
                Intent intent = new Intent(getActivity(), ContactUpdateActivity.class);
                Bundle extras = new Bundle();
                extras.putString("PARAMETER_EDIT_TYPE",
                        "CU_EDIT_TYPE_ADD");
                intent.putExtras(extras);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.move_in,
                        R.anim.move_out);

            }// end onClick

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Group data is rebuilt before the list reload, so a deleted selected group has already
        // been reset to "-99" when RefreshListByGroupID runs.
        if (IsGroupDeleted) {
            initGroupSelectData();
        }
        // A reload is asynchronous: the flag is cleared at once, and the list and the
        // new-phone-contacts check are handled later by message 3. Without a reload, the list is
        // rebuilt from the rows already held and the check runs right away.
        if (IsDataChanged) {
            sendGetLinkmanListReq();
            // 重置标志位
            IsDataChanged = false;
            LogUtil.d("onResume ", "IsDataChanged " + IsDataChanged);
            LogUtil.d("onResume currentSelectedGroupID", currentSelectedGroupID);
        } else {
            LogUtil.d("onResume ", "IsDataChanged " + IsDataChanged);
            LogUtil.d("onResume currentSelectedGroupID", currentSelectedGroupID);
            RefreshListByGroupID(currentSelectedGroupID);
            // 显示是否更新通讯录
            showDialogForRefreshContact();
        }
    }

    /**
     * 请求获取联系人
     */
    private void sendGetLinkmanListReq() {
        // The waiting dialog shown here is dismissed only by the message 3 handler, after the list
        // has been rebuilt.
        WaitingDialog.show(getActivity());
        LogUtil.d("WPZS_UI", "查询联系人开始时间：" + DateUtil.getDBOperateTime());
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.d("thread", "sendGetLinkmanListReq 开始 ");
                // The field is replaced on the worker thread; the UI only reads it after the
                // message below arrives on mHandler, so the new list is not used before the read
                // has finished.
                contactListData = dao.getData(getActivity());
                Message msg = new Message();
                // Message 3 makes mHandler toggle the empty-list layout, rebuild the adapter for
                // the current group, close the waiting dialog and check for new phone contacts.
                msg.what = 3;
                mHandler.sendMessage(msg);
                LogUtil.d("thread", "sendGetLinkmanListReq 结束 ");
            }
        }).start();
    }

    /**
     * 获得所有控件的句柄
     */
    private void getActivityControl() {
        // 导航栏
        letterListView = (LetterListView) v.findViewById(R.id.LetterListView01_new);
        // 「联系人列表」
        contact_list = (PullToRefreshListView) v.findViewById(R.id.contact_list_new);
        // The search box and its container start hidden in the layout; ShowSearchInput makes them
        // visible when the list is pulled to the top or the search index entry is touched.
        contact_search_text = (EditText) v.findViewById(R.id.contact_search_condition);
        input_condition = (LinearLayout) v.findViewById(R.id.input_condition_for_serch);
        cl_no_member_layout = (LinearLayout) v.findViewById(R.id.list_empty_area_for_contact);
    }

    /**
     * 注册控件事件
     */
    private void RegisterControlEvent() {
        // Pull-to-refresh does not read the database directly; it asks the sync service to refresh
        // the contact, phone, label-relation and label tables, and the reply arrives in the
        // broadcast listener set up in onCreate.
        contact_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BroadcastRequest broadcastRequest = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
                broadcastRequest.setAttribute("tables", "t_linkman,t_phone,t_label_relation,t_label");
                broadcastService.sendBroadcastRequest(broadcastRequest);
            }
        });
        /**
         * 「长按菜单」监听
         */
        contact_list.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // The item is read through the list's own adapter and cast to ContactDetailInfo,
                // so every row that can be long-pressed must be a contact record.
                ContactDetailInfo info = (ContactDetailInfo) contact_list.getAdapter()
                        .getItem(arg2);
                showOkDialog(getActivity(), info);
                return true;
            }
        });

        // 跳转联系人详情页面
        contact_list.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // Position 0 is skipped, so a tap on the first row of the pull-to-refresh list
                // opens no detail page.
                registerForContextMenu(v);
                if (pos != 0) {
                    ContactDetailInfo info = (ContactDetailInfo) contact_list.getAdapter()
                            .getItem(pos);
                    GotoContactDetailPage(info.getId().trim());
                }
            }
        });
        // 「联系人搜索框」监听
        contact_search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the current adapter with the trimmed text and re-attaches
                // it to the list. setText("") in RefreshListByGroupID also fires this watcher,
                // running the filter with an empty string once per rebuild.
                contactListAdapter.getFilter().filter(
                        contact_search_text.getText().toString().trim());
                contact_list.setAdapter(contactListAdapter);
            }
        });
        // Index touches are handled by LetterListViewListener, which jumps to a section, opens
        // search, or only shows the letter.
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        contact_list.setOnScrollListener(this);
        // 记录按下和抬起时的纵坐标，用于判断滑动方向
        contact_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the Y of the down and up events is recorded; returning false leaves the
                // touch to the list so scrolling and clicks keep working.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ACTIOM_DOWN = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        ACTION_UP = (int) event.getY();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds a fresh dialog on each long press with four actions: details, call, SMS and new sale.
     * Each action first dismisses the dialog held in the dialog field and then runs its handler
     * with the pressed contact.
     */
    public void showOkDialog(Context context, final ContactDetailInfo info) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sDataView = inflater.inflate(R.layout.long_edit_dialog, null);
        LinearLayout contactDetail = (LinearLayout) sDataView.findViewById(R.id.goto_detail);
        LinearLayout doCall = (LinearLayout) sDataView.findViewById(R.id.goto_call);
        LinearLayout doSendSMS = (LinearLayout) sDataView.findViewById(R.id.goto_send_sms);
        LinearLayout doAddSales = (LinearLayout) sDataView.findViewById(R.id.goto_add_sales);
        contactDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GotoContactDetailPage(info.getId().trim());
            }
        });
        doCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callManage(info);
            }
        });
        doSendSMS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                smsManage(info);
            }
        });
        doAddSales.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GotoConsumePage(info);
            }
        });
        // The builder and the dialog are stored in fields, and the click listeners above dismiss
        // whatever dialog the field holds when they fire.
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        dialog.show();
        // The content view is set after show(): AlertDialog installs its own layout when it is
        // first shown, which would replace a view set earlier.
        dialog.setContentView(sDataView);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex,
                            long arg3) {
        arg0.getId();
    }

    // 显示快速查询输入框
    public void ShowSearchInput() {
        // Only makes the search input row visible; focusing the box and scrolling to the top are
        // left to the callers.
        input_condition.setVisibility(View.VISIBLE);
    }

    // 显示导入界面
    public void ImportShow() {
        // 刷新的时候，清空上次移除的数据
        UsersReader.setAllUsers(new ArrayList<BaseRecord>());
        Intent intent = new Intent(getActivity(), NewMultiSelectActivity.class);
        Bundle extras = new Bundle();
        extras.putString(NewMultiSelectActivity.IN_TITLE, "导入联系人");
        extras.putInt(NewMultiSelectActivity.IN_TYPE,
                NewMultiSelectActivity.SELECT_FORM_LOCALCONTACT);
        intent.putExtras(extras);
        startActivityForResult(intent, REQUEST_CODE_IMPORT_USER);
    }


    /**
     * Offers to import new phone contacts at most once per calendar day for each enterprise ID,
     * and only while detection is on. The stored marker is the yyyy-MM-dd date with entId
     * appended, kept under a key that also ends in entId; as soon as today's marker differs, it is
     * overwritten before the change check runs, so declining the dialog does not bring it back the
     * same day.
     */
    public void showDialogForRefreshContact() {

        LogUtil.d("WPZS_UI", "检测手机是否有新添加联系人  start");
        String entId = AppPreferencesUtil.getStringByKey("entId", getActivity());
        // 取得保存的用于比较的时间
        String lastDate = AppPreferencesUtil.getStringByKey("key_setting_adkbook_date" + entId, getActivity());
        LogUtil.d("WPZS_UI", "保存用于比较的时间：" + lastDate);
        // 获取当前时间并精选时间比较
        String today = DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd") + entId;
        String isChecked = AppPreferencesUtil.getStringByKey("key_detect_contacts", getActivity());
        // A missing detection setting is treated as on ("1") and saved, so a first run checks for
        // new contacts.
        if (StringUtils.isEmpty(isChecked)) {
            isChecked = "1";
            AppPreferencesUtil.setStringByKey("key_detect_contacts", "1", getActivity());
        }
        LogUtil.d("WPZS_UI", "检测联系人时间：" + today);

        if ("1".equals(isChecked)) {
            LogUtil.d("WPZS_UI", "检测联系人时间：ContactsReader.isContactsDataChanged()  " + ContactsReader.isContactsDataChanged());
            // 1.如果日期变化了
            if (!today.equals(lastDate)) {
                AppPreferencesUtil.setStringByKey("key_setting_adkbook_date" + entId, today, getActivity());
                // 2.比较本地联系人的添加和修改是否有变化
                if (ContactsReader.isContactsDataChanged()) {
                    // 3.取得新增的联系人
                    List<UserInfo> users = ContactImportBiz.getImportLocalUserInfoList(getActivity());
                    // The dialog appears only when the phone contacts changed and at least one
                    // importable user exists; an empty or null list leaves the screen silent.
                    if (users != null && users.size() > 0) {
                        // 4.显示是否更新通讯录
                        Dialog dialog = createAdrbookDialog();
                        dialog.show();
                    }
                }
            }
        }
        LogUtil.d("WPZS_UI", "检测手机是否有新添加联系人  end");
    }

    public void GotoMuiltPageForSMS() {
        Activity act = getActivity().getParent();
    }

    /**
     * Turns each selected record into a LinkmanListItem carrying its ID, name and first phone
     * number (getPhone0). Every record must be a ContactDetailInfo or the cast throws
     * ClassCastException.
     */
    public void GotoSMSSendPageForMulti(List<BaseRecord> infos) {

        SMSInfo sms = new SMSInfo();
        List<LinkmanListItem> linkman_list = new ArrayList<LinkmanListItem>();
        for (int i = 0; i < infos.size(); i++) {
            LinkmanListItem temp = new LinkmanListItem();
            ContactDetailInfo tempInfo = (ContactDetailInfo) infos.get(i);
            temp.setId(tempInfo.getId());
            temp.setLinkmanName(tempInfo.getName());
            temp.setLinkmanPhone(tempInfo.getPhone0());
            linkman_list.add(temp);
        }
    }

    public void GotoMuiltPageForDeleteContacts() {
    }

    private Dialog createDeleteDialog() {

        // This builder uses the parent activity as its context, and the positive button also
        // closes the activity-managed dialog through removeDialog and shows the waiting dialog on
        // the parent.
        Builder builder = new AlertDialog.Builder(getActivity().getParent());
        builder.setTitle(R.string.alert_title);
        builder.setMessage("确定删除选中的联系人吗");
        builder.setPositiveButton(R.string.btn_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getActivity().removeDialog(DIALOG_DELETE_CONFIRM);
                        WaitingDialog.show(getActivity().getParent());
                        LogUtil.d("WPZS_UI", "删除联系人开始时间：" + DateUtil.getDBOperateTime());
                        // Deletion runs off the UI thread; DeleteContacts posts message 2 when it
                        // finishes, and that message reloads the list and shows the result toast.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                ContactListFragement.this.DeleteContacts();
                                // 清空选择的集合
                                selectedList = null;
                            }
                        }).start();

                    }
                });
        builder.setNegativeButton(R.string.btn_cancel, null);
        return builder.create();
    }

    /**
     * 联系人删除处理
     */
    private void DeleteContacts() {
        // The contact rows are removed in one batch first; after that, each ID has its label
        // memberships looked up and deleted and its birthday entry cleared.
        List<String> noRightContactNameList = new ArrayList<String>();
        List<String> rightContactIDList = new ArrayList<String>();
        int rightCount = 0;
        // Collects the trimmed ID of each selected record; rightCount ends up equal to the
        // selection size and is the count shown in the toast.
        for (int i = 0; i < ContactListFragement.this.selectedList.size(); i++) {
            rightContactIDList.add(((ContactDetailInfo) ContactListFragement.this.selectedList.get(i))
                    .getId().trim());
            rightCount++;
        }
        dao.deleteBatchData(rightContactIDList, getActivity());

        for (int j = 0; j < rightContactIDList.size(); j++) {
            // 先保存关联的标签列表
            ContactDetailInfo contactDetailInfo = new ContactDetailInfo();
            contactDetailInfo.setId(rightContactIDList.get(j));
            // The member's groups are loaded into a temporary ContactDetailInfo because
            // deleteContactFromGroups takes a contact carrying its group list, not a bare ID.
            List<ContactGroupInfo> contactGroupInfoList = labeldao.getGroupsForMember(rightContactIDList.get(j), getActivity());
            contactDetailInfo.setGroupList(contactGroupInfoList);
            BirthDayManageBiz1.ClearBirthdayMemeberById(contactDetailInfo.getId());
            // 清除了关联关系
            try {
                labeldao.deleteContactFromGroups(contactDetailInfo, getActivity());
            } catch (Exception e) {

            }
        }

        String msg = "";
        // When names are collected in noRightContactNameList, they are joined with "; " (for
        // example "A; B") and added to the success count together with a note that contacts with
        // unrevoked sales records were kept.
        if (noRightContactNameList.size() > 0) {
            StringBuilder strName = new StringBuilder();
            for (int j = 0; j < noRightContactNameList.size(); j++) {
                if (j == 0) {
                    strName.append(noRightContactNameList.get(j));
                } else {
                    strName.append("; " + noRightContactNameList.get(j));
                }
            }
            msg = "成功删除" + String.valueOf(rightCount) + "条联系人\n您选择的联系人【" + strName.toString() + "】存在未被撤销的销售记录，不允许被删除，请先撤销与此联系人关联的销售记录。";
        } else {
            msg = "成功删除" + String.valueOf(rightCount) + "条联系人";
        }
        // The result text travels in msg.obj to mHandler case 2, which runs on the UI thread where
        // a toast can be shown.
        Message msgMessage = new Message();
        msgMessage.what = 2;
        msgMessage.obj = msg;
        mHandler.sendMessage(msgMessage);
    }

    /**
     * Message处理
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 导入本地联系人后刷新列表
                    LogUtil.d("thread", "sendGetLinkmanListReq 之前 ");
                    // Case 1 closes the current waiting dialog, starts a fresh database read
                    // (which opens its own waiting dialog) and shows a toast.
                    WaitingDialog.dismiss();
                    sendGetLinkmanListReq();
                    CommonUtil.showToast(getActivity().getApplicationContext());
                    LogUtil.d("WPZS_UI", "导入本地联系人结束时间：" + DateUtil.getDBOperateTime());

                    break;
                case 2:
                    // 删除联系人后刷新列表
                    LogUtil.d("WPZS_UI", "删除联系人结束时间：" + DateUtil.getDBOperateTime());
                    sendGetLinkmanListReq();
                    CommonUtil.showToast(getActivity().getApplicationContext(), String.valueOf(msg.obj));
                    break;
                case 3:
                    // 查询联系人后刷新列表
                    if (contactListData.size() == 0) {
                        cl_no_member_layout.setVisibility(View.VISIBLE);
                    } else {
                        cl_no_member_layout.setVisibility(View.GONE);
                    }

                    RefreshListByGroupID(currentSelectedGroupID);
                    WaitingDialog.dismiss();
                    // Runs the daily new-phone-contacts check only after the list is shown and the
                    // waiting dialog is closed.
                    showDialogForRefreshContact();
                    LogUtil.d("WPZS_UI", "查询联系人结束时间：" + DateUtil.getDBOperateTime());
                    break;
            }
        }
    };

    /**
     * 再返回时的处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case MULTI_SELECTE_DELETE_CODE:

                // The selected users are read from the shared UsersReader store, not from the
                // result intent; the extras bundle only has to be non-null to continue.
                if (resultCode == Activity.RESULT_OK) {

                    Bundle b = data.getExtras();
                    if (b != null) {
                        selectedList = UsersReader.getAllSelectedUsers();
                        // 选中的是是否为空的判断
                        if (selectedList != null && selectedList.size() > 0) {
                            // Shows the activity-managed confirmation dialog; confirming it
                            // deletes selectedList on a worker thread.
                            getActivity().showDialog(DIALOG_DELETE_CONFIRM);
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case MULTI_SELECTE_SMS_CODE:
                if (resultCode == Activity.RESULT_OK) {

                    Bundle b = data.getExtras();
                    if (b != null) {
                        selectedList = UsersReader.getAllSelectedUsers();
                        // 选中的是是否为空的判断
                        if (selectedList != null && selectedList.size() > 0) {
                            // Hands the multi-select selection to the SMS preparation helper; an
                            // empty or null selection only produces the "please choose contacts"
                            // toast.
                            GotoSMSSendPageForMulti(ContactListFragement.this.selectedList);
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    public void ShowDeleteContactConfirm(List<BaseRecord> infoList) {
        // Re-enables the add button if it was ever bound, stores the list that deletion will read,
        // and shows the confirmation dialog.
        if (cl_add_contact_btn != null) {
            cl_add_contact_btn.setEnabled(true);
        }
        selectedList = infoList;
        getActivity().showDialog(DIALOG_DELETE_CONFIRM);
    }

    /**
     * 创建Dialog
     *
     * @param id int
     * @return Dialog Dialog
     */
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
            case DIALOG_SEND_CALL:
                dialog = createDeleteDialog();
                break;
            case DIALOG_DELETE_CONFIRM:
                dialog = createDeleteDialog();
                break;
            case SETTING_ADRBOOK_DIALOG_ID:
                dialog = createAdrbookDialog();
                break;
            default:
                break;
        }
        return dialog;
    }

    private Dialog createAdrbookDialog() {
        Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert_title);
        // The "{0}" placeholder in the message resource is replaced with the number of importable
        // phone users, for example "3" when three were found. That list is read again here,
        // separate from the read in showDialogForRefreshContact.
        builder.setMessage(getString(R.string.contact_add_txl_confirm).replace("{0}",
                String.valueOf(ContactImportBiz.getImportLocalUserInfoList(getActivity()).size())));
        // "Yes" opens the import picker via ImportShow; "no" only closes the dialog.
        builder.setPositiveButton(R.string.btn_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ImportShow();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.btn_no, null);

        return builder.create();
    }

    private void callManage(ContactDetailInfo info) {
        // With no numbers a toast is shown; exactly one number is dialed at once; two or more are
        // stored in contactPhoneNumberList for the chooser dialog to read.
        if ((info.getPhoneNumberList() != null) && (info.getPhoneNumberList().size() > 0)) {
            if (info.getPhoneNumberList().size() == 1) {
                dialerNumber(info.getPhoneNumberList().get(0));
            } else {
                contactPhoneNumberList = info.getPhoneNumberList();
                createCallDialog();
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "该联系人没有联系号码，不能拨打电话", Toast.LENGTH_SHORT).show();
        }
    }

    private void createCallDialog() {
        Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialStyle);
        // Each list entry becomes one dialog item in the same order, so the index `which` passed
        // to the click listener maps back to the same number in the list.
        CharSequence[] items = new CharSequence[contactPhoneNumberList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = contactPhoneNumberList.get(i);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String number = contactPhoneNumberList.get(which);
                dialerNumber(number);
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        // The back key is consumed and closes the chooser; other keys are left to the dialog's
        // default handling.
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean bRet;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        bRet = true;
                        dialog.dismiss();
                        break;
                    default:
                        bRet = false;
                }
                return bRet;
            }
        });
        dialog.show();
    }

    private void dialerNumber(String number) {
        // ACTION_CALL places the call at once without the dialer confirmation screen, which on
        // Android requires the CALL_PHONE permission.
        Intent intent = new Intent("android.intent.action.CALL",
                Uri.parse("tel:" + number));
        startActivity(intent);
    }

    private void smsManage(ContactDetailInfo info) {
        // Any first phone value other than the empty string opens the SMS editor; only "" produces
        // the no-number toast.
        if (!"".equals(info.getPhone0())) {
            GotoSMSSendPage(info);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "该联系人没有手机号码，不能发送短信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到联系人详情页面
     *
     * @param contactID String 联系人ID
     */
    private void GotoContactDetailPage(String contactID) {
        // The detail screen receives only the trimmed contact ID in the CONTACT_ID extra and loads
        // the rest itself.
        Intent intent = new Intent(getActivity(), ContactViewActivity1.class);
        Bundle bundle = new Bundle();
        bundle.putString("CONTACT_ID", contactID);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
    }

    /**
     * 跳转到编辑短信页面
     *
     * @param info ContactDetailInfo 联系人信息
     */
    private void GotoSMSSendPage(ContactDetailInfo info) {
        // The SMS screen gets a serialized SMSInfo prefilled with contact ID, name and first phone
        // number as the destination.
        SMSInfo sms = new SMSInfo();
        Intent intent = new Intent(getActivity(), SMSSendActivity.class);
        Bundle bundle = new Bundle();
        sms.setLinkManId(info.getId());
        sms.setLinkmanName(info.getName());
        sms.setDestNumber(info.getPhone0());
        bundle.putSerializable("sms", sms);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
    }

    /**
     * 销售调转
     */
    private void GotoConsumePage(ContactDetailInfo info) {
        // Starts the new-sale screen with the trimmed contact name and ID under "linkmanname" and
        // "sales_linkman_id"; unlike the other screens it uses no custom transition.
        Intent intent = new Intent(
                getActivity(), SalesNewActivity.class);
        Bundle bun = new Bundle();
        bun.putString("linkmanname", info.getName().trim());
        bun.putString("sales_linkman_id", info.getId().trim());
        intent.putExtras(bun);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Detaching the sync listener and unregistering the receiver stops replies and broadcasts
        // from reaching a destroyed fragment's views; nulling the fields also keeps the guard in
        // onActivityCreated from unregistering them again.
        if (broadcastService != null) {
            broadcastService.removeBroadcastListener();
            broadcastService = null;
        }
        if (contactBroaCast != null) {
            getActivity().unregisterReceiver(contactBroaCast);
            contactBroaCast = null;
        }
        super.onDestroy();

    }

    /**
     * "-99" shows the full loaded dataset unchanged. Any other ID keeps only rows whose trimmed ID
     * matches a member of that label group, preserving the order of contactListData, and then
     * inserts section header rows. Every path ends by clearing the search box, which re-runs the
     * filter.
     */
    public void RefreshListByGroupID(String groupID) {
        if (groupID.equals("-99")) {
            contactListAdapter = new ContactListAdapter(getActivity(),
                    contactListData, letterListView, contact_search_text);
            LogUtil.d("groupID.equals99 ContactListData groupContactListData", "@@@@  " + contactListData.size());
            contact_list.setAdapter(contactListAdapter);
            contact_search_text.setText("");
        } else {

            List<BaseRecord> groupContactListData = new ArrayList<BaseRecord>();
            List<ContactDetailInfo> tempContactListData = new ArrayList<ContactDetailInfo>();

            ContactGroupInfo groupInfo = new ContactGroupInfo();
            groupInfo.setId(groupID);
            List<ContactDetailInfo> contactInfoInGroup = labeldao.getMember(groupInfo, getActivity());

            if (contactInfoInGroup != null && contactInfoInGroup.size() > 0) {
                // Nested scan over all rows times all members; a row is added once for each
                // matching member entry, so a member listed twice in the group would appear twice.
                for (int i = 0; i < contactListData.size(); i++) {
                    ContactDetailInfo listInfo = (ContactDetailInfo) contactListData.get(i);
                    for (int j = 0; j < contactInfoInGroup.size(); j++) {
                        ContactDetailInfo info = contactInfoInGroup.get(j);
                        if (listInfo.getId().trim().equals(info.getId().trim())) {
                            tempContactListData.add(listInfo);
                        }
                    }
                }
            }

            // 构造新的带有标题联系人列表
            String titleLetter = "";
            // Only one "#" header is added per rebuild, and it comes before the first contact
            // whose full pinyin is blank or does not start with a letter.
            boolean hasDefaultGroup = false;

            if (tempContactListData.size() > 0) {
                for (int i = 0; i < tempContactListData.size(); i++) {
                    // A null or blank full pinyin goes under "#". Such a row does not reset
                    // titleLetter, so a following row with the previous letter gets no new header
                    // and shows under "#".
                    if (tempContactListData.get(i).getFullPYM() == null || "".equals(tempContactListData.get(i).getFullPYM().trim())) {
                        if (hasDefaultGroup == false) {
                            ContactDetailInfo  titleInfo = new ContactDetailInfo();
                            titleInfo.setName("#");
                            titleInfo.setTitleLine(true);
                            groupContactListData.add(titleInfo);
                            hasDefaultGroup = true;
                        }

                    } else {
                        Pattern ps = Pattern.compile("[a-zA-Z]");
                        // Only the first character of the trimmed pinyin is tested against a
                        // single ASCII letter; digits and symbols fall into the "#" section.
                        if (!ps.matcher(tempContactListData.get(i).getFullPYM().trim().substring(0, 1)).matches()) {
                            if (hasDefaultGroup == false) {
                                ContactDetailInfo  titleInfo = new ContactDetailInfo();
                                titleInfo.setName("#");
                                titleInfo.setTitleLine(true);
                                groupContactListData.add(titleInfo);
                                hasDefaultGroup = true;
                            }
                        } else {
                            // Headers assume the rows are already sorted by pinyin. Example:
                            // pinyin "an", "bo", "", "bai" gives A, an, B, bo, #, "", bai — "bai"
                            // gets no header because titleLetter is still B.
                            String currentLetter = tempContactListData.get(i).getFullPYM().trim().substring(0, 1).toUpperCase();
                            if (!currentLetter.equals(titleLetter)) {
                                ContactDetailInfo  titleInfo = new ContactDetailInfo();
                                titleInfo.setName(currentLetter);
                                titleInfo.setTitleLine(true);
                                titleLetter = currentLetter;
                                groupContactListData.add(titleInfo);
                            }
                        }

                    }

                    // Every contact row is appended after any header it triggered, so headers
                    // always sit directly above their first member.
                    groupContactListData.add(tempContactListData.get(i));

                }
            }

            LogUtil.d("groupContactListData groupContactListData", "@@@@  " + groupContactListData.size());
            // The filtered list gets its own adapter, which builds the letter index from this
            // list, so index jumps land within the group.
            contactListAdapter = new ContactListAdapter(getActivity(), groupContactListData, letterListView, contact_search_text);
            contact_list.setAdapter(contactListAdapter);
            contact_search_text.setText("");
        }
    }


    /**
     * 悬浮字母初始化
     *
     * @param s
     */
    private void initPopWindow(String s) {
        // The popup is inflated and created only once; later calls just change its text.
        if (letterpopupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.letter_popup_window, null);
            // The last argument makes the popup focusable.
            letterpopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            txtLetter = (TextView) view.findViewById(R.id.txtLetter);
        }
        txtLetter.setText(s);
    }

    /**
     * Listview 的点击悬浮
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Runs on the UI handler 1500 ms after the last letter touch and hides the letter
            // bubble.
            letterpopupWindow.dismiss();
        }
    }

    /**
     * Listview的滑动事件
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Acts only when scrolling stops: if the first visible row is 0 and the last gesture moved
        // the finger down, the search box is shown, the list is pinned to the top and the box gets
        // focus.
        if (scrollState == SCROLL_STATE_IDLE) {
            oldTopItemViewPosition = contact_list.getFirstVisiblePosition(); //第一个可见的item
            if (oldTopItemViewPosition == 0 && ACTIOM_DOWN <= ACTION_UP) {
                ShowSearchInput();
                contact_list.setSelection(0);
                contact_search_text.requestFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private class UpdateContactInfoCast extends
            android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reload starts right away; IsDataChanged is then set to false so the next onResume
            // does not start a second read of the same data.
            if ("refresh_contact_from_newmult".equals(intent.getAction())) {

                sendGetLinkmanListReq();
                IsDataChanged = false;
                LogUtil.d("ContactListFragement 收到 NewMultiSelectActivity.REFRESH_CONTACT_INFO_FROM_SETTING 广播  ", currentSelectedGroupID);
            }

        }
    }

    private void TopMenuButtonEvent() {
        // Tapping the title opens the group picker, whose data is rebuilt each time.
        btnContactTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareGroupSelectWindow();
            }
        });
    }

    private void prepareGroupSelectWindow() {
        // The group list is refreshed on every open, so groups added or removed elsewhere appear;
        // listeners are attached only when the popup is first created and are reused afterwards.
        initGroupSelectData();
        if (groupPopupWindow == null) {
            groupPopupWindow = new GroupSelectPopupWindow(
                    getActivity(), groupGroupList, true, currentSelectedGroupID);
            groupPopupWindow.getManagerLayoutView().setVisibility(View.VISIBLE);
            groupPopupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The title icon shows the expanded state while the popup is open and returns
                    // to the closed icon on any dismissal.
                    groupExpandCloseIcon.setImageResource(R.drawable.group_closed_white_icon);
                }

            });
            // The manage row closes the popup and opens the group management screen.
            groupPopupWindow.getManagerLayoutView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupPopupWindow.dismiss();
                    Intent intent = new Intent(getActivity().getApplicationContext(), ContactGroupListActivity2.class);
                    if (intent != null) {
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
                    }
                }
            });
            groupPopupWindow.getGroupListView().setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex,
                                        long arg3) {
                    int viewID = arg0.getId();
                    // Only clicks from the group list view itself are handled.
                    if (viewID == R.id.group_list_view) {
                        GroupSelectItem selectItem = groupPopupWindow.getSelectedItem(itemIndex);
                        LogUtil.d("onItemClick XUAN ZHE DE ididididididdidididididid", currentSelectedGroupID);
                        // The title shows at most six characters of the group name with "..."
                        // after them, for example "ABCDEFGH" becomes "ABCDEF..."; the "-99" entry
                        // shows the default contacts title instead of its stored name.
                        currentSelectedGroupID = selectItem.getGroupId().trim();
                        String currentSelectedGroupName;
                        if (currentSelectedGroupID.equals("-99")) {
                            currentSelectedGroupName = getActivity().getResources().getString(R.string.contact_tab_title);
                        } else {
                            currentSelectedGroupName = selectItem.getGroupName().trim();
                        }
                        if (currentSelectedGroupName.trim().length() > 6) {
                            btnContactTab.setText(currentSelectedGroupName.substring(0, 6) + "...");
                        } else {
                            btnContactTab.setText(currentSelectedGroupName);
                        }
                        groupPopupWindow.dismiss();
                        // The untrimmed group ID is passed here, while currentSelectedGroupID
                        // holds the trimmed one.
                        RefreshListByGroupID(selectItem.getGroupId());
                        LogUtil.d("onItemClick XUAN ZHE DE ididididididdidididididid", selectItem.getGroupName().trim());
                    }

                }
            });

        } else {
            // On reuse, the stored selection and fresh list are pushed into the existing popup
            // before it is shown again.
            groupPopupWindow.setCurrentSelectedGroupID(currentSelectedGroupID);
            groupPopupWindow.setGroupList(groupGroupList);
            groupPopupWindow.getManagerLayoutView().setVisibility(View.VISIBLE);
        }
        groupExpandCloseIcon.setImageResource(R.drawable.group_expansion_white_icon);
        groupPopupWindow.show(btnContactTab);
    }

    private void initGroupSelectData() {
        LogUtil.d("WPZS_UI", " initGroupSelectData begin.");
        // Rebuilds the picker items from the label table, always with the "-99" "全部" entry first,
        // followed by the groups in the order the DAO returns them.
        List<BaseRecord> groupList = labeldao.getData(getActivity());
        groupGroupList.clear();

        // 添加默认选项
        GroupSelectItem item = new GroupSelectItem();
        item.setGroupId("-99");
        item.setGroupName("全部");
        groupGroupList.add(item);

        boolean isMatch = false;
        String currentSelectedGroupName = "";
        if (groupList != null && groupList.size() > 0) {
            for (BaseRecord record : groupList) {
                ContactGroupInfo cgi = (ContactGroupInfo) record;
                item = new GroupSelectItem();
                item.setGroupId(cgi.getId());
                item.setGroupName(cgi.getName());
                groupGroupList.add(item);
                // isMatch records whether the remembered group still exists; its name is kept for
                // the title.
                if (cgi.getId().equals(currentSelectedGroupID)) {
                    isMatch = true;
                    currentSelectedGroupName = item.getGroupName();
                }
            }
        }

        // If no group matches — including when the selection is already "-99", which no label has
        // — the filter falls back to "-99" and the default title; otherwise the title is set with
        // the same six-character truncation.
        if (!isMatch) {
            currentSelectedGroupID = "-99";
            btnContactTab.setText(R.string.contact_tab_title);
        } else {
            if (currentSelectedGroupName.trim().length() > 6) {
                btnContactTab.setText(currentSelectedGroupName.substring(0, 6) + "...");
            } else {
                btnContactTab.setText(currentSelectedGroupName);
            }
        }
        LogUtil.d("WPZS_UI", " initGroupSelectData end.");
    }

    /**
     * listview的滑动监听
     */
    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // getSectionPosition returns -1 when the letter has no section, -99 for the search
            // entry, or else the row index of that section.
            int position = -1;
            if (contactListAdapter != null) {
                position = contactListAdapter.getSectionPosition(s);
            }
            // Every branch shows the touched letter (or "搜" for search) centred over the list and
            // restarts the 1500 ms hide timer; only the row branch also scrolls the list.
            if (position == -1) {
                initPopWindow(s);
                letterpopupWindow.showAtLocation((View) ContactListFragement.this.getView().findViewById(R.id.contact_list_new), Gravity.CENTER, 0, 0);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            } else if (position == -99) {
                ShowSearchInput();
                contact_list.setSelection(0);
                contact_search_text.requestFocus();
                initPopWindow("搜");
                letterpopupWindow.showAtLocation((View) ContactListFragement.this.getView().findViewById(R.id.contact_list_new), Gravity.CENTER, 0, 0);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            } else {
                contact_list.setSelection(position);
                initPopWindow(s);
                letterpopupWindow.showAtLocation((View) ContactListFragement.this.getView().findViewById(R.id.contact_list_new), Gravity.CENTER, 0, 0);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    /**
     * 返回按下
     *
     * @param keyCode int
     * @param event   KeyEvent
     * @return boolean
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is passed to the activity and then to its parent activity; returning false
        // reports it as not handled by this fragment.
        getActivity().onKeyDown(keyCode, event);
        getActivity().getParent().onKeyDown(keyCode, event);
        return false;
    }
}
