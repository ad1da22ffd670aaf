/*
 * Holds one contact's details for lists and detail views. Most string setters turn null into an
 * empty string, so their getters return non-null text. Company, JobTitle, phoneType, BirthDay and
 * phoneNumberList are stored as given. Gender is kept twice, as the numeric genderID and as a
 * GenderInfo built from it, and setGenderID and getGenderInfo keep the two in step.
 */
package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 说明：联系人详细实体类
 */

public class ContactDetailInfo extends BaseRecord implements Serializable
{
    private static final long serialVersionUID = 5511212532068697270L;
    private String id = "";  //联系人ID
    private String name = "";  //联系人姓名
    /**
     * parseInt("0") yields 0, which GenderInfo maps to the unknown gender.
     */
    private int genderID = Integer.parseInt("0");  //联系人性别
    private String address = ""; //联系人地址
    private String Company = ""; //联系人公司
    private String JobTitle = ""; //联系人职位
    private String phoneType = ""; //联系人所在终端类型
    private String Phone0 = ""; //联系人电话0
    private String Phone1 = ""; //联系人电话1
    private String note = "";  //联系人备注
    private String PYM = "";  //联系人姓名拼音首字母
    private String FullPYM = ""; //联系人姓名全拼
    private String BirthDay = "";//生日
    /**
     * Plain flag; nothing in this class reads it besides isTitleLine.
     */
    private boolean isTitleLine = false;
    private List<ContactGroupInfo> groupList = new ArrayList<ContactGroupInfo>();  //所属组
    private List<String> phoneNumberList = new ArrayList<String>();  //联系人电话簿
    /**
     * Starts null and is filled lazily by getGenderInfo or right away by setGenderID.
     */
    private GenderInfo genderInfo = null;  //联系人性别
    
    public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		this.Company = company;
	}

	public String getJobTitle() {
		return JobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.JobTitle = jobTitle;
	}


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null?"":id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null?"":name;
    }

    public int getGenderID() {
        return genderID;
    }

    /**
     * Rebuilds genderInfo immediately, so a value set earlier through setGenderInfo is replaced. 2
     * gives male, 1 gives female, and anything else gives unknown with ID "0".
     */
    public void setGenderID(int genderID) {
        this.genderID = genderID;
        this.genderInfo = GenderInfo.GetBigContactGenderInfoByID(String.valueOf(this.genderID));
    }

    public String getPhone0() {
        return Phone0;
    }

    public void setPhone0(String phone0) {
        Phone0 = phone0 == null?"":phone0;
    }

    public String getPhone1() {
        return Phone1;
    }

    public void setPhone1(String phone1) {
        Phone1 = phone1 == null?"":phone1;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note == null?"":note;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null?"":address;
    }

    public String getPYM() {
        return PYM;
    }

    public void setPYM(String pYM) {
        PYM = pYM == null?"":pYM;
    }

    public String getFullPYM() {
        return FullPYM;
    }

    public void setFullPYM(String fullPYM) {
        FullPYM = fullPYM == null?"":fullPYM;
    }

    public List<ContactGroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<ContactGroupInfo> groupList) {
        // A null list becomes a new empty list, so callers can iterate without a null check.
        this.groupList = groupList == null?new ArrayList<ContactGroupInfo>():groupList;
    }

    /**
     * Builds genderInfo from genderID only when it is null, so the first read after construction
     * yields the unknown entry for genderID 0.
     */
    public GenderInfo getGenderInfo() {
        if(this.genderInfo == null)
            genderInfo = GenderInfo.GetBigContactGenderInfoByID(String.valueOf(this.genderID));
        return genderInfo;
    }

    /**
     * The given object is stored as is; when it is null, the next getGenderInfo call rebuilds it
     * from genderID.
     */
    public void setGenderInfo(GenderInfo genderInfo) {
        if(genderInfo == null)
            this.genderInfo = new GenderInfo();
        this.genderInfo = genderInfo;
    }

    public boolean isTitleLine() {
        return isTitleLine;
    }

    public void setTitleLine(boolean isTitleLine) {
        this.isTitleLine = isTitleLine;
    }

    public List<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    /**
     * Stored without a null check, unlike groupList.
     */
    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

	public String getBirthDay() {
		return BirthDay;
	}

	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}

    
}
