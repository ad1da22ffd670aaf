/*
 * Provides the two template section titles and a String comparator whose direction is chosen once
 * at construction from CommonConstants.OrderType.
 */
package com.valmezo.rhtx.wpzs.constant;

import java.util.Comparator;

/**
 * 
 * 模板常量
 * 
 */
public class TemplateContant{
    
    // 查看更多
    public final static String TEMPLATE_TITLE_MORE = "更 多";
    // 收起
    public final static String TEMPLATE_TITLE_RETRACT = "收起";
    
    /**   
     * 短信模板FilterItem排序
     */
    public static class CompareSMSTemplateInfo implements Comparator<String> {
        /**
         * Defaults to ascending, but the only constructor always overwrites it. A null argument
         * leaves it null, and DESC.equals(null) is false, so null sorts ascending.
         */
        private CommonConstants.OrderType orderType = CommonConstants.OrderType.ASC;
        int result = 0;

        public CompareSMSTemplateInfo(CommonConstants.OrderType orderType) {
            this.orderType = orderType;
        }

        @Override
        public int compare(String object1, String object2) {
            // Uses natural String order by UTF-16 code units. "A" against "B" gives a negative
            // value, which DESC flips to positive.
            result = object1.compareTo(object2);
            if (CommonConstants.OrderType.DESC.equals(orderType)) {
                result = result * -1;
            }
            return result;
        }
    }

}
