/*
 * Shows a pull-to-refresh list of e-promotion entries fetched page by page through
 * SalesProExtendAction, plus a button that creates a new entry and one that sends a sample message
 * to a phone number. ListSalesProExtend loads in the background: opt "0" fetches the first page
 * and replaces salesProList, and opt "1" passes the last item's message id and appends. A shared
 * preference flag read in onResume triggers a silent reload when it is true. The sample popup
 * checks the number, then SendSMSAsyncTask sends the logged-in user's sample text.
 */
package com.valmezo.rhtx.wpzs.biz.ewap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.action.SalesProExtendAction;
import com.valmezo.rhtx.wpzs.bean.SalesPromExtendResultInfo;
import com.valmezo.rhtx.wpzs.bean.SalesPromotionExtend;
import com.valmezo.rhtx.wpzs.bean.SendSMSResult;
import com.valmezo.rhtx.wpzs.biz.BaseFragment;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.listener.BackKeyListener;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EwapPromoteFragment  extends BaseFragment implements View.OnClickListener{
	private Button showSample;
	private PopupWindow pop ;
	private BackKeyListener backkeyListener = null ;
	private View contentView = null;
	/**
	 * Read and then reset to true by each ListSalesProExtend in onPreExecute, so setting it false
	 * before execute affects only the next task.
	 */
	private boolean isShowDialog = true ;
	/**
	 * The adapter is built over this same instance; getListDate changes it in place with clear and
	 * addAll, then calls notifyDataSetChanged.
	 */
	private List<SalesPromotionExtend> salesProList = new ArrayList<SalesPromotionExtend>() ;
	private EwapPromotionListAdapter salesProAdapter;
	private PullToRefreshListView listSalesProSelect;
	SalesPromExtendResultInfo<SalesPromotionExtend> salesProAllResult ;
	private String optStatus = "0" ;
	private LinearLayout listEmptyView;
	/**
	 * Kept so that the same footer instance can be removed once the last page is reached.
	 */
	private View footer;
	
	public void setBackKeyListener(BackKeyListener listen){
		this.backkeyListener = listen ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.ewap_promote_fragment_layout, container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Set to false before the first load, so onResume, which runs after this, does not start a
		// second load on first display.
		AppPreferencesUtil.setBooleanByKey("salespro_is_refresh", false,
				getActivity());
		super.onActivityCreated(savedInstanceState);
		initTopTitle() ;
		initWidget() ;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		boolean needRefresh = AppPreferencesUtil.getBooleanByKey(
				"salespro_is_refresh", getActivity());
		// When the flag is true, a reload of the first page runs, and the key is removed so the
		// reload happens once per set.
		if (needRefresh) {
			isShowDialog = false ;
			new ListSalesProExtend().execute("0");
			AppPreferencesUtil.removeItemByKey("salespro_is_refresh",
					getActivity());
		}
	}
	/**
	 * 头
	 */
	private void initTopTitle() {
		Button btnleft=null;
		Button btn=(Button) contentView.findViewById(R.id.top_btn_center);
		btn.setText("E推广");
		// The back button is shown and wired only when the fragment was not opened from
		// MainActivity; otherwise it keeps its layout state.
		if(!MainActivity.isFromMainActivity){
			btnleft=(Button) contentView.findViewById(R.id.top_btn_left);
			btnleft.setVisibility(View.VISIBLE);
			btnleft.setText("返回");
			btnleft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(backkeyListener != null){
						backkeyListener.onBackKeyCicked();
					}else{
						if(!MainActivity.isFromMainActivity){
							((MainActivity) getActivity()).closeSecondaryFrag(EwapPromoteFragment.class.getName()+"secondFrag",MainActivity.TAG_FIRST_PAGE);
						}
					}
				}
			});
		}
		btn = (Button) contentView.findViewById(R.id.top_btn_right);
		btn.setVisibility(View.VISIBLE);
		btn.setText("新建");
		btn.setOnClickListener(this);
	}
	private void initWidget() {
		
		listEmptyView = (LinearLayout) contentView.findViewById(R.id.list_empty_area_for_ewap);
		listSalesProSelect = (PullToRefreshListView) contentView.findViewById(R.id.sales_promotion_list) ; 
		listSalesProSelect.setItemsCanFocus(false) ;
		listSalesProSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is the list position minus one, so tapping position 1 opens
				// item 0 of salesProList.
				SalesPromotionExtend  salesPro = (SalesPromotionExtend) salesProAdapter.getItem(position-1);

				if(salesPro != null){
					 Intent intent = new Intent(getActivity(),SalesPromotionExtendDetailActivity.class);
					 Bundle bundle = new Bundle();
					 bundle.putSerializable("salesPromotionExtend", salesPro);
					 intent.putExtras(bundle); 
					 startActivity(intent);
					 getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
				}
			}
		});
		listSalesProSelect
		.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				isShowDialog = false ;
                new ListSalesProExtend().execute("0");
			}
		});

		// The first load starts before the adapter is assigned below. This works because
		// onPostExecute runs later on the UI thread, after initWidget has returned and
		// salesProAdapter is set.
		new ListSalesProExtend().execute("0");
		
		showSample = (Button) contentView.findViewById(R.id.btn_show_sample);
		showSample.setOnClickListener(this);
		salesProAdapter = new EwapPromotionListAdapter(salesProList, getActivity());
		listSalesProSelect.setAdapter(salesProAdapter);
	}
	/**
	 * Builds a full-screen popup anchored at the top of v; the popup is made focusable so the
	 * phone field can take input.
	 */
	private void showSampleDialog(View v){
		View showPopView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ewap_showsample_pop_win, null);
		Button send = (Button) showPopView .findViewById(R.id.ewap_sample_send);
		TextView txtips = (TextView) showPopView.findViewById(R.id.show_sample_tips);
		String source = "多媒体个性宣传短信的<font color='#39B62C'>样例</font>。";
		txtips.setText(Html.fromHtml(source));
		final EditText phoneEt = (EditText) showPopView.findViewById(R.id.show_sample_phone);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invalid number only shows a toast and the popup stays open. A valid number
				// also needs a non-empty sample text from the logged-in user, and the popup is
				// dismissed once the send task starts.
				if(isPhoneNoOK(phoneEt.getText().toString())){
					String ewapDemo = LoginAction.getLoginUser(getActivity()).getEwapDemo();
					if(StringUtils.isEmpty(ewapDemo)){
						CommonUtil.showToast(getActivity(),"e推广样例为空");
					}else{
						new SendSMSAsyncTask().execute(phoneEt.getText().toString(),ewapDemo);
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
					}
				}else{
					CommonUtil.showToast(getActivity(), "不是有效的手机号码");
				}
			}
		});
		pop = new PopupWindow(showPopView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(android.R.style.Animation_Toast);
		pop.update();
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.showAtLocation(v, Gravity.TOP, 0, 0);
	}
	
	/**
	 * Empty input fails at once; otherwise the country prefix is stripped before CommonUtil checks
	 * the rest.
	 */
	private boolean isPhoneNoOK(String phone) {
		if(TextUtils.isEmpty(phone)){
			return false;
		}
		String standardPhone = getStandardPhone(phone);
		return CommonUtil.phonenumberCheck(standardPhone);
	}

	private String getStandardPhone(String phone) {
		// "86" is tested first, and "+86…" does not start with "86", so it falls to the second
		// test. For example, "+86123" becomes "123", "86123" becomes "123", and a number without
		// either prefix is returned unchanged.
		if (phone.length() >= 2 && phone.startsWith("86")) {
			// 使用。截取，进行匹配
			phone = phone.substring(2);
		} else {
			if (phone.length() >= 3 && phone.startsWith("+86")) {
				// 使用。截取，进行匹配
				phone = phone.substring(3);
			}
		}
		return phone;		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			if(backkeyListener != null){
				backkeyListener.onBackKeyCicked();
			}else{
				if(!MainActivity.isFromMainActivity){
					((MainActivity) getActivity()).closeSecondaryFrag(EwapPromoteFragment.class.getName()+"secondFrag",MainActivity.TAG_FIRST_PAGE);
				}
			}
			break;
			
		case R.id.top_btn_right://新建
			Intent intent = new Intent(getActivity(),SalesPromotionExtendAddActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.move_in, R.anim.move_out);
			break ;
		case R.id.btn_show_sample:
			showSampleDialog(v);
			break ;
		}
	}

	/**
	 * Loads one page in the background, taking the opt as its String argument: "0" for the first
	 * page, "1" for the next one. The result is handled by getListDate on the UI thread.
	 */
	private class ListSalesProExtend
	extends
	AsyncTask<String, String, SalesPromExtendResultInfo<SalesPromotionExtend>> {

		/**
		 * Saved in doInBackground so that getListDate, on the UI thread, knows whether to replace
		 * the list or append to it.
		 */
		private String taskOpt;

		@Override
		protected void onPreExecute() {

			if (!isShowDialog) {
				LogUtil.d("WPZS_UI", " 上一页数据 isShowDialog" + isShowDialog);
				WaitingDialog.show(getActivity());
			}
			isShowDialog = true;
			super.onPreExecute();
		}

		@Override
		protected SalesPromExtendResultInfo<SalesPromotionExtend> doInBackground(
				String... param) {
			SalesProExtendAction salesProAction = new SalesProExtendAction();
			SalesPromExtendResultInfo<SalesPromotionExtend> taskResult = new SalesPromExtendResultInfo<SalesPromotionExtend>();
			String opt = param[0];
			optStatus = opt;
			taskOpt = opt;

			String pagesize = "10";
			try {
				String reqcode = "0";
				String lastmsgid;
				// A cursor is sent only for opt "1" with a non-empty list, taken from the last
				// loaded item's message id; otherwise it is empty.
				if (salesProList != null && salesProList.size() > 0
						&& "1".equals(opt)) {
					lastmsgid = salesProList.get(salesProList.size() - 1)
							.getLastMessageId();
				} else {
					lastmsgid = "";
				}
				taskResult = salesProAction.getSalesPromotionExtenList(
						reqcode, "1", lastmsgid, pagesize, getActivity());

			} catch (Exception e) {
				LogUtil.e("WPZS_UI", "ListSalesProExtend获取e推广信息 exception", e);
				// On an exception, taskResult keeps the empty instance made above, and progress
				// value "1" makes onProgressUpdate close the dialog and show the failure toast.
				this.publishProgress("1", e.getMessage());
			}
			salesProAllResult = taskResult;
			return taskResult;
		}

		@Override
		protected void onPostExecute(
				SalesPromExtendResultInfo<SalesPromotionExtend> result) {

			super.onPostExecute(result);
			WaitingDialog.dismiss();
			getListDate(result);
		}

		private void getListDate(
				SalesPromExtendResultInfo<SalesPromotionExtend> result) {
			// Optstate "1" with non-null data counts as success, "-02" shows the server's message,
			// and any other result, including null, shows a generic failure toast. In every branch
			// the empty view is shown only when salesProList has no items.
			if (result != null && "1".equals(result.getOptstate())
					&& result.getData() != null) {

				if ("0".equals(taskOpt)) {
					// 刷新或首页
					salesProList.clear();
					salesProList.addAll(result.getData());

				} else {
					salesProList.addAll(salesProList.size(),
							result.getData());
				}

				salesProAdapter.notifyDataSetChanged();

				if (salesProList != null && salesProList.size() > 0) {
					listEmptyView.setVisibility(View.GONE);
					listSalesProSelect.setVisibility(View.VISIBLE);

					// A hasMore of 1 adds the footer once, since the count check stops duplicates,
					// and a click on the footer loads the next page with opt "1". Any other value
					// removes the footer if one is present.
					if (result.getHasMore() == 1) {// 还有
						if (listSalesProSelect.getFooterViewsCount() <= 0) {

							footer = getActivity().getLayoutInflater()
									.inflate(R.layout.data_loading_view, null);
							TextView txtFooter = (TextView) footer
									.findViewById(R.id.txt_foot_view);
							txtFooter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									new ListSalesProExtend().execute("1");
								}
							});
							listSalesProSelect.addFooterView(footer);
						}
					} else {// 已经到尾页了
						if (listSalesProSelect.getFooterViewsCount() > 0) {
							listSalesProSelect.removeFooterView(footer);
						}
					}

				} else {
					listEmptyView.setVisibility(View.VISIBLE);
					listSalesProSelect.setVisibility(View.GONE);
				}
			} else if (result != null
					&& "-02".equals(result.getOptstate())) {
				LogUtil.d("WPZS_UI", "result.getOptrst() :" + result.getOptrst());
				if (salesProList != null && salesProList.size() > 0) {
					listEmptyView.setVisibility(View.GONE);
					listSalesProSelect.setVisibility(View.VISIBLE);
				} else {
					listEmptyView.setVisibility(View.VISIBLE);
					listSalesProSelect.setVisibility(View.GONE);
				}
				
				CommonUtil.showToast(getActivity(), result.getOptrst());
			} else {
				CommonUtil.showToast(getActivity(), "获取e推广信息失败");
				LogUtil.d("WPZS_UI", "result.getOptrst() :" + (result != null ? result.getOptrst() : null));
				if (salesProList != null && salesProList.size() > 0) {
					listEmptyView.setVisibility(View.GONE);
					listSalesProSelect.setVisibility(View.VISIBLE);
				} else {
					listEmptyView.setVisibility(View.VISIBLE);
					listSalesProSelect.setVisibility(View.GONE);
				}
			}
			// Runs in every branch, so the pull-to-refresh state completes after both success and
			// failure.
			listSalesProSelect.onRefreshComplete();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			WaitingDialog.dismiss();
			// Value "1" shows a fixed failure text, while "2" shows the text passed as the second
			// value.
			if ("1".equals(values[0])) {
				CommonUtil.showToast(getActivity(), "获取e推广信息失败");
			} else if ("2".equals(values[0])) {
				CommonUtil.showToast(getActivity(), values[1]);
			}
		}

	}
	/**
	 * Takes the phone number and the sample text as its two parameters and passes both to
	 * SMSManagerAction.sendSMS.
	 */
	private class SendSMSAsyncTask extends AsyncTask<String, String, SendSMSResult> {
		
		@Override
		public void onPreExecute() {
			WaitingDialog.show(getActivity());
			super.onPreExecute();
		}
		
		@Override
		protected SendSMSResult doInBackground(String... params) {
			SMSManagerAction smsAction = new SMSManagerAction();
			SendSMSResult result = null ;
			try {
				//手机号，内容
 				result =  smsAction.sendSMS(getActivity(),params);
			} catch (Exception e) {
				Log.e("WPZS_UI", "PromoteFragment.SendSMSAsyncTask  发送短信 exception",e);
				this.publishProgress("1", e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(SendSMSResult result) {
			super.onPostExecute(result);
			WaitingDialog.dismiss();
			// A null result, which happens when sendSMS threw, shows the failure toast. A return code
			// of "00" counts as sent.
			if(result != null ){
				if("00".equals(result.getReturnCode())){
					CommonUtil.showToast(getActivity(), getString(R.string.sms_send_success));
				}else{
					CommonUtil.showToast(getActivity(), "发送失败，请重新再试");
				}
			}else{
				CommonUtil.showToast(getActivity(), "发送失败，请重新再试");
			}
		}
	}
}
