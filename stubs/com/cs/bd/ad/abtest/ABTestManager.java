// Stand-in for the ad SDK core's com.cs.bd.ad.abtest.ABTestManager (the ad service, not rebuilt):
// the ad AB test the server would send; the stand-in has none (no share, no ad unit ids).
package com.cs.bd.ad.abtest;

import android.content.Context;

public class ABTestManager {

    private static ABTestManager sInstance;

    public static synchronized ABTestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ABTestManager();
        }
        return sInstance;
    }

    public double getFrequency() {
        return 0;
    }

    public String getReqId(int index) {
        return null;
    }
}
