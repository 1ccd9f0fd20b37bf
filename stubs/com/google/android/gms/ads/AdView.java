// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (ad SDK, not rebuilt): a banner
// view; the stand-in network fills any request that names an ad unit.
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
        post(() -> {
            if (mAdListener == null) {
                return;
            }
            if (mAdSize == null || TextUtils.isEmpty(mAdUnitId)) {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                mAdListener.onAdLoaded();
            }
        });
    }
}
