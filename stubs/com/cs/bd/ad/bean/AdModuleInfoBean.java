// Stand-in for the ad SDK core's com.cs.bd.ad.bean.AdModuleInfoBean (the ad service, not rebuilt):
// one load's answer; ad type 2 carries an ad network's ad, any other the ad centre's own ads.
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {

    public static final int AD_TYPE_SDK = 2;

    private final int mAdType;
    private final BaseModuleDataItemBean mModuleDataItemBean;
    private final SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;
    private final List<AdInfoBean> mAdInfoList;

    public AdModuleInfoBean(int adType, BaseModuleDataItemBean moduleDataItemBean,
            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean, List<AdInfoBean> adInfoList) {
        mAdType = adType;
        mModuleDataItemBean = moduleDataItemBean;
        mSdkAdSourceAdInfoBean = sdkAdSourceAdInfoBean;
        mAdInfoList = adInfoList;
    }

    public int getAdType() {
        return mAdType;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return mSdkAdSourceAdInfoBean;
    }

    public List<AdInfoBean> getAdInfoList() {
        return mAdInfoList;
    }

    public static boolean isFaceBookAd(BaseModuleDataItemBean moduleDataItemBean) {
        return moduleDataItemBean != null
                && moduleDataItemBean.getAdvDataSource() == BaseModuleDataItemBean.AD_DATA_SOURCE_TYPE_FACEBOOK;
    }
}
