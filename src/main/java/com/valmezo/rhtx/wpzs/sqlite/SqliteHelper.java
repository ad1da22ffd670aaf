/*
 * Opens a per-user SQLite database that is seeded by copying the bundled asset zcb_V2.sqlite into
 * either the external-storage folder or the app's files folder. SQLiteOpenHelper's own database,
 * named after the user, is opened so that its onCreate and onUpgrade callbacks run; these delete
 * the user's file and copy it again. openDataBase then opens the copied file directly into the
 * static myDataBase and closes the helper's handle. getDatabase is the entry point, and closeDB
 * closes the handle that all instances share.
 */
package com.valmezo.rhtx.wpzs.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SqliteHelper extends SQLiteOpenHelper {

  private String dbName = "";
  //数据库版本
  private static final int DATABASE_VERSION = 1; 

  private String sqlitePath = "";
   private Context myContext;
   private String userId;

    //Database object for any reading and wrting operations
   static SQLiteDatabase myDataBase;
 
    /*
     * Constructor Takes and keeps a reference of the passed context in order to access the application //assets and resources.
     */  
    public SqliteHelper(Context context, String _userId)
    {
	  // The helper's own file name is the per-user name. For example, userId "42" gives
	  // "zcb_42_V2.sqlite", and an empty or null userId gives "zcb_V2.sqlite". Because the name
	  // has no folder, SQLiteOpenHelper keeps it in the app's default database directory.
	  super(context, SqliteUtil.getDBPathName(_userId), null, DATABASE_VERSION);
      this.myContext = context;
      this.userId = _userId;
      this.dbName = SqliteUtil.getDBPathName(userId);
      // This is the folder, ending in "/", that holds the copied file; dbName is appended to it
      // when opening.
      sqlitePath = SqliteUtil.getDdPathPostFix(myContext);
    }

    /*   * Returns the database, opening it first if it is not open.   */
    public SQLiteDatabase getDatabase(){
    	// myDataBase is static, so a handle opened by any instance is returned here for as long as
    	// it stays open.
    	if(myDataBase == null){
    		openDataBase();
    	}else if(!myDataBase.isOpen()){
    		openDataBase();
    	}
    	return myDataBase;
    }

    /*   * Open the database, so we can query it   */
    private void openDataBase() throws SQLException 
    {
        //Open the database
        try {
	        File filepath = new File(sqlitePath);
	        // The copy writes into this folder, so it is created first.
	        if(!filepath.exists()){
	            filepath.mkdirs();
	        }
	        // Opening the helper's database runs onCreate the first time and onUpgrade on a
	        // version change, and both copy the asset into sqlitePath again. The handle returned
	        // here is not kept.
	        getWritableDatabase();
	        if(!TextUtils.isEmpty(this.sqlitePath)){
	          File databases_dir = new File(this.sqlitePath + this.dbName);
	          // This covers a copied file that was removed while the helper's database still
	          // exists, since onCreate would not run again in that case.
	          if(!databases_dir.exists())
	        	  createDB();
	          //判断数据库是否打开
	          if (myDataBase == null || !myDataBase.isOpen()) {
	            // The flags lack CREATE_IF_NECESSARY, so a missing file throws here. The catch
	            // below only logs it, and getDatabase then returns whatever myDataBase holds.
	            myDataBase = SQLiteDatabase.openDatabase(this.sqlitePath + dbName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	          }
	        }
	    	// This closes the helper's own database opened above; myDataBase is a separate
	    	// connection and stays open.
	    	super.close(); 
        }catch (Exception e) {
			Log.d("", e.toString());
		}
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    	copySqlite();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The shared handle is closed first so the file is not deleted and replaced while a
        // connection to it is open.
        if (newVersion != oldVersion) {
        	try {
        		if (myDataBase != null) {
	        		myDataBase.close();
	        		myDataBase = null;
        		}
	        	copySqlite();
        	}catch (Exception e) {
	     	   e.printStackTrace();
				// The same close-and-copy steps run once more; an exception here propagates out of
				// onUpgrade.
				if (myDataBase != null) {
	        		myDataBase.close();
	        		myDataBase = null;
        		}
				copySqlite();
     	 	}
        }
    }

    
    private void copySqlite(){
    	// Deletes only this user's database file in the folder, matched by its full name,
    	// e.g. "zcb_42_V2.sqlite", or "zcb_V2.sqlite" for an empty userId.
    	deleteDBFile(sqlitePath, userId);
    	createDB();
    }
    
    private void createDB(){
        //根据存储路径把数据库复制到SD卡或手机内存
    	if(SqliteConfig.SQLITE_FILE_SDCARD_FOLDER.equals(sqlitePath))
    		SqliteUtil.copySqlite2SDCard(myContext, dbName);
    	else
    		SqliteUtil.copySqlite2Rom(myContext, dbName);
    }
    
    private static void deleteDBFile(String sqlitePath, String userId) {
		File file = new File(sqlitePath);
		if(!file.exists()){
			return;
		}
		File[] files = file.listFiles();
		for (File delFile : files) {
			String dbName = delFile.getName();
			// uid only feeds the log message.
			String uid = TextUtils.isEmpty(userId) ? "":userId; 
			if (delFile.isFile()
					&& dbName.equals(SqliteUtil.getDBPathName(userId))) {
				boolean result = delFile.delete();
				Log.d("", "数据库更新前," +
						"删除【" + sqlitePath +uid  + "】是否成功:" + result);
			}
		}
	}


	/**
	 * 关闭数据库
	 */
	public static void closeDB() {
		if (null != myDataBase && myDataBase.isOpen()) {
			myDataBase.close();
		}
		
	}
	
	static class SqliteUtil{
		
		private static String getDBPathName (String userId) {
			
			return TextUtils.isEmpty(userId) ? SqliteConfig.SQLITE_FILE_NAME_DEFAULT : SqliteConfig.SQLITE_FILE_NAME + SqliteConfig.SQLITE_FILE_CONNECTOR + userId + SqliteConfig.SQLITE_FILE_NAME_EXTENSION;
		}
		
		/**
		 * With the card mounted, the result depends on isUseSDCard; otherwise it is the ROM
		 * folder. Both constants end in "/", so a file name can be appended directly.
		 */
		private static String getDdPathPostFix(Context context) {
			String sqliteFilePath = null;
			if(isHasSDCard()){
				sqliteFilePath = isUseSDCard(context)? SqliteConfig.SQLITE_FILE_SDCARD_FOLDER:SqliteConfig.SQLITE_FILE_ROM_FOLDER;
			}else{
				sqliteFilePath = SqliteConfig.SQLITE_FILE_ROM_FOLDER;
			}
			return sqliteFilePath;
		}
		
		private static boolean isUseSDCard(Context context){
			String dbStoredType = SqliteConfig.DBSRC_STORE_TYPE_SDCARD;
			return !SqliteConfig.DBSRC_STORE_TYPE_ROM.equals(dbStoredType);
		}
		
	    private static boolean isHasSDCard(){
	        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
	        return sdCardExist;
	    }
	    
		private static void copySqlite2SDCard(Context context, String dbName) {
			File filedb = null;
			FileOutputStream fos = null;
			try {
				File forderSqlite = new File(SqliteConfig.SQLITE_FILE_SDCARD_FOLDER);
				if (!forderSqlite.exists()) {
					forderSqlite.mkdirs();
				}
				filedb = new File(SqliteConfig.SQLITE_FILE_SDCARD_FOLDER, dbName);
				String fileURL = SqliteConfig.SQLITE_FILE_SDCARD_FOLDER+ dbName;
				// An existing file is kept as it is, so a copy is made only when the file is
				// absent. onCreate and onUpgrade delete the file first to force a fresh copy.
				if (filedb.exists()) {
				} else {
					filedb.createNewFile();
					InputStream is = context.getAssets().open("zcb_V2.sqlite");
					try {
						byte[] buffer = new byte[is.available()];
						is.read(buffer);
						fos = new FileOutputStream(filedb);
						fos.write(buffer);
					} finally {
						is.close();
					}
				}
				return;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				Log.e(SqliteConfig.DB_TAG, "CommonUtil.copySqlite2SDCard() ioexception");
				// The file created above is removed, so a partial copy is not later taken as
				// present by the exists check.
				if (filedb != null) {
					filedb.delete();
				}
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
					Log.e(SqliteConfig.DB_TAG, "fos.close() ioexception");
				}
			}
		}
	    private static void copySqlite2Rom(Context context, String dbName){
	    	FileOutputStream fos = null;
	    	try {
	    	    String newPath = SqliteConfig.SQLITE_FILE_ROM_FOLDER + dbName;  
	    	    File filedb = new File(newPath);
				if(filedb.exists()){
					Log.d(SqliteConfig.DB_TAG, "手机内存中存在数据库文件:" + newPath);
				}else{
			    	Log.d(SqliteConfig.DB_TAG, "复制数据库文件到手机内存:" + newPath);
					// openFileOutput writes into the app's private files directory under dbName.
					// MODE_APPEND adds to any file already there instead of truncating it.
					fos = context.openFileOutput(dbName, Context.MODE_APPEND);
					InputStream is = context.getAssets().open("zcb_V2.sqlite");
					try {
						byte[] buffer = new byte[is.available()];
						is.read(buffer);
						fos.write(buffer);
					} finally {
						is.close();
					}
				}
				return;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				Log.e(SqliteConfig.DB_TAG, "CommonUtil.copySqlite2Rom() ioexception");
			} finally{
	    	    try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
					Log.e(SqliteConfig.DB_TAG, "fos.close() ioexception");
				}
	    	}
	    }	
	}
}
