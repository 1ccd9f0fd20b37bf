package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.SparseArray;

/**
 * Repeating alarms of one name, each under an id: AlarmManager fires a broadcast that a receiver
 * registered in code takes; it arms the next run and then calls the listener.
 */
public class CustomAlarm extends BroadcastReceiver {

	public interface OnAlarmListener {
		void onAlarm(int id);
	}

	private static final String EXTRA_ID = "alarm_id";

	private final Context mContext;

	private final String mName;

	private final String mAction;

	/**
	 * Guarded by synchronizing on itself, because alarmRepeat and cancelAarm may run on threads
	 * other than the one onReceive runs on.
	 */
	private final SparseArray<Repeat> mRepeats = new SparseArray<>();

	private static class Repeat {
		long mInterval;
		boolean mWakeup;
		OnAlarmListener mListener;
	}

	CustomAlarm(Context context, String name) {
		mContext = context;
		mName = name;
		// The package name keeps other apps' alarms apart, and the name keeps alarm groups within
		// this app apart.
		mAction = context.getPackageName() + ".commerce.alarm." + name;
		IntentFilter filter = new IntentFilter(mAction);
		// From Android 13 the exported state can be given. Not exported means broadcasts from
		// other apps don't reach this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	/**
	 * Runs listener after firstDelay ms and then every interval ms, until cancelAarm(id).
	 */
	public void alarmRepeat(int id, long firstDelay, long interval, boolean wakeup, OnAlarmListener listener) {
		Repeat repeat = new Repeat();
		repeat.mInterval = interval;
		repeat.mWakeup = wakeup;
		repeat.mListener = listener;
		synchronized (mRepeats) {
			// Putting an id again replaces its listener. The alarm set next uses an equal
			// PendingIntent, so it replaces the pending one.
			mRepeats.put(id, repeat);
		}
		set(id, firstDelay, wakeup);
	}

	public void cancelAarm(int id) {
		synchronized (mRepeats) {
			mRepeats.remove(id);
		}
		// Removed first, so a broadcast already under way finds no Repeat and does nothing.
		getAlarmManager().cancel(pendingIntent(id));
	}

	/**
	 * Stores now as the last time alarm id ran (read back by getTriggerTime).
	 */
	public void saveTriggerTime(SharedPreferences sp, int id) {
		sp.edit().putLong(triggerKey(id), System.currentTimeMillis()).apply();
	}

	/**
	 * @return when alarm id last ran, or 0 if never.
	 */
	public long getTriggerTime(SharedPreferences sp, int id) {
		return sp.getLong(triggerKey(id), 0);
	}

	/**
	 * The name is part of the key, so the same id under two names is kept apart.
	 */
	private String triggerKey(int id) {
		return "alarm_trigger_" + mName + "_" + id;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without an id gives -1, which matches only an alarm registered under -1.
		int id = intent.getIntExtra(EXTRA_ID, -1);
		Repeat repeat;
		synchronized (mRepeats) {
			repeat = mRepeats.get(id);
		}
		if (repeat == null) {
			return;
		}
		set(id, repeat.mInterval, repeat.mWakeup);
		repeat.mListener.onAlarm(id);
	}

	private void set(int id, long delay, boolean wakeup) {
		// Wall-clock alarms. RTC waits while the device sleeps; RTC_WAKEUP wakes it.
		int type = wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
		// A one-shot alarm: repetition comes only from onReceive arming the next one.
		getAlarmManager().set(type, System.currentTimeMillis() + delay, pendingIntent(id));
	}

	private PendingIntent pendingIntent(int id) {
		// setPackage keeps the broadcast inside this app. The id is the request code, so each id
		// has its own PendingIntent and cancel finds it.
		Intent intent = new Intent(mAction).setPackage(mContext.getPackageName()).putExtra(EXTRA_ID, id);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// An immutable PendingIntent, so whoever holds it can't change its extras.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getBroadcast(mContext, id, intent, flags);
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}
}
