/*
 * Callback implementing t.b that merges the parameters it receives into a shared referrer map. It
 * then hands the JSON form of that map to AppsFlyerLib.ˏ under the key "deeplinkAttribution". On ˎ
 * it next passes the map to AppsFlyerLib.access$5700; on ॱ it reports the error through
 * AppsFlyerLib.ˋॱ.onAttributionFailure.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$4 implements t.b {
    private AppsFlyerLib mAppsFlyerLib;
    /**
     * Entries merged by ˎ go into the map object given to the constructor, not into a copy of it.
     */
    private Map mReferrerMap;
    /**
     * Held weakly so this callback does not keep the Context alive; once the Context is collected,
     * the save step is skipped and the rest still runs.
     */
    private WeakReference mContextRef;

    AppsFlyerLib$4(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.mAppsFlyerLib = appsFlyerLib;
        this.mReferrerMap = map;
        this.mContextRef = weakReference;
    }

    @Override
    public final void ˎ(Map<String, String> storedParams) {
        // Incoming keys overwrite entries with the same key; keys present only in the referrer map
        // are kept.
        for (String key : storedParams.keySet()) {
            this.mReferrerMap.put(key, storedParams.get(key));
        }
        saveDeeplinkAttribution(this.mReferrerMap);
        AppsFlyerLib.access$5700(this.mReferrerMap);
    }

    @Override
    public final void ॱ(String error) {
        // When ˋॱ is null nothing happens at all, not even the save.
        if (AppsFlyerLib.ˋॱ != null) {
            saveDeeplinkAttribution(this.mReferrerMap);
            AppsFlyerLib.ˋॱ.onAttributionFailure(error);
        }
    }

    // Stores the attribution map as JSON under "deeplinkAttribution" while the context is still alive
    private void saveDeeplinkAttribution(Map<String, String> referrerMap) {
        if (this.mContextRef.get() != null) {
            String json = new JSONObject(referrerMap).toString();
            AppsFlyerLib.ˏ((Context) this.mContextRef.get(), "deeplinkAttribution", json);
        }
    }
}
