// Stand-in for Google Play services' AdvertisingIdClient, which asks the Play services app for
// the device's advertising id. Plain stand-in: this "device" has one random id per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /**
     * Never throws, unlike the real call, which throws when called on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(DEVICE_ID);
    }

    public static final class Info {
        private final String mId;

        private Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
