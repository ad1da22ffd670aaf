/*
 * Manages contact labels (groups) and their member relations through a content provider under
 * ProviderConstant.WPZS_URI, with each operation picked by the URI path. Deletions are soft: rows
 * get is_deleted set to 1 and sync_stat reset to 0. Only updateGroupName removes a row outright. A
 * static cache, allDataMap, holds groups by id and is filled by queryAllData (or getData when the
 * cache is empty). Later writes refresh that cache. Several methods read allDataMap.get(groupId)
 * without a check, so the cache must be loaded and must hold the group before they run.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;

import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @classDescription 电话标签增删改查
 */
public class LinkmanLabelDaoImpl extends ContextWrapper implements LinkmanLabelDao {
	/**
	 * Shared by every instance. It is null until queryAllData runs and null again after
	 * clearAllData. Keys are group ids; each value may carry a lazily loaded member list and a
	 * member count kept as a string.
	 */
	private static Map<String, ContactGroupInfo> allDataMap = null;

	public LinkmanLabelDaoImpl(Context base) {
		super(base);
	}
	@Override
	public Map<String, ContactGroupInfo> getGroupList(Context context) {
		//查询所有组名
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLABEL_DATA");
		Cursor cursor = null;
		// This local map shadows the static cache, so the method itself never touches allDataMap;
		// only queryAllData stores its result there.
		Map<String, ContactGroupInfo> allDataMap = new HashMap<String, ContactGroupInfo>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			// Columns are read by position: 0 is the id, 1 the group name, 2 the member count. A
			// null column becomes an empty string.
			cursor = this.getContentResolver().query(queryUri, null, null, null, null);
			Map<String, Object> labelMap = null;
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					labelMap = new HashMap<String, Object>();
					labelMap.put("ID", cursor.isNull(0)?"":cursor.getString(0));
					labelMap.put("GroupName", cursor.isNull(1)?"":cursor.getString(1));
					labelMap.put("MemberCount",cursor.isNull(2)?"":cursor.getString(2));
					list.add(labelMap);
					cursor.moveToNext();
				}
			}
			// Each row becomes one ContactGroupInfo keyed by id. A repeated id replaces the
			// earlier entry because HashMap.put overwrites.
			if(list != null && list.size() > 0){
				for (Map<String, Object> map : list) {
					ContactGroupInfo cgi = new ContactGroupInfo();
					cgi.setId(String.valueOf(map.get("ID")));
					cgi.setName(String.valueOf(map.get("GroupName")));
					cgi.setMemberCount(String.valueOf(map.get("MemberCount")));
					allDataMap.put(cgi.getId(), cgi);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return allDataMap;
	}
	/**得到组名
	 * @param groupId
	 * @param context
	 * @return
	 */
	@Override
	public ContactGroupInfo getGroup(String groupId, Context context) {
		// Never returns null: with no matching row or a provider error, the caller gets this empty
		// object. Column 2 is read as the creator id here, not a member count.
		ContactGroupInfo cgi = new ContactGroupInfo();
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLABEL_BY_ID/"+groupId);
		Cursor cursor = null;
		try {
			cursor = this.getContentResolver().query(queryUri, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				cgi.setId(cursor.isNull(0)?"":cursor.getString(0));
				cgi.setName(cursor.isNull(1)?"":cursor.getString(1));
				cgi.setCreatorID(cursor.isNull(2)?"":cursor.getString(2));
			}
		} catch (Exception e) {
			LogUtil.d("WPZS_UI", "查询群组列表时发生数据库错误");
			return cgi;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return cgi;
	}

	/**
	 * Always goes to the provider and never reads or writes the cache. Each row is one phone
	 * number of one contact (0 number, 1 phone type, 2 contact id, 3 name). The rows are then
	 * merged into one entry per contact.
	 */
	public List<ContactDetailInfo> queryMemberInGroup(String groupId, Context context){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_LINKMAN_IN_TLABEL/" + groupId);
		Cursor cursor = null;
		try {
			cursor =  this.getContentResolver().query(queryUri, null, null, null, null);
			Map<String, Object> map = null;
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				for(int i = 0; i < cursor.getCount(); i ++){
					map = new HashMap<String, Object>();
					map.put("Phone_Number", cursor.isNull(0)?"": cursor.getString(0));
					map.put("Phone_Type", cursor.isNull(1)?"": cursor.getString(1));
					map.put("ID", cursor.isNull(2)?"": cursor.getString(2));
					map.put("Name", cursor.isNull(3)?"": cursor.getString(3));
					list.add(map);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "查询组内联系人时发生数据库错误",e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// The list is never null here. An empty result, including one after a provider error,
		// returns a fresh empty list.
		if(list != null && list.size() > 0){
			return initContactDetailListFromRawData(list);
		}else{
			return new ArrayList<ContactDetailInfo>();
		}
	}

	@Override
	public List<ContactDetailInfo> getMemberInGroup(String groupId, Context context) {
		LogUtil.d("WPZS_UI", "得到组内联系人");
		// The member list is loaded lazily and only when the cached list is null or empty, so an
		// empty group is queried again on every call. The group id must already be a key in
		// allDataMap.
		if(allDataMap.get(groupId).getMemberList() == null || allDataMap.get(groupId).getMemberList().size() == 0){
			allDataMap.get(groupId).setMemberList(queryMemberInGroup(groupId, context));
		}
		return allDataMap.get(groupId).getMemberList();
	}
	@Override
	public List<ContactDetailInfo> initContactDetailListFromRawData(
			List<Map<String, Object>> list) {
		// Merges phone rows by contact id. Example: rows (A, type 0, 111) then (A, type 1, 222).
		// The first row creates A with phone0 = 111 and phoneType "0". The second finds A, sees
		// type "1" differs from "0", and sets phone1 = 222 while phoneType stays "0". A later row
		// whose type equals the stored phoneType changes nothing.
		List<ContactDetailInfo> contactList = new ArrayList<ContactDetailInfo>();
		for (Map<String, Object> map : list) {
			ContactDetailInfo cdi = new ContactDetailInfo();
			if(contactList != null && contactList.size() > 0){
				boolean ishad = false;
				for (int i = 0; i < contactList.size(); i++) {
					// A linear scan of the list built so far, so merging n rows costs up to n
					// squared comparisons.
					if(contactList.get(i).getId().equals(map.get("ID").toString())){
						ishad = true;
						if(!contactList.get(i).getPhoneType().equals( map.get("Phone_Type").toString())){
							if("0".equals(map.get("Phone_Type").toString())){
								if(!"".equals(map.get("Phone_Number"))){
									String phonenumber = (String) map.get("Phone_Number");
									contactList.get(i).setPhone0(phonenumber);
								}
							}
							if("1".equals(map.get("Phone_Type").toString())){
								if(!"".equals(map.get("Phone_Number"))){
									String phonenumber = (String) map.get("Phone_Number");
									contactList.get(i).setPhone1(phonenumber);
								}
							}
						}
					}
				}
				if(ishad == false){
					if(map.get("ID").toString() != null)cdi.setId((String) map.get("ID"));
					if(map.get("Name").toString() != null)cdi.setName((String) map.get("Name"));
					// phoneType is set only when the number is non-empty, and only types "0" and
					// "1" are stored. Any other type adds the contact with an id and name but no
					// phone.
					if("0".equals(map.get("Phone_Type").toString())){
						if(!"".equals(map.get("Phone_Number"))){
							String phonenumber = (String) map.get("Phone_Number");
							cdi.setPhone0(phonenumber);
							cdi.setPhoneType("0");
						}
					}
					if("1".equals(map.get("Phone_Type").toString())){
						if(!"".equals(map.get("Phone_Number"))){
							String phonenumber = (String) map.get("Phone_Number");
							cdi.setPhone1(phonenumber);
							cdi.setPhoneType("1");
						}
					}
					contactList.add(cdi);
				}
			}else{
				if(map.get("ID").toString() != null)cdi.setId((String) map.get("ID"));
				if(map.get("Name").toString() != null)cdi.setName((String) map.get("Name"));
				if("0".equals(map.get("Phone_Type").toString())){
					if(!"".equals(map.get("Phone_Number"))){
						String phonenumber = (String) map.get("Phone_Number");
						cdi.setPhone0(phonenumber);
						cdi.setPhoneType("0");
					}
				}
				if("1".equals(map.get("Phone_Type").toString())){
					if(!"".equals(map.get("Phone_Number"))){
						String phonenumber = (String) map.get("Phone_Number");
						cdi.setPhone1(phonenumber);
						cdi.setPhoneType("1");
					}
				}
				contactList.add(cdi);
			}

		}
		return contactList;
	}
	@Override
	public void addContactRelationToDatabase(List<ContactDetailInfo> memberListIn,
			String groupId, Context context)throws Exception {
		LogUtil.d("WPZS_UI","根据id将联系人加入群组关系表");
		// addContact2Group catches its own errors. The member list and count reloaded below
		// therefore reflect whatever rows actually reached the database.
		addContact2Group(memberListIn, groupId, context);//保存到SQL
		allDataMap.get(groupId).setMemberList(queryMemberInGroup(groupId, context));
		// The count is taken from the size of the reloaded list, e.g. three relation rows give
		// "3".
		allDataMap.get(groupId).setMemberCount(String.valueOf(allDataMap.get(groupId).getMemberList().size()));
	}
	/**删除群组
	 * @param groupId
	 * @param context
	 * @return
	 */
	@Override
	public boolean deleteGroup(String groupId, Context context) {
		// The label row and all its relation rows are marked deleted in two separate updates. The
		// cache entry is removed only if neither update threw.
		boolean flag = true;
		try {
			//删除linkman_label表中该标签名下的所有数据
			Uri deleteUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TLABEL_DATA");
			ContentValues values = new ContentValues();
			values.put("is_deleted", 1);
			values.put("sync_stat", 0);
			this.getContentResolver().update(deleteUri, values, "id=?", new String[]{groupId});

			//根据条件删除label_relation表中该标签名下的所有数据
			Uri deleteRelationUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_LABEL_RELATION_DATA");
			ContentValues relationValues = new ContentValues();
			relationValues.put("is_deleted", 1);
			relationValues.put("sync_stat", 0);
			this.getContentResolver().update(deleteRelationUri, relationValues, "label_id=?", new String[]{groupId});

		} catch (Exception e) {
			LogUtil.d("WPZS_UI", "删除群组时发生数据库错误");
			flag = false;
		}
		if(flag && allDataMap != null && !allDataMap.isEmpty()){
			allDataMap.remove(groupId);
		}
		return flag;
	}
	@Override
	public int addGroup(ContactGroupInfo record, Context context) {
		// Return codes: 0 means created or restored, 1 means a live label with this name exists, 2
		// means a provider error. While working, str carries "0" (new), "1" (duplicate), "2"
		// (error) or the id of a restored label.
		int ret;
		ContactGroupInfo cgi = record;
		// The name is trimmed for the lookup, but the insert below stores the untrimmed name.
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLABEL_BY_NAME/" + cgi.getName().trim());
		Cursor cursor = null;
		String str = "0";
		try {
			cursor = this.getContentResolver().query(queryUri, null, null, null, null);

			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				String id = cursor.isNull(0)?"": cursor.getString(0);
				String isdeleted = cursor.isNull(1)?"": cursor.getString(1);
				// Column 1 of the name lookup is is_deleted. Example: "Work" exists with id 7 and
				// is_deleted "1". str becomes "7", row 7 is revived, and further down cgi takes id
				// "7" and is cached under it with return 0.
				if("0".equals(isdeleted)){
					str = "1";
				}else{
					str = id;
					//只更新is_deleted 即可
					Uri updateUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TLABEL_DATA");
					ContentValues values = new ContentValues();
					values.put("is_deleted", 0);
					values.put("sync_stat", 0);
					this.getContentResolver().update(updateUri, values, "id=?", new String[]{id});
				}
			}else{
				//新建标签
				Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_TLABEL_DATA");
				ContentValues values = new ContentValues();
				// A new label keeps the caller's id; a null id is stored as an empty string.
				values.put("id", checkIsNull(cgi.getId()));
				values.put("name", checkIsNull(cgi.getName()));
				values.put("is_deleted", 0);
				values.put("version", 0);
				values.put("sync_stat", 0);
				this.getContentResolver().insert(insertUri, values);
			}
		} catch (Exception e) {
			str = "2";
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// The cache changes only on the "0" and restored-id outcomes; duplicates and errors leave
		// it as it was.
		if("0".equals(str)){
			allDataMap.put(cgi.getId(), cgi);
			ret = 0;
		}else if("1".equals(str)){
			ret = 1;
		}else if("2".equals(str)){
			ret = 2;
		}else{
			cgi.setId(str);
			allDataMap.put(str, cgi);
			ret = 0;
		}
		return ret;
	}

	@Override
	public void deleteContactsFromGroup(List<ContactDetailInfo> deleteList, String groupId, Context context) throws Exception {
		LogUtil.d("WPZS_UI", "删除某组内联系人");
		try {
			// Each contact's relation to this label is soft-deleted with its own update call. An
			// exception stops the loop and is rethrown, so the cache refresh below does not run.
			if( deleteList != null&& deleteList.size()>0)
				for (ContactDetailInfo cdi : deleteList) {
					//将label_relation表中该联系人与该标签的关系标记为已删除
					Uri deleteRelationUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_LABEL_RELATION_DATA");
					ContentValues relationValues = new ContentValues();
					relationValues.put("is_deleted", 1);
					relationValues.put("sync_stat", 0);
					this.getContentResolver().update(deleteRelationUri, relationValues, "label_id=? and Linkman_ID=?", new String[]{groupId, cdi.getId()});
				}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// The refresh runs only when the group is cached. An empty result gives a count of "0".
		if(allDataMap != null && allDataMap.get(groupId) != null){
			allDataMap.get(groupId).setMemberList(queryMemberInGroup(groupId, context));
			if(allDataMap.get(groupId).getMemberList() != null && allDataMap.get(groupId).getMemberList().size() > 0){
				allDataMap.get(groupId).setMemberCount(String.valueOf(allDataMap.get(groupId).getMemberList().size()));
			}else{
				allDataMap.get(groupId).setMemberCount("0");
			}
		}
	}
	@Override
	public void clearGroup(String groupId, Context context) {
		try {
			//根据条件删除label_relation表中该标签名下的所有数据
			Uri updateUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_LABEL_RELATION_DATA");
			ContentValues values = new ContentValues();
			values.put("is_deleted", 1);
			values.put("sync_stat", 0);
			this.getContentResolver().update(updateUri, values, "label_id=?", new String[]{groupId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void addContact2Group(List<ContactDetailInfo> memberList,
			String groupId, Context context) {
		// The relation lookup filters on label and contact ids only, so it also finds rows already
		// marked deleted, which are revived instead of duplicated.
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_LINMKAN_DATA_IN_LABEL_RELATION");
		Uri updateUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_LABEL_RELATION_DATA");
		Uri insertUri = Uri.parse(ProviderConstant.WPZS_URI + "/INSERT_LABEL_RELATION_DATA");
		Cursor cursor = null;
		try {
			if( memberList != null&& memberList.size()>0)
				for (ContactDetailInfo cdi: memberList) {
					//关闭上一次查询的游标
					if (cursor != null) {
						cursor.close();
					}
					cursor = this.getContentResolver().query(queryUri, null, "Label_ID = ? and Linkman_ID = ?", new String[]{groupId, cdi.getId()}, null);
					if (cursor != null&& cursor.getCount() > 0) {
						//更新
						ContentValues values = new ContentValues();
						values.put("is_deleted", 0);
						values.put("sync_stat", 0);
						this.getContentResolver().update(updateUri, values, "label_id=? and Linkman_ID=?", new String[]{groupId, cdi.getId()});
					}else{
						//插入
						ContentValues values = new ContentValues();
						// A new relation row gets its id from CommonUtil.getID(). Null values are
						// stored as empty strings.
						values.put("id", checkIsNull(CommonUtil.getID()));
						values.put("label_id", checkIsNull(groupId));
						values.put("linkman_id", checkIsNull(cdi.getId()));
						values.put("version", 0);
						values.put("is_deleted", 0);
						values.put("sync_stat", 0);
						this.getContentResolver().insert(insertUri, values);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	@Override
	public boolean updateGroupName(ContactGroupInfo info, Context context) throws Exception {
		// Returns false when a live label, this one included, already has the requested name.
		boolean flag = true;
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLABEL_BY_NAME/" + info.getName().trim());
		Cursor cursor = null;
		try {
			cursor =  this.getContentResolver().query(queryUri, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				String id = cursor.isNull(0)?"":cursor.getString(0);
				String isdeleted = cursor.isNull(1)?"":cursor.getString(1);
				if("0".equals(isdeleted)){
					flag = false;
				}else{
					//修改
					Uri updateUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TLABEL_DATA");
					ContentValues values = new ContentValues();
					values.put("name", checkIsNull(info.getName()));
					values.put("sync_stat", 0);
					// The rename comes first, then the deleted label row that had the name is
					// removed outright, so the name no longer resolves to two rows.
					this.getContentResolver().update(updateUri, values, "id=?", new String[]{info.getId()});

					Uri deleteUri = Uri.parse(ProviderConstant.WPZS_URI + "/DELETE_TLABEL_DATA");
					this.getContentResolver().delete(deleteUri,"id=?", new String[]{id});

				}
			}else{
				Uri updateUri = Uri.parse(ProviderConstant.WPZS_URI + "/UPDATE_TLABEL_DATA");
				ContentValues values = new ContentValues();
				values.put("name", checkIsNull(info.getName()));
				values.put("sync_stat", 0);
				this.getContentResolver().update(updateUri, values, "id=?", new String[]{info.getId()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// The cached name changes whenever flag is still true, which includes the case where the
		// provider call threw and was caught. The label id must be in the cache.
		if(flag)allDataMap.get(info.getId()).setName(info.getName());
		return flag;
	}
	@Override
	public List<ContactGroupInfo> getGroupsForMember(String contactID, Context context) {
		List<ContactGroupInfo> cgiList = new ArrayList<ContactGroupInfo>();
		List<Map<String, Object>> groupList = queryLabelDataByLinkmanID(contactID);
		if(groupList != null && groupList.size() > 0){
			for (int i = 0; i < groupList.size(); i++) {
				Map<String, Object> groupDB = groupList.get(i);
				ContactGroupInfo groupInfo = new ContactGroupInfo();
				// Id and name are trimmed. Rows with null columns arrive as empty strings, so
				// toString never sees null here.
				groupInfo.setId(groupDB.get("id").toString().trim());
				groupInfo.setName(groupDB.get("name").toString().trim());
				cgiList.add(groupInfo);
			}
		}else {
			return cgiList;
		}
		return cgiList;
	}
	/**根据联系人id 查询对应的标签信息
	 * @param linkmanId
	 * @return
	 */
	@Override
	public List<Map<String, Object>> queryLabelDataByLinkmanID(String linkmanId) {
		// The contact id goes into the URI path. The lookup uses this wrapper's own resolver, and
		// the result is empty when nothing matches or the query fails.
		Uri queryUri = Uri.parse(ProviderConstant.WPZS_URI + "/QUERY_TLABEL_DATA_BY_LINKMANID/" + linkmanId );
		Cursor cursor = null;
		List<Map<String, Object>> groupList = new ArrayList<Map<String,Object>>();
		try {
			cursor =  this.getContentResolver().query(queryUri, null, null, null, null);
			Map<String, Object> labelMap = null;
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					labelMap = new HashMap<String, Object>();
					labelMap.put("id", cursor.isNull(0)?"":cursor.getString(0));
					labelMap.put("name", cursor.isNull(1)?"":cursor.getString(1));
					groupList.add(labelMap);
					cursor.moveToNext();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return groupList;
	}
	@Override
	public List<BaseRecord> queryAllData(Context context) {
		//查询所有组名,并且更新allDataMap
		allDataMap = getGroupList(context);
		List<BaseRecord> list = new ArrayList<BaseRecord>(allDataMap.values());
		// Collections.sort requires BaseRecord elements to be Comparable. Only this path returns a
		// sorted list.
		Collections.sort(list);
		return list;
	}

	@Override
	public List<BaseRecord> getData(Context context) {
		new ArrayList<ContactDetailInfo>();
		List<BaseRecord> list = null;
		// A non-empty cache is copied in HashMap order and is not sorted; an empty or null cache
		// triggers a full reload through queryAllData.
		if (allDataMap != null && !allDataMap.isEmpty()) {
			list = new ArrayList<BaseRecord>(allDataMap.values());
		}else{
			list = queryAllData(context);
		}
		// A new list is returned, so callers can reorder or shrink it without changing the cache,
		// though the group objects are shared.
		List<BaseRecord> displayList = new ArrayList<BaseRecord>();
		for (BaseRecord record : list) {
			ContactGroupInfo cgi = (ContactGroupInfo)record;
			displayList.add(cgi);
		}
		return displayList;
	}

	@Override
	public void clearAllData() {
		// The next getData reloads from the provider. Methods that read the cache directly need
		// queryAllData or getData to run first.
		allDataMap = null;
	}

	@Override
	public void updateData(BaseRecord record, Context context) {
		try {
			ContactGroupInfo cgiIn = (ContactGroupInfo) record;
			String groupNameIn = cgiIn.getName();
			// The group must be cached, and the incoming record's member list must be non-null.
			String groupNameOri = allDataMap.get(cgiIn.getId()).getName();
			List<ContactDetailInfo> addList = new ArrayList<ContactDetailInfo>();
			List<ContactDetailInfo> deleteList = new ArrayList<ContactDetailInfo>();
			//组名有变化时更新组名
			if(!groupNameIn.equals(groupNameOri)){
				// The result of the rename is ignored, so a rejected duplicate name does not stop
				// the member update below.
				updateGroupName(cgiIn,context);
			}
			//核对组内联系人变化
			List<ContactDetailInfo> memListIn = cgiIn.getMemberList();
			List<ContactDetailInfo> memListOri = allDataMap.get(cgiIn.getId()).getMemberList();
			// Only a null cached list triggers a load here; an empty one is used as it is.
			if(memListOri == null){
				memListOri = getMemberInGroup(cgiIn.getId(), context);
			}
			Map<String, Object> mapIn = new HashMap<String, Object>();
			Map<String, Object> mapOri = new HashMap<String, Object>();
			for (ContactDetailInfo cdi : memListIn) {
				mapIn.put(cdi.getId(), cdi);
			}
			// Compares by contact id. Example: original {A, B} and incoming {B, C} give deleteList
			// [A] and addList [C].
			for (ContactDetailInfo cdi : memListOri) {
				mapOri.put(cdi.getId(), cdi);
				if (!mapIn.containsKey(cdi.getId())) {
					deleteList.add(cdi);
				}
			}
			for (ContactDetailInfo cdi : memListIn) {
				if (!mapOri.containsKey(cdi.getId())) {
					addList.add(cdi);
				}
			}
			// Deletions run before additions. Both calls reload the cached member list and count
			// for the group.
			deleteContactsFromGroup(deleteList, cgiIn.getId(), context);
			addContactRelationToDatabase(addList, cgiIn.getId(), context);
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "更新群组时发生错误", e);
		}
	}

	@Override
	public List<ContactDetailInfo> getMember(BaseRecord record, Context context) {
		ContactGroupInfo cgi = (ContactGroupInfo) record;
		return getMemberInGroup(cgi.getId(),context);
	}

	@Override
	public void deleteContactFromGroups(ContactDetailInfo cdi, Context context) throws Exception {
		LogUtil.d("WPZS_UI", "针对单个联系人操作 根据id删除联系人组信息");
		// A contact with no groups returns at once with no provider call.
		if(cdi.getGroupList() == null || cdi.getGroupList().size() <= 0){
			return;
		}
		List<ContactDetailInfo> cdiList = new ArrayList<ContactDetailInfo>();
		cdiList.add(cdi);
		for (ContactGroupInfo cgi : cdi.getGroupList()) {
			// deleteContactsFromGroup already reloads a cached group. The block below queries the
			// members once more, and while the cache is non-empty it requires every one of the
			// contact's group ids to be present.
			deleteContactsFromGroup(cdiList, cgi.getId(), context);
			if(allDataMap != null && !allDataMap.isEmpty()){
				allDataMap.get(cgi.getId()).setMemberList(queryMemberInGroup(cgi.getId(), context));
				if(allDataMap.get(cgi.getId()).getMemberList() != null && allDataMap.get(cgi.getId()).getMemberList().size() > 0){
					allDataMap.get(cgi.getId()).setMemberCount(String.valueOf(allDataMap.get(cgi.getId()).getMemberList().size()));
				}else{
					allDataMap.get(cgi.getId()).setMemberCount("0");
				}
			}
		}
	}


	/**检查字符串为空与否，若为空，则返回“”
	 * @param str
	 * @return
	 */
	String checkIsNull(String str){
		// ContentValues receive an empty string instead of null for missing ids and names.
		if(str == null){
			return "";
		}
		return str;
	}
}
