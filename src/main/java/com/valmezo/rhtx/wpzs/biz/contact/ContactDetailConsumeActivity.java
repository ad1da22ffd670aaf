/*
 * Shows one contact's sales records in a list with a sort bar of three buttons: name, total amount
 * and date. onCreate builds the bar, the row click handler and the title buttons once. Each
 * onResume reloads the records through ConsumeDaoImpl using the "LINKMAN_ID" extra, sorts them by
 * consumeDate descending and binds a new adapter. The sort listeners and the adapter all work on
 * the shared consumDataInfoList, sorting it in place and rebinding. Tapping a row opens
 * SalesInfoActivity with that record.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.CompareConsumeRecord;
import com.valmezo.rhtx.wpzs.bean.ConsumeRecord;
import com.valmezo.rhtx.wpzs.biz.salesproduct.SalesInfoActivity;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.dao.ConsumeDaoImpl;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.SortableButton;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人的销售记录列表页面，可按名称、总额、日期排序。
 */

public class ContactDetailConsumeActivity extends Activity{
	
	public static final String CONTACT_NAME = "CONTACT_NAME";
	
	public static final String DISPLAY_LIST = "DISPLAY_LIST";
	//用于传递的key值
	public static final String CONTACT_ID = "CONTACT_ID";// 联系人id
	
	private SortableButton sortNameButton;
	private SortableButton sortDateButton;
	private SortableButton sortMoneyButton;
	private ListView contact_consume_list;// 个人销售记录列表

	private LinearLayout list_empty;// 无数据时显示区域
	private ViewContactAdapter viewContactAdapter;

	/**
	 * Holds the three sort buttons, which are added in code; it is hidden whenever there are no
	 * records.
	 */
	private LinearLayout sort_bar;

