// Stand-in for the ad SDK core's com.cs.bd.ad.params.ClientParams (the ad service, not rebuilt):
// the client's user source; initSDK keeps the params it is given (an empty one for null) and
// getFromLocal gives them back.
package com.cs.bd.ad.params;

import android.content.Context;

public class ClientParams {

    private static ClientParams sLocal = new ClientParams(null);

    private final String mUseFrom;

    public ClientParams(String useFrom) {
        mUseFrom = useFrom;
    }

    public static void saveToLocal(Context context, ClientParams params) {
        sLocal = params == null ? new ClientParams(null) : params;
    }

    public static ClientParams getFromLocal(Context context) {
        return sLocal;
    }

    public String getUseFrom() {
        return mUseFrom;
    }
}
