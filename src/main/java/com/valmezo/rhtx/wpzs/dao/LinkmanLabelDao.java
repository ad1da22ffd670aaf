/*
 * Declares contact label (group) operations: listing and updating labels, creating, renaming,
 * clearing and deleting them, and adding or removing contacts within a label. Labels are addressed
 * by a group id string and returned as ContactGroupInfo, and members are returned as
 * ContactDetailInfo lists. Four of the write methods declare throws Exception, so callers must
 * handle failures there. addGroup returns an int, and deleteGroup and updateGroupName return a
 * boolean.
 */
package com.valmezo.rhtx.wpzs.dao;

import android.content.Context;

import com.valmezo.rhtx.wpzs.bean.ContactDetailInfo;
import com.valmezo.rhtx.wpzs.bean.ContactGroupInfo;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.List;
import java.util.Map;

public interface LinkmanLabelDao {
    /**
     * getData and queryAllData share the same signature and return type, so their names are the
     * only thing that tells them apart here.
     */
    public List<BaseRecord> getData(Context context);
    public List<BaseRecord> queryAllData(Context context);
    /**
     * Takes a generic BaseRecord and declares no exception, unlike updateGroupName, which takes
     * ContactGroupInfo and can throw.
     */
    public void updateData(BaseRecord baseRecord,Context context);
    // 将选中的联系人添加到指定名称的标签中
    public void addContact2Group(List<ContactDetailInfo> contactSelect,String name,Context context);

    // 通过群组ID删除群组
    public boolean deleteGroup(String groupID,Context context);
    // 获取群组成员
    public List<ContactDetailInfo> getMember(BaseRecord group,Context context);
    // 通过groupId获取群组信息
    public ContactGroupInfo getGroup(String groupID,Context context);
    //查询联系人的所有标签
    public List<ContactGroupInfo> getGroupsForMember(String linkmanId,Context context);
    // 从rawdata中初始化符合条件的联系人列表
    public List<ContactDetailInfo> initContactDetailListFromRawData(List<Map<String,Object>> rawDataList);

    //初始化标签列表
    public Map<String, ContactGroupInfo>getGroupList(Context context);
    //新建标签时将标签名放入到群组联系人列表中
    public int addGroup(ContactGroupInfo contactGroupInfo,Context context);
    //向指定标签内添加一群联系人
    public void addContactRelationToDatabase(List<ContactDetailInfo> newContactList,String groupId,Context context)throws Exception;
    //清空指定标签
    public void clearGroup(String groupId,Context context);
    //修改群组名
    public boolean updateGroupName(ContactGroupInfo contactGroupInfo,Context context) throws Exception;

    // 从指定群组中删除指定联系人
    public void deleteContactsFromGroup(List<ContactDetailInfo> operationContactList,String groupID,Context context) throws Exception;
    // 获取指定分组中联系人
    public List<ContactDetailInfo> getMemberInGroup( String groupId,Context context);

    //根据联系人ID查询标签数据
    List<Map<String, Object>> queryLabelDataByLinkmanID(String linkmanId);
    //根据联系人ID 清除LabelRelation表数据
    void deleteContactFromGroups(ContactDetailInfo mContact,Context context)throws Exception;

    // 清除本地数据库群组联系人
    public void clearAllData();

}
