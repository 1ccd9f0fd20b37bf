// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (ad SDK, not rebuilt).
// The stand-in network fills any request that names an ad unit; show() opens a loaded ad once. The
// user's later click or close is the listener's to receive (getAdListener()).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class InterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        if (TextUtils.isEmpty(mAdUnitId)) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        // Every load succeeds here; the real SDK fetches an ad and may call onAdFailedToLoad.
        mHandler.post(() -> {
            mLoaded = true;
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            Log.w("Ads", "The interstitial has not loaded.");
            return;
        }
        mLoaded = false;
        mHandler.post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        });
    }
}
