/*
 * Exposes a per-account SQLite database to the rest of the app through Android's ContentProvider
 * interface, routing each request by a fixed path under one authority string. A static UriMatcher
 * turns the first path segment into an integer code. The query, insert, update and delete switches
 * pick the table and SQL from that code, and many take one argument from the second path segment.
 * Each of these entry points first calls checkUpProvider, which reads the account number from
 * shared preferences and reopens the database when it is closed or the login account has changed.
 * The db field is shared state that this check replaces, so the public methods are synchronized on
 * the provider instance.
 */
package com.valmezo.rhtx.wpzs.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.column.TLabelRelationColumn;
import com.valmezo.rhtx.wpzs.column.TLinkmanColumn;
import com.valmezo.rhtx.wpzs.column.TPhoneColumn;
import com.valmezo.rhtx.wpzs.column.TProductColumn;
import com.valmezo.rhtx.wpzs.column.TSMSInfoColumn;
import com.valmezo.rhtx.wpzs.sqlite.SqliteHelper;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Content Provider 管理类
 */
public class WpzsProvider extends ContentProvider{

	/**
	 * Tag passed to LogUtil.d for the SQL debug lines written in query.
	 */
	public static final String TAG = "WpzsProvider";

	/**
	 * Built once in the static initializer and only read afterwards. Unregistered paths map to
	 * UriMatcher.NO_MATCH (-1), which no switch here handles, so those requests fall through to
	 * each method's default result.
	 */
	private static final UriMatcher uriMatcher;
	
	/**
	 * Helper for the database of the account currently stored in preferences; getDatebase replaces
	 * it together with db.
	 */
	private SqliteHelper sqliteHelper;

	/**
	 * Open handle used by every query, insert, update and delete. It is null until an account
	 * number is available, and checkUpProvider closes and replaces it when it sees the
	 * account-change flag.
	 */
	private SQLiteDatabase db;
	
	/**
	 * 查询出去重后的联系人数据 GROUP_CONCAT
	 */
	private static final int QUERY_ALL_LINKMAN_DATA = 211;

	/**
	 * 查询T_LINKMAN表
	 */
	private static final int QUERY_TLINKMAN_DATA = 201;

	/**
	 * 插入T_LINKMAN数据
	 */
	private static final int INSERT_TLINKMAN_DATA = 202;

	/**
	 * 更新T_LINKMAN数据
	 */
	private static final int UPDATE_TLINKMAN_DATA = 203;

	/**
	 * 删除T_LINKMAN数据
	 */
	private static final int DELETE_TLINKMAN_DATA = 204;

	/**
	 * Same table and fixed projection as QUERY_TLINKMAN_DATA; the caller's selection decides which
	 * rows come back.
	 */
	private static final int QUERY_TLINKMAN_DATA_ALL = 205;

	/**
	 * Returns ID and Name of linkman rows whose Is_Deleted is 0 and takes no path argument.
	 */
	private static final int QUERY_TLINKMAN_NAME = 206;

	/**
	 * 查询T_PHONE表
	 */
	private static final int QUERY_TPHONE_DATA = 301;

	/**
	 * 插入T_PHONE数据
	 */
	private static final int INSERT_TPHONE_DATA = 302;

	/**
	 * 更新T_PHONE数据
	 */
	private static final int UPDATE_TPHONE_DATA = 303;

	/**
	 * 删除T_PHONE数据
	 */
	private static final int DELETE_TPHONE_DATA = 304;

	/**
	 * Takes a linkman id as the second path segment and returns that linkman's undeleted
	 * Phone_Type 0 numbers.
	 */
	private static final int QUERY_TPHONE_DATA_BY_TYPE_ONE = 305;

	/**
	 * Same as the type-one code but filters on Phone_Type 1.
	 */
	private static final int QUERY_TPHONE_DATA_BY_TYPE_TWO = 306;

	/**
	 * Plain t_phone query with the caller's selection, identical in effect to QUERY_TPHONE_DATA.
	 */
	private static final int QUERY_TPHONE_DATA_ALL = 307;

	/**
	 * The second path segment is a linkman name. Numbers are returned for every linkman row with
	 * that exact name, whatever that linkman's Is_Deleted flag.
	 */
	private static final int QUERY_PHONE_DATA_BY_LINKMAN_NAME = 308;

	/**
	 * The second path segment is a linkman id; returns number and type of that linkman's undeleted
	 * phones.
	 */
	private static final int QUERY_PHONE_DATA_BY_LINKMAN_ID = 309;

	/**
	 * The second path segment is a phone number; returns one row for each undeleted linkman
	 * holding that number.
	 */
	private static final int QUERY_LINKMAN_BY_PHONE = 310;

	/**
	 * 查询T_Label_Relation表
	 */
	private static final int QUERY_LABEL_RELATION_DATA = 401;

	/**
	 * 插入T_Label_Relation数据
	 */
	private static final int INSERT_LABEL_RELATION_DATA = 402;

	/**
	 * 更新T_Label_Relation数据
	 */
	private static final int UPDATE_LABEL_RELATION_DATA = 403;

	/**
	 * 删除T_Label_Relation数据
	 */
	private static final int DELETE_LABEL_RELATION_DATA = 404;

	/**
	 * Returns all relation rows of a linkman, deleted ones included, each with its Is_Deleted
	 * flag.
	 */
	private static final int QUERY_LABEL_RELATION_DATA_BY_LINMKANID = 405;

	/**
	 * 查询关联列表
	 */
	private static final int QUERY_LINMKAN_DATA_IN_LABEL_RELATION = 406;

	/**
	 * 查T_LABEL表
	 */
	private static final int QUERY_TLABEL_DATA = 101;

	/**
	 * 插入T_Label数据
	 */
	private static final int INSERT_TLABEL_DATA = 102;

	/**
	 * 更新T_Label数据
	 */
	private static final int UPDATE_TLABEL_DATA = 103;

	/**
	 * 删除T_Label数据
	 */
	private static final int DELETE_TLABEL_DATA = 104;

	/**
	 * Returns the name of one undeleted label, given its id as the second path segment.
	 */
	private static final int QUERY_TLABEL_NAME = 105;
	
	/**
	 * Returns ID and Name of labels linked to a linkman through undeleted relations.
	 */
	private static final int QUERY_TLABEL_DATA_BY_LINKMANID = 106;

	/**
	 * 通过名称查询t分组定义
	 */
	private static final int QUERY_TLABEL_BY_NAME = 107;

	/**
	 * 通过分组id查询出联系人信息
	 */
	private static final int QUERY_LINKMAN_IN_TLABEL = 108;
	
	/**
	 * 根据ID查询分组
	 */
	private static final int QUERY_TLABEL_BY_ID = 109;
	
