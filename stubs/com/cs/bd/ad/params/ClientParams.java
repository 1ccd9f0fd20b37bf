// Stand-in for the ad SDK core's com.cs.bd.ad.params.ClientParams (the ad service, not rebuilt):
// the client's stored user source; none is stored here (initSDK is given null).
package com.cs.bd.ad.params;

import android.content.Context;

public class ClientParams {

    private String mUseFrom;

    public static ClientParams getFromLocal(Context context) {
        return new ClientParams();
    }

    public String getUseFrom() {
        return mUseFrom;
    }
}
