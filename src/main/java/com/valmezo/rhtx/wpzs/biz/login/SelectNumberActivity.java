/*
 * Lets the user pick one enterprise landline from those passed in the launching intent, then logs
 * into that enterprise in the background. initData flattens each enterprise's number list into
 * numberList, and list clicks set selectedIndex, which the adapter uses to draw the checked icon
 * and loginEnt uses to find the chosen entry. The finish button runs LoginAsyncTask; loginEnt
 * either saves the choice on "00" or, on "110", starts a data migration and polls its progress on
 * a Timer. Background steps report to the UI thread through publishProgress codes "1" to "6",
 * which end at the forced password reset, the use guide or the main screen.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.EntNumberInfo;
import com.valmezo.rhtx.wpzs.bean.LoginEntInfo;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.common.EscapeSearchKeyListener;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.ServiceUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 多座机号码选择页面
 */
public class SelectNumberActivity extends Activity {
	
	public static String IN_INCLUDE_LIST = "SelectNumberActivity.includelist";

	private ListView selectNumberList;
	
	private MyWpNumberAdapter numberAdapter;
	
	/**
	 * One entry per landline, flattened across enterprises in intent order, each carrying its own
	 * entId; selectedIndex indexes into it.
	 */
	private List<EntNumberInfo> numberList = new ArrayList<EntNumberInfo>();//企业座机好列表
	
