/*
 * An Application subclass that, as the process starts, installs the support MultiDex library and
 * then prepares the buy SDK. It reaches both only through reflection, so the app still runs, with
 * an error log, when either class is absent. attachBaseContext runs MultiDex first, so onCreate
 * can then load the SDK class from secondary dex files. onCreate reads a manifest meta-data flag;
 * if it is true, it switches the SDK to debug mode before calling its preInit.
 */
package com.gg0.companysdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 初始化MultiDex和GG0BuySDKManager的Application
 **/
public class GG0App extends Application {
    private static String TAG = "GG0App";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        initMultiDex();
    }

    /**
     * 反射调用
     * MultiDex.install(this);
     */
    private void initMultiDex() {
        try {
            // get application MultiDex class
            Class<?> MultiDex = Class.forName("android.support.multidex.MultiDex");

            // run install method
            Method install = MultiDex.getMethod("install", Context.class);
            // install is static, so the receiver passed to invoke is null and this Application is
            // the only argument.
            install.invoke(null, this);
        } catch (Exception e) {
            Log.e(TAG, "initMultiDex Fail.");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate");

        // init GG0SDK
        inittGG0BuySDKManager();
    }

    /**
     * init GG0SDK
     */
    private void inittGG0BuySDKManager() {
        boolean needSetGG0BuySDKManagerDebugMode = false; // 默认false

        try {
            // If the manifest has no meta-data block, metaData is null; the exception this causes
            // is caught below and the flag stays false.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            needSetGG0BuySDKManagerDebugMode = appInfo.metaData.getBoolean("SetGG0BuySDKManagerDebugMode", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Debug mode is switched on before preInit runs, so the SDK is already in that mode when
        // it initialises.
        if (needSetGG0BuySDKManagerDebugMode) {
            setGG0BuySDKManagerDebugMode();
        }

        preInitGG0BuySDKManager();
    }

    /**
     * 反射调用
     * GG0BuySDKManager.preInit(this);
     */
    private void preInitGG0BuySDKManager() {
        try {
            // get application GG0BuySDKManager class
            Class<?> GG0BuySDKManager = Class.forName("com.gg0.companysdk.buysdk.GG0BuySDKManager");

            // run preInit method
            Method preInit = GG0BuySDKManager.getMethod("preInit", Context.class);
            // preInit is invoked as a static method with this Application as its Context, whether
            // or not debug mode was set.
            preInit.invoke(null, this);
        } catch (Exception e) {
            Log.e(TAG, "preInitGG0BuySDKManager Fail.");
        }
    }

    /**
     * 反射调用
     * GG0BuySDKManager.SetDebugMode();
     */
    private void setGG0BuySDKManagerDebugMode() {
        try {
            // get application GG0BuySDKManager class
            Class<?> GG0BuySDKManager = Class.forName("com.gg0.companysdk.buysdk.GG0BuySDKManager");

            // run SetDebugMode method
            Method SetDebugMode = GG0BuySDKManager.getMethod("SetDebugMode");
            SetDebugMode.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "setGG0BuySDKManagerDebugMode Fail.");
        }
    }
}
