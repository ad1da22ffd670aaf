/*
 * Static helpers that call the server over HTTP with Apache HttpClient, each building a new client
 * with 30-second timeouts. Session-bound calls read the session id and server base URL from
 * preferences and add the id to the path as a jsessionid parameter. When no session id is stored
 * they return null or false without sending a request. doSyncSingleTable pages table downloads
 * through doSyncDataWithVersionTableName and merges the pages. The call notification and call log
 * methods build their URL from the logged-in user's forwarding address, and a process-wide static
 * field caches the extension or seat number found for an enterprise number.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.Context;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.LoginEntInfo;
import com.valmezo.rhtx.wpzs.bean.ZCBSyncResult;
import com.valmezo.rhtx.wpzs.config.SyncConfig;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务平台一些restful接口的数据请求
 * 
 */
public class SyncAction {
	/**
	 * Marker strings for server return codes and JSON keys.
	 */
	public static final String RETURNCODE_QUERYBAIKU_OK = "0";
	// 返回码及返回JSON数据中的标志
	public static String SERVER_RETURN_FAILURE_DATA = "failureData";
	public static String SERVER_RETURN_DATA_INFO = "dataInfo";
	public static String SERVER_RETURN_NEWDATA = "newData";
	public static String SERVER_RETURN_DATASIZE = "dataSize";
	public static String SERVER_RETURN_OK = "00";
	public static String SERVER_RETURN_OK_0 = "0";

	//一次请求的数据量
	public static int REQUEST_MORE_DATASIZE = 500;

	private static String extOrSeatNumber = ""; // 分机在企业名下的号码（手机号码或分机号码）

