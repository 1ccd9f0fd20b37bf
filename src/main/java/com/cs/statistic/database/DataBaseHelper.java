package com.cs.statistic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics SDK's database: the key_value table (shared values such as ga_id and go_id)
 * and the statistics table (the queue of records to upload).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "statistics_sdk.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_KEY_VALUE = "key_value";
	public static final String TABLE_STATISTICS = "statistics";

	private static DataBaseHelper sInstance;

	private final Context mContext;

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	public static synchronized DataBaseHelper getInstance(Context context) {
		// Only the application context is kept, so an activity passed in is never held by the
		// static instance.
		Context appContext = context.getApplicationContext();
		// A different application context gets a new helper; the previous one is dropped without
		// being closed.
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new DataBaseHelper(appContext);
		}
		return sInstance;
	}

	/** The helper made by getInstance(Context), or null before that. */
	public static synchronized DataBaseHelper getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_KEY_VALUE + " (_key TEXT PRIMARY KEY, value TEXT)");
		// AUTOINCREMENT keeps _id rising, so ordering by _id returns records in the order they
		// were inserted.
		db.execSQL("CREATE TABLE " + TABLE_STATISTICS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	/** Inserts a row, replacing one with the same key. */
	public long insert(String table, ContentValues values) {
		// With CONFLICT_REPLACE a second value for the same _key overwrites the first; the result
		// is -1 when the insert fails.
		return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public int delete(String table, String selection, String[] selectionArgs) {
		return getWritableDatabase().delete(table, selection, selectionArgs);
	}
}
