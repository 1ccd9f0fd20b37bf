// Stand-in for Google Mobile Ads' mediation.customevent.CustomEventInterstitialListener (ad SDK,
// not rebuilt): the events a custom interstitial event reports to the SDK.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();
}
