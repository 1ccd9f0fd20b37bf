/*
 * Keeps request counters for each gaid in a separate SQLite table with no position column, through
 * the same AdDataBaseHelper. A lazily created shared instance wraps the helper. Reads map three
 * columns into MopubReqCountBean, and inserts and updates write a bean's fields back inside a
 * transaction matched on gaid alone. The table has no uniqueness constraint, so an insert for a
 * gaid that already has a row adds a second one. Failures are caught and shown as null, an empty
 * list or false.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.requestcontrol.MopubReqCountBean;

import java.util.ArrayList;
import java.util.List;

public class ReqCountTableChargeLocker {
    public static final String TABLE_NAME = "MOPUB_REQ_COUNT_TABLE";
    public static final String CONFIG_LAST_ONE_HOUR_TIME = "lastOneHourTime";
    public static final String CONFIG_REQ_SHOW_COUNT = "req_showCount";
    /**
     * The where clauses below spell "gaid" as a literal, so renaming this column means changing
     * both places.
     */
    public static final String CONFIG_GA_ID = "gaid";

    private AdDataBaseHelper mDatabaseHelper;

    private static ReqCountTableChargeLocker sInstance;

    /**
     * No key is declared, and req_showCount has TEXT affinity, so counts are stored as text and
     * read back with getInt.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + CONFIG_REQ_SHOW_COUNT + " TEXT, "
            + CONFIG_LAST_ONE_HOUR_TIME + " NUMERIC, "
            + CONFIG_GA_ID + " TEXT"
            + ")";

    /**
     * Synchronized so that concurrent first calls share one instance. Any later context argument
     * is ignored.
     */
    public static synchronized ReqCountTableChargeLocker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReqCountTableChargeLocker(context);
        }
        return sInstance;
    }

    public ReqCountTableChargeLocker(Context context) {
        mDatabaseHelper = AdDataBaseHelper.getInstance(context);
    }

    /**
     * "" + gaid turns a null argument into the string "null", so it looks for rows whose gaid text
     * is "null" instead of throwing. Only the first match is read, and the result is null when
     * there is no match or on error.
     */
    public MopubReqCountBean queryReqCountBean(String gaid) {
        Cursor cursor = null;
        MopubReqCountBean mopubReqCountBean = null;
        try {
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {CONFIG_REQ_SHOW_COUNT, CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID},
                    " gaid = ?", new String[] {"" + gaid},
                    null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // getInt converts the stored text count, so "7" becomes 7.
                int reqShowCount = cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT));
                long lastOneHourTime = cursor.getLong(
                        cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME));
                String gaId = cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID));
                mopubReqCountBean = new MopubReqCountBean(reqShowCount, lastOneHourTime, gaId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mopubReqCountBean;
    }

    /**
     * Returns every row in the table. The list is empty when the table is empty or the query
     * fails, and rows read before a mid-loop exception are kept.
     */
    public List<MopubReqCountBean> queryAllReqCountBean() {
        Cursor cursor = null;
        List<MopubReqCountBean> list = new ArrayList<MopubReqCountBean>();
        try {
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {CONFIG_REQ_SHOW_COUNT, CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID},
                    null, null,
                    null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                int reqShowCount = cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT));
                long lastOneHourTime = cursor.getLong(
                        cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME));
                String gaId = cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID));
                MopubReqCountBean reqCountBean = new MopubReqCountBean(
                        reqShowCount, lastOneHourTime, gaId);

                list.add(reqCountBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Adds a row without looking for an existing one with the same gaid. A null bean causes a
     * caught NullPointerException and returns false, and the row id from insert is not examined.
     */
    public boolean insertReqCountBean(MopubReqCountBean reqCountBean) {
        boolean success = true;
        SQLiteDatabase sqlDatabase = null;
        try {
            sqlDatabase = mDatabaseHelper.getWritableDatabase();
            // endTransaction in finally commits only after setTransactionSuccessful; otherwise the
            // insert is rolled back.
            sqlDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(CONFIG_REQ_SHOW_COUNT, reqCountBean.getReqCount());
            values.put(CONFIG_LAST_ONE_HOUR_TIME, reqCountBean.getLastOneHourBeginTime());
            values.put(CONFIG_GA_ID, reqCountBean.getGaid());

            sqlDatabase.insert(TABLE_NAME, null, values);

            sqlDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("adsdk_mopub", "ReqCountTableChargeLocker.insertReqCountBean Exception:" + e);
            success = false;
        } finally {
            if (sqlDatabase != null) {
                try {
                    // Errors from ending the transaction are printed instead of reaching the
                    // caller.
                    sqlDatabase.endTransaction();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Overwrites all three columns of every row with the bean's gaid. A null bean returns false
     * without touching the database.
     */
    public boolean updateReqCountBean(MopubReqCountBean reqCountBean) {
        if (reqCountBean != null) {
            SQLiteDatabase sqlDatabase = null;
            try {
                sqlDatabase = mDatabaseHelper.getWritableDatabase();
                sqlDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(CONFIG_REQ_SHOW_COUNT, reqCountBean.getReqCount());
                values.put(CONFIG_LAST_ONE_HOUR_TIME, reqCountBean.getLastOneHourBeginTime());
                values.put(CONFIG_GA_ID, reqCountBean.getGaid());

                String where = " gaid =? ";
                // The gaid is passed as is here, unlike queryReqCountBean, which first converts it
                // with "" + gaid.
                sqlDatabase.update(TABLE_NAME, values, where, new String[] {reqCountBean.getGaid()});

                sqlDatabase.setTransactionSuccessful();

                // The finally block commits before this return takes effect. True is returned even
                // when no row matched, because the update count is not checked.
                return true;
            } catch (Exception e) {
                LogUtils.e("adsdk_mopub", "ReqCountTableChargeLocker.update Exception:" + e);
            } finally {
                if (sqlDatabase != null) {
                    try {
                        sqlDatabase.endTransaction();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }
}
