package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$4 implements t.b {
    private AppsFlyerLib ॱ;
    private Map ˏ;
    private WeakReference ˊ;

    AppsFlyerLib$4(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.ॱ = appsFlyerLib;
        this.ˏ = map;
        this.ˊ = weakReference;
    }

    @Override
    public final void ˎ(Map<String, String> storedParams) {
        // Stored entries overwrite keys already in the map, so the persisted copy holds the merged
        // result.
        for (String key : storedParams.keySet()) {
            this.ˏ.put(key, storedParams.get(key));
        }
        ˊ(this.ˏ);
        AppsFlyerLib.access$5700(this.ˏ);
    }

    @Override
    public final void ॱ(String s) {
        // On failure the map is persisted only when this listener is set; otherwise nothing is
        // written.
        if (AppsFlyerLib.ˋॱ != null) {
            ˊ(this.ˏ);
            AppsFlyerLib.ˋॱ.onAttributionFailure(s);
        }
    }

    // Stores the attribution map as JSON under "deeplinkAttribution" while the context is still alive
    private void ˊ(Map<String, String> referrerMap) {
        if (this.ˊ.get() != null) {
            String json = new JSONObject(referrerMap).toString();
            AppsFlyerLib.ˏ((Context) this.ˊ.get(), "deeplinkAttribution", json);
        }
    }
}
