/*
 * Queries a remote JSON service for number-attribution data and turns the reply into
 * NumberAttribution objects. The constructor stores a method name and a request payload. Execute
 * wraps them in an envelope made of a constant header and a request that names the service, the
 * method and the payload, POSTs it as UTF-8 to a fixed endpoint, and parses the reply on the
 * calling thread. It returns a list only when the reply code is 0 and the reply carries
 * getNumberAttributionResponse; otherwise it returns null. It also keeps the method-specific
 * response object for getResponse, while the connection field lets cancel disconnect a request
 * that is running.
 */
package com.valmezo.rhtx.wpzs.numberlocation;

import android.util.Log;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取号码归属地Http协议调用类
 */
public class NumberLocationHttpPostUtil extends Thread{

	private static String TAG = "NumberLocationHttpPostUtil";
	/**
	 * Raw reply body from the last Execute call; it is reset to "" when Execute starts.
	 */
	private String response = new String();
	/**
	 * Non-null only while Execute is running; cancel shares it.
	 */
	HttpURLConnection con = null;
	private String method = new String();
	/**
	 * Method-specific object from the last reply, or null if the reply lacked it or Execute
	 * failed.
	 */
	private JSONObject jsonResponse = null;
	//数据包内容
	private JSONObject jsonRequestData = new JSONObject();

	public NumberLocationHttpPostUtil(String method, JSONObject userdata)
	{
		this.method = method;
		setRequestData(userdata);
	}
	
	//请求数据包头
	private JSONObject createHeader() throws JSONException
	{
		JSONObject header = new JSONObject();
		header.put("seq", 1);
		header.put("type", 1);
		header.put("version", 0x010000);
		header.put("sid", "xxx-xxx-xxxx-xxxx");
		return header;
	}
	
	//请求数据包内容
	private JSONObject createData() throws JSONException
	{
		// Builds the payload key from the method name with its first letter lower-cased, for
		// example "GetNumberAttribution" gives "getNumberAttributionRequest"; an empty method name
		// makes substring throw, and the general catch in Execute then turns that into a null
		// result.
		String strTemp = this.method.substring(0, 1).toLowerCase();
		strTemp += this.method.substring(1);
		JSONObject request = new JSONObject();
		//服务名
		request.put("service", "SSSessionDomainSvc");
		//方法名
		request.put("method", this.method);
		//参数
		request.put(strTemp + "Request", this.jsonRequestData);
		return request;
	}

	//请求参数
	public void setRequestData(JSONObject data)
	{
		this.jsonRequestData = data;
	}

	/**
	 * Reads the field once, so the null check and disconnect act on the same connection even if
	 * Execute clears con in between.
	 */
	public void cancel()
	{
		HttpURLConnection c = this.con;
		if (c != null)
		{
			c.disconnect();
		}
	}
	
	/**
	 * Returns null instead of throwing when the envelope cannot be built; Execute checks for that.
	 */
	private JSONObject createRequestData()
	{
		JSONObject jreq = new JSONObject();
		try {
			jreq.put("header", createHeader());
			jreq.put("request", createData());
		} catch (JSONException e) {
			e.printStackTrace();
			jreq = null;
		}
		return jreq;
	}
	
	//输入接收响应内容
	public JSONObject getResponse() {
		return this.jsonResponse;
	}
	
