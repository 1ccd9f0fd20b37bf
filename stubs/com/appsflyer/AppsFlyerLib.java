// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (the attribution SDK, which is not rebuilt):
// keeps the conversion listener, answers it the install's conversion data (organic unless a test
// sets other data), records in-app events and stores attribution values. It declares no nested
// or anonymous class, so javac numbers none AppsFlyerLib$4 (that is the first commit's class).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** The registered conversion listener (AppsFlyerLib$4 reads it under this name). */
    static AppsFlyerConversionListener ˋॱ;

    /** The conversion data startTracking answers; a test may set other data. */
    public static Map<String, String> conversionData = Collections.singletonMap("af_status", "Organic");

    /** Every event tracked, as "eventName {values}", for a test or the example to read. */
    public static final List<String> EVENTS = new ArrayList<>();

    private boolean mDebugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        ˋॱ = listener;
    }

    /** Answers the registered listener with the install's conversion data. */
    public void startTracking(Application application) {
        if (ˋॱ != null) {
            ˋॱ.onInstallConversionDataLoaded(new HashMap<>(conversionData));
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String line = eventName + " " + eventValues;
        synchronized (EVENTS) {
            EVENTS.add(line);
        }
        System.out.println("AppsFlyer trackEvent " + line);
        if (mDebugLog) {
            Log.d("AppsFlyer", "trackEvent " + line);
        }
    }

    public void setDebugLog(boolean debugLog) {
        mDebugLog = debugLog;
    }

    /** Stores an attribution value under key in the stand-in's preferences. */
    static void ˏ(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Hands a deep-link attribution to the registered listener. */
    static void access$5700(Map attribution) {
        if (ˋॱ != null) {
            ˋॱ.onAppOpenAttribution(attribution);
        }
    }
}
