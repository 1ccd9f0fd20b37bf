/*
 * Gates AdMob banner and interstitial loads behind a random sampling check against the
 * ABTestManager frequency and a non-empty ad unit id from the same manager. It then builds the ad
 * object, wires an AdListener that forwards events to the caller's IBanner or IInterstitial, and
 * starts the request. When the gate fails, the caller gets onAdFailedToLoad(-1) synchronously and
 * no ad object is created. Each listener keeps a one-shot flag so only the first load-or-fail
 * callback reaches the caller. Opened, closed and left-application events are forwarded every time
 * they fire.
 */
package com.cs.bd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.abtest.ABTestManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.commerce.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.synovan.MediationHelper;

import java.util.Random;

/**
 * admob load 广告的工具类
 */
class AdLoaderUtil {

    interface IListener {

        /**
         * Shared failure callback; -1 is the code this class itself passes when it rejects or
         * cannot start a load.
         */
        void onAdFailedToLoad(int errorCode);
    }

    interface IInterstitial extends IListener {

        void onAdLoaded(InterstitialAd ad);

        void onAdOpened(InterstitialAd ad);

        void onAdClosed(InterstitialAd ad);

        void onAdLeftApplication(InterstitialAd ad);
    }

    interface IBanner extends IListener {

        void onAdLoaded(AdView ad);

        void onAdOpened(AdView ad);

        void onAdClosed(AdView ad);
    }

    final static String TAG = "ADTest";

    /**
     * Draws a uniform value in [0, 1) and passes when it is at or below the configured frequency.
     * With a frequency of 0.3, a draw of 0.25 passes and 0.31 fails, so about 30% of calls
     * proceed.
     */
    private static boolean getTestResult(Context context) {
        Random r = new Random();
        double num = r.nextDouble();
        LogUtils.d(TAG, "r=" + num);
        boolean ret = (num <= ABTestManager.getInstance(context).getFrequency()) ? true : false;
        if (ret) {
            LogUtils.d(TAG, "test Satisfy");
        } else {
            LogUtils.d(TAG, "test notSatisfy");
        }
        return ret;
    }

    public static void loadBanner(Context context, AdSdkParamsBuilder params, AdmobAdConfig config,
            final IBanner listener) {
        AdSize adSize;
        // The config or its mBannerSize may be null, in which case the standard BANNER size is
        // used.
        if (config != null && null != config.mBannerSize) {
            adSize = config.mBannerSize;
        } else {
            adSize = AdSize.BANNER;
        }
        // Banners take request id slot 0; loadInterstitial takes slot 1.
        String id = ABTestManager.getInstance(context).getReqId(0);
        // The random draw runs before the empty-id check, so it is drawn and logged even when no
        // id is configured.
        if (!getTestResult(context) || TextUtils.isEmpty(id)) {
            listener.onAdFailedToLoad(-1);
            return;
        }
        final AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(id);
        adView.setAdListener(new AdListener() {

            // Set by both load and failure, so once either has fired, later load or failure
            // callbacks are dropped and the caller sees at most one outcome.
            private boolean mIsAdLoaded = false;

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // 有可能会出现2次回调的情况
                if (!mIsAdLoaded) {
                    mIsAdLoaded = true;
                    LogUtils.d(TAG, "test onAdLoaded");
                    listener.onAdLoaded(adView);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // 有可能会出现2次回调的情况
                if (!mIsAdLoaded) {
                    mIsAdLoaded = true;
                    LogUtils.d(TAG, "test onAdFailedToLoad");
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdClosed() {
                LogUtils.d(TAG, "test onAdClosed");
                listener.onAdClosed(adView);
            }

            @Override
            public void onAdOpened() {
                LogUtils.d(TAG, "test onAdOpened");
                listener.onAdOpened(adView);
            }
        });
        // The request is built from the shared params and config, the same builder path
        // loadInterstitial uses.
        AdRequest.Builder adRequestBuilder = AdmobAdConfig.getAdRequestBuilder(params, config);
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);
    }

    public static void loadInterstitial(Context context, AdSdkParamsBuilder params,
            AdmobAdConfig config, final IInterstitial listener) {
        String id = ABTestManager.getInstance(context).getReqId(1);
        if (!getTestResult(context) || TextUtils.isEmpty(id)) {
            listener.onAdFailedToLoad(-1);
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(id);
        interstitialAd.setAdListener(new AdListener() {

            // The same one-shot rule as the banner listener: the first of load or failure wins.
            boolean mFinished = false;

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // 有可能会出现2次回调的情况
                if (!mFinished) {
                    mFinished = true;
                    LogUtils.d(TAG, "test onAdLoaded");
                    listener.onAdLoaded(interstitialAd);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // 有可能会出现2次回调的情况
                if (!mFinished) {
                    mFinished = true;
                    LogUtils.d(TAG, "test onAdFailedToLoad");
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdClosed() {
                LogUtils.d(TAG, "test onAdClosed");
                listener.onAdClosed(interstitialAd);
            }

            @Override
            public void onAdOpened() {
                LogUtils.d(TAG, "test onAdOpened");
                listener.onAdOpened(interstitialAd);
            }

            @Override
            public void onAdLeftApplication() {
                LogUtils.d(TAG, "test onAdLeftApplication");
                listener.onAdLeftApplication(interstitialAd);
            }
        });
        AdRequest.Builder adRequestBuilder = AdmobAdConfig.getAdRequestBuilder(params, config);
        //融合SDK设置透出渠道
        MediationHelper.setInterstitialVunglePlacements(adRequestBuilder);
        AdRequest adRequest = adRequestBuilder.build();
        //加载时抛出异常则按加载失败回调
        try {
            interstitialAd.loadAd(adRequest);
        } catch (Throwable e) {
            // This call is made outside the listener, so it is not tracked by mFinished.
            listener.onAdFailedToLoad(-1);
        }
    }
}
