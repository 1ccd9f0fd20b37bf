// Stand-in for the ad SDK core's com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean (the ad service, not
// rebuilt): the ads an ad network delivered for a module.
package com.cs.bd.ad.sdk.bean;

import java.util.List;

public class SdkAdSourceAdInfoBean {

    private final List<SdkAdSourceAdWrapper> mAdViewList;

    public SdkAdSourceAdInfoBean(List<SdkAdSourceAdWrapper> adViewList) {
        mAdViewList = adViewList;
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }
}
