/*
 * Writes downloaded JSON records for contacts, their phones, labels and label links into local
 * tables through the app's content provider. Each of the four sync methods walks its array. For
 * every record whose id already has a row, found by a count query in isDataExists, it queues a
 * delete, then builds a ContentValues row and keeps it in a map keyed by id. Every 300 entries,
 * and once at the end, the map's rows are appended as inserts after the queued deletes and the
 * list goes through one applyBatch call, so existing rows are replaced. JSON and provider errors
 * are logged and rethrown, and batches applied before a failure stay in the database.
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

/**
 * 联系人同步操作类
 */
public class LinkmanSyncAction {
	/**
	 * Source of the ContentResolver used by every query and applyBatch call, so it must be
	 * non-null before any sync method runs.
	 */
	private Context context;
	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it null.
	 */
	private DataSyncAsyncTask task;
	public LinkmanSyncAction(Context base){
		context = base;
	}
	public LinkmanSyncAction(Context base,DataSyncAsyncTask mTask){
		context = base;
		task = mTask;
	}
	/**
	 * 同步联系人电话
	 * @throws Exception 
	 */
	public void syncLinkmanPhoneData(JSONArray downLoadJSONArray) throws Exception{
		// Applies downloaded phone records to t_phone. A null array writes nothing but still logs
		// start and end. Any exception is logged and rethrown, so the end message is logged only
		// on success.
		LogUtil.i("WpzsProvider", "---------------同步联系人电话   开始---------------");
		Uri deleteUri,insertUri;
		try {
		if(downLoadJSONArray != null){
			LogUtil.d("sync Phone : " + downLoadJSONArray.toString());
			// Delete and insert go to the provider's sync-specific paths for t_phone, and one
			// batch below mixes both kinds of operation.
			deleteUri = Uri.parse(ProviderConstant.WPZS_URI+"/DELETE_DATA_SYNC/"+"t_phone");
			insertUri = Uri.parse(ProviderConstant.WPZS_URI+"/INSERT_DATA_SYNC/"+"t_phone"); 
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// Keyed by record id, so if the same id appears twice before a flush only the later
			// row is inserted, while count still advances for both entries.
			Map<String,ContentValues> dataMap= new HashMap<String,ContentValues>();
			if(downLoadJSONArray!=null){
				int index = downLoadJSONArray.length();
				int count=0;
				for(int i=0;i<index;i++){	
					count++;
					try {
						JSONObject objDownload = downLoadJSONArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						// getString throws JSONException when a key is missing, which aborts the
						// whole sync after earlier batches have already been applied.
						String uid = objDownload.getString("id");					
						// The existence check reads the database as it is now and cannot see
						// operations still pending in ops. Queuing the delete here, ahead of the
						// inserts added at flush time, makes the insert replace the stored row.
						if(isDataExists("t_phone", uid)){
							ops.add(ContentProviderOperation.newDelete(deleteUri).withSelection("id = ?", new String[]{uid}).build());
						}
						values.put("id", uid);
						values.put("phone_number", objDownload.getString("phone_number"));
						values.put("linkman_id", objDownload.getString("linkman_id"));
						values.put("area_code", objDownload.getString("area_code"));
						values.put("network", objDownload.getString("network"));
						values.put("phone_type", objDownload.getString("phone_type"));
						values.put("is_deleted", objDownload.getString("is_deleted"));
						values.put("version", objDownload.getString("version"));
						// Every row written by these methods carries sync_stat "2", whatever the
						// downloaded object holds.
						values.put("sync_stat", "2" );
						dataMap.put(uid, values);
						// Flushes every 300 array entries. With 650 entries, applyBatch runs after
						// entries 300 and 600, and the final block below writes the last 50.
						if(count>=300){
							count=0;
							Set<String> keys = dataMap.keySet();
							for (String key : keys) {
								// Inserts are appended after all deletes queued for this batch, so
								// inside applyBatch each delete of an id runs before its insert.
								// HashMap iteration makes the insert order among ids arbitrary.
								ops.add(ContentProviderOperation.newInsert(insertUri).withValues(dataMap.get(key)).build());
							}
							context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops); // 插入本地数据库
							// Both collections are cleared so the next batch starts empty and no
							// operation is applied twice.
							ops.clear();
							dataMap.clear();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						throw e;
					}
				}
			}
			
			// Writes whatever remains after the last full 300-entry batch. It is skipped when the
			// array is empty or its length is an exact multiple of 300.
			if(dataMap.size()>0 || ops.size() >0){
				Set<String> keys = dataMap.keySet();
				for (String key : keys) {
					ops.add(ContentProviderOperation.newInsert(insertUri).withValues(dataMap.get(key)).build());
				}
				context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops); // 插入本地数据库
				LogUtil.d("批量插入联系人到应用数据库   success");
			}
		}
	} catch (Exception e) {
		LogUtil.e("WpzsProvider", "LinkmanSyncAction.syncLinkmanPhoneData() exception", e);
		throw e;
	}
		LogUtil.i("WpzsProvider", "---------------同步联系人电话  结束---------------");
	}
	
	/**
	 * 同步联系人标签
	 * @throws Exception 
	 */
	public void syncLinkmanLabelData(JSONArray downLoadJSONArray) throws Exception{
		// Same delete-then-insert batching as the phone sync, applied to t_label.
		LogUtil.i("WpzsProvider", "---------------同步联系人标签 开始---------------");
		Uri deleteUri,insertUri;
		try {
		if(downLoadJSONArray != null){
			deleteUri = Uri.parse(ProviderConstant.WPZS_URI+"/DELETE_DATA_SYNC/"+"t_label");
			insertUri = Uri.parse(ProviderConstant.WPZS_URI+"/INSERT_DATA_SYNC/"+"t_label"); 	
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			Map<String,ContentValues> dataMap= new HashMap<String,ContentValues>();
			LogUtil.d("sync labelJsonArray:"+downLoadJSONArray.toString());
			int index = downLoadJSONArray.length();
			int count=0;
			for(int i=0;i<index;i++){	
				count++;
				try {
					JSONObject objDownload = downLoadJSONArray.getJSONObject(i);
					ContentValues values = new ContentValues();
					String uid = objDownload.getString("id");					
					if(isDataExists("t_label", uid )){
						ops.add(ContentProviderOperation.newDelete(deleteUri).withSelection("id = ?", new String[]{uid }).build());
					}
					values.put("id", uid);
					values.put("name", StringUtils.escapeDBChar(objDownload.getString("name")));	//使用转义字符存入数据库
					values.put("creator_id", objDownload.getString("creator_id"));
					values.put("creator_agent_tel", objDownload.getString("creator_agent_tel"));
					values.put("create_time", objDownload.getString("create_time"));
					values.put("modify_time", objDownload.getString("modify_time"));
					values.put("is_deleted", objDownload.getString("is_deleted"));
					values.put("version", objDownload.getString("version"));
					values.put("sync_stat", "2" );
					dataMap.put(uid, values);
					if(count>=300){
						count=0;
						Set<String> keys = dataMap.keySet();
						for (String key : keys) {
							ops.add(ContentProviderOperation.newInsert(insertUri).withValues(dataMap.get(key)).build());
						}
						context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops); // 插入本地数据库
						ops.clear();
						dataMap.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw e;
				}
			}
			if(dataMap.size()>0 || ops.size() >0){
				Set<String> keys = dataMap.keySet();
				for (String key : keys) {
					ops.add(ContentProviderOperation.newInsert(insertUri).withValues(dataMap.get(key)).build());
				}
				context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops); // 插入本地数据库
			}
		}
		} catch (Exception e) {
			LogUtil.e("WpzsProvider", "LinkmanSyncAction.syncLinkmanLabelData() exception", e);
			throw e;
		}
		LogUtil.i("WpzsProvider", "---------------同步联系人标签 结束---------------");
	}
	/**
	 * 同步联系人标签关系
	 * @throws Exception 
	 */
	public void syncLinkmanLabelRelatioData(JSONArray downLoadJSONArray) throws Exception{
		// Same batching for t_label_relation rows, each holding a label_id and a linkman_id.
		LogUtil.i("WpzsProvider", "---------------同步联系人标签关系 开始---------------");
		Uri deleteUri,insertUri;
		try {
		if(downLoadJSONArray != null){
			deleteUri = Uri.parse(ProviderConstant.WPZS_URI+"/DELETE_DATA_SYNC/"+"t_label_relation");
			insertUri = Uri.parse(ProviderConstant.WPZS_URI+"/INSERT_DATA_SYNC/"+"t_label_relation"); 
			
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			Map<String,ContentValues> dataMap= new HashMap<String,ContentValues>();
			LogUtil.d("sync labelrelationJsonArray:"+downLoadJSONArray.toString());
			int index = downLoadJSONArray.length();
			int count=0;
			for(int i=0;i<index;i++){	
				count++;
				try {
					JSONObject objDownload = downLoadJSONArray.getJSONObject(i);
					ContentValues values = new ContentValues();
					//1.更新
					//2.添加
					String uid = objDownload.getString("id");					
					if(isDataExists("t_label_relation", uid)){
						ops.add(ContentProviderOperation.newDelete(deleteUri).withSelection("id = ?", new String[]{uid}).build());
					}
					values.put("id", uid);
					values.put("label_id", objDownload.getString("label_id"));
					values.put("linkman_id", objDownload.getString("linkman_id"));
					values.put("is_deleted", objDownload.getString("is_deleted"));
					values.put("version", objDownload.getString("version"));
					values.put("sync_stat", "2" );
					dataMap.put(uid, values);
					if(count>=300){
						count=0;
						Set<String> keys = dataMap.keySet();
						for (String key : keys) {
							ops.add(ContentProviderOperation.newInsert(insertUri).withValues(dataMap.get(key)).build());
						}
						context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops); // 插入本地数据库
						ops.clear();
						dataMap.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw e;
				}
			}
			if(dataMap.size() >0 || ops.size() >0){
				Set<String> keys = dataMap.keySet();
				for (String key : keys) {
					ops.add(ContentProviderOperation.newInsert(insertUri).withValues(dataMap.get(key)).build());
				}
				context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops); // 插入本地数据库
			}
		}
		} catch (Exception e) {
			LogUtil.e("WpzsProvider", "LinkmanSyncAction.syncLinkmanLabelRelatioData() exception", e);
			throw e;
		}
		LogUtil.i("WpzsProvider", "---------------同步联系人标签关系 结束---------------");
	}
	
	/**
	 * 联系人基本信息同步处理
	 * @throws Exception 
	 */
	public void syncLinkmanBasicData(JSONArray downLoadJSONArray) throws Exception{
		// Same batching for t_linkman rows with their full set of profile fields.
		LogUtil.i("WpzsProvider", "---------------同步联系人 开始---------------");
		Uri deleteUri,insertUri;
		try {
		if(downLoadJSONArray != null){
			deleteUri = Uri.parse(ProviderConstant.WPZS_URI+"/DELETE_DATA_SYNC/"+"t_linkman");
			insertUri = Uri.parse(ProviderConstant.WPZS_URI+"/INSERT_DATA_SYNC/"+"t_linkman"); 			
			Map<String,ContentValues> dataMap= new HashMap<String,ContentValues>();
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// Logs only the array length here, where the other methods log the full JSON text.
			LogUtil.d("sync LinkmanJsonArray size  :"+downLoadJSONArray.length());
			int index = downLoadJSONArray.length();
			int count=0;
			for(int i=0;i<index;i++){	
				count++;
				try {
					JSONObject objDownload = downLoadJSONArray.getJSONObject(i);
					ContentValues values = new ContentValues();
					//1.更新
					//2.添加
					String uid = objDownload.getString("id");					
					if(isDataExists("t_linkman", uid)){
						ops.add(ContentProviderOperation.newDelete(deleteUri).withSelection("id = ?", new String[]{uid}).build());
					}
					values.put("id", uid);
					values.put("name", objDownload.getString("name"));
					values.put("alias", objDownload.getString("alias"));
					values.put("gender", objDownload.getString("gender"));

					// getString runs first, so a missing birthday key still throws. isNull then
					// stores an explicit JSON null as an empty string instead of the text
					// getString returns for it.
					String birthday = objDownload.getString("birthday");
					if(objDownload.isNull("birthday")){
						values.put("birthday", "");			
					}else{
						values.put("birthday", birthday);
					}
					values.put("id_number", objDownload.getString("id_number"));
					values.put("points", objDownload.getString("points"));
					values.put("pym", objDownload.getString("pym"));
					values.put("full_pym", objDownload.getString("full_pym"));
					values.put("note", objDownload.getString("note"));
					values.put("company", objDownload.getString("company"));
					values.put("department", objDownload.getString("department"));
					values.put("job_title", objDownload.getString("job_title"));
					values.put("home_address", objDownload.getString("home_address"));
					values.put("company_address", objDownload.getString("company_address"));
					values.put("email", objDownload.getString("email"));
					values.put("qq", objDownload.getString("qq"));
					values.put("msn", objDownload.getString("msn"));
					values.put("fax", objDownload.getString("fax"));
					values.put("reserve1", objDownload.getString("reserve1"));
					values.put("reserve2", objDownload.getString("reserve2"));
					values.put("reserve3", objDownload.getString("reserve3"));
					values.put("reserve4", objDownload.getString("reserve4"));
					values.put("reserve5", objDownload.getString("reserve5"));

					values.put("creator_id", objDownload.getString("creator_id"));
					values.put("creator_agent_tel", objDownload.getString("creator_agent_tel"));
					values.put("create_time", objDownload.getString("create_time"));
					values.put("modify_time", objDownload.getString("modify_time"));
					values.put("is_deleted", objDownload.getString("is_deleted"));
					values.put("version", objDownload.getString("version"));
					values.put("sync_stat", "2" );
					
					dataMap.put(uid, values);
					if(count>=300){
						count=0;
						Set<String> keys = dataMap.keySet();
						for (String key : keys) {
							ops.add(ContentProviderOperation.newInsert(insertUri).withValues(dataMap.get(key)).build());
						}
						context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops); // 插入本地数据库
						ops.clear();
						dataMap.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw e;
				}
			}
			if(dataMap.size()>0 || ops.size() >0){
				Set<String> keys = dataMap.keySet();
				for (String key : keys) {
					ops.add(ContentProviderOperation.newInsert(insertUri).withValues(dataMap.get(key)).build());
				}
				context.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", ops); // 插入本地数据库
			}
		}
		} catch (Exception e) {
			// This handler prints the stack trace and logs through LogUtil.d instead of the tagged
			// error log the other methods use, then rethrows.
			e.printStackTrace();
			LogUtil.d("批量插入联系人到应用数据库  Exception"+e);
			throw e;
		}
		LogUtil.i("WpzsProvider", "---------------同步联系人 结束---------------");
	}
	
	/**
	 * 判断数据是否存在，不存在返回false，反之则为true
	 * @param tableName
	 * @param id
	 * @return
	 * @throws Exception 
	 */
	private boolean isDataExists(String tableName,String id) throws Exception{
		// Queries the provider's count path for the table, passing id in the selection parameter
		// rather than selectionArgs, and reads the first column of the first row as the count. A
		// null cursor, an empty result, or a null or empty first column all leave intExist at 0.
		int intExist = 0;
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_DATA_COUNT_SYNC/" + tableName);	
		Cursor cursor = context.getContentResolver().query(queryUri, null,id, null, null);
		if(cursor != null && cursor.moveToFirst()){
			if(cursor.getString(0) !=null && !"".equals(cursor.getString(0))){
				intExist = cursor.getInt(0);
			}
		}
		// Closed before returning so the per-record checks do not hold cursors open.
		if(cursor != null)
			cursor.close();
		// Any positive count means the id already has a row, which makes the caller queue a
		// delete.
		return  intExist>0?true:false;
	}
}
