/*
 * Runs as an unbound Android service that takes action-coded requests from its own
 * permission-guarded BroadcastService and answers most of them with a BroadcastResponse of 0 for
 * success or -1 for failure. Table sync requests (201, 202, 205, 701) run on a new thread: first
 * server changes are downloaded into the local content provider, then locally changed rows are
 * uploaded and marked synced. Hang-up SMS requests are posted to one HandlerThread, so they run
 * one at a time in arrival order, and their failures also show a Toast. onCreate must run before
 * any request arrives, because it creates the handler and broadcastService that every handler
 * shares.
 */
package com.valmezo.rhtx.wpzs.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.widget.Toast;

import com.valmezo.rhtx.wpzs.bean.HangUpSmsConfigResult;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicy;
import com.valmezo.rhtx.wpzs.bean.HangUpSmsPolicyResult;
import com.valmezo.rhtx.wpzs.bean.ZCBSyncResult;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastListener;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastRequest;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastResponse;
import com.valmezo.rhtx.wpzs.broadcast.BroadcastService;
import com.valmezo.rhtx.wpzs.config.CommonConfig;
import com.valmezo.rhtx.wpzs.provider.ProviderConstant;
import com.valmezo.rhtx.wpzs.sqlite.SqliteConfig;
import com.valmezo.rhtx.wpzs.sync.AssignmentSyncAction;
import com.valmezo.rhtx.wpzs.sync.CastSyncActon;
import com.valmezo.rhtx.wpzs.sync.CrashInfoCollectActon;
import com.valmezo.rhtx.wpzs.sync.HangUpSmsAction;
import com.valmezo.rhtx.wpzs.sync.LinkmanSyncAction;
import com.valmezo.rhtx.wpzs.sync.SMSSyncAction;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.CommonUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.StringUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 企业通讯录数据同步服务
 * 
 */
public class ZCBService extends Service {
	// 重试次数
	public static final int SYN_RETRY_COUNT = 3;

	public static String DATASYNC_BOARDCAST_ACTION_NAME = "com.valmezo.rhtx.wpzs.bordcast.syncbordcast";
	/**
	 * Attribute key under which a successful sync response carries the count from
	 * downloadAndSaveDatas. Only the t_smstemplate branch sets that count, so it stays 0 when that
	 * table is not synced.
	 */
	public static String HOTMSG_NEW_COUNT = "HOTMSG_NEW_COUNT";
	/**
	 * 心跳服务
	 */
	public static final int DO_HEART_BEAT_SERVICE = 101;
	/**
	 * Makes the service send a plain broadcast with the MyWPActivity action; the request's
	 * attributes are not read.
	 */
	public static final int REFRESH_MYWP_NEW = 811;
	
	/**
	 * 同步
	 */
	public static final int ZCBSERVICE_SYN_ALL_DATA = 201;
	/**
	 * Handled exactly like 201: both go through doSyncTablesData with the default table list.
	 */
	public static final int ZCBSERVICE_MANUAL_SYN_ALL_DATA = 202;
	public static final int ZCBSERVICE_SYN_ALL_DATA_WHEN_CHANGE_ENT_NUM = 203;
	public static final int ZCBSERVICE_SYN_ALL_DATA_WHEN_LOGOUT_IN_SETTING = 204;
	/**
	 * The only sync code that narrows the table list; the request must carry a comma-separated
	 * "tables" attribute such as "t_linkman,t_phone".
	 */
	public static final int ZCBSERVICE_SYN_SIGNLE_TABLE_DATA = 205;

	/**
	 * 上传
	 */
	public static final int ZCBSERVICE_UPLOAD_ALL_DATA = 701;

	/****************************** 离线短信服务 **************************************/
	public static final int ZCBSERVICE_HANG_UP_SMS_SETTING_STATUS = 509;
	/**
	 * Routed to the black-list handler, which counts only the return code "00" as success, unlike
	 * the "0" used by the other hang-up handlers.
	 */
	public static final int ZCBSERVICE_HANG_UP_SMS_SETTING_BLACK_PHONE = 510;
	public static final int ZCBSERVICE_EFFECTDATEANDLIMIT_SET = 503;
	/**
	 * 511, 512, 514 and 521 share startHangUpSmsPolicySyncService, which chooses query, edit or
	 * delete from the action code itself.
	 */
	public static final int ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_LIST = 511;
	public static final int ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_ON_KEY_SETTING = 512;
	public static final int ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_TACTICS_SETTING = 513;
	public static final int ZCBSERVICE_SMSPOLICY_EDIT_BY_ON_KEY_SETTING = 514;
	public static final int ZCBSERVICE_SMSPOLICY_EDIT_BY_HANG_UP_EDIT = 515;
	public static final int ZCBSERVICE_HANG_UP_SMS_SETTING_DELETE = 520;
	public static final int ZCBSERVICE_HANG_UP_SMS_LIST_DELETE = 521;

