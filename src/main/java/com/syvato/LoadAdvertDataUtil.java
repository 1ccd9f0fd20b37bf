/*
 * Static helpers that pull the first usable ad out of an AdModuleInfoBean. The ad is either the
 * first AdInfoBean in its list or the ad object of the first SdkAdSourceAdWrapper. getAdObject
 * picks the path from the module's online ad type. getAdSourceAdWrapper returns a wrapper only
 * when AdModuleInfoBean.isFaceBookAd accepts the module data.
 */
package com.syvato;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class LoadAdvertDataUtil {

    /**
     * Returns an object only for online ad type 3 when the module also passes the Facebook check;
     * it returns null otherwise, including for a null bean.
     */
    public static Object getFacebookAd(AdModuleInfoBean adInfoBean) {
        if(adInfoBean != null) {
            BaseModuleDataItemBean moduleData = adInfoBean.getModuleDataItemBean();
            if (moduleData.getOnlineAdvType() == 3) {
                SdkAdSourceAdWrapper adWrapper = getAdSourceAdWrapper(adInfoBean);
                if(adWrapper != null) {
                    return adWrapper.getAdObject();
                }
            }
        }
        return null;
    }

    /**
     * Takes the first wrapper from getAdViewList; a failed isFaceBookAd check, a null source info,
     * or a null or empty list gives null.
     */
    public static SdkAdSourceAdWrapper getAdSourceAdWrapper(AdModuleInfoBean adInfoBean) {
        SdkAdSourceAdWrapper adWrapper = null;
        if (AdModuleInfoBean.isFaceBookAd(adInfoBean.getModuleDataItemBean())) {
            SdkAdSourceAdInfoBean adSourceAdInfoBean = adInfoBean.getSdkAdSourceAdInfoBean();
            if (adSourceAdInfoBean != null) {
                List<SdkAdSourceAdWrapper> wrapperList = adSourceAdInfoBean.getAdViewList();
                if (wrapperList != null && !wrapperList.isEmpty()) {
                    adWrapper = wrapperList.get(0);
                }
            }
        }
        return adWrapper;
    }

    /**
     * Returns the first entry of getAdInfoList, or null for a null or empty list; the bean itself
     * must not be null.
     */
    public static AdInfoBean getAdInfoBean(AdModuleInfoBean adInfoBean) {
        AdInfoBean adInfo = null;
        List<AdInfoBean> adInfoList = adInfoBean.getAdInfoList();
        if(adInfoList != null && !adInfoList.isEmpty()) {
            adInfo = adInfoList.get(0);
        }
        return adInfo;
    }

    /**
     * 解析多元化广告返回的广告数据
     */
    public static Object getAdObject(AdModuleInfoBean adInfoBean) {
        Object ad = null;
        if (adInfoBean != null) {
            BaseModuleDataItemBean moduleData = adInfoBean.getModuleDataItemBean();
            moduleData.getFbIds();
            // Type 2 reads the SDK source info directly, without the Facebook check; types 1, 5
            // and 3 go through getAdSourceAdWrapper and need that check to pass; any other type
            // returns null.
            int showType = moduleData.getOnlineAdvType();

            switch (showType) {
                case 2: {
                    // In this case getSdkAdSourceAdInfoBean must be non-null, since its list is
                    // read without a check.
                    SdkAdSourceAdInfoBean sdkAdInfo = adInfoBean
                            .getSdkAdSourceAdInfoBean();
                    List<SdkAdSourceAdWrapper> wrapperList = sdkAdInfo
                            .getAdViewList();

                    if (wrapperList != null && !wrapperList.isEmpty()) {
                        SdkAdSourceAdWrapper adWrapper = wrapperList.get(0);
                        ad = adWrapper.getAdObject();
                    }

                }
                break;

                case 1:
                case 5:
                case 3: {
                    SdkAdSourceAdWrapper adWrapper = getAdSourceAdWrapper(adInfoBean);
                    if (adWrapper != null) {
                        ad = adWrapper.getAdObject();
                    }

                }
                break;
            }
        }
        return ad;
    }
}
