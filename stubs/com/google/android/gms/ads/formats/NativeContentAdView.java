// Stand-in for Google Mobile Ads' formats.NativeContentAdView (ad SDK, not rebuilt): the view a native ad is
// bound to.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {

    private NativeAd mNativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    /**
     * Only stores the ad; the real view also binds it for click and impression tracking.
     */
    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }
}