	/****************************** 离线短信服务 **************************************/



	/*
	 * 自己的广播服务（每个服务比较稳定，可以广播的接收类是自己的一部分，真正的广播接收类应该在自己内部定义，而不是作为一个成员变量定义在这里）
	 */
	private BroadcastService broadcastService = null;

	public ZCBService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; all work arrives through broadcasts received
		// by broadcastService.
		return null;
	}

	/**
	 * Posts to the single background HandlerThread created in onCreate, so hang-up SMS tasks never
	 * overlap each other; it is null until onCreate runs.
	 */
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		// The thread must be started before getLooper is called, because HandlerThread.getLooper
		// returns null for a thread that is not alive.
		HandlerThread handlerThread = new HandlerThread("ZCBService");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		// 新建一个自己的广播接收者定义
		broadcastService = new BroadcastService(getApplicationContext(),
				"com.valmezo.rhtx.wpzs.permission.ZCBService");
		// 绑定自己的广播的接收器，动作为MAIN控件可以发送的内容，对于不同的控件，可以通过服务公开的ACTION进行广播内容的绑定或者分离
		// 真正的广播由接收器进行处理分发，由自己的doBroadcastRequest接口进行处理
		BroadcastListener listener = new BroadcastListener() {
			@Override
			public void doBroadcastRequest(String action,
					BroadcastRequest request) {
				LogUtil.d("WPZS_UI", "ZCBService的broadcaseService getActionCode="
						+ request.getActionCode());
				// Codes without a case here, such as 203, 204, 513, 515 and 520, are ignored.
				switch (request.getActionCode()) {
				case ZCBSERVICE_SYN_ALL_DATA:
					doSyncTablesData(request);
					break;
				case ZCBSERVICE_MANUAL_SYN_ALL_DATA:
					doSyncTablesData(request);// 拆分同步
					break;
				case ZCBSERVICE_SYN_SIGNLE_TABLE_DATA:
					doSyncTablesData(request);// 单表拆分同步
					break;
				case ZCBSERVICE_UPLOAD_ALL_DATA:
					doSyncTablesData(request);// 拆分同步
					break;
				case ZCBSERVICE_HANG_UP_SMS_SETTING_STATUS:
					startHangUpSmsSettingStatusSyncService(request);
					break;
				case ZCBSERVICE_HANG_UP_SMS_SETTING_BLACK_PHONE:
					startHangUpSmsSettingBlackListSyncService(request);
					break;
				case ZCBSERVICE_EFFECTDATEANDLIMIT_SET:
					startEffectDateAndLimitSaveService(request);
					break;
				case ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_LIST:
				case ZCBSERVICE_GET_HANG_UP_SMSINFO_BY_ON_KEY_SETTING:
				case ZCBSERVICE_SMSPOLICY_EDIT_BY_ON_KEY_SETTING:
				case ZCBSERVICE_HANG_UP_SMS_LIST_DELETE:
					startHangUpSmsPolicySyncService(request);
					break;
				// Starts HeartbeatService directly; neither this code nor REFRESH_MYWP_NEW sends
				// any BroadcastResponse back.
				case DO_HEART_BEAT_SERVICE:
					Intent intent = new Intent(ZCBService.this,
							HeartbeatService.class);
					startService(intent);// 启动心跳服务
					break;
				case REFRESH_MYWP_NEW:
					 startMyWPNewService(request);
					 break;

				}

			}

			// Responses are ignored: this service only answers requests.
			@Override
			public void doBroadcastResponse(String action,
					BroadcastResponse response) {

			}
		};
		// Without this registration no action code reaches the switch above.
		broadcastService.addBroadcastListener(listener);
	}

	/**
	 * 由第一次登录或者菜单更新触发
	 */
	private void doSyncTablesData(final BroadcastRequest request) {
		// Each sync request gets its own new Thread instead of the shared handler, so two syncs
		// can run at once and alongside hang-up SMS work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int retryCnt = 0;
				// A general Exception on attempts 1 to 3 sleeps one second and redoes the whole
				// download and upload. A failure on attempt 4 (retryCnt 4 > SYN_RETRY_COUNT 3)
				// sends -1, so at most four attempts run. SQLiteException and OutOfMemoryError end
				// at once with -1, and success sends 0 and leaves the loop.
				do {
					retryCnt++;
					try {
						LogUtil.d("WPZS_UI", "数据上传线程开始");
						long start = System.currentTimeMillis();
						// Default order for 201, 202 and 701. Download walks all ten tables, but
						// uploadDatas stops at the first of t_smsoutbox or t_smstemplate, so only
						// the eight tables before them are uploaded.
						String[] tables = new String[] { "t_linkman",
								"t_phone", "t_label", "t_label_relation",
								"t_product", "t_consume_record",
								"t_consume_item", "t_task",
								"t_smsoutbox", "t_smstemplate" };
						// 单表拆分同步
						if (request.getActionCode() == ZCBSERVICE_SYN_SIGNLE_TABLE_DATA) {
							String tablesn = (String) request
									.getAttribute("tables");
							// Splitting on commas keeps any surrounding spaces, so "t_linkman,
							// t_phone" yields " t_phone" as a table name.
							tables = tablesn.split(",");
						}
						// Download runs before upload. The count from download, set only by
						// t_smstemplate, is what the success response carries.
						int count = downloadAndSaveDatas(tables);// 数据同步的结果
						uploadDatas(tables);// 数据上传

						long end = System.currentTimeMillis();
						LogUtil.d("WPZS_UI", "【数据同步】Time lasts:"
								+ (end - start) + "ms");

						BroadcastResponse response = new BroadcastResponse(
								request, 0, null);
						response.setAttribute(HOTMSG_NEW_COUNT, count);
						broadcastService.sendBroadcastResponse(response);
						break;

					} catch (SQLiteException e2) {
						// A SQLite error is reported and answered with -1 without any retry.
						CrashInfoCollectActon.uploadSyncError(ZCBService.this,
								e2);
						LogUtil.e("WPZS_UI",
								"ZCBService.doUploadAllData() SQLiteException", e2);

						BroadcastResponse response = new BroadcastResponse(
								request, -1, null);

						broadcastService.sendBroadcastResponse(response);
						return;
					} catch (Exception e) {
						CrashInfoCollectActon.uploadSyncError(ZCBService.this,
								e);
						LogUtil.e("WPZS_UI", "ZCBService.doUploadAllData() Exception", e);
						if (retryCnt <= SYN_RETRY_COUNT) {
							LogUtil.d("WPZS_UI", "同步失败，第【" + retryCnt + "】次重试。");
							try {
								// An interruption only cuts the pause short; the loop still
								// retries.
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								LogUtil.e("WPZS_UI", "睡眠线程异常", e1);
							}
						} else {
							BroadcastResponse response = new BroadcastResponse(
									request, -1,
									null);
							broadcastService.sendBroadcastResponse(response);
							break;
						}
					} catch (OutOfMemoryError error) {
						// Out-of-memory is only logged, not reported as a sync error, and is
						// answered with -1 without retry.
						LogUtil.d("zrp","out of memory !!!!!!");
						BroadcastResponse response = new BroadcastResponse(
								request, -1, null);
						broadcastService.sendBroadcastResponse(response);
						break;
					}

				} while (true);
			}
		}).start();
	}

	/**
	 * 将本地已有变化的数据同步到服务器
	 * 
	 * @throws Exception
	 */
	private void uploadDatas(String[] syncTables) throws Exception {
		LogUtil.d("WPZS_UI", "数据上传开始");
		try {
			String version = null;
			// Because this is break, not continue, any table listed after t_smsoutbox or
			// t_smstemplate is also skipped; in single-table mode "t_smsoutbox,t_linkman" uploads
			// nothing.
			for (String tableName : syncTables) {
				if ("t_smstemplate".equals(tableName)
						|| "t_smsoutbox".equals(tableName)) {
					break;
				}
				LogUtil.d("WPZS_UI", "正在上传数据：" + tableName);
				// Tables with a pending count of 0 are skipped entirely, so their sync status is
				// not touched.
				long needUpCount = getUploadCount(tableName);

				if (needUpCount > 0) {
					// Above SqliteConfig.UPLOAD_FATCH_UNIT_SIZE pending rows, the upload is split
					// into pages, each sent as its own request; otherwise one query without LIMIT
					// feeds a single request.
					if (needUpCount > SqliteConfig.UPLOAD_FATCH_UNIT_SIZE) {
						LogUtil.d("WPZS_UI", "正在上传数据 分页上传");
						List<String> uploadStrList = getUploadStringList(
								(int) needUpCount, tableName);

						for (String uploadJSONString : uploadStrList) {
							LogUtil.d("WPZS_UI", "分页上传String:"
									+ uploadJSONString);

							// Each page is wrapped by CommonUtil.getJsonUploadString, given the
							// suffix ",startIndex:0,pageSize:0}" and sent with type "0" and
							// version 0. version keeps only the value from the last page's
							// response.
							ZCBSyncResult upResult = SyncAction
									.doSyncDataWithVersionTableName(
											"0",
											0,
											tableName,
											CommonUtil
													.getJsonUploadString(uploadJSONString)
													+ ",startIndex:0,pageSize:0}",
											this);
							version = String
									.valueOf(upResult.getVersion());
						}
					} else {
						String uploadJSONString = queryJSONString(tableName,
								null);
						LogUtil.d("WPZS_UI", "未分页上传String:" + uploadJSONString);

						ZCBSyncResult upResult = SyncAction
								.doSyncDataWithVersionTableName(
										"0",
										0,
										tableName,
										CommonUtil
												.getJsonUploadString(uploadJSONString)
												+ ",startIndex:0,pageSize:0}",
										this);
						version = String.valueOf(upResult.getVersion());
					}

					// 更新同步字段状态，分表循环时更新，防止数据上传异常中断时已同步数据状态未更新
					updateSyncStatus(tableName, version);
				}

			}
			LogUtil.d("WPZS_UI", "数据上传完毕");
		} catch (Exception e) {
			LogUtil.d("WPZS_UI", "数据上传出错");
			// Rethrowing lets the retry loop in doSyncTablesData decide whether to try again;
			// tables already marked synced stay marked.
			throw e;
		}
	}

	/**
	 * 同步数据上传 获取Json 分页查询结果
	 */
	public List<String> getUploadStringList(int sum, String tableName)
			throws Exception {
		// A pageSize of -1 selects SqliteConfig.UPLOAD_FATCH_UNIT_SIZE inside queryJSONStringList.
		return queryJSONStringList(tableName, -1, sum);
	}

	/**
	 * 上传后更新同步字段
	 */
	public void updateSyncStatus(String tableName, String version)
			throws Exception {
		// Updates through the provider's UPDATE_SYSC_STAT_DATA path with sync_stat "2" and the
		// server version. The selection is null, so which rows change is left to the provider.
		Uri uri_update = Uri.parse(ProviderConstant.WPZS_URI
				+ "/UPDATE_SYSC_STAT_DATA" + "/" + tableName);
		ContentValues contentValues = new ContentValues();
		contentValues.put("sync_stat", "2");
		contentValues.put("version", version);
		getContentResolver().update(uri_update, contentValues, null, null);
	}

	/**
	 * 同步数据上传 获取 查询结果总数
	 */
	private long getUploadCount(String tableName) throws Exception {
		long count = 0;
		Uri uri_QueryCount = Uri.parse(ProviderConstant.WPZS_URI
				+ "/QUERY_DATA_COUNT_SYNC" + "/" + tableName);
		// 用于记录所需下载和变更的总数
		Cursor countCursor = getContentResolver().query(uri_QueryCount, null,
				null, null, null);
		// Reads the first column of the first row as the pending count. A missing row or a null or
		// empty value gives 0, and a non-numeric value throws NumberFormatException to the caller.
		if (countCursor.moveToFirst()) {
			if (countCursor.getString(0) != null
					&& !"".equals(countCursor.getString(0))) {
				count = Long.parseLong(countCursor.getString(0));
			}

		}
		if (countCursor != null) {
			countCursor.close();
			countCursor = null;
		}

		return count;

	}

	/*
	 * 获取Json 分页查询结果
	 */
	public List<String> queryJSONStringList(String tableName, int pageSize,
			int sum) throws Exception {

		if (pageSize == -1) {
			pageSize = SqliteConfig.UPLOAD_FATCH_UNIT_SIZE;
		}

		List<String> jsonStringList = new ArrayList<String>();

		// One extra page is always fetched. With a page size of 100 and sum 250 this gives 3 pages
		// at offsets 0, 100 and 200. With sum 200 it also gives 3, and the page at offset 200
		// comes back from queryJSONString as "" and is still added.
		int fatchCount = (sum / pageSize) + 1;

		for (int k = 0; k < fatchCount; k++) {

			try {
				// The LIMIT/OFFSET clause is handed to the provider through the sortOrder argument
				// of ContentResolver.query.
				String sqlL = " Limit " + pageSize + " Offset " + pageSize * k;

				LogUtil.d("WPZS_UI", sqlL);

				String jsonString = queryJSONString(tableName, sqlL);

				jsonStringList.add(jsonString);

			} catch (Exception e) {

				LogUtil.e("WPZS_UI", "queryJSONStringList exception : ", e);
				throw e;
			}

		}
		return jsonStringList;

	}

	/**
	 * 查询获取Json
	 */
	public String queryJSONString(String tableName, String pageSql)
			throws Exception {
		// Stays empty when the cursor has no rows, so an empty table or page yields "" rather than
		// a JSON object.
		String jsonString = "";
		JSONObject allObj = new JSONObject();
		Cursor cursor = null;
		try {
			LogUtil.d("WPZS_UI", "获取json数据");
			Uri uri = Uri.parse(ProviderConstant.WPZS_URI
					+ "/QUERY_DATA_SYNC" + "/" + tableName);
			if (null == pageSql) {
				cursor = getContentResolver().query(uri, null, null, null, null);
			} else {

				cursor = getContentResolver().query(uri, null, null, null,
						pageSql);
			}

			// Builds {"<lower-case table name>": [row, ...]}, where each row maps lower-cased
			// column names to values.
			if (cursor.getCount() > 0) {
				JSONArray array = new JSONArray();
				if (cursor.getCount() > 0) {
					int columnCount = cursor.getColumnCount();
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
							.moveToNext()) {
						JSONObject obj = new JSONObject();

						for (int i = 0; i < columnCount; i++) {
							String columnName = cursor.getColumnName(i);
							// Money columns are read with getDouble and formatted by
							// StringUtils.parseDouble2Str with argument 2; all other columns go
							// through trackValue as strings.
							if (isNumericColumn(columnName)) {
								obj.put(columnName.toLowerCase(), StringUtils
										.parseDouble2Str(cursor.getDouble(i), 2));
							} else {
								obj.put(columnName.toLowerCase(),
										trackValue(cursor.getString(i)));
							}

						}
						array.put(obj);
					}

				}
				allObj.put(tableName.toLowerCase(), array);
				jsonString = allObj.toString();

			}

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			// Closing here as well as on the normal path keeps the cursor from staying open when
			// JSON building throws.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			LogUtil.e("WPZS_UI", "queryJSONString exception : ", e);
			throw e;
		}
		return jsonString;
	}

	/**
	 * 判断数字类型字段
	 * 
	 */
	private boolean isNumericColumn(String columnName) {
		// Matching ignores case, so lower-case column names from the provider also count as
		// numeric.
		return "TOTALAMOUNT".equalsIgnoreCase(columnName)
				|| "PRODUCT_PRICE".equalsIgnoreCase(columnName)
				|| "SHOULDPAY".equalsIgnoreCase(columnName)
				|| "PRICE".equalsIgnoreCase(columnName)
				|| "PAYAMOUNT".equalsIgnoreCase(columnName)
				|| "MONEY".equalsIgnoreCase(columnName);
	}

	// 对象转字符串
	private static String trackValue(Object object) {
		// Null, blank, "null" and "NULL" become "". Other values are returned untrimmed, and mixed
		// case such as "Null" passes through unchanged.
		return (object == null || object.toString().trim().length() == 0
				|| object.toString().trim().equals("null") || object
				.toString().trim().equals("NULL")) ? "" : object.toString();
	}

	/**
	 * 获取本地表的最大版本号
	 */
	private long getMaxValue(String tableName) {
		long version = 0;
		Uri uri_QueryMaxVersion = Uri.parse(ProviderConstant.WPZS_URI
				+ "/QUERY_DATA_VERSION_SYNC" + "/" + tableName);
		Cursor versionCursor = getContentResolver().query(uri_QueryMaxVersion,
				null, null, null, null);
		// Uses the same read pattern as getUploadCount, on the QUERY_DATA_VERSION_SYNC path. It
		// returns 0 when the provider has no value, and that version is sent as the download's
		// starting point.
		if (versionCursor.moveToFirst()) {
			if (versionCursor.getString(0) != null
					&& !"".equals(versionCursor.getString(0))) {
				version = Long.parseLong(versionCursor.getString(0));
			}
		}
		if (versionCursor != null) {
			versionCursor.close();
			versionCursor = null;
		}
		return version;
	}

	/**
	 * 从服务器端下载已有更新的数据并持久化到本地
	 * 
	 * @throws Exception
	 */
	private int downloadAndSaveDatas(String[] syncTables) throws Exception {
		// 新建企业通讯录数据持久化对象
		LinkmanSyncAction lsa = new LinkmanSyncAction(this);
		// One instance of each action class serves every table in the loop, whereas
		// AssignmentSyncAction is created anew each time t_task is met.
		CastSyncActon csa = new CastSyncActon(this);
		SMSSyncAction ssa = new SMSSyncAction(this);
		int count = 0;

		for (String tableName : syncTables) {
			// Each table is downloaded with its local highest version and type "1", whereas
			// uploads pass type "0" and version 0.
			long version = getMaxValue(tableName);
			// 请求获取当前版本后新增或变化的数据，生成同步数据对象-下载
			ZCBSyncResult downloadResult = SyncAction
					.doSyncSingleTable("1", version, tableName,this);// 同步的查询

			// Names are matched ignoring case; a table name with no branch is still downloaded,
			// but its result is not saved.
			if ("t_linkman".equalsIgnoreCase(tableName)) {
				lsa.syncLinkmanBasicData(downloadResult.getResultJSONArray());
			} else if ("t_phone".equalsIgnoreCase(tableName)) {
				lsa.syncLinkmanPhoneData(downloadResult.getResultJSONArray());
			} else if ("t_label".equalsIgnoreCase(tableName)) {
				lsa.syncLinkmanLabelData(downloadResult.getResultJSONArray());
			} else if ("t_label_relation".equalsIgnoreCase(tableName)) {
				lsa.syncLinkmanLabelRelatioData(downloadResult
						.getResultJSONArray());
			} else if ("t_consume_record".equalsIgnoreCase(tableName)) {
				csa.syncCastConsumeRecordData(downloadResult.getResultJSONArray());
			} else if ("t_product".equalsIgnoreCase(tableName)) {
				csa.syncProductData(downloadResult.getResultJSONArray());
			} else if ("t_smsoutbox".equalsIgnoreCase(tableName)) {
				ssa.syncSMSOutData(downloadResult.getResultJSONArray());
			} else if ("t_task".equalsIgnoreCase(tableName)) {
				AssignmentSyncAction asa=new AssignmentSyncAction(this);
				asa.syncAssignment(downloadResult.getResultJSONArray());
			} else if ("t_consume_item".equalsIgnoreCase(tableName)) {
				csa.syncCastConsumeItemData(downloadResult.getResultJSONArray());
			} else if ("t_smstemplate".equalsIgnoreCase(tableName)) {
				// 短信模板查询结果
				JSONArray dataArray = SyncAction
						.getSysSmsTemplate(version, this);
				// For t_smstemplate the generic download result is not used. Templates are fetched
				// separately by version, and their saved count becomes this method's return value.
				count = ssa.syncSmsTemplateData(dataArray);
			}
		}
		LogUtil.d("download set transcation successfull");
		return count;
	}

	/**
	 * 离线短信有效时间期限设置
	 */

	private void startEffectDateAndLimitSaveService(
			final BroadcastRequest request2) {

		// Posted to handler, which runs on a background HandlerThread, so the Toast calls run on
		// that thread's Looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					final BroadcastRequest req = request2;
					// Every attribute is cast to String, so a value of another type throws
					// ClassCastException, which the generic catch answers with -1.
					String entId = (String) req.getAttribute("entId");
					String agentTel = (String) req.getAttribute("agentTel");
					String beginDate = (String) req.getAttribute("beginDate");
					String endDate = (String) req.getAttribute("endDate");
					String monthlyLimit = (String) req
							.getAttribute("monthlyLimit");
					HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
					HangUpSmsConfigResult result = hangUpSmsAction
							.saveHangUpSmsAgentTelConfigs(entId, agentTel,
									beginDate, endDate, monthlyLimit,
									ZCBService.this);
					// Only return code "0" counts as success; any other code answers -1 and shows
					// the server's return message.
					if (!"0".equals(result.getReturnCode())) {
						BroadcastResponse response = new BroadcastResponse(req,
								-1, null);
						broadcastService.sendBroadcastResponse(response);
						Toast toast = Toast.makeText(ZCBService.this,
								result.getReturnMsg(), Toast.LENGTH_LONG);
						toast.show();
					} else {
						BroadcastResponse response = new BroadcastResponse(req,
								0, null);
						broadcastService.sendBroadcastResponse(response);
						LogUtil.d("WPZS_UI", "保存分机（座席电话）挂机短信控制策略成功。");
					}
				} catch (SocketTimeoutException ste) {
					// A timeout gets a fixed network-error Toast instead of the operation-specific
					// message.
					final BroadcastRequest req = request2;
					LogUtil.e("WPZS_UI", "avoid null point", ste);
					BroadcastResponse response = new BroadcastResponse(req,
							-1, null);
					broadcastService.sendBroadcastResponse(response);
					Toast toast = Toast.makeText(ZCBService.this, "网络传输错误",
							Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception e) {
					final BroadcastRequest req = request2;
					LogUtil.e("WPZS_UI", "保存分机（座席电话）挂机短信控制策略失败。" + e.getMessage());
					BroadcastResponse response = new BroadcastResponse(req,
							-1, null);
					broadcastService.sendBroadcastResponse(response);
					Toast toast = Toast.makeText(ZCBService.this,
							"保存分机（座席电话）挂机短信控制策略失败", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}

	/**
	 * 挂机短信控制策略开关设置
	 */
	private void startHangUpSmsSettingStatusSyncService(
			final BroadcastRequest request2) {
		final BroadcastRequest request = request2;
		// Attributes are read on the receiving thread before posting, so the runnable uses the
		// values as they were when the request arrived.
		String entId = (String) request.getAttribute("entId");
		String agentTel = (String) request.getAttribute("agentTel");
		String status = (String) request.getAttribute("status");

		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
					HangUpSmsPolicyResult result = hangUpSmsAction
							.settingHangUpSmsStatus(entId, agentTel, status,
									ZCBService.this);
					if (!"0".equals(result.getReturnCode())) {
						BroadcastResponse response = new BroadcastResponse(
								request, -1, null);
						broadcastService.sendBroadcastResponse(response);
						Toast toast = Toast.makeText(ZCBService.this,
								result.getReturnMsg(), Toast.LENGTH_LONG);
						toast.show();
					} else {
						BroadcastResponse response = new BroadcastResponse(
								request, 0, null);
						broadcastService.sendBroadcastResponse(response);
						LogUtil.d("WPZS_UI", "设置挂机短信开关成功。");
					}
				} catch (SocketTimeoutException ste) {
					LogUtil.e("WPZS_UI", "设置挂机短信开关失败。", ste);
					BroadcastResponse response = new BroadcastResponse(request,
							-1, null);
					broadcastService.sendBroadcastResponse(response);
					Toast toast = Toast.makeText(ZCBService.this, "网络传输错误",
							Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception e) {
					LogUtil.e("WPZS_UI", "设置挂机短信开关失败。", e);
					BroadcastResponse response = new BroadcastResponse(request,
							-1, null);
					broadcastService.sendBroadcastResponse(response);

					// The {0} placeholder is filled with the hangUpSMSconfig text from
					// CommonConfig to build the failure message.
					String info = "设置{0}开关失败";
					info = info.replace("{0}",
							CommonConfig
									.getInstance(ZCBService.this).hangUpSMSconfig);
					Toast toast = Toast.makeText(ZCBService.this, info,
							Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}

	/**
	 * 挂机短信例外名单设置
	 */
	private void startHangUpSmsSettingBlackListSyncService(
			final BroadcastRequest request2) {
		final BroadcastRequest request = request2;
		// Both lists are read before posting and passed as they are; splitting or validation
		// happens inside HangUpSmsAction, if anywhere.
		String addBlackList = (String) request.getAttribute("addBlackList");
		String deleteBlackList = (String) request
				.getAttribute("deleteBlackList");

		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
					HangUpSmsPolicyResult result = hangUpSmsAction
							.settingHangUpSmsBlackPhoneList(addBlackList,
									deleteBlackList, ZCBService.this);
					// Success here requires "00"; a return code of "0" is treated as failure.
					if (!"00".equals(result.getReturnCode())) {
						BroadcastResponse response = new BroadcastResponse(
								request, -1, null);
						broadcastService.sendBroadcastResponse(response);
						Toast toast = Toast.makeText(ZCBService.this,
								result.getReturnMsg(), Toast.LENGTH_LONG);
						toast.show();
					} else {
						BroadcastResponse response = new BroadcastResponse(
								request, 0, null);
						broadcastService.sendBroadcastResponse(response);
						LogUtil.d("WPZS_UI", "设置挂机短信例外名单成功。");
					}
				} catch (SocketTimeoutException ste) {
					LogUtil.e("WPZS_UI", "设置挂机短信例外名单失败。", ste);
					BroadcastResponse response = new BroadcastResponse(request,
							-1, null);
					broadcastService.sendBroadcastResponse(response);
					Toast toast = Toast.makeText(ZCBService.this, "网络传输错误",
							Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception e) {
					LogUtil.e("WPZS_UI", "设置挂机短信例外名单失败。", e);
					BroadcastResponse response = new BroadcastResponse(request,
							-1, null);
					broadcastService.sendBroadcastResponse(response);

					String info = "设置{0}例外名单失败";
					info = info.replace("{0}",
							CommonConfig
									.getInstance(ZCBService.this).hangUpSMSconfig);
					Toast toast = Toast.makeText(ZCBService.this, info,
							Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * 挂机短信策略查询（511、512）、一键设置（514）和删除（521），结果以"hangUpSms"属性返回；请求未带坐席号码时用本机的分机或坐席号码
	 */
	private void startHangUpSmsPolicySyncService(final BroadcastRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					HangUpSmsAction hangUpSmsAction = new HangUpSmsAction();
					HangUpSmsConfigResult result = new HangUpSmsConfigResult();
					HangUpSmsPolicyResult policyResult = null;
					// Code 514 edits the policy object taken from the request and fills an empty
					// agentTel with the device's extension or seat number, which changes that
					// object in place.
					if (request.getActionCode() == ZCBSERVICE_SMSPOLICY_EDIT_BY_ON_KEY_SETTING) {
						HangUpSmsPolicy policy = (HangUpSmsPolicy) request.getAttribute("hangUpSmsPolicy");
						if (StringUtils.isEmpty(policy.getAgentTel())) {
							policy.setAgentTel(SyncAction.getExtOrSeatNumber(ZCBService.this));
						}
						policyResult = hangUpSmsAction.editHangUpSmsPolicy(policy, ZCBService.this);
					} else if (request.getActionCode() == ZCBSERVICE_HANG_UP_SMS_LIST_DELETE) {
						// Code 521 deletes by the request's "id" attribute.
						policyResult = hangUpSmsAction.deleteHangUpSmsPolicy(
								(String) request.getAttribute("id"), ZCBService.this);
					} else {
						// The remaining codes, 511 and 512, query SMS info and settings using the
						// "tel" attribute and the same agentTel fallback.
						String agentTel = (String) request.getAttribute("agentTel");
						result = hangUpSmsAction.getHangUpSmsAndSettingData((String) request.getAttribute("entId"),
								StringUtils.isEmpty(agentTel) ? SyncAction.getExtOrSeatNumber(ZCBService.this) : agentTel,
								(String) request.getAttribute("tel"), ZCBService.this);
					}
					// Edit and delete return a HangUpSmsPolicyResult, so only its code and message
					// are copied into the freshly built result; their hangUpSms value comes from
					// that new object.
					if (policyResult != null) {
						result.setReturnCode(policyResult.getReturnCode());
						result.setReturnMsg(policyResult.getReturnMsg());
					}
					BroadcastResponse response = new BroadcastResponse(request,
							"0".equals(result.getReturnCode()) ? 0 : -1, null);
					response.setAttribute("hangUpSms", result.getHangUpSmsInfo());
					broadcastService.sendBroadcastResponse(response);
					// The Toast shows only on failure, after the response has already been sent.
					if (response.getReturnCode() != 0) {
						Toast.makeText(ZCBService.this, result.getReturnMsg(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					LogUtil.e("WPZS_UI", "挂机短信策略操作失败。", e);
					broadcastService.sendBroadcastResponse(new BroadcastResponse(request, -1, null));
					Toast.makeText(ZCBService.this, "{0}策略操作失败".replace("{0}",
							CommonConfig.getInstance(ZCBService.this).hangUpSMSconfig), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void startMyWPNewService(final BroadcastRequest request2){
		// The request is not read; an intent with the MyWPActivity action and an extra "i" is sent
		// with sendBroadcast and no permission.
		Intent intent = new Intent();
		intent.putExtra("i", "i");
		intent.setAction("com.valmezo.rhtx.wpzs.biz.mywp.MyWPActivity");
		sendBroadcast(intent);
	}
	
	
	/**
	 * Counts entries whose sysTags string contains the character 1, so "1", "0,1" and "21" all
	 * count. An entry without sysTags throws JSONException, which is printed and skipped.
	 */
	private int getHotMsgNewCount(JSONArray dataArray){
		int result = 0;
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject data;
			try {
				data = dataArray.getJSONObject(i);
				if (data.getString("sysTags").contains("1")) {
					result++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
