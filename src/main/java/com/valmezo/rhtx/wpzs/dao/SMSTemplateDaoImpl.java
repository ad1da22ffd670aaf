/*
 * Reads and updates SMS templates through content-provider paths appended to WPZS_URI. Ordinary
 * templates and common-use SMS entries use the same query and update paths and are told apart by
 * customTags. The template list excludes the value "common_use_sms", and the common-use list
 * selects only that value. The maximum version comes back as -1 when no row is found, and the "is
 * new" check treats -1 as "query without a version". So the maximum can be passed straight back
 * into that check.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.valmezo.rhtx.wpzs.bean.CommonUseSMSInfo;
import com.valmezo.rhtx.wpzs.bean.SMSTemplate;
import com.valmezo.rhtx.wpzs.column.TSMSTemplateColumn;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSTemplateDaoImpl extends ContextWrapper implements SMSTemplateDao {

	 public SMSTemplateDaoImpl(Context context) {
		super(context);
	}
/**
 * Log tag used when logging the maximum version.
 */
private static final String TAG="SMSTemplateDaoImpl";
	@Override
	public Map<String, SMSTemplate> querySMSTemolateList() {
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smstemplate_QUERY_SMS_TEMPLATE_TLABEL_PATH"); 
		Cursor cursor = this.getContentResolver().query(uri, TSMSTemplateColumn.PROJECTION, 
		"IsDeleted" + "=? and "+"customTags"+" <> ?" , new String[]{"0","common_use_sms"}, null);
		Map<String , SMSTemplate> res = null;
		try{
			if(cursor!=null){
				if(cursor.getCount()>0){
					res = new HashMap<String,SMSTemplate>();
					while(cursor.moveToNext()){
					SMSTemplate template = getSmsTemplate(cursor);
					res.put(template.getId() + "", template);
				}
					// Closing here and setting the cursor to null stops the finally block from
					// closing it a second time.
					cursor.close();
					cursor = null;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return res;
	}
	
	/**
	 * Reads the current row by column name, so every name used must be present in
	 * TSMSTemplateColumn.PROJECTION.
	 */
	private SMSTemplate getSmsTemplate(Cursor cursor) {
			SMSTemplate template = new SMSTemplate();
			template.setId(cursor.getInt(cursor.getColumnIndex("id")));
			template.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
			template.setContent(cursor.getString(cursor.getColumnIndex("contents")));
			template.setCreateTime(cursor.getString(cursor.getColumnIndex("CreateTime")));
			template.setType(cursor.getString(cursor.getColumnIndex("type")));
			template.setCustomTags(cursor.getString(cursor.getColumnIndex("customTags")));
			return template;
	}
	
	/**
	 * 获取短信模板是否有新加入的，或者更新的
	 */
	@Override
	public boolean getSMSTempTitleIsNew(long curVersion) {
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smstemplate_QUERY_SMS_TEMPLATE_TABLE_COUNT_PATH");
		Cursor cursor = null;
		// A version of -1 sends no selection arguments. Any other version is sent as the only
		// selection argument, as a string, with no selection clause of its own.
		if(curVersion == -1){
			cursor = this.getContentResolver().query(uri, new String[]{"QUERY_INT_RESULT"}, null, null, null);
		}else{
			cursor = this.getContentResolver().query(uri, new String[]{"QUERY_INT_RESULT"}, null, new String[]{curVersion+""}, null);
		}
		boolean res = false;
		// The result becomes true as soon as any row has a positive QUERY_INT_RESULT. It stays
		// false for a null cursor, no rows, or counts of zero or less.
		if ((cursor != null)&&(cursor.getCount()>0)) {
			while(cursor.moveToNext()){
				int count = cursor.getInt(cursor.getColumnIndex("QUERY_INT_RESULT"));
				if (count > 0) {
					res = true; 
					break;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return res;
	}

	@Override
	public long getSMSTemplateMaxVersion() {
		Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smstemplate_QUERY_SMS_TEMPLATE_TABLE_MAX_VERSION_PATH");
		Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
		// The version stays -1 when there is no row. It is read as an int and widened to the long
		// return value.
		int version = -1;
		if ((cursor != null)&&(cursor.getCount()>0)) {
			if(cursor.moveToFirst()){
				 version = cursor.getInt(cursor.getColumnIndex("QUERY_INT_RESULT"));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		Log.d(TAG, "getSMSTemplateMaxVersion->"+version);
		return version;
	}
	
	
	 
	/******************** 以下是通用短信功能相关 ***********************/
	
	/**
	 * 根据Id更新短信模板类型
	 * 
	 */
	@Override
	public void updateSMSTempStatusById(String id,String tempType) {
		 // Changes only the type column of the row whose id matches, with the id bound as a
		 // selection argument.
		 Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smstemplate_UPDATE_SMS_TEMPLATE_TLABEL_PATH"); 
		 ContentValues values = new ContentValues();
		 values.put("type", tempType);
		 String where = "id" + "=?";
		 String[] selectionArgs = new String[]{id};
		 this.getContentResolver().update(uri, values, where, selectionArgs);
		
	}
	
	/**
	 * 获得常用短信列表
	 * 
	 */
	@Override
	public List<CommonUseSMSInfo> getCommonUseSmsList() {
			// Projects only id and contents. It returns an empty list, never null, when nothing
			// matches, and the int ids are converted to strings.
			Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smstemplate_QUERY_SMS_TEMPLATE_TLABEL_PATH"); 
			String[] projection = new String[]{"id", "contents"};
			String selection = "customTags" + "=?";
			String[] selectionArgs = new String[]{"common_use_sms"};
		Cursor cursor = this.getContentResolver().query(uri, projection, selection, selectionArgs , null);
		List<CommonUseSMSInfo> commUseSmsList = new ArrayList<CommonUseSMSInfo>();
		if ((cursor != null)&&(cursor.getCount()>0)) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String contents = cursor.getString(cursor.getColumnIndex("contents"));
				CommonUseSMSInfo cusi = new CommonUseSMSInfo();
				cusi.setContent(contents);
				cusi.setId(id + "");
				commUseSmsList.add(cusi);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return commUseSmsList;
	}
	
	@Override
	public void updateCommonUseSmsContent(CommonUseSMSInfo commInfo){
		 Uri uri = Uri.withAppendedPath(ProviderConstant.WPZS_URI, "t_smstemplate_UPDATE_SMS_TEMPLATE_TLABEL_PATH"); 
		 ContentValues values = new ContentValues();
		 values.put("contents", commInfo.getContent());
		 String where = "id" + "=?";
		 // The id is trimmed before binding, so a value such as " 12" still matches row 12. getId
		 // must not return null.
		 String[] selectionArgs = new String[]{commInfo.getId().trim()};
		 this.getContentResolver().update(uri, values, where, selectionArgs);
	}
}
