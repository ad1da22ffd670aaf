/*
 * An Android screen for entering a sale. The user picks a contact, a time and one or more product
 * rows with quantities; subtotals and the total update as the fields change, and "finish" checks
 * the inputs and saves one ConsumeRecord with its ConsumeItem list through ConsumeDao. Row id 0 is
 * the fixed first row and added rows get ids 1, 2, … from productLayId. CURR_PRODUCT_LAYOUT_ID
 * tells calTotalMoney, deleteProductLayOut and the product branch of onActivityResult which row to
 * work on, so each caller sets it first. mapTotalMoney holds each row's subtotal by row id for
 * refreshTotalMoney to sum, and mapProductId holds each row's chosen product id; the contact and
 * product choosers report back through onActivityResult under request codes 101 and 701.
 */
package com.valmezo.rhtx.wpzs.biz.salesproduct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.ConsumeItem;
import com.valmezo.rhtx.wpzs.bean.ConsumeRecord;
import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.common.UsersReader;
import com.valmezo.rhtx.wpzs.dao.ConsumeDao;
import com.valmezo.rhtx.wpzs.dao.ConsumeDaoImpl;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;
import com.valmezo.rhtx.wpzs.widget.datetimepicker.DateTimePicker;
import com.valmezo.rhtx.wpzs.widget.datetimepicker.DateTimePicker.DateTimePickerSetBtnListener;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectActivity;
import com.valmezo.rhtx.wpzs.widget.multiselect.MultiSelectItem;
import com.valmezo.rhtx.wpzs.widget.multiselect.NewMultiSelectActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 售货录入
 * 
 */

@SuppressLint("UseSparseArrays")
public class SalesNewActivity extends Activity implements OnClickListener {

	/**
	 * Guards the finish button against a second save: onClick sets it before addConsumeRecord and
	 * clears it only when saving fails, since success finishes the activity.
	 */
	private boolean isOperating;
	// 选择的产品项目ID
	private String resultProductId = "";
	// 选择的产品项目名称
	private String resultProductName = "";
	// 选择的产品项目价格
	private String resultProductprice = "";
	// 产品项目联系人ID
	private String userId = "";
	// 产品项目联系人姓名
	private String userName = "";
	/**
	 * Parent of all product rows; the first row has the resource id R.id.firstlist, and added rows
	 * are given ids from productLayId, which is also the key they use in mapTotalMoney and
	 * mapProductId.
	 */
	private LinearLayout layoutAdd;

	// 以layoutId作为key值
	private Map<Integer, String> mapProductId = new HashMap<Integer, String>();
	// 当前所编辑的产品布局id
	private int CURR_PRODUCT_LAYOUT_ID = 0;
	// 当前所编辑的产品布局counter
	private int productLayId = 0;
	// 当前所编辑的产品布局总消费金额
	private Map<Integer, String> mapTotalMoney = new HashMap<Integer, String>();
	/**
	 * Real-pay text captured in beforeTextChanged so afterTextChanged can put it back when the new
	 * text starts with a dot.
	 */
	private String oldPrice;

	/**
	 * Sale time; replaced by the calendar DateTimePicker returns, and formatted with
	 * fmtDateAndTimeForDb when the record is saved.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * Display layout for the time label, the same layout getNowtime builds by hand.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Compact 14-digit form stored as the record's consume time.
	 */
	SimpleDateFormat fmtDateAndTimeForDb = new SimpleDateFormat("yyyyMMddHHmmss");
	// 消费时间显示TextView
	private TextView dateAndTimeLabel;
	// 时间日期选择控件
	DateTimePicker dateTimePicker = null;
	// 消费记录操作接口类
    ConsumeDao  consumeDao = new ConsumeDaoImpl(this);
	
