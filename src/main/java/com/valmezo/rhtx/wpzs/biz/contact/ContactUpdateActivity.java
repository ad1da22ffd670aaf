/*
 * Lets the user add a contact or edit an existing one: it fills a form, checks the input and saves
 * it through the linkman DAO. onCreate reads the launch extras to pick the edit mode, then wires
 * the views and fills the form. The Done button runs doUpdate on a worker thread, which reports to
 * the main thread through mHandler with codes 1 (added), 2 (updated) or 3 (show msg.obj as a
 * toast). Address, note and groups are edited in other activities; their results arrive in
 * onActivityResult and are kept in addressInfo, noteInfo and currentGroupList, because the form
 * rows may show only shortened text. Saving or deleting sets the contact list's changed flag and
 * updates the birthday state in BirthDayManageBiz1, and isToNewIntent decides how the screen
 * exits.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.bean.GenderInfo;
import com.valmezo.rhtx.wpzs.constant.CodeConstants;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoNew;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDao;
import com.valmezo.rhtx.wpzs.dao.LinkmanLabelDaoImpl;
import com.valmezo.rhtx.wpzs.numberlocation.NumberRangeUtil;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.PinyinUtils;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系人编辑Activity类
 * 功能包括：联系人的添加、编辑、删除等操作
 * REQUEST_CODE_GROUP 表示修改所在组群
 * REQUEST_CODE_NOTE  表示修改备注
 * REQUEST_CODE_ADDRESS 表示修改所在地址
 *
 */
public class ContactUpdateActivity extends Activity {	
	
	public static final String PARAMETER_FROM = "PARAMETER_FROM";	//传入参数from的key
	/**
	 * The value must equal one of the three CU_EDIT_TYPE_* strings; InitializationPage and
	 * doUpdate call equals on it, so a missing value throws a NullPointerException.
	 */
	public static final String PARAMETER_EDIT_TYPE = "PARAMETER_EDIT_TYPE";	//传入参数EDIT_TYPE的key
	//编辑类型为添加联系人
	public static final String CU_EDIT_TYPE_ADD = "CU_EDIT_TYPE_ADD";
	//编辑类型为添加联系人（含默认数据）
	public static final String CU_EDIT_TYPE_ADD_WITH_DATA = "CU_EDIT_TYPE_ADD_WITH_DATA";
	//编辑类型为修改联系人
	public static final String CU_EDIT_TYPE_UPDATE = "CU_EDIT_TYPE_UPDATE";
	/**
	 * Read only in CU_EDIT_TYPE_UPDATE mode, where it becomes the key for updating, deleting and
	 * the duplicate-name check.
	 */
	public static final String CONTACT_ID = "CONTACT_ID";		//联系人DAO的key
	/**
	 * The ContactDetailInfo stored here must return non-null text from its getters, because
	 * SetValueFromDBToControl calls trim on each one.
	 */
	public static final String CONTACT_INFO = "CONTACT_INFO";	//联系人信息DAO的key
	//从联系人列表进入联系人编辑页
	public static final String COME_FROM_CONTACT_LIST = "COME_FROM_CONTACT_LIST";
	//从联系人详情页进入联系人编辑页
	public static final String COME_FROM_CONTACT_DETAIL = "COME_FROM_CONTACT_DETAIL";
	
	//跳转页面的返回值
	public static final int CU_RESULT_CODE_BACK = 210; //返回
	/**
	 * Sent after both a successful add and a successful update, so the caller cannot tell the two
	 * apart by this code.
	 */
	public static final int CU_RESULT_CODE_UPDATE = 211; //修改联系人
	public static final int CU_RESULT_CODE_DELETE = 212; //删除联系人

	
	/**
	 * The request codes are checked in onActivityResult together with the result code of each
	 * child activity.
	 */
	public static final int REQUEST_CODE_GROUP = 219;   	 //修改联系人所在组群
	public static final int REQUEST_CODE_NOTE = 2220;    	 //修改联系人备注信息
	public static final int REQUEST_CODE_ADDRESS = 2211;   //修改联系人所在地址
	/**
	 * Extra keys put on the clear-top intent that reopens ContactViewActivity1 after a delete or a
	 * save.
	 */
	public static String REQUEST_CODE = "REQUEST_CODE";    //跳转页面的请求代码
	public static String RESULT_CODE = "RESULT_CODE";		//跳转页面的返回代码
	
	//用户操作事件标识位
	public static final int DELETE_CONFIRM = 1;			//删除操作确认
	
	//组件
	private Button contact_delete;		//删除联系人按钮
	private LinearLayout bottom_bar;    //底部按钮栏
	private ImageView contact_img;		//联系人头像图标
	private Button btnCenter;			//顶部标题
	private EditText contact_Name;	//联系人姓名
	
	private EditText contact_phone0;	//联系人手机号码
	private EditText contact_phone1;	//联系人固定电话
	private TextView contact_address;	//联系人所在地址
	private EditText contact_company;	//联系人所在公司
	private EditText contact_post;	//联系人所在职位
	private RadioGroup gender_group;	//联系人性别单选 Group
	private RadioButton contact_gender_0;	//联系人性别未知
	private RadioButton contact_gender_1;	//联系人性别男
	private RadioButton contact_gender_2;	//联系人性别女
	private TextView contact_group;		//联系人所在分组
	private TextView contact_description;	//联系人备注信息
	private TextView contact_birthDay;	//联系人生日
	