	/**
	 * The one list that the sort listeners sort in place and the adapter displays; onResume or
	 * ShowPage replaces it.
	 */
	List<BaseRecord> consumDataInfoList = new ArrayList<BaseRecord>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contact_detail_consume);
		getActivityControl();
	}
	@Override
	public void onResume(){
		super.onResume();
		// The id is read under "LINKMAN_ID". When it is absent, the list held from before is
		// re-sorted and shown again without a query.
		Bundle bundle = super.getIntent().getExtras();
		String contactId = bundle.getString("LINKMAN_ID");
		if(contactId != null){
			// The query runs synchronously between show and dismiss, so the dialog covers the
			// whole load.
			WaitingDialog.show(this);
			consumDataInfoList = new ConsumeDaoImpl(this).queryAllConsumeByLinkmanId(contactId);
			WaitingDialog.dismiss();
		}
		// Every resume resets the order to date descending, even after the user picked another
		// sort. The button states are not updated here, unlike in ShowPage.
		Collections.sort(consumDataInfoList,new CompareConsumeRecord("consumeDate",CommonConstants.OrderType.DESC));//默认情况下，按照时间降序排列
		InitializationPage();
	}
	/**
	 * Sorts the caller's list in place, so the caller sees the new order. It uses sortDateButton,
	 * so it must run after onCreate has built the buttons.
	 */
	public void ShowPage(List<BaseRecord> consumDataInfoList){
		this.consumDataInfoList = consumDataInfoList;
		Collections.sort(consumDataInfoList, new CompareConsumeRecord("consumeDate",CommonConstants.OrderType.DESC));	//默认情况下，按照时间降序排列
		sortDateButton.updateStatus(true, true);
		InitializationPage();
	}
	//获取页面控件
	private void getActivityControl() {
		// 销售记录列表区
		contact_consume_list = (ListView) this.findViewById(R.id.contact_consume_list);
		
		this.sort_bar = (LinearLayout)findViewById(R.id.contact_sales_list_layout);
		
		// Each button gets weight 3, so the three share the bar's width equally. The 1-pixel right
		// margin on the first two leaves a gap between neighbours.
		this.sortNameButton = new SortableButton(this,R.drawable.sales_sortname_normal,
				R.drawable.sales_sortname_selected, "名称", false);
		sortNameButton.setBackgroundResource(R.color.color_sales_title_sinager);
        sortNameButton.setGravity(Gravity.CENTER);
        // The cast relies on the button already carrying LinearLayout params once constructed;
        // they are edited and set back before the button is added to sort_bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)sortNameButton.getLayoutParams();
        params.height = LayoutParams.FILL_PARENT;
        params.weight = 3;
        params.setMargins(0, 0, 1, 0);
        sortNameButton.setLayoutParams(params);
        
        
		this.sortMoneyButton = new SortableButton(this,R.drawable.sales_sortname_normal,
				R.drawable.sales_sortname_selected, "总额", false);
		sortMoneyButton.setBackgroundResource(R.color.color_sales_title_sinager);
        sortMoneyButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsm = (LinearLayout.LayoutParams)sortMoneyButton.getLayoutParams();
        paramsm.height = LayoutParams.FILL_PARENT;
        paramsm.weight = 3;
        paramsm.setMargins(0, 0, 1, 0);
        sortMoneyButton.setLayoutParams(paramsm);
        
		this.sortDateButton = new SortableButton(this,R.drawable.sales_sortname_normal,
				R.drawable.sales_sortname_selected, "日期", false);
		sortDateButton.setBackgroundResource(R.color.color_sales_title_sinager);
        sortDateButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsd = (LinearLayout.LayoutParams)sortDateButton.getLayoutParams();
        paramsd.height = LayoutParams.FILL_PARENT;
        paramsd.weight = 3;
        paramsd.setMargins(0, 0, 0, 0);
        sortDateButton.setLayoutParams(paramsd);
        
		this.sort_bar.addView(sortNameButton);
		this.sort_bar.addView(sortMoneyButton);
		this.sort_bar.addView(sortDateButton);
		
		// This is the same call ShowPage makes next to its date-descending sort. The listeners use
		// (false, false) to reset the buttons that are not chosen.
		sortDateButton.updateStatus(true, true);
		
		// Each listener follows the same pattern: reset the other two buttons, sort the shared
		// list by one field ("productName", "payAmount" or "consumeDate") in the direction given
		// by isAsc, then rebuild the adapter through GetContact.
		sortNameButton.setSortableButtonOnClickListener(new SortableButton.SortableButtonOnClickListener(){
			@Override
			public boolean doAction(View v, boolean isAsc) {
				sortMoneyButton.updateStatus(false, false);
				sortDateButton.updateStatus(false, false);
				Collections.sort(consumDataInfoList, new CompareConsumeRecord("productName",isAsc?CommonConstants.OrderType.ASC:CommonConstants.OrderType.DESC));
				GetContact();
				return false;
			}
		});
		
		sortMoneyButton.setSortableButtonOnClickListener(new SortableButton.SortableButtonOnClickListener(){
			@Override
			public boolean doAction(View v, boolean isAsc) {
				sortNameButton.updateStatus(false, false);
				sortDateButton.updateStatus(false, false);
				Collections.sort(consumDataInfoList, new CompareConsumeRecord("payAmount",isAsc?CommonConstants.OrderType.ASC:CommonConstants.OrderType.DESC));
				GetContact();
				return false;
			}
		});
		
		sortDateButton.setSortableButtonOnClickListener(new SortableButton.SortableButtonOnClickListener(){
			@Override
			public boolean doAction(View v, boolean isAsc) {
				sortNameButton.updateStatus(false, false);
				sortMoneyButton.updateStatus(false, false);
				Collections.sort(consumDataInfoList, new CompareConsumeRecord("consumeDate",isAsc?CommonConstants.OrderType.ASC:CommonConstants.OrderType.DESC));
				GetContact();
				return false;
			}
		});
		
		contact_consume_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The adapter stores BaseRecord, so every entry must be a ConsumeRecord or this
				// cast throws ClassCastException.
				ConsumeRecord consumeRecord = (ConsumeRecord)contact_consume_list.getAdapter().getItem(position);
	            viewConsumeDetail(consumeRecord);
			}
		});
		
		list_empty = (LinearLayout) findViewById(R.id.list_empty_area);

		// 销售记录title
		Button btnLeft = (Button) this.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText("返回");
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnCenter = (Button) this.findViewById(R.id.top_btn_center);
		btnCenter.setText("销售记录");
	}
	/**
	 * 查看销售记录详情
	 * @param consumeRecord
	 */
	private void viewConsumeDetail(ConsumeRecord consumeRecord) {
		Intent intent = new Intent(this, SalesInfoActivity.class);
        Bundle bundle = new Bundle();
        // SalesInfoActivity gets the record under "key_consume_record_info". putSerializable
        // requires ConsumeRecord to be Serializable.
        bundle.putSerializable("key_consume_record_info", consumeRecord);
        intent.putExtras(bundle);
        startActivity(intent);
	}

	// 初始化页面值信息
	private void InitializationPage() {
		GetContact();
	}

	// 获取销售列表
	private void GetContact() {

		// 获取所有的关联销售记录
		this.SetValueFromDBToControl(consumDataInfoList);
	}

	// 将数据库对象集赋值给页面控件
	private void SetValueFromDBToControl(List<BaseRecord> consumDataInfoList) {

		// A null or empty list shows the empty area and hides the sort bar, since there is nothing
		// to sort.
		if (consumDataInfoList != null && consumDataInfoList.size() > 0) {
			list_empty.setVisibility(View.GONE);
			this.sort_bar.setVisibility(View.VISIBLE);
		} else {
			list_empty.setVisibility(View.VISIBLE);
			this.sort_bar.setVisibility(View.GONE);
		}
		// A new adapter is built on every refresh and sort. It keeps the same list reference
		// rather than a copy, so in-place sorts show up in it.
		viewContactAdapter = new ViewContactAdapter(this,
				consumDataInfoList);
		contact_consume_list.setAdapter(viewContactAdapter);
	}

	// 销售记录列表适配器
	public class ViewContactAdapter extends BaseAdapter {
		private Context context;
		private List<BaseRecord> consumeInfoList;

		public ViewContactAdapter(Context context, List<BaseRecord> list) {
			super();
			this.consumeInfoList = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return consumeInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return consumeInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id. After a re-sort, the same id can refer to a
			// different record.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled row is reused when one is given. Inflating with a null parent means the
			// item layout's root layout params are not applied.
			if (null == view) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.sales_list_item, null);
			}
			TextView products = (TextView) view.findViewById(R.id.products);
			TextView LinkmanName = (TextView) view.findViewById(R.id.LinkmanName);
			TextView price = (TextView) view.findViewById(R.id.price);
			TextView sales_date = (TextView) view.findViewById(R.id.sales_date);
			TextView sales_time = (TextView) view.findViewById(R.id.sales_time);
			TextView product_no = (TextView) view.findViewById(R.id.products_no);
			ImageView canclePic = (ImageView) view.findViewById(R.id.cancel_pic);
			ConsumeRecord consumeRecord = (ConsumeRecord) consumeInfoList
					.get(position);
			// The cancel marker shows only when getIsCanceled is exactly the string "1". INVISIBLE
			// still keeps its space, so the row layout stays aligned.
			if ("1".equals(consumeRecord.getIsCanceled()))
				canclePic.setVisibility(View.VISIBLE);
			else
				canclePic.setVisibility(View.INVISIBLE);
			// The product name is parsed as HTML, so markup inside the name is rendered rather
			// than shown as text.
			products.setText(Html.fromHtml(consumeRecord.getProductName()));
			// The count is wrapped in a font tag and parentheses. For example, a count of 3
			// renders as "(3)" in #408DEA.
			product_no.setText(Html.fromHtml(new StringBuilder("<font color=\"#408DEA\">(").append(consumeRecord.getProductCount()).append(")</font>").toString()));
			LinkmanName.setText(consumeRecord.getLinkmanName());
			// The money_symbol string comes first, then the amount coloured #FF4500. For example,
			// an amount of 25 becomes the symbol followed by a coloured "25".
			price.setText(Html.fromHtml(new StringBuilder(getString(R.string.money_symbol)).append("<font color=\"#FF4500\">").append(consumeRecord.getPayAmount()).append("</font>").toString()));
			String daytime = consumeRecord.getConsumeTime();
			String time_day = "";
			String time_time = "";

			// 时间格式为 yyyyMMddHHmm...，拆分为日期和时间显示
			if (!StringUtils.isEmpty(daytime)) {
				// A length above 7 guarantees the 8 characters needed for yyyyMMdd, and above 11
				// the 12 needed for HHmm. "123456789012" yields "1234-56-78" and "90:12". A
				// 10-character value yields the date and an empty time.
				if (daytime.length() > 7)
					time_day = new StringBuilder(daytime.substring(0, 4))
							.append("-").append(daytime.substring(4, 6))
							.append("-").append(daytime.substring(6, 8))
							.toString();
				if (daytime.length() > 11)
					time_time = new StringBuilder(daytime.substring(8, 10))
							.append(":").append(daytime.substring(10, 12))
							.toString();
			}
			// Both fields are always set, even to "", so a recycled row never keeps a previous
			// record's date or time.
			sales_date.setText(time_day);
			sales_time.setText(time_time);

			return view;
		}
	}

}
