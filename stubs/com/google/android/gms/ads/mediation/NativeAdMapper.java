// Stand-in for Google Mobile Ads' mediation.NativeAdMapper (ad SDK, not rebuilt): what the two
// native mappers share; the SDK reads the mapped assets back through the getters.
package com.google.android.gms.ads.mediation;

import android.view.View;

public abstract class NativeAdMapper {

    private boolean mOverrideClickHandling;
    private boolean mOverrideImpressionRecording;
    private View mAdChoicesContent;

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
