/*
 * Names for the t_label_relation table, whose rows pair a label_id with a linkman_id, plus a
 * six-entry PROJECTION and matching COLUMN_* indexes.
 */
package com.valmezo.rhtx.wpzs.column;

import android.provider.BaseColumns;

/**
 * 数据库:t_label_relation
 * 
 *
 */
public final class TLabelRelationColumn implements BaseColumns{
	  public static final String TABLENAME = "t_label_relation";
	    // 数据库表属性
	  public static final String ID = "id";
	  public static final String LABEL_ID = "label_id";
	  public static final String LINKMAN_ID = "linkman_id";
	  public static final String IS_DELETED = "is_deleted";
	  public static final String VERSION = "version";
	  public static final String SYNC_STAT = "sync_stat";	 
	  /**
	   * Keep in step with COLUMN_ID through COLUMN_SYNC_STAT (0 to 5); reordering the array breaks
	   * cursor reads that use those indexes.
	   */
	  public static final String[] PROJECTION = new String[] {
		  ID,
		  LABEL_ID,
		  LINKMAN_ID,
		  IS_DELETED,
		  VERSION,
		  SYNC_STAT
	    };
	    public static final int COLUMN_ID = 0;
	    public static final int COLUMN_LABEL_ID = 1;
	    public static final int COLUMN_LINKMAN_ID = 2;
	    public static final int COLUMN_IS_DELETED = 3;
	    public static final int COLUMN_VERSION = 4;
	    public static final int COLUMN_SYNC_STAT = 5;
}
