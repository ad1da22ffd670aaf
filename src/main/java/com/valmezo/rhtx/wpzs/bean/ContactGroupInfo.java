/*
 * Holds one contact group with its name, status flags, member count and pinyin forms, plus an
 * optional member list. compareTo orders groups by name through the collator from CollatorUtil, so
 * sorting a list of these records puts them in name order.
 */
package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.util.CollatorUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 说明： 联系人组实体类
 */
public class ContactGroupInfo extends BaseRecord implements Cloneable,Serializable
{
    private static final long serialVersionUID = -771420550587403681L;
    private String id = "";  //联系人组ID
    private String name = "";  //联系人组名称
    private String state = "";  //联系人组状态
    private String labelType = "";  //标签类型
    private String hostType = ""; //主机类型
    private String visible = "";  //可见性
    private String creatorID = "";  //创建人ID
    private String accessibility = ""; //可出入性
    /**
     * Count kept as text and set independently of memberList, so it need not match that list's
     * size.
     */
    private String memberCount = "";  //联系人组成员数量
    private String PYM = ""; //联系人组名称拼音首字母
    private String FullPYM = ""; //联系人组名称全拼

    /**
     * Starts null, unlike the other fields, and stays null until setMemberList is called.
     */
    private List<ContactDetailInfo> memberList = null; //联系人组成员信息list

    public String getId()
    {
        return id;
    }

    /**
     * Setters in this class store null as given, unlike ContactDetailInfo, which replaces null
     * with an empty string.
     */
    public void setId(String Id)
    {
        this.id = Id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getLabelType()
    {
        return labelType;
    }

    public void setLabelType(String LabelType)
    {
        this.labelType = LabelType;
    }

    public String getHostType()
    {
        return hostType;
    }

    public void setHostType(String HostType)
    {
        this.hostType = HostType;
    }

    public String getVisible()
    {
        return visible;
    }

    public void setVisible(String Visible)
    {
        this.visible = Visible;
    }

    public String getCreatorID()
    {
        return creatorID;
    }

    public void setCreatorID(String CreatorID)
    {
        this.creatorID = CreatorID;
    }

    public String getAccessibility()
    {
        return accessibility;
    }

    public void setAccessibility(String Accessibility)
    {
        this.accessibility = Accessibility;
    }

    /**
     * Casts the argument to ContactGroupInfo, so it must only be compared with other groups. The
     * collator result is clamped to -1, 0 or 1. Equal names give 0, so a stable sort keeps such
     * groups in their prior order.
     */
    @Override
    public int compareTo(BaseRecord object) {
        int result = CollatorUtil.getCollatorInstance().compare(name,((ContactGroupInfo)object).getName());
        if(result>0){
            result = 1;
        }else if(result<0){
            result = -1;
        }else{
            result = 0;
        }
        return result;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public List<ContactDetailInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<ContactDetailInfo> memberList) {
        this.memberList = memberList;
    }

    public String getPYM() {
        return PYM;
    }

    public void setPYM(String pYM) {
        PYM = pYM;
    }

    public String getFullPYM() {
        return FullPYM;
    }

    public void setFullPYM(String fullPYM) {
        FullPYM = fullPYM;
    }
}
