package com.cs.bd.subscribe.util.gp;

import android.content.Context;

import com.cs.bd.subscribe.util.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 通过Google Play服务SDK获取广告ID
 */
public class GpsHelper {

    public static class AdvertisingInfo {
        public final String mAdvertisingId;

        AdvertisingInfo(String advertisingId) {
            mAdvertisingId = advertisingId;
        }
    }

    /**
     * Blocks; call it off the main thread.
     * @return null when Play services can't give the id
     */
    public static AdvertisingInfo fetchAdvertisingInfoSync(Context context) {
        try {
            return new AdvertisingInfo(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
        } catch (Throwable e) {
            Logger.w("GpsHelper: " + e);
            return null;
        }
    }
}
