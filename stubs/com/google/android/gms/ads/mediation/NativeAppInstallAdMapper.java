// Stand-in for Google Mobile Ads' mediation.NativeAppInstallAdMapper (ad SDK, not rebuilt): the
// app install assets a custom event hands to the SDK.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

public class NativeAppInstallAdMapper extends NativeAdMapper {

    private NativeAd.Image mIcon;
    private String mPrice;
    private Double mStarRating;
    private String mStore;

    public final void setIcon(NativeAd.Image icon) {
        mIcon = icon;
    }

    public final NativeAd.Image getIcon() {
        return mIcon;
    }

    public final void setPrice(String price) {
        mPrice = price;
    }

    public final String getPrice() {
        return mPrice;
    }

    public final void setStarRating(Double starRating) {
        mStarRating = starRating;
    }

    public final Double getStarRating() {
        return mStarRating;
    }

    public final void setStore(String store) {
        mStore = store;
    }

    public final String getStore() {
        return mStore;
    }
}
