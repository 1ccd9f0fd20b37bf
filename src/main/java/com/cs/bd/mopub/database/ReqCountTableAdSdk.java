/*
 * Keeps request counters for each gaid and dilution position in one SQLite table, reached through
 * AdDataBaseHelper. A lazily created shared instance wraps the helper. Reads turn the four columns
 * into MopubReqCountBeanAdsdk objects, and inserts and updates write a bean's fields back inside a
 * transaction. Rows are looked up by the gaid and dilute_position pair, but the table has no key
 * constraint. So insertReqCountBean adds a row even when one already exists, and
 * updateReqCountBean rewrites every row matching the pair. Errors are caught and shown only
 * through the return value: null or an empty list for reads, false for writes.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.requestcontrol.MopubReqCountBeanAdsdk;

import java.util.ArrayList;
import java.util.List;

public class ReqCountTableAdSdk {

    public static final String TABLE_NAME = "MOPUB_REQ_COUNT_TABLE_ADSDK";
    public static final String CONFIG_LAST_ONE_HOUR_TIME = "lastOneHourTime";
    public static final String CONFIG_REQ_SHOW_COUNT = "req_showCount";
    public static final String CONFIG_GA_ID = "gaid";
    /**
     * The where clauses below spell "gaid" and "dilute_position" as literals rather than using
     * these constants, so renaming a column means changing both places.
     */
    public static final String CONFIG_DILUUTE_POSITION = "dilute_position";

    private AdDataBaseHelper mDatabaseHelper;

    private static ReqCountTableAdSdk sInstance;

    /**
     * No primary key or unique index is declared, so duplicate gaid and position rows are
     * possible. IF NOT EXISTS lets this run again against an existing table without error.
     * req_showCount has TEXT affinity, so integer counts are stored as text.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + CONFIG_REQ_SHOW_COUNT + " TEXT, "
            + CONFIG_LAST_ONE_HOUR_TIME + " NUMERIC, "
            + CONFIG_GA_ID + " TEXT, "
            + CONFIG_DILUUTE_POSITION + " INTEGER"
            + ")";

    /**
     * Synchronized so that concurrent first calls build a single instance. Later calls ignore
     * their context and return that first instance.
     */
    public static synchronized ReqCountTableAdSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReqCountTableAdSdk(context);
        }
        return sInstance;
    }

    /**
     * Public, so callers can also build separate instances, each taking its helper from
     * AdDataBaseHelper.getInstance.
     */
    public ReqCountTableAdSdk(Context context) {
        mDatabaseHelper = AdDataBaseHelper.getInstance(context);
    }

    /**
     * The position is bound as text, for example 3 becomes "3". The INTEGER affinity of
     * dilute_position makes SQLite compare it as the number 3. Returns null when no row matches or
     * when the query throws.
     */
    public MopubReqCountBeanAdsdk queryReqCountBean(String gaid, int position) {
        Cursor cursor = null;
        MopubReqCountBeanAdsdk mopubReqCountBean = null;
        try {
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {CONFIG_REQ_SHOW_COUNT, CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID,
                                  CONFIG_DILUUTE_POSITION},
                    " gaid =? and dilute_position =? ",
                    new String[] {gaid, "" + position},
                    null, null, null, null);
            // Only the first matching row is read, so duplicates left by repeated inserts are
            // ignored here.
            if (cursor != null && cursor.moveToNext()) {
                // The count column holds text, and getInt converts it back, so a stored "5" yields
                // 5.
                int reqShowCount = cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT));
                long lastOneHourTime = cursor.getLong(
                        cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME));
                String gaId = cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID));
                int pos = cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION));

                mopubReqCountBean = new MopubReqCountBeanAdsdk(
                        reqShowCount, lastOneHourTime, gaId, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return mopubReqCountBean;
    }

    /**
     * Always adds a new row, without checking for an existing row with the same gaid and position.
     * A null bean raises a NullPointerException, which is caught, so the method returns false.
     */
    public boolean insertReqCountBean(MopubReqCountBeanAdsdk reqCountBean) {
        boolean success = true;
        SQLiteDatabase sqlDatabase = null;
        try {
            sqlDatabase = mDatabaseHelper.getWritableDatabase();
            // endTransaction in finally commits only if setTransactionSuccessful was reached;
            // otherwise it rolls the insert back.
            sqlDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(CONFIG_REQ_SHOW_COUNT, reqCountBean.getReqCount());
            values.put(CONFIG_LAST_ONE_HOUR_TIME, reqCountBean.getLastOneHourBeginTime());
            values.put(CONFIG_GA_ID, reqCountBean.getGaid());
            values.put(CONFIG_DILUUTE_POSITION, reqCountBean.getPosition());

            // The row id returned here is not read, so success turns false only when an exception
            // reaches the catch.
            sqlDatabase.insert(TABLE_NAME, null, values);

            sqlDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("adsdk_mopub", "ReqCountTableAdSdk.insertReqCountBean Exception:" + e);
            success = false;
        } finally {
            if (sqlDatabase != null) {
                try {
                    // Guarded so that an error while committing or rolling back is printed instead
                    // of reaching the caller.
                    sqlDatabase.endTransaction();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Overwrites all four columns of every row whose gaid and position match the bean. A null bean
     * returns false without opening the database.
     */
    public boolean updateReqCountBean(MopubReqCountBeanAdsdk reqCountBean) {
        if (reqCountBean != null) {
            SQLiteDatabase sqlDatabase = null;
            try {
                sqlDatabase = mDatabaseHelper.getWritableDatabase();
                sqlDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(CONFIG_REQ_SHOW_COUNT, reqCountBean.getReqCount());
                values.put(CONFIG_LAST_ONE_HOUR_TIME, reqCountBean.getLastOneHourBeginTime());
                values.put(CONFIG_GA_ID, reqCountBean.getGaid());
                values.put(CONFIG_DILUUTE_POSITION, reqCountBean.getPosition());

                String where = " gaid =? and dilute_position =? ";
                sqlDatabase.update(TABLE_NAME, values, where,
                                   new String[] {reqCountBean.getGaid(),
                                                 "" + reqCountBean.getPosition()});

                sqlDatabase.setTransactionSuccessful();

                // The finally block runs before this return, so the commit happens before the
                // caller sees true. True is also returned when no row matched, because the count
                // from update is not checked.
                return true;
            } catch (Exception e) {
                LogUtils.e("adsdk_mopub", "ReqCountTableAdSdk.update Exception:" + e);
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

    /**
     * Collects every row with the given position. It returns an empty list when none match or the
     * query fails, and rows read before an exception partway through are kept.
     */
    public List<MopubReqCountBeanAdsdk> queryAllReqCountBean(int diluPos) {
        Cursor cursor = null;
        List<MopubReqCountBeanAdsdk> list = new ArrayList<MopubReqCountBeanAdsdk>();
        try {
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {CONFIG_REQ_SHOW_COUNT, CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID,
                                  CONFIG_DILUUTE_POSITION},
                    " dilute_position = ?", new String[] {"" + diluPos},
                    null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                int reqShowCount = cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT));
                long lastOneHourTime = cursor.getLong(
                        cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME));
                String gaId = cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID));
                int pos = cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION));
                MopubReqCountBeanAdsdk reqCountBean = new MopubReqCountBeanAdsdk(
                        reqShowCount, lastOneHourTime, gaId, pos);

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
     * Same mapping as queryAllReqCountBean but with no selection, so it returns rows for all
     * positions.
     */
    public List<MopubReqCountBeanAdsdk> queryAllReqCountBeanNoPos() {
        Cursor cursor = null;
        List<MopubReqCountBeanAdsdk> list = new ArrayList<MopubReqCountBeanAdsdk>();
        try {
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {CONFIG_REQ_SHOW_COUNT, CONFIG_LAST_ONE_HOUR_TIME,
                                  CONFIG_GA_ID,
                                  CONFIG_DILUUTE_POSITION},
                    null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                int reqShowCount = cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT));
                long lastOneHourTime = cursor.getLong(
                        cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME));
                String gaId = cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID));
                int pos = cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION));
                MopubReqCountBeanAdsdk reqCountBean = new MopubReqCountBeanAdsdk(
                        reqShowCount, lastOneHourTime, gaId, pos);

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
}
