/*
 * Holds the fixed names and folders for the SQLite database file, which lives either in internal
 * storage or under the external storage root. That root is read from Environment once, when the
 * class is first loaded.
 */
package com.valmezo.rhtx.wpzs.sqlite;

import android.os.Environment;

import java.io.File;

/**
 * 存储数据库文件的配置信息
 * 
 */
public class SqliteConfig {

	public static final String DB_TAG = "zcb_db";
	/**
	 * This is evaluated once at class load. If no card is mounted it is the empty string, and
	 * SQLITE_FILE_SDCARD_FOLDER becomes "/ZCB/sqlite/".
	 */
	public static final String SD_CARD_ROOT = getSDPath();
	public static final String SQLITE_FILE_CONNECTOR = "_";
	public static final String SQLITE_FILE_NAME_DEFAULT = "zcb_V2.sqlite"; // 未登录时的 db文件名
	public static final String SQLITE_FILE_NAME = "zcb";
	public static final String SQLITE_FILE_NAME_EXTENSION = "_V2.sqlite";

	public static final String SQLITE_FILE_ROM_FOLDER = "data/data/com.valmezo.rhtx.wpzs/files/"; // rom 路径
	public static final String SQLITE_FILE_ROM_PATH = SQLITE_FILE_ROM_FOLDER + "zcb_V2.sqlite";

	/**
	 * SD CARD 路径地址为SD_CARD_ROOT/ZCB/sqlite/db文件
	 */
	public static final String SQLITE_FILE_SDCARD_FOLDER = SD_CARD_ROOT + "/ZCB/sqlite/"; // sd 路径
	public static final String SQLITE_FILE_SDCARD_PATH = SQLITE_FILE_SDCARD_FOLDER + "zcb_V2.sqlite";

	public static final int UPLOAD_FATCH_UNIT_SIZE = 500;

	public static String KEY_DBSRC_STORE_TYPE = "key_dbsrc_stored_type";
	public static String DBSRC_STORE_TYPE_ROM = "store_rom";
	public static String DBSRC_STORE_TYPE_SDCARD = "store_sdcard";

	/**
	 * 获得SD卡的路径
	 * 
	 * @return SD卡路径的字符串
	 */
	private static String getSDPath() {
		File sdDir = null;
		String path = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// Any state other than MEDIA_MOUNTED, including a read-only mount, leaves the returned
		// path empty.
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			path = sdDir.toString();
		}
		return path;
	}

}
