/*
 * Sends one HTTP request per call to a remote interface and reports the outcome as one of the
 * status constants, using a fresh client each time that is shut down before returning.
 * doHttpRequest posts a UTF-8 form and returns the status directly. doHttpRequestWithCookie issues
 * a GET with the parameters in the query string, stores the status in flag and returns the cookie
 * store on success. Callers read responseBodyString and failureMsg through the getters after a
 * request, and neither field is cleared when a call starts.
 */
package com.valmezo.rhtx.wpzs.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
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
import org.apache.http.util.EntityUtils;

public class AbstractAction {
	/**
	 * Result codes shared by both request methods; a non-200 reply and any unclassified exception
	 * both map to FAILURE.
	 */
	public static final int SUCCESS = 1;
	public static final int NO_NETWORK = 2;
	public static final int TIMEOUT = 4;
	public static final int FAILURE = 5;
	public static final String TIMEOUT_MSG = "系统繁忙，请稍后再试！";
	public static final String NO_NETWORK_MSG = "没有可用的网络，请检查网络";
	protected Context context = null;
	protected String responseBodyString = "";
	/**
	 * Outcome of the last doHttpRequestWithCookie call; it starts as FAILURE and doHttpRequest
	 * never writes it.
	 */
	protected int flag = FAILURE;
	/**
	 * Set only in the no-network and timeout cases, so a plain FAILURE leaves whatever message an
	 * earlier call stored.
	 */
	protected String failureMsg = "";
	public AbstractAction(Context context){
		this.context = context;
	}
	/**
	 * 设置http请求连接的超时时间
	 * @param httpClient
	 */
	public static void setConnectionTimeOut(DefaultHttpClient httpClient){
		// Both limits are in milliseconds: 30000 allows 30 seconds to connect and 30 seconds of
		// waiting between reads of the response.
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,30000);
		HttpConnectionParams.setSoTimeout(httpParams,30000);
	}
	
	/**
	 * 发起http请求到远程服务目标接口
	 * @param url 访问接口地址
	 * @param paramMap 接口参数
	 * @return 访问结果，1--成功，2--无可用网络，4--请求超时，5--其它异常
	 */
	public int doHttpRequest(String url,Map<String,String> paramMap){
		LogUtil.d("WPZS_UI", "AbstractAction.doHttpRequestWithoutCookie start.");
		if(StringUtils.isEmpty(url)){
			LogUtil.e("WPZS_UI", "接口url为空");
			return FAILURE;
		}
		LogUtil.d("WPZS_UI", "接口url:"+url);
		//判断是否有可用网络
		ConnectivityManager mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// With no active network, or one reported unavailable, the method returns before any
		// client is built, so there is nothing to shut down.
		if( null == info || (!info.isAvailable())){
			LogUtil.e("WPZS_UI", "没有网络连接");
			failureMsg = NO_NETWORK_MSG;
			return NO_NETWORK;
		}
		DefaultHttpClient client = null;
		try {
	        client = new DefaultHttpClient();
	        //设置连接超时时间
	        this.setConnectionTimeOut(client);
	        List <NameValuePair> nvps = new ArrayList <NameValuePair>();
			// Each map entry becomes one form pair; a null or empty map still sends a POST, with
			// an empty form body.
			if ( paramMap != null && (!paramMap.isEmpty())) {
				Set<String> paramKeys = paramMap.keySet();
				for(String key:paramKeys){
					nvps.add(new BasicNameValuePair(key, paramMap.get(key)));
				}
			}
	        HttpPost request = new HttpPost(url);
	        request.setEntity(new UrlEncodedFormEntity(nvps,"UTF-8"));
	        HttpResponse response = client.execute(request);
	        // Only status 200 counts as success and fills responseBodyString; any other status
	        // returns FAILURE without touching failureMsg.
	        if (response.getStatusLine().getStatusCode() == 200) {
	            responseBodyString = EntityUtils.toString(response.getEntity());
	    		LogUtil.i("WPZS_UI", "接口调用成功，返回字符串:"+responseBodyString);
	    		return SUCCESS;
	        } else {
	        	LogUtil.e("WPZS_UI", "接口调用失败."+response.getStatusLine().getStatusCode());
	    		return FAILURE;
	        }
	    }catch(ConnectTimeoutException cte){
		  LogUtil.e("WPZS_UI", "接口调用ConnectTimeoutException",cte);
		  failureMsg = TIMEOUT_MSG;
		  return TIMEOUT;
	    }catch(SocketTimeoutException ste){
		  LogUtil.e("WPZS_UI", "接口调用SocketTimeoutException",ste);
		  failureMsg = TIMEOUT_MSG;
		  return TIMEOUT;
	    }catch(SocketException cte){
		  LogUtil.e("WPZS_UI", "接口调用SocketException",cte);
		  failureMsg = TIMEOUT_MSG;
		  return TIMEOUT;
	    }catch(Exception e){
	      LogUtil.e("WPZS_UI", "接口调用exception",e);
	      return FAILURE;
	    }finally{
	      // Runs on every path once the client exists, including the returns inside try, and
	      // closes the client's connections.
	      if(client != null){
	        client.getConnectionManager().shutdown();
	      }
	    }
	}
	
	/**
	 * 发起http请求到远程服务目标接口，访问结果记录在flag中
	 * @param url 访问接口地址
	 * @param paramMap 接口参数
	 * @return 请求成功时的CookieStore，否则为null
	 */
	protected CookieStore doHttpRequestWithCookie(String url,
			Map<String, String> paramMap) {
		LogUtil.d("WPZS_UI", "AbstractAction.doHttpRequestWithoutCookie start.");
		if (StringUtils.isEmpty(url)) {
			LogUtil.e("WPZS_UI", "接口url为空");
			flag = FAILURE;
			return null;
		}
		LogUtil.d("WPZS_UI", "接口url:" + url);
		// 判断是否有可用网络
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (null == info || (!info.isAvailable())) {
			LogUtil.e("WPZS_UI", "没有网络连接");
			failureMsg = NO_NETWORK_MSG;
			flag = NO_NETWORK;
			return null;
		}
		CookieStore cookieStore = null;
		DefaultHttpClient client = null;
		try {
			client = new DefaultHttpClient();
			// 设置连接超时时间
			this.setConnectionTimeOut(client);
			// Parameters are appended unencoded in map iteration order, and first keeps the "&"
			// off the first pair; for example url u with a=1 and b=2 becomes u?a=1&b=2.
			if (paramMap != null && (!paramMap.isEmpty())) {
				url += "?";
				Set<String> paramKeys = paramMap.keySet();
				boolean first = true;
				for (String key : paramKeys) {
					if (!first) {
						url += "&";
					}
					url += key + "=" + paramMap.get(key);
					first = false;
				}
			}
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				responseBodyString = EntityUtils
						.toString(response.getEntity());
				// The cookie store is taken before the finally block shuts the client down and is
				// returned only on status 200; every other path returns null, with flag telling
				// why.
				cookieStore = client.getCookieStore();
				LogUtil.i("WPZS_UI", "接口调用成功，返回字符串:" + responseBodyString);
				flag = SUCCESS;
			} else {
				LogUtil.e("WPZS_UI",
						"接口调用失败." + response.getStatusLine().getStatusCode());
				flag = FAILURE;
			}
		} catch (ConnectTimeoutException cte) {
			LogUtil.e("WPZS_UI", "接口调用ConnectTimeoutException", cte);
			failureMsg = TIMEOUT_MSG;
			flag = TIMEOUT;
		} catch (SocketTimeoutException ste) {
			LogUtil.e("WPZS_UI", "接口调用SocketTimeoutException", ste);
			failureMsg = TIMEOUT_MSG;
			flag = TIMEOUT;
		} catch (SocketException cte) {
			LogUtil.e("WPZS_UI", "接口调用SocketException", cte);
			failureMsg = TIMEOUT_MSG;
			flag = TIMEOUT;
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "接口调用exception", e);
			flag = FAILURE;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return cookieStore;
	}
	
	public String getFailureMsg(){
		return failureMsg;
	}
	public String getRespBodyString(){
		return responseBodyString;
	}
	
}
