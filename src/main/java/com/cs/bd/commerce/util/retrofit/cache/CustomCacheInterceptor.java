package com.cs.bd.commerce.util.retrofit.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MCache;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheStrategy;

/**
 * Caches each request's answer under a key of its own in an MCache.
 * cache_period_of_validity answers from the cache while the CacheControl allows (only-if-cached
 * with nothing usable gives 504), else from the network, storing a 2xx answer; cache_only_net
 * always asks the network and stores. A cache hit has no networkResponse but a cacheResponse.
 */
public class CustomCacheInterceptor implements Interceptor {

    public enum CacheType {
        cache_period_of_validity,
        cache_only_net,
    }

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long DEFAULT_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Shared by every interceptor built without a cache of its own.
     */
    private static MCache sDefaultCache;

    private final CacheType mCacheType;
    private final CacheControl mCacheControl;
    private final String mCacheKey;
    private final MCache mCache;

    private CustomCacheInterceptor(Builder builder) {
        mCacheType = builder.mCacheType;
        mCacheControl = builder.mCacheControl;
        mCacheKey = builder.mCacheKey;
        mCache = builder.mCache != null ? builder.mCache : getDefaultCache(builder.mContext);
    }

    private static synchronized MCache getDefaultCache(Context context) {
        if (sDefaultCache == null) {
            sDefaultCache = new MCache(new File(context.getCacheDir(), "commerce_http_cache"), DEFAULT_CACHE_SIZE);
        }
        return sDefaultCache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Without a set key the full URL, query included, is the key. Requests that differ only in
        // body or headers share one entry.
        String key = mCacheKey != null ? mCacheKey : request.url().toString();
        if (mCacheType == CacheType.cache_period_of_validity) {
            Response cached = mCache.get(key, request);
            // A CacheControl set on the builder wins over the request's own.
            CacheControl cacheControl = mCacheControl != null ? mCacheControl : request.cacheControl();
            // When an entry exists, its stored request is judged, carrying the chosen cache
            // control.
            Request strategyRequest = (cached != null ? cached.request() : request).newBuilder()
                    .cacheControl(cacheControl).build();
            CacheStrategy strategy = new CacheStrategy.Factory(System.currentTimeMillis(), strategyRequest, cached).get();
            // Both are null only when the cache control says only-if-cached and no entry is
            // usable. A 504 is made up without touching the network.
            if (strategy.networkRequest == null && strategy.cacheResponse == null) {
                // The unused entry's body is closed so its cache file is released.
                closeBody(cached);
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(504)
                        .message("Unsatisfiable Request (only-if-cached)").body(Util.EMPTY_RESPONSE)
                        .sentRequestAtMillis(-1L).receivedResponseAtMillis(System.currentTimeMillis()).build();
            }
            if (strategy.networkRequest == null) {
                Response hit = strategy.cacheResponse;
                // OkHttp requires a cacheResponse without a body, hence body(null) on the copy.
                // The caller's request replaces the stored one.
                return hit.newBuilder().request(request).cacheResponse(hit.newBuilder().body(null).build()).build();
            }
            // The network is needed, for example the entry is stale or missing, so the entry's
            // body is closed first.
            closeBody(cached);
        }
        Response response = chain.proceed(request);
        // Only 2xx answers are stored, and the caller gets the response put returns.
        // cache_only_net never reads the cache.
        return response.isSuccessful() ? mCache.put(key, response) : response;
    }

    private static void closeBody(Response response) {
        if (response != null) {
            Util.closeQuietly(response.body());
        }
    }

    public static class Builder {

        private final Context mContext;
        private final CacheType mCacheType;
        private CacheControl mCacheControl;
        private String mCacheKey;
        private MCache mCache;

        public Builder(Context context, CacheType cacheType) {
            // Only the application context is kept, for the shared cache folder.
            mContext = context.getApplicationContext();
            mCacheType = cacheType;
        }

        public Builder setCacheControl(CacheControl cacheControl) {
            mCacheControl = cacheControl;
            return this;
        }

        public Builder setCacheKey(String cacheKey) {
            mCacheKey = cacheKey;
            return this;
        }

        /**
         * null keeps the shared cache under the app's cache folder.
         */
        public Builder setCache(MCache cache) {
            mCache = cache;
            return this;
        }

        public CustomCacheInterceptor build() {
            return new CustomCacheInterceptor(this);
        }
    }
}
