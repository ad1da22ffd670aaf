/*
 * Sends the hang-up SMS settings of the logged-in user's tenant to the server and turns the JSON
 * replies into result beans. Each method follows the same path. It reads the stored session id and
 * builds a URL from the login user's app node URL, with the id as a ";jsessionid=" path parameter.
 * It applies SyncAction's timeouts, sends a GET or a GBK-encoded form POST, and on HTTP 200 copies
 * returnCode, plus returnMsg when the code is not "0". Nothing is shared between calls except the
 * stored preferences, and each call builds its own HTTP client. When no session id is stored,
 * nothing is sent and a bare result is returned. On any failure the error is logged and rethrown.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.Context;
import android.util.Log;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.HangUpSMSBlackListInfo;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfig;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfigResult;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicyResult;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description  挂机短信设置
 *
 */

public class HangUpSmsAction {
    
    /**
     * Message carried by the shared exception below, so callers can recognise it with
     * getMessage().
     */
    public static final String NO_RETURN = "NO_RETURN";
    /**
     * One instance is created at class load and thrown by every method except the blacklist one,
     * so its stack trace points at class initialisation rather than at the failing request; the
     * real cause exists only in the error log written just before it is thrown.
     */
    public static final Exception EXCEPTION = new Exception(NO_RETURN);
    
    /**
     * Compared as a string with the reply's returnCode; any other value, including a numeric 0 the
     * server might send as text "00", counts as failure and makes the methods copy returnMsg.
     */
    public static final String RETURN_CODE_SUCCESS = "0";
    