	/**
	 * 通过分类名称查询热门短信
	 */
	private static final int QUERY_TSMSTEMPLATE_HOTSMS = 701;

	/**
	 * 查询未同步数据
	 */
	private static final int QUERY_DATA_SYNC = 901;

	/**
	 * 删除
	 */
	private static final int DELETE_DATA_SYNC = 902;

	/**
	 * 插入
	 */
	private static final int INSERT_DATA_SYNC = 903;

	/**
	 * 查询本地数据最大版本号
	 */
	private static final int QUERY_DATA_VERSION_SYNC = 904;

	/**
	 * 查询本地未同步数据条数
	 */
	private static final int QUERY_DATA_COUNT_SYNC = 905;

	/**
	 * 更新数据到数据库
	 */
	private static final int UPDATE_SYSC_STAT_DATA = 906;
	
	/**
	 * 通过id(特定字段)查询消费记录
	 */
	private static final int QUERY_CONSUMERECORD_DATA_BY_LINKMANID = 601;

	/**
	 * Lists undeleted T_BoundLog call records; takes no path argument.
	 */
	private static final int QUERY_TBOUNDLOG_DATA = 501;

	/**
	 * 登录查询参数值
	 */
	private static final int QUERY_LOGIN_PARAVALUE = 801;

	/**
	 * 登录查询版本
	 */
	private static final int QUERY_LOGIN_VERSION = 802;

	/**
	 * 登陆查询用户信息
	 */
	private static final int QUERY_LOGIN_USER = 803;

	/**
	 * 删除以前用户授权
	 */
	private static final int DELETE_LOGIN_OLDUDBAUTH = 804;
	
	/**
	 * 插入新用户授权
	 */
	private static final int INSERT_LOGIN_NEWUDBAUTH = 805;

	/**
	 * 查询参数表(Category='003')
	 */
	private static final int QUERY_TPARAMETER_DATA = 806;
	/**
	 * 插入t_task任务表数据
	 */
	private static final int INSERT_TTASK_DATA = 601;


	/**
	 * 查询所有符合条件的t_task任务表数据
	 */
	private static final int QUERY_TTASK_DATA = 602;

	/**
	 * 更新t_task任务表数据
	 */
	private static final int UPDATE_TTASK_DATA = 603;


	/**
	 * 插入商品销售数据
	 */
	private static final int INSERT_TPRODUCT_SALES_DATA = 661;

	/**
	 * 更新商品销售数据
	 */
	private static final int UPDATE_TPRODUCT_SALES_DATA = 662;
	/**
	 * 查询商品
	 */
	private static final int QUERY_TPRODUCT_DATA = 663;
	/**
	 * 查询销售信息
	 */
	private static final int QUERY_SALES_DATA = 664;

	/**
	 * 查询销售明细
	 */
	private static final int QUERY_SALES_ITEM_DATA = 665;

	
	/**
	 * 短信模板查询
	 */
	private static final int QUERY_SMS_TEMPLATE_TLABEL_CODE = 1001;
	
	/**
	 * 短信模板插入
	 */
	private static final int INSERT_SMS_TEMPLATE_TLABEL_CODE = 1002;
	
	/**
	 * 短信模板更新
	 */
	private static final int UPDATE_SMS_TEMPLATE_TLABEL_CODE = 1003;
	
	/**
	 * 短信模板删除
	 */
	private static final int DELETE_SMS_TEMPLATE_TLABEL_CODE = 1004;
	
	/**
	 * 查询模板表数据条数
	 */
	private static final int QUERY_SMS_TEMPLATE_TABLE_COUNT_CODE = 1005;
	
	/**
	 * 查询模板表最大版本
	 */
	private static final int QUERY_SMS_TEMPLATE_TABLE_MAX_VERSION_CODE = 1006;
	
	
	/**
	 * Physical delete on t_smsoutbox, driven by the caller's selection.
	 */
	private static final int DELETE_SMS_OUTBOX_TLABEL_CODE = 1007;
	
	/**
	 * Updates t_smsoutbox with the caller's values and selection, then notifies under
	 * SMS_OUTBOX_TABLE_URI.
	 */
	private static final int UPDATE_SMS_OUTBOX_TLABEL_CODE = 1008;
	/**
     * 查询本地最新短信发件箱记录
     */
    private static final int QUERY_SMS_OUTBOX_TABLE_CODE = 1009;
    
    /**
     * Inserts one t_smsoutbox row and returns WPZS_URI with the new row id appended.
     */
    private static final int INSERT_SMS_OUTBOX_TLABEL_CODE = 1010;
    /**
     * Reads dest_number, linkman_name and linkman_id of is_index 0 rows for the order id passed as
     * selectionArgs[0].
     */
    private static final int QUERY_SMS_OUTBOX_BY_ORDER_TABLE_CODE = 1011;
    /**
     * Returns TSMSInfoColumn.PROJECTION for outbox rows with a non-zero status that belong to the
     * linkman id passed as selectionArgs[0].
     */
    private static final int QUERY_ALL_SMS_OUTBOX_BY_LINKMAN_TABLE_CODE = 1012;
    
    /**
	 * 整数结果查询所用的列别名
	 */
	public static final String QUERY_INT_RESULT = "QUERY_INT_RESULT";
	
	/**
	 * SMS内容模板表查询，路径
	 */
	public static final String QUERY_SMS_TEMPLATE_TLABEL_PATH = "t_smstemplate_QUERY_SMS_TEMPLATE_TLABEL_PATH";

	/**
	 * SMS内容模板表插入，路径
	 */
	public static final String INSERT_SMS_TEMPLATE_TLABEL_PATH = "t_smstemplate_INSERT_SMS_TEMPLATE_TLABEL_PATH";
	
	/**
	 * SMS内容模板表跟新，路径
	 */
	public static final String UPDATE_SMS_TEMPLATE_TLABEL_PATH = "t_smstemplate_UPDATE_SMS_TEMPLATE_TLABEL_PATH";
	
	/**
	 * SMS内容模板表删除SMS内容数据，路径
	 */
	public static final String DELETE_SMS_TEMPLATE_TLABEL_PATH = "t_smstemplate_DELETE_SMS_TEMPLATE_TLABEL_PATH";
	
	/**
	 * 查询SMS模板表,数据记录 ,路径
	 */
	public static final String QUERY_SMS_TEMPLATE_TABLE_COUNT_PATH = "t_smstemplate_QUERY_SMS_TEMPLATE_TABLE_COUNT_PATH";
	
