/*
 * Talks to the logged-in app node over HTTP for the company profile: it sends profile edits, reads
 * the profile back, uploads an image and shortens a URL. Each public method reads the session id
 * saved under "key_jsession_id" and appends it to the URL as ";jsessionid=". If that id is empty,
 * the method sends nothing and returns its default result. Each call makes its own
 * DefaultHttpClient, posts one request, checks for HTTP 200 and parses a JSON body whose
 * "returnCode" is "00" on success. The client's connection manager is shut down in a finally
 * block, so no connection outlives the call.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.Context;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.bean.CompanyBaseInfo;
import com.valmezo.rhtx.wpzs.bean.CompanyOtherAttribute;
import com.valmezo.rhtx.wpzs.bean.ResultInfo;
import com.valmezo.rhtx.wpzs.bean.UploadHttpResult;
import com.valmezo.rhtx.wpzs.common.InfoHelper;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state between calls apart from the Context. That Context is used to read saved
 * preferences and to look up the logged-in user's node URL.
 */
public class CompanyInfoAction {
    /**
     * Success value of "returnCode", compared in doQueryCompanyInfo and PostFile. getShortURL
     * compares against its own "00" literal instead.
     */
    public static final String RESPONSE_RESULT_SUCCESS = "00";

    /**
     * Set once by the constructor. Every request needs it, to read the session id and to find the
     * base URL through LoginAction.getLoginUser.
     */
    private Context context = null;

    public CompanyInfoAction(Context context) {
        this.context = context;
    }

