/*
 * Adapts the AdListener callbacks of an interstitial to a mediation
 * CustomEventInterstitialListener, relaying each event one to one except impressions.
 */
package com.synovan.doubleclick.interstitial;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class DcCustomInterstitialEventForwarder extends AdListener {


    /**
     * Every forwarded callback dereferences this field, so the constructor must receive a non-null
     * listener.
     */
    private final CustomEventInterstitialListener mListener;

    /**
     * Forwards ad events to the given listener.
     *
     * @param listener A CustomEventInterstitialListener.
     */
    public DcCustomInterstitialEventForwarder(final CustomEventInterstitialListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdClosed() {
        mListener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        mListener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        mListener.onAdLeftApplication();
    }

    @Override
    public void onAdOpened() {
        mListener.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        mListener.onAdLoaded();
    }

    @Override
    public void onAdClicked() {
        mListener.onAdClicked();
    }

    /**
     * Impressions stop here, and the listener gets no call for them.
     */
    @Override
    public void onAdImpression() {

    }
}
