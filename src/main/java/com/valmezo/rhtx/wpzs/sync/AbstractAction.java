/*
 * Base class for network calls. It checks connectivity, sends a request with 30-second connect and
 * read timeouts, and records the body and a failure text in fields that are read after the call.
 * doHttpRequest POSTs the map as a UTF-8 form and returns a status code. doHttpRequestWithCookie
 * sends the map as a GET query string, stores the status in flag, and returns the client's
 * cookies. Both treat timeouts and socket errors as TIMEOUT. responseBodyString is set only on
 * HTTP 200, and failureMsg only on no network or timeout, so both keep earlier values otherwise.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.net.SocketException;
import java.net.URLEncoder;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 抽象访问数据类
 * 
 */
public class AbstractAction {
	/**
	 * 成功
	 */
	public static final int SUCCESS = 1;

	/**
	 * 网络不可用
	 */
	public static final int NO_NETWORK = 2;

	public static final String  NO_NETWORK_MSG = "没有可用的网络，请检查网络";
	
	/**
	 * 超时
	 */
	public static final int TIMEOUT = 4;
	
	public static final String  TIMEOUT_MSG = "系统繁忙，请稍后再试！";
	/**
	 * 失败
	 */
	public static final int FAILURE = 5;

	/**
	 * 上下文句柄
	 */
	protected Context context = null;

	/**
	 * 返回的字符串
	 */
	protected String responseBodyString = "";

	/**
	 * 标记,用于判断联网结果
	 */
	protected int flag = FAILURE;

	/**
	 * 联网失败信息描述
	 */
	protected String failureMsg = "";

	protected static void setConnectionTimeOut(DefaultHttpClient httpClient) {
		HttpParams connParams = httpClient.getParams();
		// Both limits are 30000 ms. The first bounds opening the connection and raises
		// ConnectTimeoutException; the second bounds waiting for data and raises
		// SocketTimeoutException.
		HttpConnectionParams.setConnectionTimeout(connParams, 30000);
		HttpConnectionParams.setSoTimeout(connParams, 30000);
	}

