/*
 * Loads one ad for a fixed module id through the AdManager singleton and wraps the result in an
 * AdWrapper kept in a field. It forwards load, failure, click and close events to the caller's
 * ILoadAdvertListener. A load must have delivered a bean before isFbOrAdmobInterstitialAd or
 * showInterstitialAd can do anything, since both return false or do nothing while the wrapper is
 * null.
 */
package com.syvato;

import android.content.Context;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;

public class AdHelper {

    private Context mContext;

    private int mCurrentAdModuleId;

    /**
     * Set only when the load callback delivers a non-null module bean, and replaced on each later
     * one.
     */
    private AdWrapper mAdWrapper;

    public AdHelper(Context context, int adModuleId) {
        mContext = context;
        mCurrentAdModuleId = adModuleId;
    }

    public void loadAdData(final ILoadAdvertListener mLoadListener) {
        // Asks for exactly one ad; the overload used here also makes the category the module id.
        AdManager.getInstance(mContext).loadAdBean(mCurrentAdModuleId, 1, new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean moduleInfoBean) {
                // isSuccess is not consulted; a null bean is dropped and the listener hears
                // neither success nor failure.
                if(moduleInfoBean != null) {
                    BaseModuleDataItemBean itemBean = moduleInfoBean.getModuleDataItemBean();
                    String[] adId = itemBean.getFbIds();
                    mAdWrapper = AdWrapper.getAdWapper(moduleInfoBean);
                    if(mLoadListener != null) {
                        // getFbIds must return a non-empty array here; only its first id is passed
                        // on.
                        mLoadListener.onAdInfoFinish(mAdWrapper, adId[0]);
                    }
                }
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean moduleInfoBean) {

            }

            @Override
            public void onAdFail(int statusCode) {
                if(mLoadListener != null) {
                    mLoadListener.onAdFail(statusCode);
                }
            }

            @Override
            public void onAdShowed(Object o) {

            }

            @Override
            public void onAdClicked(Object o) {
                if(mLoadListener != null) {
                    // Click and close pass the stored wrapper, not the SDK's argument, so they
                    // report whatever the last successful load stored, or null if none has.
                    mLoadListener.onAdClicked(mAdWrapper);
                }
            }

            @Override
            public void onAdClosed(Object o) {
                if(mLoadListener != null) {
                    mLoadListener.onAdClosed(mAdWrapper);
                }
            }
        });
    }

    public boolean isFbOrAdmobInterstitialAd() {
        return mAdWrapper != null && (mAdWrapper.isAdmobInterstitialAd() || mAdWrapper.isFBInterstitialAd());
    }

    public void showInterstitialAd() {
        if(mAdWrapper != null) {
            // getAdWapper sets at most one of the two interstitial fields, so the Admob-first
            // order only matters if both were set directly.
            if(mAdWrapper.isAdmobInterstitialAd()) {
                mAdWrapper.mAdmobInterstitialAd.show();
            } else if (mAdWrapper.isFBInterstitialAd()){
                mAdWrapper.mFbInterstitialAd.show();
            }
        }
    }
}
