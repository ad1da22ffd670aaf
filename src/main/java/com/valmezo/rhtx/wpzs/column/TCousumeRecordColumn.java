/*
 * Column-name constants for the t_consume_record table, plus a PROJECTION array that lists all
 * fifteen columns for queries reading whole rows.
 */
package com.valmezo.rhtx.wpzs.column;

import android.provider.BaseColumns;

/*
 * 数据库:t_consume_record
 */
public final class TCousumeRecordColumn implements BaseColumns{
    public static final String TABLENAME = "t_consume_record";
	    // 数据库表属性
	  public static final String ID = "id";
	  /**
	   * The constant name and the stored string differ in spelling; queries must use the string
	   * value "cousume_time".
	   */
	  public static final String CONSUME_TIME = "cousume_time";
	  public static final String TOTAL_AMOUNT = "total_amount";
	  public static final String PAYABLE = "payable";
	  public static final String PAY_AMOUNT = "pay_amount";
	  public static final String PRODUCT_COUNT = "product_count";
	  public static final String IS_CANCELED = "is_canceled";
	  public static final String PRODUCTS = "products";
	  public static final String CANCELED_TIME = "canceled_time";
	  public static final String NOTE = "note";
	  public static final String LINKMAN_ID = "linkman_id";
	  public static final String LINKMAN_NAME = "linkman_name";
	  public static final String IS_DELETED = "is_deleted";
	  public static final String VERSION = "version";
	  public static final String SYNC_STAT = "sync_stat";
	  /**
	   * No COLUMN_ index constants exist for this table. Callers reading a cursor from this
	   * projection must look up indexes by name or count positions: CONSUME_TIME is at 1 and
	   * SYNC_STAT at 14.
	   */
	  public static final String[] PROJECTION = new String[] {
		  ID,
		  CONSUME_TIME,
		  TOTAL_AMOUNT,
		  PAYABLE,
		  PAY_AMOUNT,
		  PRODUCT_COUNT,
		  IS_CANCELED,
		  PRODUCTS,
		  CANCELED_TIME,
		  NOTE,
		  LINKMAN_ID,
		  LINKMAN_NAME,
		  IS_DELETED,
		  VERSION,
		  SYNC_STAT
	    };
    
}
