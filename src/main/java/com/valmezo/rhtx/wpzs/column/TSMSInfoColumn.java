/*
 * Names for the t_smsoutbox table's twenty-two columns, each paired with an index constant written
 * as an offset from ID_COLUMN. PROJECTION lists the names in the same index order, so a cursor
 * queried with it can be read with the *_COLUMN constants. For example, DEST_NUMBER_COLUMN is
 * ID_COLUMN + 18, the nineteenth entry. Unlike the other column classes here, these indexes use a
 * _COLUMN suffix rather than a COLUMN_ prefix.
 */
package com.valmezo.rhtx.wpzs.column;

import android.provider.BaseColumns;

/**
 * 数据库:t_smsoutbox
 * 
 *
 */
public class TSMSInfoColumn implements BaseColumns{
	public static final String TABLENAME = "t_smsoutbox";
	
	public static final String ID = "id";
	/**
	 * Base for every other index; all offsets are relative to it, so indexes run from 0 to 21.
	 */
	public static final int ID_COLUMN = 0;
	
	public static final String CONTENT = "content";
	/**
	 * Each offset must equal the name's position in PROJECTION; CONTENT is second there, hence
	 * ID_COLUMN + 1.
	 */
	public static final int CONTENT_COLUMN = ID_COLUMN + 1;
	
	public static final String PRIORITY = "priority";
	public static final int PRIORITY_COLUMN = ID_COLUMN + 2;
	
	public static final String IS_DELETED = "is_deleted";
	public static final int IS_DELETED_COLUMN = ID_COLUMN + 3;
	
	public static final String SYNC_STAT = "sync_stat";
    public static final int SYNC_STAT_COLUMN = ID_COLUMN + 4;
    
    public static final String ORDER_ID = "order_id";
    public static final int ORDER_ID_COLUMN = ID_COLUMN + 5;
    
    public static final String SMS_STATUS = "sms_status";
    public static final int SMS_STATUS_COLUMN = ID_COLUMN + 6;
    //手机发送短信的linkman id
    public static final String LINKMAN_ID = "linkman_id";
    public static final int LINKMAN_ID_COLUMN = ID_COLUMN + 7;
    
    //服务器端的短信主键
    public static final String SERVER_ID = "server_id";
    public static final int SERVER_ID_COLUMN = ID_COLUMN + 8;
    
    //服务器端的状态码
    public static final String REPORT_CODE = "report_code";
    public static final int REPORT_CODE_COLUMN = ID_COLUMN + 9;
    
    public static final String MSG_ID = "msg_id";
    public static final int MSG_ID_COLUMN = ID_COLUMN + 10;
    
    public static final String APP_TYPE = "app_type";
    public static final int APP_TYPE_COLUMN = ID_COLUMN + 11;
    
    public static final String CREATE_TIME = "create_time";
    /**
     * The timestamps and version take indexes 12 to 14, between APP_TYPE and SENDER.
     */
    public static final int CREATE_TIME_COLUMN = ID_COLUMN + 12;
    
    public static final String MODIFY_TIME = "modify_time";
    public static final int MODIFY_TIME_COLUMN = ID_COLUMN + 13;
    
    public static final String VERSION = "version";
    public static final int VERSION_COLUMN = ID_COLUMN + 14;
    
  //短信的发送者（如：我）
	public static final String SENDER = "sender";
    public static final int SENDER_COLUMN = ID_COLUMN + 15;
    
  //是否是定时短信
 	public static final String IS_SCHEDULED_SMS = "is_scheduled_sms";
 	public static final int IS_SCHEDULED_SMS_COLUMN = ID_COLUMN + 16;
    
    //短信的接收者（如：小张）
 	public static final String LINKMAN_NAME = "linkman_name";
    public static final int LINKMAN_NAME_COLUMN = ID_COLUMN + 17;
    
    //短信的接收号码
 	public static final String DEST_NUMBER = "dest_number";
    public static final int DEST_NUMBER_COLUMN = ID_COLUMN + 18;
    
 	public static final String IS_INDEX = "is_index";
    public static final int IS_INDEX_COLUMN = ID_COLUMN + 19;
    
  //是否是群发
 	public static final String IS_MULTI_SEND = "is_multi_send";
    public static final int IS_MULTI_SEND_COLUMN = ID_COLUMN + 20;
    
 	public static final String SCHEDULED_TIME = "scheduled_time";
    /**
     * Highest index, 21, matching SCHEDULED_TIME's place as the last PROJECTION entry. A new
     * column would take ID_COLUMN + 22 and must be appended to PROJECTION at that same position.
     */
    public static final int SCHEDULED_TIME_COLUMN = ID_COLUMN + 21;
    
	/**包含所有字段域的变量，用户快速查询操作**/	
	public static final String[] PROJECTION = new String[] {
			ID,
			CONTENT,
			PRIORITY,
			IS_DELETED,
			SYNC_STAT,
			ORDER_ID,
			SMS_STATUS,
			LINKMAN_ID,
			SERVER_ID,
			REPORT_CODE,
			MSG_ID,
			APP_TYPE,
			CREATE_TIME,
			MODIFY_TIME,
			VERSION,
			SENDER,
			IS_SCHEDULED_SMS,
			LINKMAN_NAME,
			DEST_NUMBER,
			IS_INDEX,
			IS_MULTI_SEND,
			SCHEDULED_TIME
		};
	
}
