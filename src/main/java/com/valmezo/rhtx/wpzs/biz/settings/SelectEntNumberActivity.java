/*
 * Shows a list of enterprise numbers in which at most one row is marked as selected. The inner
 * MyWpNumberAdapter draws rows from numberList, showing a pressed or plain icon from each item's
 * checked flag. The item click listener clears every flag, checks the tapped item, records it in
 * number and redraws the list. onCreate reads entId from preferences, prepares the title bar, the
 * list data and the finish button, and only then attaches the adapter. The back button finishes
 * the activity.
 */
package com.valmezo.rhtx.wpzs.biz.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.EntNumberInfo;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业号码查看及选择
 */
public class SelectEntNumberActivity extends Activity implements OnClickListener{
	/** 综合台挂机短信中，本企业选中的分机号码信息 */
	public static final String HANG_UP_SMS_ENT_NUMBER_INFO = "hang_up_sms_ent_number";
	
	/** 综合台挂机短信中，选中的分机号码 */
	public static final String HANG_UP_SMS_WP_NUMBER = "hang_up_sms_wp_number";
	
	/** 座机号码显示列表 */
	private ListView selectNumberList; 
	
	/**
	 * 企业号码列表数据
	 */
	private List<EntNumberInfo> numberList =  new ArrayList<EntNumberInfo>();

	/** 座机对象 */
	private EntNumberInfo number; 
	
	/** 座机数据适配对象 */
	private MyWpNumberAdapter numberAdapter;

	/** 完成按钮 */
	private Button btn_finish;
	
	/**
	 * Filled in onCreate from the "entId" preference.
	 */
	private String entId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_select_number);
		this.selectNumberList = (ListView)this.findViewById(R.id.wpnumber_list);
		this.selectNumberList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection is kept by clearing every item's flag before setting the tapped
				// one. notifyDataSetChanged then redraws all the check icons.
				number = (EntNumberInfo)numberAdapter.getItem(position);
				for(EntNumberInfo info : numberList){
					info.setChecked(false);
				}
				number.setChecked(true);
				numberAdapter.notifyDataSetChanged();
			}
			
		});
		this.entId = AppPreferencesUtil.getStringByKey("entId", this);
		this.initTopTitle();
		this.initData();
		this.initWidget();
		
		// The adapter is attached only after initData, so its first getCount sees the list as
		// initData left it, which is empty after the clear.
		numberAdapter = new MyWpNumberAdapter();
		selectNumberList.setAdapter(numberAdapter);
		
	}

	/**
	 * 初始化控件
	 */
	private void initWidget(){
		btn_finish = (Button)this.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
	}
	
	private void initData() {
		numberList.clear();
		
		this.getIntent().getExtras();
	}

	/**
	 * 初始化顶部标题栏
	 */
	private void initTopTitle() {
		Button btnCenter = (Button)this.findViewById(R.id.top_btn_center);
		btnCenter.setText(R.string.select_wpnumber);
		Button btnLeft = (Button)this.findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.btn_finish:
			if(number == null || number.isChecked() == false){
				break;
			}
			break;
		default:
			break;
		}
	}
	
	public class MyWpNumberAdapter extends BaseAdapter{

		public int getCount() {
			// Returns 0 for a null list, so the ListView shows no rows instead of failing.
			return numberList != null ? numberList.size() : 0;
		}

		public Object getItem(int position) {
			return numberList.get(position);
		}

		public long getItemId(int position) {
			// Uses the row position as the id; no stable ids come from the data.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the ListView passes one and inflates a new row only when
			// it passes null.
			View tempView = convertView;
			if(tempView == null){
				tempView = LayoutInflater.from(SelectEntNumberActivity.this).inflate(R.layout.setting_select_number_content, parent, false);	
			}
			EntNumberInfo tempNumber = numberList.get(position);
			ImageView imgCheck = (ImageView)tempView.findViewById(R.id.img_select_status);
			if(tempNumber.isChecked()){
				imgCheck.setImageResource(R.drawable.select_nmber_pressed);
				// Drawing a checked row also records it as number, so an item flagged as checked
				// in the data becomes the selection once it is shown.
				number = tempNumber;
			}else{
				imgCheck.setImageResource(R.drawable.select_number);
			}
			TextView txtEntNumber = (TextView)tempView.findViewById(R.id.txt_select_number);
			txtEntNumber.setText(tempNumber.getEntNumber());
			return tempView;
		}
		
	}
}
