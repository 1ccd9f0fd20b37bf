package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package facts from PackageManager; a missing package gives the default.
 */
public class AppUtils {

	/**
	 * NameNotFoundException is how PackageManager reports an absent package, so it isn't logged.
	 * Other failures are logged. Both give null.
	 */
	private static PackageInfo getPackageInfo(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		} catch (Exception e) {
			LogUtils.w("AppUtils", "getPackageInfo " + pkg, e);
			return null;
		}
	}

	public static int getAppVersionCode(Context context) {
		return getAppVersionCode(context, context.getPackageName());
	}

	public static int getAppVersionCode(Context context, String pkg) {
		PackageInfo info = getPackageInfo(context, pkg);
		// 0 when the package isn't installed.
		return info != null ? info.versionCode : 0;
	}

	public static String getAppVersionName(Context context) {
		return getAppVersionName(context, context.getPackageName());
	}

	public static String getAppVersionName(Context context, String pkg) {
		PackageInfo info = getPackageInfo(context, pkg);
		return info != null ? info.versionName : null;
	}

	public static boolean isAppExist(Context context, String pkg) {
		// A null package gives false without asking PackageManager.
		return pkg != null && getPackageInfo(context, pkg) != null;
	}

	public static long getAppInstallTime(Context context, String pkg, long def) {
		PackageInfo info = getPackageInfo(context, pkg);
		// Milliseconds since the epoch; def when the package isn't installed.
		return info != null ? info.firstInstallTime : def;
	}

	public static long getMyAppInstallTime(Context context, long def) {
		return getAppInstallTime(context, context.getPackageName(), def);
	}
}
