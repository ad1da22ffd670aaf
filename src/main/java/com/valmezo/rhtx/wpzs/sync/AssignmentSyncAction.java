/*
 * Writes a downloaded JSON array of task records into the t_task table through the app's content
 * provider. syncAssignment walks the array and, for each record, uses isDataExists to queue a
 * delete when the id is already stored, then builds one ContentValues row keyed by id. Every 300
 * records it applies the queued deletes followed by the inserts as one applyBatch call, and a
 * final call applies the remainder. Stored rows are therefore replaced whole rather than updated
 * in place.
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentSyncAction {
	
	private DataSyncAsyncTask task;
	private Context context;

	public AssignmentSyncAction(Context context, DataSyncAsyncTask task) {
		this.context = context;
		this.task = task;
	}
	
	public AssignmentSyncAction(Context context) {
		this.context = context;
	}
	
	/**
	 * Null input only logs the start and end markers. A JSONException from a missing key stops the
	 * whole sync, but batches already applied for earlier records stay written.
	 */
	public void syncAssignment(JSONArray downLoadJSONArray)throws Exception{
		LogUtil.i("WpzsProvider", "---------------开始同步任务信息---------------");
		if(downLoadJSONArray != null){
			try {
				Uri delUri = Uri.parse(ProviderConstant.WPZS_URI+"/DELETE_DATA_SYNC/t_task");
				Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI+"/INSERT_DATA_SYNC/t_task");
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				Map<String, ContentValues> dataMap = new HashMap<String, ContentValues>();
				LogUtil.d("sync taskJsonArray:"+downLoadJSONArray.toString());
				int index = downLoadJSONArray.length();
				int count =0;
				for(int i=0; i < index; i++){
					count++;
					try {
						JSONObject objDownload = downLoadJSONArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						String id = objDownload.getString("id");
						// The existence query runs once per record, before the current batch is
						// applied, so an id repeated inside one batch gets two deletes but only
						// one insert.
						if(isDataExists("t_task", id)){
							ops.add(ContentProviderOperation.newDelete(delUri)
									.withSelection("id = ?", new String[]{id})
									.build());
						}
						values.put("id", id);
						values.put("title", objDownload.getString("title"));
						values.put("content", objDownload.getString("content"));
						values.put("start_time", objDownload.getString("start_time"));
						values.put("end_time", objDownload.getString("end_time"));
						values.put("need_remind", objDownload.getString("need_remind"));
						values.put("remind_time", objDownload.getString("remind_time"));
						values.put("remind_count", objDownload.getString("remind_count"));
						values.put("is_accomplished", objDownload.getString("is_accomplished"));
						values.put("task_type", objDownload.getString("task_type"));
						values.put("task_from", objDownload.getString("task_from"));
						values.put("linkman_id", objDownload.getString("linkman_id"));
						values.put("call_id", objDownload.getString("call_id"));
						values.put("consume_id", objDownload.getString("consume_id"));
						values.put("phone_number", objDownload.getString("phone_number"));
						values.put("creator_id", objDownload.getString("creator_id"));
						values.put("creator_agent_tel", objDownload.getString("creator_agent_tel"));
						values.put("create_time", objDownload.getString("create_time"));
						values.put("modify_time", objDownload.getString("modify_time"));
						values.put("is_deleted", objDownload.getString("is_deleted"));
						values.put("version", objDownload.getString("version"));
						// img_url and starred are optional: when absent or JSON null the column is
						// left out of the row, while every other key must be present or getString
						// throws.
						if (!objDownload.isNull("img_url"))
							values.put("img_url", objDownload.getString("img_url"));
						if (!objDownload.isNull("starred"))	
							values.put("starred", objDownload.getString("starred"));
						// Every stored row is marked with sync_stat 2, whatever the server sent.
						values.put("sync_stat", "2");
						// Keying by id keeps only the last record for a repeated id within one
						// batch.
						dataMap.put(id, values);
						// Example: 650 records flush after the 300th and the 600th record, and the
						// remaining 50 go in the final batch below.
						if (count >= 300) {
							count = 0;
							Set<String> keys = dataMap.keySet();
							// Inserts are appended after all deletes queued for this batch, and
							// applyBatch runs operations in list order, so old rows are removed
							// before their replacements arrive; HashMap iteration means inserts
							// are not in array order.
							for (String key : keys) {
								ops.add(ContentProviderOperation.newInsert(insertUri)
										.withValues(dataMap.get(key))
										.build());
							}
							context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops);
							// Both collections are cleared so the next batch starts empty.
							ops.clear();
							dataMap.clear();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						throw e;
					}
				}
				// An empty array leaves both collections empty, so no batch is sent.
				if (dataMap.size() > 0 || ops.size() > 0) {
					Set<String> keys = dataMap.keySet();
					for (String key : keys) {
						ops.add(ContentProviderOperation.newInsert(insertUri)
								.withValues(dataMap.get(key))
								.build());
					}
					context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops);
				}
			} catch (Exception e) {
				LogUtil.e("WpzsProvider", "AssignmentSyncAction.syncAssignment() exception", e);
				throw e;
			}
			
		}
		LogUtil.i("WpzsProvider", "---------------同步任务信息结束---------------");
	}
	
	/**
	 * Returns true when the first column of the first cursor row is a non-empty value whose
	 * integer is above zero; the id itself is passed as the selection string, and a null or empty
	 * cursor counts as absent.
	 */
	private boolean isDataExists(String tableName, String id)throws Exception{
		int count = 0;
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI+"/QUERY_DATA_COUNT_SYNC/"+tableName);
		Cursor cursor = context.getContentResolver().query(queryUri, null, id, null, null);
		if(cursor != null && cursor.moveToFirst() && 
				cursor.getString(0)!= null && 
				!"".equals(cursor.getString(0))){
			count = cursor.getInt(0);
		}
		if(cursor != null)
			cursor.close();
		return count>0;
	}

}