	private Drawable imgGroupBtn;		//按钮默认的图标
	private Drawable radioSelected;		//单选按钮选中的图标
	private Drawable radioNormal;		//单选按钮非选中的图标
	
	/**
	 * Holds the full address text. The address row may show only 12 characters plus "...", so
	 * GetValueFromControl saves this field and not the view text.
	 */
	private String addressInfo = "";
	/**
	 * Set from the matching GenderInfo ID each time the gender radio group changes, and copied
	 * into the saved info.
	 */
	private int current_gender_selected = Integer.parseInt("0");

	/**
	 * Full note text, kept for the same reason as addressInfo.
	 */
	private String noteInfo = "";

	/**
	 * Filled only in update mode. AddContact never uses it and assigns a new ID instead.
	 */
	private String currentContactID = "";	//当前通讯录ID
	/**
	 * Set only by GetContact. doUpdate compares the edited name with it to decide whether to run
	 * the duplicate-name check.
	 */
	private String currentContactName = "";	//当前通讯录姓名
	/**
	 * The groups that get saved. SetValueFromDBToControl points it at the loaded info's own list,
	 * and the group picker result clears and refills it.
	 */
	private List<ContactGroupInfo> currentGroupList = new ArrayList<ContactGroupInfo>();//当前联系人组群
	/**
	 * GetContact fills it with the same ContactGroupInfo objects it adds to currentGroupList.
	 */
	private List<ContactGroupInfo> oriGroupList = new ArrayList<ContactGroupInfo>();//联系人组群原始数据
	
	private LinkmanDaoNew dao;							// 系统联系人操作流程对象
	private LinkmanLabelDao labelDao;					// 联系人组群操作流程对象
	
