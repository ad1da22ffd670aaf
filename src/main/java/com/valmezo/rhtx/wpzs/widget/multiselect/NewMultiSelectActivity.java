/*
 * A contact picker Activity that shows a lettered, searchable list with check boxes, in
 * single-select or multi-select mode, and hands the chosen contacts back. onCreate reads the
 * intent extras and the static UsersReader lists, builds the views, and wraps the shared
 * contactListData in a MultiSelectItemAdapter. It then starts ListContactTask, or for the
 * local-contact type may wait for the refresh broadcast instead. The task fills loadedListData on
 * a worker thread, copies it into contactListData, and posts message 1 to CallBackHandler, which
 * preselects rows. The finish button imports local picks on a worker thread (message 2) or stores
 * picks in UsersReader (message 3); either message closes or redirects the screen.
 */
package com.valmezo.rhtx.wpzs.widget.multiselect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.bean.UserInfo;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.biz.contact.BirthDayManageBiz1;
import com.valmezo.rhtx.wpzs.biz.contact.ContactImportBiz;
import com.valmezo.rhtx.wpzs.biz.contact.LetterListView;
import com.valmezo.rhtx.wpzs.biz.contact.LetterListView.OnTouchingLetterChangedListener;
import com.valmezo.rhtx.wpzs.common.ContactsReader;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDao;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.numberlocation.NumberRangeUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 多选Activity
 */
public class NewMultiSelectActivity extends Activity implements OnScrollListener
{
	// 标题
	public static String IN_TITLE = "NewMultiSelectActivity.title";
	// 进入的页面指示
	public static String IN_TYPE = "NewMultiSelectActivity.type";
	// 是否单选模式
    public static String IN_SINGLE_MODE = "NewMultiSelectActivity.singlemode";
	// 组ID
	public static String IN_GROUPID = "NewMultiSelectActivity.groupid";
	// 通讯录页面传入的数据列表
	public static String IN_INCLUDE_LIST = "NewMultiSelectActivity.includelist";
	public static String IN_EXCLUDE_LIST = "NewMultiSelectActivity.excludelist";
	// 本地通讯录页面传入的数据列表
	public static String IN_NOREPEAT_USERLIST = "NewMultiSelectActivity.norepeatdatalist";
	//	上一个页面是否需要屏蔽头部
	public static String IN_NO_TITLE = "NewMultiSelectActivity.notitle";
	// 表明是否是子页面
	public static String IN_CHILD_ACTIVITY = "NewMultiSelectActivity.child";

	/**
	 * Broadcast action sent from CallBackHandler case 2, after the selected local contacts have
	 * been imported.
	 */
	public static final String REFRESH_CONTACT_INFO_FROM_NEWMULT = "refresh_contact_from_newmult";

	private static String TAG = NewMultiSelectActivity.class.getSimpleName();

	//页面标题
	private LinearLayout title_layout = null;
	private Button center_btn = null;
	private Button btn_titile_back = null;
	private Button btn_titile_edit = null;

	/**
	 * Extra keys read in getBundle only when IS_NEWINTENT is present; they decide where
	 * MSG_UPDATE_SELECTINFO sends the user.
	 */
	public static final String PAGE_FROM = "PAGE_FROM"; //跳转来源界面
	public static final String IS_NEWINTENT = "is_new_intent"; //是否跳转到新界面

	/**
	 * Values compared with sel_type; SELECT_FORM_LOCALCONTACT takes the import path, and every
	 * other value loads through getWPContactList and returns the selection via UsersReader.
	 */
	public static int SELECT_FORM_LOCALCONTACT = 1;
	public static int SELECT_FROM_GROUP = 2;
	public static int SELECT_FROM_WPCONTACT = 3;
	public static int SELECT_FOR_BUZINESS = 4;

	/**
	 * These belong to each instance and are set by its getBundle.
	 */
	private String title_context = "";
	/**
	 * Defaults to 0 when IN_TYPE is absent, which matches none of the SELECT_ values and so
	 * follows the non-local paths.
	 */
	private int sel_type = 0;
	/**
	 * Used as a key both when reading the caller's request code and when building the bundle for
	 * MainActivity in MSG_UPDATE_SELECTINFO.
	 */
	public static String REQUEST_CODE = "REQUEST_CODE";
	public static String RESULT_CODE = "RESULT_CODE";

	//字母提示
	private LetterListView letterListView;
	private LinearLayout display_layout = null;
	private OverlayThread overlayThread;
	private TextView txtLetter;
	private PopupWindow letterpopupWindow = null;//字母提示框

