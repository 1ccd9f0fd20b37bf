package com.cs.statistic.utiltool;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Log switch and file helpers of the statistics SDK.
 */
public class UtilTool {

	private static final String TAG = "StatisticsManager";

	private static boolean sEnableLog = false;

	public static void enableLog(boolean enable) {
		sEnableLog = enable;
	}

	public static boolean isEnableLog() {
		return sEnableLog;
	}

	public static void log(String tag, String msg) {
		if (sEnableLog) {
			// A null tag falls back to StatisticsManager; nothing is logged until enableLog(true)
			// is called.
			Log.i(tag == null ? TAG : tag, msg);
		}
	}

	public static void logStatic(String msg) {
		log(TAG, msg);
	}

	/**
	 * Creates the file and its parent folders; an existing file is kept when append is true,
	 * else made anew.
	 *
	 * @return the file, or null when it can't be created.
	 */
	public static File createNewFile(String path, boolean append) {
		File file = new File(path);
		try {
			if (file.exists()) {
				if (append) {
					return file;
				}
				file.delete();
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// An IOException here is caught below, and the method returns null.
			file.createNewFile();
			return file;
		} catch (IOException e) {
			log(TAG, "createNewFile " + path + ": " + e);
			return null;
		}
	}
}
