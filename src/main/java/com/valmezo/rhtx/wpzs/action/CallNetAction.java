/*
 * Fetches a page of call records from the remote service and turns the reply into a CallNetResult.
 * getNetCallList posts the JSON text built by getDataValues as the single data form field. It then
 * hands the JSON part of the reply to getResult, which builds one CallNetInfo per array entry
 * through getDetailData. Without a stored session id, or on a non-200 reply, an empty result comes
 * back; any exception is logged and rethrown.
 */
package com.valmezo.rhtx.wpzs.action;

import android.content.Context;
import android.util.Log;

import com.valmezo.rhtx.wpzs.bean.CallNetInfo;
import com.valmezo.rhtx.wpzs.bean.CallNetResult;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallNetAction
{
	public static final String PARAM_PHONE = "phone";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_DATA = "data";
    public static final String PARAM_CALL_TYPE = "callType";
    public static final String PARAM_START_INDEX = "startIndex";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    private static final String  RESULT_BOUNDLOG="t_boundlog";
    private static final String RESULT_DATA_SIZE="dataSize";
    
    public CallNetAction()
    {
    }

    public CallNetResult getNetCallList(Map<String, String> hashParams, Context context)
        throws Exception
    {
       CallNetResult result = new CallNetResult();
       try {
	        //只有已经获得sessionid时才访问接口
	        String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
	        if (!StringUtils.isEmpty(jsessionId)) {
		        //如果获得sessionid，则继续访问接口。
		        String url = (new StringBuilder(String.valueOf(LoginAction.getLoginUser(context).getAppNodeUrl()))).append("getLastestBoundlog.do;jsessionid=").append(jsessionId).toString();  
		        // The session id is masked in the log, while the real URL carries it as a
		        // ;jsessionid= path parameter.
		        Log.d("WPZS_UI", "获取旺铺通话URL:" + url.replace(jsessionId, "***"));
		        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		        nvps.add(new BasicNameValuePair(PARAM_DATA, getDataValues(hashParams)));
		        DefaultHttpClient client = new DefaultHttpClient();
		        try {
		        
		        SyncAction.setConnectionTimeOut(client);
		        HttpPost request = new HttpPost(url);
		        request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
		        HttpResponse response = client.execute(request);
		        if(response.getStatusLine().getStatusCode() == 200) {
		            String bodyString = EntityUtils.toString(response.getEntity()).replaceAll("\n", "");  
		            Log.d("WPZS_UI", "CallNetAction getNetCallList 获取旺铺通话结果:" + bodyString);
		            // The reply is a version number followed directly by a JSON object; newlines
		            // were stripped above, so a reply like 3\n{...} still leaves 3 before the
		            // brace. A reply with no brace is treated as an error message.
		            int index = bodyString.indexOf("{");
		            if(index == -1) {
		                throw new Exception("上传接口返回错误信息：" + bodyString);
		            }
		            //获取版本号和内容
		            String jsonBody = bodyString.substring(index, bodyString.length());  
		            // EntityUtils.toString falls back to ISO-8859-1 when the response names no
		            // charset, so turning the text back into those bytes and decoding them as GBK
		            // yields the GBK characters.
		            String gbkJsonBody = new String(jsonBody.getBytes("ISO-8859-1"), "GBK");
		             
		            JSONObject jsonObject = new JSONObject(gbkJsonBody);
		            result = getResult(jsonObject);					            		           		            
		            // The prefix before the first brace must be an integer; otherwise parseInt
		            // throws, and the exception is logged and rethrown below.
		            result.setVersion(Integer.parseInt(bodyString.substring(0, index)));
		        } 
		        } finally {
		            client.getConnectionManager().shutdown();
		        }
    		}
    		return result;
		}catch(Exception e) {
			Log.e("WPZS_UI", "获取推广信息失败。", e);
			throw e;
		}
        
    }

	private CallNetResult getResult(JSONObject jsonObject) throws JSONException 
	{
		CallNetResult result = new CallNetResult();
		// Both dataSize and t_boundlog must be present, because these getters throw JSONException
		// when a key is missing.
		result.setDataSize(jsonObject.getString(RESULT_DATA_SIZE).trim());
		JSONArray dataList=jsonObject.getJSONArray(RESULT_BOUNDLOG);
		if(dataList!=null){
			for(int i=0;i<dataList.length();i++) {
	            JSONObject dataObject=new JSONObject(dataList.getJSONObject(i).toString());
	            result.getCallNetList().add(this.getDetailData(dataObject));	         
	        }
			return result;
		}
		return result;
	}
	private CallNetInfo getDetailData(JSONObject dataObject) throws JSONException {
	   CallNetInfo info = new CallNetInfo();
		info.setId(dataObject.getString("id"));
		info.setCallMasterPhone(dataObject.getString("ani"));
		info.setCallGuestPhone(dataObject.getString("dnis"));
		info.setCalNetType(dataObject.getString("boundtype"));
		// The date and time fields are taken from this formatted value, parsed with the same
		// yyyy-MM-dd HH:mm pattern.
		String boundTime=DateUtil.convertDBOperateTime2SpecifyFormat(dataObject.getString("starttime"),"yyyy-MM-dd HH:mm");
		info.setCallNetTime(boundTime);
		info.setCallDate(DateUtil.getALLate(boundTime, "yyyy-MM-dd", "yyyy-MM-dd HH:mm"));
		info.setCallTime(DateUtil.getALLate(boundTime, "HH:mm", "yyyy-MM-dd HH:mm"));
		
		// Roles are chosen from the raw boundtype before it is overwritten below. For types 0 and
		// 1 the ani number is the net phone and dnis the wp call phone; for any other type the two
		// are swapped.
		if("0".equals(info.getCalNetType())||"1".equals(info.getCalNetType())){
		    info.setCallNetPhone(info.getCallMasterPhone()); 
		    info.setWpCallPhone(info.getCallGuestPhone());
		}else{
		    info.setCallNetPhone(info.getCallGuestPhone()); 
		    info.setWpCallPhone(info.getCallMasterPhone());
		}
		
		String callType = "";
		// Raw boundtype is remapped: 0 becomes 1, 2 stays 2, and everything else, including 1,
		// becomes 3.
		if(info.getCalNetType().equals("0")){
			callType = "1";
		}else if(info.getCalNetType().equals("2")){
			callType = "2";
		}else {
			callType = "3";
		}
		info.setCalNetType(callType);
		
		
		
		
		return info;
	}
     
    private String getDataValues(Map<String, String> hashParams)
    {
        StringBuilder data = new StringBuilder();
        data.append("{");
        // The JSON is assembled by hand: phone and callType are quoted, while startIndex and
        // pageSize are written bare, so they must be numeric text. For example, phone p, callType
        // 1, startIndex 0 and pageSize 20 give
        // {"phone":"p","callType":"1","startIndex":0,"pageSize":20}, and a missing key appears as
        // the word null.
        data.append((new StringBuilder("\"phone\":\"")).append(hashParams.get("phone")).append("\",").toString());
        data.append((new StringBuilder("\"callType\":\"")).append(hashParams.get("callType")).append("\",").toString());
        data.append((new StringBuilder("\"startIndex\":")).append(hashParams.get("startIndex")).append(",").toString());
        data.append((new StringBuilder("\"pageSize\":")).append(hashParams.get("pageSize")).toString());
        data.append("}");
        Log.d("WPZS_UI", (new StringBuilder("CallnetAction.getDataValues data:")).append(data.toString()).toString());
        return data.toString();
    }
}