    /**
     * setContentView must run before any findViewById; listeners are wired before initView fills
     * in a preselected contact.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_new);
        
        // 添加监听事件
        initTopTitleAndListeners();
        // 初始化控件
        initView();

        // Seeds the first row's subtotal so refreshTotalMoney finds key 0 before any product is
        // chosen.
        mapTotalMoney.put(0, "0");
        isOperating = false;
    }

    /**
	 * 初始化主页操作控件
	 */
	private void initView() {
		// 人员ID的个人详细信息跳转按钮
		ImageView salesNewUsernameDetailIcon = (ImageView) findViewById(R.id.sales_new_username_detail_icon);
		// A caller may open this screen with a contact already chosen under the extras
		// "sales_linkman_id" and "linkmanname".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String tempUserName = bundle.getString("linkmanname");
			// 取得被选中的联系人id
			userId = bundle.getString("sales_linkman_id");
			// The label and userName are set only when both id and name are present; userId still
			// takes whatever the extras hold.
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(tempUserName)) {
				TextView name = (TextView) findViewById(R.id.sales_new_username);
				name.setText(tempUserName);
				userName = tempUserName;
				salesNewUsernameDetailIcon.setVisibility(View.INVISIBLE);
			}
		}
	}   
    
    private void initTopTitleAndListeners() {
        
    	layoutAdd = (LinearLayout) findViewById(R.id.alllist);
        
        TextView centerBtn = (Button) findViewById(R.id.top_btn_center);
        centerBtn.setText(R.string.sales_insert_title);
        Button btnLeft = (Button) findViewById(R.id.top_btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setText(R.string.btn_back);
        btnLeft.setOnClickListener(this);
        Button btnRight = (Button) findViewById(R.id.top_btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.btn_finish);
        btnRight.setOnClickListener(this);
        
        LinearLayout btnuser = (LinearLayout) findViewById(R.id.sales_new_username_layout);
        btnuser.setOnClickListener(this);
        TextView btntime = (TextView) findViewById(R.id.sales_new_time);
        // The first label comes from a fresh Calendar, not dateAndTime; both are read at creation,
        // so they agree until the picker is used.
        String nowtime = getNowtime();
        btntime.setText(nowtime);
        LinearLayout lineLayout = (LinearLayout) findViewById(R.id.sales_new_time_layout);
        lineLayout.setOnClickListener(this);
        LinearLayout btnproduct = (LinearLayout) findViewById(R.id.sales_new_product_name_layout);
        btnproduct.setOnClickListener(this);
        final TextView tvPayMoney = (TextView) findViewById(R.id.sales_new_real_pay_money);
        // Keeps the real-pay field a plain decimal: text that starts with a dot is rolled back,
        // and digits beyond two decimals are trimmed.
        tvPayMoney.addTextChangedListener(new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	
            }  
              
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
            	oldPrice = s.toString(); 
            }  
              
            public void afterTextChanged(Editable s) {  
            	LogUtil.d("WPZS_UI", s.toString());
            	String newLimit = s.toString();
            	if (newLimit.startsWith(".")) {
            		// setText here fires this watcher again with the restored text, which takes
            		// the else branch.
            		tvPayMoney.setText(oldPrice);
            	} else {
            		int posDot = newLimit.indexOf(".");
                	// posDot is above 0 here because the leading-dot case was handled above.
                	// Example: "12.345" has posDot 2 and 6-2-1 = 3 decimals, so delete(5, 6)
                	// leaves "12.34".
                	if (posDot > 0) {
                		// 小数点后2位
                		if (newLimit.length() - posDot - 1 > 2) {  
                			s.delete(posDot + 3, posDot + 4);  
                		}  
                	}
            	}
            }  
        });  
        Button btnAddlist = (Button) findViewById(R.id.btn_addlist);
        btnAddlist.setOnClickListener(this);
        EditText editnumber = (EditText) findViewById(R.id.sales_new_number);
        editnumber.setVisibility(View.VISIBLE);
        // Quantity watcher for the first row: points CURR_PRODUCT_LAYOUT_ID at row 0, recomputes
        // that subtotal, then the total; refreshTotalMoney also rewrites the real-pay field.
        editnumber.addTextChangedListener(new TextWatcher() {  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            }  
              
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
            }  
              
            public void afterTextChanged(Editable s) {  
            	LogUtil.d("WPZS_UI", s.toString());
            	CURR_PRODUCT_LAYOUT_ID = 0;
            	calTotalMoney();
    			refreshTotalMoney();
            }  
        });  
    }
    
    
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			CommonUtil.hideSoftInputFromWindow(SalesNewActivity.this);
			CommonUtil.showSimpleDialog(SalesNewActivity.this, null);
			break;
		case R.id.top_btn_right:
			CommonUtil.hideSoftInputFromWindow(SalesNewActivity.this);
			// isOperating is left true on success, so a second tap while the screen closes does
			// nothing.
			if (!isOperating) {
				isOperating = true;
				if (!addConsumeRecord()) {
					isOperating = false;
				}
			}
			break;
		case R.id.sales_new_username_layout:
			// 选择负责人
			CommonUtil.hideSoftInputFromWindow(SalesNewActivity.this);
			gotoSelectUserActivity();
			break;
		case R.id.sales_new_time_layout:
			// 选择时间
			dateTimePicker = new DateTimePicker(this, dateAndTime);
			dateTimePicker
					.setOnSetBtnClickListener(new DateTimePickerSetBtnListener() {
						@Override
						public void onDateTimeSet(Calendar calendar) {
							dateAndTime = calendar;
							updateLabel();
						}
					});
			dateTimePicker.show(v);

			break;
		case R.id.sales_new_product_name_layout:
			// 跳转到产品目录选择界面

			CURR_PRODUCT_LAYOUT_ID = 0;
			// CURR_PRODUCT_LAYOUT_ID was set to 0 just before, so the chosen product fills the
			// first row.
			CommonUtil.hideSoftInputFromWindow(SalesNewActivity.this);
			gotoProductlistActivity();

			break;
		case R.id.btn_addlist:
			CommonUtil.hideSoftInputFromWindow(SalesNewActivity.this);
			this.addProductLayout();
			break;
		default:
			break;
		}
	}
    
    
    /**
	 * 添加一行产品的销售详情布局
	 */
	private void addProductLayout() {

		// Inflated without a parent; addView at the end attaches it to layoutAdd.
		final LinearLayout addListLayout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.add_salesview, null);
		// Ids only grow and are never reused, so a deleted row's id stays a key in both maps.
		productLayId++;
		addListLayout.setId(productLayId);
		LinearLayout salesproductAdd = (LinearLayout) addListLayout
				.findViewById(R.id.sales_new_product_name_add_layout);
		EditText editnumberAdd = (EditText) addListLayout
				.findViewById(R.id.sales_new_number_add);
		ImageButton imaDelList = (ImageButton) addListLayout
				.findViewById(R.id.add_sales_delbtn);

		// 删除该行事件响应
		imaDelList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete button sets the current row to its own row before deleteProductLayOut
				// reads it.
				CURR_PRODUCT_LAYOUT_ID = addListLayout.getId();
				CommonUtil.hideSoftInputFromWindow(SalesNewActivity.this);
				deleteProductLayOut();
			}
		});

		// 选择产品事件响应
		salesproductAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current row is set before the chooser opens so onActivityResult writes the
				// result into this row.
				CURR_PRODUCT_LAYOUT_ID = addListLayout.getId();
				CommonUtil.hideSoftInputFromWindow(SalesNewActivity.this);
				gotoProductlistActivity();
			}
		});

		editnumberAdd.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				LogUtil.d("WPZS_UI", s.toString());
				// Each added row's watcher points the current row at itself before recomputing, so
				// the subtotal lands under its own id.
				CURR_PRODUCT_LAYOUT_ID = addListLayout.getId();
				calTotalMoney();
				refreshTotalMoney();
			}
		});

		// 将产品总消费金额的计数以addListLayout.getId()为key放入到Map中
		mapTotalMoney.put(productLayId, "0");
		// The map entry is made before the view is added, keeping mapTotalMoney's keys a gapless
		// 0..productLayId.
		layoutAdd.addView(addListLayout);
	}

    /**
     * Works on the row named by CURR_PRODUCT_LAYOUT_ID. The subtotal is set to "0" rather than
     * removed, so refreshTotalMoney's index loop still finds every key; the null product id makes
     * getConsumeItemList skip the id as well.
     */
    protected void deleteProductLayOut() {
		LinearLayout formLayout = (LinearLayout) layoutAdd
				.findViewById(CURR_PRODUCT_LAYOUT_ID);
		// 将CURR_PRODUCT_LAYOUT_ID的产品价格置0，以添加到总消费金额
		mapTotalMoney.put(CURR_PRODUCT_LAYOUT_ID, "0");
		// 将CURR_PRODUCT_LAYOUT_ID的产品id置为空
		mapProductId.put(CURR_PRODUCT_LAYOUT_ID, null);
		// The total is recomputed before the view goes; refreshTotalMoney reads only the map and
		// the fixed total fields, not the row.
		refreshTotalMoney();
		layoutAdd.removeView(formLayout);
	}
    
 // 重新计算总消费金额
	protected void refreshTotalMoney() {
		// 更新当前消费金额
		TextView text_count = (TextView) this
				.findViewById(R.id.sales_new_should_pay_money);
		// The loop uses the index as the map key, which works because keys run 0..productLayId
		// with no gaps. Example: first row "10.00", row 1 "5.50", row 2 deleted to "0" gives size
		// 3 and a total of 15.50.
		BigDecimal bg2 = null;
		// 计算当前产品总消费金额
		BigDecimal bg1 = new BigDecimal("0");
		for (int i = 0; i < mapTotalMoney.size(); i++) {
			bg2 = new BigDecimal(mapTotalMoney.get(i));
			bg1 = bg1.add(bg2);
		}
		text_count.setText(StringUtils.formatDecimalString(bg1, 2));

		EditText text_count1 = (EditText) this
				.findViewById(R.id.sales_new_real_pay_money);
		// The real-pay field is reset to the same total on every recompute, so any amount typed
		// there is replaced; this setText also runs its two-decimal watcher.
		text_count1.setText(StringUtils.formatDecimalString(bg1, 2));
	}

	/**
	 * 计算所选产品的消费金额小计：单价 * 数量
	 */
	protected void calTotalMoney() {
		// 根据当前布局Id，计算出所选的产品消费金额字符串
		String temp_sales_new_product_money = null;
		String temp_sales_new_number = null;
		// Row 0 reads the fixed first-row views; a positive id reads the matching added row inside
		// layoutAdd.
		if (CURR_PRODUCT_LAYOUT_ID == 0) {
			TextView editText4 = (TextView) this
					.findViewById(R.id.sales_new_product_money);
			temp_sales_new_product_money = editText4.getText().toString();

			EditText editText5 = (EditText) this
					.findViewById(R.id.sales_new_number);
			temp_sales_new_number = editText5.getText().toString();

		} else if (CURR_PRODUCT_LAYOUT_ID > 0) {
			LinearLayout formLayout = (LinearLayout) layoutAdd
					.findViewById(CURR_PRODUCT_LAYOUT_ID);
			TextView editText4 = (TextView) formLayout
					.findViewById(R.id.sales_new_product_money_add);
			temp_sales_new_product_money = editText4.getText().toString();

			EditText editText5 = (EditText) formLayout
					.findViewById(R.id.sales_new_number_add);
			temp_sales_new_number = editText5.getText().toString();
		}
		// 如果当前布局中，单价字段和消费数量字段都有效，则计算其总消费金额
		if (!TextUtils.isEmpty(temp_sales_new_product_money)
				&& !TextUtils.isEmpty(temp_sales_new_number)) {

			// 当前项目单价
			BigDecimal money = new BigDecimal(temp_sales_new_product_money);
			// 当前项目消费数量
			BigDecimal number = new BigDecimal(temp_sales_new_number);
			// Example: price "12.5" times quantity "3" is 37.5, formatted to 2 places and stored
			// under the current row id. If either field is empty the old subtotal stays; text
			// BigDecimal can't parse throws NumberFormatException.
			String nowTotalMoneyStr = StringUtils.formatDecimalString(
					money.multiply(number), 2);
			// 将当此变更后的的总计金额插入到Map中，供统计使用
			mapTotalMoney.put(CURR_PRODUCT_LAYOUT_ID, nowTotalMoneyStr);
		}
	}

	/**
	 * 负责人按钮事件
	 */
	private void gotoSelectUserActivity() {
		// 如果键盘存在，则先收起键盘
		CommonUtil.hideSoftInputFromWindow(this);

		// The current contact is handed to the chooser through the static
		// UsersReader.setIncludeUsersId, not the intent; the answer is read back from UsersReader
		// in onActivityResult.
		List<String> linkmanIds = new ArrayList<String>();
		linkmanIds.add(userId);
		
		Intent intent = new Intent(this,NewMultiSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(NewMultiSelectActivity.IN_TITLE, "选择联系人");
		bundle.putInt(NewMultiSelectActivity.IN_TYPE, NewMultiSelectActivity.SELECT_FOR_BUZINESS);
		UsersReader.setIncludeUsersId(linkmanIds);
		bundle.putBoolean(NewMultiSelectActivity.IN_SINGLE_MODE, true);
		intent.putExtras(bundle);
		// Request code 101 is matched in onActivityResult.
		this.startActivityForResult(intent, 101);
	}

	/**
	 * 跳转到选择产品列表页面
	 */
	private void gotoProductlistActivity() {
		// Single-selection product chooser; the result arrives as a "selected_list" extra under
		// request code 701.
		Intent intent = new Intent(SalesNewActivity.this,MultiSelectActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("page_title", this.getString(R.string.sales_select_product));
		bundle.putInt("select_type", MultiSelectActivity.MultiSelectType.SELECT_PRODUCT);
		bundle.putBoolean("multi_selectable", false);
		intent.putExtras(bundle);
		
		this.startActivityForResult(intent, 701);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled chooser leaves fields and maps as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 701) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The list is cast unchecked from the Serializable extra.
					List<MultiSelectItem> selectedList = (List<MultiSelectItem>)bundle.getSerializable("selected_list");
					if (selectedList != null && selectedList.size() > 0) {
						// With single selection one item is expected; if more came back, each
						// overwrites the same row and the last one stays.
						for (MultiSelectItem item : selectedList) {
							resultProductId = item.getId().trim();
							resultProductName = item.getDisplayName().trim();
							resultProductprice = item.getDisplayContent().trim();
							// The first row has no product-id view, so its id is kept only in
							// mapProductId under key 0. Setting quantity "1" fires that row's
							// quantity watcher, which recomputes the subtotal and the total.
							if (CURR_PRODUCT_LAYOUT_ID == 0) {
								TextView editText1 = (TextView) this
										.findViewById(R.id.sales_new_product_name);
								editText1.setText(resultProductName);
				
								TextView editText2 = (TextView) this
										.findViewById(R.id.sales_new_product_money);
								editText2.setText(resultProductprice);
				
								((EditText) this.findViewById(R.id.sales_new_number))
										.setText("1");
				
							} else if (CURR_PRODUCT_LAYOUT_ID > 0) {
								// 如果当前产品图层ＩＤ>0，则将所选产品的相关信息赋值到该布局上
								LinearLayout formLayout = (LinearLayout) layoutAdd
										.findViewById(CURR_PRODUCT_LAYOUT_ID);
								// An added row also keeps the product id in its own id view, which
								// getConsumeItemList reads when saving.
								LogUtil.d("WPZS_UI","CURR_PRODUCT_LAYOUT_ID ======= :"+CURR_PRODUCT_LAYOUT_ID);
								TextView editText = (TextView) formLayout
										.findViewById(R.id.sales_new_product_id_add);
								editText.setText(resultProductId);
								TextView editText1 = (TextView) formLayout
										.findViewById(R.id.sales_new_product_name_add);
								editText1.setText(resultProductName);
				
								TextView editText2 = (TextView) formLayout
										.findViewById(R.id.sales_new_product_money_add);
								editText2.setText(resultProductprice);
				
								((EditText) formLayout
										.findViewById(R.id.sales_new_number_add))
										.setText("1");
							}
							// 将所选的产品id添加到mapProductId中
							mapProductId.put(CURR_PRODUCT_LAYOUT_ID,
									resultProductId);
						}
					}
				}
			} else if (requestCode == 101) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The chosen contact is read from UsersReader's static selection; the intent's
					// bundle is only tested for null.
					List<BaseRecord> recordList = UsersReader.getAllSelectedUsers();
					if (recordList != null && recordList.size() > 0) {
						// Only the first selected record is used, cast to ContactDetailInfo.
						ContactDetailInfo item = (ContactDetailInfo)recordList.get(0);
						userId = item.getId().trim();
						userName = item.getName().trim();
					} else {
						// An empty selection clears the contact, so the empty label fails the
						// contact check on save.
						userId = "";
						userName = "";
					}
					TextView editText1 = (TextView) this.findViewById(R.id.sales_new_username);
					editText1.setText(userName);
				}
			}
			
			
		}
		
	}
	
	/**
	 * 添加单联系人的销售详情
	 */
	private boolean addConsumeRecord() {
		// Returns true only when insertConsumeRecord gives 0; then a toast shows and the screen
		// closes. A false result lets onClick clear isOperating.
		boolean flag = true;
		int insert_flag = insertConsumeRecord();
		if( insert_flag == 0 ){
			CommonUtil.showToast(SalesNewActivity.this);
			finish();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 把单联系人消费详情插入到本地库
	 * 
	 * @return 0：成功，-1：校验失败
	 */
	private int insertConsumeRecord() {
		// 0 means saved and -1 means a check failed; each failure shows its own toast first.
		int flag = 0;

		// bd_do is the literal "1", and string literals are interned, so every check guarded by
		// bd_do == "1" runs.
		String bd_do = "1";
		String warnMsg = "";

		// 负责人
		TextView editText1 = (TextView) this
				.findViewById(R.id.sales_new_username);
		String sales_new_username = editText1.getText().toString();

		// 时间
		TextView editText2 = (TextView) this.findViewById(R.id.sales_new_time);
		String sales_new_time = editText2.getText().toString();

		// 检查负责人
		if (TextUtils.isEmpty(sales_new_username) && bd_do == "1") {
			// The contact check reads the label text, not userId.
			Toast.makeText(this, R.string.sales_fail_user, 2000)
					.show();
			flag = -1;
			return flag;
		}

		// 检查时间
		if (TextUtils.isEmpty(sales_new_time) && bd_do == "1") {
			Toast.makeText(this, R.string.sales_fail_time, 2000)
					.show();
			flag = -1;
		} else {

			// 数量
			EditText editText5 = (EditText) this
					.findViewById(R.id.sales_new_number);
			String sales_new_number = editText5.getText().toString().trim();
			// Quantity is normalised with 0 decimals before the range check below.
			String cosumeNum = StringUtils.formatNumericString(
					sales_new_number, 0);

			// 应收款金额
			TextView editText6 = (TextView) this
					.findViewById(R.id.sales_new_should_pay_money);
			String sales_new_real_money = editText6.getText().toString().trim();
			String shouldNum = StringUtils.formatNumericString(
					sales_new_real_money, 2);

			// 实收款金额
			EditText editText7 = (EditText) this
					.findViewById(R.id.sales_new_real_pay_money);
			String sales_new_pay_money_t = editText7.getText().toString()
					.trim();
			String sales_new_pay_money = StringUtils.formatNumericString(
					sales_new_pay_money_t, 2);

			// 备注
			EditText etNote = (EditText) this
					.findViewById(R.id.sales_new_pay_note);

			// 检查产品
			if (mapProductId.size() == 0 || mapProductId.get(0) == null) {
				// Only the first row's product (key 0) is checked; products on added rows alone do
				// not pass.
				if (bd_do == "1") {
					Toast.makeText(this, R.string.sales_fail_product,
							2000).show();
					flag = -1;
					return flag;
				}
			}

			// 校验数量并转换输入的数量
			if (TextUtils.isEmpty(cosumeNum) && bd_do == "1") {
				Toast.makeText(this, R.string.sales_fail_number,
						2000).show();
				editText5.requestFocus();
				flag = -1;
			} else if (bd_do == "1" && !isCorrectNum(cosumeNum, "999999", "1")) {
				// The first row's quantity must lie in 1..999999, inclusive.
				Toast.makeText(this, R.string.sales_allow_number,
						2000).show();
				editText5.requestFocus();
				flag = -1;
			} else if (TextUtils.isEmpty(sales_new_real_money) && bd_do == "1") {
				// 校验应收款是否合法
				Toast.makeText(this, R.string.sales_should_fail_money,
						2000).show();
				flag = -1;
			} else {
				if (bd_do == "1") {
					// An out-of-range amount due, 0.01..999999999.99, adds a warning instead of
					// returning; it is shown at 613 together with any real-pay warning, joined by
					// a newline.
					if (!isCorrectNum(shouldNum, "999999999.99", "0.01")) {
						warnMsg = getString(R.string.sales_should_allow_number);
					}
				}

				// 校验实收款是否合法
				if (TextUtils.isEmpty(sales_new_pay_money_t) && bd_do == "1") {
					Toast.makeText(this, R.string.sales_fail_money,
							2000).show();
					editText7.requestFocus();
					flag = -1;
				} else {
					if (bd_do == "1") {
						if (!isCorrectNum(sales_new_pay_money, "999999999.99", "0.01")) {
							// Example: an amount due and a paid amount of 0 both fail, so the
							// toast shows two lines.
							warnMsg = warnMsg + (warnMsg.length()>0?"\n":"") +getString(R.string.sales_fact_allow_number);
							editText7.requestFocus();
						}
					}
					if (bd_do == "1" && warnMsg.length() > 0 ) {
						Toast.makeText(this, warnMsg,2000).show();
						flag = -1;
					} else {
						// 可以通过验证
						if (bd_do == "1") {
							
							// 获取产品列表
							List<ConsumeItem> consumeItemList = getConsumeItemList();
							// An empty list means an added row failed its quantity check;
							// getConsumeItemList has already shown the toast.
							if (consumeItemList.isEmpty()) {
								flag = -1;
								return flag;
							}
							ConsumeRecord consumeRecord = new ConsumeRecord();
							// The time saved is dateAndTime, not the label text.
							consumeRecord.setConsumeTime(fmtDateAndTimeForDb.format(dateAndTime.getTime()));
							consumeRecord.setLinkmanID(userId);
							consumeRecord.setLinkmanName(userName);
							// Product count is the number of items, not the sum of quantities.
							consumeRecord.setProductCount(new StringBuilder()
									.append(consumeItemList.size()).toString());
							consumeRecord.setPayAmount(sales_new_pay_money);
							// Names are joined with ";" and the last one is cut off. Example: "A"
							// and "B" give "A;B".
							String products = "";
							for (ConsumeItem consumeItem : consumeItemList) {
								products += consumeItem.getProductName() + ";";
							}
							if( products != null && products.length()>0 )
								products = products.substring(0,products.length()-1);
							consumeRecord.setProducts(products);
							consumeRecord.setShouldPay(shouldNum);
							consumeRecord.setNote(etNote.getText().toString());
							// flag is still 0 here, so the caller closes the screen once this call
							// returns.
							this.consumeDao.createConsumeRecord(consumeRecord, consumeItemList);
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 获取消费产品列表
	 * 
	 * @return 消费产品列表，校验失败时为空列表
	 */
	private List<ConsumeItem> getConsumeItemList() {
		
		// Builds one item per row that has a product, in on-screen order; any invalid added row
		// clears the list so the caller stops.
		List<ConsumeItem> returnLst = new ArrayList<ConsumeItem>();
		String bd_do = "1";
		// 取得产品列表边界
		int totalLayout = layoutAdd.getChildCount();
		for( int i = 0 ; i < totalLayout  ; i ++) {
			ConsumeItem consumeItem = new ConsumeItem();
			LinearLayout ll = (LinearLayout) layoutAdd.getChildAt(i);
			// The first row is found by its resource id and its views are looked up across the
			// whole activity; its quantity was checked in insertConsumeRecord.
			if( ll.getId() == R.id.firstlist) {
				// 数量
				EditText etProductCount = (EditText) this.findViewById(R.id.sales_new_number);
				String sales_new_number = etProductCount.getText().toString()
						.trim();
				String cosumeNum = StringUtils.formatNumericString(
						sales_new_number, 0);
				
				TextView etProductName = (TextView)this.findViewById(R.id.sales_new_product_name);
				consumeItem.setProductName(etProductName.getText().toString());
				consumeItem.setProductCount(cosumeNum);
				// The first row's product id comes from mapProductId key 0, as it has no id view.
				consumeItem.setProductId(mapProductId.get(0));
				returnLst.add(consumeItem);
				
			} else {
				// 加入的产品
				
				if( mapProductId.get(ll.getId()) != null ) {
					//产品名称
					TextView edit_productName_add = (TextView) ll
							.findViewById(R.id.sales_new_product_name_add);
					// Added rows with no product chosen are skipped.
					consumeItem.setProductName(edit_productName_add.getText()
							.toString());
					 // 产品ID
					 TextView edit_productId_add = (TextView)ll
					 .findViewById(R.id.sales_new_product_id_add);
					 // The id is read from the row's hidden id view filled in onActivityResult,
					 // not from mapProductId.
					 String productId_add = edit_productId_add.getText().toString();
					 consumeItem.setProductId(productId_add);
					//数量
					EditText edit_productNum_add = (EditText) ll
							.findViewById(R.id.sales_new_number_add);
					String productNum_add = edit_productNum_add.getText()
							.toString().trim();
					String cosumeNum_add = StringUtils.formatNumericString(
							productNum_add, 0);

					// An empty quantity on any added row ends the whole build with an empty list.
					if (TextUtils.isEmpty(cosumeNum_add) && bd_do == "1") {
						Toast.makeText(this, R.string.sales_fail_number,
								2000).show();
						edit_productNum_add.requestFocus();
						returnLst.clear();
						return returnLst;
					} else {
						if (bd_do == "1") {
							if (!isCorrectNum(cosumeNum_add, "999999", "1")) {
								Toast.makeText(this,
										R.string.sales_allow_number,
										2000).show();
								edit_productNum_add.requestFocus();
								returnLst.clear();
								return returnLst;
							} else {
								// The added row's quantity must also lie in 1..999999 before the
								// item is kept.
								consumeItem.setProductCount(cosumeNum_add);
								returnLst.add(consumeItem);
							}
						}
					}
				}
			}
		}
		
		 return returnLst;
	}

	// 取当前时间，补0
	private String getNowtime() {

		// Each field is zero-padded to two digits. Example: 9:05 in March gives "03" for the month
		// and "09:05" for the time.
		String nowtime;
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		String month0;
		if (month < 10) {
			month0 = "0" + month;
		} else {
			month0 = month + "";
		}
		int day = ca.get(Calendar.DAY_OF_MONTH);
		String day0;
		if (day < 10) {
			day0 = "0" + day;
		} else {
			day0 = day + "";
		}
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		String hour0;
		if (hour < 10) {
			hour0 = "0" + hour;
		} else {
			hour0 = hour + "";
		}
		int minute = ca.get(Calendar.MINUTE);
		String minute0;
		if (minute < 10) {
			minute0 = "0" + minute;
		} else {
			minute0 = minute + "";
		}
		nowtime = year + "-" + month0 + "-" + day0 + " " + hour0 + ":" + minute0;
		return nowtime;
	}

	/**
	 * Called by the picker callback after dateAndTime is replaced.
	 */
	private void updateLabel() {
		// 将日历转换为日期
		dateAndTimeLabel = (TextView) SalesNewActivity.this
				.findViewById(R.id.sales_new_time);
		dateAndTimeLabel.setText(fmtDateAndTime.format(dateAndTime.getTime()));
	}

	/**
	 * Both bounds are inclusive. Example: with min "0.01", "0.01" passes and "0" fails; text
	 * BigDecimal can't parse throws NumberFormatException.
	 */
	private boolean isCorrectNum(String compare, String max, String min) {
		boolean flag = true;
		BigDecimal bgCompare = new BigDecimal(compare);
		BigDecimal bgMax = new BigDecimal(max);
		BigDecimal bgMin = new BigDecimal(min);

		if (bgCompare.compareTo(bgMax) > 0) {
			flag = false;
		}

		if (bgCompare.compareTo(bgMin) < 0) {
			flag = false;
		}
		return flag;
	}

	/**
	 * The back key opens the same dialog as the top-left button instead of running the superclass
	 * handling; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rtnFlg = false;

		// 处理回退键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.showSimpleDialog(SalesNewActivity.this, null);
		} else {
			rtnFlg = super.onKeyDown(keyCode, event);
		}

		return rtnFlg;
	}
}
