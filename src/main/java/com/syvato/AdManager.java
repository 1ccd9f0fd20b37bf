/*
 * Process-wide singleton that builds ad load requests for the ad SDK and reports ad shows and
 * clicks back to it. setLoadAdData stores the user source and buy channel, and every later request
 * reuses them; until it is called, requests carry 0 and null. loadAdBean checks
 * AdSdkManager.sIsInit and either builds the request or fails the listener at once with
 * AdStateMsg.AD_SDK_NO_INIT. The static statistic methods use the SDK-source path for ad type 2
 * and the first AdInfoBean otherwise.
 */
package com.syvato;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.commerce.util.AppUtils;

/**
 * 广告管理类
 */
public class AdManager {

    /**
     * Created on the first getInstance call; the Context given then is kept for the life of the
     * process, and Context arguments on later calls are ignored.
     */
    private static AdManager sAdManager = null;
    private Context mContext;
    private int mUserFrom;
    private String mBuyChannel;

    public static AdManager getInstance(Context context) {
        if (sAdManager == null) {
            sAdManager = new AdManager(context);
        }
        return sAdManager;
    }

    private AdManager(Context context) {
        mContext = context;
    }

    /**
     * The result of calculateCDays is discarded, so the only effect is whatever
     * AdSdkApi.calculateCDays does itself.
     */
    public void isInterfaceAdSdk() {
        calculateCDays(mContext, System.currentTimeMillis());
    }

    public void setLoadAdData(int userFrom, String buyChannel) {
        mUserFrom = userFrom;
        mBuyChannel = buyChannel;
    }

    /**
     * 加载广告数据
     *
     * @param moduleId 广告位id
     * @param adCount          返回广告个数
     */
    public void loadAdBean(int moduleId, int adCount, final AdSdkManager.ILoadAdvertDataListener listener) {
        // The category is the module id in decimal, e.g. module 123 gives "123", and no
        // interceptor is set.
        loadAdBean(moduleId, adCount, String.valueOf(moduleId), listener, null);
    }

    /**
     * @param moduleId 广告位id
     * @param adCount          返回广告个数
     * @param category         默认模块tabcategory与广告位一致
     */
    private void loadAdBean(int moduleId, int adCount, String category,
                            AdSdkManager.ILoadAdvertDataListener listener, AdSdkManager.IAdControlInterceptor interceptor) {
        // 检测广告SDK初始化
        if (AdSdkManager.sIsInit) {
            // When the SDK is not initialized, the listener gets onAdFail(-10) synchronously on
            // the caller's thread, and no request is built.
            loadAdBeanData(moduleId, adCount, category, listener, interceptor);
        } else {
            // 广告初始化失败
            listener.onAdFail(AdStateMsg.AD_SDK_NO_INIT);
            AdStateMsg.showAdFailMsg(AdStateMsg.AD_SDK_NO_INIT);
        }
    }

    /**
     * Public, so callers of this method skip the init check done by the private loadAdBean.
     */
    public void loadAdBeanData(int moduleId, int adCount, String category,
                                AdSdkManager.ILoadAdvertDataListener listener, AdSdkManager.IAdControlInterceptor interceptor) {

        // The listener goes into the builder and receives the SDK's callbacks for this request.
        AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(mContext,
                moduleId, mBuyChannel, mUserFrom, category, listener);
        // 不自动下载图片
        builder.isNeedDownloadBanner(false);
        builder.isNeedDownloadIcon(false);
        // 需要提前解析
        builder.isNeedPreResolve(true);
        builder.isPreResolveBeforeShow(true);
        // 返回结果如果是广告达到预期的返回个数，则返回
        builder.buyuserchannel(mBuyChannel);
        builder.returnAdCount(adCount);
        builder.adControlInterceptor(interceptor);
        // Days since install, from the install time (-1 when unknown).
        builder.cdays(calculateCDays(mContext, AppUtils.getMyAppInstallTime(mContext, -1)));
        // Returns before results arrive; they come later through the listener.
        AdSdkApi.loadAdBean(builder.build());
    }

    /**
     * Reports a show to the SDK; a null wrapper, a null bean, or a missing SDK wrapper or ad info
     * makes it a no-op.
     */
    public static void showAdStatistic(Context context,int moduleId, AdWrapper adWrapper) {
        if (adWrapper != null) {
            AdModuleInfoBean moduleBean = adWrapper.mBean;
            if (moduleBean != null) {
                // Type 2 reports with the first wrapper from getAdSourceAdWrapper, which is null
                // unless the module passes the Facebook check.
                if( moduleBean.getAdType() == 2) {
                    SdkAdSourceAdWrapper sdkAdWrapper = LoadAdvertDataUtil.getAdSourceAdWrapper(moduleBean);
                    if(sdkAdWrapper != null) {
                        AdSdkApi.sdkAdShowStatistic(context, moduleBean.getModuleDataItemBean(), sdkAdWrapper, String.valueOf(moduleId));
                    }
                } else {
                    // 常规广告统计
                    AdInfoBean adInfo = LoadAdvertDataUtil.getAdInfoBean(moduleBean);
                    if(adInfo != null) {
                        AdSdkApi.showAdvert(context, adInfo,String.valueOf(moduleId), null);
                    }
                }
            }
        }
    }

    /**
     * Same branching and null handling as showAdStatistic, but reports a click.
     */
    public static void clickAdStatistic(Context context, int moduleId, AdWrapper adWrapper) {

        if (adWrapper != null) {
            AdModuleInfoBean moduleBean = adWrapper.mBean;
            if (moduleBean != null) {
                // fb广告统计
                if( moduleBean.getAdType() == 2) {
                    SdkAdSourceAdWrapper sdkAdWrapper = LoadAdvertDataUtil.getAdSourceAdWrapper(moduleBean);
                    if(sdkAdWrapper != null) {
                        AdSdkApi.sdkAdClickStatistic(context, moduleBean.getModuleDataItemBean(), sdkAdWrapper, String.valueOf(moduleId));
                    }
                } else {
                    // 常规广告统计
                    AdInfoBean adInfo = LoadAdvertDataUtil.getAdInfoBean(moduleBean);
                    if(adInfo != null) {
                        AdSdkApi.clickAdvertWithDialog(context, adInfo,String.valueOf(moduleId), null, false);
                    }
                }
            }
        }
    }

    /**
     * Callers pass either System.currentTimeMillis() or the app install time, with -1 as that
     * lookup's fallback.
     */
    public static int calculateCDays(Context context, long ins) {

        return AdSdkApi.calculateCDays(context, ins);
    }
}
