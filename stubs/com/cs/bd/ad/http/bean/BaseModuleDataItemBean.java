// Stand-in for the ad SDK core's com.cs.bd.ad.http.bean.BaseModuleDataItemBean (the ad service,
// not rebuilt): a module's configuration: its ad network, show type and the network's ad ids.
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {

    public static final int AD_DATA_SOURCE_TYPE_ADMOB = 1;
    public static final int AD_DATA_SOURCE_TYPE_FACEBOOK = 2;
    public static final int ONLINE_AD_SHOW_TYPE_FULL_SCREEN = 2;

    private final int mVirtualModuleId;
    private final int mAdvDataSource;
    private final int mOnlineAdvType;
    private final String[] mFbIds;

    public BaseModuleDataItemBean(int virtualModuleId, int advDataSource, int onlineAdvType, String[] fbIds) {
        mVirtualModuleId = virtualModuleId;
        mAdvDataSource = advDataSource;
        mOnlineAdvType = onlineAdvType;
        mFbIds = fbIds;
    }

    public int getVirtualModuleId() {
        return mVirtualModuleId;
    }

    public int getAdvDataSource() {
        return mAdvDataSource;
    }

    public int getOnlineAdvType() {
        return mOnlineAdvType;
    }

    public String[] getFbIds() {
        return mFbIds;
    }
}
