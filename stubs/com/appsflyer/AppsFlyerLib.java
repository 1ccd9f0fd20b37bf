// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerLib (the attribution SDK, which is not rebuilt):
// keeps the conversion listener, answers it the install's conversion data (organic unless a test
// sets other data), records in-app events and stores attribution values. Once tracking has started,
// an Activity resumed with a deep link (an Intent whose data is a URI) starts AppsFlyerLib$4 (the
// first commit's class), answered with the link's query parameters, or an error when it has none.
// Its one anonymous class is AppsFlyerLib$1, so javac numbers none AppsFlyerLib$4.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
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
    private Application mTracked;
    private Intent mDeepLinkHandled;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        ˋॱ = listener;
    }

    /** Answers the registered listener with the install's conversion data, and watches for deep links. */
    public void startTracking(Application application) {
        if (mTracked != application) {
            mTracked = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) {
                    openedThroughDeepLink(activity);
                }

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        // Answers the fixed conversionData at once, unlike AppsFlyer's SDK, which gets the
        // conversion data from AppsFlyer's servers.
        if (ˋॱ != null) {
            ˋॱ.onInstallConversionDataLoaded(new HashMap<>(conversionData));
        }
    }

    /** Each link once (a created Activity is resumed too); its attribution is the link's query. */
    private void openedThroughDeepLink(Activity activity) {
        Intent intent = activity.getIntent();
        Uri link = intent == null ? null : intent.getData();
        if (link == null || intent == mDeepLinkHandled) {
            return;
        }
        mDeepLinkHandled = intent;
        Map<String, String> map = new HashMap<>();
        map.put("link", link.toString());
        AppsFlyerLib$4 callback = new AppsFlyerLib$4(this, map, new WeakReference<>(activity));
        Map<String, String> params = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            params.put(name, link.getQueryParameter(name));
        }
        if (params.isEmpty()) {
            String error = "no attribution parameters in " + link;
            System.out.println("AppsFlyer onAttributionFailure " + error);
            callback.ॱ(error);
        } else {
            callback.ˎ(params);
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only records the event in EVENTS and the log, unlike AppsFlyer's SDK, which sends events
        // to AppsFlyer's servers.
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
        System.out.println("AppsFlyer onAppOpenAttribution " + attribution);
        if (ˋॱ != null) {
            ˋॱ.onAppOpenAttribution(attribution);
        }
    }
}
