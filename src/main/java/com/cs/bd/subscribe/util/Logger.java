/*
 * Wraps android.util.Log under the single tag SubscribeSdk, with all output gated by the static
 * enable flag, which stays off until setShowLog(true). Varargs overloads join their parts through
 * assembleMsg, and the vmId overloads route through log to build a prefixed line at a chosen
 * priority.
 */
package com.cs.bd.subscribe.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 调试用的Log
 */
public class Logger {
	
	final static String TAG = "SubscribeSdk";
	public static boolean enable = false;
	
	/**
	 * Reports the new setting via Log.i even when logging is being turned off, because this call
	 * does not check the enable flag.
	 */
	public static void setShowLog(boolean showLog) {
		Log.i(TAG, "setShowLog -> " + showLog);
		enable = showLog;
	}
	
	public static boolean isShowLog() {
		return enable;
	}

	public static void v(String msg) {
		if (isShowLog()) {
			Log.v(TAG, msg);
		}
	}

	public static void v(String msg, Throwable e) {
		if (isShowLog()) {
			Log.v(TAG, msg, e);
		}
	}

	/**
	 * A single String argument resolves to v(String) instead, so this overload runs only for zero
	 * or two or more parts, which are joined with no separator.
	 */
	public static void v(String... msgs) {
		v(assembleMsg(msgs));
	}

	public static void i(String msg) {
		if (isShowLog()) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String msg, Throwable e) {
		if (isShowLog()) {
			Log.i(TAG, msg, e);
		}
	}

	public static void i(String... msgs) {
		i(assembleMsg(msgs));
	}

	public static void d(String msg) {
		if (isShowLog()) {
			Log.d(TAG, msg);
		}
	}

	public static void d(String msg, Throwable e) {
		if (isShowLog()) {
			Log.d(TAG, msg, e);
		}
	}

	public static void d(String... msgs) {
		d(assembleMsg(msgs));
	}

	public static void w(String msg) {
		if (isShowLog()) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String msg, Throwable e) {
		if (isShowLog()) {
			Log.w(TAG, msg, e);
		}
	}

	public static void w(String... msgs) {
		w(assembleMsg(msgs));
	}

	public static void e(String msg) {
		if (isShowLog()) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String msg, Throwable e) {
		if (isShowLog()) {
			Log.e(TAG, msg, e);
		}
	}

	public static void e(String... msgs) {
		e(assembleMsg(msgs));
	}

	/**
	 * 根据指定vmId打印日志
	 * 
	 * @param vmId
	 *            vmId
	 * @param stag
	 *            日志标志
	 * @param msgs
	 *            日志内容
	 */
	public static void i(int vmId, String stag, String... msgs) {
		log(Log.INFO, vmId, stag, msgs);
	}

	public static void d(int vmId, String stag, String... msgs) {
		log(Log.DEBUG, vmId, stag, msgs);
	}

	public static void w(int vmId, String stag, String... msgs) {
		log(Log.WARN, vmId, stag, msgs);
	}

	public static void e(int vmId, String stag, String... msgs) {
		log(Log.ERROR, vmId, stag, msgs);
	}

	/**
	 * Returns an empty string while logging is off, so no trace is formatted when nothing will be
	 * printed.
	 */
	public static String getStackTraceString(Throwable tr) {
		return isShowLog() ? Log.getStackTraceString(tr) : "";
	}

	/**
	 * True for null, empty or whitespace-only text; for example "  " trims to "" and counts as
	 * empty.
	 */
	public static boolean isEmpty(String string) {
		return TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim());
	}

	static void log(int priority, int vmId, String stag, String... msgs) {
		if (isShowLog()) {
			// Builds e.g. [vmId:3]load(ok) for vmId 3, stag load and msgs {"ok"}; with no non-null
			// msgs the parenthesised part is dropped, giving [vmId:3]load.
			StringBuilder sBuilder = new StringBuilder("[vmId:");
			sBuilder.append(vmId);
			sBuilder.append("]");
			sBuilder.append(stag);
			String msg = assembleMsg(msgs);
			if (!TextUtils.isEmpty(msg)) {
				sBuilder.append("(").append(msg).append(")");
			}
			Log.println(priority, TAG, sBuilder.toString());
		}
	}

	static String assembleMsg(String... msgs) {
		StringBuilder sBuilder = new StringBuilder();
		// Null or empty arrays yield "", and null elements are skipped, so ("a", null, "b")
		// becomes "ab".
		if (msgs != null && msgs.length > 0) {
			for (int i = 0; i < msgs.length; i++) {
				if (msgs[i] != null) {
					sBuilder.append(msgs[i]);
				}
			}
		}
		return sBuilder.toString();
	}

}
