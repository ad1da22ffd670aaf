package com.valmezo.rhtx.wpzs.numberlocation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmezo.rhtx.wpzs.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 号码归属地数据库：首次使用时从assets复制到应用的databases目录
 */
public class NumberRangeDataBaseHelper extends SQLiteOpenHelper {

	/** assets中的数据库文件名，也是databases目录下的文件名 */
	public static final String DB_NAME = "number_range.db";

	private static final int DB_VERSION = 1;

	private Context context;

	public NumberRangeDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * 数据库文件不存在时从assets复制
	 */
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		InputStream is = context.getAssets().open(DB_NAME);
		OutputStream os = null;
		try {
			os = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			dbFile.delete();
			throw e;
		} finally {
			is.close();
			if (os != null) {
				os.close();
			}
		}
		LogUtil.d("WPZS_UI", "NumberRangeDataBaseHelper copied " + DB_NAME);
	}

	/**
	 * 打开号码归属地数据库（尚未复制时先复制）
	 */
	public SQLiteDatabase getDataBase() {
		try {
			createDataBase();
		} catch (IOException e) {
			LogUtil.e("WPZS_UI", "NumberRangeDataBaseHelper createDataBase exception", e);
			SQLiteDatabase memoryDb = SQLiteDatabase.create(null);
			onCreate(memoryDb);
			return memoryDb;
		}
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + NumberRangeUtil.MobileNumberLocal.TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pre_number TEXT, operator TEXT, area_code TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + NumberRangeUtil.HomeNumberLocal.TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, area_code TEXT, area_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
