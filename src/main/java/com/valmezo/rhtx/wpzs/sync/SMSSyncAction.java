/*
 * Imports downloaded rows for two local tables, an SMS outbox and SMS templates, from JSON arrays
 * into a content provider in batches. Each sync method walks its array and queues a delete for
 * every id that isDataExists finds locally. It then builds the row's ContentValues, marked with
 * sync_stat 2, and keeps them in a map keyed by id. Every 300 items, and once more at the end, the
 * queued inserts are appended after the deletes and the whole list is applied in one applyBatch.
 * Both methods and isDataExists read the context field, so any constructor used must be given a
 * non-null context.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSSyncAction {

	/**
	 * Source of the content resolver used for the count queries and for every applyBatch call.
	 */
	private Context context;
	private DataSyncAsyncTask task;

	public SMSSyncAction(Context context, DataSyncAsyncTask task) {
		this.context = context;
		this.task = task;
	}

	public SMSSyncAction(Context context) {
		this.context = context;
	}

	/**
	 * A null array only logs the start and end markers. Any exception other than a per-item
	 * JSONException is logged and rethrown, and batches applied before it stay applied.
	 */
	public void syncSMSOutData(JSONArray downLoadJSONArray) throws Exception {
		LogUtil.i("WpzsProvider",
				"---------------同步短信发件箱   开始---------------");
		if (downLoadJSONArray != null) {
			try {
				Uri delUri = Uri.parse(ProviderConstant.WPZS_URI
						+ "/DELETE_DATA_SYNC/T_smsoutbox");
				Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI
						+ "/INSERT_DATA_SYNC/T_smsoutbox");
				// Delete operations are added here as items arrive, but inserts are appended only
				// when a batch is flushed. So within one applyBatch every delete runs before every
				// insert, and an existing row is removed before its new version is written.
				ArrayList<ContentProviderOperation> ops = 
						new ArrayList<ContentProviderOperation>();
				// 下载的数据放到这个集合里
				Map<String, ContentValues> dataMap = 
						new HashMap<String, ContentValues>();
				LogUtil.d("sync smsoutboxJsonArray:"
						+ downLoadJSONArray.toString());
				int index = downLoadJSONArray.length();
				// Counts every element attempted, including ones that fail to parse, so a flush
				// happens every 300 array elements rather than every 300 good rows.
				int count = 0;
				for (int i = 0; i < index; i++) {
					// 使用ContentProviderOperation进行批量插入
					++count;
					// Size before this item, so the catch block can tell whether this item already
					// queued a delete.
					int opsSize = ops.size();
					try {
						JSONObject objDownload = downLoadJSONArray
								.getJSONObject(i);
						// 封装到ContentValues 里
						ContentValues values = new ContentValues();
						//id
						String id = objDownload.getString("id");
						// 如果存在，先删除再插入
						if (isDataExists("T_smsoutbox", id)) {
							// The existence check queries the provider directly, so it sees only
							// rows already committed, not those still waiting in ops.
							ops.add(ContentProviderOperation.newDelete(delUri)
									.withSelection("id = ?",
											new String[] { id }).build());
						}
						values.put("id", id);
						// Boolean fields are stored as the strings "1" or "0"; getBoolean accepts
						// a JSON boolean or the strings "true" and "false", and throws
						// JSONException otherwise.
						values.put("is_index", objDownload.getBoolean("is_index")?"1":"0");
						values.put("is_multi_send",objDownload.getBoolean("is_multi_send")?"1":"0");
						values.put("dest_number_count", objDownload.getString("dest_number_count"));
						
						values.put("order_id", objDownload.getString("order_id"));
						values.put("linkman_id", objDownload.getString("linkman_id"));
						values.put("linkman_name", objDownload.getString("linkman_name"));
						values.put("dest_number",objDownload.getString("dest_number"));
						values.put("sender",objDownload.getString("sender"));
						values.put("display_number", objDownload.getString("display_number"));
						values.put("content", objDownload.getString("content"));
						values.put("submit_time", objDownload.getString("submit_time"));
						values.put("is_scheduled_sms", objDownload.getBoolean("is_scheduled_sms")?"1":"0");
						values.put("scheduled_time", objDownload.getString("scheduled_time"));
						values.put("send_time", objDownload.getString("send_time"));
						values.put("app_type", objDownload.getString("app_type"));
						
						values.put("sms_status", objDownload.getString("sms_status"));
						values.put("report_time", objDownload.getString("report_time"));
						values.put("report_code", objDownload.getString("report_code"));
						values.put("report_status", objDownload.getString("report_status"));
						values.put("msg_id", objDownload.getString("msg_id"));
						
						
						values.put("server_id", objDownload.getString("server_id"));
						values.put("visible", objDownload.getString("visible"));
						values.put("priority", objDownload.getString("priority"));
						values.put("area_code", objDownload.getString("area_code"));
						values.put("network", objDownload.getString("network"));
						
						values.put("content_md5", objDownload.getString("content_md5"));
						values.put("creator_id", objDownload.getString("creator_id"));
						values.put("creator_agent_tel", objDownload.getString("creator_agent_tel"));
						values.put("create_time", objDownload.getString("create_time"));
						values.put("modify_time", objDownload.getString("modify_time"));
						
						values.put("is_deleted", objDownload.getString("is_deleted"));
						values.put("version", objDownload.getString("version"));
						// Every downloaded row is written with sync_stat "2", whatever the server
						// sent.
						values.put("sync_stat", "2");
						// Keyed by id, so a later element with the same id in the same batch
						// replaces the earlier values and only one insert is built for it.
						dataMap.put(id, values);
						// Example: with 650 elements, batches are applied after elements 300 and
						// 600, and the last 50 are applied after the loop.
						if (count >= 300) {
							count = 0;
							for (String key : dataMap.keySet()) {
								ops.add(ContentProviderOperation
										.newInsert(insertUri)
										.withValues(dataMap.get(key)).build());
							}
							context.getContentResolver().applyBatch(
									"com.valmezo.android.wpzs.provider", ops);
							// Both collections are cleared so the next batch does not re-apply
							// these operations or re-insert these rows.
							ops.clear();
							dataMap.clear();
						}
					} catch (JSONException e) {
						// A missing key or wrong type throws before dataMap.put, so the element is
						// skipped. The only operation it can have added is its delete, so removing
						// the last entry keeps the existing local row.
						e.printStackTrace();
						if (ops.size() > opsSize) {
							ops.remove(ops.size() - 1);
						}
					}
				}
				// Applies the leftover elements that did not reach a full batch of 300.
				if (dataMap.size() > 0 || ops.size() > 0) {
					for (String key : dataMap.keySet()) {
						ops.add(ContentProviderOperation.newInsert(insertUri)
								.withValues(dataMap.get(key)).build());
					}
					context.getContentResolver().applyBatch(
							"com.valmezo.android.wpzs.provider", ops);
				}
			} catch (Exception e) {
				LogUtil.e("WpzsProvider",
						"SMSSyncAction.syncSMSOutData() exception", e);
				throw e;
			}
		}
		LogUtil.i("WpzsProvider",
				"---------------同步短信发件箱   结束---------------");
	}

	/**
	 * Same batching, delete-then-insert and per-item error handling as syncSMSOutData, applied to
	 * the template table. Returns how many parsed elements were counted as new by their sysTags
	 * value.
	 */
	public int syncSmsTemplateData(JSONArray downLoadJSONArray) throws Exception {
		LogUtil.i("WpzsProvider",
				"---------------同步短信模板   开始---------------");
		int newSmsCount = 0;
		if (downLoadJSONArray != null) {
			try {
				Uri delUri = Uri.parse(ProviderConstant.WPZS_URI
						+ "/DELETE_DATA_SYNC/t_smstemplate");
				Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI
						+ "/INSERT_DATA_SYNC/t_smstemplate");
				ArrayList<ContentProviderOperation> ops = 
						new ArrayList<ContentProviderOperation>();
				// 下载的数据放到这个集合里
				Map<String, ContentValues> dataMap = 
						new HashMap<String, ContentValues>();
				LogUtil.d("sync smstemplateJsonArray:"
						+ downLoadJSONArray.toString());
				int index = downLoadJSONArray.length();
				int count = 0;
				for (int i = 0; i < index; i++) {
					// 使用ContentProviderOperation进行批量插入
					++count;
					int opsSize = ops.size();
					try {
						JSONObject objDownload = downLoadJSONArray
								.getJSONObject(i);
						// 封装到ContentValues 里
						ContentValues values = new ContentValues();
						//id
						String id = objDownload.getString("id");
						// 如果存在，先删除再插入
						if (isDataExists("t_smstemplate", id)) {
							ops.add(ContentProviderOperation.newDelete(delUri)
									.withSelection("id = ?",
											new String[] { id }).build());
						}
						values.put("id", id); //id
						values.put("createTime", objDownload.getString("createTime"));
						// Server field names differ from column names: content goes to contents,
						// sysTags to type and sequence to version.
						values.put("contents", objDownload.getString("content"));
						
						//新加短信，如果 sysTags 中存在1，则新加的短信+1
						if(objDownload.getString("sysTags").contains("1")){
							newSmsCount += 1;
						}
						
						values.put("type", objDownload.getString("sysTags")); //sysTags
						values.put("customTags", objDownload.getString("customTags"));
						values.put("categoryName", objDownload.getString("categoryName"));
						values.put("version", objDownload.getString("sequence"));
						values.put("modifyTime",objDownload.getString("modifyTime"));
						values.put("sync_stat", "2");
						dataMap.put(id, values);
						if (count >= 300) {
							count = 0;
							for (String key : dataMap.keySet()) {
								ops.add(ContentProviderOperation
										.newInsert(insertUri)
										.withValues(dataMap.get(key)).build());
							}
							context.getContentResolver().applyBatch(
									"com.valmezo.android.wpzs.provider", ops);
							ops.clear();
							dataMap.clear();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (ops.size() > opsSize) {
							ops.remove(ops.size() - 1);
						}
					}
				}
				if (dataMap.size() > 0 || ops.size() > 0) {
					for (String key : dataMap.keySet()) {
						ops.add(ContentProviderOperation.newInsert(insertUri)
								.withValues(dataMap.get(key)).build());
					}
					context.getContentResolver().applyBatch(
							"com.valmezo.android.wpzs.provider", ops);
				}
			} catch (Exception e) {
				LogUtil.e("WpzsProvider",
						"SMSSyncAction.syncSmsTemplateData() exception", e);
				throw e;
			}
		}
		LogUtil.i("WpzsProvider", "---------------同步短信模板  结束---------------");
		return newSmsCount;
	}
	
	
	/**
	 * The id is passed as the selection string of a count query on the table's
	 * QUERY_DATA_COUNT_SYNC URI, and the first column of the first row is read as the count. A
	 * null cursor, no rows, or a null or empty value all give false.
	 */
	private boolean isDataExists(String tableName, String id) throws Exception{
		int count = 0;
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_DATA_COUNT_SYNC/" + tableName);
		// 计数查询以id作为selection传给provider
		Cursor cursor = context.getContentResolver().query(queryUri,
				null, id, null, null);
		if (cursor != null && cursor.moveToFirst() &&
				cursor.getString(0) != null && !"".equals(cursor.getString(0))) {
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count > 0;
		
	}
	
	
}
