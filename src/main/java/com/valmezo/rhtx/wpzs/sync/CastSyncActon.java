/*
 * Writes three downloaded JSON arrays, holding products, consume records and consume items, into
 * T_Product, t_consume_record and T_Consume_item through the app's content provider. Each public
 * method follows the same pattern: for every record it asks isDataExists whether the id is already
 * stored and, if so, queues a delete, then fills a ContentValues row keyed by id. Every 300
 * records it applies the queued deletes followed by the inserts in one applyBatch call, with a
 * final call for the remainder. The three methods share only the context field and the existence
 * check, and each writes its own table.
 */
package com.valmezo.rhtx.wpzs.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CastSyncActon {
	private Context context;
	private DataSyncAsyncTask task;

	public CastSyncActon(Context context) {
		this.context = context;
	}

	public CastSyncActon(Context context, DataSyncAsyncTask task) {
		this.context = context;
		this.task = task;
	}
	
	/**
	 * Product sync: null input only logs; any JSONException from a missing key aborts the loop,
	 * leaving batches applied earlier in place.
	 */
	public void syncProductData(JSONArray downLoadJSONArray)throws Exception{
		LogUtil.i("WpzsProvider", "---------------同步产品 开始---------------");
		if (downLoadJSONArray != null) {
			try {
				Uri delUri = Uri.parse(ProviderConstant.WPZS_URI+"/DELETE_DATA_SYNC/T_Product");
				Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI+"/INSERT_DATA_SYNC/T_Product");
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				Map<String, ContentValues> dataMap = new HashMap<String, ContentValues>();
				LogUtil.d("sync productJsonArray:"+downLoadJSONArray.toString());
				int index = downLoadJSONArray.length();
				int count = 0;
				for( int i = 0; i < index; i++ ) {
					count++;
					try {
						JSONObject objDownload = downLoadJSONArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						String id = objDownload.getString("id");
						// The count query runs per record against the stored table, so it sees
						// rows from batches already applied but not rows queued in the current
						// one.
						if(isDataExists("T_Product", id)){
							ops.add(ContentProviderOperation.newDelete(delUri)
									.withSelection("id = ?", new String[]{id})
									.build());
						}
						values.put("id", id);
						// Only the product name goes through StringUtils.escapeDBChar before
						// storing; the other fields are copied as getString returns them.
						values.put("name", StringUtils.escapeDBChar(objDownload.getString("name")));
						values.put("price", objDownload.getString("price"));
						values.put("promotion", objDownload.getString("promotion"));
						values.put("quantifier", objDownload.getString("quantifier"));
						values.put("discount", objDownload.getString("discount"));
						values.put("points", objDownload.getString("points"));
						values.put("image_url", objDownload.getString("image_url"));
						values.put("creator_id", objDownload.getString("creator_id"));
						values.put("creator_agent_tel", objDownload.getString("creator_agent_tel"));
						values.put("create_time", objDownload.getString("create_time"));
						values.put("modify_time", objDownload.getString("modify_time"));
						values.put("note", objDownload.getString("note"));
						values.put("is_deleted", objDownload.getString("is_deleted"));
						values.put("version", objDownload.getString("version"));
						// sync_stat is set to 2 for every row regardless of the downloaded data.
						values.put("sync_stat", "2");
						// A repeated id within one batch overwrites the earlier row, so only one
						// insert is made for it.
						dataMap.put(id, values);
						// Example: 301 products flush once after the 300th record, and the last
						// one goes in the final batch.
						if(count >= 300){
							count = 0;
							Set<String> keys = dataMap.keySet();
							// Inserts follow every delete already in ops, and applyBatch applies
							// them in list order, so a stored row is removed before its new
							// version is inserted.
							for (String key : keys) {
								ops.add(ContentProviderOperation.newInsert(insertUri)
										.withValues(dataMap.get(key))
										.build());
							}
							context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops);
							// Clearing both collections lets the next 300 records start a fresh
							// batch.
							ops.clear();
							dataMap.clear();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						throw e;
					}
				}
				
				// Applies whatever is left after the loop; an empty array sends nothing.
				if (dataMap.size() > 0 || ops.size() > 0 ) {
					Set<String> keys = dataMap.keySet();
					for (String key : keys) {
						ops.add(ContentProviderOperation.newInsert(insertUri)
								.withValues(dataMap.get(key))
								.build());
					}
					context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops);
				}
				
			} catch (Exception e) {
				LogUtil.e("WpzsProvider", "castSyncAction.syncProductData() exception", e);
				throw e;
			}
		}
		LogUtil.i("WpzsProvider", "---------------同步产品 结束---------------");
	}

	/**
	 * Consume-record sync, the same pattern as products but without name escaping and without
	 * logging the raw array; the products field is stored as whatever getString returns for it.
	 */
	public void syncCastConsumeRecordData(JSONArray downLoadJSONArray)throws Exception{
		LogUtil.i("WpzsProvider", "---------------同步消费记录 开始---------------");
		if(downLoadJSONArray != null){
			try {
				Uri delUri = Uri.parse(ProviderConstant.WPZS_URI+"/DELETE_DATA_SYNC/t_consume_record");
				Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI+"/INSERT_DATA_SYNC/t_consume_record");
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				Map<String, ContentValues> dataMap = new HashMap<String, ContentValues>();
				int index = downLoadJSONArray.length();
				int count = 0;
				for(int i=0; i < index; i++){
					count++;
					try {
						JSONObject objDownload = downLoadJSONArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						String id = objDownload.getString("id");
						// A delete is queued only for ids the provider already reports, so new
						// records produce a plain insert.
						if(isDataExists("t_consume_record", id)){
							ops.add(ContentProviderOperation.newDelete(delUri)
									.withSelection("id = ?", new String[]{id})
									.build());
						}
						values.put("id", id);
						values.put("consume_time", objDownload.getString("consume_time"));
						values.put("total_amount", objDownload.getString("total_amount"));
						values.put("payable", objDownload.getString("payable"));
						values.put("points", objDownload.getString("points"));
						values.put("product_count", objDownload.getString("product_count"));
						values.put("is_canceled", objDownload.getString("is_canceled"));
						values.put("products", objDownload.getString("products"));
						values.put("canceled_time", objDownload.getString("canceled_time"));
						values.put("note", objDownload.getString("note"));
						values.put("linkman_id", objDownload.getString("linkman_id"));
						values.put("linkman_name", objDownload.getString("linkman_name"));
						values.put("call_id", objDownload.getString("call_id"));
						values.put("phone_number", objDownload.getString("phone_number"));
						values.put("pay_amount", objDownload.getString("pay_amount"));
						values.put("creator_id", objDownload.getString("creator_id"));
						values.put("creator_agent_tel", objDownload.getString("creator_agent_tel"));
						values.put("create_time", objDownload.getString("create_time"));
						values.put("modify_time", objDownload.getString("modify_time"));
						values.put("is_deleted", objDownload.getString("is_deleted"));
						values.put("version", objDownload.getString("version"));
						values.put("sync_stat", "2");
						dataMap.put(id, values);
						// The counter restarts at zero after each flush, so a batch holds at most
						// 300 inserts plus their deletes.
						if(count >= 300){
							count = 0;
							Set<String> keys = dataMap.keySet();
							for (String key : keys) {
								ops.add(ContentProviderOperation.newInsert(insertUri)
										.withValues(dataMap.get(key))
										.build());
							}
							// Each applyBatch call is separate, so if a later batch fails, the
							// earlier ones stay written.
							context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops);
							ops.clear();
							dataMap.clear();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						throw e;
					}
				}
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
				LogUtil.e("WpzsProvider", "castSyncAction.syncCastBoundData() exception", e);
				throw e;
			}
		}
		LogUtil.i("WpzsProvider", "---------------同步消费记录结束---------------");
	}
	
	/**
	 * Consume-item sync for T_Consume_item, following the same delete-then-insert batching; each
	 * item's consume_id and product_id are copied as plain strings.
	 */
	public void syncCastConsumeItemData(JSONArray downLoadJSONArray)throws Exception{
		LogUtil.i("WpzsProvider", "---------------同步消费记录明细 开始---------------");
		if(downLoadJSONArray != null){
			try {
				Uri delUri = Uri.parse(ProviderConstant.WPZS_URI+"/DELETE_DATA_SYNC/T_Consume_item");
				Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI+"/INSERT_DATA_SYNC/T_Consume_item");
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				Map<String, ContentValues> dataMap = new HashMap<String, ContentValues>();
				int index = downLoadJSONArray.length();
				int count = 0;
				for(int i=0; i < index; i++){
					count++;
					try {
						JSONObject objDownload = downLoadJSONArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						String id = objDownload.getString("id");
						if(isDataExists("T_Consume_item", id)){
							ops.add(ContentProviderOperation.newDelete(delUri)
									.withSelection("id = ?", new String[]{id})
									.build());
						}
						values.put("id", id);
						values.put("consume_id", objDownload.getString("consume_id"));
						values.put("consume_time", objDownload.getString("consume_time"));
						values.put("product_id", objDownload.getString("product_id"));
						values.put("product_count", objDownload.getString("product_count"));
						values.put("total_amount", objDownload.getString("total_amount"));
						values.put("payable", objDownload.getString("payable"));
						values.put("pay_amount", objDownload.getString("pay_amount"));
						values.put("discount", objDownload.getString("discount"));
						values.put("points", objDownload.getString("points"));
						values.put("is_deleted", objDownload.getString("is_deleted"));
						values.put("version", objDownload.getString("version"));
						values.put("sync_stat", "2");
						// Rows are keyed by item id, so two items sharing an id in one batch keep
						// only the later one.
						dataMap.put(id, values);
						if(count >= 300){
							count = 0;
							Set<String> keys = dataMap.keySet();
							for (String key : keys) {
								ops.add(ContentProviderOperation.newInsert(insertUri)
										.withValues(dataMap.get(key))
										.build());
							}
							context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops);
							ops.clear();
							dataMap.clear();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						throw e;
					}
				}
				// After the loop, up to 299 rows and their deletes may still be pending; they are
				// applied here.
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
				LogUtil.e("WpzsProvider", "castSyncAction.syncCastBoundData() exception", e);
				throw e;
			}
		}
		LogUtil.i("WpzsProvider", "---------------同步消费记录明细结束---------------");
	}
	
	/**
	 * Existence check shared by all three methods: it queries the table's QUERY_DATA_COUNT_SYNC
	 * URI with the id as the selection string and reads the first column of the first row as a
	 * count; a null cursor, no rows, or a null or empty value all mean not stored.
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
		// The cursor is closed after reading, including when it had no rows.
		if(cursor != null)
			cursor.close();
		return count>0;
	}
	
	
}
