/*
 * Queries bulletins from the remote service after login and copies each returned bulletin into a
 * NoticeInfo. The request goes out only when a session id is stored in preferences; otherwise an
 * empty result comes back. A "00" return code fills the timestamp and the list, and any other code
 * fills the return message. A non-200 status or any thrown error is logged and rethrown.
 */
package com.valmezo.rhtx.wpzs.action;

import android.content.Context;

import com.valmezo.rhtx.wpzs.bean.NoticeInfo;
import com.valmezo.rhtx.wpzs.bean.NoticeInfoResult;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeQueryAction {
	private Context context = null;
	public static final String RETURN_CODE_SUCCESS = "00";
	public NoticeQueryAction(Context context) {
		this.context = context;
	}
	
    public NoticeInfoResult getNoticeInfoList( String entId, String adId, String areaCode, String clientVersion, String productId,
    		String timeStamp ) throws Exception {
		LogUtil.d("WPZS_UI", "公告信息查询接口 start.");
		NoticeInfoResult result = new NoticeInfoResult();
		try {
	    	//只有已经获得sessionid时才访问接口
	        String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
	        if (!StringUtils.isEmpty(jsessionId)) {
	        	DefaultHttpClient httpClient = new DefaultHttpClient();
	        	try {
	        	// Query values are joined into the URL as given, without encoding, after the
	        	// ;jsessionid= path parameter.
	        	String url = LoginAction.getLoginUser(context).getAppNodeUrl()+ "bulletin/getBulletinsAfterLogin.action;jsessionid="+jsessionId+
	        			"?entId="+entId+"&"+"adId="+adId+"&"+"areaCode="+areaCode+"&"+"clientVersion="+
	        			clientVersion+"&"+"productId="+productId+"&"+"timeStamp="+timeStamp;
	        	
	        	LogUtil.d("WPZS_UI", "NoticeQueryAction.getNoticeInfoList:"+"url="+url.replace(jsessionId, "***"));
	        	SyncAction.setConnectionTimeOut(httpClient);
				HttpGet httpRequest = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == 200) {
					String bodyString = EntityUtils.toString(response.getEntity());
		    		LogUtil.d("WPZS_UI", "公告信息查询接口返回："+bodyString);
		    		JSONObject bodyObject = new JSONObject(bodyString);
		    		String returnCode = bodyObject.getString("returnCode");
		    		result.setReturnCode(returnCode);
		    		if(RETURN_CODE_SUCCESS.equals(returnCode)){
		    			result.setTimeStamp(bodyObject.getString("timeStamp"));
		    			JSONArray bulletinsJSONArray=null;
		    			// A missing or non-array bulletins entry is only logged; the result then
		    			// keeps the code and timestamp but has no list.
		    			try {
		    				bulletinsJSONArray = bodyObject.getJSONArray("bulletins");
						} catch (Exception e) {
							LogUtil.e("WPZS_UI", "NoticeQueryAction.getNoticeInfoList bodyObject.getJSONArray('bulletins') error",e);
						}
		    			
		    			if(bulletinsJSONArray!=null){
		    				List<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();
		    				for(int index = 0; index<bulletinsJSONArray.length();index++){
		    					JSONObject configObj = bulletinsJSONArray.getJSONObject(index);
		    					NoticeInfo noticeInfo = new NoticeInfo();
		    					Iterator<?> keys = configObj.keys();
		    					while( keys.hasNext() ) {
		    					    String key = (String)keys.next();
		    					    String value = configObj.getString(key);
		    					    try {
		    					    	//使用反射获取设置属性
		    					    	Field field = NoticeInfo.class.getField(key);
		    					    	field.setAccessible(true);
		    					    	field.set(noticeInfo, value);
		    					    	field.setAccessible(false);
		    					    } catch (NoSuchFieldException e) {
		    					    	LogUtil.d("WPZS_UI","NoticeInfo类不存在属性【"+key+"】");
		    					    }
		    					}
		    					noticeList.add(noticeInfo);
		    				}
		    				result.setNoticeInfoList(noticeList);
		    				return result;
		    			}
		    		}else{
		    			// returnMsg is cast to String, so it must be a JSON string in the reply.
		    			result.setReturnMsg((String)bodyObject.get("returnMsg"));
		    		}
		    	} else {
		    		// The body is consumed before throwing; the finally block then shuts the
		    		// client down on this path and on every other one.
		    		if (response.getEntity() != null) {
		    			response.getEntity().consumeContent();
		    		}
		    		throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
		    	}
	        	} finally {
	        		httpClient.getConnectionManager().shutdown();
	        	}
	        }
			return result;
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "查询公告信息失败。", e);
			throw e;
		}
	}

}
