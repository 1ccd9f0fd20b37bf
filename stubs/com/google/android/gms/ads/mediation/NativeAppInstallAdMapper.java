// Stand-in for Google Mobile Ads' mediation.NativeAppInstallAdMapper (ad SDK, not rebuilt): the
// app install assets a custom event hands to the SDK.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeAppInstallAdMapper extends NativeAdMapper {

    private String mHeadline;
    private String mBody;
    private NativeAd.Image mIcon;
    private List<NativeAd.Image> mImages;
    private String mCallToAction;
    private String mPrice;
    private Double mStarRating;
    private String mStore;

    public final void setHeadline(String headline) {
        mHeadline = headline;
    }

    public final String getHeadline() {
        return mHeadline;
    }

    public final void setBody(String body) {
        mBody = body;
    }

    public final String getBody() {
        return mBody;
    }

    public final void setIcon(NativeAd.Image icon) {
        mIcon = icon;
    }

    public final NativeAd.Image getIcon() {
        return mIcon;
    }

    public final void setImages(List<NativeAd.Image> images) {
        mImages = images;
    }

    public final List<NativeAd.Image> getImages() {
        return mImages;
    }

    public final void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public final String getCallToAction() {
        return mCallToAction;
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
