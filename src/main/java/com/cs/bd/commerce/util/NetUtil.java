package com.cs.bd.commerce.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from ConnectivityManager.
 */
public class NetUtil {

	/**
	 * Whether the active network is Wi-Fi and connected.
	 */
	public static boolean isWifiEnable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only the active network counts, so a connected Wi-Fi that isn't active gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Whether any network is connected.
	 */
	public static boolean isNetWorkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing service or any failure, such as a denied permission, gives null, which the
			// callers read as no network.
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			LogUtils.w("NetUtil", "getActiveNetworkInfo", e);
			return null;
		}
	}
}
