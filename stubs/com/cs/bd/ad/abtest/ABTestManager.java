// Stand-in for the ad SDK core's com.cs.bd.ad.abtest.ABTestManager (the ad service, not rebuilt):
// the ad AB test its server sends: the share of loads to sample and the AdMob ad unit ids (slot 0
// banner, slot 1 interstitial). initSDK asks the server stand-in for it (the entry "ad_sdk" of its
// AB data); without one, the frequency is 0 and there are no ids.
package com.cs.bd.ad.abtest;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.AbTestCentrePaths;

public class ABTestManager {

    private static ABTestManager sInstance;

    private double mFrequency;
    private JSONArray mReqIds;

    public static synchronized ABTestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ABTestManager();
        }
        return sInstance;
    }

    /** Takes the ad AB test the server holds now. */
    public void update() {
        JSONObject cfg = null;
        try {
            JSONObject entry = AbTestCentrePaths.configs().optJSONObject("ad_sdk");
            cfg = entry == null ? null : entry.getJSONArray("cfgs").getJSONObject(0);
        } catch (Exception e) {
            Log.w("ABTestManager", "no ad AB test", e);
        }
        mFrequency = cfg == null ? 0 : cfg.optDouble("frequency", 0);
        mReqIds = cfg == null ? null : cfg.optJSONArray("req_ids");
    }

    public double getFrequency() {
        return mFrequency;
    }

    public String getReqId(int index) {
        return mReqIds == null ? null : mReqIds.optString(index, null);
    }
}
