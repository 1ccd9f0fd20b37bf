// Stand-in for Google Mobile Ads' mediation.NativeContentAdMapper (ad SDK, not rebuilt): the
// content ad assets a custom event hands to the SDK.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeContentAdMapper extends NativeAdMapper {

    private String mHeadline;
    private String mBody;
    private String mCallToAction;
    private List<NativeAd.Image> mImages;
    private String mAdvertiser;
    private NativeAd.Image mLogo;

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

    public final void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public final String getCallToAction() {
        return mCallToAction;
    }

    public final void setImages(List<NativeAd.Image> images) {
        mImages = images;
    }

    public final List<NativeAd.Image> getImages() {
        return mImages;
    }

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
