package com.cs.bd.commerce.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device facts: the Android id and the country (the SIM's, else the locale's), upper case.
 */
public class Machine {

	public static String getAndroidId(Context context) {
		try {
			// May be null; any failure is logged and gives null.
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			LogUtils.w("Machine", "getAndroidId", e);
			return null;
		}
	}

	public static String getCountry(Context context) {
		String country = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Empty when there is no SIM; the default locale's country is used then.
				country = tm.getSimCountryIso();
			}
		} catch (Exception e) {
			LogUtils.w("Machine", "getCountry", e);
		}
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		// Example: "us" becomes "US". Locale.US keeps the upper-casing independent of the device
		// language. An unknown country gives "".
		return country == null ? "" : country.toUpperCase(Locale.US);
	}
}
