// Stand-in for the ad SDK core's com.cs.bd.ad.params.AdSdkParamsBuilder (the ad service, not
// rebuilt): the parameters of one ad load; the stand-in network reads the module, the listener
// and the user's day count.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;

public class AdSdkParamsBuilder {

    public final Context mContext;
    public final int mVirtualModuleId;
    public final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
    public final Integer mCdays;

    private AdSdkParamsBuilder(Builder builder) {
        mContext = builder.mContext;
        mVirtualModuleId = builder.mVirtualModuleId;
        mLoadAdvertDataListener = builder.mLoadAdvertDataListener;
        mCdays = builder.mCdays;
    }

    public static class Builder {

        private final Context mContext;
        private final int mVirtualModuleId;
        private final AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
        private Integer mCdays;

        public Builder(Context context, int virtualModuleId, String buyuserchannel, int userFrom,
                String tabCategory, AdSdkManager.ILoadAdvertDataListener listener) {
            mContext = context;
            mVirtualModuleId = virtualModuleId;
            mLoadAdvertDataListener = listener;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean before) {
            return this;
        }

        public Builder buyuserchannel(String buyuserchannel) {
            return this;
        }

        public Builder returnAdCount(int count) {
            return this;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            return this;
        }

        public Builder cdays(Integer cdays) {
            mCdays = cdays;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
