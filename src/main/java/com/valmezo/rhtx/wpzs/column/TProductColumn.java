/*
 * Names for the t_product table's nine columns, such as name, price and note. PROJECTION fixes
 * their order, and the COLUMN_* constants give each position.
 */
package com.valmezo.rhtx.wpzs.column;

import android.provider.BaseColumns;

/*
 * 数据库:t_product
 */
public final class TProductColumn implements BaseColumns{
    public static final String TABLENAME = "t_product";
	    // 数据库表属性
	  public static final String ID = "id";
	  public static final String NAME = "name";
	  public static final String PRICE = "price";
	  public static final String NOTE = "note";
	  public static final String CREATE_TIME = "create_time";
	  public static final String MODIFY_TIME = "modify_time";
	  public static final String IS_DELETED = "is_deleted";
	  public static final String VERSION = "version";
	  public static final String SYNC_STAT = "sync_stat";
	  /**
	   * Same order as the COLUMN_* indexes below, from ID at 0 to SYNC_STAT at 8. A reorder here
	   * must be mirrored there, or COLUMN_PRICE would read another field.
	   */
	  public static final String[] PROJECTION = new String[] {
		  ID,
		  NAME,
		  PRICE,
		  NOTE,
		  CREATE_TIME,
		  MODIFY_TIME,
		  IS_DELETED,
		  VERSION,
		  SYNC_STAT
	    };
	    public static final int COLUMN_ID = 0;
	    public static final int COLUMN_NAME = 1;
	    public static final int COLUMN_PRICE = 2;
	    public static final int COLUMN_NOTE = 3;
	    public static final int COLUMN_CREATE_TIME = 4;
	    public static final int COLUMN_MODIFY_TIME = 5;
	    public static final int COLUMN_IS_DELETED = 6;
	    public static final int COLUMN_VERSION = 7;
	    public static final int COLUMN_SYNC_STAT = 8;
}
