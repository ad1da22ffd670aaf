/*
 * Reads and writes contact data through a content provider, building each URI from
 * ProviderConstant.WPZS_URI plus an operation path, across a linkman table, a phone table and a
 * label relation table. Deletes are soft: they set is_deleted to 1. Every insert, update and
 * delete shown sets sync_stat to 0. The composite methods (InsertContactFromDB,
 * UpdateContactFromDB, DeleteContactFromDB, DeleteBatchContactFromDB) call the per-table methods
 * in a fixed order, and GetContactFromDB rebuilds one ContactDetailInfo from three per-id queries.
 * The static allDataMap is filled by queryAllData and read by getData and getDataNoTitle. The add,
 * update and delete entry points patch that map, while addSystemContacts and clearAllData set it
 * to null so the next read reloads from the provider.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.biz.contact.ContactListFragement;
import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Extending ContextWrapper gives every method getContentResolver() from the constructor's Context.
 * The one exception is InsertSystemContactFromDB, which applies its batches through the resolver
 * of its mContext argument.
 */
public class LinkmanDaoImpl extends ContextWrapper implements LinkmanDaoNew {
    /**
     * Static, so every instance shares it; it is keyed by contact id. getData and getDataNoTitle
     * treat both null and empty as not loaded and refill it through queryAllData.
     */
    public static Map<String,ContactDetailInfo> allDataMap = null;

	public LinkmanDaoImpl(Context base) {
        super(base);
    }
	
