package com.valmezo.rhtx.wpzs.biz.login;

import android.content.Context;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.SendResetAuthCodeResult;

/**
 * 
 * 忘记密码页面向指定手机号码发送重置密码验证码异步任务类
 *
 */
public class SendAuthCodeAsyncTask extends SendInitialPsdAuthCodeAsyncTask {

	public SendAuthCodeAsyncTask(Context context ,String cellNumber ){
		super(context, cellNumber);
	}

	@Override
	protected SendResetAuthCodeResult sendAuthCode(LoginAction la, String cellNumber) {
		return la.doSendResetAuthCode(cellNumber);
	}
}
