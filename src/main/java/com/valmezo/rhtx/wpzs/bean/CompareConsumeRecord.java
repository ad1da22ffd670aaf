/*
 * Orders consume records for list sorting by one of three columns, chosen in the constructor
 * together with an ascending or descending direction. compare casts both BaseRecord arguments to
 * ConsumeRecord, compares the chosen property, flips the sign for descending order and clamps the
 * result to -1, 0 or 1.
 */
package com.valmezo.rhtx.wpzs.bean;

import com.valmezo.rhtx.wpzs.constant.CommonConstants;
import com.valmezo.rhtx.wpzs.util.CollatorUtil;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.widget.dataprovider.BaseRecord;

import java.util.Comparator;

/**
 * <p/>
 * 说明：消费记录的重载排序方法
 */

public class CompareConsumeRecord implements Comparator<BaseRecord> {
    public static final String ORDER_DATE = "consumeDate";//消费时间
    public static final String ORDER_NAME = "productName";//产品名称
    public static final String ORDER_PAY = "payAmount";//消费金额
    //排序字段
    private String orderColumn = ORDER_NAME;
    //排序类型-"DESC":降序  "ASC":升序
    private CommonConstants.OrderType orderType = CommonConstants.OrderType.ASC;
    /**
     * Both values replace the field defaults; an orderColumn matching none of the three constants
     * makes every pair compare equal.
     */
    public CompareConsumeRecord(String orderColumn,CommonConstants.OrderType orderType){
        this.orderColumn = orderColumn;
        this.orderType = orderType;
    }
    /**
     * 比较方法
     * @param object1,object2
     * @return int
     */
    @Override
    public int compare(BaseRecord object1, BaseRecord object2) {
        int result = 0;
        if(ORDER_NAME.equals(orderColumn)){
            // Names come from getProductName, so records with several products compare by their
            // count label rather than by product text.
            result = CollatorUtil.getCollatorInstance().compare(((ConsumeRecord)object1).getProductName(),
                    ((ConsumeRecord)object2).getProductName());
        }else if(ORDER_PAY.equals(orderColumn)) {
            // Amounts are strings turned into BigDecimal by CommonUtil, so "12.5" against "8"
            // gives 1 in ascending order and -1 in descending order.
            result = CommonUtil.getBigDecimalObj(((ConsumeRecord) object1).getPayAmount())
                    .compareTo(CommonUtil.getBigDecimalObj(((ConsumeRecord) object2).getPayAmount()));
        }else if(ORDER_DATE.equals(orderColumn)){
            // Times compare as plain strings, character by character.
            result = ((ConsumeRecord)object1).getConsumeTime().compareTo(((ConsumeRecord)object2).getConsumeTime());
        }
        //升序降序枚举类型判定
        if(CommonConstants.OrderType.DESC.equals(orderType)){
            result *= -1;
        }
        if(result>0){
            result = 1;
        }else if(result<0){
            result = -1;
        }else{
            result = 0;
        }
        return result;
    }
}
