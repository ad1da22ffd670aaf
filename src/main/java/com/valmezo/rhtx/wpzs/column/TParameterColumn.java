/*
 * Names for the T_PARAMETER table, whose rows hold a parakey and paravalue under a category with
 * two remark fields. It also defines a six-column PROJECTION and matching indexes.
 */
package com.valmezo.rhtx.wpzs.column;

import android.provider.BaseColumns;

public class TParameterColumn implements BaseColumns{

	public static final String TABLENAME = "T_PARAMETER";
	public static final String ID = "id";
	public static final String CATEGORY = "category";
	public static final String PARAKEY = "parakey";
	public static final String PARAVALUE = "paravalue";
	public static final String REMARK1 = "remark1";
	public static final String REMARK2 = "remark2";
	public static final String[] PROJECTION = new String[] {
		  ID,
		  CATEGORY,
		  PARAKEY,
		  PARAVALUE,
		  REMARK1,
		  REMARK2
	    };
	
	public static final int COLUMN_ID = 0;
	/**
	 * Indexes are written as offsets from COLUMN_ID, giving 1 to 5 for the remaining PROJECTION
	 * entries in order.
	 */
	public static final int COLUMN_CATEGORY = COLUMN_ID+1;
	public static final int COLUMN_PARAKEY = COLUMN_ID + 2;
	public static final int COLUMN_PARAVALUE = COLUMN_ID + 3;
	public static final int COLUMN_REMARK1 = COLUMN_ID + 4;
	public static final int COLUMN_REMARK2 = COLUMN_ID + 5;
}