	/**
	 * 查询SMS模板表,数据最大版本号 ,路径
	 */
	public static final String QUERY_SMS_TEMPLATE_TABLE_MAX_VERSION_PATH = "t_smstemplate_QUERY_SMS_TEMPLATE_TABLE_MAX_VERSION_PATH";
	
	/**
	 * 删除SMS发件箱人数据，路径
	 */
	public static final String DELETE_SMS_OUTBOX_TABLE_PATH = "t_smsoutbox_DELETE_SMS_OUTBOX_TLABEL_PATH";
	
	/**
	 * 修改SMS发件箱数据，路径
	 */
	public static final String UPDATE_SMS_OUTBOX_TLABEL_PATH = "t_smsoutbox_UPDATE_SMS_OUTBOX_TLABEL_PATH";
	
	/**
     * 查询最新发件箱短信记录
     */
    public static final String QUERY_SMS_OUTBOX_TABLE_PATH = "t_smsoutbox_QUERY_SMS_OUTBOX_TABLE_PATH";
    
    /**
     * 插入发件箱短信记录
     */
    public static final String INSERT_SMS_OUTBOX_TABLE_PATH = "t_smsoutbox_INSERT_SMS_OUTBOX_TABLE_PATH";
    
    /**
     * 根据order_id查询短信发送详情
     */
    public static final String QUERY_SMS_OUTBOX_BY_ORDER_TABLE_PATH = "t_smsoutbox_QUERY_SMS_OUTBOX_BY_ORDER_TABLE_PATH";
    
    /**
     * 根据联系人id查询所有短信发送记录
     */
    public static final String QUERY_ALL_SMS_OUTBOX_BY_LINKMAN_TABLE_PATH = "t_smsoutbox_QUERY_ALL_SMS_OUTBOX_BY_LINKMAN_TABLE_PATH";
    
	/**
	 * Base for change notifications after t_smstemplate updates; the updated row count is appended
	 * as the last segment.
	 */
	private static final Uri SMS_TEMPLATE_TABLE_URI = Uri.withAppendedPath(
			ProviderConstant.WPZS_URI, "t_smstemplate");
	/**
	 * Same role for updates and deletes on t_smsoutbox.
	 */
	private static final Uri SMS_OUTBOX_TABLE_URI = Uri.withAppendedPath(
            ProviderConstant.WPZS_URI, "t_smsoutbox");
	
