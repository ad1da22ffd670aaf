/*
 * Caches contact data in static fields for the whole process: the contact list, a user-id to
 * UserInfo map, a phone-number to user-id map, a map of pinyin arrays, and an atomic changed flag.
 * Each setter replaces its structure with the caller's object, and each getter returns the live
 * object, so editing a returned collection changes what every other reader sees. The name lookups
 * chain the phone map into the id map.
 */
package com.valmezo.rhtx.wpzs.common;

import android.text.TextUtils;

import com.valmezo.rhtx.wpzs.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactsReader {

    private static List<UserInfo> allUsers = new ArrayList<UserInfo>();

    private static Map<String,UserInfo> allUsersMap = new HashMap<String,UserInfo> ();

    private static Map<String, String> phone2UserId = new HashMap<String, String>();

    private static Map<String,String[]> allUsersPinYin = new HashMap<String,String[]>();

    private static AtomicBoolean notifyContactsDataChanged = new AtomicBoolean(false);


    /**
     * Clears the checked flag on every user in the cached list. It walks the list from
     * getAllUsers, not the id map, so a UserInfo held only in the map keeps its flag.
     */
    public static void defaultUserInfoCheck(){
        List<UserInfo> allUserInfos = getAllUsers();
        int userInfoCount =allUserInfos.size();
        for(int i=0;i<userInfoCount;i++){
            allUserInfos.get(i).setChecked(false);
        }
    }

    public static UserInfo getUserInfoByUserId(String userId){
        return allUsersMap.get(userId);
    }

    /**
     * The lookup is an exact string match. A number with no mapped user id, or whose id is missing
     * from the id map, is returned unchanged, so "555 0100" with no entry in phone2UserId returns
     * "555 0100".
     */
    public static String getUserNameByPhoneNumber(String phoneNumber){
        String userId = phone2UserId.get(phoneNumber);
        String userName = phoneNumber;
        if(!TextUtils.isEmpty(userId)){
            UserInfo userInfo = getUserInfoByUserId(userId);
            if(userInfo != null){
                userName = userInfo.getName();
            }
        }
        return userName;
    }

    /**
     * Follows the same chain as getUserNameByPhoneNumber but returns null instead of the number
     * when no name is found, so callers can tell a known contact from an unknown one.
     */
    public static String getNameByPhoneNumber(String phoneNumber){
        String userId = phone2UserId.get(phoneNumber);
        String userName = null;
        if(!TextUtils.isEmpty(userId)){
            UserInfo userInfo = getUserInfoByUserId(userId);
            if(userInfo != null){
                userName = userInfo.getName();
            }
        }
        return userName;
    }

    public static Map<String, UserInfo> getAllUsersMap() {
        return allUsersMap;
    }

    public static Map<String,String[]> getAllUsersPinYin(){
        return allUsersPinYin;
    }

    public static List<UserInfo> getAllUsers() {
        return allUsers;
    }

    public static void setAllUsers(List<UserInfo> allUsers) {
        ContactsReader.allUsers = null;
        ContactsReader.allUsers = allUsers;
    }

    public static void setAllUsersMap(Map<String, UserInfo> allUsersMap) {
        ContactsReader.allUsersMap = null;
        ContactsReader.allUsersMap = allUsersMap;
    }

    public static void setPhone2UserId(Map<String, String> phone2UserId) {
        ContactsReader.phone2UserId = null;
        ContactsReader.phone2UserId = phone2UserId;
    }

    public static Map<String,String> getPhone2UserId(){
        return ContactsReader.phone2UserId;
    }

    public static boolean isContactsDataChanged(){
        return notifyContactsDataChanged.get();
    }

    public static void setContactsDataChanged(boolean notifyContactsDataChanged){
        ContactsReader.notifyContactsDataChanged.set(notifyContactsDataChanged);
    }

    public static void setAllUsersPinYin(Map<String, String[]> allUsersrPinYin) {
        ContactsReader.allUsersPinYin = null;
        ContactsReader.allUsersPinYin = allUsersrPinYin;
    }

    /**
     * Both pinyin getters read the same map, so a value comes back only if it was stored under
     * that exact id or name string; a missing key gives null.
     */
    public static String[] getPinYinByContactId(String contactId){
        return ContactsReader.allUsersPinYin.get(contactId);
    }

    public static String[] getPinYinByContactName(String contactName){
        return ContactsReader.allUsersPinYin.get(contactName);
    }
}
