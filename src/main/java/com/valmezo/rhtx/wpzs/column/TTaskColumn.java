/*
 * Names the columns of the t_task table and gives each one a fixed cursor index, so code that
 * queries with PROJECTION can read a row by position instead of looking up column names. The class
 * holds only constants, and every COLUMN_* index equals the position of its name in PROJECTION.
 */
package com.valmezo.rhtx.wpzs.column;

import android.provider.BaseColumns;

/**
 * BaseColumns brings in _ID ("_id") and _COUNT, but the key column this table uses is ID ("id")
 * below, and PROJECTION lists ID rather than _ID.
 */
public final class TTaskColumn implements BaseColumns{

    public static final String TABLENAME = "t_task";

    public static final String ID = "id";
    public static final int COLUMN_ID = 0;

    public static final String TITLE = "title";
    public static final int COLUMN_TITLE = 1;

    public static final String CONTENT = "content";
    public static final int COLUMN_CONTENT = 2;

    public static final String START_TIME = "start_time";
    public static final int COLUMN_START_TIME = 3;

    public static final String END_TIME = "end_time";
    public static final int COLUMN_END_TIME = 4;

    public static final String NEED_REMIND = "need_remind";
    public static final int COLUMN_NEED_REMIND = 5;

    public static final String REMIND_TIME = "remind_time";
    public static final int COLUMN_REMIND_TIME = 6;

    public static final String REMIND_COUNT = "remind_count";
    public static final int COLUMN_REMIND_COUNT = 7;

    public static final String IS_ACCOMPLISHED = "is_accomplished";
    public static final int COLUMN_IS_ACCOMPLISHED = 8;

    public static final String ACCOMPLISHED_TIME = "accomplished_time";
    public static final int COLUMN_ACCOMPLISHED_TIME = 9;

    public static final String TASK_TYPE = "task_type";
    public static final int COLUMN_TASK_TYPE = 10;

    public static final String TASK_FROM = "task_from";
    public static final int COLUMN_TASK_FROM = 11;

    public static final String LINKMAN_ID = "linkman_id";
    public static final int COLUMN_LINKMAN_ID = 12;

    public static final String CALL_ID = "call_id";
    public static final int COLUMN_CALL_ID = 13;

    public static final String CONSUME_ID = "consume_id";
    public static final int COLUMN_CONSUME_ID = 14;

    public static final String PHONE_NUMBER = "phone_number";
    public static final int COLUMN_PHONE_NUMBER = 15;

    public static final String CREATOR_ID = "creator_id";
    public static final int COLUMN_CREATOR_ID = 16;

    public static final String CREATOR_AGENT_TEL = "creator_agent_tel";
    public static final int COLUMN_CREATOR_AGENT_TEL = 17;

    public static final String CREATE_TIME = "create_time";
    public static final int COLUMN_CREATE_TIME = 18;

    public static final String MODIFY_TIME = "modify_time";
    public static final int COLUMN_MODIFY_TIME = 19;

    public static final String IS_DELETED = "is_deleted";
    public static final int COLUMN_IS_DELETED = 20;

    public static final String VERSION = "version";
    public static final int COLUMN_VERSION = 21;

    public static final String SYNC_STAT = "sync_stat";
    public static final int COLUMN_SYNC_STAT = 22;

    public static final String STARRED = "starred";
    public static final int COLUMN_STARRED = 23;

    public static final String IMG_URL = "img_url";
    public static final int COLUMN_IMG_URL = 24;

    /**
     * The order here defines every COLUMN_* index. For example, SYNC_STAT is the 23rd entry, so
     * cursor.getInt(COLUMN_SYNC_STAT) reads position 22. To add a column, append its name at the
     * end and give it the next index, 25. Inserting a name in the middle would shift every later
     * position, and the existing constants would then read the wrong column.
     */
    public static final String[] PROJECTION = new String[]{
            ID,TITLE,CONTENT,START_TIME, END_TIME, NEED_REMIND, REMIND_TIME, REMIND_COUNT,
            IS_ACCOMPLISHED, ACCOMPLISHED_TIME, TASK_TYPE, TASK_FROM,
            LINKMAN_ID, CALL_ID, CONSUME_ID, PHONE_NUMBER,
            CREATOR_ID, CREATOR_AGENT_TEL, CREATE_TIME,MODIFY_TIME,
            IS_DELETED, VERSION, SYNC_STAT, STARRED,IMG_URL
    };
}
