/*
 * Shows the saved common SMS texts, reloaded by a background task on every resume, and either
 * returns the tapped entry to the caller or, in edit mode, opens it in CommonUseSMSEditActivity.
 * The isEdit flag is shared by the click handlers, the adapter (which shows a per-row image while
 * editing) and the load task (which sets the edit button's visibility). The task replaces
 * commonUseSmsList, which the adapter reads directly, and fills blank entries of type "0" and "1"
 * from per-enterprise preferences before the list is redrawn.
 */
package com.valmezo.rhtx.wpzs.biz.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.CommonUseSMSInfo;
import com.valmezo.rhtx.wpzs.bean.CommonUseSMSResult;
import com.valmezo.rhtx.wpzs.constant.CodeConstants;
import com.valmezo.rhtx.wpzs.sync.SMSManagerAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用短信列表界面
 * @Fields KEY_COMMON_USE_SMS_CONTENT : 常用短信内容
 */
public class CommonUseSMSListActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Extra key for the Serializable CommonUseSMSInfo, used both when opening the edit screen and
	 * in the result intent.
	 */
	public static final String KEY_COMMON_USE_SMS_CONTENT = "key_common_use_sms_content";
	//是否是编辑状态
	private boolean isEdit = false;
	//编辑按钮
	private Button btnRight;
	//常用短信列表内容
	private CommonUseSmsAdapter commUseSmsAdp;
	//常用短信列表
	private List<CommonUseSMSInfo> commonUseSmsList = new ArrayList<CommonUseSMSInfo>();
	//常用短信列表控件
	private ListView lvCommonUseSms;
	//列表为空界面
	private LinearLayout smsEmpty;
	//店铺地址短信的前缀
	private static final String VALUE_ADDRESS_AND_URL = "我的店铺地址是";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_use_sms_list);
		initTopTitle();
		smsEmpty = (LinearLayout) findViewById(R.id.list_empty_area);
		lvCommonUseSms = (ListView) findViewById(R.id.lv_common_use_sms_list);
		lvCommonUseSms.setOnItemClickListener(new AdapterView.OnItemClickListener()  {					
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// Reads from the list most recently assigned by the load task.
				CommonUseSMSInfo commInfo = (CommonUseSMSInfo) commUseSmsAdp.getItem(position);
				if(isEdit){					
					Intent intent = new Intent(CommonUseSMSListActivity.this,
							CommonUseSMSEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(KEY_COMMON_USE_SMS_CONTENT, commInfo);
					intent.putExtras(bundle);
					startActivity(intent);				
				}else {					
					// A type "0" entry whose content is just the prefix has no stored address or
					// link, so it shows a prompt instead of being returned.
					if("0".equals(commInfo.getType()) && VALUE_ADDRESS_AND_URL.equals(commInfo.getContent())){
						showSetWPMessageDialog(getString(R.string.alert_set_address));
						return;
					}else if ("1".equals(commInfo.getType()) && "".equals(commInfo.getContent())) {
						if (!CommonUtil.hasEwapFunc(CommonUseSMSListActivity.this)) {
							showSetWPMessageDialog(getString(R.string.alert_set_wp_desplay));
						}						
						return;
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(KEY_COMMON_USE_SMS_CONTENT, commInfo);
					intent.putExtras(bundle);
					// The caller receives the chosen entry under KEY_COMMON_USE_SMS_CONTENT with
					// this result code.
					setResult(CodeConstants.COMMOM_USE_SMS_RESULT_CODE, intent);
					CommonUseSMSListActivity.this.finish();
				}				
			}
		});
		
		// The click listener reads commUseSmsAdp only when a row is tapped, so creating the
		// adapter after registering the listener works.
		commUseSmsAdp = new CommonUseSmsAdapter();
		lvCommonUseSms.setAdapter(commUseSmsAdp);
	}

	/**
	 * 设置名称或地址对话框
	 * 
	 * @param message
	 */
	private void showSetWPMessageDialog(String message) {
		// Both buttons just close the dialog; it only informs the user.
		final AlertDialog.Builder entInfoDialog = new AlertDialog.Builder(this);
		entInfoDialog.setTitle(R.string.alert_title);
		entInfoDialog.setMessage(message);
		entInfoDialog.setPositiveButton(R.string.btn_yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});

		entInfoDialog.setNegativeButton(R.string.btn_no,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		entInfoDialog.create().show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again each time the screen returns to the foreground, for example
		// after the edit screen closes.
		new getCommonUseSmsListTask().execute("");
	}
	/**
	 * 初始化顶部按钮
	 */
	private void initTopTitle(){
		((Button) findViewById(R.id.top_btn_center)).setText(R.string.common_use_sms_list_title);
		Button btnLeft = (Button) findViewById(R.id.top_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText(R.string.btn_back);
		btnLeft.setOnClickListener(this);
		
		btnRight = (Button) findViewById(R.id.top_btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(R.string.common_edit_button);
		btnRight.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			// In edit mode, back leaves edit mode and redraws the rows instead of closing the
			// screen.
			if(isEdit){
				isEdit = false;
				btnRight.setVisibility(View.VISIBLE);				
				commUseSmsAdp.notifyDataSetChanged();
				return;
			}
			CommonUseSMSListActivity.this.finish();
			break;
		case R.id.top_btn_right:
			// notifyDataSetChanged makes getView run again so every row shows its edit image.
			isEdit = true;			
			btnRight.setVisibility(View.INVISIBLE);			
			commUseSmsAdp.notifyDataSetChanged();
			break;
		}
	}
	
	private class CommonUseSmsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The load task may assign a null list from the result, so the count falls back to 0.
			return commonUseSmsList == null ? 0 : commonUseSmsList.size();
		}

		@Override
		public Object getItem(int position) {
			return commonUseSmsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; only new rows are inflated.
			if(convertView == null){
				convertView = LayoutInflater.from(CommonUseSMSListActivity.this).inflate(R.layout.common_use_sms_list_content, parent, false);
			}

			CommonUseSMSInfo comminfo = commonUseSmsList.get(position);
			ImageView imgCommUse = (ImageView) convertView.findViewById(R.id.img_common_use_sms);
			// Visibility is set on every call because a recycled view keeps the state of the row
			// it last showed.
			if(isEdit){
				imgCommUse.setVisibility(View.VISIBLE);
			}else {
				imgCommUse.setVisibility(View.GONE);
			}
			
			TextView contentValue = (TextView) convertView.findViewById(R.id.common_use_sms_content_value);	
			contentValue.setText(comminfo.getContent());
						
			return convertView;
		}
	}
	/**
	 * 获取常用短信任务
	 *
	 */
	private class getCommonUseSmsListTask extends AsyncTask<String, String, CommonUseSMSResult>{

		/**
		 * The waiting dialog shown here is closed in onPostExecute or onProgressUpdate.
		 */
		@Override
		public void onPreExecute() {
			WaitingDialog.show(CommonUseSMSListActivity.this);
			super.onPreExecute();
		}
		@Override
		protected CommonUseSMSResult doInBackground(String... params) {
			
			SMSManagerAction smsAction = new SMSManagerAction();
			CommonUseSMSResult result = null;
			try {
				// On any exception the result stays null and progress code "1" triggers the error
				// UI.
				result =  smsAction.getCommonUserSMSList(CommonUseSMSListActivity.this);
			}catch(Exception e) {
				Log.e("WPZS_UI", "CommonUseSMSListActivity.getCommonUseSmsList " 
							+ " 获取常用短信列表 exception", e);
				publishProgress(new String[] { "1", "获取常用短信失败" });
			}
			return result;
		}
		/**
		 * 任务完成后，进行页面操作
		 */
        @Override
        protected void onPostExecute(CommonUseSMSResult result){
        	super.onPostExecute(result);
        	WaitingDialog.dismiss();
            // A null result needs no handling here because the error UI was already shown through
            // progress code "1".
            if(result != null){
            	String resultCode = result.getReturnCode();
            	if ("00".equals(resultCode)) {
					commonUseSmsList = result.getCommonUserSmsList();
					if(commonUseSmsList != null && commonUseSmsList.size()>0){
						smsEmpty.setVisibility(View.GONE);
						// The edit button stays hidden while edit mode is still on.
						btnRight.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
						// entId is appended to each preference key so the stored values belong to
						// the current enterprise.
						String entId = AppPreferencesUtil.getStringByKey(
								"entId", CommonUseSMSListActivity.this);
						for (CommonUseSMSInfo commUseSms : commonUseSmsList) {
							if("0".equals(commUseSms.getType()) && "".equals(commUseSms.getContent())){
								String address = AppPreferencesUtil.getStringByKey(
										"key_company_info"+entId, CommonUseSMSListActivity.this);		
								String addressUrl = AppPreferencesUtil.getStringByKey(
										"key_save_shorp_address_short_link"+entId, CommonUseSMSListActivity.this);
								
								// For example, an empty stored address and link give content equal
								// to the prefix alone.
								commUseSms.setContent(VALUE_ADDRESS_AND_URL+address+addressUrl);
							}else if ("1".equals(commUseSms.getType()) && "".equals(commUseSms.getContent())) {
								// With hasEwapFunc the entry becomes the welcome text plus the
								// host short link; otherwise it becomes the stored description,
								// which may be empty.
								if (CommonUtil.hasEwapFunc(CommonUseSMSListActivity.this)) {
									String baikuHostUrl = AppPreferencesUtil.getStringByKey(
											"key_save_baiku_company_host_short_link"+entId, CommonUseSMSListActivity.this);
									commUseSms.setContent(CommonUseSMSListActivity.this.getString(R.string.welcome_visiting_mywp_host)+baikuHostUrl);
								}else {
									String wpdesplay = AppPreferencesUtil.getStringByKey(
											"key_company_desplay"+entId, CommonUseSMSListActivity.this);
									commUseSms.setContent(wpdesplay);									
								}								
							}
						}
					}else {
						btnRight.setVisibility(View.INVISIBLE);
						smsEmpty.setVisibility(View.VISIBLE);
					}
					// Runs for both the filled and the empty list, so the ListView always reflects
					// the new data.
					commUseSmsAdp.notifyDataSetChanged();
				} else {
					Log.e("WPZS_UI", "获取常用短信失败");
					// Sends progress code "2" so onProgressUpdate shows the empty view and the
					// toast.
					publishProgress(new String[] { "2", "获取常用短信失败" });
				}          
            }
        }
        /**
         * 更新界面时对话框消失,列表为空界面出现，编辑按钮不可见，提示错误信息
         */
        @Override
        protected void onProgressUpdate(String... values){
        	super.onProgressUpdate(values);
        	WaitingDialog.dismiss();
        	// On either error the edit button is hidden and the empty view is shown.
        	btnRight.setVisibility(View.INVISIBLE);
        	smsEmpty.setVisibility(View.VISIBLE);
        	// Codes "1" and "2" currently produce the same toast.
        	if("2".equals(values[0])){
				CommonUtil.showToast(CommonUseSMSListActivity.this, "获取常用短信失败");
			}else if ("1".equals(values[0])) {
				CommonUtil.showToast(CommonUseSMSListActivity.this, "获取常用短信失败");
			};
        	
        }
	}	
}
