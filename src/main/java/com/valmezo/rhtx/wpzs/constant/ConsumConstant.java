/*
 * Defines the two sales-statistics record types with their display names, and builds the selector
 * list from them. GetConsumGroupList wraps each type code and name in a fresh GroupSelectItem.
 */
package com.valmezo.rhtx.wpzs.constant;

import com.valmezo.rhtx.wpzs.widget.groupselect.GroupSelectItem;

import java.util.ArrayList;
import java.util.List;

public class ConsumConstant {

    /**
     * This is a non-static inner class, but its members are compile-time constants, so they are
     * read as ConsumType.CONSUM without any instance.
     */
    public class ConsumType {
        // 消费统计类型
        // 销售记录
        public final static String CONSUM = "0";
        // 撤销记录
        public final static String CANCEL = "2";

        public final static String CONSUM_NAME = "销售记录";
        public final static String CANCEL_NAME = "撤销记录";
        public final static String SALES_TOP_NAME = "销售";
        public final static String PRODUCT_TOP_NAME = "产品";
    }

    /**
     * Returns a new list on every call, sales ("0") first and then cancellations ("2").
     * Reassigning item to a new object keeps the two entries separate.
     */
    public static List<GroupSelectItem> GetConsumGroupList() {
        List<GroupSelectItem> consumeGroupList = new ArrayList<GroupSelectItem>();
        GroupSelectItem item = new GroupSelectItem();
        item.setGroupId(ConsumType.CONSUM);
        item.setGroupName(ConsumType.CONSUM_NAME);
        consumeGroupList.add(item);
        item = new GroupSelectItem();
        item.setGroupId(ConsumType.CANCEL);
        item.setGroupName(ConsumType.CANCEL_NAME);
        consumeGroupList.add(item);
        return consumeGroupList;
    }

}
