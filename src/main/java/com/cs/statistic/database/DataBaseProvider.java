package com.cs.statistic.database;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.IBinder;
import android.text.TextUtils;

import com.cs.statistic.IStatisticsInterface;
import com.cs.statistic.utiltool.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The stored values of the statistics SDK: its own key_value table, and the values other apps
 * share through their StatisticsService.
 */
public class DataBaseProvider {

	/** The intent action of StatisticsService (declared in the manifest). */
	public static final String ACTION_STATISTICS_SERVICE = "com.cs.statistic.action.STATISTICS_SERVICE";

	private static final String TAG = "DataBaseProvider";
	/**
	 * Milliseconds to wait for each other app's service to connect.
	 */
	private static final long BIND_TIMEOUT = 3000;

	private final DataBaseHelper mHelper;

	public DataBaseProvider(Context context) {
		mHelper = DataBaseHelper.getInstance(context);
	}

	public String getGoogleAdvertisingId() {
		return queryValueByKey("ga_id");
	}

	public String getGOId() {
		return queryValueByKey("go_id");
	}

	/** The value stored under key, or null. */
	public String queryValueByKey(String key) {
		Cursor c = null;
		try {
			// The key is bound as an argument, so its text is matched literally.
			c = mHelper.query(DataBaseHelper.TABLE_KEY_VALUE, new String[] {"value"}, "_key=?", new String[] {key}, null);
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void insertKeyAndValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("_key", key);
		values.put("value", value);
		mHelper.insert(DataBaseHelper.TABLE_KEY_VALUE, values);
	}

	/** Whether other apps have a StatisticsService to ask (binding them must not run on the main thread). */
	public static boolean checkIfGetValueFromOtherApps(Context context) {
		return !findOtherServices(context).isEmpty();
	}

	/** The first non-empty value that another app's StatisticsService has under key, or null. */
	public String getSharedValue(Context context, String key) {
		// Services are asked in the order the package manager lists them; each one can block for
		// up to BIND_TIMEOUT.
		for (ComponentName component : findOtherServices(context)) {
			String value = getSharedValue(context, component, key);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return null;
	}

	private static List<ComponentName> findOtherServices(Context context) {
		List<ComponentName> components = new ArrayList<ComponentName>();
		List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(new Intent(ACTION_STATISTICS_SERVICE), 0);
		if (infos != null) {
			for (ResolveInfo info : infos) {
				// The app's own service is skipped; its values are already in its own key_value
				// table.
				if (!context.getPackageName().equals(info.serviceInfo.packageName)) {
					components.add(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
				}
			}
		}
		return components;
	}

	private static String getSharedValue(Context context, ComponentName component, String key) {
		// onServiceConnected is delivered on the main thread, so waiting on this latch from the
		// main thread would always time out.
		final CountDownLatch latch = new CountDownLatch(1);
		// A one-slot array lets the callback hand the binder back to this method.
		final IBinder[] binder = new IBinder[1];
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder[0] = service;
				latch.countDown();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		try {
			Intent intent = new Intent(ACTION_STATISTICS_SERVICE).setComponent(component);
			if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
					&& latch.await(BIND_TIMEOUT, TimeUnit.MILLISECONDS)) {
				// A remote error is caught below and logged, and the result is null.
				return IStatisticsInterface.Stub.asInterface(binder[0]).getSharedValue(key);
			}
		} catch (Exception e) {
			UtilTool.log(TAG, "getSharedValue from " + component + ": " + e);
		} finally {
			// Unbinding runs on every path, including when bindService returned false; errors here
			// are only logged.
			try {
				context.unbindService(connection);
			} catch (Exception e) {
				UtilTool.log(TAG, "unbind " + component + ": " + e);
			}
		}
		return null;
	}
}