	/**
	 * 查询表TLinkman中的数据	
	 * @param linkmanId
	 * @return 联系人数据集合
	 */
	@Override
	public List<Map<String, Object>> queryLinkmanData(String linkmanId) {
		// Selects rows whose id equals linkmanId and whose is_deleted is "0", adding one map per
		// row. The list comes back empty, never null, when nothing matches or the query throws.
		Uri Qurl = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLINKMAN_DATA");
		Cursor queryLinkmanData = null;
		List<Map<String, Object>> linkmanList = new ArrayList<Map<String, Object>>();
		try {
			queryLinkmanData = getContentResolver().query(Qurl, null, "id = ? and is_deleted = ? ", new String[]{linkmanId, "0"} , null);
			// The count check comes before moveToFirst, so an empty cursor is never read; the loop
			// then runs exactly getCount() times, advancing once per row.
			if (queryLinkmanData != null && queryLinkmanData.getCount() > 0) {
				// 游标定位到查询返回数据的第一行
				queryLinkmanData.moveToFirst();
				for (int i = 0; i < queryLinkmanData.getCount(); i++) {
					Map<String, Object> linkman = new HashMap<String, Object>();
						// Columns are read by fixed position, so the provider's column order for
						// this URI must stay: 0 id, 1 name, 2 creator_id, 3 creator_agent_tel, 4
						// create_time, 5 modify_time, 6 is_deleted, 7 version, 8 sync_stat, 9
						// gender, 10 job_title, 11 note, 12 company, 13 company_address, 14
						// birthday, 15 pym, 16 full_pym. Null text columns become "".
						linkman.put("id", !queryLinkmanData.isNull(0) ? queryLinkmanData.getString(0) : "");
						linkman.put("name", !queryLinkmanData.isNull(1) ? queryLinkmanData.getString(1) : "");
						linkman.put("gender", !queryLinkmanData.isNull(9) ? queryLinkmanData.getString(9) : "");
						linkman.put("birthday", !queryLinkmanData.isNull(14) ? queryLinkmanData.getString(14) : "");
						linkman.put("company", !queryLinkmanData.isNull(12) ? queryLinkmanData.getString(12) : "");
						linkman.put("company_address", !queryLinkmanData.isNull(13) ? queryLinkmanData.getString(13) : "");
						linkman.put("job_title", !queryLinkmanData.isNull(10) ? queryLinkmanData.getString(10) : "");
						linkman.put("full_pym", !queryLinkmanData.isNull(16) ? queryLinkmanData.getString(16) : "");
						linkman.put("pym", !queryLinkmanData.isNull(15) ? queryLinkmanData.getString(15) : "");
						linkman.put("note", !queryLinkmanData.isNull(11) ? queryLinkmanData.getString(11) : "");
						linkman.put("create_time", !queryLinkmanData.isNull(4) ? queryLinkmanData.getString(4) : "");
						linkman.put("modify_time", !queryLinkmanData.isNull(5) ? queryLinkmanData.getString(5) : "");
						// The three integer columns are read with getInt and stored as strings. A
						// null is_deleted or sync_stat becomes "0", while a null version becomes
						// "".
						linkman.put("is_deleted", !queryLinkmanData.isNull(6) ? String.valueOf(queryLinkmanData.getInt(6)) : "0");
						linkman.put("sync_stat", !queryLinkmanData.isNull(8) ? String.valueOf(queryLinkmanData.getInt(8)) : "0");
						linkman.put("creator_id", !queryLinkmanData.isNull(2) ? queryLinkmanData.getString(2) : "");
						linkman.put("creator_agent_tel", !queryLinkmanData.isNull(3) ? queryLinkmanData.getString(3) : "");
						linkman.put("version", !queryLinkmanData.isNull(7) ? String.valueOf(queryLinkmanData.getInt(7)) : "");
					linkmanList.add(linkman);
					queryLinkmanData.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(queryLinkmanData != null){
				queryLinkmanData.close();
			}
		}
		return linkmanList;
	}
	
	/**
	 * 将数据插入表TLinkman表
	 * @param ContactDetailInfo data, String timeNow
	 * @return 无
	 */
	public void insertLinkmanData(ContactDetailInfo data, String timeNow){
		// A null data does nothing. The id is copied from data as is, so the caller must set it
		// first. timeNow fills both create_time and modify_time, and version, is_deleted and
		// sync_stat all start at 0.
		Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TLINKMAN_DATA");
		ContactDetailInfo tempData = data;
		if(tempData != null){
			ContentValues insertLinkmanData = new ContentValues();
			// checkIsNull turns each null text field into "", so these columns are written as
			// empty strings rather than left out of the values.
			insertLinkmanData.put("id", checkIsNull(tempData.getId()));
			insertLinkmanData.put("name", checkIsNull(tempData.getName()));
			insertLinkmanData.put("birthday", checkIsNull(tempData.getBirthDay()));
			insertLinkmanData.put("company", checkIsNull(tempData.getCompany()));
			insertLinkmanData.put("company_address", checkIsNull(tempData.getAddress()));
			insertLinkmanData.put("full_pym", checkIsNull(tempData.getFullPYM()));
			insertLinkmanData.put("pym", checkIsNull(tempData.getPYM()));
			// gender is put as getGenderID returns it, without checkIsNull.
			insertLinkmanData.put("gender", tempData.getGenderID());
			insertLinkmanData.put("note", checkIsNull(tempData.getNote()));
			insertLinkmanData.put("job_title", checkIsNull(tempData.getJobTitle()));
			insertLinkmanData.put("create_time", checkIsNull(timeNow));
			insertLinkmanData.put("modify_time", checkIsNull(timeNow));
			insertLinkmanData.put("version", 0);
			insertLinkmanData.put("is_deleted", 0);
			insertLinkmanData.put("sync_stat", 0);
			try {
				getContentResolver().insert(insertUri, insertLinkmanData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * 编辑联系人后，修改tlinkman表中数据
	 * @param ContactDetailInfo data, String timeNow
	 * @return 无
	 */
	public void updateLinkmanData(ContactDetailInfo data, String timeNow){
		// Runs only for a non-null data with a non-empty id. id, create_time, version and
		// is_deleted are not in the values, so they keep their stored values while modify_time
		// becomes timeNow and sync_stat drops back to 0.
		Uri updateLinkmanURI = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TLINKMAN_DATA");
		ContactDetailInfo tempData = data;
		if(tempData != null ){
			String linkman_id = tempData.getId();
			if(!TextUtils.isEmpty(linkman_id)){
				ContentValues updateLinkmanData = new ContentValues();
				updateLinkmanData.put("name", checkIsNull(tempData.getName()));
				updateLinkmanData.put("birthday", checkIsNull(tempData.getBirthDay()));
				updateLinkmanData.put("company", checkIsNull(tempData.getCompany()));
				updateLinkmanData.put("company_address", checkIsNull(tempData.getAddress()));
				updateLinkmanData.put("full_pym", checkIsNull(tempData.getFullPYM()));
				updateLinkmanData.put("pym", checkIsNull(tempData.getPYM()));
				updateLinkmanData.put("gender", tempData.getGenderID());
				updateLinkmanData.put("note", checkIsNull(tempData.getNote()));
				updateLinkmanData.put("job_title", checkIsNull(tempData.getJobTitle()));
				updateLinkmanData.put("modify_time", checkIsNull(timeNow));
				updateLinkmanData.put("sync_stat", 0);
				try {
					// The where clause quotes the id inline: id "a1" gives id='a1', so only that
					// contact's row is updated.
					getContentResolver().update(updateLinkmanURI, updateLinkmanData, "id=" + "'" + linkman_id+ "'", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 逻辑删除联系人
	 * @param linkmanId, String timeNow
	 * @return 无
	 */
	public void deleteLinkmanData(String linkmanId, String timeNow){
		// Soft delete: the row stays but gets is_deleted 1, which the is_deleted = "0" filters of
		// queryLinkmanData and queryLinkmanDataAll then skip. A null or empty id does nothing.
		if(!TextUtils.isEmpty(linkmanId)){
			Uri deleteLinkmanURI = Uri.parse(ProviderConstant.WPZS_URI + "/DELETE_TLINKMAN_DATA");
			ContentValues deleteLinkmanData = new ContentValues();
			deleteLinkmanData.put("modify_time", timeNow);
			deleteLinkmanData.put("is_deleted", 1);
			deleteLinkmanData.put("sync_stat", 0);
			try{
				getContentResolver().update(deleteLinkmanURI, deleteLinkmanData, "id='" + linkmanId + "'", null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 查询表TPhone中的数据	
	 * @param linkmanId
	 * @return 电话数据集合
	 */
	public List<Map<String, Object>> queryPhoneData(String linkmanId) {
		// One map per non-deleted phone row of the contact, read by position: column 1
		// phone_number, 2 linkman_id, 3 phone_type. phone_type comes back as a string, which
		// SetContactPhoneInfoFromDB compares with "0" and "1".
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TPHONE_DATA");
		Cursor queryPhoneData = null;
		List<Map<String, Object>> phoneList = new ArrayList<Map<String, Object>>();
		try {
			queryPhoneData = getContentResolver().query(queryUri, null, "linkman_id = ? and is_deleted = ? ", new String[]{linkmanId, "0"}, null);
			if (queryPhoneData != null && queryPhoneData.getCount() > 0) {
				// 游标定位到查询返回数据的第一行
				queryPhoneData.moveToFirst();
				for (int i = 0; i < queryPhoneData.getCount(); i++) {
					Map<String, Object> phone = new HashMap<String, Object>();
					phone.put("phone_number", !queryPhoneData.isNull(1) ? queryPhoneData.getString(1) : "");
					phone.put("phone_type", !queryPhoneData.isNull(3) ? queryPhoneData.getString(3) : "");
					phone.put("linkman_id", !queryPhoneData.isNull(2) ? queryPhoneData.getString(2) : "");
					phoneList.add(phone);
					queryPhoneData.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(queryPhoneData != null){
				queryPhoneData.close();
			}
		}
		return phoneList;
	}
	
	/**
	 * 将数据插入表TPhone表
	 * @param data
	 * @return 无
	 */
	public void insertPhoneData(ContactDetailInfo data){
		// Builds up to two rows, phone_type 0 from getPhone0 and phone_type 1 from getPhone1. Each
		// gets a new CommonUtil.getID() id and the contact's id as linkman_id. A number that is
		// null or blank after trim gets no row, so phone0 "123" with phone1 " " inserts one row.
		Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TPHONE_DATA");
		ContactDetailInfo tempData = data;
		if (tempData != null) {
			//手机
			ContentValues insertDataPhone0 = null;
			if (tempData.getPhone0() != null && !tempData.getPhone0().trim().equals("")) {
				insertDataPhone0 = new ContentValues();
				insertDataPhone0.put("id", CommonUtil.getID());
				insertDataPhone0.put("phone_number", checkIsNull(tempData.getPhone0()));
				insertDataPhone0.put("phone_type", 0);
				insertDataPhone0.put("linkman_id", tempData.getId());
				insertDataPhone0.put("version", 0);
				insertDataPhone0.put("is_deleted", 0);
				insertDataPhone0.put("sync_stat", 0);
			}
			//固定电话
			ContentValues insertDataPhone1 = null;
			if (tempData.getPhone1() != null && !tempData.getPhone1().trim().equals("")) {
				insertDataPhone1 = new ContentValues();
				insertDataPhone1.put("id", CommonUtil.getID());
				insertDataPhone1.put("phone_number", checkIsNull(tempData.getPhone1()));
				insertDataPhone1.put("phone_type", 1);
				insertDataPhone1.put("linkman_id", checkIsNull(tempData.getId()));
				insertDataPhone1.put("version", 0);
				insertDataPhone1.put("is_deleted", 0);
				insertDataPhone1.put("sync_stat", 0);
			}
			// Both inserts share one try, so if the first throws, the second is not attempted.
			try {
				if (insertDataPhone0 != null && insertDataPhone0.size() > 0) {
					getContentResolver().insert(insertUri, insertDataPhone0);
				}
				if (insertDataPhone1 != null && insertDataPhone1.size() > 0) {
					getContentResolver().insert(insertUri, insertDataPhone1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Inserts one phone row whose number and type come from getPhone0 when phneType is 0 and from
	 * getPhone1 when it is 1. updatePhoneData calls it only for a type that has no stored row yet
	 * and a non-empty new number.
	 */
	public void insertPhoneDataByOne(ContactDetailInfo data, int phneType){
		Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TPHONE_DATA");
		ContactDetailInfo tempData = data;
		if (tempData != null) {
			ContentValues insertDataPhone = new ContentValues();
			insertDataPhone.put("id", CommonUtil.getID());
			if (phneType == 0) {
				insertDataPhone.put("phone_number", checkIsNull(tempData.getPhone0()));
				insertDataPhone.put("phone_type", 0);
			}
			if (phneType == 1) {
				insertDataPhone.put("phone_number", checkIsNull(tempData.getPhone1()));
				insertDataPhone.put("phone_type", 1);
			}
			insertDataPhone.put("linkman_id", tempData.getId());
			insertDataPhone.put("version", 0);
			insertDataPhone.put("is_deleted", 0);
			insertDataPhone.put("sync_stat", 0);
			try {
				if (insertDataPhone != null && insertDataPhone.size() > 0) {
					getContentResolver().insert(insertUri, insertDataPhone);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * 更新表TPhone中的数据
	 * @param data
	 * @return 无
	 */
	public void updatePhoneData(ContactDetailInfo data){
		// data must not be null, since getId is called before any check. For each of the two
		// types, a per-type query with the id in its path tells whether a row exists. An existing
		// row gets the new number, which is written as "" when it is null. A missing row is
		// inserted only for a non-empty number. Example: a type 0 row is stored, none of type 1,
		// and the new phone1 is "456": the type 0 number is overwritten and a type 1 row is
		// inserted.
		String linkman_id  = data.getId();
		Uri updatePhoneDataURI = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TPHONE_DATA");
		if(!TextUtils.isEmpty(linkman_id)){
			Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TPHONE_DATA_BY_TYPE_ONE/" + linkman_id);
			Cursor queryPhoneData = null;
			Uri queryUri2 = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TPHONE_DATA_BY_TYPE_TWO/" + linkman_id);
			Cursor queryPhoneData2 = null;
			try {
				queryPhoneData = getContentResolver().query(queryUri, null, null, null, null);
				queryPhoneData2 = getContentResolver().query(queryUri2, null, null, null, null);
				if (queryPhoneData != null && queryPhoneData.getCount() > 0) {
					ContentValues updatePhoneData = new ContentValues();
					updatePhoneData.put("phone_number", checkIsNull(data.getPhone0()));
					updatePhoneData.put("sync_stat", 0);
					// The update matches on linkman_id and type 0 together, so the landline row of
					// the same contact is untouched; the type 1 update below mirrors this with
					// type 1.
					getContentResolver().update(updatePhoneDataURI, updatePhoneData, "linkman_id=" + "'" + linkman_id + "'" + " and " + "Phone_Type = 0 ", null);
				
				} else {
					if (data.getPhone0() != null && !data.getPhone0().equals("") ) {
						insertPhoneDataByOne(data, 0);
					}
				}
				if (queryPhoneData2 != null && queryPhoneData2.getCount() > 0) {
					ContentValues updatePhoneData2 = new ContentValues();
					updatePhoneData2.put("phone_number", checkIsNull(data.getPhone1()));
					updatePhoneData2.put("sync_stat", 0);
					getContentResolver().update(updatePhoneDataURI, updatePhoneData2, "linkman_id=" + "'" + linkman_id + "'" + " and " + "Phone_Type = 1 ", null);
				} else {
					if (data.getPhone1() != null && !data.getPhone1().equals("")) {
						insertPhoneDataByOne(data, 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(queryPhoneData != null){
					queryPhoneData.close();
					queryPhoneData2.close();
				}
			}
		}
	}
	
	/**
	 * 逻辑删除表TPhone中的数据
	 * @param linkmanId
	 * @return 无
	 */
	public void deletePhoneData(String linkmanId){
		// Soft-deletes every phone row of the contact at once. Unlike deleteLinkmanData, it does
		// not touch modify_time. A null or empty id does nothing.
		if(!TextUtils.isEmpty(linkmanId)){
			Uri deletePhoneDataURI = Uri.parse(ProviderConstant.WPZS_URI + "/DELETE_TPHONE_DATA");
			ContentValues deletePhoneData = new ContentValues();
			deletePhoneData.put("is_deleted", 1);
			deletePhoneData.put("sync_stat", 0);
			try{
				getContentResolver().update(deletePhoneDataURI, deletePhoneData, "linkman_id='" + linkmanId + "'", null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据联系人ID查询联系人与分组关系
	 * @param linkmanId
	 * @return 分组集合
	 */
	public List<Map<String, Object>> queryLabelRelationData(String linkmanId) {
		// The linkman id goes into the URI path rather than a selection. Each row gives column 0
		// as id and column 1 as name, which SetContactGroupInfoFromDB turns into ContactGroupInfo
		// objects.
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_LABEL_RELATION_DATA/"+linkmanId);
		Cursor queryLabelRelation = null;
		List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
		try {
			queryLabelRelation = getContentResolver().query(queryUri, null, null, null, null);
			if (queryLabelRelation != null && queryLabelRelation.getCount() > 0) {
				// 游标定位到查询返回数据的第一行
				queryLabelRelation.moveToFirst();
				for (int i = 0; i < queryLabelRelation.getCount(); i++) {
					Map<String, Object> labelrelation = new HashMap<String, Object>();
						labelrelation.put("id", !queryLabelRelation.isNull(0) ? queryLabelRelation.getString(0) : "");
						labelrelation.put("name", !queryLabelRelation.isNull(1) ? queryLabelRelation.getString(1) : "");
					groupList.add(labelrelation);
					queryLabelRelation.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(queryLabelRelation != null){
				queryLabelRelation.close();
			}
		}
		return groupList;
	}
	
	/**
	 * 向数据库添加联系人与分组关系
	 * @param data
	 * @return 无
	 */
	public void insertLabelRelationData(ContactDetailInfo data){
		// Adds one relation row per entry of getGroupList, each with a new id, the trimmed group
		// id as label_id, and the contact id as linkman_id. An exception ends the loop, but rows
		// already inserted stay.
		Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_LABEL_RELATION_DATA");
		try {
			if (data != null && data.getGroupList() != null && data.getGroupList().size() > 0) {
				for (int i = 0; i < data.getGroupList().size(); i++) {
					ContactGroupInfo groupInfo = data.getGroupList().get(i);
					ContentValues insert = new ContentValues();
					insert.put("id", CommonUtil.getID());
					insert.put("label_id", checkIsNull(groupInfo.getId().trim()));
					insert.put("linkman_id", checkIsNull(data.getId()));
					insert.put("version", 0);
					insert.put("is_deleted", 0);
					insert.put("sync_stat", 0);
					getContentResolver().insert(insertUri, insert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新联系人删除不属于该联系人的分组关系 
	 * @param data
	 * @return 无
	 */
	public void updateLabelRelationData(ContactDetailInfo data){
		// Reconciles the stored relations of the contact with data.getGroupList(). The cursor
		// gives column 0 as the label id and column 1 as a flag compared with "1" (deleted) and
		// "0". Example: stored A "0", B "1", C "0" and page groups A, B, D give needDeletedGroup
		// [C], needUpdateGroup [B] and needInsertGroup [D]. So D is inserted, B is revived and C
		// is soft-deleted, while A is left alone.
		String linkmanId = data.getId();
		if(!TextUtils.isEmpty(linkmanId)){
			Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_LABEL_RELATION_DATA");
			Uri queryLabelRelationUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_LABEL_RELATION_DATA_BY_LINMKANID/" + linkmanId);
			Uri updateprLabelRelationUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_LABEL_RELATION_DATA");
			Uri deleteLabelRelationUri = Uri.parse(ProviderConstant.WPZS_URI + "/DELETE_LABEL_RELATION_DATA");
			Cursor queryLabelRelationData = null;
			try {
				queryLabelRelationData = getContentResolver().query(queryLabelRelationUri, null, null, null, null);
				//此联系人在修改之前有组，与修改之后的组进行比较
				if (queryLabelRelationData != null && queryLabelRelationData.getCount() > 0) {
					// needDeletedGroup collects stored active label ids that the page no longer
					// lists.
					queryLabelRelationData.moveToFirst();
					List<String> needDeletedGroup = new ArrayList<String>();//需要删除的分组
					//循环DB中查询联系人组关系
					for (int i = 0; i < queryLabelRelationData.getCount(); i++) {
						//判断当前联系人是否含未删除的组ID
						if (!queryLabelRelationData.getString(1).toString().trim().equals("1")) {
							// Rows flagged "1" are skipped. A row flagged "0" is kept only if some
							// page group has the same trimmed id. A flag that is neither "0" nor
							// "1" leaves isMatch false, so that label is also queued for deletion.
							boolean isMatch = false;
							if (queryLabelRelationData.getString(1).toString().trim().equals("0")) {
								//遍历需要更新的组是否包含DB中的组
								for (int j = 0; j < data.getGroupList().size(); j++) {
									ContactGroupInfo pageGroupInfo = data.getGroupList().get(j);
									if (queryLabelRelationData.getString(0).toString().trim().equals(pageGroupInfo.getId().trim())) {
										isMatch = true;
										break;
									}
								}
							} 
							if (!isMatch) {
								needDeletedGroup.add(queryLabelRelationData.getString(0).toString().trim());
							}
						} 
						queryLabelRelationData.moveToNext();
					}
					// The second pass looks up each page group in the stored rows: no stored row
					// means insert, and a stored row flagged "1" means revive. A stored active row
					// needs no write.
					List<String> needInsertGroup = new ArrayList<String>();//需要插入的分组
					List<String> needUpdateGroup = new ArrayList<String>();//需要更新的分组
					//遍历页面获取的组数据
					for (int i = 0; i < data.getGroupList().size(); i++) {
						ContactGroupInfo pageGroupInfo = data.getGroupList().get(i);
						boolean isMatch = false;
						boolean isDeleted = false;
						// The same cursor is walked once per page group, so it must be rewound
						// here; without this, every group after the first would start from
						// wherever the last search stopped.
						queryLabelRelationData.moveToFirst();
						//遍历DB中查询联系人组关系集合
						for (int j = 0; j < queryLabelRelationData.getCount(); j++) {
							if (queryLabelRelationData.getString(0).toString().trim().equals(pageGroupInfo.getId().trim())) {
								isMatch = true;
								if (queryLabelRelationData.getString(1).toString().trim().equals("1")) {
									isDeleted = true;
								}
								break;
							}
							queryLabelRelationData.moveToNext();
						}
						if (!isMatch) {
							needInsertGroup.add(pageGroupInfo.getId().trim());
						} else if (isDeleted) {
							needUpdateGroup.add(pageGroupInfo.getId().trim());
						}
					}
					// The writes run in order: inserts, then revivals, then soft deletes. Each
					// loop makes one provider call per label, with no batching.
					for (int i = 0; i < needInsertGroup.size(); i++) {
						ContentValues insert = new ContentValues();
						insert.put("id", CommonUtil.getID());
						insert.put("label_id", checkIsNull(needInsertGroup.get(i).trim()));
						insert.put("linkman_id", checkIsNull(data.getId()));
						insert.put("version", 0);
						insert.put("is_deleted", 0);
						insert.put("sync_stat", 0);
						getContentResolver().insert(insertUri, insert);
					}
					
					for (int i = 0; i < needUpdateGroup.size(); i++) {
						ContentValues update = new ContentValues();
						update.put("is_deleted", 0);
						update.put("sync_stat", 0);
						// Unlike the linkman and phone updates, these bind the ids as selection
						// arguments, matching on both Linkman_ID and Label_ID so only that one
						// relation row changes.
						String where = "Linkman_ID = ? and Label_ID = ?";
						String[] str = new String[]{data.getId().trim(), needUpdateGroup.get(i).trim()};
						getContentResolver().update(updateprLabelRelationUri, update, where, str);
					}
					for (int i = 0; i < needDeletedGroup.size(); i++) {
						ContentValues delete = new ContentValues();
						delete.put("is_deleted", 1);
						delete.put("sync_stat", 0);
						String where = "Linkman_ID = ? and Label_ID = ?";
						String[] str = new String[]{data.getId().trim(), needDeletedGroup.get(i).trim()};
						getContentResolver().update(deleteLabelRelationUri, delete, where, str);
					} 
		
				//此联系人在修改之前无组；直接插入更新后的组数据
				} else {
					// Reached when the query returns null or no rows for this contact, so every
					// page group is inserted as new.
					insertLabelRelationData(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(queryLabelRelationData != null){
					queryLabelRelationData.close();
				}
			}
		}
	}
	
	/**
	 * 逻辑删除联系人的全部分组关系
	 * @param linkmanId
	 * @return 无
	 */
	public void deleteLabelRelationData(String linkmanId){
		// Soft-deletes every relation row of the contact through one update with the id bound as
		// an argument. A null or empty id does nothing.
		if(!TextUtils.isEmpty(linkmanId)){
			Uri deleteUri = Uri.parse(ProviderConstant.WPZS_URI + "/DELETE_LABEL_RELATION_DATA");
			ContentValues update = new ContentValues();
			update.put("is_deleted", 1);
			update.put("sync_stat", 0);
			String where = "Linkman_ID = ? ";
			String[] str = new String[]{linkmanId};
			try{
				getContentResolver().update(deleteUri, update, where, str);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

    /**
     * Maps null to "" and returns any other string unchanged, blank ones included.
     */
    String checkIsNull(String str) {
		return str == null ? "" : str;
	}
    
    /**
     * 从linkman表查询联系人
     */
    public ContactDetailInfo GetContactFromDB(String id, Context mContext) {
    	// Runs the three per-id queries, then fills a new ContactDetailInfo from the linkman row,
    	// the phone rows and the group rows, in that order. If no linkman row matches, the info
    	// carries only what the phone and group queries supplied.
    	List<Map<String, Object>>  listLinkman = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>>  linkmanPhoneList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> linkmanGroupList = new ArrayList<Map<String, Object>>();
        //查询联系人表
		listLinkman = queryLinkmanData(id);
		//查询phone表
		linkmanPhoneList = queryPhoneData(id);
		//查询中间表
        linkmanGroupList = queryLabelRelationData(id);
		//组装contactDetailInfo
        ContactDetailInfo info = new ContactDetailInfo();
		SetContactDetailInfoFromDB(listLinkman,info);
		SetContactPhoneInfoFromDB(linkmanPhoneList,info);
		SetContactGroupInfoFromDB(linkmanGroupList,info);
        
		return info;
	}
    
    /**
     * 将查询出来的数据组装成contactGroupInfo
     * @param linkmanGroupList
     * @param info
     * @return 无
     */
    private static void SetContactGroupInfoFromDB( List<Map<String, Object>> linkmanGroupList, ContactDetailInfo info){
    	// Appends to info.getGroupList(), so that list must already exist on a new
    	// ContactDetailInfo. Each id and name is trimmed.
    	if (linkmanGroupList != null && linkmanGroupList.size() > 0) {
		    for (int i=0; i < linkmanGroupList.size(); i++){
		        Map<String, Object> groupDB = linkmanGroupList.get(i);
			    ContactGroupInfo groupInfo = new ContactGroupInfo();
			    groupInfo.setId(groupDB.get("id").toString().trim());
			    groupInfo.setName(groupDB.get("name").toString().trim());
			    info.getGroupList().add(groupInfo);
		    }
		}
    }
    
    /**
     * linkman表的数据
     * @param linkmanList
     * @param info
     * @return 无
     */
    private static void SetContactDetailInfoFromDB( List<Map<String, Object>> linkmanList, ContactDetailInfo info){
    	// Only the first map is used. queryLinkmanData stores "" for null columns, so the null
    	// checks pass for every key it filled, and such fields are set to "" rather than left
    	// unset.
    	if (linkmanList != null && linkmanList.size() > 0) {
			Map<String, Object> linkmanDB = linkmanList.get(0);
			if(linkmanDB.get("id") != null){
				info.setId(linkmanDB.get("id").toString().trim());
			}
			if(linkmanDB.get("name") != null){
			    info.setName(linkmanDB.get("name").toString().trim());
			}
			if(linkmanDB.get("gender") != null){
			    // gender is parsed from its string form; a non-numeric value throws
			    // NumberFormatException to the caller.
			    info.setGenderID(Integer.parseInt(linkmanDB.get("gender").toString().trim()));
			}
			if(linkmanDB.get("company") != null){
			    info.setCompany(linkmanDB.get("company").toString().trim());
			}
			if(linkmanDB.get("job_title") != null){
			    info.setJobTitle(linkmanDB.get("job_title").toString().trim());
			}
			
			if(linkmanDB.get("pym") != null){
			    info.setPYM(linkmanDB.get("pym").toString().trim());
			}
			
			if(linkmanDB.get("full_pym") != null){
			    info.setFullPYM(linkmanDB.get("full_pym").toString().trim());
			}

			if(linkmanDB.get("company_address") != null){
			    info.setAddress(linkmanDB.get("company_address").toString().trim());
			}
			if(linkmanDB.get("note") != null){
			    info.setNote(linkmanDB.get("note").toString().trim());
			}
			if(linkmanDB.get("birthday") != null){
			    info.setBirthDay(linkmanDB.get("birthday").toString().trim());
			}
		}
    }
    
    /**
     * phone表的数据
     * @param linkmanPhoneList
     * @param info
     * @return 无
     */
    private static void SetContactPhoneInfoFromDB( List<Map<String, Object>> linkmanPhoneList, ContactDetailInfo info){
    	// Rows are applied in list order, so if two rows share a type, the later one wins: type
    	// "0" rows "111" then "222" leave phone0 as "222".
    	if (linkmanPhoneList != null && linkmanPhoneList.size() > 0) {
		    for (int i=0; i < linkmanPhoneList.size(); i++){
		        Map<String, Object> phoneDB = linkmanPhoneList.get(i);
		        if(phoneDB.get("phone_type") != null && phoneDB.get("phone_type").equals("0")){
			    info.setPhone0(phoneDB.get("phone_number").toString().trim());
		        }
		        if(phoneDB.get("phone_type") != null && phoneDB.get("phone_type").equals("1")){
			    info.setPhone1(phoneDB.get("phone_number").toString().trim());
		        }
		    }
		}
    }

    /**
     * 新增联系人
     */
    public void InsertContactFromDB(ContactDetailInfo info,String timeNow, Context mContext) {
       // Every step uses info.getId(), which none of them generates, so the id must be set before
       // the call. Each step catches its own provider exceptions, so a failure in one does not
       // stop the next.
       insertLabelRelationData(info);
       insertLinkmanData(info, timeNow);
       insertPhoneData(info);
    }

    /**
     * 修改联系人
     */
    public void UpdateContactFromDB(ContactDetailInfo info,String timeNow, Context mContext) {
        // Runs the same three tables as the insert path, in the same order: relations, then the
        // linkman row, then phones.
        updateLabelRelationData(info);
        updateLinkmanData(info,timeNow);
        updatePhoneData(info);
    }

    /**
     * 批量删除联系人
     */
    public void DeleteBatchContactFromDB(List<String> idList,
                                         String timeNow, Context mContext) {
        // Each id goes through the same three soft deletes as DeleteContactFromDB; an empty list
        // does nothing.
        for(String ContactID : idList){
            //从表TLinkman数据库中删除联系人
            deleteLinkmanData(ContactID, timeNow);   
            //从表phone数据库中删除联系人
            deletePhoneData(ContactID);
            //从表Tlabel数据库中删除联系人
            deleteLabelRelationData(ContactID);
        }
    }

	/**
	 * 从TLinkman表中查询所有未删除联系人
	 */
	@Override
	public List<Map<String, Object>>queryLinkmanDataAll() {
		// Uses the same column positions as queryLinkmanData but filters only on is_deleted = "0",
		// so it returns every active contact.
		Uri Qurl = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLINKMAN_DATA_ALL");
		Cursor queryLinkmanData = null;
		List<Map<String, Object>> linkmanList = new ArrayList<Map<String, Object>>();
		try {
			queryLinkmanData = getContentResolver().query(Qurl, null, " is_deleted = ? ", new String[]{"0"} , null);
			if (queryLinkmanData != null && queryLinkmanData.getCount() > 0) {
				// 游标定位到查询返回数据的第一行
				queryLinkmanData.moveToFirst();
				for (int i = 0; i < queryLinkmanData.getCount(); i++) {
					Map<String, Object> linkman = new HashMap<String, Object>();
						linkman.put("id", !queryLinkmanData.isNull(0) ? queryLinkmanData.getString(0) : "");
						linkman.put("name", !queryLinkmanData.isNull(1) ? queryLinkmanData.getString(1) : "");
						linkman.put("gender", !queryLinkmanData.isNull(9) ? queryLinkmanData.getString(9) : "");
						linkman.put("birthday", !queryLinkmanData.isNull(14) ? queryLinkmanData.getString(14) : "");
						linkman.put("company", !queryLinkmanData.isNull(12) ? queryLinkmanData.getString(12) : "");
						linkman.put("company_address", !queryLinkmanData.isNull(13) ? queryLinkmanData.getString(13) : "");
						linkman.put("job_title", !queryLinkmanData.isNull(10) ? queryLinkmanData.getString(10) : "");
						linkman.put("full_pym", !queryLinkmanData.isNull(16) ? queryLinkmanData.getString(16) : "");
						linkman.put("pym", !queryLinkmanData.isNull(15) ? queryLinkmanData.getString(15) : "");
						linkman.put("note", !queryLinkmanData.isNull(11) ? queryLinkmanData.getString(11) : "");
						linkman.put("create_time", !queryLinkmanData.isNull(4) ? queryLinkmanData.getString(4) : "");
						linkman.put("modify_time", !queryLinkmanData.isNull(5) ? queryLinkmanData.getString(5) : "");
						linkman.put("is_deleted", !queryLinkmanData.isNull(6) ? String.valueOf(queryLinkmanData.getInt(6)) : "0");
						linkman.put("sync_stat", !queryLinkmanData.isNull(8) ? String.valueOf(queryLinkmanData.getInt(8)) : "0");
						linkman.put("creator_id", !queryLinkmanData.isNull(2) ? queryLinkmanData.getString(2) : "");
						linkman.put("creator_agent_tel", !queryLinkmanData.isNull(3) ? queryLinkmanData.getString(3) : "");
						linkman.put("version", !queryLinkmanData.isNull(7) ? String.valueOf(queryLinkmanData.getInt(7)) : "");
					linkmanList.add(linkman);
					queryLinkmanData.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(queryLinkmanData != null){
				queryLinkmanData.close();
			}
		}
		return linkmanList;
	}
	
	/**
	 * 从TPhone表中查询所有联系人号码
	 */
	@Override
	public List<Map<String, Object>> queryPhoneDataAll() {
		// Returns every non-deleted phone row across all contacts, with the same column positions
		// as queryPhoneData.
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TPHONE_DATA_ALL");
		Cursor queryPhoneData = null;
		List<Map<String, Object>> phoneList = new ArrayList<Map<String, Object>>();
		try {
			queryPhoneData = getContentResolver().query(queryUri, null, " is_deleted = ? ", new String[]{"0"}, null);
			if (queryPhoneData != null && queryPhoneData.getCount() > 0) {
				// 游标定位到查询返回数据的第一行
				queryPhoneData.moveToFirst();
				for (int i = 0; i < queryPhoneData.getCount(); i++) {
					Map<String, Object> phone = new HashMap<String, Object>();
					phone.put("phone_number", !queryPhoneData.isNull(1) ? queryPhoneData.getString(1) : "");
					phone.put("phone_type", !queryPhoneData.isNull(3) ? queryPhoneData.getString(3) : "");
					phone.put("linkman_id", !queryPhoneData.isNull(2) ? queryPhoneData.getString(2) : "");
					phoneList.add(phone);
					queryPhoneData.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(queryPhoneData != null){
				queryPhoneData.close();
			}
		}
		return phoneList; 
	}

	/**
	 * 从数据库获取联系人
	 * @param  mContext 上下文
	 * @return  联系人集合
	 */
	@Override
	public Map<String, ContactDetailInfo> GetContactListFromDB(Context mContext) {
		// Builds one ContactDetailInfo per cursor row, read by position: 0 id, 1 name, 2 gender, 3
		// birthday, 4 note, 5 company, 6 job_title, 7 address, 8 pym, 9 full_pym. The result is
		// keyed by id, so a repeated id keeps the last row read. An exception ends the loop and
		// the contacts read so far are returned; the map itself is never null.
		LogUtil.d("查询联系人开始时间", "查询联系人开始时间：" + DateUtil.getDBOperateTime());
		Map<String, ContactDetailInfo> result = new HashMap<String, ContactDetailInfo>();
    	Uri Qurl = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_ALL_LINKMAN_DATA");
    	Cursor queryLinkmanData = null;
    	try{
    		queryLinkmanData = getContentResolver().query(Qurl, null, null, null , null);
    		Log.d("QUERY_ALL_LINKMAN_DATA ", String.valueOf(queryLinkmanData.getCount()));
    		if(queryLinkmanData != null && queryLinkmanData.getCount() > 0){
    			queryLinkmanData.moveToFirst();
    			for(int i=0; i<queryLinkmanData.getCount();i++){
    				ContactDetailInfo info = new ContactDetailInfo();
    				info.setId(!queryLinkmanData.isNull(0) ? queryLinkmanData.getString(0) : "");
    				info.setName(!queryLinkmanData.isNull(1) ? queryLinkmanData.getString(1) : "");
    				// A null gender column becomes "", which Integer.parseInt rejects. The catch
    				// below then stops reading further rows.
    				info.setGenderID(Integer.parseInt(!queryLinkmanData.isNull(2) ? queryLinkmanData.getString(2) : ""));
    				info.setBirthDay(!queryLinkmanData.isNull(3) ? queryLinkmanData.getString(3) : "");
    				info.setNote(!queryLinkmanData.isNull(4) ? queryLinkmanData.getString(4) : "");
    				info.setCompany(!queryLinkmanData.isNull(5) ? queryLinkmanData.getString(5) : "");
    				info.setJobTitle(!queryLinkmanData.isNull(6) ? queryLinkmanData.getString(6) : "");
    				info.setAddress(!queryLinkmanData.isNull(7) ? queryLinkmanData.getString(7) : "");
    				info.setPYM(!queryLinkmanData.isNull(8) ? queryLinkmanData.getString(8) : "");
    				info.setFullPYM(!queryLinkmanData.isNull(9) ? queryLinkmanData.getString(9) : "");
    				//联系人电话
    				String numbers = !queryLinkmanData.isNull(10) ? queryLinkmanData.getString(10) : "";
    				String phoneTypes = !queryLinkmanData.isNull(11) ? queryLinkmanData.getString(11) : "";
    				//取出电话号码
    				info = getPhoneToBean(numbers,phoneTypes,info);
    				
        			result.put(info.getId(), info);
        			queryLinkmanData.moveToNext();
    			}
    		}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(queryLinkmanData != null){
    			queryLinkmanData.close();
    		}
    	}
    	LogUtil.d("查询联系人end时间", "查询联系人end时间：" + DateUtil.getDBOperateTime());
		return result;
	}
	
	/**
	 * 取出电话号码
	 */
	private ContactDetailInfo getPhoneToBean(String numbers,String phoneTypes,ContactDetailInfo info){
		// Pairs the two lists by index. Numbers "111,222" with types "1,0" set phone1 to "111" and
		// phone0 to "222". With numbers ",222" and types "0,1", index 0 is empty and is skipped,
		// so only phone1 "222" is set. An index past the end of the number list is skipped by the
		// length check. String.split drops trailing empty entries, so "111," yields one number.
		String[] numStr = numbers.split(",");
		String[] numType = phoneTypes.split(",");
		if(numType != null && numType.length > 0){
			for(int i = 0 ; i < numType.length ; i++){
				//0代表手机
				if(numType[i].equals("0") && (numStr.length-1) >= i && !numStr[i].equals("")){
					info.setPhone0(numStr[i]);
				}
				//1则代表的是电话
				if(numType[i].equals("1") && (numStr.length-1) >= i && !numStr[i].equals("")){
					info.setPhone1(numStr[i]);
				}
			}
			// The numbers the contact has, phone0 first; an empty slot is left out.
			if(!info.getPhone0().equals("")) info.getPhoneNumberList().add(info.getPhone0());
			if(!info.getPhone1().equals("")) info.getPhoneNumberList().add(info.getPhone1());
		}
		return info;
	}

	/**
	 * Runs the three soft deletes for one id in the same order as the batch version. It leaves
	 * allDataMap alone; deleteData does that.
	 */
	public void DeleteContactFromDB(String id, String timeNow,
			Context mContext) {
		 //从表TLinkman数据库中删除联系人
        deleteLinkmanData(id, timeNow);   
        //从表phone数据库中删除联系人
        deletePhoneData(id);
        //从表Tlabel数据库中删除联系人
        deleteLabelRelationData(id);

	}
    
	/**
	 * 从全部联系人数据中查询未删除联系人
	 * @param  mContext 上下文
	 * @return  排序后的联系人集合(无标题行)
	 */
	@Override
	public List<BaseRecord> getDataNoTitle(Context mContext) {
		// When the map is loaded, its values are copied into a new list, so sorting never reorders
		// the map. Otherwise queryAllData reloads the map first. The list is sorted ascending by
		// full_pym and returned without title rows.
		List<BaseRecord> contactList;
		if (allDataMap != null && !allDataMap.isEmpty()) {
			contactList = new ArrayList<BaseRecord>(allDataMap.values());
		} else {
			contactList = queryAllData(mContext);
		}
		//对通讯录表中的数据进行排序
		Collections.sort(contactList, new CompareContactList(CommonConstants.OrderType.ASC));
		return contactList;
	}

	@Override
	public void updateData(BaseRecord data, Context mContext) {
		// The provider is updated first. The map entry is replaced only when the map is loaded and
		// already holds this id; a contact missing from the map is not added here.
		String timeNow = DateUtil.getDBOperateTime();
		ContactDetailInfo contactInfo = (ContactDetailInfo) data;
		UpdateContactFromDB(contactInfo, timeNow, mContext);
		if (allDataMap != null && !allDataMap.isEmpty()) {
			if (allDataMap.get(contactInfo.getId()) != null) {
				allDataMap.put(contactInfo.getId(), contactInfo);
			}
		}
	
	}

	/**
	 * 根据id集合从数据库中删除联系人数据
	 */
	@Override
	public void deleteBatchData(List<String> idList, Context mContext) {
		// After the soft deletes, each id is dropped from the map. Only a null map is skipped,
		// since removing from an empty map changes nothing.
		String timeNow = DateUtil.getDBOperateTime();
		DeleteBatchContactFromDB(idList, timeNow, mContext);
		if (allDataMap != null) {
			for (String id : idList) {
				if (allDataMap.get(id) != null) {
					allDataMap.remove(id);
				}
			}
		}
	}

	@Override
	public void deleteData(String id, Context mContext) {
		// Soft-deletes the contact in all three tables, then removes it from the map if the map is
		// loaded.
		String timeNow = DateUtil.getDBOperateTime();
		DeleteContactFromDB(id, timeNow, mContext);
		if (allDataMap != null && !allDataMap.isEmpty()) {
			allDataMap.remove(id);
		}
	}
	
	/**
	 * 从数据库中查询所有联系人
	 */
	public List<BaseRecord> queryAllData(Context mContext) {
		// Replaces the shared static map with a fresh one from GetContactListFromDB on every call,
		// and returns a new list of its values.
		allDataMap = GetContactListFromDB(mContext);
		return new ArrayList<BaseRecord>(allDataMap.values());
	}
	
	@Override
	public void addSystemContacts(List<BaseRecord> list, Context mContext) {
		// After the batch insert, the map is set to null and ContactListFragement.IsDataChanged to
		// true, so the next getData or getDataNoTitle reloads from the provider.
		String timeNow = DateUtil.getDBOperateTime();
		InsertSystemContactFromDB(list, timeNow, mContext);
		//标记内存变量需要刷新
		allDataMap = null;
	ContactListFragement.IsDataChanged = true; 
	}
	
	/**
	 * Gives every record a new id by calling setId on the caller's objects. Only name, pym,
	 * full_pym, gender and the two phones are copied; the other text columns are written as "".
	 * Phone rows are taken only for numbers that are non-blank after trim, each linked to the new
	 * contact id.
	 */
	public void InsertSystemContactFromDB(List<BaseRecord> list, String timeNow ,Context mContext){
        //批量保存添加的联系人
		ArrayList<ContentProviderOperation> opsLinkman = new ArrayList<android.content.ContentProviderOperation>();
		ArrayList<ContentProviderOperation> opsPhone = new ArrayList<android.content.ContentProviderOperation>();
		Uri inserLinkmantUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TLINKMAN_DATA");
		Uri insertPhoneUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TPHONE_DATA");
		Iterator<BaseRecord> it = list.iterator();
		while (it.hasNext()) {
			ContactDetailInfo info = (ContactDetailInfo) it.next();
			info.setId(CommonUtil.getID());
			ContentValues insertLinkmanData = new ContentValues();
			insertLinkmanData.put("id", info.getId());
			insertLinkmanData.put("name", checkIsNull(info.getName()));
			insertLinkmanData.put("birthday", "");
			insertLinkmanData.put("company", "");
			insertLinkmanData.put("company_address", "");
			insertLinkmanData.put("pym", checkIsNull(info.getPYM()));
			insertLinkmanData.put("full_pym", info.getFullPYM());
			insertLinkmanData.put("gender", info.getGenderID());
			insertLinkmanData.put("note", "");
			insertLinkmanData.put("job_title", "");
			insertLinkmanData.put("create_time", timeNow);
			insertLinkmanData.put("modify_time", timeNow);
			insertLinkmanData.put("version", 0);
			insertLinkmanData.put("is_deleted", 0);
			insertLinkmanData.put("sync_stat", 0);
			opsLinkman.add(ContentProviderOperation.newInsert(inserLinkmantUri).withValues(insertLinkmanData).build());
			if (info.getPhone0() != null && !info.getPhone0().trim().equals("")) {
				ContentValues insertDataPhone0 = new ContentValues();
				insertDataPhone0.put("id", CommonUtil.getID());
				insertDataPhone0.put("phone_number", info.getPhone0());
				insertDataPhone0.put("phone_type", 0);
				insertDataPhone0.put("linkman_id", info.getId());
				insertDataPhone0.put("version", 0);
				insertDataPhone0.put("is_deleted", 0);
				insertDataPhone0.put("sync_stat", 0);
				opsPhone.add(ContentProviderOperation.newInsert(insertPhoneUri).withValues(insertDataPhone0).build());
			}
			if (info.getPhone1() != null && !info.getPhone1().trim().equals("")) {
				ContentValues insertDataPhone1 = new ContentValues();
				insertDataPhone1.put("id", CommonUtil.getID());
				insertDataPhone1.put("phone_number", info.getPhone1());
				insertDataPhone1.put("phone_type", 1);
				insertDataPhone1.put("linkman_id", info.getId());
				insertDataPhone1.put("version", 0);
				insertDataPhone1.put("is_deleted", 0);
				insertDataPhone1.put("sync_stat", 0);
				opsPhone.add(ContentProviderOperation.newInsert(insertPhoneUri).withValues(insertDataPhone1).build());
		}
		}
			// All linkman inserts come before any phone insert, so within one batch each phone row
			// follows its contact row.
			opsLinkman.addAll(opsPhone);
			
			//每批最多1000条操作分批提交
			LogUtil.d("联系人总条数opsLinkman.size():_" + opsLinkman.size());
			// Ops go out in batches of at most 1000. With 2500 ops, n is 2. Each round copies
			// subList(0, 1000) into arrayOps and applies it. ops.clear() then removes those 1000
			// from opsLinkman through the sublist view, so the next round takes the next 1000. The
			// remaining 500 are applied after the loop. With exactly 1000, one batch runs and the
			// remainder block is skipped.
			if (opsLinkman.size() >= 1000) {
				int n = opsLinkman.size() / 1000;
				List<ContentProviderOperation> ops = new ArrayList<android.content.ContentProviderOperation>();
				ArrayList<ContentProviderOperation> arrayOps = new ArrayList<android.content.ContentProviderOperation>();
				for (int j = 0; j < n; j++) {
					ops = opsLinkman.subList(0, 1000);
					arrayOps.addAll(ops);
					try {
						LogUtil.d("联系人循环条数arrayOps.size():_" + arrayOps.size());
						if (ops.size() > 0) {
							// applyBatch routes by this authority string, not by
							// ProviderConstant.WPZS_URI. If a chunk throws, the finally still
							// clears it, so that chunk is dropped and the loop moves on to the
							// next 1000.
							mContext.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", arrayOps);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("批量插入联系人到应用数据库  Exception" + e);
					} finally {
						ops.clear();
						arrayOps.clear();
					}
				}
				if (opsLinkman.size() > 0) {
					ops = opsLinkman.subList(0, opsLinkman.size());
					arrayOps.addAll(ops);
					try {
						LogUtil.d("剩余联系人arrayOps.size():_" + arrayOps.size());
						if (ops.size() > 0) {
							mContext.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", arrayOps);
						}
						ops.clear();
						arrayOps.clear();
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("批量插入联系人到应用数据库  Exception" + e);
					}
				}
				ops.clear();
				arrayOps.clear();
				opsLinkman.clear();
			} else {
				// Below 1000 ops, everything goes in one applyBatch call, and an empty list makes
				// no call at all.
				try {
					LogUtil.d("批量插入联系人opsLinkman.size()" + opsLinkman.size());
					if (opsLinkman.size() > 0) {
						mContext.getContentResolver().applyBatch("com.valmezo.android.wpzs.provider", opsLinkman);
					}
					opsLinkman.clear();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("批量插入联系人到应用数据库  Exception" + e);
				}
			}
	}

	@Override
	public void addData(BaseRecord data, Context mContext) {
		// InsertContactFromDB does not create an id, so contactInfo must already carry one. The
		// new contact is added to the map only when the map is loaded and non-empty; otherwise it
		// appears on the next reload.
		String timeNow = DateUtil.getDBOperateTime();
		ContactDetailInfo contactInfo = (ContactDetailInfo) data;
		InsertContactFromDB(contactInfo, timeNow, mContext);
		if (allDataMap != null && !allDataMap.isEmpty()) {
			allDataMap.put(contactInfo.getId(), contactInfo);
		}
	}
	
	/**
	 * 清空内存中的联系人集合
	 */
	@Override
	public void clearAllData() {
		// Setting the map to null makes the next getData or getDataNoTitle call queryAllData.
		allDataMap = null;
	}
	
	/**
	 * 从全部联系人数据中查询未删除联系人
	 * @param  mContext 上下文
	 * @return  排序并按首字母分组后的联系人集合
	 */
	@Override
	public List<BaseRecord> getData(Context mContext) {
		// Gets the contacts from the loaded map or through queryAllData, sorts them ascending by
		// full_pym, and then adds letter title rows through buildTitle.
		List<BaseRecord> contactList;
		if (allDataMap != null && !allDataMap.isEmpty()) {
			contactList = new ArrayList<BaseRecord>(allDataMap.values());
		} else {
			contactList = queryAllData(mContext);
		}
		LogUtil.d("pAIX开始时间", "查询联系人开始时间：" + DateUtil.getDBOperateTime());
		//对通讯录表中的数据进行排序
		Collections.sort(contactList, new CompareContactList(CommonConstants.OrderType.ASC));
		LogUtil.d("PAIXEND时间", "PAIX人END时间：" + DateUtil.getDBOperateTime());
		return buildTitle(contactList);
	}
	
	/**
	 * 对联系人集合进行分组，主要是排列联系人顺序
	 */
	public static List<BaseRecord> buildTitle(List<BaseRecord> contactList) {
		// Splits contacts by the first character of pym. An ASCII letter puts the contact under an
		// uppercase title row, and anything else goes to a trailing "#" group. A title is added
		// whenever the letter differs from the last title, so the grouping depends on the order
		// passed in. Sorted pym values "an", "bo", "1x", "" give [A, an, B, bo, #, 1x, ""].
		List<BaseRecord> infoList = new ArrayList<BaseRecord>();
		List<BaseRecord> otherList = new ArrayList<BaseRecord>();
		String titleLetter = "";
		Iterator<BaseRecord> it = contactList.iterator();
		while (it.hasNext()) {
			ContactDetailInfo info = (ContactDetailInfo) it.next();
			if (info.getPYM() != null && !"".equals(info.getPYM())) {
				Pattern p = Pattern.compile("[a-zA-Z]");
				// Only the first character of pym is tested, so "zhang" falls under Z and "3d"
				// goes to the "#" group.
				if (p.matcher(info.getPYM().substring(0, 1)).matches()) {
						String currentLetter = info.getPYM().substring(0, 1).toUpperCase();
						//取第一位首字母与组进行比较
						if (!currentLetter.equals(titleLetter)) {
							ContactDetailInfo titleInfo = new ContactDetailInfo();
							titleInfo.setName(currentLetter);
							titleInfo.setTitleLine(true);
							titleLetter = currentLetter;
							infoList.add(titleInfo);
						}
					infoList.add(info);
				} else {
					otherList.add(info);
				}
			} else {
				otherList.add(info);
			}
		
		}
		// The "#" title and its contacts are added only if any exist, after all letter groups and
		// in their incoming order.
		if (otherList.size() > 0) {
			ContactDetailInfo titleInfo = new ContactDetailInfo();
			titleInfo.setName("#");
			titleInfo.setTitleLine(true);
			infoList.add(titleInfo);
			for (int i = 0; i < otherList.size(); i++) {
				infoList.add(otherList.get(i));
			}
		}
		return infoList;
	}
	
	/**
	 * 对联系人通讯录的排序规则进行设定----比较器
	 */
	public static class CompareContactList implements Comparator<BaseRecord> {
		/**
		 * result, 存储比较之后的结果
		 */
		int result = 0;
		
		/**
		 * orderType, 排序方式,默认从小到大排列
		 */
		private CommonConstants.OrderType orderType = CommonConstants.OrderType.ASC;
		
		/**
		 * 
		 * 功能描述: 构造方法,初始化排序方式
		 * 
		 * @param orderType, 排序方式
		 */
		public CompareContactList(CommonConstants.OrderType orderType) {
			// ASC leaves String.compareTo's sign as is, and DESC negates it in compare.
			this.orderType = orderType;
		}

		/**
		 * String.compareTo compares UTF-16 code units, so case matters: "Bai" sorts before "an"
		 * because 'B' (66) is below 'a' (97). A null full_pym on either side throws
		 * NullPointerException.
		 */
		@Override
		public int compare(BaseRecord object1, BaseRecord object2) {
			// 比较全拼
			result = ((ContactDetailInfo) object1).getFullPYM().compareTo(((ContactDetailInfo) object2).getFullPYM());
			if (CommonConstants.OrderType.DESC.equals(orderType)) {
				result = result * -1;
			}
			return result;
		}
	}
	
	/**
	 * 判断数据库中是否存在其他同名联系人
	 * @param  ID 当前联系人ID
	 * @param  name 联系人姓名
	 * @return  存在同名联系人返回true
	 */
	@Override
	public boolean IsSameNameInDB(String ID, String name, Context mContext) {
		// Compares the trimmed name with every id and name pair from queryLinkmanName, ignoring
		// the row whose id equals ID so a contact being edited does not match itself. Example: ID
		// "5" and name " Li " with rows (5, "Li") and (7, "Li") returns true because of row 7.
		List<Map<String, Object>>  listLinkman = new ArrayList<Map<String, Object>>();
		//查询联系人表
		listLinkman = queryLinkmanName();
    	 if (listLinkman != null && listLinkman.size() > 0) {
    		 for (int i=0; i < listLinkman.size(); i++){
 		        Map<String, Object> linkmanDB = listLinkman.get(i);
 		        String dbName ="";
 		        String dbID = "";
 			    if(linkmanDB.get("name") != null){
 			    	dbName =linkmanDB.get("name").toString().trim();
 			    }
 			    if(linkmanDB.get("id") != null){
 			    	dbID = linkmanDB.get("id").toString().trim();
 			    }
 			    if (dbName.equals(name.trim()) && !dbID.equals(ID)) {
					return true;
				}
 		    }
    	 }
    	 return false;
	}
	
	/**
	 * 查询表TLinkman中的联系人姓名	
	 * @return 联系人ID与姓名集合
	 */
	@Override
	public List<Map<String, Object>> queryLinkmanName() {
		// Runs with no selection and reads column 0 as id and column 1 as name, using "" for
		// nulls.
		Uri Qurl = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLINKMAN_NAME");
		Cursor queryLinkmanData = null;
		List<Map<String, Object>> linkmanList = new ArrayList<Map<String, Object>>();
		try {
			queryLinkmanData = getContentResolver().query(Qurl, null, null, null , null);
			if (queryLinkmanData != null && queryLinkmanData.getCount() > 0) {
				// 游标定位到查询返回数据的第一行
				queryLinkmanData.moveToFirst();
				for (int i = 0; i < queryLinkmanData.getCount(); i++) {
					Map<String, Object> linkman = new HashMap<String, Object>();
						linkman.put("id", !queryLinkmanData.isNull(0) ? queryLinkmanData.getString(0) : "");
						linkman.put("name", !queryLinkmanData.isNull(1) ? queryLinkmanData.getString(1) : "");
					linkmanList.add(linkman);
					queryLinkmanData.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(queryLinkmanData != null){
				queryLinkmanData.close();
			}
		}
		return linkmanList;
	}
	
	
	/**
	 * 根据联系人姓名查询第一个有效的电话号码
	 * @param contactName
	 * @return 联系人ID与电话号码
	 */
	public Map<String,Object> getContactInfoByName(String contactName){
		// The name goes into the URI path. Rows are scanned in cursor order, and the first one
		// with a non-blank number that passes CommonUtil.phonenumberCheck on its trimmed form is
		// returned as id and phone_number. If none passes, the map is empty.
		Uri queryPhone = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_PHONE_DATA_BY_LINKMAN_NAME/"+contactName);
		Cursor phone = null;
		Map<String,Object> contactInfo = new HashMap<String,Object>();
		try {
			phone = getContentResolver().query(queryPhone, null, null, null, null);
			if(phone != null && phone.getCount() > 0){
				phone.moveToFirst();
				for(int i=0;i<phone.getCount();i++){
					String ctId = "";
					String phoneNumber ="";
					if(!phone.isNull(0)){
						ctId = phone.getString(0);
					}
					if(!phone.isNull(1)){
						phoneNumber = phone.getString(1);
					}
					// The check is made on the trimmed number, but the number is stored untrimmed.
					if (phoneNumber != null && !phoneNumber.trim().equals("")) {
						if (CommonUtil.phonenumberCheck(phoneNumber.trim())) {
							contactInfo.put("id", ctId);
							contactInfo.put("phone_number", phoneNumber);
							break;
						}
					} 	
					phone.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (phone != null) {
				phone.close();
			}
		}
		return contactInfo;
	}

	/**
	 * 根据linkman_id查询tphone表中contact_phone
	 * @param id
	 * @return 手机集合
	 */
	public List<String> GetNumberByLinkman(String id, Context mcontext) {
		 // The id goes into the URI path. Each row gives column 0 as the number and column 1 as
		 // the type, but only the numbers reach the result, trimmed and in cursor order.
		 Uri Phoneurl = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_PHONE_DATA_BY_LINKMAN_ID/" + id );
    	 Cursor phoneCursor = null;
    	 List<Map<String, Object>> pList = new ArrayList<Map<String, Object>>();
    	 try {
    		 phoneCursor = getContentResolver().query(Phoneurl,null, null, null, null);
    		 if (phoneCursor != null && phoneCursor.getCount() > 0) {
    			 phoneCursor.moveToFirst();
		         for (int i=0; i < phoneCursor.getCount(); i++){
		        	 Map<String, Object> map= new HashMap<String, Object>();
		        	 map.put("Phone_Number", !phoneCursor.isNull(0) ? phoneCursor.getString(0) : "");
		        	 map.put("Phone_Type", !phoneCursor.isNull(1) ? phoneCursor.getString(1) : "");
		           	 pList.add(map);
		       	     phoneCursor.moveToNext();
		       }
    	 }
    	 }catch(Exception ex){
    		 ex.printStackTrace();
    	 }finally{
    		 if(phoneCursor != null){
    			 phoneCursor.close();
    		 }
    	 }
		List<String> contactNumber = new ArrayList<String>();
    	 if (pList != null && pList.size() > 0) {
		          SetNumberInfoFromDB(pList,contactNumber);
		 }
         return contactNumber;
	 }
	
	 /**
	  * Keeps each non-empty Phone_Number in list order; duplicates stay, and an empty input leaves
	  * contactNumber unchanged.
	  */
	 private static void SetNumberInfoFromDB(List<Map<String, Object>> pList, List<String> contactNumber){
	    if (pList != null && pList.size() > 0) {
		    for (int i=0; i < pList.size(); i++){
		        Map<String, Object> numberDB = pList.get(i);
		        if(numberDB.get("Phone_Number") != null && !StringUtils.isEmpty(numberDB.get("Phone_Number").toString())){
		        	contactNumber.add(numberDB.get("Phone_Number").toString().trim());
		        }
		    }
		}
     }
	 
	 /**
	  *  根据电话号码查询所属联系人ID
	  * @param phoneNum
	  * @return 联系人ID集合
	  */
	 public List<String> getLinkmanInfoByPhoneNum(String phoneNum){
		 // The phone number goes into the URI path. The result has one entry per row, "" for a
		 // null id, with duplicates kept.
		 Uri Qurl = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_LINKMAN_BY_PHONE/"+phoneNum);
		 Cursor queryLinkmanInfo = null;
		 List<String> linkmanIdList = new ArrayList<String>();
		try {
			queryLinkmanInfo = getContentResolver().query(Qurl, null, null, null , null);
			if (queryLinkmanInfo != null && queryLinkmanInfo.getCount() > 0) {
				// 游标定位到查询返回数据的第一行
				queryLinkmanInfo.moveToFirst();
				for (int i = 0; i < queryLinkmanInfo.getCount(); i++) {
					linkmanIdList.add(!queryLinkmanInfo.isNull(0) ? queryLinkmanInfo.getString(0) : "");
					queryLinkmanInfo.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(queryLinkmanInfo != null){
				queryLinkmanInfo.close();
			}
		}
		return linkmanIdList;
	 }

}
