// Stand-in for Google Mobile Ads' mediation.NativeContentAdMapper (ad SDK, not rebuilt): the
// content ad assets a custom event hands to the SDK.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

public class NativeContentAdMapper extends NativeAdMapper {

    private String mAdvertiser;
    private NativeAd.Image mLogo;

    public final void setAdvertiser(String advertiser) {
        mAdvertiser = advertiser;
    }

    public final String getAdvertiser() {
        return mAdvertiser;
    }

    public final void setLogo(NativeAd.Image logo) {
        mLogo = logo;
    }

    public final NativeAd.Image getLogo() {
        return mLogo;
    }
}