    /**
     * 保存分机（坐席电话）挂机短信控制策略
     * @param entId : 租户标识
     * @param agentTel : 座机号码
     * @param beginDate : 有效开始时间
     * @param endDate : 有效结束时间
     * @param monthlyLimit : 每月限制发送短信条数
     * @param context
     * @return HangUpSmsConfigResult
     * @throws Exception
     */
    public HangUpSmsConfigResult saveHangUpSmsAgentTelConfigs(String entId, String agentTel, String beginDate,
            String endDate, String monthlyLimit, Context context) throws Exception {
        
        // Returned as is when no session id is stored, so its return code is then never set and
        // callers must treat that as "not sent".
        HangUpSmsConfigResult respResult = new HangUpSmsConfigResult();
        try {
            // An empty or missing session id skips the whole request; the user must have logged in
            // and stored this key first.
            String jSessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jSessionId)) {
                // A new client per call; nothing is pooled or reused across methods.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                
                // The session id travels as a path parameter rather than a cookie; if getLoginUser
                // returns null the resulting exception is caught below and turned into EXCEPTION.
                String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "hangupSms/saveLimit.action;jsessionid=" + jSessionId;
                
                parameters.add(new BasicNameValuePair("entId", entId));
                parameters.add(new BasicNameValuePair("agentTel", agentTel));// 坐席电话
                parameters.add(new BasicNameValuePair("beginDate", beginDate));// 有效开始时间
                parameters.add(new BasicNameValuePair("endDate", endDate));// 有效结束时间
                parameters.add(new BasicNameValuePair("monthlyLimit", monthlyLimit));// 每月限制发送短信条数
                
                // The session id is masked with *** before logging, because the URL carries it in
                // plain text.
                Log.d("WPZS_UI", "HangUpSmsAction.saveHangUpSmsAgentTelConfigs:url=" + url.replace(jSessionId, "***"));
                
                // Timeouts must be set on the client before execute, or the call uses the client
                // defaults.
                SyncAction.setConnectionTimeOut(httpClient);
                
                HttpPost httpPost = new HttpPost(url);
                // The form body is encoded as GBK, so values with Chinese characters reach the
                // server in that charset.
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "GBK"));
                
                //开始执行
                HttpResponse response = httpClient.execute(httpPost);
                // Any status other than 200 goes to the else branch; its exception is caught by
                // this method's own catch and replaced there.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 返回成功
                    String result = EntityUtils.toString(response.getEntity());
                    Log.d("WPZS_UI", "保存分机（坐席电话）挂机短信控制策略：" + result);
                    JSONObject jsonObj = new JSONObject(result);
                    // getString throws when returnCode is absent, which also ends in the catch and
                    // EXCEPTION.
                    String returnCode = jsonObj.getString("returnCode");
                    respResult.setReturnCode(returnCode);
                    if (!RETURN_CODE_SUCCESS.equals(returnCode)) {
                        // returnMsg is only read for non-success codes; a missing key throws and
                        // is reported as EXCEPTION.
                        respResult.setReturnMsg((String) jsonObj.get("returnMsg"));
                    }
                } else {
                    throw new Exception(
                            "HTTP Proxy ：" + response.getStatusLine().getStatusCode());
                }
            }
        } catch (Exception e) {
            // Also catches the HTTP status exception thrown above, so the status code appears only
            // in this log line.
            Log.e("WPZS_UI", "保存分机（坐席电话）挂机短信控制策略失败。", e);
            throw EXCEPTION;
        }
        return respResult;
    }
    
    
    /**
     * 删除挂机短信
     * @param id : 挂机短信ID
     * @param context
     * @return HangUpSmsPolicyResult
     * @throws Exception
     */
    public HangUpSmsPolicyResult deleteHangUpSmsPolicy(String id, Context context) throws Exception {
        
        HangUpSmsPolicyResult respResult = new HangUpSmsPolicyResult();
        try {
            String jSessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jSessionId)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                
                // The id is appended after the path parameter without URL encoding; for id 12 the
                // URL ends "deleteStrategy.action;jsessionid=<session>?id=12".
                String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "hangupSms/deleteStrategy.action;jsessionid=" + jSessionId + "?id=" + id;
                
                Log.d("WPZS_UI", "HangUpSmsAction.deleteHangUpSmsPolicy:url=" + url.replace(jSessionId, "***"));
                
                SyncAction.setConnectionTimeOut(httpClient);
                
                // Deletion is a plain GET with no body, unlike the save methods, which POST a
                // form.
                HttpGet httpGet = new HttpGet(url);
                
                //开始执行
                HttpResponse response = httpClient.execute(httpGet);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 返回成功
                    String result = EntityUtils.toString(response.getEntity());
                    Log.d("WPZS_UI", "删除挂机短信配置结果：" + result);
                    JSONObject jsonObj = new JSONObject(result);
                    String returnCode = jsonObj.getString("returnCode");
                    respResult.setReturnCode(returnCode);
                    if (!RETURN_CODE_SUCCESS.equals(returnCode)) {
                        respResult.setReturnMsg((String) jsonObj.get("returnMsg"));
                    }
                } else {
                    throw new Exception(
                            "HTTP Proxy ：" + response.getStatusLine().getStatusCode());
                }
            }
        } catch (Exception e) {
            Log.e("WPZS_UI", "删除挂机短信失败。", e);
            throw EXCEPTION;
        }
        return respResult;
    }
    
    /**
     * 编辑挂机短信
     * @param husp
     * @param context
     * @return HangUpSmsPolicyResult
     * @throws Exception
     */
    public HangUpSmsPolicyResult editHangUpSmsPolicy(HangUpSmsPolicy husp, Context context) throws Exception {
        
        // Same reply handling as the other save calls: only returnCode and, on failure, returnMsg
        // are filled.
        HangUpSmsPolicyResult respResult = new HangUpSmsPolicyResult();
        try {
            String jSessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jSessionId)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                
                String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "hangupSms/saveStrategy.action;jsessionid=" + jSessionId;
                
                // With an empty or null id no hangupSms.id field is sent at all; every other field
                // is always sent, even when its getter returns null.
                if (!StringUtils.isEmpty(husp.getId())) {
                    parameters.add(new BasicNameValuePair("hangupSms.id", husp.getId()));//挂机短信ID
                }
                parameters.add(new BasicNameValuePair("hangupSms.entId", husp.getEntId()));// 租户ID
                parameters.add(new BasicNameValuePair("hangupSms.agentTel", husp.getAgentTel()));// 坐席电话
                parameters.add(new BasicNameValuePair("hangupSms.begin", husp.getBegin()));// 开始时间
                parameters.add(new BasicNameValuePair("hangupSms.end", husp.getEnd()));// 结束时间
                parameters.add(new BasicNameValuePair("hangupSms.smsType", husp.getSmsType()));// 短信类型
                parameters.add(new BasicNameValuePair("hangupSms.smsPolicy", husp.getSmsPolicy()));// 发送对象
                parameters.add(new BasicNameValuePair("hangupSms.content", husp.getContent()));// 自定义内容
                
                // Unlike the other methods, the full parameter list is logged here, including the
                // message content.
                Log.d("WPZS_UI", "HangUpSmsAction.editHangUpSmsPolicy:url=" + url.replace(jSessionId, "***") + parameters.toString());
                
                SyncAction.setConnectionTimeOut(httpClient);
                
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "GBK"));
                
                //开始执行
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 返回成功
                    String result = EntityUtils.toString(response.getEntity());
                    // The reply is logged before parsing, so malformed JSON is still visible in
                    // the debug log.
                    Log.d("WPZS_UI", "编辑挂机短信配置结果：" + result);
                    JSONObject jsonObj = new JSONObject(result);
                    String returnCode = jsonObj.getString("returnCode");
                    respResult.setReturnCode(returnCode);
                    if (!RETURN_CODE_SUCCESS.equals(returnCode)) {
                        respResult.setReturnMsg((String) jsonObj.get("returnMsg"));
                    }
                } else {
                    throw new Exception(
                            "HTTP Proxy ：" + response.getStatusLine().getStatusCode());
                }
            }
        } catch (Exception e) {
            Log.e("WPZS_UI", "编辑挂机短信失败。", e);
            throw EXCEPTION;
        }
        return respResult;
    }
    
    /**
     * 查询当前租户下的分机（坐席电话）的挂机短信配置信息
     * @param h_entId : 用户所属租户标识
     * @param h_agentTel : 用户所属坐席电话
     * @param h_tel : 查询条件
     * @param context : 上下文
     * @return HangUpSmsConfigResult
     * @throws Exception 
     */
    public HangUpSmsConfigResult getHangUpSmsAndSettingData(String h_entId, String h_agentTel, String h_tel, Context context) throws Exception {
        
        // Filled with the parsed config on success, or only with a message when no session id is
        // stored.
        HangUpSmsConfigResult respResult = new HangUpSmsConfigResult();
        try {
            String jSessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jSessionId)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                
                // Only the search condition is URL-encoded; the other values are concatenated as is.
                // A null argument becomes the literal text "null", and characters such as & or # in
                // entId or agentTel change the query.
                String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "hangupSms/getAllHangupSmsInfo.action;jsessionid=" + jSessionId
                        + "?entId=" + h_entId
                        + "&agentTel=" + h_agentTel
                        + "&tel=" + URLEncoder.encode(String.valueOf(h_tel), "GBK");
                                
                // The search condition appears encoded in this log while the session id is masked.
                Log.d("WPZS_UI", "HangUpSmsAction.getHangUpSmsAndSettingData:url=" + url.replace(jSessionId, "***"));
                
                SyncAction.setConnectionTimeOut(httpClient);
                
                HttpGet httpGet = new HttpGet(url);
                
                //开始执行
                HttpResponse response = httpClient.execute(httpGet);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 返回成功
                    String result = EntityUtils.toString(response.getEntity());
                    Log.d("WPZS_UI", "查询当前租户所有挂机短信配置信息：" + result);
                    JSONObject jsonObj = new JSONObject(result);
                    String returnCode = jsonObj.getString("returnCode");
                    respResult.setReturnCode(returnCode);
                    // Only a success code leads to parsing; otherwise just returnMsg is copied.
                    if (RETURN_CODE_SUCCESS.equals(returnCode)) {
                        // hangupSmsBlackList must be present on success; a missing array throws
                        // and the whole call fails with EXCEPTION.
                        JSONArray jsonArrayBlackList = jsonObj.getJSONArray("hangupSmsBlackList");
                        List<HangUpSMSBlackListInfo> blacklist = new ArrayList<HangUpSMSBlackListInfo>();
                        // Each array element is read as one phone number string; an empty array
                        // yields an empty list, not null.
                        for(int i = 0; i < jsonArrayBlackList.length(); i++){
                            HangUpSMSBlackListInfo bl = new HangUpSMSBlackListInfo();
                            bl.setBlackPhone(jsonArrayBlackList.getString(i));
                            // Every entry parsed from the server gets status -1, the same value
                            // for all of them.
                            bl.setStatus(-1);
                            blacklist.add(bl);
                        }
                        JSONArray jsonArrayHangUpSmses = jsonObj.getJSONArray("hangupSmsInfo");

                        JSONArray jsonArrayPolicies = null;
                        
                        String entId = "";//租户标识
                        String tel = "";
                        String agentel = "";//分机号
                        
                        String status = "";
                        String beginDate = "";
                        String endDate = "";
                        // Defaults used when hangupSmsInfo is empty: blank strings, and "-1" as
                        // the monthly limit.
                        String monthlyLimit = "-1";
                        if(jsonArrayHangUpSmses.length()>0){
                            // Only the first element of hangupSmsInfo is read; any further
                            // elements are ignored.
                            JSONObject hangUpSmsSE = jsonArrayHangUpSmses.getJSONObject(0);
                            tel = hangUpSmsSE.getString("tel");
                            JSONObject baseInfo = hangUpSmsSE.getJSONObject("baseInfo");
                            if(baseInfo!=null){
                                entId = baseInfo.getString("entId");
                                // These two values are copied onto every policy below and onto the
                                // config itself.
                                agentel = baseInfo.getString("agentTel");
                            }
                            JSONObject limit = hangUpSmsSE.getJSONObject("limit");
                            
                            if(limit!=null){
                                // All four limit values are read with getString, so each must
                                // exist in the limit object or the call fails.
                                status = limit.getString("status");
                                beginDate = limit.getString("beginDate");
                                endDate = limit.getString("endDate");
                                monthlyLimit = limit.getString("monthlyLimit");
                            }
                            // strategies must be present whenever hangupSmsInfo has an element.
                            jsonArrayPolicies =hangUpSmsSE.getJSONArray("strategies");
                        }
                        
                        // When hangupSmsInfo is empty, jsonArrayPolicies stays null. The config
                        // then carries no policy list, but the parsed blacklist and defaults are
                        // still attached to it.
                        HangUpSmsConfig husc = new HangUpSmsConfig();
                        if(jsonArrayPolicies!=null){
                            List<HangUpSmsPolicy> hangUpSmsPolicies = new ArrayList<HangUpSmsPolicy>();
                            for (int i = 0;i < jsonArrayPolicies.length(); i++) {
                                JSONObject jsonObjPolicie = jsonArrayPolicies.getJSONObject(i);
                                HangUpSmsPolicy husp = new HangUpSmsPolicy();
                                // entId and agentTel are set before the reflective loop, so a
                                // policy JSON key of the same name overwrites them; for example a
                                // key "agentTel" with value "8001" replaces the baseInfo value.
                                husp.setEntId(entId);
                                husp.setAgentTel(agentel);
    
                                // 按键名反射填充策略对象的同名公有字段
                                for (@SuppressWarnings("unchecked")
                                Iterator<String> iterator = jsonObjPolicie.keys();iterator.hasNext();) {
                                    String key = iterator.next();
                                    // Every value is read as a string, so each matching field must
                                    // be declared String.
                                    String value = jsonObjPolicie.getString(key);
                                    try {
                                        // getField finds only public fields, inherited ones
                                        // included; a key such as "smsType" fills the public field
                                        // smsType, while a key matching a private field is treated
                                        // as unknown.
                                        Field field = HangUpSmsPolicy.class.getField(key);
                                        field.setAccessible(true);
                                        // A matching field of a non-String type makes set throw
                                        // IllegalArgumentException, which this inner catch does
                                        // not handle, so the whole call ends in EXCEPTION.
                                        field.set(husp, value);
                                        field.setAccessible(false);
                                    } catch (NoSuchFieldException e) {
                                        // Unknown keys are logged and skipped, so extra server
                                        // fields do not break parsing.
                                        Log.d("WPZS_UI", "HangUpSmsConfig类不存在属性【" + key + "】");
                                    }
                                }
                                // Policies are added in the order of the strategies array.
                                hangUpSmsPolicies.add(husp);
                            }
                            husc.setHangUpSmsPolicyList(hangUpSmsPolicies);
                        }
                        // The config-level fields are filled whether or not policies were read.
                        husc.setTel(tel);
                        husc.setEntId(entId);
                        husc.setAgentTel(agentel);
                        husc.setMonthlyLimit(monthlyLimit);
                        husc.setBeginDate(beginDate);
                        husc.setEndDate(endDate);
                        husc.setStatus(status);
                        // The blacklist is attached even when there are no policies.
                        husc.setBacklist(blacklist);
                        respResult.setHangUpSmsInfo(husc);
                    } else {
                        respResult.setReturnMsg((String) jsonObj.get("returnMsg"));
                    }
                    
                } else {
                    throw new Exception(
                            "HTTP Proxy ：" + response.getStatusLine().getStatusCode());
                }
            } else {
                // With no session id, the failure message names the feature: the yixin_tile string
                // resource when key_has_netfax_func is "1", otherwise the name from CommonConfig;
                // returnCode stays unset.
                if("1".equals(AppPreferencesUtil.getStringByKey("key_has_netfax_func", context))){
                    // The placeholder {0} is replaced by plain string substitution, not by a
                    // formatter.
                    respResult.setReturnMsg("获取当前租户所有{0}配置信息失败".replace("{0}", context.getResources().getString(R.string.yixin_tile)));
                } else {
                    respResult.setReturnMsg("获取当前租户所有{0}配置信息失败".replace("{0}", CommonConfig.getInstance(context).hangUpSMSconfig));
                }
            }
        } catch (Exception e) {
            Log.e("WPZS_UI", "查询当前租户所有挂机短信配置信息失败。", e);
            // Parsing errors, HTTP errors and reflection errors all end up here as the same shared
            // exception.
            throw EXCEPTION;
        }
        return respResult;
    }
    
    /**
     * 坐席电话的挂机短信开关设置
     * @param entId : 租户标识
     * @param agentTel : 座机号码
     * @param status : 开关状态
     * @param context
     * @return HangUpSmsPolicyResult
     * @throws Exception
     */
    public HangUpSmsPolicyResult settingHangUpSmsStatus(String entId, String agentTel, String status, Context context) throws Exception {
        
        // Same reply handling as the other save calls: returnCode, plus returnMsg on failure.
        HangUpSmsPolicyResult respResult = new HangUpSmsPolicyResult();
        try {
            String jSessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jSessionId)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                
                String url = LoginAction.getLoginUser(context).getAppNodeUrl() + "hangupSms/setStatus.action;jsessionid=" + jSessionId;
                
                parameters.add(new BasicNameValuePair("entId", entId));// 租户ID
                parameters.add(new BasicNameValuePair("agentTel", agentTel));// 坐席电话
                // The status string is passed through unchanged; its allowed values are checked
                // only by the server.
                parameters.add(new BasicNameValuePair("status", status));// 挂机短信开关状态
                
                Log.d("WPZS_UI", "HangUpSmsAction.settingHangUpSmsStatus:url=" + url.replace(jSessionId, "***"));
                
                SyncAction.setConnectionTimeOut(httpClient);
                
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "GBK"));
                
                //开始执行
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 返回成功
                    String result = EntityUtils.toString(response.getEntity());
                    // The raw reply is logged before parsing.
                    Log.d("WPZS_UI", "挂机短信开关设置 结果：" + result);
                    JSONObject jsonObj = new JSONObject(result);
                    String returnCode = jsonObj.getString("returnCode");
                    respResult.setReturnCode(returnCode);
                    if (!RETURN_CODE_SUCCESS.equals(returnCode)) {
                        respResult.setReturnMsg((String) jsonObj.get("returnMsg"));
                    }
                } else {
                    throw new Exception(
                            "HTTP Proxy ：" + response.getStatusLine().getStatusCode());
                }
            }
        } catch (Exception e) {
            Log.e("WPZS_UI", "编辑挂机短信失败。", e);
            throw EXCEPTION;
        }
        return respResult;
    }
    
    /**
     * 设置坐席电话（在租户、分机下）的挂机短信例外名单
     * @param addBlackList 
     * @param deleteBlackList 
     * @param context
     * @return HangUpSmsPolicyResult
     * @throws Exception
     */
    public HangUpSmsPolicyResult settingHangUpSmsBlackPhoneList(String addBlackList, String deleteBlackList, Context context) throws Exception {
        
        // Returned as is when no session id is stored.
        HangUpSmsPolicyResult respResult = new HangUpSmsPolicyResult();
        try {
            String jSessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jSessionId)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                
                // Unlike the other calls, this endpoint lives under blackList and is shared by
                // list types, hence the type field below.
                String url =
                        LoginAction.getLoginUser(context).getAppNodeUrl()
                                + "blackList/batchUpdate.action;jsessionid=" + jSessionId;
                
                // Both lists are sent as single strings in whatever format the caller has already
                // joined them; null values are passed on as given.
                parameters.add(new BasicNameValuePair("addedList", addBlackList));// 增加的黑名单列表
                parameters.add(new BasicNameValuePair("deletedList", deleteBlackList));// 删除的黑名单列表
                // The fixed type hangupsms selects the hang-up SMS exception list on the shared
                // endpoint.
                parameters.add(new BasicNameValuePair("type", "hangupsms"));// 名单类型
                
                Log.d("WPZS_UI", "HangUpSmsAction.settingHangUpSmsBlackPhoneList:url=" + url.replace(jSessionId, "***"));
                
                SyncAction.setConnectionTimeOut(httpClient);
                
                HttpPost httpPost = new HttpPost(url);
                // Same GBK form encoding as the other POST calls.
                httpPost.setEntity(new UrlEncodedFormEntity(
                        parameters, "GBK"));
                
                //开始执行
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 返回成功
                    String result = EntityUtils.toString(response.getEntity());
                    // The reply is logged before parsing, as in the other methods.
                    Log.d("WPZS_UI", "设置挂机短信例外名单 结果：" + result);
                    JSONObject jsonObj = new JSONObject(result);
                    String returnCode = jsonObj.getString("returnCode");
                    respResult.setReturnCode(returnCode);
                    if (!RETURN_CODE_SUCCESS.equals(returnCode)) {
                        respResult.setReturnMsg((String) jsonObj.get("returnMsg"));
                    }
                } else {
                    throw new Exception(
                            "HTTP Proxy ：" + response.getStatusLine().getStatusCode());
                }
            }
        } catch (Exception e) {
            Log.e("WPZS_UI", "设置挂机短信例外名单失败。", e);
            // Unlike the other methods, the original exception is rethrown, so callers see the
            // real cause, for example the "HTTP Proxy" message carrying the status code.
            throw e;
        }
        return respResult;
    }
}
