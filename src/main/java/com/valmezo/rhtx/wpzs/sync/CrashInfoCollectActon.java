/*
 * Reports exceptions to the configured collection URL as a GBK form post. uploadSyncError turns an
 * exception into a stack-trace string, then on a new thread gathers device and login details into
 * a Properties object and passes it to uploadCrashInfo. uploadCrashInfo maps those properties onto
 * fixed form fields, adds the device brand and OS release from Build, posts them and logs whether
 * "returnCode" was "00". Both methods are static and return nothing. Outcomes are reported only
 * through the log.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valmezo.rhtx.wpzs.config.SyncConfig;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A stateless holder for the two static upload methods. Every call builds its own HTTP client.
 */
public class CrashInfoCollectActon {

    /**
     * This is the "returnCode" that uploadCrashInfo logs as a successful upload.
     */
    private static final String RETURN_CODE_SUCCESS = "00";

    /**
     * Sends one report built from paramProperty to SyncConfig's exceptionCollectUrl. Errors are
     * logged and not thrown, so a failed upload never reaches the caller.
     */
    public static void uploadCrashInfo(Context context,Properties paramProperty){
        LogUtil.i("WPZS_UI", "---------------上传异常信息 开始---------------");

        if (context == null) {
            LogUtil.i("WPZS_UI", "---------------最外层context为空---------------");
        }else{
            LogUtil.i("WPZS_UI", "---------------最外层context不为空---------------");
        }
        // The client is created before try, so the finally block can shut it down without a null
        // check, on both success and failure.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            String url = SyncConfig.getInstance(context).exceptionCollectUrl;
            LogUtil.d("WPZS_UI", "上传异常信息url:" + url);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("hardwareBrand", Build.BRAND));
            nvps.add(new BasicNameValuePair("operationVersion", Build.VERSION.RELEASE));
            // Any property the caller did not set is sent as an empty string. Example: if the
            // package lookup failed, clientVersion goes out as "".
            nvps.add(new BasicNameValuePair("imsiCode", paramProperty.getProperty("imsiCode", "")));
            // clientType is always sent as "2", whatever the caller supplies.
            nvps.add(new BasicNameValuePair("clientType", "2"));
            nvps.add(new BasicNameValuePair("clientVersion", paramProperty.getProperty("clientVersion","")));
            nvps.add(new BasicNameValuePair("entId",paramProperty.getProperty("entId","")));
            nvps.add(new BasicNameValuePair("loginTel", paramProperty.getProperty("loginTel","")));
            nvps.add(new BasicNameValuePair("exceptionType", paramProperty.getProperty("exceptionType","")));
            nvps.add(new BasicNameValuePair("exceptionLocalTime", paramProperty.getProperty("exceptionLocalTime","")));
            nvps.add(new BasicNameValuePair("exceptionInfo", paramProperty.getProperty("exceptionInfo","")));

            SyncAction.setConnectionTimeOut(client);
            HttpPost request = new HttpPost(url);
            request.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                String bodyString = EntityUtils.toString(response.getEntity());
                LogUtil.d("WPZS_UI", "上传异常信息返回结果：" + bodyString);
                JSONObject bodyObject = new JSONObject(bodyString);
                String returnCode = bodyObject.getString("returnCode");
                if (RETURN_CODE_SUCCESS.equals(returnCode)) {
                    LogUtil.d("WPZS_UI", "上传异常信息成功。");
                } else {
                    LogUtil.d("WPZS_UI", "上传异常信息失败，原因:" + bodyObject.getString("returnMsg"));
                }
            } else {
                // A non-200 status is turned into an exception, so it is logged through the same
                // catch as network and JSON errors.
                throw new Exception("HTTP Proxy ："
                        + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            LogUtil.e("WPZS_UI", "上传异常信息出错。", e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        LogUtil.i("WPZS_UI", "---------------上传异常信息 结束---------------");
    }

    /**
     * Returns at once. The report is assembled and uploaded on a new unnamed thread, so the caller
     * is never blocked and never sees whether the upload succeeded.
     */
    public static void uploadSyncError(final Context context,
                                final Exception ex) {

        if (context == null) {
            LogUtil.i("WPZS_UI", "---------------uploadSyncError 外context为空---------------");
        }else{
            LogUtil.i("WPZS_UI", "---------------uploadSyncError 外context不为空---------------");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (context == null) {
                    LogUtil.i("WPZS_UI", "---------------uploadSyncError 内context为空---------------");
                }else{
                    LogUtil.i("WPZS_UI", "---------------uploadSyncError 内context不为空---------------");
                }

                // The text holds ex's own trace and then a separate trace for each cause, walking
                // getCause until it returns null.
                Writer info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                //for exception
                ex.printStackTrace(printWriter);
                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                String result = info.toString();
                printWriter.close();

                Properties mDeviceCrashInfo = new Properties();

                PackageManager pm = context
                        .getPackageManager();
                try {
                    PackageInfo pi = pm
                            .getPackageInfo(context.getPackageName(),
                                    PackageManager.GET_ACTIVITIES);
                    // clientVersion falls back to "not set" when versionName is null. If the
                    // package lookup throws, the property is never set, and uploadCrashInfo sends
                    // "" for it.
                    if (pi != null) {
                        mDeviceCrashInfo
                                .setProperty(
                                        "clientVersion",
                                        pi.versionName == null ? "not set"
                                                : pi.versionName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.e("WPZS_UI", "SyncAction doLoginIn NameNotFoundException",e);
                }
                mDeviceCrashInfo.setProperty("imsiCode", AppPreferencesUtil.getStringByKey("imsiCode", context));
                mDeviceCrashInfo.setProperty("entId", AppPreferencesUtil.getStringByKey("entId", context));
                // loginTel is read from the "cellNumber" preference, while imsiCode and entId are
                // read from preferences of the same name.
                mDeviceCrashInfo.setProperty("loginTel", AppPreferencesUtil.getStringByKey("cellNumber", context));
                // Reports from this path are always typed "1" and stamped with the device's local
                // time as yyyy-MM-dd HH:mm:ss.
                mDeviceCrashInfo.setProperty("exceptionType", "1");
                mDeviceCrashInfo.setProperty("exceptionLocalTime", DateUtil.getCurrentTimeSpecifyFormat("yyyy-MM-dd HH:mm:ss"));
                mDeviceCrashInfo.setProperty("exceptionInfo", result);
                CrashInfoCollectActon.uploadCrashInfo(context,mDeviceCrashInfo);
            }
        }).start();
    }

}
