package com.cs.bd.subscribe.util.gp;

import android.content.Context;

/**
 * 广告ID的备用获取方式：直接向Google Play服务查询，失败时抛出异常
 */
public class AdvertisingIdClient {

    public static final class AdInfo {
        private final String mAdvertisingId;

        AdInfo(String advertisingId) {
            mAdvertisingId = advertisingId;
        }

        public String getId() {
            return mAdvertisingId;
        }
    }

    /**
     * Blocks; call it off the main thread.
     */
    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Unlike GpsHelper, any Play services error reaches the caller instead of turning into
        // null.
        return new AdInfo(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }
}