	static {
		// NO_MATCH makes the bare authority and any unregistered path resolve to -1.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TBOUNDLOG_DATA",
				QUERY_TBOUNDLOG_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TLINKMAN_DATA",
				QUERY_TLINKMAN_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "INSERT_TLINKMAN_DATA",
				INSERT_TLINKMAN_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "UPDATE_TLINKMAN_DATA",
				UPDATE_TLINKMAN_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "DELETE_TLINKMAN_DATA",
				DELETE_TLINKMAN_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TLINKMAN_DATA_ALL",
				QUERY_TLINKMAN_DATA_ALL);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TLINKMAN_NAME",
				QUERY_TLINKMAN_NAME);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TPHONE_DATA",
				QUERY_TPHONE_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "INSERT_TPHONE_DATA",
				INSERT_TPHONE_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "UPDATE_TPHONE_DATA",
				UPDATE_TPHONE_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "DELETE_TPHONE_DATA",
				DELETE_TPHONE_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_TPHONE_DATA_BY_TYPE_ONE" + "/*",
				QUERY_TPHONE_DATA_BY_TYPE_ONE);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_TPHONE_DATA_BY_TYPE_TWO" + "/*",
				QUERY_TPHONE_DATA_BY_TYPE_TWO);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TPHONE_DATA_ALL",
				QUERY_TPHONE_DATA_ALL);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_PHONE_DATA_BY_LINKMAN_NAME" + "/*",
				QUERY_PHONE_DATA_BY_LINKMAN_NAME);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_PHONE_DATA_BY_LINKMAN_ID" + "/*",
				QUERY_PHONE_DATA_BY_LINKMAN_ID);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_LINKMAN_BY_PHONE"
				+ "/*", QUERY_LINKMAN_BY_PHONE);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_LABEL_RELATION_DATA" + "/*", QUERY_LABEL_RELATION_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"INSERT_LABEL_RELATION_DATA", INSERT_LABEL_RELATION_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"UPDATE_LABEL_RELATION_DATA", UPDATE_LABEL_RELATION_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"DELETE_LABEL_RELATION_DATA", DELETE_LABEL_RELATION_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_LABEL_RELATION_DATA_BY_LINMKANID" + "/*",
				QUERY_LABEL_RELATION_DATA_BY_LINMKANID);
		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_LINMKAN_DATA_IN_LABEL_RELATION",
				QUERY_LINMKAN_DATA_IN_LABEL_RELATION);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_ALL_LINKMAN_DATA",
				QUERY_ALL_LINKMAN_DATA);//查询出去重后的联系人数据 GROUP_CONCAT

		// These paths come from the public constants, so callers build their URIs from the same
		// strings. Each path is a single segment with no argument.
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", QUERY_SMS_TEMPLATE_TLABEL_PATH, QUERY_SMS_TEMPLATE_TLABEL_CODE );
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", INSERT_SMS_TEMPLATE_TLABEL_PATH, INSERT_SMS_TEMPLATE_TLABEL_CODE );
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", UPDATE_SMS_TEMPLATE_TLABEL_PATH, UPDATE_SMS_TEMPLATE_TLABEL_CODE );
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", DELETE_SMS_TEMPLATE_TLABEL_PATH, DELETE_SMS_TEMPLATE_TLABEL_CODE );
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", QUERY_SMS_TEMPLATE_TABLE_COUNT_PATH, QUERY_SMS_TEMPLATE_TABLE_COUNT_CODE );
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", QUERY_SMS_TEMPLATE_TABLE_MAX_VERSION_PATH, QUERY_SMS_TEMPLATE_TABLE_MAX_VERSION_CODE );
		
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", DELETE_SMS_OUTBOX_TABLE_PATH, DELETE_SMS_OUTBOX_TLABEL_CODE);
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", UPDATE_SMS_OUTBOX_TLABEL_PATH, UPDATE_SMS_OUTBOX_TLABEL_CODE);
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", QUERY_SMS_OUTBOX_TABLE_PATH, QUERY_SMS_OUTBOX_TABLE_CODE );
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", INSERT_SMS_OUTBOX_TABLE_PATH, INSERT_SMS_OUTBOX_TLABEL_CODE );
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", QUERY_SMS_OUTBOX_BY_ORDER_TABLE_PATH, QUERY_SMS_OUTBOX_BY_ORDER_TABLE_CODE );
		uriMatcher.addURI( "com.valmezo.android.wpzs.provider", QUERY_ALL_SMS_OUTBOX_BY_LINKMAN_TABLE_PATH, QUERY_ALL_SMS_OUTBOX_BY_LINKMAN_TABLE_CODE );
		
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TLABEL_DATA",
				QUERY_TLABEL_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "INSERT_TLABEL_DATA",
				INSERT_TLABEL_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "UPDATE_TLABEL_DATA",
				UPDATE_TLABEL_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "DELETE_TLABEL_DATA",
				DELETE_TLABEL_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_TLABEL_NAME" + "/*", QUERY_TLABEL_NAME);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TLABEL_DATA_BY_LINKMANID"
				+ "/*", QUERY_TLABEL_DATA_BY_LINKMANID);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TLABEL_BY_NAME"
				+ "/*", QUERY_TLABEL_BY_NAME);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TLABEL_BY_ID"
				+ "/*", QUERY_TLABEL_BY_ID);
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_LINKMAN_IN_TLABEL"
				+ "/*", QUERY_LINKMAN_IN_TLABEL);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"QUERY_TSMSTEMPLATE_HOTSMS" + "/*", QUERY_TSMSTEMPLATE_HOTSMS);

		// Each sync code takes a table name as its second segment. Query, insert, update and
		// delete put that name into SQL only through quoteIdentifier.
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_DATA_SYNC" + "/*",
				QUERY_DATA_SYNC);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "DELETE_DATA_SYNC" + "/*",
				DELETE_DATA_SYNC);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "INSERT_DATA_SYNC" + "/*",
				INSERT_DATA_SYNC);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_DATA_VERSION_SYNC"
				+ "/*", QUERY_DATA_VERSION_SYNC);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_DATA_COUNT_SYNC"
				+ "/*", QUERY_DATA_COUNT_SYNC);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "UPDATE_SYSC_STAT_DATA"
				+ "/*", UPDATE_SYSC_STAT_DATA);

		/**
		 * 通过id(特定字段)查询消费记录
		 */
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_CONSUMERECORD_DATA_BY_LINKMANID" + "/*",
				QUERY_CONSUMERECORD_DATA_BY_LINKMANID);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_LOGIN_PARAVALUE"
				+ "/*", QUERY_LOGIN_PARAVALUE);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_LOGIN_VERSION",
				QUERY_LOGIN_VERSION);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_LOGIN_USER",
				QUERY_LOGIN_USER);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"DELETE_LOGIN_OLDUDBAUTH", DELETE_LOGIN_OLDUDBAUTH);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider",
				"INSERT_LOGIN_NEWUDBAUTH", INSERT_LOGIN_NEWUDBAUTH);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TPARAMETER_DATA",
				QUERY_TPARAMETER_DATA);
		
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "INSERT_TTASK_DATA",
				INSERT_TTASK_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TTASK_DATA",
				QUERY_TTASK_DATA);

		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "UPDATE_TTASK_DATA",
				UPDATE_TTASK_DATA);

		// The second segment names the target table, so one code serves any table; insert and
		// update quote the name before use.
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "INSERT_TPRODUCT_SALES_DATA" + "/*",
				INSERT_TPRODUCT_SALES_DATA);
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "UPDATE_TPRODUCT_SALES_DATA" + "/*",
				UPDATE_TPRODUCT_SALES_DATA);
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_TPRODUCT_DATA",
				QUERY_TPRODUCT_DATA);
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_SALES_DATA",
				QUERY_SALES_DATA);
		uriMatcher.addURI("com.valmezo.android.wpzs.provider", "QUERY_SALES_ITEM_DATA" + "/*",
				QUERY_SALES_ITEM_DATA);
	}
	


	/**
	 * 从sharePreference获取数据库名称并打开数据库
	 */
	private void getDatebase() {

		// The preferences file name comes from a string resource, the same file that
		// checkUpProvider reads.
		SharedPreferences mShare = getContext().getSharedPreferences(
				getContext().getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		// entNumber is passed to SqliteHelper to choose which database it opens, so a different
		// account number yields a different database.
		String userid = AppPreferencesUtil.getStringByKey("entNumber", mShare);
		// With no account number saved, sqliteHelper and db keep their previous values. After
		// checkUpProvider has set db to null on an account change, it stays null and requests get
		// their empty results.
		if (!StringUtils.isEmpty(userid)) {

			sqliteHelper = new SqliteHelper(getContext(),userid);

			db = sqliteHelper.getDatabase();
		}

	}
	
	/**
	 * 检查 db对象是否还存在
	 */
	private void checkUpSqlite() {
		if(db == null || !db.isOpen()) {
			getDatebase();
		}
	}

	/**
	 * 将表名作为SQL标识符加引号
	 */
	private static String quoteIdentifier(String name) {
		// Wraps the name in double quotes and doubles any embedded quote, so a path segment is
		// read as one identifier rather than as SQL text. For example, t_phone becomes "t_phone"
		// and a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private void getDatebase(String useId) {

		sqliteHelper = new SqliteHelper(getContext(),useId);

		db = sqliteHelper.getDatabase();

	}
	/**
	 * Opens the database early and returns false when no account number is stored yet. Later
	 * requests still retry the open through checkUpProvider.
	 */
	@Override
	public boolean onCreate() {
		getDatebase();
		return db != null;
	}

	/**
	 * The switch has only a default branch, so every URI, including ones the matcher recognises,
	 * makes getType throw IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * After checking the database, builds a Cursor from the matched code. Some codes hand the
	 * caller's selection, arguments and sort order to db.query; others run fixed SQL and ignore
	 * most parameters. Returns null when the database is unavailable or the code has no case.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (!checkUpProvider()) {
			return null;
		}
		Cursor cursor = null;
		String sql = null;
		switch (uriMatcher.match(uri)) {

		case QUERY_TLABEL_DATA:
			// The left join keeps labels that have no relations, and count(a.Linkman_ID) skips the
			// NULLs, so such a label gets memberCount 0. Only relations pointing at an existing
			// t_linkman id are counted, and rows are grouped by name, so two undeleted labels with
			// the same name merge into one row.
			sql = "select b.ID id,b.Name groupName,count (a.Linkman_ID) memberCount from T_Label b " +
					"left join T_Label_Relation a on a.Label_ID = b.ID and a.is_Deleted = 0 and a.Linkman_ID in " +
					"(select id from t_linkman) "+
					" where b.is_deleted = 0 group by b.Name";
			cursor = db.rawQuery(sql, null);
			break;
		case QUERY_TLABEL_NAME:
			// The second path segment is the label id; it is bound as a parameter rather than
			// concatenated into the SQL.
			String id = uri.getPathSegments().get(1);
			sql = "select name from t_label where id=? and is_deleted=0";
			cursor = db.rawQuery(sql, new String[] { id });
			break;
		
		case QUERY_TLABEL_DATA_BY_LINKMANID:
			String linkmanid = uri.getPathSegments().get(1);
			// Unlike QUERY_LABEL_RELATION_DATA, this join does not check T_Label.Is_Deleted, so
			// relations to deleted labels are returned too.
			sql = "select a.Label_ID as ID, b.Name as Name from T_Label_Relation a, T_Label b "
					+ "where a.Linkman_ID =? and a.Is_Deleted=0 and a.Label_ID = b.ID";
			cursor = db.rawQuery(sql, new String[] { linkmanid });
			break;
		case QUERY_TLABEL_BY_NAME:
			String name = uri.getPathSegments().get(1);
			// Returns is_deleted alongside ID and does not filter on it, so a caller can also find
			// a deleted label with this name.
			sql = "select ID,is_deleted from T_Label "
					+ "where Name =?";
			cursor = db.rawQuery(sql, new String[] {name});
			break;
		case QUERY_LINKMAN_IN_TLABEL:
			String groupId = uri.getPathSegments().get(1);
			// The left join keeps members with no undeleted phone, giving NULL phone columns, and
			// a member with two phones appears twice. Membership comes from undeleted relations of
			// the given label id, and rows are ordered by PYM.
			sql = "select a.Phone_Number,a.Phone_Type,b.ID,b.Name  from T_Linkman b " +
					"left join T_Phone a on a.Linkman_ID = b.ID and a.is_Deleted = 0 " +
					"where b.is_Deleted = 0 and b.ID in  (select Linkman_ID from T_Label_Relation where is_deleted = 0 and Label_ID =?) " +
					"order by b.PYM";
			cursor = db.rawQuery(sql, new String[] {groupId});
			break;
		case QUERY_TLABEL_BY_ID:
			String id_str = uri.getPathSegments().get(1);
			sql = "select id,name,creator_ID from t_label where is_deleted=0 and id =?";
			cursor = db.rawQuery(sql, new String[] {id_str});
			break;
		case QUERY_TLINKMAN_DATA:
			// Uses the caller's selection, arguments and sort order but always
			// TLinkmanColumn.PROJECTION, ignoring the projection argument.
			cursor = db.query("t_linkman",
					TLinkmanColumn.PROJECTION, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case QUERY_TLINKMAN_DATA_ALL:
			cursor =  db.query("t_linkman",
                 TLinkmanColumn.PROJECTION, selection, selectionArgs, null,
                null, sortOrder);
			break;
		
		case QUERY_TLINKMAN_NAME:
			sql = "select ID, Name from T_Linkman where Is_Deleted = 0";
			cursor = db.rawQuery(sql, null);
			break;
		case QUERY_ALL_LINKMAN_DATA:
			// The left join to tp1 yields one row per phone, and DISTINCT folds them back to one
			// row per linkman because no tp1 column is selected. Phone_Number and phone_type are
			// comma-separated GROUP_CONCAT lists from separate subqueries that do not check
			// is_deleted. A linkman with no phones gets NULL in both.
			sql = "SELECT  DISTINCT tl.ID, tl.Name, tl.Gender,tl.Birthday ,tl.Note ,tl.Company, tl.Job_Title, tl.Company_Address , tl.PYM, tl.Full_PYM, "
					+ " ( select GROUP_CONCAT(  tp.Phone_Number) from t_phone tp WHERE tp.linkman_id = tl.id) as Phone_Number  ,"
					+ " ( select GROUP_CONCAT(  tp2.phone_type) from t_phone tp2 WHERE tp2.linkman_id = tl.id) as phone_type"
					+ " from t_linkman tl  left join t_phone tp1  on tl.id = tp1.linkman_id WHERE tl.is_deleted = 0";
			cursor = db.rawQuery(sql, null);
			break;
		case QUERY_TPHONE_DATA:
			cursor = db.query("t_phone",
					TPhoneColumn.PROJECTION, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case QUERY_TPHONE_DATA_BY_TYPE_ONE:
			String linkman_id = uri.getPathSegments().get(1);
			
			// Phone_Type 0 here and 1 in the next case; both exclude deleted phone rows.
			sql = "select Phone_Number from T_Phone where Linkman_ID =? " +
					"and Is_Deleted=0 and Phone_Type = 0 ";
			cursor = db.rawQuery(sql, new String[] { linkman_id });
			break;
		case QUERY_TPHONE_DATA_BY_TYPE_TWO:
			String linkman_idTwo = uri.getPathSegments().get(1);
			sql = "select Phone_Number from T_Phone where Linkman_ID =? " +
					"and Is_Deleted=0 and Phone_Type = 1 ";
			cursor = db.rawQuery(sql, new String[] { linkman_idTwo });
			break;
		case QUERY_TPHONE_DATA_ALL:
			cursor = db.query("t_phone",
					TPhoneColumn.PROJECTION, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case QUERY_PHONE_DATA_BY_LINKMAN_NAME:
			String linkman_name= uri.getPathSegments().get(1);
			sql = "select Linkman_ID ,Phone_Number from T_Phone "
					+ "where  Is_Deleted=0  and Linkman_ID "
					+ "in ( select id from T_Linkman where name=? )";
			cursor = db.rawQuery(sql, new String[] { linkman_name });
			break;
		case QUERY_PHONE_DATA_BY_LINKMAN_ID:
			String contact_id = uri.getPathSegments().get(1);
			sql = "select Phone_Number, Phone_Type from T_Phone where Linkman_ID =? "
					+ "and Is_Deleted=0";
			cursor = db.rawQuery(sql, new String[] { contact_id });
			break;
		case QUERY_LINKMAN_BY_PHONE:
			String phone_number = uri.getPathSegments().get(1);
			// Filters on both is_deleted flags. A number shared by several linkmen returns one row
			// for each of them.
			sql = "select linkman_id,name, gender,birthday,department,company,job_title from t_linkman a join  t_phone b " +
					"on a.id = b.linkman_id where b.phone_number = ? and a.is_deleted = 0 and b.is_deleted = 0";
			cursor = db.rawQuery(sql, new String[] { phone_number });
			break;
		case QUERY_LABEL_RELATION_DATA:
			String linkmanId = uri.getPathSegments().get(1);
			// Filters out both deleted relations and deleted labels.
			sql = "select a.Label_ID as ID, b.Name as Name from T_Label_Relation a, T_Label b "
					+ "where a.Linkman_ID = ? and a.Is_Deleted=0 and a.Label_ID = b.ID and b.Is_Deleted = 0";
			cursor = db.rawQuery(sql, new String[] { linkmanId });
			break;
		case QUERY_LABEL_RELATION_DATA_BY_LINMKANID:
			String linkmanId_by = uri.getPathSegments().get(1);
			sql = "select  Label_ID, Is_Deleted from T_Label_Relation where Linkman_ID =?";
			cursor = db.rawQuery(sql, new String[] { linkmanId_by });
			break;
		case QUERY_LINMKAN_DATA_IN_LABEL_RELATION:
			cursor = db.query("t_label_relation",
					TLabelRelationColumn.PROJECTION, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case QUERY_TBOUNDLOG_DATA:
			 // Takes no path argument and ignores the selection; only rows with Is_Deleted=0 are
			 // returned.
			 sql = "select ID, OPPSITE_NUMBER, MY_NUMBER, CALL_TYPE, START_TIME ,IS_ANSWERED from T_BoundLog where Is_Deleted=0";
			cursor = db.rawQuery(sql, null);
			break;
			/**
			 * 消费记录的查询语句
			 */
		case QUERY_CONSUMERECORD_DATA_BY_LINKMANID:
			String linkmanId_new = uri.getPathSegments().get(1);
			 // The left join keeps records whose linkman is deleted or missing, with CONSUMER and
			 // full_pym then NULL; rows are sorted newest first.
			 sql = "select c.ID,c.consume_Time,c.PAY_AMOUNT,c.PRODUCT_COUNT,"
					 +"c.products,c.IS_CANCELED,c.canceled_time, c.note," +
					 "c.LINKMAN_ID,l.Name as CONSUMER,l.full_pym, c.payable  from t_consume_record c "
					+ "left join T_Linkman l on c.LINKMAN_ID = l.id and l.is_deleted=0  "
					+ "where c.is_deleted=0  and c.linkman_id=?  " 
					+ "order by consume_Time desc";
			cursor = db.rawQuery(sql, new String[] { linkmanId_new });
			break;
		case QUERY_TPRODUCT_DATA:
			cursor = db.query("t_product",
					TProductColumn.PROJECTION, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case QUERY_SALES_DATA: {
			// Same columns and joins as the per-linkman consume query, but over all undeleted
			// records and with no ORDER BY.
			String consumeSql = "select c.ID,c.CONSUME_TIME,c.PAY_AMOUNT,c.PRODUCT_COUNT,"
					+ "c.products,c.IS_CANCELED,c.canceled_time, c.note,"
					+ "c.LINKMAN_ID,l.Name as CONSUMER,l.full_pym, c.payable  from t_consume_record c "
					+ "left join T_Linkman l on c.LINKMAN_ID = l.id and l.is_deleted=0  "
					+ "where c.is_deleted=0";
			cursor = db.rawQuery(consumeSql, null);
			break;
		}
		case QUERY_SALES_ITEM_DATA:
			String consumeId = uri.getPathSegments().get(1);
			// The left join keeps items whose product is missing, with name and price then NULL;
			// consume_Id comes from the second path segment.
			sql = "select a.id,a.consume_id,a.consume_time,b.name,a.product_count,a.total_amount,a.payable,a.pay_amount,b.price "
					+ "from T_Consume_Item a left join T_product b on a.product_id = b.id "
					+ "where consume_Id=? and a.is_deleted = 0";
			cursor = db.rawQuery(sql, new String[] { consumeId });
			break;
		case QUERY_LOGIN_PARAVALUE:
			String number = uri.getPathSegments().get(1);
			// Looks up ParaValue in Category '004' by the key given as the second path segment.
			sql = "select ParaValue from T_Parameter where " +
					"Category='004' and ParaKey=?";
			cursor = db.rawQuery(sql, new String[] {
					number });
			break;
		case QUERY_LOGIN_VERSION:
			// Reads Version from the T_Version row whose ParaKey is 'sqliteVersion'.
			sql = "select Version from T_Version where ParaKey='sqliteVersion'";
			cursor = db.rawQuery(sql, null);
			break;
		case QUERY_LOGIN_USER:
			sql = "select * from T_Parameter where " +
					"Category='001'";
			cursor = db.rawQuery(sql, null);
			break;
		case QUERY_TPARAMETER_DATA:
			sql = "select * from T_Parameter where Category='003'";
			cursor = db.rawQuery(sql, null);
			break;
		case QUERY_TSMSTEMPLATE_HOTSMS:
			String categoryName = uri.getPathSegments().get(1);
			sql = "select * from T_SMSTEMPLATE where categoryname =?";
			cursor = db.rawQuery(sql, new String[] {categoryName});
			break;
		case QUERY_DATA_SYNC:
			String sync_table=uri.getPathSegments().get(1);
			// The table name comes from the URI and is quoted. sortOrder is appended directly
			// after the WHERE clause, so the caller must supply its own leading space and ORDER BY
			// keyword.
			sql="select * from "+quoteIdentifier(sync_table)+" where sync_stat='0'";
			if(sortOrder!=null){
				sql+=sortOrder;
			}
			cursor=db.rawQuery(sql, null);
			break;
		case QUERY_DATA_VERSION_SYNC:
			String version_table=uri.getPathSegments().get(1);
			// Returns one row holding max(version), which is NULL when the table is empty.
			sql="select max(version) from "+quoteIdentifier(version_table);
			cursor=db.rawQuery(sql, null);
			break;
		case QUERY_DATA_COUNT_SYNC:
			String count_table=uri.getPathSegments().get(1);
			// Without a selection, counts unsynced rows (Sync_Stat 0). With one, the selection
			// string is bound to ? as an id value: selection "17" counts rows with id 17.
			if(selection==null)	{
				sql="select count(id) from "+quoteIdentifier(count_table)+" where Sync_Stat=0";
				cursor=db.rawQuery(sql, null);
			} else {
				sql="select count(id) from "+quoteIdentifier(count_table)+" where id=?";
				cursor=db.rawQuery(sql,new String[]{selection});
			}
			break;
		case QUERY_TTASK_DATA:
			sql = "select * from T_TASK where is_deleted = 0 order by create_time desc";
			cursor = db.rawQuery(sql,null);
			break;

		case QUERY_SMS_TEMPLATE_TLABEL_CODE:
			// The only case that passes the caller's projection straight through.
			cursor =  db.query( "t_smstemplate", projection, selection, selectionArgs, null, null, sortOrder );
			break;
		case QUERY_SMS_TEMPLATE_TABLE_COUNT_CODE:{
			String condition = "";
			// Adds the version filter only when arguments exist. The same selectionArgs array is
			// then bound, so {"5"} fills the one placeholder and counts templates with version 5.
			if(selectionArgs != null && selectionArgs.length > 0) {
				condition = " and version= ? ";
			}
			
			StringBuffer sqlSb = new StringBuffer();
			sqlSb.append("select count(*) as "+QUERY_INT_RESULT+" from ");
			sqlSb.append( "t_smstemplate"+" where " );
			// like '%1%' matches any type text containing the character 1, such as "1" or "01".
			// Rows tagged common_use_sms are left out, and so is a NULL customTags, because <> on
			// NULL is not true.
			sqlSb.append("type like '%1%' and " );
			sqlSb.append("customTags <> 'common_use_sms' ");
			if (!condition.isEmpty()) {
				sqlSb.append(condition);
			}
			
			cursor = db.rawQuery(sqlSb.toString(), selectionArgs);
			break;
		}
		case QUERY_SMS_TEMPLATE_TABLE_MAX_VERSION_CODE:{
			// Aliased to QUERY_INT_RESULT so callers can read the value by that column name; it is
			// NULL when no row qualifies.
			String sqlStr = "SELECT MAX(version) as "+QUERY_INT_RESULT+" FROM "+"t_smstemplate"+" WHERE customTags <> 'common_use_sms'";
			LogUtil.d(TAG, "SQL->"+sqlStr);
			cursor = db.rawQuery(sqlStr, null);
			break;
		}
		
		case QUERY_SMS_OUTBOX_TABLE_CODE: {
		    // Returns is_index 1 rows with a non-zero status, newest first. The linkman columns
		    // are NULL when that linkman is deleted or missing.
		    String sqlStr = "SELECT "+
        		" sms.ID id,"+
        		" sms.app_type app_type,"+
        		" sms.is_multi_send is_multi_send,"+
        		" sms.scheduled_time scheduled_time,"+
        		" sms.linkman_name linkman_name," +
        		" sms.is_scheduled_sms is_scheduled_sms,"+
        		" sms.Content content,"+
        		"sms.is_index is_index,"+
        		"sms.Priority priority,"+
        		"sms.Order_ID order_id,"+
        		"sms.sms_Status sms_status,"+
        		"sms.create_time create_time,"+
        		"sms.dest_number dest_number,"+
        		"linkman.ID as linkman_id," +
        		" linkman.name as name" +
        		" FROM t_smsoutbox sms "+
        		" left join t_linkman linkman on linkman.ID = sms.Linkman_ID and linkman.is_deleted=0 "+
        		" where sms.is_deleted=0 "+
        		" and sms.is_index = 1 and sms.sms_status != 0 order by sms.create_time desc";
		    cursor = db.rawQuery(sqlStr, null );
		    LogUtil.d(TAG, "execute sql->"+sqlStr);
            break;
		}
		case QUERY_SMS_OUTBOX_BY_ORDER_TABLE_CODE: {
		    // Ignores the caller's projection and selection; selectionArgs must hold the order id
		    // for the single placeholder.
		    cursor = db.query("t_smsoutbox", new String[]{"dest_number","linkman_name", "linkman_id"}, 
		            "order_id = ? "+
		            " and is_index = 0 "+
		            " and sms_status != 0 "+
		            " and is_deleted = 0 ", 
		            selectionArgs, null, null, null);
		    break;
		}
		case QUERY_ALL_SMS_OUTBOX_BY_LINKMAN_TABLE_CODE:{
		    // The fixed selection has one placeholder, filled from selectionArgs[0] with a linkman
		    // id.
		    cursor = db.query("t_smsoutbox", 
		            TSMSInfoColumn.PROJECTION, "is_deleted = 0 "+
		            " and sms_status != 0 and linkman_id = ? ", selectionArgs, 
		            null, null,null);
		    break;
		}
		
		}

		// Registers the cursor so its observers are told when notifyChange fires for a URI
		// matching this request URI.
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	/**
	 * Inserts into the table chosen by the code and, for most codes, returns a URI carrying the
	 * new row id and notifies observers. Returns null when the database is unavailable, the code
	 * has no case, or SQLiteDatabase.insert reports -1.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri _uri = null;
		if (!checkUpProvider()) {
			return null;
		}
		long rowID = 0;
		switch (uriMatcher.match(uri)) {
		case INSERT_TLABEL_DATA:
			rowID = db.insert("t_label", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so only a real row id builds a URI and
			// triggers a notification.
			if (rowID > -1) {
				_uri = ContentUris.withAppendedId(ProviderConstant.WPZS_URI,
						rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case INSERT_TLINKMAN_DATA:
			rowID = db.insert("t_linkman", null, values);
			if (rowID > -1) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_LINKMAN_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case INSERT_TPHONE_DATA:
			rowID = db.insert("t_phone", null, values);
			if (rowID > -1) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_PHONE_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case INSERT_LABEL_RELATION_DATA:
			rowID = db.insert("t_label_relation", null, values);
			if (rowID > -1) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_LABEL_RELATION_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case INSERT_TTASK_DATA:
			rowID = db.insert("t_task", null, values);
			if (rowID > -1) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.WPZS_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case INSERT_TPRODUCT_SALES_DATA:
			// The table name comes from the second segment. The row id is discarded, so this case
			// returns null and sends no notification even when the insert succeeds.
			String insTableName = uri.getPathSegments().get(1);
			db.insert(quoteIdentifier(insTableName), null, values);
			break;
		case INSERT_LOGIN_NEWUDBAUTH:
			rowID = db.insert("T_PARAMETER", null, values);
			if (rowID > -1) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.WPZS_URI, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
			case INSERT_DATA_SYNC:
				String table_name=uri.getPathSegments().get(1);
				// Builds WPZS_URI/<table>/<rowId>; for example, table t_phone and row 8 give
				// .../t_phone/8. No notification is sent.
				rowID=db.insert(quoteIdentifier(table_name), null, values);
				if(rowID>-1){
					_uri=ContentUris.withAppendedId(Uri.withAppendedPath(ProviderConstant.WPZS_URI,
							table_name), rowID);
				}
				break;
		case INSERT_SMS_OUTBOX_TLABEL_CODE:
			rowID = db.insert( "t_smsoutbox", null, values );
			if ( rowID > -1 ) {
				_uri = ContentUris.withAppendedId( ProviderConstant.WPZS_URI, rowID );
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		}

		return _uri;
	}

	/**
	 * Applies values to the rows matching the caller's selection and returns the affected count,
	 * or 0 when the database is unavailable or the code has no case. Several DELETE_ codes are
	 * handled here, so those removals are updates with the caller's values; delete() does not
	 * match them.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count = 0;
		if (!checkUpProvider()) {
			return 0;
		}
		String table_name;
		Uri _uri;
		switch (uriMatcher.match(uri)) {
		case UPDATE_TLABEL_DATA:
			count = db.update("t_label", values,
					selection, selectionArgs);
			if (count > 0) {
				// The notification URI carries the affected row count as its last segment, not a
				// row id.
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_LABEL_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case UPDATE_TLINKMAN_DATA:
			count = db.update("t_linkman", values,
					selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_LINKMAN_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		// Routed through update, so rows stay in t_linkman and change only as the caller's values
		// say; the same holds for the phone and relation DELETE_ codes below.
		case DELETE_TLINKMAN_DATA:
			count = db.update("t_linkman", values,
					selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_LINKMAN_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case UPDATE_TPHONE_DATA:
			count = db.update("t_phone", values,
					selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(ProviderConstant.T_PHONE_URI,
						count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case DELETE_TPHONE_DATA:
			count = db.update("t_phone", values,
					selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(ProviderConstant.T_PHONE_URI,
						count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case UPDATE_LABEL_RELATION_DATA:
			count = db.update("t_label_relation", values, selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_LABEL_RELATION_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case DELETE_LABEL_RELATION_DATA:
			count = db.update("t_label_relation", values,
					selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_LABEL_RELATION_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case UPDATE_TTASK_DATA:
			count = db.update("t_task", values, selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_TASK_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case UPDATE_TPRODUCT_SALES_DATA:
			String table_name1 = uri.getPathSegments().get(1);
			// Quoted dynamic-table update, like UPDATE_SYSC_STAT_DATA below; neither case sends a
			// notification.
			count=db.update(quoteIdentifier(table_name1),values,
					selection, selectionArgs);
			break;
			case UPDATE_SYSC_STAT_DATA:
				table_name=uri.getPathSegments().get(1);
				count=db.update(quoteIdentifier(table_name), values, selection, selectionArgs);
				break;
			case UPDATE_SMS_TEMPLATE_TLABEL_CODE:
    			count = db.update( "t_smstemplate", values, selection, selectionArgs );
    			if (count > 0) {
    				_uri = ContentUris.withAppendedId(SMS_TEMPLATE_TABLE_URI, count);
    				getContext().getContentResolver().notifyChange(_uri, null);
    			}
    			break;
			case UPDATE_SMS_OUTBOX_TLABEL_CODE:
	            count = db.update( "t_smsoutbox", values, selection, selectionArgs );
	            if (count > 0) {
	                _uri = ContentUris.withAppendedId(SMS_OUTBOX_TABLE_URI, count);
	                getContext().getContentResolver().notifyChange(_uri, null);
	            }
	            break;
		}

		return count;
	}

	/**
	 * Removes matching rows and returns the count. Only four codes have a case here; any other
	 * code returns 0.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		if (!checkUpProvider()) {
			return 0;
		}
		String table_name;
		Uri _uri;
		switch (uriMatcher.match(uri)) {
		case DELETE_TLABEL_DATA:
			count = db
					.delete("t_label", selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_LABEL_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
		case DELETE_LOGIN_OLDUDBAUTH:
			// Passes the caller's selection straight through; with a null selection
			// SQLiteDatabase.delete removes every T_PARAMETER row.
			count = db.delete("T_PARAMETER", selection, selectionArgs);
			if (count > 0) {
				_uri = ContentUris.withAppendedId(
						ProviderConstant.T_PARAMETER_URI, count);
				getContext().getContentResolver().notifyChange(_uri, null);
			}
			break;
			case DELETE_DATA_SYNC:
				table_name=uri.getPathSegments().get(1);
				// The table name comes from the URI and is quoted; no notification is sent.
				count=db.delete(quoteIdentifier(table_name), selection, selectionArgs);
				break;
			case DELETE_SMS_OUTBOX_TLABEL_CODE:
			    count = db.delete("t_smsoutbox", selection, selectionArgs);
	            if (count > 0) {
	                _uri = ContentUris.withAppendedId(SMS_OUTBOX_TABLE_URI, count);
	                getContext().getContentResolver().notifyChange(_uri, null);
	            }
	            break;
		}

		return count;
	}

	/**
	 * Runs all operations in one transaction. super.applyBatch calls this provider's insert,
	 * update and delete for each operation on the same thread, re-entering the synchronized
	 * methods, which Java's reentrant locks allow. Any exception skips setTransactionSuccessful,
	 * so endTransaction rolls back the whole batch.
	 */
	@Override
	public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// Throws instead of returning, so the batch caller sees that nothing was applied.
		if (!checkUpProvider()) {
			throw new OperationApplicationException("database is not available");
		}
		// Keeps the handle that began the transaction, so endTransaction runs on that same handle
		// even if a nested checkUpProvider replaces db.
		SQLiteDatabase batchDb = db;
		batchDb.beginTransaction();
		ContentProviderResult[] results;
		try {
			results = super.applyBatch(operations);
			batchDb.setTransactionSuccessful();
		} finally {
			batchDb.endTransaction();
		}
		return results;
	}
	
	/**
	 * Reports whether a usable database is open and reopens it when needed. If the preference
	 * key_is_login_number_change holds "1", the current handle is closed and the database for the
	 * stored entNumber is opened. A null or closed handle is reopened without needing that flag.
	 */
	public synchronized boolean checkUpProvider() {
		SharedPreferences pre = getContext().getSharedPreferences(getContext()
				.getString(R.string.appPreferences), Context.MODE_PRIVATE);
		
		String mark = AppPreferencesUtil.getStringByKey("key_is_login_number_change", pre);
		if("1".equals(mark) || db == null || !db.isOpen()) {
			try{
				// 登录账号已切换时，关闭前一个账号的数据库后重新打开
				if("1".equals(mark)) {
					LogUtil.d("\u5f00\u59cb\u6267\u884c\u5207\u6362\u8d26\u53f7\u7684\u52a8\u4f5c");
					// Closing before dropping the reference releases the previous account's
					// database instead of leaving it open.
					if(db != null){
						LogUtil.d("\u5173\u95ed\u524d\u4e00\u4e2a\u8d26\u53f7\u7684\u6570\u636e\u5e93");
						db.close();
						db = null;
					}
				}	
				// Opens the database for the account number now stored. If none is stored, db
				// keeps its previous value, which is null right after an account switch.
				getDatebase();
				
				// The flag is cleared only after a successful open, so a failed switch is tried
				// again on the next call.
				if(db != null) {
					//清空标示
					AppPreferencesUtil.setStringByKey("key_is_login_number_change", "", getContext());
				}
			}catch(Exception e) {
				// Exceptions are logged and swallowed; the return value below reports whether the
				// open worked.
				LogUtil.e("WpzsProvider instanceProvider Error", e);
			}
		}
		
		// Re-checked here so callers get false whenever reopening failed or was not possible.
		return db != null && db.isOpen();
	}
}
