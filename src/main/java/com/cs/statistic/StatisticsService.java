/*
 * Answers key lookups from bound clients by querying the "key_value" table and returning the first
 * row's "value"; it returns null when the helper is unavailable, no row matches, or the query
 * throws.
 */
package com.cs.statistic;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.cs.statistic.database.DataBaseHelper;

/**
 * The service that shares stored values with other apps.
 */
public class StatisticsService extends Service {

	private IStatisticsInterface.Stub mInterface = new IStatisticsInterface.Stub() {

		@Override
		public String getSharedValue(String key) {
			String value = null;
			Cursor c = null;
			try {
				DataBaseHelper dbHelper = DataBaseHelper.getInstance();
				if(null != dbHelper) {
					String projection[] = new String[] {
							"value"
					};
					String selection = "_key=?";
					String[] selectionArgs = new String[]{
							key
					};
					c = dbHelper.query("key_value",
							projection, selection, selectionArgs, null);
					// Only the first matching row is read, so any duplicate keys beyond it are
					// ignored.
					if (null != c && c.moveToNext()) {
						value = c.getString(c.getColumnIndex("value"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing here releases the cursor even when reading it threw.
				if (c != null) {
					c.close();
				}
			}
			return value;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mInterface;
	}
}
