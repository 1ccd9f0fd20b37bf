// Stand-in for the ad SDK core's com.cs.bd.ad.manager.AdSdkSetting (the ad service, not rebuilt):
// the ad settings the server would send; the stand-in has none.
package com.cs.bd.ad.manager;

import android.content.Context;

public class AdSdkSetting {

    private static AdSdkSetting sInstance;

    public static synchronized AdSdkSetting getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdSdkSetting();
        }
        return sInstance;
    }

    public boolean hasContent() {
        return false;
    }
}
