/*
 * Sends two kinds of request to the server's web/ewap.action endpoint for the current session. One
 * fetches a page of promotion messages and turns them into SalesPromotionExtend items; the other
 * submits one item and reads back the server's reply. Both take the session id from preferences
 * and the base URL from the logged-in user, pack their arguments into one reqinfo form field, POST
 * it GBK-encoded, and parse the JSON reply. Each call builds and shuts down its own HTTP client,
 * so the class keeps no state and its calls need no order.
 */
package com.valmezo.rhtx.wpzs.action;

import android.content.Context;

import com.valmezo.rhtx.wpzs.bean.PublishSalesProResult;
import com.valmezo.rhtx.wpzs.bean.SalesPromExtendResultInfo;
import com.valmezo.rhtx.wpzs.bean.SalesPromotionExtend;
import com.valmezo.rhtx.wpzs.bean.ZCBNameValuePair;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only constants, so one instance can serve any number of calls.
 */
public class SalesProExtendAction {

	/**CRM返回码 1成功**/
	public static final String RETURN_CODE_SUCCESS = "1";
	/**营销推广内容类型 crm_sale**/
	public static final String SALES_CONTENT_TYPE = "crm_sale";
	/**内容类型 crm_ordinary**/
	public static final String CRM_ORDINARY_TYPE = "crm_ordinary";

	public SalesProExtendAction() {
		super();
	}

