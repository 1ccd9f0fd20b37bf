// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (ad SDK, not rebuilt): a banner
// view; the stand-in network fills any request that names an ad size and unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mAdSize == null || TextUtils.isEmpty(mAdUnitId)) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // This stub always reports onAdLoaded; the real AdView may call onAdFailedToLoad.
        post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        });
    }
}
