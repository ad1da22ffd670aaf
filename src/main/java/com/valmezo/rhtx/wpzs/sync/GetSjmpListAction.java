/*
 * Fetches a list of names and short URLs from the server for the logged-in user and returns them
 * in a SjmpResultInfo. The result holds the server's returnCode and, on failure, a returnMsg.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.Context;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.SjmpInfo;
import com.valmezo.rhtx.wpzs.bean.SjmpResultInfo;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSjmpListAction extends AbstractAction {
	// returnCode.00.成功
	public static final String RETURNCODE_OK="00";
    public GetSjmpListAction(Context context) {
		super(context);
	}
	public SjmpResultInfo<SjmpInfo> getSjmpList() {
    	SjmpResultInfo<SjmpInfo> result=new SjmpResultInfo<SjmpInfo>();
    	try {
			String returnMsg =  "";
		//判断是否登录成功（JsessionId是否由值）
	        String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
	        if(!StringUtils.isEmpty(jsessionId)) {
	        	Map<String, String> paramMap=new HashMap<String, String>();
	    		// The session id is appended as a ;jsessionid= path parameter after the login
	    		// user's node URL.
	    		String url = LoginAction.getLoginUser(context).getAppNodeUrl()+
	    				"tenant/getSjmpUrls.action"+";jsessionid="+jsessionId;
	    		int responseStatus=this.doHttpRequest(url, paramMap);
	    		//成功
				if(SUCCESS==responseStatus){
					//解析返回数据
					JSONObject bodyObject=new JSONObject(this.responseBodyString);
			        //获取错误码
					String returnCode=bodyObject.getString("returnCode");
					//设置结果
					result.setReturnCode(returnCode);
					//如果请令成功
					if(RETURNCODE_OK.equals(returnCode)){
						// A successful reply without "urls" still returns the result, with empty
						// data and no returnMsg.
						if(bodyObject.has("urls")) {
							JSONArray msgListArray = bodyObject.getJSONArray("urls");
							for (int i = 0; i < msgListArray.length(); i++) {
								JSONObject configObj = msgListArray.getJSONObject(i);
								SjmpInfo sjmpInfo=new SjmpInfo();
								// A missing "name" or "url" throws JSONException, caught below.
								// The result is then replaced by an empty one carrying the
								// failure message.
								sjmpInfo.setSjmpTitle(configObj.getString("name"));
								sjmpInfo.setShortUrl(configObj.getString("url"));
								result.getData().add(sjmpInfo);
							}
						}
						return result;
					}else{
						LogUtil.e("WPZS_UI", "获取商家名片失败");
						if(StringUtils.isEmpty(returnMsg))
							returnMsg = "获取商家名片失败";
					}
				}else{
					//请求发送失败
					returnMsg=failureMsg;
				}
				// Without a session id this is skipped, and an empty result with no code or
				// message is returned.
				result.setReturnMsg(returnMsg);
	        }
		} catch (JSONException e) {
			LogUtil.e("WPZS_UI", "获取商家名片JSONException", e);
			// A fresh result replaces the old one, dropping any returnCode already set.
			result = new SjmpResultInfo<SjmpInfo>();
			result.setReturnMsg("获取商家名片失败");
		}
    	return result;
	}

}
