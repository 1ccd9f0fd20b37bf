// Stand-in for the ad SDK core's com.cs.bd.ad.sdk.AdmobAdConfig (the ad service, not rebuilt): a
// caller's AdMob options and the request built from them.
package com.cs.bd.ad.sdk;

import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdmobAdConfig {

    public AdSize mBannerSize;

    public static AdRequest.Builder getAdRequestBuilder(AdSdkParamsBuilder params, AdmobAdConfig config) {
        return new AdRequest.Builder();
    }
}
