// Stands in for the phone's own contacts and call log providers (ContactsContract.Data, CallLog.Calls), which Robolectric lacks.
package com.valmezo.rhtx.wpzs.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

/** Both tables in one in-memory database; the tables use the providers' own column names. */
public class PhoneProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table data (_id integer primary key, raw_contact_id text, mimetype text, data1 text, data2 text, data15 text)");
		db.execSQL("create table calls (_id integer primary key, number text, date integer, duration integer, type integer,"
				+ " name text, numberlabel text)");
		return true;
	}

	private static String table(Uri uri) {
		return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "data";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
