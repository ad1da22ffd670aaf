/*
 * Screen for creating a sales promotion entry: a required theme and content, an optional start/end
 * date pair shown by toggling an extra section, and an optional image from the picture-taking base
 * class. The date pickers write into the from/to year, month and day fields and the shown texts,
 * and mark errors on those texts; checkPublish later reads the errors back. Saving runs
 * checkPublish, which builds the promotion object, then checkIsSubmit, which compares it with the
 * last submitted copy. With an image path set, a thread uploads the image and a handler message
 * starts PublishSalesProTask with the returned URL; otherwise the task starts with an empty
 * string.
 */
package com.valmezo.rhtx.wpzs.biz.ewap;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.SalesProExtendAction;
import com.valmezo.rhtx.wpzs.bean.CustomHttpResult;
import com.valmezo.rhtx.wpzs.bean.PublishSalesProResult;
import com.valmezo.rhtx.wpzs.bean.SalesPromotionExtend;
import com.valmezo.rhtx.wpzs.biz.AbstractTakePictureActivity;
import com.valmezo.rhtx.wpzs.common.CustomHttpClient;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.Calendar;

public class SalesPromotionExtendAddActivity extends
		AbstractTakePictureActivity implements View.OnClickListener {

	

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	public static final int PICKDATE_FROM_DIALOG = 1;
	public static final int PICKDATE_TO_DIALOG = 2;

	private TextView txtSalesProStartTime;
	private TextView txtSalesProEndTime;
	private EditText edtSalesProTheme;
	private EditText edtContent;
	private Button btnSalesProPreview;
	private LinearLayout ltSalesProStartTime;
	private LinearLayout ltSalesProEndTime;


	private DatePickerDialog fromDatePickerDialog;
	private DatePickerDialog toDatePickerDialog;
	/**
	 * Month fields are zero-based, as Calendar and DatePicker use them; the date strings hold the
	 * month plus one.
	 */
	private int fromYear;
	private int fromMonth;
	private int fromDay;
	private int toYear;
	private int toMonth;
	private int toDay;
	/**
	 * Date strings in "year-month-day" form without zero padding, for example month index 2 and
	 * day 5 give "...-3-5".
	 */
	private String fromDateStr;
	private String toDateStr;

	//******************************* 扩充项 **********************/////
	private LinearLayout layoutMore;
	private ImageView imgMoreStatus;
	/**
	 * True while the start/end date section is visible; only then are dates checked, copied into
	 * the promotion and compared in checkIsSubmit.
	 */
	private boolean isOpenMore=false;
	private LinearLayout layoutStratTimeAndEndTime;
	/**
	 * Preferences key set to true after a successful publish.
	 */
	public static final String SALESPRO_IS_REFRESH = "salespro_is_refresh";
	
	/**
	 * Upload response written by the upload thread and read by mHandler once message 1 arrives.
	 */
	private CustomHttpResult result;
	
	public static final String SALESPROMOTION_PRVEW_URL = "salespromotion_prvew_url";
	
	/**
	 * promotion is rebuilt from the form on every save attempt; salesPromtion holds the last
	 * object handed to the publish task, or an empty object after a failure.
	 */
	private SalesPromotionExtend promotion=null;
	private SalesPromotionExtend salesPromtion=new SalesPromotionExtend();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txtSalesProStartTime = (TextView) findViewById(R.id.txt_sales_promotion_start_time);
		txtSalesProEndTime = (TextView) findViewById(R.id.txt_sales_promotion_end_time);
		edtSalesProTheme = (EditText) findViewById(R.id.edt_sales_promotion_theme);
		edtContent = (EditText) findViewById(R.id.edt_content);
		btnSalesProPreview = (Button) findViewById(R.id.btn_sales_pro_preview);
		ltSalesProStartTime = (LinearLayout) findViewById(R.id.layout_sales_promotion_start_time);
		ltSalesProEndTime = (LinearLayout) findViewById(R.id.layout_sales_promotion_end_time);

		ltSalesProStartTime.setOnClickListener(this);
		ltSalesProEndTime.setOnClickListener(this);
		btnSalesProPreview.setOnClickListener(this);
		  
		layoutMore = (LinearLayout) findViewById(R.id.layout_more_sales_pro);
		imgMoreStatus = (ImageView) findViewById(R.id.image_more_sales);
		
		layoutStratTimeAndEndTime=(LinearLayout) findViewById(R.id.layout_sales_starttime_and_endtime);
		layoutMore.setOnClickListener(this);
		initTopTitle();
		// Fills the date fields with today and tomorrow, since both strings are still empty here.
		initCurrentDate();
	}

	@Override
	protected int setLayoutXml() {
		return R.layout.sales_promotion_extend_add;
	}
	@Override	
	protected boolean isSecondImageActive(){
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("WPZS_UI",
				"SalesPromotionExtendAddActivity start onSaveInstanceState.");
		super.onSaveInstanceState(outState);
		// The two date texts, the date strings and any field errors are kept here. The from/to
		// number fields are rebuilt from the date strings on restore.
		outState.putString("txtSalesProStartTime", txtSalesProStartTime.getText().toString());
		outState.putString("txtSalesProEndTime", txtSalesProEndTime.getText().toString());
		outState.putString("fromDateStr", fromDateStr);
		outState.putString("toDateStr", toDateStr);
		outState.putCharSequence("txtSalesProStartTimeError", txtSalesProStartTime.getError());
		outState.putCharSequence("txtSalesProEndTimeError", txtSalesProEndTime.getError());
		Log.d("WPZS_UI",
				"SalesPromotionExtendAddActivity end onSaveInstanceState.");
	}

	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("WPZS_UI",
				"SalesPromotionExtendAddActivity start onRestoreInstanceState.");
		super.onRestoreInstanceState(savedInstanceState);
		txtSalesProStartTime.setText(savedInstanceState.getString("txtSalesProStartTime"));
		txtSalesProEndTime.setText(savedInstanceState.getString("txtSalesProEndTime"));
		fromDateStr = savedInstanceState.getString("fromDateStr");
		toDateStr = savedInstanceState.getString("toDateStr");
		// Rebuilds the number fields from the restored strings; it clears both errors, so the
		// saved errors are set again only after it.
		initCurrentDate();
		txtSalesProStartTime.setError(savedInstanceState.getCharSequence("txtSalesProStartTimeError"), null);
		txtSalesProEndTime.setError(savedInstanceState.getCharSequence("txtSalesProEndTimeError"), null);
	
		Log.d("WPZS_UI",
				"SalesPromotionExtendAddActivity end onRestoreInstanceState.");
	}

	private void initTopTitle() {
		
		Button btnCenter = (Button) findViewById(R.id.top_btn_center);
		btnCenter.setText(R.string.sales_promotion_modle_add_title);

		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);

		Button btnright = (Button) findViewById(R.id.top_btn_right);
		btnright.setVisibility(View.VISIBLE);
		btnright.setText(R.string.btn_save);
		btnright.setOnClickListener(this);
		
	}

	/**
	 * Sets the from/to number fields either from today (start) and tomorrow (end) when a string is
	 * empty, or by parsing the existing strings.
	 */
	private void initCurrentDate() {
		if (TextUtils.isEmpty(fromDateStr)) {
			Calendar cal = Calendar.getInstance();
			fromYear = cal.get(Calendar.YEAR);
			fromMonth = cal.get(Calendar.MONTH);
			fromDay = cal.get(Calendar.DAY_OF_MONTH);
			fromDateStr = fromYear + "-" + (fromMonth + 1) + "-" + fromDay;
		} else {
			String[] strings = fromDateStr.split("-");
			fromYear = Integer.parseInt(strings[0]);
			// The stored string carries month plus one, so one is taken off to get the zero-based
			// index the pickers expect.
			fromMonth = Integer.parseInt(strings[1]) - 1;
			fromDay = Integer.parseInt(strings[2]);
		}
		if (TextUtils.isEmpty(toDateStr)) {
			Calendar cale = Calendar.getInstance();
			// Adding one day through Calendar rolls the month and year over correctly, for example
			// from the last day of a month to day 1 of the next.
			cale.add(Calendar.DAY_OF_MONTH, 1);
			toYear = cale.get(Calendar.YEAR);
			toMonth = cale.get(Calendar.MONTH);
			toDay = cale.get(Calendar.DAY_OF_MONTH);
			toDateStr = toYear + "-" + (toMonth + 1) + "-" + toDay;
		} else {
			String[] strings = toDateStr.split("-");
			toYear = Integer.parseInt(strings[0]);
			toMonth = Integer.parseInt(strings[1]) - 1;
			toDay = Integer.parseInt(strings[2]);
		}
		txtSalesProStartTime.setError(null);
		txtSalesProEndTime.setError(null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PICKDATE_FROM_DIALOG:
			// The picker opens on the current from fields, so it shows the last picked or restored
			// start date.
			fromDatePickerDialog = new DatePickerDialog(this,
					fromDateSetListener, fromYear, fromMonth, fromDay);
			fromDatePickerDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dropping the cached dialog on dismiss makes the next showDialog call
							// onCreateDialog again, so the picker is rebuilt with the latest date
							// fields.
							removeDialog(PICKDATE_FROM_DIALOG);
						}
					});
			dialog = fromDatePickerDialog;
			break;
		case PICKDATE_TO_DIALOG:
			toDatePickerDialog = new DatePickerDialog(this, toDateSetListener,
					toYear, toMonth, toDay);
			toDatePickerDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							removeDialog(PICKDATE_TO_DIALOG);
						}
					});
			dialog = toDatePickerDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			fromYear = year;
			fromMonth = monthOfYear;
			fromDay = dayOfMonth;
			fromDateStr = fromYear + "-" + (fromMonth + 1) + "-" + fromDay;
			txtSalesProStartTime.setText(fromDateStr);
			
			if(!TextUtils.isEmpty(toDateStr)){
				//如果开始日期大于结束日期 提示 
				if(fromYear*10000+fromMonth*100+fromDay>toYear*10000+toMonth*100+toDay){
					txtSalesProStartTime.setError("起始时间不能大于结束时间", null);	
				}else{
					txtSalesProStartTime.setError(null);
				}
		
				// A new start date makes any earlier end-date error stale, so it is cleared
				// whatever the comparison gives.
				txtSalesProEndTime.setError(null);
			}	
		}
	};

	private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			toYear = year;
			toMonth = monthOfYear;
			toDay = dayOfMonth;
			toDateStr = toYear + "-" + (toMonth + 1) + "-" + toDay;
			txtSalesProEndTime.setText(toDateStr);
			// The end date must first be later than today; only then is it compared with the start
			// date.
			if(DateUtil.getFormatTimeIsBeyondTodayTime(toDateStr)){
				if(!TextUtils.isEmpty(fromDateStr)){
			
					if(fromYear*10000+fromMonth*100+fromDay>toYear*10000+toMonth*100+toDay){
						txtSalesProEndTime.setError("结束时间必须大于起始时间", null);
					}else{
						txtSalesProEndTime.setError(null);
					}
					txtSalesProStartTime.setError(null);
				}
			}else{
				// With this error set, checkPublish refuses to save while the date section is
				// open.
				txtSalesProEndTime.setError("结束时间必须大于当前时间", null);
		}
	}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// For the back key super is not called and a confirmation dialog is shown, so the default
		// back handling does not run from here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.showSimpleDialog(this, null);

			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			CommonUtil.hideSoftInputFromWindow(this);
			CommonUtil.showSimpleDialog(this, null);

			break;
		case R.id.top_btn_right:
			CommonUtil.hideSoftInputFromWindow(this);
			// checkPublish must run first because it builds promotion, which checkIsSubmit then
			// compares with the last submitted data; saving goes on only if something changed.
			if(checkPublish() && checkIsSubmit()){
			WaitingDialog.show(this);//显示进度条
			// With an image, publishing waits for the upload thread and the handler; without one,
			// the task gets "" as the detail URL.
			if (!StringUtils.isEmpty(secondImagePath)) {
				uploadImage();
			} else {
				new PublishSalesProTask().execute("");
			}
			}
			break;

		case R.id.layout_more_sales_pro:
			CommonUtil.hideSoftInputFromWindow(this);
			if(isOpenMore){
				layoutStratTimeAndEndTime.setVisibility(View.GONE);
				imgMoreStatus.setImageResource(R.drawable.more_img_btn);
				isOpenMore=false;
			}else{
				layoutStratTimeAndEndTime.setVisibility(View.VISIBLE);
				imgMoreStatus.setImageResource(R.drawable.more_img_btn_pressed);
				isOpenMore=true;
			}
			break;
		case R.id.layout_sales_promotion_start_time:
			
			CommonUtil.hideSoftInputFromWindow(this);
			showDialog(PICKDATE_FROM_DIALOG);
			break;
		case R.id.layout_sales_promotion_end_time:
			CommonUtil.hideSoftInputFromWindow(this);
			showDialog(PICKDATE_TO_DIALOG);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the title, content or image source differs from the last submitted object,
	 * and also when the dates differ while the date section is open.
	 */
	private boolean checkIsSubmit(){
		if( !salesPromtion.getSalesProTitle().equals(promotion.getSalesProTitle())
				|| (isOpenMore && ((!salesPromtion.getSalesProStarDate().equals(promotion.getSalesProStarDate())
					|| !salesPromtion.getSalesProEndDate().equals(promotion.getSalesProEndDate() ))))
				|| !salesPromtion.getSalesProContent().equals(promotion.getSalesProContent()) || !salesPromtion.getImageSouce().equals(promotion.getImageSouce())){
			return true;
			
		}
		return false;
	}
	
	/**
	 * Copies the form into promotion: the title is trimmed, the content is kept as typed, and the
	 * content type is always "crm_sale".
	 */
	private void budidSalesPromotionExtend() {
		
		if(promotion==null){
			promotion = new SalesPromotionExtend();
		}
		promotion.setSalesProTitle(edtSalesProTheme.getText().toString().trim());
		promotion.setSalesProContent(edtContent.getText().toString());
		// Dates are copied only while the section is open, so a reused promotion keeps its earlier
		// dates when the section is closed; both patterns are passed to DateUtil.getALLate.
		if(isOpenMore){
		promotion.setSalesProStarDate(DateUtil.getALLate(txtSalesProStartTime.getText().toString().trim(),"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		promotion.setSalesProEndDate(DateUtil.getALLate(txtSalesProEndTime.getText().toString().trim(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		}
		promotion.setImageSouce(secondImagePath);
		promotion.setContentType("crm_sale");
	}

	/**
	 * Posts the selected image on a background thread; on an exception it closes the waiting
	 * dialog and returns without sending a message, so nothing is published.
	 */
	private void uploadImage() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					result =  CustomHttpClient
							.PostFile(secondImagePath
									);
				} catch (Exception e) {
					WaitingDialog.dismiss();
					LogUtil.e(
							"WPZS_UI",
							"SalesPromotionExtendAddActivity.uploadImage "
									+ "上传图片 exception", e);
					CommonUtil.showToast(SalesPromotionExtendAddActivity.this,
							"新建e推广信息失败");
					return;
				}
				// Message 1 hands control to mHandler, which starts the publish task with the
				// uploaded image URL.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 异步发布促销信息
	 */
	private class PublishSalesProTask extends
			AsyncTask<String, String, PublishSalesProResult> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PublishSalesProResult doInBackground(String... params) {
			SalesProExtendAction salesProAction = new SalesProExtendAction();
			// The first parameter is either the uploaded image URL or "" and is stored as the
			// promotion's detail URL.
			String bigImageUrl = params[0];
			PublishSalesProResult result = null;
			String reqcode = "100";
			// Records this promotion as submitted, so an unchanged form is not sent again;
			// onProgressUpdate resets it after a failure.
			salesPromtion = promotion;
			try {
				promotion.setSalesDetailUrl(bigImageUrl);
				LogUtil.d("WPZS_UI", "发布推广 start "
						+ System.currentTimeMillis());
				result = salesProAction.publishSalesProExtend(promotion,
						reqcode, SalesPromotionExtendAddActivity.this);
				LogUtil.d("WPZS_UI", "发布推广 end "
						+ System.currentTimeMillis());

			} catch (Exception e) {
				LogUtil.e("WPZS_UI",
						"SalesPromotionExtendAddActivity.publishSalesProExtend"
								+ " 新建促销信息 exception", e);
				// On an exception the result stays null, so onPostExecute also reports a generic
				// failure; this message text is not shown.
				publishProgress("1", e.getMessage());
			}

			return result;
		}

		@Override
		public void onPostExecute(PublishSalesProResult resultInfo) {
			super.onPostExecute(resultInfo);
			WaitingDialog.dismiss();
			// Optstate "1" is success: the refresh flag is stored and the screen closes.
			if (resultInfo != null && "1".equals(resultInfo.getOptstate())) {
				AppPreferencesUtil.setBooleanByKey(SALESPRO_IS_REFRESH, true,
						SalesPromotionExtendAddActivity.this);
				SalesPromotionExtendAddActivity.this.finish();
			} else if (resultInfo != null && "-02".equals(resultInfo.getOptstate() )){
				LogUtil.e("WPZS_UI", "SalesPromotionExtendAddActivity.publishSalesProExtend"
						+ " 获取佰库ID失败");
				publishProgress("2",resultInfo.getOptmsg());
			}else {
				publishProgress("1");
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			WaitingDialog.dismiss();
			// Resetting the submitted copy after a failure lets the same form be saved again.
			salesPromtion = new SalesPromotionExtend();
			if ("1".equals(values[0])) {
				CommonUtil.showToast(SalesPromotionExtendAddActivity.this,
						"新建e推广信息失败");
			}else if("2".equals(values[0])){//获取佰库id失败提示获取到的错误
				CommonUtil.showToast(SalesPromotionExtendAddActivity.this,values[1]);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Runs on the handler's thread after the upload thread finishes, using the medium
				// image URL from the upload response.
				new PublishSalesProTask().execute(result.getMediumImageUrl());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * @功能：检查表单提交信息
	 * @return boolean true 符合条件 可以发布
	 *                 false 不符合条件 提示信息
	 */
	private  boolean checkPublish(){
		// Checks run in order and only the first failure is shown as a toast: empty title, title
		// over 100 bytes, date errors when the section is open, then empty content.
		boolean flag=false;
		String content=edtContent.getText().toString();
		String title =edtSalesProTheme.getText().toString().trim();
		if(StringUtils.isEmpty(title)){
			CommonUtil.showToast(this, "请输入推广主题");
		}else if(StringUtils.isOutofMaxBytes(title, 100)){
			CommonUtil.showToast(this, "您输入的推广主题过长");
		}else{
			if(isOpenMore){
				// A start-date error only blocks saving when the start text is not empty.
				if(!StringUtils.isEmpty(txtSalesProStartTime.getText().toString()) && txtSalesProStartTime.getError()!=null){
					CommonUtil.showToast(this, txtSalesProStartTime.getError().toString());
					return flag;
				}
				if(!StringUtils.isEmpty(txtSalesProEndTime.getText().toString())){
					if(txtSalesProEndTime.getError() != null){
						CommonUtil.showToast(this,txtSalesProEndTime.getError().toString());
						return flag;
					}
					// Checks the end date against the current day again at save time, since it may
					// have passed while the screen stayed open.
					if(!DateUtil.getFormatTimeIsBeyondTodayTime(txtSalesProEndTime.getText().toString())){
						CommonUtil.showToast(this, "结束时间必须大于当前时间");
						return flag;
					}
				}
			}
			if(StringUtils.isEmpty(content)){
				CommonUtil.showToast(this, "请输入内容");
			}else{
				flag=true;
				// The form passed every check, so promotion is built here for checkIsSubmit and
				// the publish task to use.
				budidSalesPromotionExtend();	
			}
		}
		return flag;
		
	}
	
}
