package com.cs.bd.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.Machine;

import java.util.Locale;

/**
 * Device facts the ad SDK sends.
 */
public class SystemUtils {

    /**
     * @return the user's country: the SIM's, else the locale's, upper case.
     */
    public static String getLocal(Context context) {
        return Machine.getCountry(context);
    }

    public static String getAndroidId(Context context) {
        return Machine.getAndroidId(context);
    }

    /**
     * @return the SIM's country, upper case; "" without a SIM.
     */
    public static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm == null ? null : tm.getSimCountryIso();
            // Locale.US keeps upper-casing independent of the device language; a missing service
            // or country gives "".
            return country == null ? "" : country.toUpperCase(Locale.US);
        } catch (Exception e) {
            // Any exception also gives "", never null.
            LogUtils.w("Ad_SDK", "getSimCountry", e);
            return "";
        }
    }
}
