// Stand-in for the ad SDK core's com.cs.bd.ad.manager.AdSdkManager (the ad service, not rebuilt):
// the init flag, the values initSDK was given, and the listener types the ad code implements.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdSdkManager {

    public static boolean sIsInit = false;

    private static final AdSdkManager sInstance = new AdSdkManager();

    private String mCid;

    public static AdSdkManager getInstance() {
        return sInstance;
    }

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public interface ILoadAdvertDataListener {

        void onAdInfoFinish(boolean isCache, AdModuleInfoBean adModuleInfoBean);

        void onAdImageFinish(AdModuleInfoBean adModuleInfoBean);

        void onAdFail(int statusCode);

        void onAdShowed(Object adViewObj);

        void onAdClicked(Object adViewObj);

        void onAdClosed(Object adViewObj);
    }

    /** A caller's hook into a load (the callers pass null; the stand-in has no use for it). */
    public interface IAdControlInterceptor {
    }
}
