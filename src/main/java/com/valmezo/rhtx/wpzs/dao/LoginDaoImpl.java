/*
 * Reads and writes login parameter rows through the app's content provider, and reads phone
 * contacts from the system contacts provider. Each method builds a URI from
 * ProviderConstant.WPZS_URI plus an action path segment, then makes one query, insert or delete
 * through the ContentResolver of the wrapped Context. Query methods turn cursor rows into a
 * string, an int, maps or UserInfo objects, and close the cursor when done. Insert methods build
 * their values with CommonUtil.getInsertTParameterContent and a category code, and the delete
 * methods filter on that same category column, so a delete and an insert with the same code work
 * as a pair.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valmezo.rhtx.wpzs.bean.LoginEntInfo;
import com.valmezo.rhtx.wpzs.bean.UserInfo;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.services.PhoneDataQueryService;
import com.valmezo.rhtx.wpzs.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDaoImpl extends ContextWrapper implements LoginDao{
	
	/**
	 * The given Context becomes the wrapper's base, so every getContentResolver call in this class
	 * resolves against it.
	 */
	public LoginDaoImpl(Context context) {
		super(context);
	}

	/**
	 * Returns the first column of the first row. The result is an empty string when the number is
	 * empty or null, when the cursor is null or has no rows, or when an exception is printed and
	 * swallowed.
	 */
	@Override
	public String queryLoginParaValueByNumber(String number) {
		String ParaValue = "";
		if(!TextUtils.isEmpty(number)){
			// The number is sent as the last path segment, not as a selection argument. For
			// example, number 13800000000 gives WPZS_URI/QUERY_LOGIN_PARAVALUE/13800000000.
			Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "QUERY_LOGIN_PARAVALUE" + "/" + number);
			Cursor cursor = null;
			try {
				cursor = this.getContentResolver().query(uri,
						null,
						null,
						null,
						null);
				if(cursor!=null){
					if(cursor.getCount()>0){
						cursor.moveToFirst();
						ParaValue = cursor.getString(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return ParaValue;
	}

	/**
	 * Reads an int from the first column of the first row. The value 0 comes back both for a
	 * stored version of 0 and for no row, a null cursor or a swallowed exception.
	 */
	@Override
	public int queryDatabaseVersion() {
		int version = 0;
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "QUERY_LOGIN_VERSION" + "/");
		Cursor cursor = null;
		try {
			cursor = this.getContentResolver().query(uri,
					null,
					null,
					null,
					null);
			if(cursor!=null){
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					version = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * Merges rows from ContactsContract.Data into one UserInfo per raw contact id. There is no
	 * try/catch, so a query failure propagates, and a null cursor yields a null map rather than an
	 * empty one.
	 */
	@Override
	public Map<String, UserInfo> getContacts() {
		Map<String ,UserInfo> userInfoMap = new HashMap<String ,UserInfo>();
		Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				PhoneDataQueryService.projectionContacts,
				ContactsContract.CommonDataKinds.Phone.MIMETYPE + " in (?, ?)",
				PhoneDataQueryService.selectionArgsContacts,
				ContactsContract.Data.RAW_CONTACT_ID);
		if(c != null ){
			UserInfo userInfo = null;
			while (c.moveToNext()) {
				// Column indexes 0, 1, 2 and 4 depend on the order of
				// PhoneDataQueryService.projectionContacts.
				String rawContactsId=c.getString(0);		//Raw联系人ID
				String mimeType=c.getString(1);				//数据类型
				String value=c.getString(2);				//数据类型对应的值
				// 以Row_ID为KEY，只查询一次
				userInfo = userInfoMap.get(rawContactsId);
				// The first row seen for a raw contact creates its UserInfo. Later rows for the
				// same id update that same object, so a name row and phone rows end up together.
				if(userInfo==null){
					userInfo = new UserInfo();
					userInfo.setId(rawContactsId);
				}
				if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)){
					if(!TextUtils.isEmpty(value)){
						// Every space is removed from names, so "Li Ming" is stored as "LiMing".
						value = value.replace(" ", "");
					}
					userInfo.setName(value);
				}else if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)){
					if(!TextUtils.isEmpty(value)){
						// Dashes and spaces are stripped first, so "+86 138-0000-0000" becomes
						// "+8613800000000". That is 14 characters, so the prefix is cut to leave
						// "13800000000". Numbers of any other length keep their "+86".
						value = value.replace("-", "").replace(" ", "");
						if (value.startsWith("+86") && value.length() == 14) { 						
							value = value.substring(3); // 前缀 +86  截取后11位
						}
	                }
				}
				// Column 4 is read for every row, whatever its MIME type. Only the mobile and home
				// types store the row's value; any other type leaves both numbers as they were.
				int type = c.getInt(4);
				if (ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE == type){
					userInfo.setMobileNumber(value);
				}else if (ContactsContract.CommonDataKinds.Phone.TYPE_HOME == type){
					userInfo.setHomeNumber(value);
				}
				//调用map.put()方法，新建或覆盖Map数据
				userInfoMap.put(rawContactsId, userInfo);
			}
		}else{
			userInfoMap = null;
		}
		if(c != null){
			c.close();
		}
		return userInfoMap;
	}

	/**
	 * Returns every row as a map of category, parakey and paravalue, read from columns 1 to 3,
	 * with nulls turned into "". On an exception it returns the rows gathered so far, and the
	 * finally block still closes the cursor after either return.
	 */
	@Override
	public List<Map<String,Object>> getLoginUser() {
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>(); 
		Map<String,Object> map;
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "QUERY_LOGIN_USER");
		Cursor cursor = null;
		try {
			cursor = this.getContentResolver().query(uri,null,null,null,null);
			if(cursor!=null){
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						map = new HashMap<String, Object>();
						map.put("category", (!cursor.isNull(1))?cursor.getString(1):"");
						map.put("parakey", (!cursor.isNull(2))?cursor.getString(2):"");
						map.put("paravalue", (!cursor.isNull(3))?cursor.getString(3):"");
						list.add(map);
						cursor.moveToNext();
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}

	/**
	 * Deletes every row with category '003'. Calling it before insertNewUDBAuth makes that insert
	 * replace earlier entries instead of adding to them.
	 */
	@Override
	public void deleteOldUDBAuth() {
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "DELETE_LOGIN_OLDUDBAUTH");
		this.getContentResolver().delete(uri, "category='003'", null);
	}

	@Override
	public void insertNewUDBAuth(LoginEntInfo loginEntInfo){
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "INSERT_LOGIN_NEWUDBAUTH");
		ContentValues cv = new ContentValues();
		// This reassignment discards the ContentValues created on the line above. The row gets
		// category "003", the entity id, the entity tel string and two empty strings.
		cv = CommonUtil.getInsertTParameterContent("003",loginEntInfo.getEntId(),loginEntInfo.getEntTelStr(),"","");
		this.getContentResolver().insert(uri, cv);
	}

	/**
	 * Uses the same delete path as deleteOldUDBAuth and differs only by category '001' in the
	 * where clause.
	 */
	@Override
	public void deleteOldLanding() {
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "DELETE_LOGIN_OLDUDBAUTH");
		this.getContentResolver().delete(uri, "category='001'", null);
	}

	@Override
	public void insertNewLanding(String parakey,String paravalue) {
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "INSERT_LOGIN_NEWUDBAUTH");
		ContentValues cv = new ContentValues();
		cv = CommonUtil.getInsertTParameterContent("001",parakey,paravalue,"","");
		this.getContentResolver().insert(uri, cv);
	}

	@Override
	public void removePlatform(String number){
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "DELETE_LOGIN_OLDUDBAUTH");
		this.getContentResolver().delete(uri, "category='001' and parakey=?", new String[]{number});
	}

	/**
	 * Writes a category "004" row that pairs the number with the platform string.
	 */
	@Override
	public void savePlatform(String number,String platform){
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "INSERT_LOGIN_NEWUDBAUTH");
		ContentValues cv = new ContentValues();
		cv = CommonUtil.getInsertTParameterContent("004",number,platform,"","");
		this.getContentResolver().insert(uri, cv);
	}

	/**
	 * Returns all rows as maps of id (column 0), parakey and paravalue, skipping column 1. Unlike
	 * getLoginUser, it returns null on an exception.
	 */
	@Override
	public List<Map<String, String>> queryParameter() {
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Map<String,String> map;
		Uri uri = Uri.parse(ProviderConstant.WPZS_URI + "/" + "QUERY_TPARAMETER_DATA");
		Cursor cursor = null;
		try {
			cursor = this.getContentResolver().query(uri, null, null, null, null);
			if(cursor!=null){
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						map = new HashMap<String, String>();
						map.put("id", ( !cursor.isNull(0)) ? cursor.getString(0) : "");
						map.put("parakey", ( !cursor.isNull(2)) ? cursor.getString(2) : "");
						map.put("paravalue", ( !cursor.isNull(3)) ? cursor.getString(3) : "");
						list.add(map);
						cursor.moveToNext();
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}

}
