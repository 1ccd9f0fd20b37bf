package com.cs.bd.commerce.util.retrofit;

import android.content.Context;

import com.cs.bd.commerce.util.retrofit.Interceptor.LogInterceptor;
import com.cs.bd.commerce.util.retrofit.Interceptor.RepeatRequestCtrl;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkInterceptor;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttpClient of every RetrofitRequest: logging, then the retry-after-network
 * record, then the repeat header strip.
 */
public class ClientProvider {

    private static ClientProvider sInstance;

    private final OkHttpClient mClient;

    private ClientProvider(Context context) {
        // Interceptors run in the order added. Logging sees the request first, with the repeat
        // header still on, and the header is stripped last before the network.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(LogInterceptor.getsInstance(context))
                .addInterceptor(new RetryAfterNetOkInterceptor(context))
                .addInterceptor(RepeatRequestCtrl.getInstance())
                .build();
    }

    public static synchronized ClientProvider getInstance(Context context) {
        if (sInstance == null) {
            // The first caller's application context builds the one client for good.
            sInstance = new ClientProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    public OkHttpClient get() {
        return mClient;
    }
}
