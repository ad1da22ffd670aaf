/*
 * Persists task records through the content provider, building each action URI by appending a path
 * to the base URI string. Inserts, updates and deletes all set sync_stat to 0. deleteTask only
 * flags is_deleted rather than removing the row, so whether deleted tasks appear in queryTask
 * depends on the provider's query path.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.rhtx.wpzs.bean.AssignmentInfo;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDaoImpl extends ContextWrapper implements TaskDao {

	public TaskDaoImpl(Context base) {
		super(base);
	}

	@Override
	public void insertTask(AssignmentInfo assignmentInfo) {
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TTASK_DATA");
		ContentValues cValues = new ContentValues();
		cValues.put("id",assignmentInfo.getId());
		cValues.put("content", assignmentInfo.getContent());
		cValues.put("end_time",assignmentInfo.getEndTime());
		cValues.put("starred", assignmentInfo.getStarred());
		// start_time is always stored as an empty string, and create_time is taken from DateUtil
		// at insert time.
		cValues.put("start_time", "");
		cValues.put("create_time", DateUtil.getDBOperateTime());
		cValues.put("is_deleted", 0);	
		cValues.put("version", 0);
		cValues.put("sync_stat", 0);
		getContentResolver().insert(uri, cValues);
	}

	@Override
	public List<Map<String, String>> queryTask() {
		// The method never returns null. A null cursor or no rows leaves this list empty, and an
		// exception partway through leaves it partly filled.
		List<Map<String, String>> taskList = new ArrayList<Map<String, String>>();
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI+"/QUERY_TTASK_DATA");
		Cursor cursor = null;
		try{
			cursor = this.getContentResolver().query(uri, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					Map<String, String> taskMap = new HashMap<String, String>();
					// Columns are read by position, so any change in the provider's column order
					// shifts these values without error; null cells become "".
					taskMap.put("id", cursor.isNull(0)?"":cursor.getString(0));
					taskMap.put("content", cursor.isNull(2)?"":cursor.getString(2));
					taskMap.put("end_time", cursor.isNull(4)?"":cursor.getString(4));
					taskMap.put("starred", cursor.isNull(23)?"":cursor.getString(23));
					taskList.add(taskMap);
					cursor.moveToNext();
					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return taskList;
	}

	@Override
	public void updateTask(String id,AssignmentInfo assignmentInfo) {
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TTASK_DATA");
		ContentValues cValues = new ContentValues();
		cValues.put("content", assignmentInfo.getContent());
		cValues.put("end_time",assignmentInfo.getEndTime());
		cValues.put("starred", assignmentInfo.getStarred());
		cValues.put("sync_stat", 0);
		// Rewrites only content, end_time, starred and sync_stat; an id that matches no row
		// updates nothing.
		getContentResolver().update(uri, cValues, "id = ?", new String[]{id});		
	}

	@Override
	public void deleteTask(String id) {
		// Soft delete through the update path, matched by id.
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TTASK_DATA");
		ContentValues cValues = new ContentValues();
		cValues.put("is_deleted", 1);
		cValues.put("sync_stat", 0);
		getContentResolver().update(uri, cValues, "id = ?", new String[]{id});
	}

}
