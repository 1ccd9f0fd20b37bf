package com.cs.bd.commerce.util.io.mp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences that several processes of the app read and write.
 */
public class MPSPImpl {

	/**
	 * The multi-process flag is added to whatever mode is passed. The flag is deprecated, hence
	 * the suppression.
	 */
	@SuppressWarnings("deprecation")
	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode | Context.MODE_MULTI_PROCESS);
	}
}
