/*
 * Sends an SMS verification code to one cell number in the background while a waiting dialog is
 * shown. doInBackground calls the protected sendAuthCode, then publishes one message: a fixed
 * success text, the server's message, or the exception message, which onProgressUpdate shows as a
 * toast. onPostExecute closes the dialog and passes the result, null after an exception, to the
 * listener if setPostCallBackListener was called before it runs.
 */
package com.valmezo.rhtx.wpzs.biz.login;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.SendResetAuthCodeResult;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.WaitingDialog;

/**
 * 
 * 登录页面向指定手机号码发送重置密码验证码异步任务类
 *
 */
public class SendInitialPsdAuthCodeAsyncTask extends AsyncTask<String, String, SendResetAuthCodeResult> {
	
	/**
	 * Receives the result on the UI thread after the dialog closes; null means the request threw.
	 */
	public interface PostCallBackListener{
		public void doPostCallBack(SendResetAuthCodeResult result);
	}
	
	private Context context;
	
	private String cellNumber;
	
	private PostCallBackListener listener = null;
	
	/**
	 * The number is fixed here; arguments passed to execute are ignored.
	 */
	public SendInitialPsdAuthCodeAsyncTask(Context context ,String cellNumber ){
		this.context=context;
		this.cellNumber =cellNumber;
	}
	
	@Override
	public void onPreExecute() {
	   super.onPreExecute();
	   WaitingDialog.show(context, "获取验证码中，请稍候...");
	}
    
	@Override
	public SendResetAuthCodeResult doInBackground(String... params) {
		SendResetAuthCodeResult sendResetAuthCodeResult = null;
		
		try{
			LoginAction la = new LoginAction(context);
			sendResetAuthCodeResult = sendAuthCode(la, cellNumber);
		
			// A null reply from sendAuthCode throws here and takes the catch path, giving a toast
			// and a null result.
			if("00".equals(sendResetAuthCodeResult.getReturnCode())){
				publishProgress(new String[]{"验证码已经通过短信发送到您的手机，请注意查收。"});
			}else{
				publishProgress(new String[]{sendResetAuthCodeResult.getReturnMsg()});
			}
		}catch(Exception e){
			LogUtil.e("WPZS_UI", "SendAuthCodeAsyncTask向指定手机发送重置密码验证码 exception",e);	
			publishProgress(new String[]{ e.getMessage() });
			sendResetAuthCodeResult = null;
		}
		return sendResetAuthCodeResult;
	}
	
	@Override
	public void onPostExecute(SendResetAuthCodeResult resultInfo) {
		super.onPostExecute(resultInfo);
		WaitingDialog.dismiss();
		if(listener!=null){
			listener.doPostCallBack(resultInfo);
		}
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Closed before the toast so the message is not hidden behind the dialog.
		WaitingDialog.dismiss();
		
		String tips = values[0];
		Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
	}
	
	/** Asks the back end for the code: here for a first password, in SendAuthCodeAsyncTask for a reset. */
	protected SendResetAuthCodeResult sendAuthCode(LoginAction la, String cellNumber) {
		return la.doSendNewAuthCode(cellNumber);
	}

	public void setPostCallBackListener(PostCallBackListener listener){
		this.listener = listener;
	}
}