    private MultiSelectItemAdapter contactListAdapter;
    /**
     * Owned by this Activity and shared with the adapter; onPostExecute replaces its contents in
     * place, so the existing adapter sees new rows after notifyDataSetChanged without being
     * recreated.
     */
    private List<BaseRecord> contactListData = new ArrayList<BaseRecord>();
    /**
     * Written by getLocalContactList or getWPContactList on the AsyncTask thread and read back as
     * the task result; doInBackground resets it to null first, so an early return yields null
     * rather than an older list.
     */
    private volatile List<BaseRecord> loadedListData = null;
	private ListView contact_list;
	//全选
	private CheckBox sel_all = null;
	//选择统计信息
	private TextView sel_info = null;

    /**
     * Empty or "-99" means all contacts, "CG_BIRTHDAY_ID" means the birthday group, and any other
     * value is looked up as a label group.
     */
    private String groupID = "";
    /**
     * Filled from static UsersReader state rather than the intent; the back and finish buttons
     * reset that state to null.
     */
    private ArrayList<String> include_idlist = null;
    private ArrayList<String> exclude_idlist = null;
	private List<UserInfo> in_norepeatlist = null;

    private boolean is_singlemode = false;
	private boolean isNotitle = false;

	//顶部搜索框
	private View list_head;
	private EditText contact_search_text;
	private LinearLayout list_empty_area;
	private LinearLayout input_condition;
	private boolean isChild = false;

	/**
	 * These defaults stay in place when the intent carries no IS_NEWINTENT extra.
	 */
	private String current_page_from = PAGE_FROM; //为了知道跳转来源界面
	private String current_request_code = "current_request_code"; //为了知道跳转来源界面
	private boolean isToNewIntent = false; //是否跳转到新界面

	private boolean isFromUserGuide = false;

	/***********************搜索词框变量 *******************************/
	private int oldTopItemViewPosition = 0; //listview 当前位置
	private int touchUpY = 0;
	private int touchDownY = 0;
	/**
	 * Public static flags shared with other classes; isItemClick is set on row taps and after
	 * preselection in CallBackHandler case 1.
	 */
	public static boolean isItemClick = false;
	/**
	 * When false, the next change of sel_all is swallowed and the flag is set back to true, so
	 * code can set the checkbox state once without selecting or clearing every row.
	 */
	public static boolean isAllSelectWork = true;//全选按钮

	private LinkmanDaoNew dao;

	private LinkmanLabelDao labeldao;

	/**
	 * 监听进行列表初始化
	 */
    private Handler callBackHandler;
    private Handler handler;

    /**
     * CallBackHandler codes: 1 means the list has loaded, 2 means the local import has finished,
     * and this value means the selection was stored in UsersReader.
     */
    public static final int MSG_UPDATE_SELECTINFO = 3;