    /**
     * Posts only the non-null arguments as "info.*" form fields to update.action and returns a
     * ResultInfo whose optstate is the server's returnCode. On an empty session, a non-200 status
     * or any exception, optstate is left unset.
     */
    public ResultInfo doCompanyInfo(String name, String shortName, String tel,
                                    String description, String address, String addressIcon,
                                    String icons, String longitude, String latitude, String business,
                                    String theme, String businessTime, String webSite) {
        ResultInfo result = new ResultInfo();
        DefaultHttpClient clientAmend = null;
        try {
            // If the session id is empty the whole branch is skipped. clientAmend then stays null,
            // which is why the finally block checks it.
            String jsessionId = AppPreferencesUtil.getStringByKey(
                    "key_jsession_id", context);
            if (!StringUtils.isEmpty(jsessionId)) {
                // A 30000 ms socket read timeout is placed in params and handed to the client's
                // constructor. The other methods instead use a default client and call
                // SyncAction.setConnectionTimeOut.
                int timeoutSocket = 30000;
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setSoTimeout(httpParameters,
                        timeoutSocket);
                clientAmend = new DefaultHttpClient(httpParameters);
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                // The session id is sent as a path parameter after ";jsessionid=" rather than as a
                // cookie. The log lines below cut the URL at the last ";jsessionid=" to leave it
                // out.
                String url = LoginAction.getLoginUser(context)
                        .getAppNodeUrl()
                        + "web/companyInfo/update.action;jsessionid="
                        + jsessionId;
                // A null argument leaves its field out of the form entirely, while an empty string
                // is still sent as an empty value. Example: passing only tel="123" posts just
                // info.tel=123.
                if (name != null) {
                    nvps.add(new BasicNameValuePair("info.name", name));
                }
                if (shortName != null) {
                    nvps.add(new BasicNameValuePair("info.short_name", shortName));

                }
                if (tel != null) {
                    nvps.add(new BasicNameValuePair("info.tel", tel));

                }
                if (description != null) {
                    nvps.add(new BasicNameValuePair("info.desc", description));

                }
                if (address != null) {
                    nvps.add(new BasicNameValuePair("info.address", address));

                }
                if (addressIcon != null) {
                    nvps.add(new BasicNameValuePair("info.address_icon", addressIcon));
                }
                if (icons != null) {
                    nvps.add(new BasicNameValuePair("info.logo", icons));
                }
                if (longitude != null) {
                    nvps.add(new BasicNameValuePair("info.longitude", longitude));
                }
                if (latitude != null) {
                    nvps.add(new BasicNameValuePair("info.latitude", latitude));
                }
                if (business != null) {
                    nvps.add(new BasicNameValuePair("info.tradeID", business));
                }
                if (theme != null) {
                    nvps.add(new BasicNameValuePair("info.theme", theme));
                }
                if (businessTime != null) {
                    nvps.add(new BasicNameValuePair("info.businessHours", businessTime));
                }
                if (webSite != null) {
                    nvps.add(new BasicNameValuePair("info.webSite", webSite));
                }
                LogUtil.d("WPZS_UI", "修改企业信息json:" + nvps.toString());
                // the session id is left out of the logged url
                LogUtil.d("WPZS_UI", "修改企业信息:url=" + url.substring(0, url.lastIndexOf(";jsessionid=")));
                HttpPost request = new HttpPost(url);
                // The form is URL-encoded as GBK, so the Chinese text in the fields is
                // percent-encoded from GBK bytes.
                request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
                HttpResponse response = clientAmend.execute(request);
                // Any other status is raised as an Exception. It is caught by the last catch and
                // logged, and result is returned unchanged.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String bodyString = EntityUtils.toString(response
                            .getEntity());
                    LogUtil.d("WPZS_UI", "修改企业信息返回的是:" + bodyString);
                    JSONObject responseObject = new JSONObject(bodyString);
                    String returnCode = responseObject.getString("returnCode");
                    // Only the raw code is stored. No returnMsg is read, so the caller must
                    // interpret optstate itself.
                    result.setOptstate(returnCode);
                } else {
                    throw new Exception("HTTP Proxy ："
                            + response.getStatusLine().getStatusCode());
                }
            }
        } catch (SocketTimeoutException e) {
            LogUtil.e("WPZS_UI", "修改信息SocketTimeoutException", e);
        } catch (SocketException e) {
            LogUtil.e("WPZS_UI", "修改信息SocketException", e);
        } catch (Exception e) {
            LogUtil.e("WPZS_UI", "修改信息 exception", e);
        } finally {
            if (clientAmend != null) {
                clientAmend.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Posts an empty form to query.action and returns a CompanyBaseInfo. Its returnCode is set
     * whenever a JSON body is parsed, but its profile is set only when that code is "00".
     */
    public CompanyBaseInfo doQueryCompanyInfo() {
        CompanyBaseInfo companyBaseInfo = new CompanyBaseInfo();
        CompanyOtherAttribute companyOtherAttribute = new CompanyOtherAttribute();
        DefaultHttpClient clientSearch = null;
        try {
            String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jsessionId)) {
                int timeoutSocket = 30000;
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setSoTimeout(httpParameters,
                        timeoutSocket);
                // The client is built without the params prepared above. Its timeouts come from
                // SyncAction.setConnectionTimeOut.
                clientSearch = new DefaultHttpClient();
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                String url = LoginAction.getLoginUser(context)
                        .getAppNodeUrl()
                        + "web/companyInfo/query.action;jsessionid=" + jsessionId;
                // the session id is left out of the logged url
                LogUtil.d("WPZS_UI", "查询企业信息url:" + url.substring(0, url.lastIndexOf(";jsessionid=")));
                SyncAction.setConnectionTimeOut(clientSearch);
                HttpPost request = new HttpPost(url);
                // No fields are sent. The server identifies the company from the session in the
                // URL.
                request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                HttpResponse response = clientSearch.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String bodyString = EntityUtils.toString(response.getEntity());
                    // Before logging, the regex blanks the value of "baikuPwd": it matches the
                    // key, optional spaces, a colon, and then either a quoted string that may
                    // contain backslash escapes or an unquoted run ending at a comma, brace or
                    // space. Example: {"baikuPwd":"a\"b","x":1} is logged as
                    // {"baikuPwd":"","x":1}.
                    LogUtil.d("WPZS_UI", "查询企业信息返回的是:" + (bodyString == null ? null
                            : bodyString.replaceAll("\"baikuPwd\"\\s*:\\s*(\"(\\\\.|[^\"\\\\])*\"|[^,}\\s]*)", "\"baikuPwd\":\"\"")));
                    if (bodyString != null) {
                        JSONObject responseObject = new JSONObject(
                                bodyString);
                        String returnCode = responseObject.getString("returnCode");
                        companyBaseInfo.setReturnCode(returnCode);
                        // optString returns "" for any missing key, so a partial "result" object
                        // still gives a profile, with empty strings in its place.
                        if (RESPONSE_RESULT_SUCCESS.equals(returnCode)) {
                            JSONObject user = responseObject.getJSONObject("result");
                            // Keys are mapped by hand: "logo" goes to icons, "name" to nickname
                            // and "short_name" to introduction. These are the same keys
                            // doCompanyInfo sends as info.logo, info.name and info.short_name.
                            companyOtherAttribute.setIcons(user.optString("logo"));
                            companyOtherAttribute.setNickname(user.optString("name"));
                            companyOtherAttribute.setIntroduction(user
                                    .optString("short_name"));
                            companyOtherAttribute.setDescription(user
                                    .optString("desc"));
                            companyOtherAttribute.setAddress(user.optString("address"));
                            companyOtherAttribute.setLatitude(user.optString("latitude"));
                            companyOtherAttribute.setLongitude(user.optString("longitude"));
                            companyOtherAttribute.setAddressIcon(user
                                    .optString("address_icon"));
                            companyOtherAttribute.setTel(user.optString("tel"));
                            companyOtherAttribute.setBaikuHomeUrl(user
                                    .optString("baikuHomeUrl"));
                            companyOtherAttribute.setBaikuId(user.optString("baikuId"));
                            companyOtherAttribute.setBaikuPwd(user.optString("baikuPwd"));
                            companyOtherAttribute.setBusinessHours(user
                                    .optString("businessHours"));
                            companyOtherAttribute.setTheme(user.optString("theme"));
                            companyOtherAttribute.setTradeID(user.optString("tradeID"));
                            companyOtherAttribute.setWebSite(user.optString("webSite"));
                            companyOtherAttribute.setCheckStatus(user
                                    .optString("checkStatus"));
                            companyBaseInfo.setProfile(companyOtherAttribute);
                        } else {
                            // getString throws if "returnMsg" is absent. The catch below then logs
                            // it, and returnCode has already been set.
                            companyBaseInfo.setReturnMsg(responseObject
                                    .getString("returnMsg"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including a non-200 status that simply falls through, ends with the
            // partly filled object returned rather than null.
            LogUtil.e("WPZS_UI", "查询企业基本信息 exception", e);
        } finally {
            if (clientSearch != null) {
                clientSearch.getConnectionManager().shutdown();
            }
        }
        return companyBaseInfo;
    }

    /**
     * Uploads one image as the multipart part "imgFile" to uploadImg.action and copies the
     * server's counts and per-file result into an UploadHttpResult.
     */
    public UploadHttpResult PostFile(String strFileName) throws Exception {
        UploadHttpResult result = new UploadHttpResult();
        DefaultHttpClient httpclient = null;
        try {
            String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jsessionId)) {
                int timeoutSocket = 30000;
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                httpclient = new DefaultHttpClient();
                String url = LoginAction.getLoginUser(context).getAppNodeUrl()
                        + "file/uploadImg.action" + ";jsessionid=" + jsessionId;
                SyncAction.setConnectionTimeOut(httpclient);
                HttpPost httpPost = new HttpPost(url);
                // The file actually sent is whatever InfoHelper.getImageFile returns for 800, 800
                // and the given name, and its size is logged before posting.
                File imageFile = InfoHelper.getImageFile(800, 800, strFileName);
                LogUtil.d("WPZS_UI", "The file about to upload size is " + imageFile.length());
                FileBody fileToUpload = new FileBody(imageFile);
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("imgFile", fileToUpload);
                httpPost.setEntity(reqEntity);
                LogUtil.d("WPZS_UI", "before post .... "
                        + System.currentTimeMillis());
                HttpResponse response = httpclient.execute(httpPost);
                LogUtil.d("WPZS_UI", "after post .... "
                        + System.currentTimeMillis());
                // If the status is not 200 or the body is empty, result is returned with no fields
                // set.
                if (200 == response.getStatusLine().getStatusCode()) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        String bodyString = EntityUtils.toString(entity);
                        LogUtil.d("WPZS_UI", "上传图片返回结果：" + bodyString);
                        JSONObject bodyObject = new JSONObject(bodyString);
                        String returnCode = bodyObject.getString("returnCode");
                        result.setReturnCode(returnCode);
                        if (RESPONSE_RESULT_SUCCESS.equals(returnCode)) {
                            result.setSuccNum(bodyObject.getString("succNum"));
                            result.setFailNum(bodyObject.getString("failNum"));
                            JSONArray results = bodyObject.getJSONArray("results");
                            if (results != null) {
                                // Each element overwrites the same fields, so the last element
                                // wins. Example: if the first entry succeeds and the second fails,
                                // success is "false" and errMsg comes from the second entry, while
                                // relativePath still holds the first entry's path.
                                for (int i = 0; i < results.length(); i++) {
                                    result.setOriFilePath(results.getJSONObject(i).getString("oriFilePath"));
                                    result.setSuccess(results.getJSONObject(i).getString("success"));
                                    // The success flag is compared as text against "true", which
                                    // decides whether relativePath or errMsg is read.
                                    if ("true".equals(results.getJSONObject(i).getString("success"))) {
                                        result.setRelativePath(results.getJSONObject(i).getString("relativePath"));
                                    } else {
                                        result.setErrMsg(results.getJSONObject(i).getString("errMsg"));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Posts longUrl as the "url" field to shortenUrl.action and returns the server's "shortUrl".
     * It returns "" when the code is not "00", when the session is empty or when any exception
     * occurs.
     */
    public String getShortURL(String longUrl){
        DefaultHttpClient clientAmend = null;
        try {
            String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
            if (!StringUtils.isEmpty(jsessionId)) {
                clientAmend = new DefaultHttpClient();
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                String url = LoginAction.getLoginUser(context)
                        .getAppNodeUrl()
                        + "shortenUrl.action;jsessionid=" + jsessionId;
                nvps.add(new BasicNameValuePair("url", longUrl));
                LogUtil.d("WPZS_UI", "修改企业信息json:" + nvps.toString());
                // the session id is left out of the logged url
                LogUtil.d("WPZS_UI", "修改企业信息:url=" + url.substring(0, url.lastIndexOf(";jsessionid=")));

                SyncAction.setConnectionTimeOut(clientAmend);

                HttpPost request = new HttpPost(url);
                request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
                HttpResponse response = clientAmend.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String bodyString = EntityUtils.toString(response
                            .getEntity());
                    LogUtil.d("WPZS_UI", "修改企业信息返回的是:" + bodyString);
                    JSONObject responseObject = new JSONObject(bodyString);
                    String shortUrl = "";

                    String returnCode = responseObject.getString("returnCode");

                    // This checks the same "00" as RESPONSE_RESULT_SUCCESS, written as a literal.
                    if ("00".equals(returnCode)) {
                        shortUrl = responseObject.getString("shortUrl");
                    }
                    // The return happens inside try, and the finally block still runs, so the
                    // client is shut down before the value reaches the caller.
                    return shortUrl;
                } else {
                    throw new Exception("HTTP Proxy ："
                            + response.getStatusLine().getStatusCode());
                }
            }
        } catch (SocketTimeoutException e) {
            LogUtil.e("WPZS_UI", "修改信息SocketTimeoutException", e);
        } catch (SocketException e) {
            LogUtil.e("WPZS_UI", "修改信息SocketException", e);
        } catch (Exception e) {
            LogUtil.e("WPZS_UI", "修改信息 exception", e);
        } finally {
            if (clientAmend != null) {
                clientAmend.getConnectionManager().shutdown();
            }
        }
        // Reached only when no session id exists or an exception was caught and logged.
        return "";
    }
}
