package com.cs.bd.mopub.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the MoPub request-count tables.
 */
public class AdDataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "adsdk_mopub.db";
    /**
     * Raising this runs onUpgrade, which leaves existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    private static AdDataBaseHelper sInstance;

    /**
     * One helper per process, so every caller shares one database connection.
     */
    public static synchronized AdDataBaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdDataBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private AdDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(ReqCountTableChargeLocker.CREATE_TABLE_SQL);
        db.execSQL(ReqCountTableAdSdk.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        // Same arguments as SQLiteDatabase.query. The caller must close the returned cursor.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }
}