	/**
	 * -1 means nothing chosen yet, and the finish button refuses to log in while it is negative.
	 */
	private int selectedIndex = -1;
	/**
	 * Created only when loginEnt starts a migration; cancelled on codes "1" and "2", and by code
	 * "5" on timeout or at 100%.
	 */
	private Timer updateProgressTimer = null;
	/**
	 * Milliseconds when the migration request was accepted; both the timer thread and code "5"
	 * compare elapsed time against LoginActivity.MIGRATE_TIMEOUT.
	 */
	private long startMigrateTime = 0;
	/**
	 * Horizontal 0–100 dialog created by code "3"; stays null until a migration starts.
	 */
	private ProgressDialog migrateProgressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_number);
		
		selectNumberList = (ListView) findViewById(R.id.wpnumber_list);
		selectNumberList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int index, long id) { 
				// Only the index is stored; notifyDataSetChanged redraws every row so the
				// previously chosen row's icon reverts.
				selectedIndex = index ;
				numberAdapter.notifyDataSetChanged();
			}
			
		});
		
		initTopTitle();
		
		// Fills numberList before the adapter is attached, so the first layout already shows every
		// number.
		initData();
		
		numberAdapter = new MyWpNumberAdapter();
		selectNumberList.setAdapter(numberAdapter);
		
		Button finishButton = (Button)this.findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				if(selectedIndex < 0){
					new AlertDialog.Builder(SelectNumberActivity.this)
					.setTitle("提示")
					.setMessage(R.string.login_select_entnumber)
					.setNegativeButton("确定", null)
					.show();
				}else{
				    // The string argument is never read by doInBackground.
				    new LoginAsyncTask().execute("");
				}
			}
		});
	}
	
	/**
	 * Reads the serialized list, for example two enterprises with 2 and 1 numbers give three rows.
	 * A missing extra makes size() throw, which is caught and logged, leaving numberList empty;
	 * entries added before a failure stay.
	 */
	@SuppressWarnings("unchecked")
	private void initData(){
		try{
			ArrayList<LoginEntInfo>  entInfoList = (ArrayList<LoginEntInfo>) this.getIntent().getSerializableExtra("com.valmezo.rhtx.wpzs.selectNum");
			int totalSize = entInfoList.size();
			for(int i=0;i<totalSize;i++){
				LoginEntInfo entInfo = entInfoList.get(i);
				List<String> tmpEntTelList = entInfo.getEntTelList();
				String entId = entInfo.getEntId();
				for(String entNumber : tmpEntTelList){
					EntNumberInfo tmpEntNumberInfo = new EntNumberInfo();
					tmpEntNumberInfo.setEntId(entId);
					tmpEntNumberInfo.setEntNumber(entNumber);
					numberList.add(tmpEntNumberInfo);
				}
			}
		}catch(Exception e){
			LogUtil.e("WPZS_UI", "SelectNumberActivity initData exception",e);
			
		}
		TextView txtCellnumber = (TextView)this.findViewById(R.id.cell_number);
		txtCellnumber.setText(AppPreferencesUtil.getStringByKey("cellNumber", this));
		
		TextView txtEntnumberCount = (TextView)this.findViewById(R.id.wp_number);
		// Shows the count of flattened numbers, not of enterprises.
		txtEntnumberCount.setText(numberList.size()+"");
	}
	
	 /**
	  * On the back key, stops the icon and heartbeat services before passing the key to default
	  * handling.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
                LogUtil.d("WPZS_UI", "SelectNumberActivity onKeyDown KeyEvent.KeyCode_back.");
                ServiceUtil.stopIconService(getApplicationContext());
                ServiceUtil.stopHeartbeatService(getApplicationContext());
	        }
	       
	        return super.onKeyDown(keyCode, event);  
	}  
	
	private void initTopTitle(){
		Button title = (Button)this.findViewById(R.id.top_btn_center);
		title.setText(R.string.select_wpnumber);
		
		Button back = (Button)this.findViewById(R.id.top_btn_left);
		back.setText("返回");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener(){

			// The on-screen back button only returns to PasswordLandingActivity and closes this
			// page; it does not stop the services the hardware back key stops.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectNumberActivity.this, PasswordLandingActivity.class);
				startActivity(intent);
				SelectNumberActivity.this.finish();
			}
		});
	}
	
	/**
	 * Runs loginEnt off the UI thread; codes published along the way drive dialogs, migration
	 * progress and navigation.
	 */
	private class LoginAsyncTask extends AsyncTask<String, String, SdmLoginUser> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			WaitingDialog.show(SelectNumberActivity.this, getString(R.string.login_ent_msg));
		}

		@Override
		public SdmLoginUser doInBackground(String... params) {
	      return loginEnt();	
		}

		/**
		 * A null result means loginEnt threw and already sent code "1"; a non-"00" result,
		 * including "110" during migration, leaves this page open.
		 */
		@Override
		public void onPostExecute(SdmLoginUser resultInfo) {
			super.onPostExecute(resultInfo);
			WaitingDialog.dismiss();
			
			// The default-password check applies only to a "00" result, so a failed login keeps
			// the page open.
			SdmLoginUser loginUser = LoginAction.getLoginUser(SelectNumberActivity.this);
			// The default-password flag comes from the user stored by LoginAction, not from
			// resultInfo.
			String isDefaultPwd = loginUser.getIsDefaultPwd();
			if (resultInfo != null && "00".equals(resultInfo.getReturnCode()) && "true".equals(isDefaultPwd)) {
				Intent intent = new Intent(SelectNumberActivity.this,ForcedPasswordResetActivity.class);
				startActivity(intent);
				SelectNumberActivity.this.finish();
				
			} else {
				if (resultInfo != null ){
					if("00".equals(resultInfo.getReturnCode())){
						int loginState = AppPreferencesUtil.getLoginState(SelectNumberActivity.this);
						 // Login states 1 and 2 go to UseGuideActivity with the state passed
						 // along; any other value goes straight to MainActivity.
						 if(1 == loginState || 2==loginState){
							 Intent intent = new Intent(SelectNumberActivity.this,UseGuideActivity.class);
							 intent.putExtra("key_login_state", loginState);
							 startActivity(intent);
						 }else{
							 startActivity(new Intent(SelectNumberActivity.this,MainActivity.class));
						 }
						
						SelectNumberActivity.this.finish();
					}
				}		
			}
		}
		
		/**
		 * Codes: "1" error toast, "2" busy notice that can only quit, "3" migration started, "4"
		 * migration request refused, "5" progress fraction, "6" login after migration succeeded.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// values[0] 返回错误代码   values[1]返回错误信息
			if("1".equals(values[0])){
				// Code "1" also tears down migration UI because the timer thread sends it on
				// timeout.
				WaitingDialog.dismiss();
				Toast.makeText(SelectNumberActivity.this, values[1], Toast.LENGTH_LONG).show();
				
				if(migrateProgressDialog!=null){
					migrateProgressDialog.dismiss();
				}
				if(updateProgressTimer!=null){
					updateProgressTimer.cancel();
				}
			}else if("2".equals(values[0])){
				WaitingDialog.dismiss();
				if(migrateProgressDialog!=null){
					migrateProgressDialog.dismiss();
				}
				if(updateProgressTimer!=null){
					updateProgressTimer.cancel();
				}
				// Not cancelable, so the only way out is the quit button, which exits the app.
				new AlertDialog.Builder(SelectNumberActivity.this)
				.setCancelable(false)
				.setTitle(R.string.alert_title)
				.setMessage(R.string.network_connect_fail)
				.setOnKeyListener(new EscapeSearchKeyListener())
				.setPositiveButton(R.string.btn_quit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtil.exitAppAndStopIcon(SelectNumberActivity.this);
					
					}

				}).create().show();
				
			}else if("3".equals(values[0])){
				WaitingDialog.dismiss();
				
	            migrateProgressDialog = new ProgressDialog(SelectNumberActivity.this);
	            migrateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            migrateProgressDialog.setMessage("正在进行数据迁移...");
	            migrateProgressDialog.setCancelable(false);
	            migrateProgressDialog.setProgress(0);
	            migrateProgressDialog.show();
	            
			}else if("4".equals(values[0])){
				// Only a toast; no migration dialog or timer exists yet when the migration request
				// fails.
				Toast.makeText(SelectNumberActivity.this, values[1], Toast.LENGTH_LONG).show();
			}else if("5".equals(values[0])){
				// values[1] is a fraction, e.g. "0.375" becomes 37 after the cast truncates.
				int percentage = (int)(Float.parseFloat(values[1])*100);
				if(migrateProgressDialog!=null && migrateProgressDialog.isShowing()){
					migrateProgressDialog.setProgress(percentage);
				}
				
				// The timeout is 5 minutes, counted from startMigrateTime, which is set when
				// migration starts. Past that, polling stops regardless of progress.
				if(System.currentTimeMillis()-startMigrateTime>LoginActivity.MIGRATE_TIMEOUT){
					migrateProgressDialog.dismiss();
					updateProgressTimer.cancel();
					Toast.makeText(SelectNumberActivity.this, "数据迁移超时", Toast.LENGTH_LONG).show();	
				}else if(percentage>=100 && migrateProgressDialog.isShowing()){
					// Requiring the dialog to be showing means a late 100% update queued after
					// dismissal does not start a second login thread.
					updateProgressTimer.cancel();
					
					// The 3-second wait before logging in again runs on the login thread below.
					
					migrateProgressDialog.dismiss();
					WaitingDialog.show(SelectNumberActivity.this, getString(R.string.login_ent_msg));
					
					// Logging in again involves a network call, so it runs on its own thread
					// rather than here on the UI thread.
					new Thread(new Runnable(){

						@Override
						public void run() {
							try{
								// Waits 3 seconds after migration reaches 100% before logging in again.
								Thread.sleep(3000);
							}catch(InterruptedException e){
								LogUtil.e("WPZS_UI", "数据迁移完成后，延迟3秒登录", e);
							}
							SdmLoginUser loginRe = loginEnt();
							// Only success sends "6"; failures inside loginEnt already publish
							// their own codes.
							if(loginRe!=null && "00".equals(loginRe.getReturnCode())){
								publishProgress("6","");
							}
						}
						
					}).start();
				}
			}else if("6".equals(values[0])){
				// Same routing as onPostExecute, reached after the migration instead.
				WaitingDialog.dismiss();
				SdmLoginUser loginUser = LoginAction.getLoginUser(SelectNumberActivity.this);
				String isDefaultPwd = loginUser.getIsDefaultPwd();
				if ("true".equals(isDefaultPwd)) {
					Intent intent = new Intent(SelectNumberActivity.this,ForcedPasswordResetActivity.class);
					startActivity(intent);
					SelectNumberActivity.this.finish();
				}
				else {
					int loginState = AppPreferencesUtil.getLoginState(SelectNumberActivity.this);
					 if(1 == loginState || 2 == loginState){
						 Intent intent = new Intent(SelectNumberActivity.this,UseGuideActivity.class);
						 intent.putExtra("key_login_state", loginState);
						 startActivity(intent);
					 }else{
						 startActivity(new Intent(SelectNumberActivity.this, MainActivity.class));
					 }
					
					SelectNumberActivity.this.finish();
				}
			}
		}
		
		/**
		 * Called from doInBackground and from the post-migration thread. Returns the server reply
		 * for every non-exception path, including failures, and null only after an exception.
		 */
		private SdmLoginUser loginEnt(){
			try{
				LoginAction la = new LoginAction(SelectNumberActivity.this);
				String selectedEntId = numberList.get(selectedIndex).getEntId();
			    SdmLoginUser entInfo = la.doGetSpecifiedEntInfo(AppPreferencesUtil.getStringByKey("loginTokenId",SelectNumberActivity.this), selectedEntId);
			    if(!"00".equals(entInfo.getReturnCode())){
			    	
			    	if("110".equals(entInfo.getReturnCode())){// 需要数据迁移
			    		// The reply carries returnCode and the queryUrl polled for progress.
			    		Map<String,String> migrateRe = la.doMigrate(selectedEntId);
			    		
			    		if(migrateRe!=null && "00".equals(migrateRe.get("returnCode"))){
			    			// Posted before the timer starts, so the UI thread handles "3" and
			    			// creates the dialog before any "5" from the timer.
			    			publishProgress("3","");
			    			startMigrateTime = System.currentTimeMillis();
			    			final String queryUrl = migrateRe.get("queryUrl");
			    			updateProgressTimer = new Timer();
			    			
			                // Runs immediately, then every 2000 ms; a failed query before the
			                // timeout is simply retried on the next tick.
			                updateProgressTimer.schedule(new TimerTask(){

								@Override
								public void run() {
									LoginAction la = new LoginAction(SelectNumberActivity.this);
									Map<String,String> queryRe = la.queryMigrateSchedule(queryUrl);
									if(queryRe!=null && "00".equals(queryRe.get("returnCode"))){
										publishProgress("5",queryRe.get("result"));
									}else if(System.currentTimeMillis()-startMigrateTime>LoginActivity.MIGRATE_TIMEOUT){
										// Stops this TimerTask; the code "1" handler then cancels
										// the Timer itself.
										cancel();
										publishProgress("1","数据迁移超时");
									}
								}
			                	
			                }, 0, 2000);
			    		}else{
			    			publishProgress("4","数据迁移失败");
			    		}
			    	} else {
			    		// This exact busy message maps to code "2", which sends no text and offers
			    		// only quitting.
			    		if("系统繁忙，请稍后再试！".equals(entInfo.getReturnMsg())){
				    		publishProgress("2");
				    	}else{
				    		publishProgress("1",entInfo.getReturnMsg());
				    	}
			    	}	
			    }else{
					// On success the chosen entId and number are persisted along with the total
					// number count, so later screens read them from preferences.
					AppPreferencesUtil.setStringByKey("entId", selectedEntId, SelectNumberActivity.this);
					AppPreferencesUtil.setStringByKey("entNumber", numberList.get(selectedIndex).getEntNumber(), SelectNumberActivity.this);
					SyncAction.setExtOrSeatNumber(SelectNumberActivity.this, numberList.get(selectedIndex).getEntNumber());
					AppPreferencesUtil.setIntByKey("key_cellnumber_ent_size", 2, SelectNumberActivity.this);
					AppPreferencesUtil.setIntByKey("key_loginent_entnumber_size", numberList.size(), SelectNumberActivity.this);
					// A first login of type 1 is copied into key_login_type.
					if(AppPreferencesUtil.getIntByKey("key_first_login_type", SelectNumberActivity.this)==1){
						AppPreferencesUtil.setIntByKey("key_login_type", 1, SelectNumberActivity.this);
					}	
			    }
			    return entInfo;
			}catch(Exception e){
				LogUtil.e("WPZS_UI", "SelectNumberActivity获取指定企业路由信息 exception", e);
				publishProgress(new String[]{"1",e.getMessage()});
			}
			return null;
		}
	}
	
	/**
	 * Adapts numberList to rows; item ids are just positions.
	 */
	public class  MyWpNumberAdapter extends BaseAdapter{
		public int getCount() {
			return ( numberList != null ?numberList.size():0 );
		}

		public Object getItem(int index) {
			return numberList.get(index);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int index, View view, ViewGroup parent) {
		  if(view == null){
			  view = LayoutInflater.from(SelectNumberActivity.this).inflate(R.layout.select_number_content, parent,false);
		  }
		  EntNumberInfo entNumber = numberList.get(index);
		  ImageView selectStatusIcon = (ImageView)view.findViewById(R.id.img_select_status);
		  // Set on every call because recycled views keep the icon of the row they last showed.
		  if(selectedIndex == index){
			  selectStatusIcon.setImageResource(R.drawable.select_nmber_pressed);
		  }else{
			  selectStatusIcon.setImageResource(R.drawable.select_number);
		  }
			
		  TextView numberText =(TextView)view.findViewById(R.id.txt_select_number);
		  numberText.setText(entNumber.getEntNumber());
		  return view;
		}
	}
}
