package com.synovan.doubleclick.banner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Holds the banner listener and view. It overrides no AdListener callbacks, so the default empty
 * handlers run and no event is forwarded.
 */
public class DcCustomBannerEventForwarder extends AdListener {

    /**
     * A {@link CustomEventBannerListener} that should be notified of events
     * relating to the Google Mobile Ads SDK.
     */
    CustomEventBannerListener mBannerListener;

    PublisherAdView mAdView;


    /**
     * @param customEventBannerListener A CustomEventBannerListener.
     * @param adView                    A PublisherAdView.
     */
    public DcCustomBannerEventForwarder(final CustomEventBannerListener customEventBannerListener,final PublisherAdView adView) {
        this.mBannerListener = customEventBannerListener;
        this.mAdView = adView;
    }


}
