/*
 * Fetches the advertising ID once on a background thread started by the constructor, trying
 * GpsHelper first and falling back to AdvertisingIdClient when that yields no ID. Until the thread
 * stores a result, and whenever the result is empty or blank, getAdvertisingId returns the DEFAULT
 * marker.
 */
package com.cs.bd.subscribe.util.gp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.bd.subscribe.util.Logger;

public class GAId {
    private Context mContext;
    private volatile String mAdvertisingId = null;
    public static final String DEFAULT = "UnableRetrieved";

    public GAId(@NonNull Context context) {
        mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                GpsHelper.AdvertisingInfo info =  GpsHelper.fetchAdvertisingInfoSync(mContext);
                String id = (info != null) ? info.mAdvertisingId : null;
                // An empty ID, including one from a null info, triggers the fallback; if the
                // fallback throws, id stays empty and the getter reports DEFAULT.
                if (TextUtils.isEmpty(id)) {
                    Logger.w("GAId:sdk retrieve fail");
                    try {
                        AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                        id = adInfo.getId();
                        Logger.d("GAId:service retrieve finish");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Logger.w("GAId:service retrieve fail ", exception.toString());
                    }
                } else {
                    Logger.d("GAId:sdk retrieve success");
                }

                synchronized(GAId.this){
                    mAdvertisingId = id;
                    Logger.i("GAId:retrieved=", getAdvertisingId());
                }
            }
        }, "getGAId").start();
    }

    public String getAdvertisingId() {
        // Reads the volatile field without locking, so callers on other threads see the stored ID
        // once the background thread writes it.
        return (Logger.isEmpty(mAdvertisingId)) ? DEFAULT : mAdvertisingId;
    }
}
