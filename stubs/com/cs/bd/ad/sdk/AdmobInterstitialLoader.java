// Part of the ad SDK stand-in (the ad service, not rebuilt): loads a module's AdMob interstitial
// through AdLoaderUtil, as the ad SDK core does, and hands the loaded ad, a failure (the status
// given) and the user's actions to the module's listener. The user's click leaves the app.
package com.cs.bd.ad.sdk;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.google.android.gms.ads.InterstitialAd;

import java.util.function.Function;

public class AdmobInterstitialLoader implements AdLoaderUtil.IInterstitial {

    private final AdSdkManager.ILoadAdvertDataListener mListener;
    private final Function<InterstitialAd, AdModuleInfoBean> mModuleInfo;
    private final int mFailStatus;

    public AdmobInterstitialLoader(AdSdkManager.ILoadAdvertDataListener listener,
            Function<InterstitialAd, AdModuleInfoBean> moduleInfo, int failStatus) {
        mListener = listener;
        mModuleInfo = moduleInfo;
        mFailStatus = failStatus;
    }

    public void load(AdSdkParamsBuilder params) {
        AdLoaderUtil.loadInterstitial(params.mContext, params, null, this);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        mListener.onAdFail(mFailStatus);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        mListener.onAdInfoFinish(false, mModuleInfo.apply(ad));
    }

    @Override
    public void onAdOpened(InterstitialAd ad) {
        mListener.onAdShowed(ad);
    }

    @Override
    public void onAdClosed(InterstitialAd ad) {
        mListener.onAdClosed(ad);
    }

    @Override
    public void onAdLeftApplication(InterstitialAd ad) {
        mListener.onAdClicked(ad);
    }
}
