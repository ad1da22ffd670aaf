/*
 * Declares login storage: the database version, the login user, contacts keyed by string, saved
 * auth info, platform entries, and login parameters stored as number and value pairs.
 */
package com.valmezo.rhtx.wpzs.dao;

import com.valmezo.rhtx.wpzs.bean.LoginEntInfo;
import com.valmezo.rhtx.wpzs.bean.UserInfo;

import java.util.List;
import java.util.Map;

public interface LoginDao {
    // 查询数据库版本
    int queryDatabaseVersion();

    // 查询登录用户信息
    List<Map<String, Object>> getLoginUser();

    // 查询用户信息
    Map<String, UserInfo> getContacts();

    public void deleteOldUDBAuth();

    /**
     * Takes the new auth data as a LoginEntInfo bean and is named as the counterpart of
     * deleteOldUDBAuth.
     */
    public void insertNewUDBAuth(LoginEntInfo loginEntInfo);

    // 删除登陆用户
    public void deleteOldLanding();

    // 删除平台号
    public void removePlatform(String platformNO);

    // 保存登陆参数
    void savePlatform(String number, String value);

    // 登录参数
    List<Map<String, String>> queryParameter();

    // 根据number即返回value
     String queryLoginParaValueByNumber(String number);

    /**
     * Stores a platform number together with a user name and is named as the counterpart of
     * deleteOldLanding.
     */
    void insertNewLanding(String platformNo, String username);
}
