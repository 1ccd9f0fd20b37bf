package com.cs.bd.subscribe.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import com.cs.bd.commerce.util.Machine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 设备与进程信息
 */
public class SystemUtils {

    /**
     * 国家（小写），如 "us"
     */
    public static String getLocal(Context context) {
        // Locale.US keeps lower-casing independent of the device language; a locale without a
        // country gives "".
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);
    }

    /**
     * 语言（小写），如 "en"
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.US);
    }

    public static String getAndroidId(Context context) {
        return Machine.getAndroidId(context);
    }

    /**
     * 分辨率，如 "1080*1920"
     */
    public static String getDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation: in landscape the same screen gives "1920*1080".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * 当前进程是否为主进程（进程名与包名相同）
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Decided by this process's own entry; false when it isn't listed or the system
                // returns no list.
                if (info.pid == android.os.Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    /**
     * 当前时间，如 "2019-01-31 08:00:00"
     */
    public static String getTime() {
        // A new formatter per call because SimpleDateFormat isn't thread-safe; the device's
        // default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
