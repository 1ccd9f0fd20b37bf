// Stand-in for the ad SDK core's com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper (the ad service, not
// rebuilt): one ad network ad object (an InterstitialAd of AdMob or Facebook).
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {

    private final String mAppKey;
    private final Object mAdObject;

    public SdkAdSourceAdWrapper(String appKey, Object adObject) {
        mAppKey = appKey;
        mAdObject = adObject;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public Object getAdObject() {
        return mAdObject;
    }
}
