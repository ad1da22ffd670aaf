/*
 * Maps gender IDs to a display name and an Android drawable resource. Both static factories return
 * a new instance on each call and apply the same mapping: "2" to male, "1" to female and anything
 * else to unknown. ContactDetailInfo calls GetBigContactGenderInfoByID to fill its gender info.
 */
package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.R;

import java.io.Serializable;

/**
 * <p/>
 * 说明：联系人性别实体类
 */

public class GenderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String GenderID = ""; // 联系人性别ID
    private String GenderName = ""; // 联系人性别名称
    /**
     * An R.drawable resource ID; 0 until a factory or setter fills it.
     */
    private int GenderImg = 0; // 联系人性别图片

    public String getGenderID() {
        return GenderID;
    }

    public void setGenderID(String genderID) {
        this.GenderID = genderID;
    }

    public String getGenderName() {
        return GenderName;
    }

    public void setGenderName(String genderName) {
        this.GenderName = genderName;
    }

    public int getGenderImg() {
        return GenderImg;
    }

    public void setGenderImg(int genderImg) {
        this.GenderImg = genderImg;
    }

    /**
     * Compares with the constant on the left, so a null genderID falls to the unknown branch
     * instead of throwing. "02" or " 2" also count as unknown because matching is exact.
     */
    public static GenderInfo GetContactGenderInfoByID(String genderID)
    {
        GenderInfo currentInfo = new GenderInfo();
        if("2".equals(genderID ))
        {
            currentInfo.GenderID = "2";
            currentInfo.GenderName = "男";
            currentInfo.GenderImg = R.drawable.head_man;
        }else if("1".equals(genderID))
        {
            currentInfo.GenderID = "1";
            currentInfo.GenderName = "女";
            currentInfo.GenderImg = R.drawable.head_woman;
        }else
        {
            // Any unmatched ID is normalized to "0", so the returned GenderID may differ from the
            // argument.
            currentInfo.GenderID = "0";
            currentInfo.GenderName = "未知";
            currentInfo.GenderImg = R.drawable.head_unknown;
        }
        return currentInfo;
    }

    /**
     * Produces the same result as GetContactGenderInfoByID for every input.
     */
    public static GenderInfo GetBigContactGenderInfoByID(String genderID)
    {
        GenderInfo currentInfo = new GenderInfo();
        if("2".equals(genderID ))
        {
            currentInfo.GenderID = "2";
            currentInfo.GenderName = "男";
            currentInfo.GenderImg = R.drawable.head_man;
        }else if("1".equals(genderID))
        {
            currentInfo.GenderID = "1";
            currentInfo.GenderName = "女";
            currentInfo.GenderImg = R.drawable.head_woman;
        }else
        {
            currentInfo.GenderID = "0";
            currentInfo.GenderName = "未知";
            currentInfo.GenderImg = R.drawable.head_unknown;
        }
        return currentInfo;
    }
}
