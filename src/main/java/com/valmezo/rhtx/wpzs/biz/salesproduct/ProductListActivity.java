/*
 * Shows the rows of the local product table in a pull-to-refresh list, sorted by name or by price.
 * A pull-down sends a sync broadcast request for the product-related tables. A successful response
 * calls queryProductList, which reads and sorts the rows on a worker thread and then posts an
 * empty message to MessageHandler. The handler rebuilds the SimpleAdapter from the shared
 * productList field. Item clicks and context-menu entries open ProductOperateActivity or delete a
 * row after a confirm dialog. List positions are shifted by one for those actions, because the
 * first row is the refresh header.
 */
package com.valmezo.rhtx.wpzs.biz.salesproduct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.Product;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.dao.ProductDao;
import com.valmezo.rhtx.wpzs.dao.ProductDaoImpl;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.util.CollatorUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;
import com.valmezo.rhtx.wpzs.widget.SortableButton;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * @category 商品列表Activity
 */
public class ProductListActivity extends Activity {
	/**商品表dao*/
	ProductDao productDao = new ProductDaoImpl(this);
	/**
	 * Raw list position of the row whose context menu was opened last, header row included. It is
	 * static, so it is shared across instances; onContextItemSelected and removeProduct subtract
	 * one from it to index productList.
	 */
	private static int selectPosition;
	private PullToRefreshListView productListView;
	/**
	 * Replaced by a new adapter on every handler pass, never updated in place.
	 */
	private SimpleAdapter adapter;
	//列表为空时显示的区域
	private LinearLayout textEmpty;
	//列表上方 名称 价格排序按钮
	private SortableButton sortNameButton;
	private SortableButton sortMoneyButton;
	/**
	 * Bound to the looper of the thread running onCreate, so handleMessage runs on that thread
	 * even when the message is sent from the query worker.
	 */
	private Handler messageHandler;
	/**
	 * Set to null in onDestroy after its listener is removed.
	 */
	private BroadcastService broadcastService = null;
	//商品列表信息
	List<BaseRecord> productList; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_management_list);
		productListView = (PullToRefreshListView) findViewById(R.id.product_list);
		textEmpty = (LinearLayout) findViewById(R.id.list_empty_area_for_product);
		
		// 设置上下文菜单
		productListView.setOnCreateContextMenuListener(this);
		// 设置不获取焦点
		productListView.setItemsCanFocus(false);
		
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表首行为下拉刷新头，故位置减一
				Product product = (Product) productList.get(position-1);
				// ProductOperateActivity reads the "flag" string and the serialized "product" from
				// the extras; "detail" opens it read-only.
				Intent intent = new Intent(ProductListActivity.this, ProductOperateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "detail");
				bundle.putSerializable("product", product);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		productListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The result arrives later through the broadcast listener registered below, not as
				// a return value.
				sendSyncSignleBroadcast();
			}
		});

		initTopButton();
		/* 处理查询结果Handler */
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		this.broadcastService = new BroadcastService(this,
				"com.valmezo.rhtx.wpzs.permission.ProductListActivity");
		broadcastService.addBroadcastListener(new BroadcastListener() {			
			@Override
			public void doBroadcastResponse(String fromAction, BroadcastResponse response) {
				// Called before the return code is checked, so the refresh header collapses on
				// success and on failure alike.
				productListView.onRefreshComplete();
				if(response.getReturnCode() == 0){
					// A successful response for any other action code is ignored and does not
					// reload the list.
					if (response.getActionCode() == ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA) {
						queryProductList();
					}
				} else {
					Toast.makeText(ProductListActivity.this, "同步失败，请检查网络", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void doBroadcastRequest(String fromAction,
					BroadcastRequest request) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
    /**
     * 发起取单个同步请求
     */
    private void sendSyncSignleBroadcast(){
    	// Targets the ZCBService single-table sync action; the response comes back through the
    	// listener registered in onCreate.
    	BroadcastRequest request = new BroadcastRequest("com.valmezo.rhtx.wpzs.permission.ZCBService", ZCBService.ZCBSERVICE_SYN_SIGNLE_TABLE_DATA);
    	// Comma-separated table names to sync in one request: products plus the two consume
    	// tables.
    	request.setAttribute("tables", "t_product,t_consume_item,t_consume_record");
		broadcastService.sendBroadcastRequest(request);
    }
	
	
	/**
	 * 商品列表查询
	 */
	public void queryProductList() {
		WaitingDialog.show(this);
		/* 开启线程查询数据 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Chooses the sort. Without buttons it sorts by name descending. Otherwise, if the
				// name button is selected it uses the name button's direction, and if not, price
				// in the price button's direction.
				if (sortNameButton == null) {
					updateListView(CompareProduct.ORDER_NAME,
							CommonConstants.OrderType.DESC);
				} else {
					if (sortNameButton.isSelected()) {
						updateListView(
								CompareProduct.ORDER_NAME,
								sortNameButton.isAsc() ? CommonConstants.OrderType.ASC
										: CommonConstants.OrderType.DESC);
					} else {
						updateListView(
								CompareProduct.ORDER_PRICE,
								sortMoneyButton.isAsc() ? CommonConstants.OrderType.ASC
										: CommonConstants.OrderType.DESC);
					}
				}
			}
		}).start();
	}

	/**
	 * 初始化标题栏按钮
	 */
	public void initTopButton() {
		LinearLayout m_Layout = (LinearLayout) findViewById(R.id.mywp_product_layout);
		Resources res = getResources();				
		// Buttons are added to the layout in code, name first and then price, so both sit side by
		// side in that order.
		sortNameButton = new SortableButton(this, R.drawable.sales_sortname_normal,
				R.drawable.sales_sortname_selected,
				res.getString(R.string.mywp_product_name_button), false);
		sortNameButton.setBackgroundResource(R.color.color_sales_title_sinager);
		sortNameButton.setGravity(Gravity.CENTER);
		m_Layout.addView(sortNameButton);
		// addView gives the button default LinearLayout params, so this cast and edit are only
		// valid after addView. Equal weights of 5 split the width in half, and the 1-pixel right
		// margin leaves a gap before the price button.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)sortNameButton.getLayoutParams();
		layoutParams.height=LinearLayout.LayoutParams.FILL_PARENT;
		layoutParams.weight = 5;
		layoutParams.setMargins(0, 0, 1, 0);
		sortNameButton.setLayoutParams(layoutParams);
		// Only the name button receives this initial status call; the price button keeps its
		// constructor state.
		sortNameButton.updateStatus(true, true);
		
		sortNameButton.setSortableButtonOnClickListener(new SortableButton.SortableButtonOnClickListener() {
			@Override
			public boolean doAction(View view, boolean isAsc) {
				if (isAsc) {
					// Runs on the UI thread, so the DAO query and sort here happen synchronously,
					// without the worker thread used by queryProductList.
					updateListView(CompareProduct.ORDER_NAME, CommonConstants.OrderType.ASC);
				} else {
					updateListView(CompareProduct.ORDER_NAME, CommonConstants.OrderType.DESC);
				}
				// Clears the other button, so at most one button shows as the active sort.
				sortMoneyButton.updateStatus(false, false);
				return false;
			}
		});
		
		sortMoneyButton = new SortableButton(this,
				R.drawable.sales_sortname_normal,
				R.drawable.sales_sortname_selected,
				res.getString(R.string.mywp_product_price_button), false);
		sortMoneyButton.setBackgroundResource(R.color.color_sales_title_sinager);
		sortMoneyButton.setGravity(Gravity.CENTER);
		m_Layout.addView(sortMoneyButton);
		LinearLayout.LayoutParams sortMoneyButtonLayoutParams = (LinearLayout.LayoutParams)sortMoneyButton.getLayoutParams();
		sortMoneyButtonLayoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
		sortMoneyButtonLayoutParams.weight = 5;
		sortMoneyButtonLayoutParams.setMargins(0, 0, 0, 0);
		sortMoneyButton.setLayoutParams(sortMoneyButtonLayoutParams);		
		sortMoneyButton.setSortableButtonOnClickListener(new SortableButton.SortableButtonOnClickListener() {
			@Override
			public boolean doAction(View view, boolean isAsc) {
				if (isAsc) {
					updateListView(CompareProduct.ORDER_PRICE, CommonConstants.OrderType.ASC);
				} else {
					updateListView(CompareProduct.ORDER_PRICE, CommonConstants.OrderType.DESC);
				}
				// Mirror of the name button: resets the name button so the price sort shows as the
				// only active one.
				sortNameButton.updateStatus(false, false);
				return false;
			}
		});
		
		
	}

	/**
	 * 商品信息列表排序
	 * 
	 * @param columnName
	 * @param orderType
	 */
	public void updateListView(String columnName, CommonConstants.OrderType orderType) {
		// Replaces productList with a fresh DAO result and sorts it in place. This is called both
		// from the worker in queryProductList and directly on the UI thread by the sort buttons
		// and removeProduct.
		productList = productDao.queryAllProduct();
		Collections.sort(productList, new CompareProduct(columnName, orderType));
		WaitingDialog.dismiss();
		Message message = Message.obtain();
		// The message carries no data; MessageHandler reads productList directly.
		messageHandler.sendMessage(message);
	}

	/**
	 * 商品排序
	 * 
	 * 
	 */
	class CompareProduct implements Comparator<BaseRecord> {
		static final String ORDER_NAME = "name";
		static final String ORDER_PRICE = "price";
		private String orderColumn="name";
		private CommonConstants.OrderType orderType = CommonConstants.OrderType.ASC;
		/**
		 * Holds the last comparison result between calls; each compare overwrites it before use.
		 */
		int result = 0;
		
		public CompareProduct(String  orderColumn, CommonConstants.OrderType orderType) {
			this.orderColumn=orderColumn;
			this.orderType = orderType;
		}

		@Override
		public int compare(BaseRecord object1, BaseRecord object2) {
			// Names use the collator and are clamped to -1/0/1. Prices are compared as BigDecimal
			// values from CommonUtil.getBigDecimalObj. Any other column leaves result at its
			// previous value.
			if (ORDER_NAME.equals(orderColumn)) {
				result = CollatorUtil.getCollatorInstance()
						.compare(((Product) object1).getName(),
								((Product) object2).getName());
				if (result > 0) {
					result = 1;
				} else if (result < 0) {
					result = -1;
				} else {
					result = 0;
				}
			} else if (ORDER_PRICE.equals(orderColumn)) {
				result = CommonUtil.getBigDecimalObj(
						((Product) object1).getPrice()).compareTo(
						CommonUtil.getBigDecimalObj(((Product) object2)
								.getPrice()));
			}

			// DESC negates the result. For example, prices 10.5 and 9.99 compare to 1, which
			// becomes -1, so 10.5 sorts first.
			if (CommonConstants.OrderType.DESC.equals(orderType)) {
				result = result * -1;
			}
			return result;
		}
	}
	
	/**
	 * 显示部分列表信息
	 * 
	 * 
	 */
	@SuppressLint("HandlerLeak")
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null or empty result shows the empty area and replaces the previous adapter with
			// an empty one.
			if (productList != null
					&& productList.size() > 0) {
				textEmpty.setVisibility(View.GONE);
				if (sortNameButton == null) {
					initTopButton();
				}
				// The adapter maps rows in productList order, so the sorted order is what appears
				// on screen.
				adapter = buildSimpleAdapter(productList);
				productListView.setAdapter(adapter);
			} else {
				textEmpty.setVisibility(View.VISIBLE);
				adapter = buildSimpleAdapter(new ArrayList<BaseRecord>());
				productListView.setAdapter(adapter);
			}
		}
	}

	/**
	 * 拼装显示
	 * 
	 * @param productList
	 * @return
	 */
	private SimpleAdapter buildSimpleAdapter(List<BaseRecord> productList) {
		// Each product becomes a map whose two keys bind name and price text to the two TextViews
		// in the item layout.
		List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		Iterator<?> iterator = productList.iterator();
		while (iterator.hasNext()) {
			Product product = (Product) iterator.next();
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("product_name", product.getName());
			data.put("product_price", product.getPrice().toString());
			datas.add(data);
		}
		return new SimpleAdapter(this, datas,
				R.layout.product_management_item, new String[] { "product_name", "product_price" },
				new int[] { R.id.product_name, R.id.product_price });
	}

	/**
	 * 创建上下文菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
		// A menuInfo that is not an AdapterContextMenuInfo makes the cast throw; the method then
		// returns without storing a position or inflating the menu.
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (Exception e) {
			return;
		}
		ProductListActivity.selectPosition = info.position;
		getMenuInflater().inflate(R.menu.product_list_menu, menu);
	}

	/**
	 * 上下文菜单的监听动作
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Reads the row stored when the menu was created, shifted down by one for the refresh
		// header.
		Product product = (Product) productList.get(selectPosition-1); 
		
		switch (item.getItemId()) {
		case R.id.mywp_product_detail_tip:
			LogUtil.d("WPZS_UI",
					getString(R.string.mywp_product_detail_tip));
			Intent intent = new Intent(this, ProductOperateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "detail");
			bundle.putSerializable("product", product);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.mywp_product_modify_tip:
			LogUtil.d("WPZS_UI",
					getString(R.string.mywp_product_modify_tip));
			Intent intent1 = new Intent(this, ProductOperateActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("flag", "modify");
			bundle1.putSerializable("product", product);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;

		case R.id.mywp_product_remove_tip:
			LogUtil.d("WPZS_UI",
					getString(R.string.mywp_product_remove_tip));
			// Shows managed dialog 1, the delete confirmation built in onCreateDialog.
			showDialog(1);
			break;

		default:
			break;
		}

		// Every branch returns false, whichever item was chosen.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		switch (id) {
		// Only id 1 gets a title, message and buttons; any other id yields a bare dialog from the
		// builder.
		case 1:
			dialogBuilder.setTitle(R.string.alert_title);
			dialogBuilder.setMessage(R.string.mywp_product_delete_confirm);
			dialogBuilder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Runs at confirm time, so it deletes the row at selectPosition as it
							// stands then.
							removeProduct();
						}
					});
			dialogBuilder.setNegativeButton(R.string.btn_cancel, null);
			break;
		default:
			break;
		}
		return dialogBuilder.create();
	}

	/**
	 * 删除商品信息
	 * 
	 */
	public void removeProduct() {
		Product product = (Product) productList.get(selectPosition-1);
		if (product != null) {
			String id = product.getId();
			productDao.deleteProduct(id);
			// 显示更新成功提示信息
			CommonUtil.showToast(this);
			// The reload runs synchronously on the UI thread and always sorts by name descending,
			// whatever sort the buttons currently show.
			this.updateListView(CompareProduct.ORDER_NAME,
					CommonConstants.OrderType.DESC);
		} else {
			LogUtil.e("WPZS_UI", "removeProduct exception:2131231235");
			Toast.makeText(this, R.string.mywp_product_get_key_fail, 2000)
					.show();
		}
	}
	
	@Override
	public void onDestroy() {
    	// The listener is removed before super.onDestroy, so no sync response reaches this
    	// activity after it is destroyed.
    	if (broadcastService!= null) {
    		broadcastService.removeBroadcastListener();
    		broadcastService = null;
    	}
		super.onDestroy();
	}
}