	private ContactDetailInfo reciveInfo = null;    	// 从原Activity传进来的ContactDetailInfo对象
	private ContactDetailInfo currentDetailInfo = null;	//当前联系人详细信息
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_update);
		
		//初始化Dao对象
		dao = new LinkmanDaoImpl(this);
		labelDao = new LinkmanLabelDaoImpl(this);
		//获取传入参数
		Intent mIntent = this.getIntent();
		// getExtras must return a bundle; without launch extras, the next line throws a
		// NullPointerException.
		bundle = mIntent.getExtras();
		// The new-intent flag and the name of the calling page are read only when the flag key is
		// present. Otherwise isToNewIntent stays false and every exit returns through setResult.
		if(bundle.get(IS_NEWINTENT)!=null){
			isToNewIntent = bundle.getBoolean(IS_NEWINTENT);
			current_page_from = bundle.getString(PAGE_FROM);
		}
		eidtType = (String)bundle.get(PARAMETER_EDIT_TYPE);
		
		//初始化默认显示信息
		Resources res = getResources(); //Resource对象
		// The drawables are loaded before getActivityControl because it attaches imgGroupBtn to
		// four rows. The radio icons need explicit bounds because setCompoundDrawables, unlike the
		// WithIntrinsicBounds variant, uses the bounds already set on each drawable.
		imgGroupBtn= res.getDrawable(R.drawable.setting_go_to_detail);
		radioSelected= res.getDrawable(R.drawable.radio_selected);
		radioSelected.setBounds(0, 0, radioSelected.getMinimumWidth(), radioSelected.getMinimumHeight());
		radioNormal= res.getDrawable(R.drawable.radio_normal);
		radioNormal.setBounds(0, 0, radioNormal.getMinimumWidth(), radioNormal.getMinimumHeight());
		//初始化各个页面控件
		getActivityControl();
		//注册控件事件
		RegisterControlEvent();
		//初始化顶部标题
		initTopTitle();
		
		//默认联系人性别为未知
		contact_gender_0.setChecked(true);
		//初始化页面
		InitializationPage();
	}
	
	/**
	 * 页面初始处理
	 */
	private void InitializationPage(){
		// Runs last in onCreate because it writes btnCenter, which initTopTitle looks up. Checking
		// contact_gender_0 before this call has already run the gender listener, so loaded data
		// can then override that default.
		if (eidtType.equals(CU_EDIT_TYPE_ADD)){//如果是添加联系人动作
			//bottom_bar影藏
			bottom_bar.setVisibility(View.GONE);
			btnCenter.setVisibility(View.VISIBLE);
			btnCenter.setText("新增联系人");	//顶部标题新增联系人
		}else if (eidtType.equals(CU_EDIT_TYPE_UPDATE)){//如果是修改联系人
			//bottom_bar显示
			bottom_bar.setVisibility(View.VISIBLE);
			btnCenter.setText(R.string.tab_contact);  //顶部标题联系人
			// Only update mode reads CONTACT_ID, so currentContactID stays empty in both add
			// modes.
			currentContactID = (String)bundle.get(CONTACT_ID);	//从上一页面获取ContactID
			reciveInfo = (ContactDetailInfo) bundle.get(CONTACT_INFO);//将传入联系人的整个对象存入全局中
			SetValueFromDBToControl(reciveInfo);//读取数据显示
		}else if (eidtType.equals(CU_EDIT_TYPE_ADD_WITH_DATA)){
			bottom_bar.setVisibility(View.GONE);
			btnCenter.setVisibility(View.VISIBLE);
			btnCenter.setText("新增联系人");	//顶部标题新增联系人
			reciveInfo = (ContactDetailInfo) bundle.get(CONTACT_INFO);//将传入联系人的整个对象存入全局中
			SetValueFromDBToControl(reciveInfo);//读取数据显示
		}
	}
	/**
	 * 初始化顶部标题栏，标题联系人、返回、更新按钮
	 */
	private void initTopTitle(){
		// btnCenter is looked up here rather than in getActivityControl.
		btnCenter = (Button)findViewById(R.id.top_btn_center);
		Button btnLeft = (Button)findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitUpdate();
			}
		});
		Button btnRight = (Button)findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("完成");
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The keyboard and the waiting dialog are handled on the main thread before
				// doUpdate runs on a new thread. Each path of doUpdate sends one message to
				// mHandler, and mHandler dismisses the waiting dialog before acting on it.
				CommonUtil.hideSoftInputFromWindow(ContactUpdateActivity.this);
				WaitingDialog.show(ContactUpdateActivity.this);
				new Thread(new Runnable(){
					@Override
					public void run() {
						doUpdate();
					}
				}).start();
			}
		});
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d("WPZS_UI", "key code is :"+keyCode);
		// The back key is consumed and routed to the same discard confirmation as the Back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitUpdate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exitUpdate(){
		CommonUtil.hideSoftInputFromWindow(ContactUpdateActivity.this);
		AlertDialog alertDialog = new AlertDialog.Builder(ContactUpdateActivity.this)
		.setTitle(R.string.alert_title)
		.setMessage("确认不保存直接返回吗？")
		.setPositiveButton(R.string.btn_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// A screen opened as a new intent just closes. Otherwise the caller gets
					// CU_RESULT_CODE_BACK with an empty intent before the screen finishes.
					if(isToNewIntent){
						finish();
						ContactUpdateActivity.this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
					}
					else{
						Intent mIntent = new Intent();
						ContactUpdateActivity.this.setResult(ContactUpdateActivity.CU_RESULT_CODE_BACK, mIntent);
						finish();
						ContactUpdateActivity.this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
					}
				}
			}).setNegativeButton(R.string.btn_cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		alertDialog.show();
	}
	
	/**
	 * 数据修改
	 */
	private void doUpdate() {
		// Each path through the try or its catch sends one message: code 1 after an add, code 2
		// after an update, or code 3 with the text to show. The validation errors from CheckData
		// travel as that text.
		try{
			//从控件中获取填写的新数据
			ContactDetailInfo info = GetValueFromControl();
					StringBuilder sbMessage = new StringBuilder();
					if (CheckData(info,sbMessage)){ //数据检查
						
						// Both add modes check for a duplicate name with an empty ID argument
						// before writing. A duplicate stops the save with a code 3 message.
						if (eidtType.equals(CU_EDIT_TYPE_ADD)||eidtType.equals(CU_EDIT_TYPE_ADD_WITH_DATA)){
							if (dao.IsSameNameInDB("",info.getName().trim(),this)){
								Message msg=new Message();
								msg.what=3;
								msg.obj="该联系人名称已存在，不能保存";
								mHandler.sendMessage(msg);
								return;
							}
							AddContact(info);              //增加联系人信息
							// Starts the number-location lookup only after the contact has been
							// written.
							NumberRangeUtil numberRangeUtil = new NumberRangeUtil(this);
							numberRangeUtil.submitNumberListToQuery();//归属地查询
							Message msg=new Message();
							msg.what=1;
							mHandler.sendMessage(msg);
						}
						else{
							// While currentContactName is still empty, any non-empty name counts
							// as changed, so the duplicate check runs. CheckData has already
							// rejected an empty name.
							if (!currentContactName.equals(info.getName().trim())){
								//联系人名称有变化，查看新的名称和当前选中联系人ID不重复
								if (dao.IsSameNameInDB(currentContactID,info.getName().trim(),this)){//名称有重复，不让保存
									Message msg=new Message();
									msg.what=3;
									msg.obj="该联系人名称已存在，不能保存";
									mHandler.sendMessage(msg);
									return;
								}
								else{
									UpdateContact(info);
									NumberRangeUtil numberRangeUtil = new NumberRangeUtil(this);
									numberRangeUtil.submitNumberListToQuery();//归属地查询
									Message msg=new Message();
									msg.what=2;
									mHandler.sendMessage(msg);
									
								}
								return;
							}
							else{
								UpdateContact(info);           //修改联系人信息
								NumberRangeUtil numberRangeUtil = new NumberRangeUtil(this);
								numberRangeUtil.submitNumberListToQuery();//归属地查询
								Message msg=new Message();
								msg.what=2;
								mHandler.sendMessage(msg);
								return;
							}
						}
					} else {
						Message msg=new Message();
						msg.what=3;
						msg.obj=sbMessage.toString();
						mHandler.sendMessage(msg);
					}
		}catch(Exception e){
			Message msg=new Message();
			msg.what=3;
			// The error text depends on the mode: the update error for CU_EDIT_TYPE_UPDATE and the
			// add error for both add modes. AddContact and UpdateContact wrap their failures in
			// RuntimeException, so those failures also end here.
			msg.obj=getResources().getString(eidtType.equals(CU_EDIT_TYPE_UPDATE)?R.string.contact_update_error:R.string.contact_add_error);
			mHandler.sendMessage(msg);
			
		}
		
	}
	
	/**
	 * 获取页面中所有控件
	 */
	private void getActivityControl(){
		contact_delete = (Button)findViewById(R.id.contact_delete);
		bottom_bar= (LinearLayout)findViewById(R.id.bottom_bar);
		contact_img = (ImageView)findViewById(R.id.contact_img);
		contact_Name =(EditText)findViewById(R.id.contact_Name);
		contact_phone0 =(EditText)findViewById(R.id.contact_phone0);
		contact_phone1 =(EditText)findViewById(R.id.contact_phone1);
		contact_address =(TextView)findViewById(R.id.contact_address);
		// The address, birthday, note and group rows show imgGroupBtn on the right, so imgGroupBtn
		// must be loaded before this method runs.
		contact_address.setCompoundDrawablesWithIntrinsicBounds(null, null, imgGroupBtn, null);
		contact_company = (EditText)findViewById(R.id.contact_company);
		contact_post = (EditText)findViewById(R.id.contact_post);
		contact_birthDay = (TextView)findViewById(R.id.contact_birthDay);
		contact_birthDay.setCompoundDrawablesWithIntrinsicBounds(null, null, imgGroupBtn, null);
		contact_description =(TextView)findViewById(R.id.contact_description);
		contact_description.setCompoundDrawablesWithIntrinsicBounds(null, null, imgGroupBtn, null);
		gender_group = (RadioGroup)findViewById(R.id.gender_group);
		contact_gender_0 =(RadioButton)findViewById(R.id.contact_gender_0);
		contact_gender_1 =(RadioButton)findViewById(R.id.contact_gender_1);
		contact_gender_2 =(RadioButton)findViewById(R.id.contact_gender_2);
		contact_group = (TextView)findViewById(R.id.contact_group);
		contact_group.setCompoundDrawablesWithIntrinsicBounds(null, null, imgGroupBtn, null);
	}
	
	@Override
    public Dialog onCreateDialog(int id) {
		// showDialog caches each dialog it creates by ID, so this method runs only the first time
		// an ID is shown, or again after removeDialog.
		Dialog mDialog = null;
        switch(id){
			case DELETE_CONFIRM:
				AlertDialog.Builder deleteContactBuilder = new AlertDialog.Builder(ContactUpdateActivity.this);
				deleteContactBuilder.setTitle(R.string.alert_title);
				deleteContactBuilder.setMessage(R.string.contact_delete_contact_confirm);
				deleteContactBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						try{
							DateUtil.getDBOperateTime();
							// Deletes by currentContactID. The delete button sits in bottom_bar,
							// which is visible only in update mode.
							dao.deleteData(currentContactID,ContactUpdateActivity.this);
							// Static flag that the contact list reads to know its data changed.
							ContactListFragement.IsDataChanged = true;
						
				    		// Removes this contact's ID from the birthday manager's members.
				    		BirthDayManageBiz1.ClearBirthdayMemeberById(currentContactID);
							CommonUtil.showToast(ContactUpdateActivity.this);
							// A new-intent screen reopens ContactViewActivity1 with clear-top and
							// passes CU_RESULT_CODE_DELETE in the extras, but only when the
							// calling page was that activity. Otherwise the caller gets the delete
							// result code and this screen finishes.
							if(isToNewIntent){
								if(current_page_from.equals(ContactViewActivity1.class.getSimpleName())){
									Intent i = new Intent(ContactUpdateActivity.this,ContactViewActivity1.class);
								 	Bundle b = new Bundle();
								 	b.putString(REQUEST_CODE, ContactViewActivity1.class.getSimpleName());
								 	b.putInt(RESULT_CODE, ContactUpdateActivity.CU_RESULT_CODE_DELETE);
								 	i.putExtras(b);
								 	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								 	startActivity(i);
								}
							}else{
								Intent intent = new Intent();
								ContactUpdateActivity.this.setResult(ContactUpdateActivity.CU_RESULT_CODE_DELETE, intent);
								finish();
							}
							
						}catch(Exception e){
							// Any failure during the delete shows the delete-error toast and
							// leaves the screen open.
							CommonUtil.showToast(ContactUpdateActivity.this,getResources().getString(R.string.contact_delete_error));
						}
					}
					
				});
				
				// A null listener means Cancel only dismisses the dialog.
				deleteContactBuilder.setNegativeButton(R.string.btn_cancel, null);
				mDialog = deleteContactBuilder.create();
				break;
	        case BIRTHDAY_DATE_DIALOG: 
	        	// The picker opens at fromYear, fromMonth and fromDay: today's date at first, then
	        	// the last date picked.
	        	fromDatePickerDialog = new DatePickerDialog(this,
	        			fromDateSetListener,
	        			fromYear, fromMonth, fromDay);
	        	// Removing the dialog on dismiss makes the next showDialog call build a new picker
	        	// from the updated date fields instead of reusing the cached one.
	        	fromDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					public void onDismiss(DialogInterface dialog) {
						ContactUpdateActivity.this.removeDialog(BIRTHDAY_DATE_DIALOG);
					}
	        	});
	        	mDialog=fromDatePickerDialog;
	        	break;
        }
        return mDialog;
    }
	
	/**
	 * 注册页面中各个控件的事件
	 */
	private void RegisterControlEvent(){
		//联系人删除按钮
		contact_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(DELETE_CONFIRM);
			}
		});
		//性别单选组
		gender_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The male button maps to GenderInfo ID "2", the female button to "1" and anything
				// else to "0". SetValueFromDBToControl uses the same mapping in reverse, so both
				// must change together.
				int male_id = contact_gender_1.getId();
				int female_id = contact_gender_2.getId();
				GenderInfo mGenderInfo;
				if (male_id==checkedId){
					mGenderInfo = GenderInfo.GetBigContactGenderInfoByID("2");
					current_gender_selected = Integer.parseInt(mGenderInfo.getGenderID());
					contact_img.setImageResource(mGenderInfo.getGenderImg());
					// Exactly one button gets the selected icon. This relies on the bounds set on
					// both drawables in onCreate.
					contact_gender_1.setCompoundDrawables(radioSelected, null, null, null);
					contact_gender_0.setCompoundDrawables(radioNormal, null, null, null);
					contact_gender_2.setCompoundDrawables(radioNormal, null, null, null);
					
				}else if(female_id==checkedId){
					mGenderInfo = GenderInfo.GetBigContactGenderInfoByID("1");
					current_gender_selected = Integer.parseInt(mGenderInfo.getGenderID());
					contact_img.setImageResource(mGenderInfo.getGenderImg());
					contact_gender_2.setCompoundDrawables(radioSelected, null, null, null);
					contact_gender_0.setCompoundDrawables(radioNormal, null, null, null);
					contact_gender_1.setCompoundDrawables(radioNormal, null, null, null);
					
				}else{
					mGenderInfo = GenderInfo.GetBigContactGenderInfoByID("0");
					current_gender_selected = Integer.parseInt(mGenderInfo.getGenderID());
					contact_img.setImageResource(mGenderInfo.getGenderImg());
					contact_gender_0.setCompoundDrawables(radioSelected, null, null, null);
					contact_gender_1.setCompoundDrawables(radioNormal, null, null, null);
					contact_gender_2.setCompoundDrawables(radioNormal, null, null, null);
				}
			}
		});
		//联系人组群
		contact_group.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GotoMuiltPageForGroupSelect();
			}
		});
		//联系人备注
		contact_description.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GotoNotePageForDescription();
			}
		});
		//联系人所在地址
		contact_address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GotoAddressPageForDescription();
			}
		});
		//生日
		contact_birthDay.setOnClickListener(new View.OnClickListener() {
			public void onClick( View v ) {
				showDialog(BIRTHDAY_DATE_DIALOG);
			}
		});
		// Starts the birthday picker at today's date. Calendar.MONTH is zero-based, like the month
		// the DatePicker expects.
		Calendar cal = Calendar.getInstance();
		fromYear = cal.get(Calendar.YEAR);
		fromMonth = cal.get(Calendar.MONTH);
		fromDay = cal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 根据DAO中的联系人信息，获取联系人的各个信息
	 */
	private void GetContact(){
		// Loads the stored contact, then replaces its group list with the current group
		// memberships from the label DAO.
		currentDetailInfo = dao.GetContactFromDB(currentContactID,this);//获取本地联系人信息
		currentDetailInfo.setGroupList(labelDao.getGroupsForMember(currentContactID,this));//获取联系人组群列表
		
		if ((currentDetailInfo.getGroupList()!=null)&&(currentDetailInfo.getGroupList().size()>0)){
			ContactGroupInfo newGroup;
			// Each group is copied into one new ContactGroupInfo, and that same object is added to
			// both currentGroupList and oriGroupList.
			for (int i=0;i<currentDetailInfo.getGroupList().size();i++){
				newGroup = new ContactGroupInfo();
				newGroup.setId(currentDetailInfo.getGroupList().get(i).getId());
				newGroup.setName(currentDetailInfo.getGroupList().get(i).getName());
				currentGroupList.add(newGroup);//更新分组
				oriGroupList.add(newGroup);     //原始组群信息
			}
		}
		currentContactName = currentDetailInfo.getName().trim();
		// This call then points currentGroupList at currentDetailInfo's own group list.
		SetValueFromDBToControl(currentDetailInfo);
	}
	
	/**
	 * 对联系人信息的添加操作
	 * @param info 待添加信息对象
	 */
	private void AddContact(ContactDetailInfo info){
		try{
			// A fresh ID from CommonUtil.getID replaces the empty ID that GetValueFromControl set.
			info.setId(CommonUtil.getID());
			DateUtil.getDBOperateTime();
			dao.addData(info,this);
			ContactListFragement.IsDataChanged = true;
			//判断是否在生日管理的范围内
			boolean isInBirthdayRange = BirthDayManageBiz1.isInBirthdayRange(DateUtil.getALLate(info.getBirthDay(), "yyyy-MM-dd", "yyyyMMddHHmmss"));
			if(isInBirthdayRange){
				String entId = AppPreferencesUtil.getStringByKey("entId", this);
				AppPreferencesUtil.setStringByKey("CG_BIRTHDAY_LAST_ACCESS" + entId, "", this);
			}
		}catch(Exception e){
			// Wrapping the error makes doUpdate's catch show the add-error message.
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * 对联系人信息的更新操作
	 * @param info 待更新信息对象
	 */
	private void UpdateContact(ContactDetailInfo info){
		try{
			// Forces the saved record's ID to currentContactID, whatever info carried before.
			info.setId(currentContactID);
			dao.updateData(info,this);
			ContactListFragement.IsDataChanged = true;
			boolean isOriInBrithdayGroup = false;
			boolean isCurrentInBrithdayGroup = false;
			// Membership in BirthDayManageBiz1.birthday_linkman_list marks the contact as already
			// being a birthday member.
			if(BirthDayManageBiz1.birthday_linkman_list.contains(info.getId())){
				isOriInBrithdayGroup = true;
			}
			//判断联系人的生日是否在生日范围内
			boolean isInBirthdayRange = BirthDayManageBiz1.isInBirthdayRange(DateUtil.getALLate(info.getBirthDay(), "yyyy-MM-dd", "yyyyMMddHHmmss"));
			if(isInBirthdayRange){
				isCurrentInBrithdayGroup = true;
			}
			//判断该联系人原来不在生日组而现在在生日组
			if (!isOriInBrithdayGroup && isCurrentInBrithdayGroup){
				String entId = AppPreferencesUtil.getStringByKey("entId", this);
				AppPreferencesUtil.setStringByKey("CG_BIRTHDAY_LAST_ACCESS" + entId, "", this);
			}else if(isOriInBrithdayGroup && !isCurrentInBrithdayGroup){
				//去掉原本就是生日联系人的列表
				BirthDayManageBiz1.ClearBirthdayMemeber();
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
	}
	
	
	private ContactDetailInfo GetValueFromControl(){
		ContactDetailInfo info = new ContactDetailInfo();
		// Only update mode carries the existing ID. Both add modes start with an empty ID, which
		// AddContact then replaces.
		if(eidtType.equals(CU_EDIT_TYPE_UPDATE)){
			info.setId(currentContactID);
		}else{
			info.setId("");
		}
		info.setName(contact_Name.getText().toString().trim());
		info.setGenderID(current_gender_selected);
		info.setPhone0(contact_phone0.getText().toString().trim());
		info.setPhone1(contact_phone1.getText().toString().trim());
		// The phone list receives each non-empty number in the order phone0, then phone1. If only
		// phone1 is filled, the list has one entry.
		if(!"".equals(contact_phone0.getText().toString().trim())){
			info.getPhoneNumberList().add(contact_phone0.getText().toString().trim());
		}
		if(!"".equals(contact_phone1.getText().toString().trim())){
			info.getPhoneNumberList().add(contact_phone1.getText().toString().trim());
		}
		// 地址控件只显示截断后的内容，保存完整地址
		info.setAddress(addressInfo.trim());
		info.setCompany(contact_company.getText().toString().trim());
		info.setJobTitle(contact_post.getText().toString().trim());
		// The birthday text goes through DateUtil.getALLate with the two patterns in the opposite
		// order to SetValueFromDBToControl.
		info.setBirthDay(DateUtil.getALLate(contact_birthDay.getText().toString().trim(), "yyyyMMddHHmmss", "yyyy-MM-dd"));
		LogUtil.d("ContactUpdateActivity","ContactUpdateActivity setBirthDay :"+info.getBirthDay());
		LogUtil.d("ContactUpdateActivity","ContactUpdateActivity setBirthDay :"+contact_birthDay.getText());
		info.setNote(noteInfo);
		// Appends the lowercased first letter of each character's pinyin to the existing PYM,
		// skipping characters for which getPinYin returns an empty string. For example, if a
		// two-character name gives "Zhang" and "San", "zs" is appended.
		for(int j=0;j<info.getName().trim().length();j++){
    		String shortPY=PinyinUtils.getPinYin(info.getName().substring(j,j+1));
    		if(!"".equals(shortPY)){
    			info.setPYM(info.getPYM()+shortPY.toLowerCase().substring(0, 1));
    		}
    	}
		info.setFullPYM(PinyinUtils.getPinYin(info.getName()).toLowerCase());
		// Stores the currentGroupList reference itself, not a copy.
		info.setGroupList(currentGroupList);
		return info;
	}
	
	/**
	 * 将联系人信息显示到各个控件中
	 * @param info 联系人信息
	 */
	private void SetValueFromDBToControl(ContactDetailInfo info){
		// Each text getter must return non-null because every value is trimmed. The cursor is
		// placed at the end of the name.
		contact_Name.setText(info.getName().trim());
		contact_Name.setSelection(info.getName().trim().length());
		contact_img.setImageResource(info.getGenderInfo().getGenderImg());
		// Checking a radio button here runs the gender listener, which then sets
		// current_gender_selected and the avatar.
		if(info.getGenderInfo().getGenderID().equals("2")){
			contact_gender_1.setChecked(true);
		}else if(info.getGenderInfo().getGenderID().equals("1")){
			contact_gender_2.setChecked(true);
		}else{
			contact_gender_0.setChecked(true);
		}
		contact_phone0.setText(info.getPhone0().trim());
		contact_phone1.setText(info.getPhone1().trim());
		addressInfo = info.getAddress().trim();
		// Text longer than 12 characters is shown as its first 12 plus "...". For example, a
		// 20-character address shows 12 characters, while addressInfo keeps all 20.
		if(info.getAddress().trim().length()>12){
			contact_address.setText(info.getAddress().trim().substring(0, 12)+ "...");
		}else{
			contact_address.setText(info.getAddress().trim());
		}
		contact_company.setText(info.getCompany().trim());
		contact_post.setText(info.getJobTitle().trim());
		contact_birthDay.setText(DateUtil.getALLate(info.getBirthDay().trim(), "yyyy-MM-dd", "yyyyMMddHHmmss"));
		LogUtil.d("SetValueFromDBToControl","contact_birthDay : "+DateUtil.getALLate(info.getBirthDay().trim(), "yyyy-MM-dd", "yyyyMMddHHmmss"));
		noteInfo = info.getNote().trim();
		if(info.getNote().trim().length()>12){
			contact_description.setText(info.getNote().trim().substring(0, 12)+ "...");
		}else{
			contact_description.setText(info.getNote().trim());
		}
		StringBuilder groupName = new StringBuilder();
		// From here on, currentGroupList is the same list object as info's group list.
		currentGroupList = info.getGroupList();
		for (int i=0;i<info.getGroupList().size();i++){
			// Group names are joined with "; " between them.
			if (i==0){
				groupName.append(info.getGroupList().get(i).getName());
			}
			else{
				groupName.append("; "+info.getGroupList().get(i).getName());
			}
		}
		
		// A joined text longer than 12 characters shows its first 8 characters, "...", and the
		// group count. For example, three groups joined into 15 characters show 8 characters
		// followed by "...共3组".
		if(groupName.toString().trim().length()>12){
			contact_group.setText(groupName.toString().trim().substring(0,8)+"..."+"共"+info.getGroupList().size()+"组");
		}else{
			contact_group.setText(groupName.toString().trim());
		}
	}
	
	private boolean CheckData(ContactDetailInfo info,StringBuilder errorMsg){
		boolean result = true;
		// Every check runs, and each failure appends its own message on a new line. For example,
		// an empty name and an empty mobile number give two lines.
		if ("".equals(info.getName().trim())){
			errorMsg.append("联系人姓名不能为空");
			result = false;
		}
		if ("".equals(info.getPhone0().trim())) {
			if(errorMsg.length() > 0) errorMsg.append("\n");
			errorMsg.append("联系人手机号码不能为空");
			result = false;
		} else{
			if (!"".equals(info.getPhone0().trim())){
				// The mobile number format is judged by CommonUtil.phonenumberCheck.
				if (!CommonUtil.phonenumberCheck(info.getPhone0().trim())){
					if(errorMsg.length() > 0) errorMsg.append("\n");
					errorMsg.append("联系人手机号码格式不正确");
					result = false;
				}
			}
			//如果固定电话不为空则格式化要正确
			if(!"".equals(info.getPhone1().trim())){
				// The landline must be 1 to 12 digits. For example, 11 digits pass, while a number
				// with a hyphen or one with 13 digits fails.
				Pattern p = Pattern.compile("^[0-9]{1,12}$");
				Matcher m = p.matcher(info.getPhone1().trim());
				boolean b = m.matches();
				if(!b){
					if(errorMsg.length() > 0) errorMsg.append("\n");
					errorMsg.append("联系人固定号码格式不正确");
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * 组群选择时跳转至多选页面
	 */
	private void GotoMuiltPageForGroupSelect(){
		Intent intent_MUI = new Intent(ContactUpdateActivity.this,MultiSelectActivity.class);
	 	Bundle bundle = new Bundle();
	 	bundle.putString("page_title", "选择分组");
	 	bundle.putInt("select_type", MultiSelectActivity.MultiSelectType.SELECT_LABEL);
	 	bundle.putBoolean("multi_selectable", true);
	 	// When groups are already chosen, their IDs are passed as selected_list and show_selected
	 	// is turned on.
	 	if ((currentGroupList!=null)&&(currentGroupList.size()>0)){
	 		List<String> currentGroup= new ArrayList<String>();
	 		for (int i=0;i<currentGroupList.size();i++){
	 			currentGroup.add(currentGroupList.get(i).getId());
	 		}
	 		bundle.putSerializable("selected_list", (ArrayList<String>)currentGroup);
	 		bundle.putBoolean("show_selected", true);
	 	}
	 	intent_MUI.putExtras(bundle);		
	 	//jump to MultiSelectActivity
	 	startActivityForResult(intent_MUI, REQUEST_CODE_GROUP); 
	}

	/**
	 * 备注选择时跳转至编辑备注页面
	 */
	private void GotoNotePageForDescription() {
		Intent intent = new Intent(ContactUpdateActivity.this, ContactNoteActivity.class);
		Bundle bundle = new Bundle();
		// Passes the full note, not the shortened text from the view.
		bundle.putString("CurrentNote", noteInfo); //备注信息
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_NOTE);
	}
	
	/**
	 * 地址选择时跳转至编辑地址页面
	 */
	private void GotoAddressPageForDescription() {
		Intent intent = new Intent(ContactUpdateActivity.this, ContactAddressActivity.class);
		Bundle bundle = new Bundle();
		// Passes the full address, not the shortened text from the view.
		bundle.putString("CurrentAddress", addressInfo); //所在地址信息
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_ADDRESS);
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//跳转到 MULTIPAGE
		if (requestCode == REQUEST_CODE_GROUP && resultCode == CodeConstants.MULTI_SELECTE_RESULT_CODE) {
			Bundle extras = data.getExtras();
			if (extras!=null){
				List<MultiSelectItem> selectedList = (List<MultiSelectItem>)extras.getSerializable("selected_list");
				if (selectedList!=null){
					currentGroupList.clear();
					ContactGroupInfo newGroup;
					StringBuilder groupName = new StringBuilder();
					for (int i=0;i<selectedList.size();i++){
						newGroup = new ContactGroupInfo();
						newGroup.setId(selectedList.get(i).getId());
						newGroup.setName(selectedList.get(i).getDisplayName());
						currentGroupList.add(newGroup);
						if (i==0){
							groupName.append(newGroup.getName());
						}
						else{
							groupName.append("; "+newGroup.getName());
						}
					}
					contact_group.setText(groupName.toString().trim());
				}
			}
		}
		//跳转到 Note
		if (requestCode == REQUEST_CODE_NOTE && resultCode == ContactNoteActivity.CONTACT_NOTE_RESULT_CODE) {
			Bundle extras = data.getExtras();
			if (extras!=null){
				// noteInfo keeps the returned text untrimmed, while the view shows it trimmed and
				// cut at 12 characters.
				noteInfo = extras.getString("NewNote");
				if(extras.getString("NewNote").trim().length()>12){
					contact_description.setText(extras.getString("NewNote").trim().substring(0, 12) + "...");
				}else{
					contact_description.setText(extras.getString("NewNote").trim());
				}
			}
		}
		//跳转到Address
		if (requestCode == REQUEST_CODE_ADDRESS && resultCode == ContactAddressActivity.CONTACT_ADDRESS_RESULT_CODE) {
			Bundle extras = data.getExtras();
			if (extras!=null){
				// Handles the returned address the same way as the note above.
				addressInfo = extras.getString("NewAddress");
				if(extras.getString("NewAddress").trim().length()>12){
					contact_address.setText(extras.getString("NewAddress").trim().substring(0, 12) + "...");
				}else{
					contact_address.setText(extras.getString("NewAddress").trim());
				}
			}
		}
	}
	@Override
	public void finish() {
		// Every exit that calls finish also hides the soft keyboard.
		CommonUtil.hideSoftInputFromWindow(this);
		super.finish();
	}
//	------------------------生日部分-----------------------//
	
	private int fromYear;
	private int fromMonth;
	private int fromDay;
	/**
	 * Dialog ID kept distinct from DELETE_CONFIRM, since onCreateDialog switches on these IDs.
	 */
	public static final int BIRTHDAY_DATE_DIALOG = 2;
	private DatePickerDialog fromDatePickerDialog;
	/**
	 * The launch extras are kept so that InitializationPage can read the mode-specific entries
	 * later.
	 */
	private Bundle bundle;
	private String eidtType;
	private boolean isToNewIntent = false;
	/**
	 * Compared with ContactViewActivity1's simple name to decide whether to reopen that activity
	 * after a save or delete.
	 */
	private String current_page_from = "PAGE_FROM";
	public static final String IS_NEWINTENT = "is_new_intent";
	public static final String PAGE_FROM = "PAGE_FROM";
	/**
	 * Built with the no-argument constructor while the activity is being constructed, so it is
	 * bound to the main thread's looper. That is why doUpdate's messages can safely change views
	 * here.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// The waiting dialog is dismissed first, for every message code.
			WaitingDialog.dismiss();
			switch (msg.what){
			// Code 1 follows a successful add. The exit matches the delete flow, except it sends
			// CU_RESULT_CODE_UPDATE and plays the back animation.
			case 1: {
				//新增成功
				CommonUtil.showToast(ContactUpdateActivity.this);
				if(isToNewIntent){
					if(current_page_from.equals(ContactViewActivity1.class.getSimpleName())){
						Intent i = new Intent(ContactUpdateActivity.this,ContactViewActivity1.class);
					 	Bundle b = new Bundle();
					 	b.putString(REQUEST_CODE, ContactViewActivity1.class.getSimpleName());
					 	b.putInt(RESULT_CODE, ContactUpdateActivity.CU_RESULT_CODE_UPDATE);
					 	i.putExtras(b);
					 	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 	startActivity(i);
					}
				}else{
					Intent intent = ContactUpdateActivity.this.getIntent();
					 ContactUpdateActivity.this.setResult(ContactUpdateActivity.CU_RESULT_CODE_UPDATE, intent);
					 ContactUpdateActivity.this.finish();
					 ContactUpdateActivity.this.overridePendingTransition(R.anim.move_in_back, R.anim.move_out_back);
				}
				break;
			}
			// Code 2 follows a successful update. It takes the same path as code 1 but without the
			// transition animation.
			case 2: {
				//信息更新成功
				CommonUtil.showToast(ContactUpdateActivity.this);;
				if(isToNewIntent){
					if(current_page_from.equals(ContactViewActivity1.class.getSimpleName())){
						Intent i = new Intent(ContactUpdateActivity.this,ContactViewActivity1.class);
					 	Bundle b = new Bundle();
					 	b.putString(REQUEST_CODE, ContactViewActivity1.class.getSimpleName());
					 	b.putInt(RESULT_CODE, ContactUpdateActivity.CU_RESULT_CODE_UPDATE);
					 	i.putExtras(b);
					 	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 	startActivity(i);
					}
				}else{
					Intent intent = ContactUpdateActivity.this.getIntent();
					 ContactUpdateActivity.this.setResult(ContactUpdateActivity.CU_RESULT_CODE_UPDATE, intent);
					 ContactUpdateActivity.this.finish();
				}
				break;
			}
			// Code 3 shows the text from msg.obj: a validation, duplicate-name or error message.
			case 3: {
				Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	};
	private DatePickerDialog.OnDateSetListener fromDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				fromYear = year;
				fromMonth = monthOfYear;
				fromDay = dayOfMonth;
				// DatePicker months are zero-based and the text has no padding. For example,
				// monthOfYear 2 and day 5 produce a text ending in "-3-5".
				String fromDateStr = (fromYear) + "-"
				+ (fromMonth+1) + "-"
				+ fromDay;
				contact_birthDay.setText(fromDateStr);
			}
	};
	
}
