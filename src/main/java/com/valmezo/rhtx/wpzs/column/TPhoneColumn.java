/*
 * Names for the t_phone table, where each row holds one phone number with a linkman_id, type, area
 * code and network. It also defines a nine-entry PROJECTION and COLUMN_* indexes into it.
 */
package com.valmezo.rhtx.wpzs.column;

import android.provider.BaseColumns;

/**
 * 数据库:t_phone
 * 
 *
 */
public final class TPhoneColumn implements BaseColumns{
	  public static final String TABLENAME = "t_phone";
	  public static final String ID = "id";
	  public static final String PHONE_NUMBER = "phone_number";
	  public static final String LINKMAN_ID = "linkman_id";
	  public static final String PHONE_TYPE = "phone_type";
	  public static final String IS_DELETED = "is_deleted";
	  public static final String VERSION = "version";
	  public static final String SYNC_STAT = "sync_stat";
	  /**
	   * AREA_CODE and NETWORK come after SYNC_STAT in PROJECTION, which gives them indexes 7 and
	   * 8.
	   */
	  public static final String AREA_CODE = "area_code";
	  public static final String NETWORK = "network";
	  public static final String[] PROJECTION = new String[] {
		  ID,
		  PHONE_NUMBER,
		  LINKMAN_ID,
		  PHONE_TYPE,
		  IS_DELETED,
		  VERSION,
		  SYNC_STAT,
		  AREA_CODE,
		  NETWORK
	    };
	    /**
	     * Each index is the position of its name in PROJECTION above; changing one side without
	     * the other makes cursor reads return the wrong field.
	     */
	    public static final int COLUMN_ID = 0;
	    public static final int COLUMN_PHONE_NUMBER = 1;
	    public static final int COLUMN_LINKMAN_ID = 2;
	    public static final int COLUMN_PHONE_TYPE = 3;
	    public static final int COLUMN_IS_DELETED = 4;
	    public static final int COLUMN_VERSION = 5;
	    public static final int COLUMN_SYNC_STAT =6;
	    public static final int COLUMN_AREA_CODE = 7;
	    public static final int COLUMN_NETWORK = 8;
}