	/**
	 * 获取营销推广信息
	 * @param reqcode
	 * @param context
	 * @return
	 */
	public SalesPromExtendResultInfo<SalesPromotionExtend> getSalesPromotionExtenList(String reqcode, String opt, String lastmsgid, String pagesize, Context context)  throws Exception{
		// Built before any network work, so a call without a session id returns this object
		// unchanged.
		SalesPromExtendResultInfo<SalesPromotionExtend> result = new SalesPromExtendResultInfo<SalesPromotionExtend>();
		try{
		    String jsessionid = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
		    // With no stored session id no request is sent and the untouched result is returned
		    // rather than an error.
		    if(!StringUtils.isEmpty(jsessionid)){
		        int timeoutSocket = 30*1000;  //设置等待数据超时时间30秒钟
	            HttpParams httpParameters = new BasicHttpParams();
	            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	            DefaultHttpClient httpclient = new DefaultHttpClient();
	            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	            List<ZCBNameValuePair> params = new ArrayList<ZCBNameValuePair>();
	            

				// The endpoint path is appended directly, so the node URL must end with a slash
				// for the path to join correctly.
				String baseUrl = String.valueOf(LoginAction.getLoginUser(context).getAppNodeUrl());
	            
	            // The session rides in the URL path as a ;jsessionid= parameter rather than as a
	            // cookie.
	            String ewapUrl = baseUrl+"web/ewap.action;jsessionid="+jsessionid;
	            params.add(new ZCBNameValuePair("reqcode", reqcode, 1));
	            params.add(new ZCBNameValuePair("opt", opt, 1));
	            params.add(new ZCBNameValuePair("lastmsgid", lastmsgid, 1));
	            params.add(new ZCBNameValuePair("pagesize", pagesize, 1));
	            // The content type is always the crm_sale constant here, whatever the caller
	            // wants.
	            params.add(new ZCBNameValuePair("contentType", SALES_CONTENT_TYPE, 1));
	            // CommonUtil turns all the pairs into one string, which becomes the single reqinfo
	            // form field.
	            String paramStr = CommonUtil.createReqJsonString(params);
	            nvps.add(new BasicNameValuePair("reqinfo", paramStr));
				//获取推广信息
	            LogUtil.d("WPZS_UI", "SalesProExtendAction.SalesPromExtendResultInfo:url="+baseUrl+"web/ewap.action");
	            LogUtil.d("WPZS_UI", "SalesProExtendAction.SalesPromExtendResultInfo:paramStr="+paramStr);
	            try{
	            SyncAction.setConnectionTimeOut(httpclient);
	            HttpPost request = new HttpPost(ewapUrl);
	            // The form body is encoded as GBK, so the server must decode it with the same
	            // charset.
	            request.setEntity(new UrlEncodedFormEntity(nvps,"GBK"));
		        
		        HttpResponse response = httpclient.execute(request);
		        int statusCode = response.getStatusLine().getStatusCode();
		        // A non-200 status throws; the finally below still shuts the client down, and the
		        // outer catch logs and rethrows.
		        if(statusCode!=200){
		            throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
		        }
		        String responseBody = EntityUtils.toString(response.getEntity());
		        LogUtil.d("WPZS_UI", "获取推广信息 结果："+responseBody);
		        JSONObject  jsonRsObject = new JSONObject(responseBody);
		        // getString throws when optstate is absent, which aborts the whole call through
		        // the outer catch.
		        String optstate = jsonRsObject.getString("optstate");
		        // Only optstate "1" is parsed for items; any other value just copies the server's
		        // optrst message into the result.
		        if(RETURN_CODE_SUCCESS.equals(optstate)){
		            if(jsonRsObject.has("msgRst")){
		            	JSONObject msgRstObj = jsonRsObject.getJSONObject("msgRst");
		            	//赋值
		            	result.setOptstate(optstate);
		            	result.setHasMore(msgRstObj.getInt("hasMore"));

		            	JSONArray msgListArray = msgRstObj.getJSONArray("msgList");
		            	for (int i = 0; i < msgListArray.length(); i++) {
		            		// Each message's msgbody carries a contents array, and each entry of
		            		// it may add at most one item to the result.
		            		JSONObject msgBodyObj = msgListArray.getJSONObject(i).getJSONObject("msgbody");
		            		if (msgBodyObj != null) {
		            			JSONArray array = msgBodyObj.getJSONArray("contents");
		            			if (array != null) {
			            			for (int j = 0; j < array.length(); j++) {
			            				SalesPromotionExtend salesPro = new SalesPromotionExtend();
			            				// Every field starts empty, so keys missing from the body
			            				// leave "" in the item instead of null.
			            				String messageId = "", page1 = "", begintime = "", endtime = "", iconurl = "", contentType = "", title = "", shorturl = "";
			            				JSONObject configObj = array.getJSONObject(j);
							            String content_type = configObj.getString("content_type");
							            //pageContent
							            if("pageContent".equals(content_type)){
							            	// The body may arrive as a nested object or as a
							            	// string holding JSON; the string form is parsed here,
							            	// and a parse failure is only logged, so that entry is
							            	// skipped while the rest of the list continues.
							            	JSONObject salesObject = configObj.optJSONObject("body");
							            	if(salesObject==null){
							            	    String bodyStr = configObj.optString("body");
							            	    if(!StringUtils.isEmpty(bodyStr)){
							            	        try{
							            	            salesObject = new JSONObject(bodyStr);
							            	        }catch(Exception ex){
							            	            LogUtil.e("WPZS_UI", "SalesProExtendAction getSalesPromotionExtenList exception", ex);
							            	        }
							            	    }
							            	}
							            	if(salesObject!=null){
								            	if (salesObject.has("contentType"))
								            		contentType = salesObject.getString("contentType");
								            	// A body without contentType keeps "" and is
								            	// dropped, as is any type other than crm_sale.
								            	if(SALES_CONTENT_TYPE.equals(contentType)){
								            		// The title comes from the content entry, not from
								            		// its body; getString throws if it is missing,
								            		// failing the whole call.
								            		title = configObj.getString("title");
								            		if(salesObject.has("pageContent")){
										            	JSONObject configObject = salesObject.getJSONObject("pageContent");
										            	if (configObject.has("page1"))
										            		page1 = configObject.getString("page1");
								            		}
								            		if (salesObject.has("begintime"))
								            			begintime =salesObject.getString("begintime");
								            		if (salesObject.has("endtime"))
								            			endtime = salesObject.getString("endtime");
								            		if (salesObject.has("iconurl"))
								            			iconurl = salesObject.getString("iconurl");
								            		if (salesObject.has("messageid"))
								            			messageId = salesObject.getString("messageid");
								            		if (salesObject.has("shorturl"))
								            			shorturl = salesObject.getString("shorturl");
								            		
								            		//赋值
								            		salesPro.setSalesProTitle(title);
								            		// The item's content is the page1 text inside the
								            		// body's pageContent object.
								            		salesPro.setSalesProContent(page1);
								            		salesPro.setSalesProStarDate(begintime);
								            		salesPro.setSalesProEndDate(endtime);
								            		salesPro.setImageSouce(iconurl);
								            		// The body's messageid is stored as the item's last
								            		// message id.
								            		salesPro.setLastMessageId(messageId);
								            		salesPro.setShortUrl(shorturl);
								            		result.getData().add(salesPro);
									            }
							            	}
							            }
			            			}
		            			}
		            		}
						}
		            }else{
		            	result.setOptrst((String) jsonRsObject.get("optrst"));
		            }
	        	}else{
	        		result.setOptrst((String) jsonRsObject.get("optrst"));
	        	}
	            }finally{
	                // The client is created per call, so its connection manager is shut down here
	                // on success and on failure alike.
	                httpclient.getConnectionManager().shutdown();
	            }
		    }
	        
		}catch(Exception ex){
			// Every failure is logged and rethrown, so callers always see the exception rather
			// than a half-filled result.
			LogUtil.e("WPZS_UI", "获取推广信息失败。", ex);
			throw ex;
		}
		return result;
	}

