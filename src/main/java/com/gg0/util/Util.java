/*
 * Wraps a few device services for callers that may not hold a Context, with each no-Context
 * overload passing UnityPlayer.currentActivity instead. Screen size is read once, lazily, by
 * whichever of getScreenWidth or getScreenHeight runs first, and is kept in the shared static
 * fields. The email path builds a mailto SENDTO intent. The common-info variant has
 * getEmailCommonInfo build a block of app and device details, puts it before the caller's body and
 * then hands off to sendEmail.
 */
package com.gg0.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class Util {
    /**
     * The int duration in milliseconds is widened to the long that Vibrator.vibrate takes.
     */
    static public void vibrator(Context context,int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
    static public void vibrator(int milliseconds) {
        vibrator(UnityPlayer.currentActivity,milliseconds);
    }

    static public int getScreenWidth() {
        // Both getters share one lazy init. If that init failed, the fields stay 0, and because
        // inited is already true the init is not run again.
        if (!inited) {
            init();
        }
        return width;
    }

    static public int getScreenHeight() {
        if (!inited) {
            init();
        }
        return height;
    }

    static public boolean inited = false;
    static public int width = 0;
    static public int height = 0;
    private static void init(){
        // inited is set before the lookup, so a lookup that throws (for example with a null
        // currentActivity) still counts as done and leaves width and height at 0.
        inited = true;
        try {

            DisplayMetrics dm = new DisplayMetrics();
            Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
            Method mGetRawH = null, mGetRawW = null;

            try {
                // From API 17, getRealMetrics reports the full display, including system
                // decorations. Below that, getRawWidth and getRawHeight are reached by reflection
                // because they are not in the public SDK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealMetrics(dm);
                    width = dm.widthPixels;
                    height = dm.heightPixels;
                } else {
                    //兼容API 16以下版本
                    // 调用getRawHeight获得屏幕高度
                    mGetRawH = Display.class.getMethod("getRawHeight");
                    // 调用getRawWidth获得屏幕宽度
                    mGetRawW = Display.class.getMethod("getRawWidth");
                    //赋值
                    width = (Integer) mGetRawW.invoke(display);
                    height = (Integer) mGetRawH.invoke(display);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static public void  sendEmail(String toEmailAddr, String subject, String body) {
        sendEmail(UnityPlayer.currentActivity,toEmailAddr,subject,body);
    }
    static public void  sendEmail(Context context, String toEmailAddr, String subject, String body) {
        String[] TO = { toEmailAddr };
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        // resolveActivity returns null when no app handles mailto. In that case nothing is started
        // and the call returns silently instead of startActivity throwing
        // ActivityNotFoundException.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        }
    }

    static public void  sendEmailWithCommonInfo(String toEmailAddr, String subject, String body) {
        // The text starts with a prompt line followed by the info block, so the caller's body is
        // appended after the device details, not under the prompt.
        sendEmail(UnityPlayer.currentActivity,toEmailAddr,subject,getEmailCommonInfo(UnityPlayer.currentActivity)+body);
    }
    static public void  sendEmailWithCommonInfo(Context context,String toEmailAddr, String subject, String body) {
        sendEmail(context,toEmailAddr,subject, getEmailCommonInfo(context)+body);
    }

    static  private String getEmailCommonInfo( Context context) {
        String versionName = "";
        String versionCode = "";
        String UDID = "";
        String DeviceModel = "";
        String ScreenResolution = "";
        String OSVer = "";
        String TimeZone = "";
        String Language = "";

        // All lookups share one try. A failure keeps the values already read and leaves every
        // later field as an empty string in the output.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);

            UDID = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            DeviceModel = android.os.Build.MODEL;

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context
                    .getApplicationContext().getSystemService(
                            Context.WINDOW_SERVICE);
            // getMetrics reports the area available to apps, which can be smaller than the real
            // size that getScreenWidth and getScreenHeight return on newer APIs.
            windowManager.getDefaultDisplay().getMetrics(dm);
            ScreenResolution = dm.widthPixels + "x" + dm.heightPixels;

            OSVer = String.valueOf(android.os.Build.VERSION.SDK_INT);

            // Gives the short standard-time name and ignores daylight saving.
            TimeZone = java.util.TimeZone.getDefault().getDisplayName(false,
                    java.util.TimeZone.SHORT);

            Language = java.util.Locale.getDefault().getLanguage();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // all info
        String string = "";
        string += "My problem/suggestion is:\n\n\n";
        string += "--Please don't delete the important info below!--\n";
        string += "Version Code=" + versionCode + "\n";
        string += "Version=" + versionName + "\n";
        string += "UDID=" + UDID + "\n";
        string += "Model=" + DeviceModel + "\n";
        string += "Resolution=" + ScreenResolution + "\n";
        string += "OSVer=" + OSVer + "\n";
        string += "TimeZone=" + TimeZone + "\n";
        string += "Language=" + Language + "\n";
        return string;
    }



}
