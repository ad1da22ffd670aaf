/*
 * Holds only the table name t_consume_item; no column names are defined.
 */
package com.valmezo.rhtx.wpzs.column;

import android.provider.BaseColumns;

/*
 * 数据库:t_consume_item
 */
public final class TCousumeItemColumn implements BaseColumns{
    public static final String TABLENAME = "t_consume_item";
}
