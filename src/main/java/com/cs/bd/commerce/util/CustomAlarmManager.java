package com.cs.bd.commerce.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one CustomAlarm per name.
 */
public class CustomAlarmManager {

	private static CustomAlarmManager sInstance;

	private final Context mContext;

	private final Map<String, CustomAlarm> mAlarms = new HashMap<>();

	private CustomAlarmManager(Context context) {
		// The application context is kept, so this singleton holds no Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized CustomAlarmManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CustomAlarmManager(context);
		}
		return sInstance;
	}

	/**
	 * The same name always gives the same CustomAlarm, so its receiver is registered only once.
	 */
	public synchronized CustomAlarm getAlarm(String name) {
		CustomAlarm alarm = mAlarms.get(name);
		if (alarm == null) {
			alarm = new CustomAlarm(mContext, name);
			mAlarms.put(name, alarm);
		}
		return alarm;
	}
}
