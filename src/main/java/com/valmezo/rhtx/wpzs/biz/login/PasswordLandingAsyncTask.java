/*
 * Logs a user in with cell number and password, then routes to the next screen. doInBackground
 * authenticates and saves the number and token to preferences. With one enterprise it logs
 * straight in via loginEnt; with several it hands the list to SelectNumberActivity. When loginEnt
 * learns the enterprise needs data migration, it starts a Timer whose polls feed onProgressUpdate;
 * once progress reaches 100, loginEnt is re-run on a new thread and success is reported as code
 * "3". entId, tokenId and entTelList are filled during authentication and must be set before
 * loginEnt runs, including its later re-run.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.LoginAuthResult;
import com.valmezo.rhtx.wpzs.bean.LoginEntInfo;
import com.valmezo.rhtx.wpzs.bean.SdmLoginUser;
import com.valmezo.rhtx.wpzs.biz.MainActivity;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：密码登录获取验证信息后，进入主界面。
 */
public class PasswordLandingAsyncTask extends AsyncTask<String, String, Integer> {
	/**
	 * Extras key under which the multi-enterprise list is passed to SelectNumberActivity as a
	 * Serializable.
	 */
	public final static String SEL_KEY = "com.valmezo.rhtx.wpzs.selectNum";
	private Activity activity = null;
	private Timer updateProgressTimer = null;
	/**
	 * Set in loginEnt just before the poll timer is scheduled, so every poll and every "2" update
	 * measures elapsed time from it.
	 */
	private long startMigrateTime = 0;//记录开始数据迁移的时间
	private ProgressDialog migrateProgressDialog = null;
	/**
	 * Guards against a second relogin, because poll results already queued may still arrive as "2"
	 * updates at 100 after the timer is cancelled.
	 */
	private boolean migrateFinished = false;
	private String entId = "";
	private String tokenId = "";
	private List<String> entTelList = null;
	/**
	 * 构造方法
	 */
	public PasswordLandingAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		WaitingDialog.show(activity, "登录中，请稍候...");
	}

	@Override
	public Integer doInBackground(String... params) {
		int returnVal = 0;
		try{
			// Expects params[0] as the cell number and params[1] as the password; with fewer
			// arguments it returns 0, so onPostExecute only dismisses the waiting dialog.
			if (params.length < 2) {
				return 0;
			}
			String cellNumber = params[0];
			String password = params[1];
			LoginAction la = new LoginAction(activity);
			// 密码验证用户手机号
			LoginAuthResult resultInfo = la.doCellNumberAuth(cellNumber, password, CommonUtil.getCurrentVersion(activity));
			//如果密码验证失败，返回错误提示
			if (!"00".equals(resultInfo.getReturnCode())) {
				publishProgress(resultInfo.getReturnMsg());
			} else {//密码验证成功
				AppPreferencesUtil.setStringByKey("cellNumber", cellNumber, this.activity);
				// 手机号登录，登录号码与手机号一致
				AppPreferencesUtil.setStringByKey("loginNumber", cellNumber, this.activity);
				AppPreferencesUtil.setStringByKey("loginTokenId", resultInfo.getTokenId(), this.activity);
				if (resultInfo.getEntList() != null && resultInfo.getEntList().size() == 1) {//只有1个企业，选择企业
					LoginEntInfo entInfo = resultInfo.getEntList().get(0);
					entId = entInfo.getEntId();
					tokenId = resultInfo.getTokenId();
					entTelList = entInfo.getEntTelList();
					// The full-version flag is "1" only when the login number is one of this
					// enterprise's numbers.
					if (entTelList.contains(cellNumber)) {
						AppPreferencesUtil.setStringByKey("key_is_full_version", "1", activity);
					} else {
						AppPreferencesUtil.setStringByKey("key_is_full_version", "0", activity);
					}
					// loginEnt returns 1 only on direct success; when migration is needed it
					// returns 0 and the login completes later through progress updates.
					returnVal = loginEnt();
				} else if (resultInfo.getEntList() != null && resultInfo.getEntList().size() > 1) {//选择号码
					boolean flag = false;
					// There is no break, so flag ends true if any enterprise lists the number; a
					// number found only in the second of three enterprises still yields "1".
					for (int i = 0; i < resultInfo.getEntList().size(); i++) {
						if (resultInfo.getEntList().get(i).getEntTelList().contains(cellNumber)) {
							flag = true;
						}
					}
					if (flag) {
						AppPreferencesUtil.setStringByKey("key_is_full_version", "1", activity);
					} else {
						AppPreferencesUtil.setStringByKey("key_is_full_version", "0", activity);
					}
					// This branch navigates from the background thread itself and leaves returnVal
					// at 0, so onPostExecute takes no action afterwards.
					Intent i = new Intent(activity, SelectNumberActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable(SEL_KEY, (Serializable) resultInfo.getEntList());
					i.putExtras(mBundle);
					activity.startActivity(i);
					activity.finish();
					PasswordLandingActivity.instance.finish();
				}else{//企业列表不存在
					publishProgress("企业列表不存在");
				}
			}
		}catch(Exception ce){
			// Any exception ends as a toast via the single-value progress path, and the task
			// returns 0.
			LogUtil.e("WPZS_UI", "帐号密码认证doInBackground exception", ce);
			publishProgress(ce.getLocalizedMessage());
		}
		
		return returnVal;
	}

	@Override
	public void onPostExecute(Integer resultInfo) {
		super.onPostExecute(resultInfo);
		WaitingDialog.dismiss();
		// Result 1 comes only from an immediate loginEnt success. A default password forces the
		// reset screen; otherwise login state 3 picks MainActivity and any other state
		// UseGuideActivity. Both this task's activity and the landing activity are finished.
		if (resultInfo == 1) {//登录成功
			if("true".equals(LoginAction.getLoginUser(activity).getIsDefaultPwd())){//判断是否为系统默认密码
				Intent i = new Intent(activity, ForcedPasswordResetActivity.class);
				activity.startActivity(i);
				activity.finish();
				PasswordLandingActivity.instance.finish();
			}else{
				if(3==AppPreferencesUtil.getLoginState(activity)){
					Intent i = new Intent(activity, MainActivity.class);
					activity.startActivity(i);
				}else{
					Intent i = new Intent(activity, UseGuideActivity.class);
					activity.startActivity(i);
				}
				activity.finish();
				PasswordLandingActivity.instance.finish();
			}
		}else if (resultInfo == 2) {//多个企业，选择企业号码登录
			Intent i = new Intent(activity, SelectNumberActivity.class);
			activity.startActivity(i);
			activity.finish();
			PasswordLandingActivity.instance.finish();
		}
	}

	/**
	 * values长度为1表示返回异常
	 * values长度为2且values[0]为“1”:表示开始数据迁移；values[0]为“2”：values[1]为目前迁移进度；values[0]为“3”：表示迁移后登录成功
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// One value is an error message: all dialogs are closed and polling stops.
		if (values.length == 1) {
			WaitingDialog.dismiss();
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			if(migrateProgressDialog!=null){
				migrateProgressDialog.dismiss();
			}
			if (updateProgressTimer != null) {
				updateProgressTimer.cancel();
			}
		} else if (values.length == 2) {
			if ("1".equals(values[0])) {//迁移开始
				WaitingDialog.dismiss();
				migrateProgressDialog = new ProgressDialog(activity);
				migrateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
				migrateProgressDialog.setMessage("正在进行数据迁移...");
				migrateProgressDialog.setCancelable(false);
				migrateProgressDialog.setProgress(0);
				migrateProgressDialog.show();
			} else if ("2".equals(values[0])) {
				// The progress string is a fraction: "0.42" becomes 42, and "1.0" or more becomes
				// 100 or more.
				int progressInt = (int)(Float.parseFloat(values[1])*100);
				if (migrateProgressDialog != null&&migrateProgressDialog.isShowing()) {
					migrateProgressDialog.setProgress(progressInt);
				}
				// The 5-minute timeout is also checked by the poll task when polls fail.
				if((System.currentTimeMillis() - startMigrateTime) > LoginActivity.MIGRATE_TIMEOUT){//数据迁移超时,终止本次迁移
					migrateProgressDialog.dismiss();
					updateProgressTimer.cancel();
					Toast.makeText(activity, "数据迁移超时", Toast.LENGTH_LONG).show();
				}else if(progressInt>=100 && !migrateFinished){
					migrateFinished = true;
					updateProgressTimer.cancel();
					migrateProgressDialog.dismiss();
					WaitingDialog.show(activity, "登录中，请稍候...");
					// Runs loginEnt again on a separate thread after a 3000 ms pause, with the
					// same entId and tokenId. Only a result of 1 posts "3"; other outcomes report
					// through loginEnt's own progress messages.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								LogUtil.e("WPZS_UI", "数据迁移完成后，延迟3秒登录", e);
							}
							int loginRe = loginEnt();
							if (loginRe == 1) {
								publishProgress("3", "");
							}
						}
					}).start();
				}
			}else if("3".equals(values[0])){
				// Routes the same way as onPostExecute with result 1, but after a migration. In
				// the default-password case the reset screen starts without finishing either
				// activity.
				WaitingDialog.dismiss();
				if("true".equals(LoginAction.getLoginUser(activity).getIsDefaultPwd())){//判断是否为系统默认密码
					Intent i = new Intent(activity, ForcedPasswordResetActivity.class);
					activity.startActivity(i);
				}else{
					if(3==AppPreferencesUtil.getLoginState(activity)){
						Intent i = new Intent(activity, MainActivity.class);
						activity.startActivity(i);
					}else{
						Intent i = new Intent(activity, UseGuideActivity.class);
						activity.startActivity(i);
					}
					activity.finish();
					PasswordLandingActivity.instance.finish();
				}
			}
		}
	}

	/**
	 * 登录该企业
	 */
	private int loginEnt() {
		int returnVal = 0;
		LoginAction la = new LoginAction(activity);
		// Queries the chosen enterprise with the saved token and entId. "00" means ready, "110"
		// means its data must be migrated first, and any other code is shown as its message.
		SdmLoginUser specifiedEntInfo = la.doGetSpecifiedEntInfo(tokenId, entId);
		if ("00".equals(specifiedEntInfo.getReturnCode())) {
			// 记录企业编码
			AppPreferencesUtil.setStringByKey("entId", entId, this.activity);
			if (entTelList != null && entTelList.size() > 0) {
				// The first enterprise number becomes both the stored entNumber and the extension
				// or seat number; a null or empty list skips both.
				AppPreferencesUtil.setStringByKey("entNumber", entTelList.get(0), this.activity);
				SyncAction.setExtOrSeatNumber(activity, entTelList.get(0));
			}
			// The enterprise count is always stored as 1 here; the number count is the list size,
			// or 0 when the list is null.
			AppPreferencesUtil.setIntByKey("key_cellnumber_ent_size", 1, activity);
			AppPreferencesUtil.setIntByKey("key_loginent_entnumber_size",
					entTelList == null ? 0 : entTelList.size(), activity);
			returnVal = 1;
		} else if ("110".equals(specifiedEntInfo.getReturnCode())) {// 需要数据迁移
			Map<String, String> result = la.doMigrate(entId);
			if (result != null && "00".equals(result.get("returnCode"))) {
				// Opens the progress dialog on the main thread before polling starts, so later "2"
				// updates find it in place.
				publishProgress("1", "");
				startMigrateTime = System.currentTimeMillis();
				String queryUrl = result.get("queryUrl");
				// 定时更新迁移进度
				updateProgressTimer = new Timer();
				// Polls every 2000 ms starting at once; failed polls are skipped without a
				// message until five minutes have passed.
				updateProgressTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Each poll on the Timer thread builds its own LoginAction. A "00" reply
						// forwards the "result" fraction as a "2" update. Other replies are
						// ignored until the timeout, when the task cancels itself and reports a
						// single-value error.
						LoginAction loginAction = new LoginAction(activity);
						Map<String, String> progressResult = loginAction.queryMigrateSchedule(queryUrl);
						if (progressResult != null && "00".equals(progressResult.get("returnCode"))) {
							publishProgress("2", progressResult.get("result"));
						} else if ((System.currentTimeMillis() - startMigrateTime) > LoginActivity.MIGRATE_TIMEOUT) {
							cancel();
							publishProgress("数据迁移超时");
						}
					}
				}, 0, 2000);
			} else {
				publishProgress("数据迁移失败");
			}
		} else {
			publishProgress(specifiedEntInfo.getReturnMsg());
		}
		// Returns 1 only for the "00" case; the migration case returns 0 even when migration has
		// started.
		return returnVal;
	}
}
