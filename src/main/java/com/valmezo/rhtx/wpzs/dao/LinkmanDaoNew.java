/*
 * Declares contact data operations. These cover deleting, adding and updating contacts, checking
 * for duplicate names, and listing contacts with or without title items. They also convert system
 * contacts to ContactDetailInfo and back, and read and write rows of the linkman, phone and
 * label-relation tables one by one. Results come back as BaseRecord lists, ContactDetailInfo
 * beans, a map of ContactDetailInfo keyed by String, or lists of String-keyed maps. Most methods
 * that act on contacts take a Context, while the table-level queries and writes and clearAllData
 * take none.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.Context;

import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.List;
import java.util.Map;

public interface LinkmanDaoNew {
    // 根据联系人id删除联系人
    void deleteData(String linkmanID,Context context);
    // 批量删除联系人
    void deleteBatchData(List<String> ids,Context context);
    //查询系统联系人 是否重名
    boolean IsSameNameInDB(String name ,String phoneNum,Context context);
    /**
     * Takes no Context and no argument, unlike the other delete methods here, and reports nothing
     * back to the caller.
     */
    void clearAllData();
    // 修改联系人通过联系人ID
    void updateData(BaseRecord baseRecord,Context context);
    // 添加系统联系人插入本地
    void addData(BaseRecord baseRecord,Context context);
    // 获取联系人数据
    List<BaseRecord> getData(Context context);

    // 获取不带标题项的联系人数据
    List<BaseRecord> getDataNoTitle(Context context);

    //根据name查询联系人相关信息
    Map<String, Object> getContactInfoByName(String nickName);
    // 添加、更新系统联系人转换rhtx联系人信息
    ContactDetailInfo GetContactFromDB(String sysContactId,Context context);
    // 更新联系人
    void UpdateContactFromDB(ContactDetailInfo lastContactInfo,String selectID,Context context);
    // 查询联系人列表
    Map<String, ContactDetailInfo> GetContactListFromDB(Context context);
    // 插入联系人
    void InsertContactFromDB(ContactDetailInfo senderContactInfo,String selectID,Context context);
    // rhtx删除联系人
    void DeleteContactFromDB(String userId,String linkmanid,Context context);
    // 联系人批量插入
    void InsertSystemContactFromDB(List<BaseRecord> baseRecords,String selectID,Context context);
    // 批量删除联系人
    void DeleteBatchContactFromDB(List<String> mOperatingUserID,String selectID,Context context);
    // 使用手机号码查询联系人Id
    List<String> getLinkmanInfoByPhoneNum(String phoneNum);
    // 根据联系人ID查询其全部号码
    List<String> GetNumberByLinkman(String id, Context context);
    // 批量添加系统联系人
    void addSystemContacts(List<BaseRecord> baseRecords,Context context);
    //根据ID查询linkman表数据
    List<Map<String,Object>> queryLinkmanData(String id);
    //查询所有linkman表数据
    List<Map<String,Object>> queryLinkmanDataAll();
    //执行插入linkman表数据
    void insertLinkmanData(ContactDetailInfo baseRecord, String userId);
    //执行更新linkman表数据
    void updateLinkmanData(ContactDetailInfo baseRecord, String userId);
    //执行删除linkman表数据
    void deleteLinkmanData(String endID, String userId);


    /**
     * Unlike queryLinkmanData, it takes no id. Like the other table queries, it returns rows as
     * String-keyed maps.
     */
    List<Map<String,Object>> queryLinkmanName();



    //查询Phone表数据
    List<Map<String,Object>> queryPhoneData(String id);
    //查询Phone表所有
    List<Map<String,Object>> queryPhoneDataAll();
    //插入phone表数据
    void insertPhoneData(ContactDetailInfo baseRecord);
    //更新phone表数据
    void updatePhoneData(ContactDetailInfo baseRecord);
    //根据联系人ID删除phone表数据
    void deletePhoneData(String linkmanId);





    //查询LabelRelation表数据
    List<Map<String, Object>> queryLabelRelationData(String linkmanId);
    //插入LabelRelation数据
    void insertLabelRelationData(ContactDetailInfo baseRecord);
    //更新LabelRelation数据
    void updateLabelRelationData(ContactDetailInfo baseRecord);
    //根据联系人ID删除LabelRelation数据
    void deleteLabelRelationData(String linkman);


}
