// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (ad SDK, not rebuilt).
// The stand-in network fills any load that names a placement; show() displays a loaded ad once.
// The user's later click or dismissal is the listener's to receive (getAdListener()).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public InterstitialAdListener getAdListener() {
        return mListener;
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void loadAd() {
        mHandler.post(() -> {
            // Any non-empty placement loads here; the real SDK may call onError with no fill.
            mLoaded = !TextUtils.isEmpty(mPlacementId);
            if (mListener == null) {
                return;
            }
            if (mLoaded) {
                mListener.onAdLoaded(this);
            } else {
                mListener.onError(this, AdError.INTERNAL_ERROR);
            }
        });
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onInterstitialDisplayed(this);
            }
        });
        return true;
    }
}
