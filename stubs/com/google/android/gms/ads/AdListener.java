// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (ad SDK, not rebuilt):
// the ad events, each an empty callback a caller may override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
