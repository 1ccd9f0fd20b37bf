// Stand-in for the ad SDK core's com.cs.bd.ad.AdSdkApi (the ad service, not rebuilt). initSDK
// records the init and the client's params, takes the ad AB test (ABTestManager) and starts the
// server-time update (FreqTime). The stand-in ad network serves a module id > 0 with one
// full-screen ad, module ad id "stand-in-<module id>": an AdMob interstitial for an even id, loaded
// through AdLoaderUtil (gated by the ad AB test), a Facebook one for an odd id; a module id <= 0
// is offline (failure 19), an ad that fails to load gives failure 21. Shows and clicks are logged
// under the tag "AdSdkApi".
package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.ad.abtest.ABTestManager;
import com.cs.bd.ad.avoid.frequent.FreqTime;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.AdmobInterstitialLoader;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.commerce.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.Collections;

public class AdSdkApi {

    private static final String TAG = "AdSdkApi";
    private static final int MODULE_OFFLINE = 19;
    private static final int NO_AD = 21;
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void initSDK(Context context, String processName, String cid, String googleId,
            String channel, ClientParams params) {
        AdSdkManager.getInstance().setCid(cid);
        ClientParams.saveToLocal(context, params);
        ABTestManager.getInstance(context).update();
        AdSdkManager.sIsInit = true;
        new FreqTime(context).update();
    }

    public static void setEnableLog(boolean enable) {
        LogUtils.setShowLog(enable);
    }

    public static void loadAdBean(AdSdkParamsBuilder params) {
        final AdSdkManager.ILoadAdvertDataListener listener = params.mLoadAdvertDataListener;
        final int moduleId = params.mVirtualModuleId;
        Log.i(TAG, "loadAdBean module=" + moduleId + " cdays=" + params.mCdays);
        if (moduleId <= 0) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFail(MODULE_OFFLINE));
            return;
        }
        String adId = "stand-in-" + moduleId;
        boolean facebook = moduleId % 2 != 0;
        BaseModuleDataItemBean module = new BaseModuleDataItemBean(moduleId,
                facebook ? BaseModuleDataItemBean.AD_DATA_SOURCE_TYPE_FACEBOOK : BaseModuleDataItemBean.AD_DATA_SOURCE_TYPE_ADMOB,
                BaseModuleDataItemBean.ONLINE_AD_SHOW_TYPE_FULL_SCREEN, new String[] {adId});
        if (facebook) {
            final com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(params.mContext, adId);
            final AdModuleInfoBean bean = moduleInfo(module, adId, ad);
            ad.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad a, AdError adError) {
                    listener.onAdFail(NO_AD);
                }

                @Override
                public void onAdLoaded(Ad a) {
                    listener.onAdInfoFinish(false, bean);
                }

                @Override
                public void onAdClicked(Ad a) {
                    listener.onAdClicked(ad);
                }

                @Override
                public void onLoggingImpression(Ad a) {
                }

                @Override
                public void onInterstitialDisplayed(Ad a) {
                    listener.onAdShowed(ad);
                }

                @Override
                public void onInterstitialDismissed(Ad a) {
                    listener.onAdClosed(ad);
                }
            });
            ad.loadAd();
        } else {
            new AdmobInterstitialLoader(listener, ad -> moduleInfo(module, adId, ad), NO_AD).load(params);
        }
    }

    private static AdModuleInfoBean moduleInfo(BaseModuleDataItemBean module, String adId, Object ad) {
        SdkAdSourceAdInfoBean source = new SdkAdSourceAdInfoBean(
                Collections.singletonList(new SdkAdSourceAdWrapper(adId, ad)));
        return new AdModuleInfoBean(AdModuleInfoBean.AD_TYPE_SDK, module, source, null);
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean module,
            SdkAdSourceAdWrapper wrapper, String tab) {
        Log.i(TAG, "show module=" + module.getVirtualModuleId() + " ad=" + wrapper.getAppKey() + " tab=" + tab);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean module,
            SdkAdSourceAdWrapper wrapper, String tab) {
        Log.i(TAG, "click module=" + module.getVirtualModuleId() + " ad=" + wrapper.getAppKey() + " tab=" + tab);
    }

    public static void showAdvert(Context context, AdInfoBean adInfo, String tab, String remark) {
        Log.i(TAG, "show ad=" + adInfo.getMapId() + " tab=" + tab);
    }

    public static void clickAdvertWithDialog(Context context, AdInfoBean adInfo, String tab,
            String remark, boolean isShowDialog) {
        Log.i(TAG, "click ad=" + adInfo.getMapId() + " tab=" + tab);
    }

    /**
     * Whole days since installTime, at least 1.
     */
    public static int calculateCDays(Context context, long installTime) {
        int days = (int) ((System.currentTimeMillis() - installTime) / DAY);
        return days <= 0 ? 1 : days;
    }
}
