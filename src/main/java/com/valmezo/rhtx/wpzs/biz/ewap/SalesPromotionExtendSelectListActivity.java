/*
 * Shows a pull-to-refresh list of promotions fetched page by page, lets the user mark exactly one,
 * and returns it to the caller with its content rewritten as SMS text. The background task
 * ListSalesProExtend fetches a page: mode "1" loads more and appends, while mode "0" refreshes and
 * prepends. Its anchor is the last-message id of the list's last or first item. The list, the
 * adapter, the footer view and the isShowDialog flag are shared between the UI callbacks and that
 * task. The Finish button returns the choice with result code 302 only after an item has been
 * clicked.
 */
package com.valmezo.rhtx.wpzs.biz.ewap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.SalesProExtendAction;
import com.valmezo.rhtx.wpzs.bean.SalesPromExtendResultInfo;
import com.valmezo.rhtx.wpzs.bean.SalesPromotionExtend;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;
import com.valmezo.rhtx.wpzs.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class SalesPromotionExtendSelectListActivity extends Activity implements View.OnClickListener {
	public static final String SALESPROMOTIONEXTEND = "salesPromotionExtend"; 
	/**
	 * e推广查询结果
	 */
	private SalesPromExtendResultInfo<SalesPromotionExtend> salesProAllResult = null;
	/**
	 * Backing data for the adapter; the fetch task reads its ends to choose the paging anchor and
	 * then grows it at the front or the back.
	 */
	List<SalesPromotionExtend> salesProList = new ArrayList<SalesPromotionExtend>();
	private LinearLayout salesproEmpty;
	private Button btnright;
	/**
	 * 列表
	 */
	private PullToRefreshListView listSalesProSelect;
	/**
	 * Holds the item last clicked; it is the same object as that list element, so later edits to
	 * it also change the list entry.
	 */
	private SalesPromotionExtend salesPromotionExtend = new SalesPromotionExtend();
	private boolean isSelect = false;
	private String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sales_promotion_list);
		initTopTitle();
		listSalesProSelect = (PullToRefreshListView) findViewById(R.id.select_sales_promotion_list);
		salesproEmpty = (LinearLayout) findViewById(R.id.list_empty_area);
    	listSalesProSelect.setItemsCanFocus(false);
    	listSalesProSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one before the lookup, so row 1 maps to
				// index 0; getItem returns null past the end, and such clicks are ignored.
				SalesPromotionExtend salesPro = (SalesPromotionExtend) salesProAdapter.getItem(position - 1);
				if(salesPro != null){
					// All check flags are cleared before the clicked one is set, which keeps at
					// most one item marked.
					for(SalesPromotionExtend extend : salesProList){
						extend.setCheck(false);
					}
					isSelect = true;
					salesPromotionExtend = salesPro;
					salesPro.setCheck(true);
					salesProAdapter.notifyDataSetChanged();
				}
			}
		});
		
		listSalesProSelect.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
    		@Override
    		public void onRefresh() {
    			// Suppresses the waiting dialog for this pull-to-refresh fetch only; onPreExecute
    			// sets the flag back to true, so later fetches show the dialog again.
    			isShowDialog = false;
    			LogUtil.d("WPZS_UI", " 上一页数据 isShowDialog" + isShowDialog);
    			new ListSalesProExtend().execute("0");
    		}
    	});
    	// The first load uses mode "1" on an empty list, so the anchor is "" and results are
    	// appended. The adapter is assigned right after this; onPostExecute runs on the main
    	// thread only once onCreate has returned, so the adapter already exists when it is used.
    	new ListSalesProExtend().execute("1");
		salesProAdapter = new SaleProExtendAdapter();
		listSalesProSelect.setAdapter(salesProAdapter);
	}
	/**
	 * 初始化顶部标题栏
	 */
	private void initTopTitle() {
		Button btn_center = (Button) findViewById(R.id.top_btn_center);
		btn_center.setText(R.string.sales_promotion_modle_select_title);
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		btnright = (Button) findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setText(R.string.btn_finish);
		btnright.setOnClickListener(this);
	}
	/**
	 * 弹出警告Dialog
	 */
	private static final int USE_SALESPRO_SEND_SMS_DIALOG_ID = 0;
	@Override
	public Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id){
		case  USE_SALESPRO_SEND_SMS_DIALOG_ID:
			AlertDialog.Builder sendSmsBuilder = new AlertDialog.Builder(this);
			sendSmsBuilder.setIcon(R.drawable.ban_send_mywp);
			sendSmsBuilder.setTitle(R.string.inform_title);
			sendSmsBuilder.setMessage(R.string.carrier_unicom_permission_dialog_message);
			sendSmsBuilder.setCancelable(false);
			sendSmsBuilder.setOnKeyListener(new EscapeSearchKeyListener());
			sendSmsBuilder.setPositiveButton(R.string.btn_know, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog = sendSmsBuilder.create();
			break;
		}
		return dialog;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();//关闭界面
			break;
		case R.id.top_btn_right:
			LogUtil.d("WPZS_UI", "选择e推广短信信息");
			// isSelect becomes true only through an item click, so Finish does nothing but show a
			// toast until the user has picked something.
			if(isSelect){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				StringBuilder buidler = new StringBuilder();
				String SalesProCountent = salesPromotionExtend.getSalesProContent();
				// Content longer than 50 characters is cut to its first 50. For example, 80
				// characters become 50. Content of 50 or fewer is kept whole.
				if (salesPromotionExtend.getSalesProContent().length() > 50) {
					SalesProCountent = salesPromotionExtend.getSalesProContent().substring(0, 50);
				}
				buidler.append(SalesProCountent).append("　详情：").append(" " + salesPromotionExtend.getShortUrl() + " ");
				salesPromotionExtend.setSalesProContent(buidler.toString());
				bundle.putSerializable(SALESPROMOTIONEXTEND, salesPromotionExtend);
				intent.putExtras(bundle);
				setResult(302, intent);
				finish();
			}else{
				CommonUtil.showToast(getApplicationContext(), "请选择e推广信息");
			}
			break;
		}
	}
	private boolean isShowDialog = true;
	private class ListSalesProExtend extends
			AsyncTask<String, String, SalesPromExtendResultInfo<SalesPromotionExtend>> {
		private String mode = "";
		@Override
		protected void onPreExecute() {
			if (isShowDialog) {
				LogUtil.d("WPZS_UI", " 上一页数据 isShowDialog" + isShowDialog);
				WaitingDialog.show(SalesPromotionExtendSelectListActivity.this);
			}
			isShowDialog = true;
			super.onPreExecute();
		}
		@Override
		protected SalesPromExtendResultInfo<SalesPromotionExtend> doInBackground(String... param) {
			SalesProExtendAction salesProAction = new SalesProExtendAction();
			// A fresh empty result is created before the request, so if the call throws, this
			// empty object is still returned to onPostExecute after the failure toast.
			SalesPromExtendResultInfo<SalesPromotionExtend> taskResult = new SalesPromExtendResultInfo<SalesPromotionExtend>();
			salesProAllResult = taskResult;
			
			String opt = param[0];
			// The task's own mode field records which mode onPostExecute applies (prepend for
			// "0", append otherwise).
			status = opt;
			mode = opt;
			String reqcode = "0";
			String lastmsgid = "";
			String pagesize = "10";
			
			try {
				// Example: with 10 loaded items, a refresh anchors on index 0 and a load-more
				// anchors on index 9; with no items, both modes send an empty anchor.
				if(salesProList != null && salesProList.size() > 0){
					if(opt.equals("0")){//刷新
						lastmsgid = salesProList.get(0).getLastMessageId();
					}else if(opt.equals("1")){//加载更多
						lastmsgid = salesProList.get(salesProList.size()-1).getLastMessageId();
					}
				} else{//首次加载
					lastmsgid = "";
				}
				// reqcode is fixed at "0" and the page size at "10"; opt is passed through as the
				// request's direction.
				taskResult = salesProAction.getSalesPromotionExtenList(reqcode, opt, lastmsgid, pagesize, SalesPromotionExtendSelectListActivity.this);
				salesProAllResult = taskResult;
			} catch (Exception e) {
				LogUtil.e("WPZS_UI", "SalesPromotionExtendSelectListActivity.getSalesPromotionExtenList获取e推广信息 exception", e);
				publishProgress("1", e.getMessage());
			}
			
			return taskResult;
		}
		
		@Override
    	protected void onPostExecute(SalesPromExtendResultInfo<SalesPromotionExtend> result) {
			super.onPostExecute(result);
			WaitingDialog.dismiss();
			
			// Only optstate "1" counts as success; "-02" shows the server's own message, and any
			// other state shows the generic failure toast.
			if(result != null && "1".equals(result.getOptstate())){
				if ("0".equals(mode)) {
					salesProList.addAll(0, result.getData());
				} else{
					salesProList.addAll(salesProList.size(), result.getData());
				}
				
				salesProAdapter.notifyDataSetChanged();
				
				// When the list is still empty after a successful fetch, the empty area is shown
				// and the Finish button is hidden, because there is nothing to pick.
				if(salesProList != null && salesProList.size() > 0){
					salesproEmpty.setVisibility(View.GONE);
					
					// The footer is managed only after load-more fetches: hasMore 1 adds it, any
					// other value removes it. Refresh results leave it as it is.
					if("1".equals(mode)){
						if(result.getHasMore() == 1){
							// Checking the footer count keeps repeated load-more results from
							// adding a second footer; the footer field keeps the view so it can be
							// removed later.
							if(listSalesProSelect.getFooterViewsCount() <= 0) {
								footer = getLayoutInflater().inflate(R.layout.data_loading_view, null);
								TextView txtFooter = (TextView)footer.findViewById(R.id.txt_foot_view);
								txtFooter.setOnClickListener(new  View.OnClickListener(){
								  @Override
								  public void onClick(View v)  {
									  new ListSalesProExtend().execute("1");
								  }
								});
								listSalesProSelect.addFooterView(footer);
							}
						}else{
							if(listSalesProSelect.getFooterViewsCount() > 0) {
								listSalesProSelect.removeFooterView(footer);
							}
						}
					}
				}else{
					salesproEmpty.setVisibility(View.VISIBLE);
					btnright.setVisibility(View.INVISIBLE);
				}
			}else if(result != null && "-02".equals(result.getOptstate())){
				publishProgress("2", result.getOptrst());
				LogUtil.d("WPZS_UI", "result.getOptrst() :"+result.getOptrst());
				if(salesProList == null || salesProList.size() <= 0){
					salesproEmpty.setVisibility(View.VISIBLE);
					btnright.setVisibility(View.INVISIBLE);
				}
			}else{
				publishProgress("1", result.getOptrst());
				LogUtil.d("WPZS_UI", "result.getOptrst() :"+result.getOptrst());
				if(salesProList == null || salesProList.size() <= 0){
					salesproEmpty.setVisibility(View.VISIBLE);
					btnright.setVisibility(View.INVISIBLE);
				}
			}
			// Runs on every outcome, so the pull-to-refresh header always leaves its refreshing
			// state.
			listSalesProSelect.onRefreshComplete();
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			WaitingDialog.dismiss();
			if("1".equals(values[0])){
				CommonUtil.showToast(SalesPromotionExtendSelectListActivity.this, "获取e推广信息失败");
			}else if("2".equals(values[0])){
				CommonUtil.showToast(SalesPromotionExtendSelectListActivity.this, values[1]);
			}
		}
	}
	private View footer;
	private SaleProExtendAdapter salesProAdapter;
	public class SaleProExtendAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return (salesProList != null ? salesProList.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// Positions past the last element return null instead of throwing, which the item
			// click handler relies on for rows beyond the data.
			return position > salesProList.size() - 1 ? null : salesProList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused when the list passes one back, so every field below is set on
			// each call to overwrite the values left from an earlier row.
			if(convertView == null){
				convertView = LayoutInflater.from(SalesPromotionExtendSelectListActivity.this).inflate(R.layout.select_sales_promotion_list_content, parent, false);
			}
			
			SalesPromotionExtend  salesPro = salesProList.get(position);
			
			ImageView chxBtn = ((ImageView)convertView.findViewById(R.id.select_sales_promotion));
			if(salesPro.isCheck()){
				chxBtn.setImageResource(R.drawable.select_nmber_pressed);
			}else{
				chxBtn.setImageResource(R.drawable.select_number);
			}
			RemoteImageView salesImage = (RemoteImageView)convertView.findViewById(R.id.img_select_sales_promotion);
			salesImage.setDefaultImage(R.drawable.sales_promotion_numal);
			salesImage.setImageUrl1(salesPro.getImageSouce());
             
			((TextView)convertView.findViewById(R.id.txt_select_sales_promotion_title)).setVisibility(View.VISIBLE);
			((TextView)convertView.findViewById(R.id.txt_select_sales_promotion_title)).setText(salesPro.getSalesProTitle());
			((TextView)convertView.findViewById(R.id.txt_select_sales_promotion_content)).setText(salesPro.getSalesProContent());

			String startTime = "";
			String endTime = "";
			
			// An empty start or end date is shown as "无限制" (no limit); otherwise the date is
			// reformatted through DateUtil.getALLate.
			if(StringUtils.isEmpty(salesPro.getSalesProStarDate())){
				startTime = "无限制";
			}else{
				startTime = DateUtil.getALLate(salesPro.getSalesProStarDate(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
			}
			
			if(StringUtils.isEmpty(salesPro.getSalesProEndDate())){
				endTime = "无限制";
			}else{
				endTime = DateUtil.getALLate(salesPro.getSalesProEndDate(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
			}
			
			String timeformat = "";
			
			// The expiry test compares strings with today's date in yyyy-MM-dd form, which orders
			// correctly only when endTime has that form. An expired end wins over everything else.
			// Both unlimited gives "无限制". An empty start with a future end gives "无限制 至 end".
			if(!"无限制".equals(endTime) && endTime.compareTo(DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd")) < 0){
				timeformat = "已过期";
			}else if("无限制".equals(startTime) && "无限制".equals(endTime)){
				
				timeformat = "无限制";
			}else{
				timeformat = startTime +" 至 "+ endTime;
			}
			 
			((TextView)convertView.findViewById(R.id.txt_select_sales_promotion_date)).setText(timeformat);
			
			return convertView;
		}
	}
}
