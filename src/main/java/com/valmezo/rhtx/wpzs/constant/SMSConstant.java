/*
 * Defines the SMS type codes, their display names and the template placeholders. GetSMSGroupList
 * turns a subset of the types into GroupSelectItem entries for a selector.
 */
package com.valmezo.rhtx.wpzs.constant;

import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信 群组常量
 */
public class SMSConstant {

    /**
     * The members are compile-time constants, so SMSType.NORMAL and the others are used without
     * creating an instance of this inner class.
     */
    public class SMSType {
        public final static String TIMING_SMS = "6";// 定时短信
        public final static String NORMAL = "0";// 普通
        public final static String CONSUM = "3";// 收款
        public final static String MANAGE = "4";// 管理
        public final static String HANG_UP = "5";// 挂机

        /**
         * ALL uses "99", which lies outside the real type codes "0", "3", "4", "5" and "6", so it
         * can appear in the same selector as a catch-all entry.
         */
        public final static String ALL = "99";//全部

        // 不同类型的消息在管理短信界面的type对应的内容
        public final static String SMS_MANAGER_NAME = "短 信";
        public final static String NORMAL_NAME = "普 通";
        public final static String HANG_UP_NAME = "挂 机";
        public final static String ALL_NAME = "全 部";

        public final static String SMS_TEMPLATE_NAME = "模 板";

        // 下面是一些内容
        public final static String SMS_CUST_HOST = "www.host.example";
        /**
         * The name and phone tokens match HangUpSMSConstant, but gender and date use different
         * texts, so an ordinary message must be filled with these tokens.
         */
        public final static String SMS_CUST_NAME = "$客户姓名$";
        public final static String SMS_CUST_GENDER = "$客户性别$";
        public final static String SMS_CUST_PHONE = "$目标号码$";
        public final static String SMS_CUST_DATE = "$发送日期$";

    }

    /**
     * Builds a new three-entry list on each call, in the order all, normal, hang-up. The receipt,
     * management and timed types are not offered.
     */
    public static List<GroupSelectItem> GetSMSGroupList() {
        List<GroupSelectItem> smsGroupList = new ArrayList<GroupSelectItem>();

        GroupSelectItem item = new GroupSelectItem();
        item.setGroupId(SMSType.ALL);
        item.setGroupName(SMSType.ALL_NAME);
        smsGroupList.add(item);

        item = new GroupSelectItem();
        item.setGroupId(SMSType.NORMAL);
        item.setGroupName(SMSType.NORMAL_NAME);
        smsGroupList.add(item);

        item = new GroupSelectItem();
        item.setGroupId(SMSType.HANG_UP);
        item.setGroupName(SMSType.HANG_UP_NAME);
        smsGroupList.add(item);

        return smsGroupList;
    }

}
