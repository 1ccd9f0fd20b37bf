package com.cs.statistic.utiltool;

import android.content.Context;

/**
 * Device facts of the statistics SDK; the same as the shared utilities give.
 */
public class Machine {

	/**
	 * Both methods pass straight through to com.cs.bd.commerce.util.Machine.
	 */
	public static String getAndroidId(Context context) {
		return com.cs.bd.commerce.util.Machine.getAndroidId(context);
	}

	public static String getCountry(Context context) {
		return com.cs.bd.commerce.util.Machine.getCountry(context);
	}
}
