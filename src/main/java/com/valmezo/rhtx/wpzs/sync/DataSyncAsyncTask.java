/*
 * Runs one full data sync on a background thread. When a session id is stored, it first downloads
 * newer rows for each table in syncTables, plus SMS templates, by sending the local max version to
 * SyncAction and handing the returned JSON array to the per-table action classes. It then uploads
 * locally pending rows as JSON, in 500-row pages when needed, and marks them synced with the
 * version the server returns. Local reads and writes go through content provider URIs built from
 * ProviderConstant.WPZS_URI. A general exception retries the whole pass, and the listener is
 * called on the UI thread when the task ends.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;

import com.valmezo.rhtx.wpzs.bean.ZCBSyncResult;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.services.ZCBService;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSyncAsyncTask extends AsyncTask<String, String, Integer> {

    /**
     * Number of extra attempts after a general failure: with 2, doInBackground runs the pass at
     * most three times (retryCnt 1 and 2 retry, and 3 gives up).
     */
    public static final int SYN_RETRY_COUNT = 2;
    private Context context = null;
    private SyncPostCallBackListener listener = null;
    /**
     * Set true after a pass finishes both download and upload. Set false when no session id is
     * stored, or when the pass ends in a timeout or a final general failure. Left unchanged after
     * a SQLiteException or OutOfMemoryError.
     */
    private boolean isSyncSec;
    private String occasion;

    //同步时机
    public static final String SYNC_IN_LOGIN_AUTO="sync_in_login_auto";
    // 同步时机为提示同步
    public static final String SYNC_IN_LOGIN_ALERT = "sync_in_login_alert";
    // 同步时机为手动同步
    public static final String SYNC_IN_SETTING_MANUAL = "sync_in_setting_manual";
    // 同步时机为登出
    public static final String SYNC_IN_LOGOUT = "sync_in_logout";
    public static final String SYNC_IN_EXIT_APP = "sync_in_exit_app";
    // 同步时机为切换企业
    public static final String SYNC_IN_SWITCH_ENT = "sync_in_switch_ent";

    /**
     * The order of this array sets the order in which tables are both downloaded and uploaded. A
     * table added here also needs a branch in downloadAndSaveDatas, or its downloaded rows are
     * fetched but not saved.
     */
    public static final String[] syncTables = {"t_linkman", "t_phone", "t_label", "t_label_relation","t_product",
            "t_consume_record", "t_consume_item",
            "t_task","t_smsoutbox"};

    public DataSyncAsyncTask(Context context, String occasion) {
        this.context = context;
        this.occasion = occasion;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        int retryCnt = 0;
        // Each pass reruns download and upload from the start. The loop exits through the break
        // below unless a general Exception still has retries left.
        while (true) {
            retryCnt++;
            try {
                //判断是否登录成功（JsessionId是否由值）
                String jsessionId = AppPreferencesUtil.getStringByKey("key_jsession_id", context);
                // With no session id nothing is requested, and the pass counts as failed without a
                // retry.
                if(!StringUtils.isEmpty(jsessionId)) {
                    downloadAndSaveDatas();
                    uploadDatas();
                    isSyncSec = true;
                }else{
                    isSyncSec = false;
                }
            } catch (SQLiteException e) {
                CrashInfoCollectActon.uploadSyncError(this.context,e);
                LogUtil.e("WPZS_UI", "ZCBService.doUploadAllData() SQLiteException", e);
            } catch (SocketTimeoutException e) {
                CrashInfoCollectActon.uploadSyncError(this.context,e);
                LogUtil.e("WPZS_UI", "ZCBService.doUploadAllData() SocketTimeoutException", e);
                isSyncSec = false;
            } catch (Exception e) {
                CrashInfoCollectActon.uploadSyncError(this.context,e);
                LogUtil.e("WPZS_UI", "ZCBService.doUploadAllData() Exception", e);
                // retryCnt was incremented before the pass, so with SYN_RETRY_COUNT 2 the first
                // and second failures wait one second and loop again. The third failure falls
                // through and marks the sync as failed.
                if (retryCnt <= SYN_RETRY_COUNT) {
                    LogUtil.d("WPZS_UI", "同步失败，第【" + (retryCnt) + "】次重试。");
                    LogUtil.d("WPZS_UI", "同步失败，第【" + (retryCnt) + "】次重试。");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        LogUtil.e("WPZS_UI", "睡眠线程异常", ie);
                    }
                    continue;
                }
                isSyncSec = false;
            }catch (OutOfMemoryError e){
                LogUtil.d("WPZS_UI", "out of memory !!!!!!");
            }
            break;
        }
        // The result is always null, so the listener receives null in onPostExecute; whether the
        // sync succeeded is kept only in isSyncSec.
        return null;
    }

    @Override
    public void onPostExecute(Integer resultInfo) {
        super.onPostExecute(resultInfo);
        // Runs on the UI thread after doInBackground. The listener is optional and is only
        // notified if it was set before the task ends.
        if (listener != null) {
            listener.doPostCallBack(resultInfo);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    public static interface SyncPostCallBackListener {
        public void doPostCallBack(Integer resultInfo);
    }

    public void setSyncPostCallBackListener(SyncPostCallBackListener listener) {
        this.listener = listener;
    }

    public void publishPro(String msg) {
    }

    /**
     * 数据同步
     * @throws Exception
     *
     */
    private void downloadAndSaveDatas() throws Exception {
        LinkmanSyncAction lsa = new LinkmanSyncAction(context,this);
        CastSyncActon csa = new CastSyncActon(context,this);
        SMSSyncAction ssa = new SMSSyncAction(context,this);
        // For each table the local max version is sent with "1", and the server's JSON array goes
        // to the matching handler. LinkmanSyncAction handles four tables, CastSyncActon three and
        // SMSSyncAction one, and a new AssignmentSyncAction is made for t_task.
        for (String tableName : syncTables) {
            // 最大同步版本
            long version = getMaxValue(tableName);
            // 同步获取结果
            ZCBSyncResult downloadResult = SyncAction.doSyncSingleTable("1", version, tableName, context);
            // 保存数据
            if ("t_linkman".equals(tableName)) {
                lsa.syncLinkmanBasicData(downloadResult.getResultJSONArray());// 通讯录
            } else if ("t_phone".equals(tableName)) {
                lsa.syncLinkmanPhoneData(downloadResult.getResultJSONArray());// 通讯录手机话
            } else if ("t_label".equals(tableName)) {
                lsa.syncLinkmanLabelData(downloadResult.getResultJSONArray());// 通讯录标签
            } else if ("t_label_relation".equals(tableName)) {
                lsa.syncLinkmanLabelRelatioData(downloadResult.getResultJSONArray());// 通讯录联系人与标签关联关系
            } else if ("t_consume_record".equals(tableName)) {
                csa.syncCastConsumeRecordData(downloadResult.getResultJSONArray());// 消费记录
            } else if ("t_product".equals(tableName)) {
                csa.syncProductData(downloadResult.getResultJSONArray());// 消费商品项
            } else if ("t_smsoutbox".equals(tableName)) {
                ssa.syncSMSOutData(downloadResult.getResultJSONArray());//智能短信发件箱
            }else if("t_task".equals(tableName)){
                AssignmentSyncAction asa = new AssignmentSyncAction(context,this);
                asa.syncAssignment(downloadResult.getResultJSONArray());//任务
            }else if("t_consume_item".equals(tableName)) {
                csa.syncCastConsumeItemData(downloadResult.getResultJSONArray());//消费记录商品子表
            }

        }
       	//同步智能短信模板
        long version = getMaxValue("t_smstemplate");
        JSONArray dataArray = SyncAction.getSysSmsTemplate(version,context);
        ssa.syncSmsTemplateData(dataArray);
    }

    /**
     * 数据上传
     * @throws Exception
     */
    private void uploadDatas() throws Exception {
        LogUtil.d("WPZS_UI", "数据上传开始");
        try {
            String version = null;
            for (String tableName : syncTables) {
                LogUtil.d("WPZS_UI", "正在上传数据：" + tableName);

                // Counts pending rows through the provider. Tables with none are skipped, and
                // their sync status is not touched.
                long needUpCount = this.getUploadCount(tableName);
                if (needUpCount > 0) {
                    // 分页上传
                    if (needUpCount > 500) {
                        LogUtil.d("WPZS_UI", "正在上传数据 分页上传");
                        List<String> uploadStringList = getUploadStringList(
                                (int) needUpCount, tableName);
                        for (String uploadString : uploadStringList) {
                            LogUtil.d("WPZS_UI", "分页上传String:" + uploadString);
                            version = String.valueOf(SyncAction.doSyncDataWithVersionTableName(
                                    "0", 0, tableName, CommonUtil.getJsonUploadString(uploadString) + ",startIndex:0,pageSize:0",
                                    context).getVersion());
                        }
                    } else {
                        version = String.valueOf(SyncAction.doSyncDataWithVersionTableName("0", 0,
                                tableName, CommonUtil.getJsonUploadString(queryJSONString(tableName, null)) + ",startIndex:0,pageSize:0",
                                context).getVersion());
                    }
                    // Marks the uploaded rows as synced, with sync_stat "2" and the server
                    // version. This is reached only if every request for the table returned
                    // without throwing.
                    updateSyncStatus(tableName, version);
                }
            }
            LogUtil.d("WPZS_UI", "数据上传完毕");
        }catch(Exception e){
            LogUtil.d("WPZS_UI", "数据上传出错");
            // Rethrown so doInBackground can log it and decide whether to retry.
            throw e;
        }
    }

    /**
     * @param sum
     * @return
     * @throws Exception
     *
     */
    public List<String> getUploadStringList(int sum, String tableName)
            throws Exception {
        return queryJSONStringList(tableName, -1, sum);
    }

    /**
     * @throws Exception
     */
    public void updateSyncStatus(String tableName, String version)
            throws Exception {
        Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_SYSC_STAT_DATA/"
                + tableName);
        ContentValues cv = new ContentValues();
        cv.put("sync_stat", "2");
        cv.put("version", version);
        context.getContentResolver().update(uri, cv, null, null);
    }

    /**
     * 上传数据条数
     *
     * @return
     * @throws Exception
     *
     */
    private long getUploadCount(String tableName) throws Exception {
        long count = 0;
        Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_DATA_COUNT_SYNC/" + tableName);
        Cursor cursor = context.getContentResolver().query(uri, null, null,
                null, null);
        // The count is read as text from the first column of the first row; a null or empty value
        // leaves it at 0.
        if (cursor.moveToFirst() && cursor.getString(0) != null
                && !"".equals(cursor.getString(0))) {
            count = Long.parseLong(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    public List<String> queryJSONStringList(String tableName, int unitSize,
                                            int sum) throws Exception {
        if (unitSize == -1) {
            // -1 selects the default page size of 500.
            unitSize = 500;
        }
        List<String> jsonList = new ArrayList<String>();
        // Adds one page to the number of whole pages: for sum 1200 and unitSize 500 this gives 3
        // pages, at offsets 0, 500 and 1000.
        int fatchCount = sum / unitSize + 1;
        for (int k = 0; k < fatchCount; k++) {
            try {
                // The paging clause is passed in the sortOrder argument of the provider query.
                String sqlL = " Limit " + unitSize + " Offset " + (k * unitSize);
                LogUtil.d("WPZS_UI", sqlL);
                String jsonString = queryJSONString(tableName, sqlL);
                jsonList.add(jsonString);
            } catch (Exception e) {
                LogUtil.e("WPZS_UI", "queryJSONStringList exception : ", e);
                throw e;
            }
        }
        return jsonList;
    }

    /**
     * Builds {"tablename":[{col:value,...},...]} from the provider's pending rows, with table and
     * column names lowercased. An empty cursor gives an empty string, and a null pageSql reads all
     * pending rows.
     */
    public String queryJSONString(String tableName, String pageSql) throws Exception {
        String jsonString = "";

        JSONObject allObj = new JSONObject();
        Cursor cursor = null;
        try {
            LogUtil.d("WPZS_UI", "获取json数据");
            Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_DATA_SYNC/" + tableName);
            if (pageSql == null) {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
            } else {
                cursor = context.getContentResolver().query(uri, null, null, null,
                        pageSql);
            }
            if (cursor.getCount() > 0) {
                JSONArray array = new JSONArray();
                if (cursor.getCount() > 0) {
                    int cols = cursor.getColumnCount();
                    cursor.moveToFirst();
                    do {
                        JSONObject obj = new JSONObject();

                        for (int i = 0; i < cols; i++) {
                            String columnName = cursor.getColumnName(i);

                            if (isNumericColumn(columnName)) {
                                // 对于数字类型的字段，不使用cursor.getString方法，避免查询结果变成科学计数法
                                obj.put(columnName.toLowerCase(), StringUtils.parseDouble2Str(cursor.getDouble(i), 2));
                            } else {
                                // Text columns go through trackValue, so null, blank, "null" and
                                // "NULL" are sent as empty strings.
                                obj.put(columnName.toLowerCase(), trackValue(cursor.getString(i)));
                            }

                        }
                        array.put(obj);
                    } while (cursor.moveToNext());
                }
                allObj.put(tableName.toLowerCase(), array);
                jsonString = allObj.toString();
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // The cursor is closed on both paths before the exception is passed on.
            if (cursor != null) {
                cursor.close();
            }
            LogUtil.e("WPZS_UI", "queryJSONString exception : ", e);
            throw e;
        }
        return jsonString;
    }

    // 判断是否是数字类型的字段
    private boolean isNumericColumn(String columnName) {
        // Names are matched ignoring case. Adding a money column here makes it read with getDouble
        // and formatted to two decimals instead of sent as text.
        return "TOTALAMOUNT".equalsIgnoreCase(columnName) ||
                "PRODUCT_PRICE".equalsIgnoreCase(columnName) ||
                "SHOULDPAY".equalsIgnoreCase(columnName) ||
                "PRICE".equalsIgnoreCase(columnName) ||
                "PAYAMOUNT".equalsIgnoreCase(columnName) ||
                "MONEY".equalsIgnoreCase(columnName);
    }
    /**
     * Returns the value unchanged, without trimming, when it has content; only null and the
     * blank-like cases map to an empty string.
     */
    private static String trackValue(Object o) {
        if (o == null) {
            return "";
        } else if (o.toString().trim().length() == 0) {
            return "";
        } else if (o.toString().trim().equals("null")) {
            return "";
        } else if (o.toString().trim().equals("NULL")) {
            return "";
        }
        return o.toString();
    }

    /**
     * Reads the largest stored version for the table through the provider. It is 0 when the row,
     * value or text is missing, and that 0 is then what downloadAndSaveDatas sends.
     */
    private long getMaxValue(String tableName) {
        long version = 0;
        Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_DATA_VERSION_SYNC/" + tableName);
        Cursor cursor = context.getContentResolver().query(uri, null,
                null, null, null);
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            String tempVersion = cursor.getString(0);
            if (!"".equals(tempVersion)) {
                version = Long.parseLong(tempVersion);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return version;
    }

    /**
     * Broadcasts the message under the extra key "i" with ZCBService's data-sync action, for any
     * receiver registered for that action.
     */
    private void sendSyncMsg(String syncMsg) {
        Intent intent = new Intent();
        intent.putExtra("i", syncMsg);
        intent.setAction(ZCBService.DATASYNC_BOARDCAST_ACTION_NAME);
        this.context.sendBroadcast(intent);
    }
}