	public List<NumberAttribution> Execute()
	{
		// Clears results from any earlier call, so a failure leaves getResponse returning null.
		this.jsonResponse = null;
		this.response = "";
		List<NumberAttribution> list = null;
		String url = null;
		String baiku_server = "http://api.baiku.cn/api";
		try {
		    url = baiku_server;
			this.con = (HttpURLConnection) new URL(url).openConnection();
			// 是否使用输入流
			this.con.setDoInput(true);
			// 请求方式
			this.con.setRequestMethod("POST");
			// 请求类型
			this.con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 是否使用输出流
			this.con.setDoOutput(true);
			// 获取输出参数
			JSONObject jreq = this.createRequestData();
			// Releases the connection before returning when no request could be built.
			if(jreq == null) {
				this.con.disconnect();
				this.con = null;
				Log.e(TAG, "createRequestData == null, return directly");
				return list;
			}
			String mydata = jreq.toString();
			Log.d("baiku_phone", this.method + " : " + "request" + "-" + mydata + ", " + "url=" + url);
			byte[] postData = mydata.getBytes("UTF-8");
			// Uses the UTF-8 byte count, not the character count; for example, one Chinese
			// character adds 3 bytes.
			this.con.setRequestProperty("Content-Length", Integer.toString(postData.length));
			OutputStream osw = this.con.getOutputStream();
			// 写输出参数
			osw.write(postData);
			osw.flush();
			osw.close();
			// Reading the status sends the request and waits for the server's reply.
			int responseCode = this.con.getResponseCode();
			Log.d("baiku_phone", String.format("http response %d", responseCode));
			if(responseCode == HttpURLConnection.HTTP_OK)
			{
				InputStream is = this.con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
				StringBuffer buf = new StringBuffer();
				String bufLine;
				// readLine drops line breaks, so the body is joined into a single line.
				while ((bufLine = br.readLine()) != null)
				{
					buf.append(bufLine);
				}
				br.close();
				is.close();
				this.response = buf.toString();
	            this.response.replaceAll("\r", "");
	            Log.d("baiku_phone", this.method + " : " + "response" + "-" + this.response + ", " + "url=" + url);
	         	if(this.response.length() > 0)
	            {
	             	try
	            	{
	            		JSONObject mainobj = new JSONObject(this.response);
		            	// Expected shape: {"response": {"code": 0, "<method>Response": {...}}}; a
		            	// missing code raises JSONException, which the catch below handles,
		            	// leaving the list null.
		            	if(!mainobj.isNull("response"))
		            	{
		            		JSONObject responseObj = mainobj.getJSONObject("response");
			            	int rc;
			            	if(!responseObj.isNull("code"))
			            	{
			            		rc = responseObj.getInt("code");
			            	} else {
			            		 throw new JSONException("解析参数code失败");
			            	}
			            	if(rc == 0)
			            	{
			            		if(!responseObj.isNull("getNumberAttributionResponse"))
			            	    {
			            			JSONObject getNumberAttributionResponse = responseObj.getJSONObject("getNumberAttributionResponse");
		            				JSONArray number_attributions = new JSONArray();
	            					// get throws if number_attribution is absent, which also ends
	            					// parsing with a null list.
	            					Object temp_obj = getNumberAttributionResponse.get("number_attribution");
	            					// A single object is wrapped in a one-element array, so the
	            					// loop handles both forms.
	            					if(temp_obj instanceof JSONArray) {
	            						number_attributions = getNumberAttributionResponse.getJSONArray("number_attribution");
	            					} else {
	            						number_attributions.put(temp_obj);
	            					}
			            			// From here the result is non-null even if empty; a
			            			// JSONException inside the loop keeps the entries already
			            			// added.
			            			list = new ArrayList<NumberAttribution>();
	            					for(int i = 0; i < number_attributions.length(); i++) {
	            						JSONObject number_attribution = number_attributions.getJSONObject(i);
	            						// Entries missing any of the four fields are skipped
	            						// silently.
	            						if(!number_attribution.isNull("prefix") && !number_attribution.isNull("carrier") && !number_attribution.isNull("post_code") && !number_attribution.isNull("area_code")){
		            						NumberAttribution na = new NumberAttribution();
	            							na.setPrefix(number_attribution.getString("prefix"));
	            							na.setPostCode(number_attribution.getString("post_code"));
	            							na.setCarrier(number_attribution.getInt("carrier"));
	            							na.setAreaCode(number_attribution.getString("area_code"));
	            							list.add(na);
	            						}
	            					}
	            			    }
			            	}
			            	// Uses the same lower-casing as createData, giving for example
			            	// "getNumberAttributionResponse"; the object is stored whatever the
			            	// code was.
			            	String methodTemp = this.method.substring(0, 1).toLowerCase();
				            methodTemp += this.method.substring(1);
				            methodTemp += "Response";
				            if(!responseObj.isNull(methodTemp))
				            {
				            	this.jsonResponse = responseObj.getJSONObject(methodTemp);
				            }
		            	}
	            	} catch (JSONException e) {
					   e.printStackTrace();
					   Log.d("baiku_phone", e.getMessage());
					}
	            } 
			} else {
				Log.e(TAG, "responseCode not 200");
			}
		} catch (ConnectException e){
			e.printStackTrace();
			Log.e(TAG, "ConnectException e, return directly");
		} catch (EOFException e){
			e.printStackTrace();
			Log.e(TAG, "EOFException e, return directly");
		} catch (SocketException e){
			e.printStackTrace();
			Log.e(TAG, "SocketException e, return directly");
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Exception e, return directly ");
		}
		// The connection is cleared on each path that reaches here, so a later cancel does
		// nothing.
		if (this.con != null)
		{
			this.con.disconnect();
			this.con = null;
		}
		return list;
	}
	
	/**
	 * Returns "" when the key is missing or holds JSON null; otherwise returns the value as a
	 * string.
	 */
	public static final String GetJsonValue(JSONObject json, String key) throws JSONException
	{
		String value = "";
		if(json.isNull(key)) return value;
		value = json.getString(key);
		return value;
	}
}
