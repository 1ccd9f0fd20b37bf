package com.cs.bd.subscribe.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs.bd.subscribe.abtest.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传订单的本地数据库：上传成功后删除，没删除的在下次初始化时重新上传
 */
public class SubscribeDaoManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "subscribe_sdk.db";
    private static final String TABLE = "subscribe_info";
    private static SubscribeDaoManager sInstance;

    private SubscribeDaoManager(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number alone leaves the existing
        // table as it is.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized SubscribeDaoManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept when there is one, so the singleton doesn't hold on
            // to an Activity.
            sInstance = new SubscribeDaoManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, ids of deleted rows are never reused, so ordering by id follows
        // insert order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT, package_name TEXT,"
                + " token TEXT, product_id TEXT, user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the order and gives it the new row id.
     */
    public synchronized void insert(SubscribeInfo info) {
        ContentValues values = new ContentValues();
        values.put("order_id", info.getOrderId());
        values.put("package_name", info.getPackageName());
        values.put("token", info.getToken());
        values.put("product_id", info.getProductId());
        values.put("user_id", info.getUserId());
        // SQLiteDatabase.insert returns -1 when the row can't be written; that -1 becomes the id,
        // and delete then matches no row.
        info.setId(getWritableDatabase().insert(TABLE, null, values));
    }

    public synchronized void delete(SubscribeInfo info) {
        // Matches on the row id alone, so the info must have come from insert or queryAll.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * @return every stored order, oldest first; never null
     */
    public synchronized List<SubscribeInfo> queryAll() {
        List<SubscribeInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SubscribeInfo info = new SubscribeInfo();
                info.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                info.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("order_id")));
                info.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                info.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
                info.setProductId(cursor.getString(cursor.getColumnIndexOrThrow("product_id")));
                info.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
