/*
 * Holds one loaded ad module bean and the single ad object taken from it, and reports which kind
 * it holds through null checks on its fields. getAdWapper fills at most one of the three ad
 * fields: the first AdInfoBean for beans not of type 2, otherwise an Admob or Facebook
 * interstitial when the SDK's ad object is one of those.
 */
package com.syvato;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.google.android.gms.ads.InterstitialAd;

public class AdWrapper {
    public AdModuleInfoBean mBean;
    /** 订阅中心的广告 **/
    public AdInfoBean mAppAdInfoBean = null;
    /** 多元化的admob广告 **/
    public InterstitialAd mAdmobInterstitialAd = null;
    /** 多元化的fb广告 **/
    public com.facebook.ads.InterstitialAd mFbInterstitialAd = null;

    public boolean isAppCenterAd() {
        return mAppAdInfoBean != null;
    }
    public boolean isAdmobInterstitialAd() {
        return mAdmobInterstitialAd != null;
    }
    public boolean isFBInterstitialAd() {
        return mFbInterstitialAd != null;
    }

    public static AdWrapper getAdWapper(AdModuleInfoBean bean) {
        AdWrapper adWrapper = new AdWrapper();
        adWrapper.mBean = bean;
        // For type 2, an ad object of any other class, or none, leaves all three fields null, so
        // every is... check returns false.
        if (bean.getAdType() != 2) {
            adWrapper.mAppAdInfoBean = LoadAdvertDataUtil.getAdInfoBean(bean);
        } else {
            Object ad = LoadAdvertDataUtil.getAdObject(bean);
            if(ad != null) {
                if(ad instanceof InterstitialAd) {
                    adWrapper.mAdmobInterstitialAd = (InterstitialAd) ad;
                } else if(ad instanceof com.facebook.ads.InterstitialAd) {
                    adWrapper.mFbInterstitialAd = (com.facebook.ads.InterstitialAd) ad;
                }
            }
        }
        return adWrapper;
    }
}
