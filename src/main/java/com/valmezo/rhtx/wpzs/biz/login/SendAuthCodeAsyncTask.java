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
 * 忘记密码页面向指定手机号码发送重置密码验证码异步任务类
 *
 */
public class SendAuthCodeAsyncTask extends AsyncTask<String, String, SendResetAuthCodeResult> {
	
	public interface PostCallBackListener{
		public void doPostCallBack(SendResetAuthCodeResult result);
	}
	
	private Context context;
	
	private String cellNumber;
	
	private PostCallBackListener listener = null;
	
	public SendAuthCodeAsyncTask(Context context ,String cellNumber ){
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
			sendResetAuthCodeResult = la.doSendResetAuthCode(cellNumber);
		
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
		WaitingDialog.dismiss();
		
		String tips = values[0];
		Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
	}
	
	public void setPostCallBackListener(PostCallBackListener listener){
		this.listener = listener;
	}
}
