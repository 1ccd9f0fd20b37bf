// Stand-in for Google Mobile Ads' mediation.NativeAdMapper (ad SDK, not rebuilt): what the two
// native mappers share, their common assets too; the SDK reads the mapped assets back through the getters.
package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public abstract class NativeAdMapper {

    private boolean mOverrideClickHandling;
    private boolean mOverrideImpressionRecording;
    private View mAdChoicesContent;
    private String mHeadline;
    private String mBody;
    private List<NativeAd.Image> mImages;
    private String mCallToAction;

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

    public void setOverrideClickHandling(boolean override) {
        mOverrideClickHandling = override;
    }

    public boolean getOverrideClickHandling() {
        return mOverrideClickHandling;
    }

    public void setOverrideImpressionRecording(boolean override) {
        mOverrideImpressionRecording = override;
    }

    public boolean getOverrideImpressionRecording() {
        return mOverrideImpressionRecording;
    }

    public void setAdChoicesContent(View contentView) {
        mAdChoicesContent = contentView;
    }

    public View getAdChoicesContent() {
        return mAdChoicesContent;
    }

    public void trackView(View view) {
    }

    public void untrackView(View view) {
    }

    public void recordImpression() {
    }

    public void handleClick(View view) {
    }
}
