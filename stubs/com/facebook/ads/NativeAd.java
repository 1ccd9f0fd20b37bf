// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (ad SDK, not rebuilt): the
// stand-in network fills every load; the listener hears the load and the media download.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

    private final String mPlacementId;
    private NativeAdListener mListener;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        // Fills every load; the real SDK may call onError instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onMediaDownloaded(this);
                mListener.onAdLoaded(this);
            }
        });
    }
}
