/*
 * Shows one product for adding, viewing or modifying, chosen by the intent's "flag" extra: "add",
 * "modify", or any other value for read-only detail. In detail mode the right button switches the
 * screen in place to modify mode. Saving checks that the name is non-empty and not used by another
 * product, and that the price is present and within 0.01–999999.99. A valid save inserts a new
 * product with a generated id or updates the one in the id field. Deletion goes through a confirm
 * dialog. isOperating blocks a second save while one is in progress.
 */
package com.valmezo.rhtx.wpzs.biz.salesproduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.Product;
import com.valmezo.rhtx.wpzs.dao.ProductDao;
import com.valmezo.rhtx.wpzs.dao.ProductDaoImpl;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品编辑
 */
public class ProductOperateActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Changes from the detail value to "modify" when the user presses edit; onClick and onKeyDown
	 * branch on it.
	 */
	private String operateFlag = "";
	/** 商品名称 */
	private EditText editName;
	// 商品价格
	private EditText editPrice;
	// 商品描述
	private EditText editDescription;
	/** 商品id */
	private EditText editId;
	// 是否是正在做操作(删除、更新)操作
	private boolean isOperating;
	// 商品dao
	ProductDao productDao = new ProductDaoImpl(this);
	/**
	 * 编辑的时候需要知道改名前的名字和编辑后的名字
	 */
	private String editProductName=null;
	/**
	 * Filled once in onCreate and checked by addOrModifyProduct to reject duplicate names.
	 */
	private List<String> productNameList=new ArrayList<String>();
	
	/**
	 * Text before each price edit, restored when the new text would start with a dot.
	 */
	private String oldPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_operate);
		
		// Must run before setPageTextValue, which writes into the views found here.
		getComponent();

		// Requires the launching intent to carry extras.
		operateFlag = getIntent().getExtras().getString("flag");
		if("add".equals(operateFlag)){
			this.initTopTitle(R.string.btn_back,R.string.mywp_product_add_title,R.string.mywp_product_finish_button);
		}else if("modify".equals(operateFlag)){
			this.initTopTitle(R.string.btn_back,R.string.mywp_product_modify_title,R.string.mywp_product_finish_button);
			setPageTextValue(true);
			LinearLayout deletelt = (LinearLayout)findViewById(R.id.layout_product_operate_delete);
			deletelt.setVisibility(View.VISIBLE);
		}else{
			this.initTopTitle(R.string.btn_back,R.string.mywp_product_detail_title,R.string.mywp_product_edit_button);
			setPageTextValue(false);
		}
		// 已有商品名称，编辑时不含改名前的名字
		for (BaseRecord record : productDao.queryAllProduct()) {
			// editProductName is set by setPageTextValue before this loop, so in modify and detail
			// modes the product's own name is left out. Keeping an unchanged name is therefore not
			// a duplicate. In add mode editProductName is null, so every name is included.
			if (!((Product) record).getName().equals(editProductName)) {
				productNameList.add(((Product) record).getName());
			}
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();
		isOperating = false;
	}

	private void initTopTitle(int left_text, int center_text, int right_text ){
		Button topTextButton = (Button)findViewById(R.id.top_btn_center);
		topTextButton.setText(center_text);
		
		Button backButton=(Button)findViewById(R.id.top_btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(left_text);
		backButton.setOnClickListener(this);
		
		Button right=(Button)findViewById(R.id.top_btn_right);
		right.setVisibility(View.VISIBLE);
		right.setText(right_text);
		right.setOnClickListener(this);

	}

	/**
	 * 获取页面组件
	 */
	private void getComponent() {
		editName = (EditText) findViewById(R.id.product_name);
		editPrice = (EditText) findViewById(R.id.product_price);
		/**
		 * 金额输入格式化
		 */
		editPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				oldPrice = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String newLimit = s.toString();
				// A leading dot is rejected by restoring the previous text, for example ".5"
				// reverts to what was there before.
				if (newLimit.startsWith(".")) {
					editPrice.setText(oldPrice);
				} else {
					// posDot > 0 covers text with a dot not at the start; -1 means no dot.
					int posDot = newLimit.indexOf(".");
					if (posDot > 0) {
						if (newLimit.length() - posDot - 1 > 2) {
							// Removes the third decimal. For example, "12.345" has posDot 2 and 3
							// decimals, so the character at index 5 goes, giving "12.34". Editing
							// the Editable re-fires this watcher, so a pasted "1.2345" is trimmed
							// one character per pass down to "1.23".
							s.delete(posDot + 3, posDot + 4);
						}
					}
				}
			}
		});
		editDescription = (EditText) findViewById(R.id.product_description);
		editId = (EditText) findViewById(R.id.product_id);
	}

	/**
	 * 填充商品信息，不可编辑时为详情界面
	 * 
	 * @param isEditable
	 */
	private void setPageTextValue(boolean isEditable) {
		Product product = (Product) getIntent().getExtras().getSerializable(
				"product");
		// Remembered so onCreate can exclude this product's own name from the duplicate check.
		editProductName = product.getName();
		editName.setText(editProductName);
		editPrice.setText(product.getPrice().toString());
		editDescription.setText(product.getDescription());
		editId.setText(product.getId());

		// Detail mode turns off focus; onClick later turns it back on with
		// setFocusableInTouchMode(true), which also makes the view focusable.
		if (!isEditable) {
			editName.setFocusable(isEditable);
			editPrice.setFocusable(isEditable);
			editDescription.setFocusable(isEditable);
			editDescription.setHint("");
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);	     
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProductOperateActivity.this);
		switch (id) {
		case 1:
			dialogBuilder.setTitle(R.string.alert_title);
			dialogBuilder.setMessage(R.string.mywp_product_delete_confirm);
			dialogBuilder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							doRemoveProduct();
						}
					});
			dialogBuilder.setNegativeButton(R.string.btn_cancel, null);
			break;
		}		
		return dialogBuilder.create();
	}

	
	/**
	 * 删除商品
	 * @param view
	 */
	public void removeProduct(View view) {
		// Opens managed dialog 1; deletion only happens when its positive button calls
		// doRemoveProduct.
		showDialog(1);
	}

	/**
	 * 删除逻辑
	 */
	public void doRemoveProduct() {
		if (editId != null) {
			// Deletes by the id held in the hidden id field, then closes the screen without a
			// toast.
			String id = editId.getText().toString();
			productDao.deleteProduct(id);
			this.finish();
		} else {
			LogUtil.e("WPZS_UI",
					"doRemoveProduct exception:2131231235");
			Toast.makeText(this, R.string.mywp_product_get_key_fail, 2000)
					.show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/** 返回 */
		case R.id.top_btn_left:
			CommonUtil.hideSoftInputFromWindow(this);
			/** 弹出提示信息 */
			if("add".equals(operateFlag) || "modify".equals(operateFlag)){
				CommonUtil.showSimpleDialog(this, null);
			}else{
				this.finish();
			}
			break;
		
		case R.id.top_btn_right:
			CommonUtil.hideSoftInputFromWindow(this);
			/** 根据标志进行判断  编辑、新增、详情*/
			if("add".equals(operateFlag) || "modify".equals(operateFlag)){
				// Ignores repeat presses while a save is running. After success the flag stays set
				// because the activity finishes; after failed validation it is cleared so the user
				// can retry.
				if (isOperating ) {
					return;
				}
				isOperating = true;
				boolean flag = addOrModifyProduct(operateFlag);
				if(flag){
					/** 显示更新成功提示信息 */
					CommonUtil.showToast(this);
					this.finish();
				}else{
					isOperating = false;
				}				
			}else{
				// Switches detail mode to editing in place. Setting operateFlag to "modify" makes
				// the next press of this button save, and the delete area is shown.
				editName.setFocusableInTouchMode(true);
				editPrice.setFocusableInTouchMode(true);
				editDescription.setFocusableInTouchMode(true);
				editDescription.setHint(R.string.mywp_product_input_description);
				
				Button topTextButton = (Button)findViewById(R.id.top_btn_center);
				topTextButton.setText(R.string.mywp_product_modify_title);
				operateFlag = "modify";
				
				Button right=(Button)findViewById(R.id.top_btn_right);
				right.setText(R.string.mywp_product_finish_button);
				
				LinearLayout deletelt = (LinearLayout)findViewById(R.id.layout_product_operate_delete);
				deletelt.setVisibility(View.VISIBLE);
			}			
			break;
		default:
			break;
		}
	}

	/**
	 * 新增、修改商品信息
	 * 
	 * @param operateFlag
	 * @return 
	 */
	private boolean addOrModifyProduct(String operateFlag) {
		String warnMsg = "";
		boolean result;
		// 商品名称
		String name = editName.getText().toString().trim();
		// 商品描述
		String description=editDescription.getText().toString().trim();
		// The description is escaped before validation, but the name is only escaped after the
		// duplicate check. The check therefore compares the raw trimmed name with the stored
		// names.
		description=StringUtils.escapeDBChar(description);
	
		// Warnings accumulate, one per line. An empty name together with an out-of-range price
		// yields two lines in one toast. Only one of the two name warnings can appear.
		if (TextUtils.isEmpty(name)) {
			warnMsg+=this.getString(R.string.mywp_product_name_is_need);
			
		}else if(productNameList.contains(name)){
			warnMsg+=(warnMsg.length()>0?"\n":"")+this.getString(R.string.mywp_product_name_is_exist);
		} 
		// 商品金额
		String price = StringUtils.formatNumericString(editPrice.getText().toString().trim(),2);
		if(!TextUtils.isEmpty(price)){
			if(!isCorrectPrice(price)){
				warnMsg+=(warnMsg.length()>0?"\n":"")+this.getString(R.string.mywp_product_price_is_unformatable);
			}
		}else{
			warnMsg+=(warnMsg.length()>0?"\n":"")+this.getString(R.string.mywp_product_price_is_need);
		}
		
		if(warnMsg.length() > 0){
			Toast.makeText(this, warnMsg, 2000).show();
			result=false;
		}else{
			name=StringUtils.escapeDBChar(name);
			String now=DateUtil.getDBOperateTime();
			// An update sets only the modify time; an insert sets both create and modify time to
			// the same value.
			if ("modify".equals(operateFlag)) {
				// 数据库操作
				String id = editId.getText().toString();			
				Product product=new Product();
				product.setId(id);
				product.setName(name);
				product.setPrice(price);
				product.setModifyTime(now);
				product.setDescription(description);
				productDao.updateProduct(product);
							
			} else {
				// 生成商品ID
				String id = CommonUtil.getID();
				Product product=new Product();		
				product.setId(id);
				product.setName(name);
				product.setPrice(price);
				product.setCreateTime(now);
				product.setModifyTime(now);
				product.setDescription(description);
				productDao.insertProduct(product);
								
			}
			result=true;
		}
		
		return result;
		
	}

	/**
	 * 判断价格是否在范围内‘0.01’~‘999999.99’
	 * @param price
	 * @return
	 */
	private boolean isCorrectPrice(String price) {
		boolean result=true;
		
		// Bounds are inclusive: "0.01" and "999999.99" pass, while "0.00" and "1000000.00" fail.
		// The price must be a plain decimal string, or new BigDecimal throws
		// NumberFormatException.
		BigDecimal bgCompare=new BigDecimal(price);
		BigDecimal bgMax=new BigDecimal("999999.99");
		BigDecimal bgMin=new BigDecimal("0.01");
		if(bgCompare.compareTo(bgMax)>0||bgCompare.compareTo(bgMin)<0){
			result = false;
		}
		
		return  result;
	}
	

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// In add or modify mode, back shows the simple dialog and skips super.onKeyDown. Detail
		// mode and all other keys get the default handling.
		if(("add".equals(operateFlag) || "modify".equals(operateFlag))&& keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.showSimpleDialog(this, null);
			result=false;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	
	
}
