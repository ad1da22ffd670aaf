/*
 * Decides which contacts still need importing into the app's linkman table, and writes chosen
 * records to it. Records are matched by a key made of the name followed directly by the mobile
 * number, so "Ann" and "13800000000" give "Ann13800000000". getImportLocalUserInfoList reads the
 * stored rows and keys them through SetLinkmanMap, then returns the device contacts whose key is
 * not stored. getNoRepeatUserInfoList prunes a caller's list in place against the stored rows, and
 * GetSingleUserInfoList collapses a list to one entry per key. Each method that reads or writes
 * the table replaces the static dao.
 */
package com.valmezo.rhtx.wpzs.biz.contact;

import android.content.Context;

import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.UserInfo;
import com.valmezo.rhtx.wpzs.common.ContactsReader;
import com.valmezo.rhtx.wpzs.dao.LinkmanDaoImpl;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.DateUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactImportBiz {
    /**
     * Shared by all the static methods. It holds whichever LinkmanDaoImpl was created last, built
     * from that call's context.
     */
    public static LinkmanDaoImpl dao;

    public static List<UserInfo> getImportLocalUserInfoList(Context context) {
        dao = new LinkmanDaoImpl(context);
        List<BaseRecord> existContactList = dao
                .getDataNoTitle(context);

        Map<String, UserInfo> SingleExistContactList = SetLinkmanMap(existContactList);
        LogUtil.d("existContactList  ", "existContactList  "
                + SingleExistContactList.size());

        // 获得无重复电话号码的人员信息列表
        Map<String, UserInfo> SingleUserInfoList = ContactsReader.getAllUsersMap();

        LogUtil.d("ContactsReader  ", "ContactsReader  "
                + ContactsReader.getAllUsersMap().size());
        LogUtil.d("SingleUserInfoList  ", "SingleUserInfoList  "
                + SingleUserInfoList.size());

        // Device contacts are the left side of the difference: only those whose keys are missing
        // from the stored map are returned.
        return getNoRepeatLocalUserInfo(SingleUserInfoList, SingleExistContactList);
    }

    /**
     * 获得无重复的用户信息
     * 
     * @param localList
     * @param WPList
     */
    private static List<UserInfo> getNoRepeatLocalUserInfo(
            Map<String, UserInfo> localList,
            Map<String, UserInfo> WPList) {
        LogUtil.d("WPZS_UI",
                "getNoRepeatLocalUserInfo开始时间："
                        + DateUtil.getDBOperateTime());
        List<UserInfo> userInfoList;
        // With no stored rows there is nothing to subtract, so the full device list from
        // getAllUsers is returned and localList is not consulted.
        if (WPList.size() != 0) {
            userInfoList = new ArrayList<UserInfo>();
            Set<String> localKeys;
            Set<String> storedKeys;

            localKeys = new HashSet<String>();
            storedKeys = new HashSet<String>();

            // Keys are copied into HashSets so each membership test is a hash lookup rather than a
            // scan.
            localKeys.addAll(localList.keySet());
            storedKeys.addAll(WPList.keySet());
            LogUtil.d("set1", localKeys.toString());
            LogUtil.d("set2", storedKeys.toString());

            Iterator<String> it = localKeys.iterator();
            String key;
            while (it.hasNext()) {
                key = it.next();
                // Keys must match exactly, so the same name with a different number counts as new.
                // Local keys {"Ann138", "Bob139"} against stored {"Ann138"} yield only Bob. Result
                // order follows HashSet iteration, not the device contact order.
                if (!storedKeys.contains(key)) {
                    UserInfo localUser = localList.get(key);
                    userInfoList.add(localUser);
                }

            }
            LogUtil.d("userInfoList  ", "userInfoList  " + userInfoList.size());
            LogUtil.d("WPZS_UI",
                    "getNoRepeatLocalUserInfo结束时间："
                            + DateUtil.getDBOperateTime());
            return userInfoList;
        } else {
            // 获得手机中的用户列表
            userInfoList = ContactsReader.getAllUsers();
        }
        return userInfoList;
    }

    /**
     * 将人员信息集转为map
     * 
     * @param contactList
     */
    private static Map<String, UserInfo> SetLinkmanMap(
            List<BaseRecord> contactList) {
        LogUtil.d("WPZS_UI",
                "SetLinkmanMap开始时间："
                        + DateUtil.getDBOperateTime());
        Map<String, UserInfo> SingleUserList = new HashMap<String, UserInfo>();
        Iterator<BaseRecord> it = contactList.iterator();
        // 判断 一个人只取一个电话号码
        while (it.hasNext()) {
            // The cast runs before title rows are skipped, so any record that is not a
            // ContactDetailInfo throws ClassCastException.
            ContactDetailInfo info = (ContactDetailInfo) it.next();
            if (!info.isTitleLine()) {
                UserInfo ui = new UserInfo();
                ui.setName(info.getName().trim());
                // The home number loses its hyphens and the name and mobile are trimmed; a null
                // name or phone throws here.
                ui.setHomeNumber(info.getPhone1().replace("-", ""));
                ui.setMobileNumber(info.getPhone0().trim());
                // put overwrites, so when two stored rows share a name and mobile, the later row's
                // UserInfo is the one kept.
                SingleUserList.put(new StringBuilder(String.valueOf(ui.getName().trim())).append(ui.getMobileNumber().trim()).toString(),ui);
                
            }

        }
        LogUtil.d("WPZS_UI",
                "SetLinkmanMap结束时间："
                        + DateUtil.getDBOperateTime());
        return SingleUserList;
    }

    // 从联系人列表中去除已存在在数据库中的人员，使其不再重复导入
    public static List<UserInfo> getNoRepeatUserInfoList(Context context,
            List<UserInfo> userInfoList) {
        // Null or empty input is returned as is, without opening the table.
        if (userInfoList == null || userInfoList.size() == 0)
            return userInfoList;
        dao = new LinkmanDaoImpl(context);
        List<BaseRecord> exist_contactList = dao.getDataNoTitle(context);
        List<String> keyList = new ArrayList<String>();
        // The list is edited in place and the same instance is returned. Walking backwards lets
        // remove(i) run without shifting entries not yet visited.
        for (int i = userInfoList.size() - 1; i >= 0; i--) {
            UserInfo record = userInfoList.get(i);
            String userName = record.getName();
            String mobileNumber = record.getMobileNumber();
            // These checks are untrimmed, so a name made only of spaces passes.
            if ("".equals(userName) || "".equals(mobileNumber)) {
                userInfoList.remove(i);
                continue;
            }
            if (!CommonUtil.phonenumberCheck(mobileNumber)) {// 不是一个正确的手机格式的直接删除
                userInfoList.remove(i);
                continue;
            }

            // Because the walk runs backwards, the copy with the highest index survives. For [A,
            // B, A], index 2 is kept, index 1 is kept and index 0 is removed as a duplicate,
            // leaving [B, A].
            String key = userName + mobileNumber;
            // 如果发现此关键字之前已经处理过了，直接删除此人员的记录
            if (keyList.contains(key)) {
                userInfoList.remove(i);
                continue;
            }
            keyList.add(key);
            boolean matchFound = false;
            // Each contact triggers a linear scan of every stored row. The stored key here is name
            // plus phone0 without trimming, unlike SetLinkmanMap.
            for (BaseRecord existContact : exist_contactList) {
                ContactDetailInfo contactDetailInfo = (ContactDetailInfo) existContact;
                if (key.equals(new StringBuilder(
                        String.valueOf(contactDetailInfo.getName())).append(
                        contactDetailInfo.getPhone0()).toString())) {
                    matchFound = true;
                    break;
                }
            }
            if (matchFound) {
                userInfoList.remove(i);
                continue;
            }
        }
        return userInfoList;
    }

    /**
     * Maps trimmed name plus trimmed mobile to the first UserInfo with that key, and later entries
     * with the same key are ignored. Entries whose trimmed name or number is empty are skipped.
     */
    public static Map<String, Object> GetSingleUserInfoList(
            List<UserInfo> userInfoList) {
        LogUtil.d("WPZS_UI",
                "GetSingleUserInfoList开始时间："
                        + DateUtil.getDBOperateTime());
        Map<String, Object> singleUserInfoList =  new HashMap<String, Object>();
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < userInfoList.size(); i++) {
            UserInfo localUserInfo = userInfoList.get(i);
            // Trimming before the empty check means whitespace-only values are skipped here; a
            // null value throws.
            String phoneNumber = localUserInfo.getMobileNumber().trim();
            String userName = localUserInfo.getName().trim();
            if ("".equals(userName) || "".equals(phoneNumber)) {
                continue;
            } else {
                boolean exist = false;
                // set gathers every key inserted so far, so this contains test matches checking
                // the map's own keys.
                set.addAll(singleUserInfoList.keySet());
                if (set.contains(new StringBuilder(String.valueOf(userName)).append(phoneNumber).toString())) {
                    exist = true;
                }
                if (!exist) {
                    singleUserInfoList.put(new StringBuilder(String.valueOf(userName)).append(phoneNumber).toString(),localUserInfo);
                }
            }
        }
        LogUtil.d("WPZS_UI",
                "GetSingleUserInfoList结束时间："
                        + DateUtil.getDBOperateTime());
        return singleUserInfoList;
    }

    /**
     * Builds a fresh dao from the given context and hands it all records in one call; the two log
     * lines bracket the write for timing.
     */
    public static void ImportUserListToDB (List<BaseRecord> userInfoList,Context context){
        LogUtil.d("WPZS_UI", "ImportUserListToDB开始时间："+ DateUtil.getDBOperateTime());
    	dao =  new LinkmanDaoImpl(context);
    	dao.addSystemContacts(userInfoList, context);
    	LogUtil.d("WPZS_UI", "ImportUserListToDB结束时间："+ DateUtil.getDBOperateTime());
    }
    
    /**
	 * 导入信息实体类
	 */
	public class ImportInfo {
		/**
		 * Fields start as an empty string and zero, so the getters return non-null values until a
		 * setter stores null. ImportInfo is an inner, non-static class, so creating one needs an
		 * enclosing ContactImportBiz instance.
		 */
		private String Name = "";
		private Integer index = 0;
		private String PhoneNumber = "";
		/**
		 * @return the name
		 */
		public String getName() {
			return Name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			Name = name;
		}
		/**
		 * @return the index
		 */
		public Integer getIndex() {
			return index;
		}
		/**
		 * @param index the index to set
		 */
		public void setIndex(Integer index) {
			this.index = index;
		}
		/**
		 * @return the phoneNumber
		 */
		public String getPhoneNumber() {
			return PhoneNumber;
		}
		/**
		 * @param phoneNumber the phoneNumber to set
		 */
		public void setPhoneNumber(String phoneNumber) {
			PhoneNumber = phoneNumber;
		}
	}
    
	
}
