/*
 * Wraps a set of server SMS endpoints, each reached by an HTTP POST of a GBK-encoded form to the
 * logged-in user's app node URL plus a path, with the stored session id appended as a
 * ";jsessionid=" path parameter. Each public method builds its own DefaultHttpClient, posts, and
 * on status 200 parses a JSON body whose "returnCode" decides whether payload fields or the
 * "returnMsg" text are copied into a result bean. The methods share no instance state; their only
 * common inputs are the "key_jsession_id" preference and LoginAction's current user, so both must
 * be in place before a call can reach the server. Apart from cancelTimeSms, a non-200 status is
 * turned into an Exception that is logged and rethrown.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.CommonUseSMSInfo;
import com.valmezo.rhtx.wpzs.bean.CommonUseSMSResult;
import com.valmezo.rhtx.wpzs.bean.SMSInfoResults;
import com.valmezo.rhtx.wpzs.bean.SMSInfoServer;
import com.valmezo.rhtx.wpzs.bean.SMSInfoServerResults;
import com.valmezo.rhtx.wpzs.bean.SendSMSResult;
import com.valmezo.rhtx.wpzs.bean.SmsExportResult;
import com.valmezo.rhtx.wpzs.bean.SmsSignatureResult;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *短信管理服务
 *
 */
public class SMSManagerAction {
	
	/**
	 * The only success code: any other "returnCode" string is handled as a failure, and the method
	 * then reads "returnMsg" (or "failureIds" in cancelTimeSms, which compares against the same
	 * literal).
	 */
	public static final String RETURN_CODE_SUCCESS = "00";

