/*
 * Gathers the product-module constants: keys for passing product data, an operate flag with its
 * detail, add and modify values, price bounds kept as strings, database column defaults and UI
 * timings. Because "0.01" and "999999.99" are strings, comparing a price against them needs a
 * numeric parse first.
 */
package com.valmezo.rhtx.wpzs.constant;

/**
 * 产品模块常量表
 * 
 * 
 */
public class ProductConstants {
    // 产品编辑数据传递变量
    public static final String PRODUCT_INFO = "product";

    // 产品编辑数据传递变量
    public static final String PRODUCT_NAME = "product_name";

    // 产品编辑数据传递变量
    public static final String PRODUCT_ID = "product_id";

    // 产品编辑数据传递变量
    public static final String PRODUCT_PRICE = "product_price";

    public static final String PRODUCT_DETAIL_TITLE = "product_detail_title";

    public static final String PRODUCT_MODIFY_TITLE = "product_modify_title";

    // 产品标志
    public static final String OPERATE_FLAG = "flag";
    // 产品标志_详细
    public static final String OPERATE_DETAIL = "detail";
    // 产品标志_添加
    public static final String OPERATE_ADD = "add";
    // 产品标志_修改
    public static final String OPERATE_MODIFY = "modify";

    // 价格下限
    public static final String PRICE_MIN = "0.01";

    // 价格上限
    public static final String PRICE_MAX = "999999.99";

    // 同步状况
    public static final int DB_COLUMN_SYNCSTAT_STATUS = 0;
    // 版本
    public static final int DB_COLUMN_VERSION = 0;
    // 删除状况
    public static final int DB_COLUMN_ISDELETED = 0;
    // 删除状况
    public static final int DB_COLUMN_ISDELETED_YES = 1;

    // ToastShow的显示时间
    public static final int TOAST_SHOW_TIME = 2000;
    // 删除确认对话框ID
    public static final int REMOVE_DIALOG_ID = 1;

}