	/**
	 * 类的构造方法
	 */
	public AbstractAction(Context context) {
		this.context = context;
	}

	
	/**
	 * 调用http报文
	 */
	public int doHttpRequest(String url, Map<String, String> parameterMap) {
	  	// Every branch below overwrites result, so the caller gets SUCCESS, NO_NETWORK, TIMEOUT or
	  	// FAILURE. The flag field is not touched by this method.
	  	int result = 0;
	  	LogUtil.d("WPZS_UI", "AbstractAction.doHttpRequestWithoutCookie start.");
	      if (StringUtils.isEmpty(url)) {
	      	LogUtil.e("WPZS_UI", "接口url为空");
	          result = FAILURE;
	      } else {
	      LogUtil.d("WPZS_UI", "接口url:" + url);

			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no active network, which counts the
			// same as unavailable; no request is sent in that case.
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isAvailable()) {
				LogUtil.e("WPZS_UI","没有网络连接");
				failureMsg = NO_NETWORK_MSG;
				result = NO_NETWORK;
			} else {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					setConnectionTimeOut(httpClient);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// A null or empty map still sends the POST, with an empty form body.
					if (null != parameterMap && !parameterMap.isEmpty()) {
						Set<String> paramKeys = parameterMap.keySet();
						for (String key : paramKeys) {
							nvps.add(new BasicNameValuePair(key, parameterMap
									.get(key)));
						}
					}
					HttpPost request = new HttpPost(url);
					request.setEntity(new UrlEncodedFormEntity(nvps,HTTP.UTF_8));
					HttpResponse response = httpClient.execute(request);
					// Only status 200 counts as success. Other codes return FAILURE without
					// reading the body and without setting failureMsg.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						responseBodyString = EntityUtils
								.toString(response.getEntity());
						LogUtil.i("WPZS_UI","接口调用成功，返回字符串:"+ responseBodyString);
						result = SUCCESS;
					} else {
						LogUtil.e("WPZS_UI","接口调用失败."+ response.getStatusLine().getStatusCode());
						result = FAILURE;
					}
				} catch (ConnectTimeoutException e) {
					LogUtil.e("WPZS_UI","接口调用ConnectTimeoutException", e);
					failureMsg = TIMEOUT_MSG;
					result = TIMEOUT;
				} catch (SocketTimeoutException e) {
					LogUtil.e("WPZS_UI","接口调用SocketTimeoutException", e);
					failureMsg = TIMEOUT_MSG;
					result = TIMEOUT;
				} catch (SocketException e) {
					LogUtil.e("WPZS_UI","接口调用SocketException", e);
					failureMsg = TIMEOUT_MSG;
					result = TIMEOUT;
				} catch (Exception e) {
					LogUtil.e("WPZS_UI","接口调用exception", e);
					result = FAILURE;
				} finally {
					// This runs on every outcome of the request and releases the connections. Each
					// call builds its own client, so nothing is reused between calls.
					httpClient.getConnectionManager().shutdown();
				}
			}
	      }
		return result;
	}
	
	/**
	 * 调用http报文,返回cookie
	 */
	protected CookieStore doHttpRequestWithCookie(String url, Map<String, String> parameterMap) {
		// A null return means the call failed at some step, and flag records which kind of failure
		// it was.
		CookieStore result = null;
		LogUtil.d("WPZS_UI", "AbstractAction.doHttpRequestWithoutCookie start.");
		if (StringUtils.isEmpty(url)) {
			LogUtil.e("WPZS_UI", "接口url为空");
			flag = FAILURE;
			return result;
		}
		LogUtil.d("WPZS_UI", "接口url:" + url);

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		// This returns before any client is built, with flag set to NO_NETWORK and the cookie
		// result null.
		if (netInfo == null || !netInfo.isAvailable()) {
			LogUtil.e("WPZS_UI","没有网络连接");
			failureMsg = NO_NETWORK_MSG;
			flag = NO_NETWORK;
			return result;
		}
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			setConnectionTimeOut(httpClient);
			// e.g. {a=1, b=2} gives url + "?a=1&b=2". Keys follow the map's iteration order and
			// values are URL-encoded as UTF-8, as the form body is.
			if (null != parameterMap && !parameterMap.isEmpty()) {
				url += "?";
				Set<String> paramKeys = parameterMap.keySet();
				boolean first = true;
				for (String key : paramKeys) {
					// 参数之间用&分隔
					if (!first) {
						url += "&";
					}
					first = false;
					url += key + "=" + URLEncoder.encode(parameterMap.get(key), HTTP.UTF_8);
				}
			}
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// This is the live cookie store of this call's client, holding any cookies that
				// the response set.
				result = httpClient.getCookieStore();
				responseBodyString = EntityUtils.toString(response.getEntity());
				LogUtil.i("WPZS_UI","接口调用成功，返回字符串:"+ responseBodyString);
				flag = SUCCESS;
			} else {
				LogUtil.e("WPZS_UI","接口调用失败."+ response.getStatusLine().getStatusCode());
				// A non-200 answer leaves the result null and the body from any earlier call.
				flag = FAILURE;
			}
		} catch (ConnectTimeoutException e) {
			LogUtil.e("WPZS_UI","接口调用ConnectTimeoutException", e);
			failureMsg = TIMEOUT_MSG;
			flag = TIMEOUT;
		} catch (SocketTimeoutException e) {
			LogUtil.e("WPZS_UI","接口调用SocketTimeoutException", e);
			failureMsg = TIMEOUT_MSG;
			flag = TIMEOUT;
		} catch (SocketException e) {
			LogUtil.e("WPZS_UI","接口调用SocketException", e);
			failureMsg = TIMEOUT_MSG;
			// As in doHttpRequest, other socket errors are reported as TIMEOUT rather than
			// FAILURE.
			flag = TIMEOUT;
		} catch (Exception e) {
			LogUtil.e("WPZS_UI","接口调用exception", e);
			flag = FAILURE;
		}

		return result;
	}

	/**
	 * 获取HTTP请求失败信息描述
	 */
	public String getFailureMsg() {
		return failureMsg;
	}

	/**
	 * @return the respBodyString
	 */
	public String getRespBodyString() {
		return responseBodyString;
	}

}