	/**
	 * 短信取消接口
	 * @param context 上下文
	 * @param orderId 要取消的短信订单号
	 * @return 发送短信结果
	 */
	public SendSMSResult cancelTimeSms(Context context,String orderId) throws ClientProtocolException, IOException, JSONException{
		// Cancels scheduled SMS orders by posting orderId as "orderIds". Unlike the other methods
		// it does not check the session id, and a non-200 status returns the result with no return
		// code set instead of throwing; network and JSON exceptions reach the caller without being
		// logged here.
		SendSMSResult result = new SendSMSResult();
		// An empty or null orderId yields null rather than an empty result, so callers must
		// null-check before reading the return code.
		if (TextUtils.isEmpty(orderId)) {
			return null;
		}
		String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
		// The session travels as a ";jsessionid=" path parameter, the servlet convention for
		// naming a session in the URL instead of a cookie.
		String url = LoginAction.getLoginUser(context).getAppNodeUrl()
				+ "web/sms/cancelScheduledSMS.action;jsessionid=" + jsessionId;
		int timeoutSocket =30000;// 30s
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("orderIds",orderId));
		// Called before execute so whatever timeouts it applies are in force for this request.
		SyncAction.setConnectionTimeOut(client);// 设置连接超时和 Socket 超时s
		HttpPost request = new HttpPost(url);
		// GBK form encoding sends Chinese characters in the parameters as GBK bytes; the server
		// side has to decode with the same charset or the text arrives garbled.
		request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
		HttpResponse response = client.execute(request);
		HttpEntity entity = null;
		if (response.getStatusLine().getStatusCode() == 200) {
			String bodyString = null;
			entity = response.getEntity();
			bodyString = EntityUtils.toString(entity);
			JSONObject bodyObject = new JSONObject(bodyString);
			String returnCode = bodyObject.getString("returnCode");
			result.setReturnCode(returnCode);
			// 返回码不为0
			if(!"00".equals(returnCode)){
				List<SMSInfoResults> results = new ArrayList<SMSInfoResults>();
				JSONArray array = bodyObject.getJSONArray("failureIds");
				for(int i =0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					String oid = object.getString("oid");
					String romoteCode = object.getString("romoteCode");
					SMSInfoResults r = new SMSInfoResults();
					r.setRemoteCode(romoteCode);
					r.setRemoteId(oid);
					results.add(r);
				}
				result.setSmsResultList(results);
			}
		}
		} finally {
			// Shutting the connection manager down in finally releases the client's connections
			// whether execute and parsing succeeded or threw.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * 发送短信接口
	 * @param context 上下文
	 * @param nvps 短信息（可变长度，2个至5个）
	 * @return 发送短信结果
	 */
	public SendSMSResult sendSMS(Context context,String... nvps) throws Exception{
		// Positions 0 and 1 are required; with fewer than two arguments this throws
		// ArrayIndexOutOfBoundsException before the try, so that failure is not logged by the
		// catch below.
		String receivers = nvps[0];
		String content = nvps[1];
		SendSMSResult result = new SendSMSResult();
		try {
			String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
			// With no stored session the method returns an empty result (return code unset) and
			// sends nothing.
			if (StringUtils.isEmpty(jsessionId)) {
				return result;
			}
			int timeoutSocket =30000;// 30s
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient();
			try {
			// Sets 15-second connect and socket timeouts; setConnectionTimeOut runs later, so if
			// it sets the same parameters its values replace these.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			List<NameValuePair> postParam = new ArrayList<NameValuePair>();
			String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "sms/send.action;jsessionid=" + jsessionId;
			// 日志中不输出会话ID
			Log.d("WPZS_UI", "SMSManagerAction.sendSMS:url="+url.substring(0, url.indexOf(";jsessionid=")));
			postParam.add(new BasicNameValuePair("receivers", receivers));
			// The argument count selects the optional fields: 2 sends only receivers and content;
			// 3 adds smsType; 4 adds sendType and scheduledTime; 5 adds smsType, sendType and
			// scheduledTime in that order. Counts above 5 fall through like 2, so extra values are
			// not sent.
			if(nvps.length == 3){
				String smsType = nvps[2];
				postParam.add(new BasicNameValuePair("smsType", smsType));
			}else if(nvps.length == 4){
				String sendType = nvps[2];
				String scheduledTime = nvps[3];
				postParam.add(new BasicNameValuePair("sendType", sendType));
				postParam.add(new BasicNameValuePair("scheduledTime", scheduledTime));
			}else if(nvps.length == 5){
				String smsType = nvps[2];
				String sendType = nvps[3];
				String scheduledTime = nvps[4];
				postParam.add(new BasicNameValuePair("smsType", smsType));
				postParam.add(new BasicNameValuePair("sendType", sendType));
				postParam.add(new BasicNameValuePair("scheduledTime", scheduledTime));
			}
			// Placeholders in the text are rewritten before posting: "$目标号码$" is wrapped in square
			// brackets and "$发送日期$" gets a space on each side, e.g. "致$目标号码$" becomes "致[$目标号码$]".
			// A null content throws NullPointerException here, which the outer catch logs and
			// rethrows.
			content = content.replace("$目标号码$","[$目标号码$]").replace("$发送日期$", " $发送日期$ ");
			Log.d("WPZS_UI","SMSManagerAction.sendSMS 短信内容："+content);
			postParam.add(new BasicNameValuePair("content", content));
			SyncAction.setConnectionTimeOut(client);// 设置连接超时和 Socket 超时s
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(postParam, "GBK"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String bodyString = EntityUtils.toString(entity);
				Log.d("WPZS_UI","发送短信接口调用："+bodyString);
				JSONObject bodyObject = new JSONObject(bodyString);
				String returnCode = bodyObject.getString("returnCode");
				result.setReturnCode(returnCode);
				// 返回码不为0
				if(!RETURN_CODE_SUCCESS.equals(returnCode)){
					// get throws JSONException when "returnMsg" is absent and the cast throws
					// ClassCastException when it is not a string; either ends in the outer catch
					// rather than a returned result.
					result.setReturnMsg((String)bodyObject.get("returnMsg"));
					// For code "14" the caller shows the toast (this runs off the main thread). The
					// result carries the code and message back to the caller.
					if("14".equals(returnCode)){
					}else if(TextUtils.isEmpty((String)bodyObject.get("returnMsg"))){
						
					}
				}
			}else{
				// Any status other than 200 becomes an exception carrying the code, which the
				// catch below logs and rethrows.
				throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
			}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e("WPZS_UI", "发送短信接口调用失败。", e);
			// Rethrowing the same object keeps the original exception type and stack for the
			// caller, since the method declares throws Exception.
			throw e;
		}
		return result;
	}
	
	
	/**
	 * 获取常用短信
	 * @param context 上下文
	 * @return 常用短信列表
	 */
	
	public CommonUseSMSResult getCommonUserSMSList(Context context) throws Exception{
		// Fetches the user's common SMS templates with an empty form, so the request carries only
		// the session; the result holds the return code plus either the template list or the
		// failure message.
		CommonUseSMSResult result = new CommonUseSMSResult();
		try {
			String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
			// No session means an empty result with no request made.
			if (StringUtils.isEmpty(jsessionId)) {
				return result;
			}
			int timeoutSocket =30000;// 30s
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient();
			List<NameValuePair> postParam = new ArrayList<NameValuePair>();
			String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "sms/getAllCommonSMS.action;jsessionid=" + jsessionId;
			Log.d("WPZS_UI", "SMSManagerAction.getCommonUserSMSList:url="+url.substring(0, url.indexOf(";jsessionid=")));
			SyncAction.setConnectionTimeOut(client);// 设置连接超时和 Socket 超时s
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(postParam, "GBK"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String bodyString = null;
				HttpEntity entity = response.getEntity();
				bodyString = EntityUtils.toString(entity);
				Log.d("WPZS_UI","获取常用短信接口调用："+bodyString);
				JSONObject bodyObject = new JSONObject(bodyString);
				String returnCode = bodyObject.getString("returnCode");
				result.setReturnCode(returnCode);
				//返回码为0
				if(RETURN_CODE_SUCCESS.equals(returnCode)){
					JSONArray smsJSONArray = bodyObject.getJSONArray("results");
					if(smsJSONArray!=null){
						// On "00", each "results" entry maps to a CommonUseSMSInfo with string id,
						// content and type and a boolean modified; a missing key throws
						// JSONException. An empty array gives an empty list, not a null one.
						List<CommonUseSMSInfo> commResultList = new ArrayList<CommonUseSMSInfo>();
						for(int i = 0 ; i < smsJSONArray.length(); i++){
							JSONObject commobj = smsJSONArray.getJSONObject(i);
							CommonUseSMSInfo commUseSms=new CommonUseSMSInfo();
							commUseSms.setId(commobj.getString("id"));
							commUseSms.setContent(commobj.getString("content"));
							commUseSms.setType(commobj.getString("type"));
							commUseSms.setModified(commobj.getBoolean("modified"));
							commResultList.add(commUseSms);
						}
						result.setCommonUserSmsList(commResultList);
					}
				}else{
					// On failure no list is set, so getCommonUserSmsList on the result stays at
					// whatever the bean defaults to.
					result.setReturnMsg((String)bodyObject.get("returnMsg"));
				}
			}else{
				throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e("WPZS_UI", "获取常用短信接口调用失败。", e);
			throw e;
		}
		return result;
	}
	
	/**
	 * 修改常用短信接口
	 * @param context 上下文
	 * @param id 常用短信ID
	 * @param content 短信内容
	 * @return 常用短信修改结果
	 */
	public CommonUseSMSResult updateCommonUserSMS(Context context,String id,String content) throws Exception{
		// Edits one common SMS by posting its id and new content; only the return code, and on
		// failure the message, are filled in, and nothing from a success body is parsed.
		CommonUseSMSResult result = new CommonUseSMSResult();
		try {
			String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
			if (StringUtils.isEmpty(jsessionId)) {
				return result;
			}
			int timeoutSocket =30000;// 30s
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "sms/editCommonSMS.action;jsessionid=" + jsessionId;
			nvps.add(new BasicNameValuePair("id", id));
			nvps.add(new BasicNameValuePair("content", content));
			Log.d("WPZS_UI", "SMSManagerAction.updateCommonUserSMS:url="+url.substring(0, url.indexOf(";jsessionid=")));
			// The logged parameter list includes the full message text, while the URL log still
			// drops the session id.
			Log.d("WPZS_UI", "SMSManagerAction.updateCommonUserSMS:nvps="+nvps.toString());
			SyncAction.setConnectionTimeOut(client);// 设置连接超时和 Socket 超时s
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String bodyString = null;
				HttpEntity entity = response.getEntity();
				bodyString = EntityUtils.toString(entity);
				Log.d("WPZS_UI","修改常用短信接口调用："+bodyString);
				JSONObject bodyObject = new JSONObject(bodyString);
				String returnCode = bodyObject.getString("returnCode");
				result.setReturnCode(returnCode);
				//返回码不为0
				if(!RETURN_CODE_SUCCESS.equals(returnCode)){
					result.setReturnMsg((String)bodyObject.get("returnMsg"));
				}
			}else{
				throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e("WPZS_UI", "修改常用短信接口调用失败。", e);
			throw e;
		}
		return result;
		
	}
	
	/**
	 * 保存短信签名
	 * @param context 上下文
	 * @param smsSignatureEnabled 是否启用短信签名
	 * @param type	短信签名类型
	 * @param smsSignature_bz	短信签名内容
	 * @return 保存短信签名结果
	 */
	public SmsSignatureResult saveSmsSignature(Context context,String smsSignatureEnabled,String type,String smsSignature_bz) throws Exception{
		// Saves the SMS signature settings by posting the three fields unchanged; on success it
		// fills the result from the server's "extraInfo" object so the caller sees the stored
		// values rather than the ones it sent.
		SmsSignatureResult result = new SmsSignatureResult();
		try {
			String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
			if (StringUtils.isEmpty(jsessionId)) {
				return result;
			}
			int timeoutSocket =30000;// 30s
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "business/saveSmsSignatureNew.action;jsessionid=" + jsessionId;
			
			nvps.add(new BasicNameValuePair("smsSignatureEnabled", smsSignatureEnabled));
			nvps.add(new BasicNameValuePair("type", type));
			nvps.add(new BasicNameValuePair("smsSignature_bz", smsSignature_bz));
			Log.d("WPZS_UI", "SMSManagerAction.saveSmsSignature:url="+url.substring(0, url.indexOf(";jsessionid=")));
			Log.d("WPZS_UI", "SMSManagerAction.saveSmsSignature:nvps="+nvps.toString());
			SyncAction.setConnectionTimeOut(client);// 设置连接超时和 Socket 超时s
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String bodyString = null;
				HttpEntity entity = response.getEntity();
				bodyString = EntityUtils.toString(entity);
				Log.d("WPZS_UI","保存短信签名接口调用："+bodyString);
				JSONObject bodyObject = new JSONObject(bodyString);
				String returnCode = bodyObject.getString("returnCode");
				result.setReturnCode(returnCode);
				//返回码为0
				if(RETURN_CODE_SUCCESS.equals(returnCode)){
					JSONObject extraInfo= bodyObject.getJSONObject("extraInfo");
					if(extraInfo!=null){
						// "smsSignature_bz" in the JSON feeds setSmsSignature, so the bean's
						// signature field holds the signature text sent as the third argument;
						// each of the three keys is required by getString.
						result.setSmsSignatureEnabled(extraInfo.getString("smsSignatureEnabled"));
						result.setSmsSignature(extraInfo.getString("smsSignature_bz"));
						result.setType(extraInfo.getString("type"));
					}
				}else{
					result.setReturnMsg((String)bodyObject.get("returnMsg"));
				}
			}else{
				throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e("WPZS_UI", "保存短信签名接口调用失败。", e);
			throw e;
		}
		return result;
	}
	
	/**
	 * 保存短息发送策略 
	 * @param context 上下文
	 * @param smsExportEnabled 是否启用短信发送策略规则
	 * @param strategy 短信发送策略
	 * @return 保存短信发送策略结果
	 * @throws Exception 异常
	 */
	public SmsExportResult saveSmsExport(Context context,String smsExportEnabled,String strategy) throws Exception{
		// Saves the SMS sending strategy; the caller's smsExportEnabled is posted as "enabled",
		// and on success the values echoed in the "smsexport" object are copied back.
		SmsExportResult result = new SmsExportResult();
		try {
			String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
			if (StringUtils.isEmpty(jsessionId)) {
				return result;
			}
			int timeoutSocket =30000;// 30s
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "web/config/saveSMSExportConfig.action;jsessionid=" + jsessionId;
			
			nvps.add(new BasicNameValuePair("enabled", smsExportEnabled));
			nvps.add(new BasicNameValuePair("strategy", strategy));
			Log.d("WPZS_UI", "SMSManagerAction.saveSmsExport="+url.substring(0, url.indexOf(";jsessionid=")));
			Log.d("WPZS_UI", "SMSManagerAction.saveSmsExport:nvps="+nvps.toString());
			SyncAction.setConnectionTimeOut(client);// 设置连接超时和 Socket 超时s
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String bodyString = null;
				HttpEntity entity = response.getEntity();
				bodyString = EntityUtils.toString(entity);
				Log.d("WPZS_UI","保存短信通道接口调用："+bodyString);
				JSONObject bodyObject = new JSONObject(bodyString);
				String returnCode = bodyObject.getString("returnCode");
				result.setReturnCode(returnCode);
				//返回码为0
				if(RETURN_CODE_SUCCESS.equals(returnCode)){
					JSONObject smsexport= bodyObject.getJSONObject("smsexport");
					if(smsexport!=null){
						// Both "enabled" and "strategy" must be present in "smsexport", otherwise
						// getString throws and the call fails through the outer catch.
						result.setSmsExportEnabled(smsexport.getString("enabled"));
						result.setStrategy(smsexport.getString("strategy"));
					}
				}else{
					result.setReturnMsg((String)bodyObject.get("returnMsg"));
				}
			}else{
				throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e("WPZS_UI", "保存短信发送策略接口调用失败。", e);
			throw e;
		}
		return result;
		
		
	}
	
	
	/**
	 * 从服务器获取短信列表
	 * @return 短信服务器相关信息与短信列表信息
	 */
	public SMSInfoServerResults getSmsFromServer(Context context) throws Exception{
		// Fetches pending SMS: an "index" object describes the order as a whole and a "content"
		// array lists its individual messages, both read only when the return code is "00".
		SMSInfoServerResults result = new SMSInfoServerResults();
		try {
			String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
			if (StringUtils.isEmpty(jsessionId)) {
				return result;
			}
			int timeoutSocket =30000;// 30s
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "web/sms/getPreSMSInfo.action;jsessionid=" + jsessionId;
			Log.d("WPZS_UI", "SMSManagerAction.getSmsFromServer:url="+url.substring(0, url.indexOf(";jsessionid=")));
			SyncAction.setConnectionTimeOut(client);// 设置连接超时和 Socket 超时s
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String bodyString = null;
				HttpEntity entity = response.getEntity();
				bodyString = EntityUtils.toString(entity);
				Log.d("WPZS_UI","获取待发送短信信息接口调用："+bodyString);
				JSONObject bodyObject = new JSONObject(bodyString);
				String returnCode = bodyObject.getString("returnCode");
				result.setReturnCode(returnCode);
				if(RETURN_CODE_SUCCESS.equals(returnCode)){
					JSONObject indexSmsJSON= bodyObject.getJSONObject("index");
					SMSInfoServer indexSms = new SMSInfoServer();
					// optString returns an empty string for a missing index field, so an
					// incomplete "index" still produces an SMSInfoServer, whereas the "content"
					// entries below use getString and throw on a missing key.
					String orderId = indexSmsJSON.optString("orderId");
					indexSms.setOrderId(orderId);
					indexSms.setReceivers(indexSmsJSON.optString("receivers"));
					indexSms.setReceiversNo(indexSmsJSON.optString("receiversNo"));
					indexSms.setContent(indexSmsJSON.optString("content"));
					indexSms.setCreateTime(indexSmsJSON.optString("createTime"));
					indexSms.setSmsNum(indexSmsJSON.optString("smsNum"));
					result.setIndexSms(indexSms);	
					
					JSONArray smsJSONArray = bodyObject.getJSONArray("content");
					if(smsJSONArray!=null){
						List<SMSInfoServer> smsResultList = new ArrayList<SMSInfoServer>();
						for(int i = 0 ; i < smsJSONArray.length(); i++){
							JSONObject obj = smsJSONArray.getJSONObject(i);
							SMSInfoServer smsInfo =new SMSInfoServer();
							// Entries in "content" carry no order id of their own; each gets the
							// index's orderId, so every entry holds the pair that
							// updateSmsSendStatus takes as orderId and smsId.
							smsInfo.setOrderId(orderId);
							smsInfo.setId(obj.getString("id"));
							smsInfo.setContent(obj.getString("content"));
							smsInfo.setDestNo(obj.getString("destNo"));	
							smsResultList.add(smsInfo);
						}
						result.setSmsInfoList(smsResultList);
					}
				}else{
					// Here getString is used instead of a cast, so a missing "returnMsg" throws
					// JSONException.
					result.setReturnMsg(bodyObject.getString("returnMsg"));
				}
			}else{
				throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e("WPZS_UI", "获取短信列表接口调用失败。", e);
			throw e;
		}
		return result;
	}
	
	
	/**
	 * 发送短信状态接口
	 * @param context
	 * @param orderId
	 * @param smsId
	 * @param status
	 * @throws Exception
	 */
	public void updateSmsSendStatus(Context context,String orderId,String smsId,String status) throws Exception{
		// Reports the send status of one message. The response body is only logged, never parsed,
		// so a non-"00" return code is not seen by the caller; only a missing session (silent
		// return), a non-200 status or a transport error change the outcome.
		try {
			String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
			if (StringUtils.isEmpty(jsessionId)) {
				return ;
			}
			int timeoutSocket =30000;// 30s
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient client = new DefaultHttpClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// All three values go into the form as given; a null value is passed to
			// BasicNameValuePair unchanged.
			nvps.add(new BasicNameValuePair("orderId",orderId));
			nvps.add(new BasicNameValuePair("smsId", smsId));
			nvps.add(new BasicNameValuePair("status", status));
			String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "web/sms/smsStatusReport4Mobile.action;jsessionid=" + jsessionId;
			Log.d("WPZS_UI", "SMSManagerAction.updateSmsSendStatus:url="+url.substring(0, url.indexOf(";jsessionid=")));
			SyncAction.setConnectionTimeOut(client);// 设置连接超时和 Socket 超时s
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String bodyString = null;
				HttpEntity entity = response.getEntity();
				bodyString = EntityUtils.toString(entity);
				Log.d("WPZS_UI","发送短信状态接口调用："+bodyString);
			}else{
				// A non-200 status is raised as an exception with the code, then logged and
				// rethrown like in the other methods.
				throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e("WPZS_UI", "发送短信状态接口调用失败。", e);
			throw e;
		}
	}
}