	/**
	 * 发表营销推广信息
	 * @param reqcode
	 * @param context
	 * @return
	 */
	public PublishSalesProResult publishSalesProExtend(SalesPromotionExtend salesPro, String reqcode, Context context) throws Exception{
		PublishSalesProResult salesProResult = new PublishSalesProResult();
		try{
			String jsessionid = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
		    if(!StringUtils.isEmpty(jsessionid)){
		        int timeoutSocket = 30*1000;  //设置等待数据超时时间30秒钟
	            HttpParams httpParameters = new BasicHttpParams();
	            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	            DefaultHttpClient httpclient = new DefaultHttpClient();
	            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	            List<ZCBNameValuePair> params = new ArrayList<ZCBNameValuePair>();
	            

				// The base URL and session id are obtained exactly as in
				// getSalesPromotionExtenList.
				String baseUrl = String.valueOf(LoginAction.getLoginUser(context).getAppNodeUrl());
	            String ewapUrl = baseUrl+"web/ewap.action;jsessionid="+jsessionid;

	            params.add(new ZCBNameValuePair("reqcode", reqcode, 1));
	            params.add(new ZCBNameValuePair("content", salesPro.getSalesProContent(), 1));
	            params.add(new ZCBNameValuePair("title", salesPro.getSalesProTitle(), 1));
	            params.add(new ZCBNameValuePair("begintime", salesPro.getSalesProStarDate(), 1));
	            params.add(new ZCBNameValuePair("endtime", salesPro.getSalesProEndDate(), 1));
	            // The iconurl field is filled from the item's detail URL, not from its image
	            // source.
	            params.add(new ZCBNameValuePair("iconurl", salesPro.getSalesDetailUrl(), 1));
	            // Unlike the fetch call, the content type is taken from the item itself.
	            params.add(new ZCBNameValuePair("contentType", salesPro.getContentType(), 1));
	            String paramStr = CommonUtil.createReqJsonString(params);
	            nvps.add(new BasicNameValuePair("reqinfo", paramStr));

	            LogUtil.d("WPZS_UI", "SalesProExtendAction.publishSalesProExtend:url="+baseUrl+"web/ewap.action");
	            LogUtil.d("WPZS_UI", "SalesProExtendAction.publishSalesProExtend:paramStr="+paramStr);
	            try{
	            SyncAction.setConnectionTimeOut(httpclient);
	            HttpPost request = new HttpPost(ewapUrl);
	            request.setEntity(new UrlEncodedFormEntity(nvps,"GBK"));
		        
		        HttpResponse response = httpclient.execute(request);
		        int statusCode = response.getStatusLine().getStatusCode();
		        if(statusCode!=200){
		            throw new Exception("HTTP Proxy ："+response.getStatusLine().getStatusCode());
		        }
		        String responseBody = EntityUtils.toString(response.getEntity());
		        LogUtil.d("WPZS_UI", "发表推广短信 结果："+responseBody);
	        	JSONObject  jsonRsObject = new JSONObject(responseBody);
		        // Each reply field is copied only when present, and optstate is not checked here,
		        // so the caller must inspect it to tell success from failure.
		        if(jsonRsObject.has("optstate")){
		        	salesProResult.setOptstate(jsonRsObject.getString("optstate"));
		        }
		        if(jsonRsObject.has("optrst")){
		        	// The server's optrst text is stored as the result's optmsg.
		        	salesProResult.setOptmsg(jsonRsObject.getString("optrst"));
		        }
		        if(jsonRsObject.has("shorturl")){
		        	salesProResult.setShortUrl(jsonRsObject.getString("shorturl"));
		        }
		        if(jsonRsObject.has("econtent")){
		        	salesProResult.seteContent(jsonRsObject.getString("econtent"));
		        }
	            }finally{
	                httpclient.getConnectionManager().shutdown();
	            }
		    }
		}catch(Exception ex){
			LogUtil.e("WPZS_UI", "发表推广短信 失败。", ex);
			throw ex;
		}
		return salesProResult;
	}
}