	/**
	 * Sets both the connect and the socket read timeout to 30000 ms on the client's own
	 * parameters; every request method here calls it before execute.
	 */
	public static void setConnectionTimeOut(DefaultHttpClient httpClient) {
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);// 连接超时
		HttpConnectionParams.setSoTimeout(httpParams, 30000);// 读取超时
	}

	/**
	 * 分页同步单个表的数据
	 * 
	 * @param type
	 *            下载/上传标志
	 * @param version
	 *            表格版本
	 * @param tableName
	 *            表格名称
	 * @param context
	 * @return 合并后的同步结果
	 * @throws Exception 
	 */
	public static ZCBSyncResult doSyncSingleTable(String type, long version, String tableName, Context context) throws Exception {
		// The result starts with dataSize "0", so if the first page returns null because there is
		// no session, the loop condition 0 < 0 fails and an empty result is returned.
		ZCBSyncResult sr = new ZCBSyncResult();
		try {
			int startIndex = 0;
			sr.setDataSize("0");
			do {
				// Request body with unquoted keys; each page asks for 500 rows starting at
				// startIndex.
				String data = "{" + tableName + ":[],startIndex:" + startIndex + ",pageSize:500}";
				ZCBSyncResult tmpResult = doSyncDataWithVersionTableName(type, version, tableName, data, context);
				if (tmpResult != null) {
					// The start advances by 400 while each page requests 500. Example: with
					// dataSize 900, pages start at 0, 400 and 800; after the third, startIndex is
					// 1200 and the loop stops.
					startIndex += 400;
					sr.setVersion(tmpResult.getVersion());
					// Version and dataSize are overwritten by each page, so the result keeps the
					// values from the last page received.
					sr.setDataSize(tmpResult.getDataSize());
					int index = tmpResult.getResultJSONArray().length();
					for (int i = 0; i < index; i++) {
						sr.getResultJSONArray().put(
								tmpResult.getResultJSONArray().getJSONObject(i));
					}
				}
			} while (startIndex < Integer.parseInt(sr.getDataSize()));
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "SyncAction.doDownLoad() Exception", e);
			throw e;
		}
		return sr;
	}
	
	
	
	/**
	 * Returns null when no session id is stored. Otherwise it posts download type, version and
	 * data as a GBK-encoded form and parses the reply, throwing on a non-200 status or a body
	 * without any JSON.
	 */
	public static ZCBSyncResult doSyncDataWithVersionTableName(String type, long version, String tableName, String data, Context context) throws Exception {
		String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
		String helpdesk = AppPreferencesUtil.getStringByKey("key_setting_appnodeurl",context);
		ZCBSyncResult sr = null;
		if (StringUtils.isEmpty(jsessionId)) {

		} else {
			sr = new ZCBSyncResult();
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				String url = helpdesk + "SyncDataNew.do;jsessionid="
						+ jsessionId;
				LogUtil.d("WPZS_UI", "SyncAction.doSyncSingleTable(),url=" + helpdesk + "SyncDataNew.do");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("download", type));
				nvps.add(new BasicNameValuePair("version", String
						.valueOf(version)));
				nvps.add(new BasicNameValuePair("data", data));
				setConnectionTimeOut(client);
				HttpPost request = new HttpPost(url);
				request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String bodyString = EntityUtils.toString(response
							.getEntity());
					// The body is a version number followed directly by a JSON object; newlines
					// are removed first so the prefix before the first brace is only the digits.
					// Example: "12345{...}" gives version 12345.
					bodyString = bodyString.replaceAll("\n", "");
					int index = bodyString.indexOf("{");
					if (index == -1)
						throw new Exception("下载接口返回错误信息：" + bodyString);
					sr.setVersion(Long.parseLong(bodyString
							.substring(0, index)));
					String jsobBody = bodyString.substring(index, bodyString
							.length());
					// EntityUtils.toString decodes with ISO-8859-1 when the response names no
					// charset; turning the text back into those bytes and decoding them as GBK
					// recovers the server's characters.
					jsobBody = new String(jsobBody.getBytes("ISO-8859-1"),"GBK");
					JSONObject jsonObject = new JSONObject(jsobBody);
					// The rows are read from the key equal to the lower-cased table name, and
					// dataSize from the same object.
					sr.setResultJSONArray(jsonObject.getJSONArray(tableName
							.toLowerCase()));
					LogUtil.i("WPZS_UI", "下载返回数据个数:"
							+ sr.getResultJSONArray().length());
					sr.setDataSize(jsonObject.getString("dataSize"));

				} else { // 请求失败
					throw new Exception("HTTP Proxy ："
							+ response.getStatusLine().getStatusCode());
				}
			} catch (Exception e) {
				LogUtil.e("WPZS_UI", "SyncAction.doDownLoad() Exception", e);
				throw e;
			} finally {
				// Shutting down the connection manager in finally releases the connection whether
				// the parse succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		}
		return sr;
	}

	

	/**
	 * 注销接口
	 * 
	 * @return 是否注销成功
	 * @throws Exception
	 */
	public static boolean doLoginOut(Context context) throws Exception {
		// Stays false when no session id is stored, so no request is made in that case.
		boolean ok = false;
		String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
		String helpdesk = AppPreferencesUtil.getStringByKey("key_setting_appnodeurl",context);
		if (StringUtils.isEmpty(jsessionId)) {

		} else {
			try {
				String url = helpdesk + "privilege/loginAction!logout.action;jsessionid=" + jsessionId + "?";
				LogUtil.d("WPZS_UI", "SyncAction.doLoginOut(),url=" + helpdesk + "privilege/loginAction!logout.action");
				DefaultHttpClient client = new DefaultHttpClient();
				setConnectionTimeOut(client);
				HttpGet request = new HttpGet(url);
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String bodyString = EntityUtils.toString(response.getEntity());
					LogUtil.d("WPZS_UI", "SyncAction.doLoginOut(),注销返回数据:" + bodyString);
					// Three outcomes: a trimmed body of exactly "00" removes the stored session id
					// and returns true; a body containing "00" with other text returns false; a
					// body without "00" throws.
					int index = bodyString.indexOf("00");
					if (index > -1) {
						if (bodyString.trim().equals("00")) {
							AppPreferencesUtil.removeItemByKey("key_jsession_id", context);
							ok = true;
						}
					} else {
						throw new Exception("登录接口返回错误信息：" + bodyString);

					}
				} else { // 请求失败
					throw new Exception("HTTP Proxy ："
							+ response.getStatusLine().getStatusCode());
				}
			} catch (Exception e) {
				LogUtil.e("WPZS_UI", "SyncAction.doLoginOut() Exception", e);
				throw e;
			}
		}
		return ok;
	}

	/**
	 * 获取系统短信模板
	 * 
	 * @return 系统短信模板列表，未登录时为null
	 * @throws Exception
	 */
	public static JSONArray getSysSmsTemplate(long version, Context context) throws Exception {
		// Stays null when no session id is stored.
		JSONArray array = null;
		String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
		String adid = AppPreferencesUtil.getStringByKey("key_setting_adid", context);
		String helpdesk = AppPreferencesUtil.getStringByKey("key_setting_appnodeurl",context);
		if (StringUtils.isEmpty(jsessionId)) {

		} else {
			try {
				String url = helpdesk + "sysSmsTmpl/getSysSmsTmpls.action;jsessionid="
						+ jsessionId;
				// adId comes from preferences and is appended without URL encoding, followed by
				// the caller's version.
				url += "?adId=" + adid + "&version=" + version;
				LogUtil.d("WPZS_UI", "SyncAction.getSysSmsTemplate,url=" + helpdesk
						+ "sysSmsTmpl/getSysSmsTmpls.action?adId=" + adid + "&version=" + version);
				DefaultHttpClient client = new DefaultHttpClient();
				setConnectionTimeOut(client);
				HttpGet request = new HttpGet(url);
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String bodyString = EntityUtils.toString(response.getEntity());
					LogUtil.d("WPZS_UI", "SyncAction.getSysSmsTemplate(),获取系统短信模板接口:" + bodyString);
					bodyString = bodyString.replaceAll("\n", "");
					int index = bodyString.indexOf("{");
					if (index == -1) {
						throw new Exception("获取系统短信模板返回错误信息：" + bodyString);
					} else {
						// Unlike the table download, no version prefix is parsed and no GBK
						// re-decoding is done; the JSON from the first brace onward is read for
						// its sysTmpls array.
						String jsobBody = bodyString.substring(index, bodyString.length());
						LogUtil.d("Download String without encoding" + jsobBody);
						JSONObject allTableObject = new JSONObject(jsobBody);
						array = allTableObject.getJSONArray("sysTmpls");
					}
				} else { // 请求失败
					throw new Exception("HTTP Proxy ："
							+ response.getStatusLine().getStatusCode());
				}
			} catch (Exception e) {
				LogUtil.e("WPZS_UI", "SyncAction.doUpload() Exception", e);
				throw e;
			}
		}

		return array;
	}
	/**
	 * 给sngcc发送来电通知
	 * @return 接口返回内容
	 * @throws Exception
	 */
	public static String SendCallInAction(String callId, int callType,
			String callInNum, String calledNum, long startTime, Context context) throws Exception {
		try{
			// The base comes from the logged-in user's forwarding URL plus the configured path;
			// the string fields are URL-encoded, while the numeric fields are appended as plain
			// numbers.
			String url = LoginAction.getLoginUser(context).getSignalForwardUrl(); 
			url += SyncConfig.getInstance(context).sendCallInActionUrl;
			url += "?CallID=" + encodeParam(callId);

			url += "&CallType=" + callType;

			url += "&StartTime=" + startTime;

			url += "&Calling=" + encodeParam(callInNum);

			url += "&Called=" + encodeParam(calledNum);
			LogUtil.d("WPZS_UI", "SyncAction.SendCallInAction,url=" + url);
			DefaultHttpClient client = new DefaultHttpClient();
			setConnectionTimeOut(client);
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String bodyString = EntityUtils.toString(response.getEntity());
				bodyString = bodyString.replaceAll("\n", "");
				LogUtil.d("WPZS_UI", "SyncAction.SendCallInAction(),来电通知接口:"
						+ bodyString);
				// Returns the raw body with newlines removed; a non-200 status throws instead.
				return bodyString;
			} else { // 失败
				throw new Exception("HTTP Proxy ："
						+ response.getStatusLine().getStatusCode());
			}}catch(Exception e){
				LogUtil.e("WPZS_UI", "SyncAction.SendCallInAction() Exception", e);
				throw e;
			}
	}

	
	/**
	 * 给sngcc上传通话记录
	 * @return 接口返回内容
	 * @throws Exception
	 */
	public static String SendCallLogAction(String callId, int callType,
			String callInNum, String calledNum, long startTime, long endTime,
			long callTime, int relReason, Context context) throws Exception {
		try{
			// Built like SendCallInAction, with end time, call duration and release reason added
			// to the query.
			String url = LoginAction.getLoginUser(context).getSignalForwardUrl(); 
			url += SyncConfig.getInstance(context).submitCdrActionUrl;
			url += "?CallID=" + encodeParam(callId);

			url += "&CallType=" + callType;

			url += "&StartTime=" + startTime;

			url += "&EndTime=" + endTime;

			url += "&CallTime=" + callTime;
			
			url += "&RelReason=" + relReason;

			url += "&Calling=" + encodeParam(callInNum);

			url += "&Called=" + encodeParam(calledNum);
			LogUtil.d("WPZS_UI", "SyncAction.SendCallLogAction,url=" + url);
			LogUtil.d("WPZS_UI", "提交通话记录请求参数callId:" + callId + " callType:" + callType+ " startTime:" + startTime+ " endtime:" + endTime+ " calltime:" + callTime
					+ " relreason:" + relReason+ " callin:" + callInNum+ " called:" + calledNum);
			DefaultHttpClient client = new DefaultHttpClient();
			setConnectionTimeOut(client);
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String bodyString = EntityUtils.toString(response.getEntity());
				bodyString = bodyString.replaceAll("\n", "");
				LogUtil.d("WPZS_UI", "SyncAction.SendCallLogAction(),提交通话记录接口:"
						+ bodyString);
				return bodyString;
			} else { // 失败
				throw new Exception("HTTP Proxy ："
						+ response.getStatusLine().getStatusCode());
			}}catch(Exception e){
				LogUtil.e("WPZS_UI", "SyncAction.SendCallLogAction() Exception", e);
				throw e;
			}
	}

	/**
	 * 
	 * 查询号码所属分机信息
	 * @param context
	 * @return 是否找到所属分机
	 */
	public static boolean setExtOrSeatNumber(Context context, String entNumber) {
		// Searches each enterprise entry's map of number lists; the first list containing
		// entNumber stores that list's key in the static cache. If nothing matches, the cache is
		// left unchanged and false is returned.
		List<LoginEntInfo> entTelList = LoginAction.getLoginUser(context).getEntTelList();
		if (entTelList != null && entTelList.size() > 0) {
			for (LoginEntInfo loginEntInfo : entTelList) {
				Map<String, List<String>> entTelMap = loginEntInfo.getEntTelMap();
				if (entTelMap != null && !entTelMap.isEmpty()) {
					for (String telKey : entTelMap.keySet()) {
						List<String> entTels = entTelMap.get(telKey);
						if (entTels != null && entTels.size() > 0) {
							for (String string : entTels) {
								if (string.equals(entNumber)) {
									extOrSeatNumber = telKey;
									return true;
								}
							}
						}
					}
				}
			}

		}
		return false;
	}

	public static String getExtOrSeatNumber(Context context) {
		// Uses the enterprise number saved in preferences under "entNumber".
		return getExtOrSeatNumber(context, null);
	}

	public static String getExtOrSeatNumber(Context context, String entNumber) {
		// The lookup runs only while the cache is empty. Once a value is cached it is returned for
		// every caller, and the entNumber argument is ignored.
		if (StringUtils.isEmpty(extOrSeatNumber)) {
			setExtOrSeatNumber(context,
					StringUtils.isEmpty(entNumber) ? AppPreferencesUtil.getStringByKey("entNumber", context)
							: entNumber);
		}
		return extOrSeatNumber;
	}

	/**
	 * Replaces the cached value that getExtOrSeatNumber returns.
	 */
	public static void setExtOrSeatNumber(String extOrSeatNumber) {
		SyncAction.extOrSeatNumber = extOrSeatNumber;
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// String.valueOf turns a null value into the text "null" before UTF-8 URL encoding.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
}
