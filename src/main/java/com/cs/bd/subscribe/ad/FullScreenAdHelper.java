package com.cs.bd.subscribe.ad;

import android.content.Context;

import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.abtest.AbController;
import com.cs.bd.subscribe.activity.EmptyActivity;
import com.cs.bd.subscribe.util.Logger;
import com.syvato.AdHelper;
import com.syvato.AdManager;
import com.syvato.AdWrapper;
import com.syvato.ILoadAdvertListener;

/**
 * 一个广告模块的全屏广告：加载缓存一个，展示后清空
 */
public class FullScreenAdHelper {

    private final Context mContext;
    private final int mModuleId;
    private final AdHelper mAdHelper;
    /**
     * The loaded ad not shown yet, null when none.
     */
    private AdWrapper mAdWrapper;
    /**
     * Empty until a load succeeds, and passed to the listener even when showing fails.
     */
    private String mCurrentRealAdId = "";
    private boolean mIsLoading;

    FullScreenAdHelper(Context context, int moduleId) {
        mContext = context;
        mModuleId = moduleId;
        mAdHelper = new AdHelper(context, moduleId);
    }

    /**
     * One load at a time and at most one cached ad.
     */
    public boolean allowLoad() {
        return !mIsLoading && mAdWrapper == null;
    }

    public void loadAd() {
        // Set before the call, so allowLoad is false at once.
        mIsLoading = true;
        mAdHelper.loadAdData(new ILoadAdvertListener() {
            @Override
            public void onAdInfoFinish(AdWrapper adWrapper, String mainModuleAdId) {
                Logger.i("FullScreenAdHelper onAdInfoFinish moduleId:" + mModuleId + " adId:" + mainModuleAdId);
                // Success replaces both the ad id and any ad held.
                mIsLoading = false;
                mCurrentRealAdId = mainModuleAdId;
                mAdWrapper = adWrapper;
            }

            @Override
            public void onAdFail(int errorCode) {
                Logger.i("FullScreenAdHelper onAdFail moduleId:" + mModuleId + " code:" + errorCode);
                // A failure keeps the previous ad id.
                mIsLoading = false;
            }

            @Override
            public void onAdClicked(Object o) {
                AdManager.clickAdStatistic(mContext, mModuleId, (AdWrapper) o);
            }

            @Override
            public void onAdClosed(Object o) {
                // The pending intent runs first, then the empty activity under the ad is closed.
                EmptyActivity.onAdClosed();
                SubscribeManager.getInstance(mContext).finishEmptyActivity(mContext);
            }

            @Override
            public void onAdShowed(Object o) {
            }
        });
    }

    public boolean allowShow() {
        // A held ad is not enough: the helper must also report isFbOrAdmobInterstitialAd.
        return mAdWrapper != null && mAdHelper.isFbOrAdmobInterstitialAd();
    }

    /**
     * Shows the loaded interstitial and records the show for cfgId; without one, onAdFail.
     */
    public void showAdmobIfHave(int cfgId, IAdvertResultListener listener) {
        if (!allowShow()) {
            listener.onAdFail(mCurrentRealAdId);
            return;
        }
        AdWrapper adWrapper = mAdWrapper;
        // Cleared before showing, so each ad shows once and allowLoad allows the next load.
        mAdWrapper = null;
        mAdHelper.showInterstitialAd();
        AdManager.showAdStatistic(mContext, mModuleId, adWrapper);
        // Every show is counted for cfgId.
        AbController.saveAdTimeAndCount(mContext, cfgId);
        listener.onAdShow(mCurrentRealAdId);
    }

    public AdWrapper getAdWrapper() {
        return mAdWrapper;
    }

    public String getmCurrentRealAdId() {
        return mCurrentRealAdId;
    }
}
