package com.cs.bd.commerce.util;

import android.util.Log;

/**
 * android.util.Log behind one switch, off until setShowLog(true).
 */
public class LogUtils {

	/**
	 * Off by default: nothing is logged until setShowLog(true), which BuyChannelApi.setDebugMode
	 * calls. Callers still build their messages while it is off.
	 */
	private static boolean sShowLog = false;

	public static void setShowLog(boolean showLog) {
		sShowLog = showLog;
	}

	public static boolean isShowLog() {
		return sShowLog;
	}

	public static void d(String tag, String msg) {
		if (sShowLog) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sShowLog) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (sShowLog) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sShowLog) {
			Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (sShowLog) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (sShowLog) {
			Log.e(tag, msg, tr);
		}
	}
}