    private UpdateContactInfoCast contactBroaCast = null;
	/**
	 * Static, so it is shared by every instance; this class only sets it to false, after starting
	 * a reload, so later refresh broadcasts do not reload again.
	 */
	public static  boolean isrefesh = true;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_multiselect_layout);
		dao = new LinkmanDaoImpl(this);
		labeldao = new LinkmanLabelDaoImpl(this);
		// Must run before getActivityControl, because the title text, title visibility and
		// select-all visibility all depend on the fields getBundle sets.
		getBundle();
		getActivityControl();
		initializeControl();
        handler = new Handler();
		// Bound to the main looper, so messages sent from the import worker thread and from
		// onPostExecute are handled on the UI thread.
		callBackHandler = new CallBackHandler(Looper.myLooper());
		overlayThread = new OverlayThread();
		// The adapter receives the header widgets, the letter bar and the empty area along with
		// the shared data list.
		contactListAdapter = new MultiSelectItemAdapter(this,contactListData,letterListView,display_layout,list_empty_area,sel_info,sel_all,is_singlemode,contact_search_text);
		contact_list.setAdapter(contactListAdapter);


        IntentFilter filter = new IntentFilter();
		contactBroaCast = new UpdateContactInfoCast();
        filter.addAction("refresh_contact_info_action_string");

        registerReceiver(contactBroaCast,filter);
        // For the local type, a reload starts at once only when ContactsReader reports changed
        // data, and isrefesh is cleared so the broadcast does not load again; otherwise only the
        // waiting dialog is shown and the load waits for the refresh broadcast.
        if(sel_type == SELECT_FORM_LOCALCONTACT)
		{
			if(ContactsReader.isContactsDataChanged()) {
				Log.v(TAG, "ContactsReader.isContactsDataChanged()"+ContactsReader.isContactsDataChanged()+" isrefesh "+isrefesh);
				new ListContactTask().execute(new String[]{"002"});
				isrefesh = false;
			}
			else
			{
				WaitingDialog.show(this);
			}
		}
		else
		{
			//要刷新
			Log.v(TAG, "ContactsReader.isContactsDataChanged()"+ContactsReader.isContactsDataChanged());
			new ListContactTask().execute(new String[]{"002"});
		}
	}

	/**
	 * 获取传入数据信息（标题，进入页面类型，组ID，是否单选，不重复数据列表）
	 */
	private void getBundle() {
		title_context = getIntent().getStringExtra(IN_TITLE);
		sel_type = getIntent().getIntExtra(IN_TYPE,0);
		groupID = getIntent().getStringExtra(IN_GROUPID);
		is_singlemode = getIntent().getBooleanExtra(IN_SINGLE_MODE,false);
		isNotitle = getIntent().getBooleanExtra(IN_NO_TITLE,false);
		isChild = getIntent().getBooleanExtra(IN_CHILD_ACTIVITY,false);
		include_idlist = (ArrayList<String>)UsersReader.getIncludeUsersId();
		exclude_idlist = (ArrayList<String>)UsersReader.getExcludeUsersId();
		in_norepeatlist = UsersReader.getAllUsers();
		isFromUserGuide = getIntent().getBooleanExtra("FromUserGuide",false);

		// The origin page and request code are only read when the caller set IS_NEWINTENT;
		// otherwise the field defaults stay in place.
		if(getIntent().getExtras().get(IS_NEWINTENT)!= null) {
			isToNewIntent =  getIntent().getExtras().getBoolean(IS_NEWINTENT);
			current_page_from =  getIntent().getExtras().getString(PAGE_FROM);
			current_request_code = getIntent().getExtras().getString(REQUEST_CODE);
		}
	}

	/**
	 * 获取View对象
	 */
	private void getActivityControl() {
		getTopTitle();//top title bar
		// The search header is inflated without a parent and later added with addHeaderView, which
		// shifts every adapter position by one in list callbacks.
		list_head = getLayoutInflater().inflate(R.layout.new_multiselect_search_view, null);

		contact_search_text = (EditText)list_head.findViewById(R.id.contact_search_text_newmulti);
		sel_all = (CheckBox)list_head.findViewById(R.id.sel_all);
		sel_info = (TextView)list_head.findViewById(R.id.sel_info);

		list_empty_area = (LinearLayout) this.findViewById(R.id.list_empty_area);
		display_layout = (LinearLayout)findViewById(R.id.display_layout);
		contact_list = (ListView) this.findViewById(R.id.contact_list);

		letterListView = (LetterListView)findViewById(R.id.LetterListView01);
		input_condition = (LinearLayout)list_head.findViewById(R.id.input_condition_newmulti);

		// INVISIBLE rather than GONE keeps the header layout the same size in single mode.
		if(is_singlemode == true){
			sel_all.setVisibility(View.INVISIBLE);//单选隐藏全选
		}
		contact_list.addHeaderView(list_head);
	}

	/**
	 * 顶部标题栏设置
	 */
	private void getTopTitle()
	{
		title_layout =(LinearLayout) findViewById(R.id.multi_select_top);
		center_btn = (Button) findViewById(R.id.top_btn_center);
		center_btn.setText(title_context);

		btn_titile_back = (Button) findViewById(R.id.top_btn_left);
		btn_titile_back.setVisibility(View.VISIBLE);
		btn_titile_back.setText(R.string.btn_back);

		btn_titile_edit = (Button) findViewById(R.id.top_btn_right);
		btn_titile_edit.setText(R.string.btn_finish);
		btn_titile_edit.setVisibility(View.VISIBLE);
		btn_titile_edit.setEnabled(true);


		// The title bar is hidden for the WP contact type, and for the local type when the caller
		// asked for no title.
		if(sel_type == SELECT_FROM_WPCONTACT)
		{
			title_layout.setVisibility(View.GONE);
		}else if(sel_type == SELECT_FORM_LOCALCONTACT && isNotitle == true)
		{
			title_layout.setVisibility(View.GONE);
		}else{
			title_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initializeControl() {
		// Back clears the static include and exclude lists so the next picker starts without them;
		// when the screen was opened from the user guide it goes on to MainActivity instead of
		// only closing.
		btn_titile_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//返回（隐藏软键盘）
				CommonUtil.hideSoftInputFromWindow(NewMultiSelectActivity.this);
				UsersReader.setIncludeUsersId(null);
				UsersReader.setExcludeUsersId(null);
				if(isFromUserGuide)
				{
					startActivity(new Intent(NewMultiSelectActivity.this,MainActivity.class));
					finish();
				}
				else {
					finish();
					NewMultiSelectActivity.this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
				}

			}
		});

		// In multi mode an empty selection is not blocked; only single mode shows a toast and
		// returns. In both cases the button is then disabled, so a second tap cannot start another
		// submit while the first is pending.
		btn_titile_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//编辑状态
				if(sel_type == SELECT_FORM_LOCALCONTACT)
				{
					final List<BaseRecord> info_list = getSelectedLocalContact();
					// 空提示
					if(info_list == null || info_list.size() == 0){
						if(is_singlemode == true){
							Toast.makeText(getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					WaitingDialog.show(NewMultiSelectActivity.this);
					// ImportUserListToDB and the number-range query run off the UI thread; message
					// 2 brings control back to dismiss the dialog, broadcast and finish.
					new Thread(new Runnable() {
						@Override
						public void run() {
							//写表操作（添加标签：使用）
							ContactImportBiz.ImportUserListToDB(info_list, NewMultiSelectActivity.this);
							NumberRangeUtil numberRangeUtil = new NumberRangeUtil(NewMultiSelectActivity.this);
							numberRangeUtil.submitNumberListToQuery();
							if(callBackHandler != null){
								callBackHandler.sendEmptyMessage(2);
							}
						}

					}).start();

				}
				else
				{

					List<BaseRecord> selected_list = getSelectItems();
					// 空提示
					if(selected_list == null || selected_list.size() == 0){
						if(is_singlemode == true){
							Toast.makeText(getApplicationContext(), "请选择联系人", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// For non-local types the selection is handed over through static UsersReader
					// state rather than in the result intent, which carries empty extras.
					UsersReader.setAllSelectedUsers(selected_list);

					//程序退出（清除上一界面数据）
					if(callBackHandler != null){
						callBackHandler.sendEmptyMessage(MSG_UPDATE_SELECTINFO);
					}
				}
				btn_titile_edit.setEnabled(false);
				//返回（隐藏软键盘）
				CommonUtil.hideSoftInputFromWindow(NewMultiSelectActivity.this);
				UsersReader.setIncludeUsersId(null);
				UsersReader.setExcludeUsersId(null);

			}
		});

		//初始化-全选事件
		sel_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				//全选
				if(isAllSelectWork == false){
					isAllSelectWork = true;
				}else{
					if(isChecked){
						contactListAdapter.setSelectAll();
					}else{
						contactListAdapter.setCancelAll();
					}
					contactListAdapter.notifyDataSetChanged();
				}
			}
		});

		// Position 0 is the search header, so position minus 1 is the adapter index. In single
		// mode the old state is read before clearing all: tapping an already checked row leaves
		// nothing selected, and tapping an unchecked row leaves only that row selected.
		contact_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, android.view.View arg1, int position, long arg3) {
				// 单选多选不同状态（position减去列表头）
				isItemClick = true;
				if(is_singlemode == true){
					boolean isChecked = contactListAdapter.isChecked(position-1);
					contactListAdapter.setCancelAll();
					if(isChecked == false){
						contactListAdapter.setSelectedItem(position-1);
					}
					contactListAdapter.notifyDataSetChanged();
				}else{
					if(contactListAdapter.isChecked(position-1)){
						contactListAdapter.setCancelItem(position - 1);
					}else{
						contactListAdapter.setSelectedItem(position-1);
					}
					contactListAdapter.notifyDataSetChanged();
				}
			}
		});

		//初始化-输入框文本变化事件
		contact_search_text.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				//输入框文本变化，需要重新赋值
				contactListAdapter.getFilter().filter(contact_search_text.getText().toString().trim());
				contactListAdapter.notifyDataSetChanged();
				sel_all.setChecked(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

	    /*
			设置字母滚动事件
		 */
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

		contact_list.setOnScrollListener(this);

		// Only records the Y of the press and the release for onScrollStateChanged; returning
		// false lets the list still scroll and handle clicks.
		contact_list.setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action){
							case MotionEvent.ACTION_DOWN:
								touchDownY = (int)event.getY();
								break;
							case MotionEvent.ACTION_UP:
								touchUpY = (int)event.getY();
								break;
							default:
								break;
						}
						return false;
					}
				}
		);
	}


	/**
	 * 获取选中的联系人
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List<BaseRecord> getSelectedLocalContact()
	{
        // Returns whatever list the adapter reports; the finish button treats null or empty as no
        // selection.
        List<BaseRecord> sel_wp_list = contactListAdapter.getSelectedList();
		Log.v(TAG, "getSelectedLocalContact count = "+ sel_wp_list.size());
		return sel_wp_list;
	}


	/**
	 * 获取选中的联系人
	 *
	 * @return 选中的联系人列表
	 */
	public List<BaseRecord> getSelectItems()
	{
		return contactListAdapter.getSelectedList();
	}

	/**
	 * 字母弹窗
	 * @param s
	 */
	private void initPopWindow(String s) {
		if (letterpopupWindow == null) {
			View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.letter_popup_window, null);
			letterpopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			txtLetter = (TextView)contentView.findViewById(R.id.txtLetter);
		}
		txtLetter.setText(s);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		//进行中
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the first row at the top and the release point is at or below
		// the press point, the search input is revealed. For example, press at y=100 and release
		// at y=300 is a downward pull that shows it, while press at 300 and release at 100 does
		// not.
		if(scrollState  == OnScrollListener.SCROLL_STATE_IDLE){
			//滚动停止
			oldTopItemViewPosition =contact_list.getFirstVisiblePosition();
			if(oldTopItemViewPosition == 0 && touchDownY <= touchUpY)
			{
				ShowSearchInput();
				contact_list.setSelection(0);
				contact_search_text.requestFocus();
			}
		}
	}

	/**
	 * 显示输入框
	 */
	public void ShowSearchInput(){
		input_condition.setVisibility(View.VISIBLE);
	}

	/**
	 * 按照转存的数据格式，获取Manager数据，并更新Adapter
	 */
	@SuppressWarnings("unchecked")
	private void getLocalContactList(List<UserInfo> singleUserInfoList)
	{
		//验证是否存在数据，不存在数据，需要加载当前数据
		if(singleUserInfoList == null || singleUserInfoList.size() == 0){
			//当前列表没有数据，需要到数据库中读取
			singleUserInfoList = ContactImportBiz.getImportLocalUserInfoList(this);
		}
		if(singleUserInfoList == null || singleUserInfoList.size() == 0){//数据库未保存数据
			return;
		}

		int count = singleUserInfoList.size();
		Log.v(TAG, "singleUserInfoList count = "+count);
		ArrayList<ContactDetailInfo> tempList = new ArrayList<ContactDetailInfo>();
		for(int i = 0; i< count; i++)
		{
			UserInfo info = singleUserInfoList.get(i);
			ContactDetailInfo detail = new ContactDetailInfo();
			List<String> phoneNumberList = new ArrayList<String>();
			detail.setName(info.getName());
			// The mobile number becomes phone0 and the home number phone1; only the non-empty ones
			// go into the phone number list, so it holds zero, one or two entries.
			detail.setPhone0(info.getMobileNumber());
			detail.setPhone1(info.getHomeNumber());

			if(!StringUtils.isEmpty(detail.getPhone0()))
			{
                phoneNumberList.add(detail.getPhone0());
            }
            if(!StringUtils.isEmpty(detail.getPhone1()))
            {
                phoneNumberList.add(detail.getPhone1());
            }
            detail.setPhoneNumberList(phoneNumberList);

            // Element 0 of the returned array is stored as the full value used for sorting and
            // section letters, and element 1 as the short value.
            String[] userPinyin = ContactsReader.getPinYinByContactName(info.getName());//联系人拼音
            detail.setFullPYM(userPinyin[0]);
            detail.setPYM(userPinyin[1]);
            detail.setTitleLine(false);
            tempList.add(detail);
        }

	        // Sorted ascending by full value before BuildContactListTitle, which gives the list
	        // its section title rows.
	        Collections.sort(tempList, new CompareContactList(CommonConstants.OrderType.ASC));

	        //截取字母 构造列表标题
	        List<BaseRecord> built = new ArrayList<BaseRecord>();
	        built.addAll(CommonUtil.BuildContactListTitle(tempList));
	        loadedListData = built;
	    }


	 	/**
	 * 获取联系人列表，并对数据处理，给出有效数据
	 *
	 */
	@SuppressWarnings("unchecked")
	private void getWPContactList()
	{
		List<BaseRecord> built = new ArrayList<BaseRecord>();
		List<ContactDetailInfo> infoList = new ArrayList<ContactDetailInfo>();
		List<BaseRecord> tempList = new ArrayList<BaseRecord>();
		List<BaseRecord> WPcontactInfoList = dao.getDataNoTitle(NewMultiSelectActivity.this.getApplicationContext());
		//	通过分组过滤数据
        if(TextUtils.isEmpty(groupID) || groupID.equals("-99")){
            tempList = WPcontactInfoList;
        }else{
            // The birthday group comes from BirthDayManageBiz1 instead of the label table.
            if(groupID.equals("CG_BIRTHDAY_ID")){
                BirthDayManageBiz1 biz1 = new BirthDayManageBiz1();
                tempList = biz1.GetBirthdayGroupMember(NewMultiSelectActivity.this.getApplicationContext());
            }else{
                ContactGroupInfo groupInfo = new ContactGroupInfo();
                groupInfo.setId(groupID);
                // For each label member the full contact list is searched by id, and the record
                // from the full list is kept; break stops at the first match, so each member entry
                // adds at most one record.
                List<ContactDetailInfo> contactInfoInGroup = labeldao.getMember(groupInfo, NewMultiSelectActivity.this.getApplicationContext());
                for(int i = 0 ; i < contactInfoInGroup.size(); i++){
                    ContactDetailInfo memberInfo = contactInfoInGroup.get(i);
                    for(BaseRecord record:WPcontactInfoList){
                        ContactDetailInfo info = (ContactDetailInfo)record;
                        if(memberInfo.getId().equals(info.getId()))
                        {
                            tempList.add(info);//重新组装数据
                            break;
                        }
                    }
                }
            }
        }
        //过滤已选择element
        for(int i = 0; i< tempList.size(); i++)
			{
				ContactDetailInfo info = (ContactDetailInfo)tempList.get(i);
				// Ids are trimmed before the exclusion check, so the exclusion list must hold
				// trimmed ids to match.
				if(!isExcludeItem(info.getId().trim()))
				{
					infoList.add(info);
				}
			}

			Collections.sort(infoList, new CompareContactList(CommonConstants.OrderType.ASC));
			//截取字母 构造列表标题
			built.addAll(CommonUtil.BuildContactListTitle(infoList));
			loadedListData = built;
		}

	/**
	 * 是否为需排除的联系人
	 * @param id
	 * @return
	 */
	private boolean isExcludeItem(String id)
	{
		if(exclude_idlist == null || exclude_idlist.size() == 0)
		{
			return false;
		}
		if(TextUtils.isEmpty(id))
		{
			return false;
		}
		return exclude_idlist.contains(id);
	}


	/**
	 * 刷新界面——通过组id，过滤界面数据的显示，更新有效
	 *
	 * @param groupID
	 */
	public void RefreshListByGroupID(String groupID)
	{
		//全部联系人
		if(groupID.equals("-99"))
		{
			contactListAdapter = new MultiSelectItemAdapter(this,contactListData,letterListView,display_layout,list_empty_area,sel_info,sel_all,is_singlemode,contact_search_text);
			contact_list.setAdapter(contactListAdapter);
			contact_search_text.setText("");
		}
		else
		{
			List<BaseRecord> groupContactListData = new ArrayList<BaseRecord>();
			List<ContactDetailInfo> tempContactListData = new ArrayList<ContactDetailInfo>();

			ContactGroupInfo groupInfo = new ContactGroupInfo();
			groupInfo.setId(groupID);

			List<ContactDetailInfo> contactInfoInGroup = labeldao.getMember(groupInfo,this);
			//筛选出组内的联系人
			if(contactInfoInGroup != null)
			{
				// A row is added once for every member entry whose id matches, in the order of
				// contactListData, which is already sorted.
				for(int i = 0; i < contactListData.size(); i++)
				{
					ContactDetailInfo listInfo = (ContactDetailInfo)contactListData.get(i);
					for(int j = 0; j < contactInfoInGroup.size(); j ++)
					{
						ContactDetailInfo info = contactInfoInGroup.get(j);
						if(listInfo.getId().trim().equals(info.getId().trim()))
						{
							tempContactListData.add(listInfo);//重新组装数据
						}
					}
				}
			}

			// The last letter header is kept in titleLetter, and hasDefaultGroup ensures only one
			// "#" header, placed before the first item whose full value is empty or does not start
			// with an ASCII letter. For example, "adam", "amy", "bob", "9x" give A, adam, amy, B,
			// bob, #, 9x.
			String titleLetter = "";
			boolean hasDefaultGroup = false;//首字母标示
			//构造List时，注意插入分割行
			if(tempContactListData.size() > 0)
			{
				for(int i = 0; i < tempContactListData.size(); i++)
				{
					if(!(tempContactListData.get(i).getFullPYM() == null || "".equals(tempContactListData.get(i).getFullPYM().trim())))
					{
						Pattern p = Pattern.compile("[a-zA-Z]");
						if(p.matcher(tempContactListData.get(i).getFullPYM().trim().substring(0,1)).matches())
						{
							String currentLetter = tempContactListData.get(i).getFullPYM().trim().substring(0,1).toUpperCase();
							if(!currentLetter.equals(titleLetter))
							{
								ContactDetailInfo titleInfo = new ContactDetailInfo();
								titleInfo.setName(currentLetter);
								titleInfo.setTitleLine(true);
								titleLetter = currentLetter;
								groupContactListData.add(titleInfo);
							}
						}
						else//不是字母
						{
							if(!hasDefaultGroup)
							{
								ContactDetailInfo titleInfo = new ContactDetailInfo();
								titleInfo.setName("#");
								titleInfo.setTitleLine(true);
								groupContactListData.add(titleInfo);
								hasDefaultGroup = true;
							}
						}
					}
					else
					{
						if(!hasDefaultGroup)
						{
							ContactDetailInfo titleInfo = new ContactDetailInfo();
							titleInfo.setName("#");
							titleInfo.setTitleLine(true);
							groupContactListData.add(titleInfo);
							hasDefaultGroup = true;
						}
					}
					groupContactListData.add(tempContactListData.get(i));
				}
			}
			// A new adapter replaces the old one, so earlier selections are not carried over;
			// clearing the search text then triggers afterTextChanged, which filters the new
			// adapter with an empty string.
			contactListAdapter = new MultiSelectItemAdapter(this,groupContactListData,letterListView,display_layout,list_empty_area,sel_info,sel_all,is_singlemode,contact_search_text);
			contact_list.setAdapter(contactListAdapter);
			contact_search_text.setText("");
		}
	}

    @Override
   protected void onDestroy() {
       if(null != contactBroaCast){
           unregisterReceiver(contactBroaCast);
           contactBroaCast = null;
       }
       super.onDestroy();
   }

	/**
	 * 对多线程任务处理返回信息进行记录操作
	 *
	 */
	private class CallBackHandler extends Handler
	{
		Intent intent = new Intent();
		public CallBackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
				{
                    WaitingDialog.dismiss();
					// For the local type, checking sel_all selects every row through the
					// select-all listener when isAllSelectWork is true; other types preselect the
					// ids from UsersReader's include list.
					contactListAdapter.getLetters();
					//预设值 & 设置全选
					if(sel_type == SELECT_FORM_LOCALCONTACT )
					{
						sel_all.setChecked(true);
						contactListAdapter.notifyDataSetChanged();
					}
					else
					{
						contactListAdapter.setSelectedList(include_idlist);
						isItemClick = true;
						contactListAdapter.notifyDataSetChanged();
					}
					break;
				}
				case 2: //提交操作之后的数据操作
				{
					// The refresh broadcast goes out before the screen closes; the result intent
					// carries empty extras, so callers only see RESULT_OK.
					WaitingDialog.dismiss();

					intent = new Intent();
					intent.setAction(REFRESH_CONTACT_INFO_FROM_NEWMULT);
					NewMultiSelectActivity.this.sendBroadcast(intent);
					Log.v(TAG, "NewMultiSelectActivity.REFRESH_CONTACT_INFO_FROM_SETTING()  发出广播");
					//是否继续完成用户向导
					if(isFromUserGuide)
					{
						//跳转主界面
						startActivity(new Intent(NewMultiSelectActivity.this,MainActivity.class));
						finish();
					}
					else {
						intent = new Intent();
						Bundle extras = new Bundle();
						intent.putExtras(extras);
						setResult(RESULT_OK, intent);
						finish();
						NewMultiSelectActivity.this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
					}
					break;

				}
				case MSG_UPDATE_SELECTINFO:
				{
					// With IS_NEWINTENT set, only the origin "ContactMainActivity1" leads
					// anywhere: MainActivity is started with CLEAR_TOP and the request code plus
					// RESULT_OK; any other origin leaves this screen open.
					if(isToNewIntent)
					{
						if(current_page_from.equals("ContactMainActivity1"))
						{
							intent = new Intent(NewMultiSelectActivity.this,MainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString(REQUEST_CODE,current_request_code);
							bundle.putInt(RESULT_CODE, RESULT_OK);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
					else
					{
						intent = new Intent();
						Bundle extras = new Bundle();
						intent.putExtras(extras);
						setResult(RESULT_OK, intent);
					    finish();
					}
					break;
				}
			}
	    }
	}

	/**
	 * 异步加载联系人列表
	 *
	 */
	private class ListContactTask extends AsyncTask<String, String, List<BaseRecord>>
	{
		private boolean failed = false;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (isChild) {
				WaitingDialog.show(NewMultiSelectActivity.this.getParent());
			} else {
				WaitingDialog.show(NewMultiSelectActivity.this);
			}
		}

		@Override
		public List<BaseRecord> doInBackground(String... params) {
			// 根据不同的过滤条件，获取联系人列表
			loadedListData = null;
			try {
				if (sel_type == SELECT_FORM_LOCALCONTACT) {
					getLocalContactList(in_norepeatlist);
				} else {
					getWPContactList();
				}
			} catch (Exception e) {
				LogUtil.e("WPZS_UI", "NewMultiSelectActivity2 catch Exception:", e);
				loadedListData = null;
				failed = true;
			}
			// The newly built list is returned, or null when nothing new was loaded.
			return loadedListData;

		}

		/**
		 * 执行异步任务完成后增加的数据处理任务
		 * @param resultInfo
		 */
		@Override
		public void onPostExecute(List<BaseRecord> resultInfo)
		{
			super.onPostExecute(resultInfo);
			// A null result leaves the current rows untouched, so an empty or failed load keeps
			// the previous list on screen.
			if (resultInfo != null) {
				contactListData.clear();
				contactListData.addAll(resultInfo);
				contactListAdapter.notifyDataSetChanged();
			}
			if (failed) {
				Toast.makeText(getApplicationContext(), "联系人加载失败", Toast.LENGTH_SHORT).show();
			}
			callBackHandler.sendEmptyMessage(1);//发送消息 初始化列表
			Log.v(TAG, "callBackHandler.sendEmptyMessage(1)");
		}

	}

	 /**
	 * 按全拼比较联系人
	 */
    public class CompareContactList implements Comparator<BaseRecord>
	{

		public CompareContactList(CommonConstants.OrderType orderType)
		{
			this.orderType = orderType;
		}

		@Override
		public int compare(BaseRecord object1, BaseRecord object2) {
			result = ((ContactDetailInfo)object1).getFullPYM().compareTo(((ContactDetailInfo)object2).getFullPYM());
			if (CommonConstants.OrderType.DESC.equals(orderType))
				result = (-1) * result;
			return result;
		}
		private CommonConstants.OrderType orderType = CommonConstants.OrderType.ASC;
		int result = 0;
	}



		/**
	 * 联系人数据刷新广播
	 *
	 *
	 */
	private class UpdateContactInfoCast extends BroadcastReceiver
	{

		@Override
        public void onReceive(Context context, Intent intent)
        {
            if("refresh_contact_info_action_string".equals(intent.getAction()))
            {
                if(sel_type == SELECT_FORM_LOCALCONTACT && isrefesh)
                {
					new ListContactTask().execute(new String[]{"002"});
					Log.v(TAG, "PhoneDataQueryService.isContactsDataChanged()  收到广播"+isrefesh);
					isrefesh = false;
                }
            }
        }
	}

	/**
	 * 
	 * 监听列表字母响应事件
	 *
	 */
	private class LetterListViewListener implements OnTouchingLetterChangedListener
	{
		@Override
		public void onTouchingLetterChanged(final String s) {
			int position = -1;
			if(contactListAdapter != null)
			{
				position = contactListAdapter.getSectionPosition(s);

			}
			//让其显示
			if(position == -1)
			{
				initPopWindow(s);
				letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list), Gravity.CENTER, 0, 0);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
			else if(position == -99)//选中搜搜标志
			{
				ShowSearchInput();
				contact_list.setSelection(0);
				contact_search_text.requestFocus();


				initPopWindow("搜");
				letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list), Gravity.CENTER, 0, 0);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
			else
			{
				contact_list.setSelection(position);
				initPopWindow(s);
				letterpopupWindow.showAtLocation((View) findViewById(R.id.contact_list), Gravity.CENTER, 0, 0);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	/**
	 * 监听字母弹窗隐藏事件
	 *
	 *
	 */
	private class OverlayThread implements Runnable{
		@Override
		public void run() {
			letterpopupWindow.dismiss();
		}
	}

}
