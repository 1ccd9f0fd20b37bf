/*
 * Builds one HTTP call from a URL, a method, headers, query or form fields or a body, and sends it
 * through Retrofit's CommonService on the client from ClientProvider. Setters chain, and the
 * request is fired by enqueue or execute. enqueue picks a path from the repeat type and from which
 * of RequestRepeat and RequestRetryAfterNetOk are set, and wraps the raw send in the
 * retry-after-network controller, the alarm-driven repeat controller, or both. The option holders
 * carry keys that tie the request to those controllers, and cancel passes the same keys back to
 * them. buildCall adds headers and fills null maps, so sending changes this object.
 */
package com.cs.bd.commerce.util.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.retrofit.Interceptor.RepeatRequestCtrl;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;
import com.cs.bd.commerce.util.retrofit.cache.CustomCacheInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MCache;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitRequest {

    /**
     * buildCall treats any value other than get, post or put as delete.
     */
    public enum Method {
        get,
        post,
        put,
        delete,
    }

    /**
     * Any value other than repeat_noraml needs a RequestRepeat, which checkValid enforces. Both
     * special paths reset the type to repeat_noraml before they enqueue again, so the follow-up
     * enqueue takes the ordinary branches.
     */
    public enum RepeatType {
        /**
         * 普通的请求规则
         */
        repeat_noraml,
        /**
         * 优先取缓存，如果没有就请求网络，如果请求成功，就会间隔重复地请求，如果请求顺序地请求了两次优先取缓存，那么不会真实请求；
         */
        cache_first_then_repeat,
        /**
         * 强制请求网络，并且间隔重复地请求
         */
        force_network_repeat,
    }

    /**
     * Full request URL. buildCall uses everything up to and including the last slash as the
     * Retrofit base URL, and passes the whole URL to the service.
     */
    String mUrl;
    Method mMethod;
    /**
     * The add methods create a HashMap lazily. The set methods keep the caller's map by reference,
     * so a later add writes into that same map.
     */
    Map<String, String> mHeaderMap;
    Map<String, String> mQueryMap;
    Map<String, String> mFieldMap;
    /**
     * For post, put and delete a non-null body wins over mFieldMap; get ignores it.
     */
    RequestBody mRequestBody;
    /**
     * enqueueRaw prefers mCallback over mHttpCallback, and at least one of them must be set.
     */
    Callback mCallback;
    RetrofitProxy.HttpCallback mHttpCallback;

    RequestCache mRequestCache;
    RequestRetryAfterNetOk mRequestRetryAfterNetOk;
    RequestRepeat mRequestRepeat;
    RepeatType mRepeatType = RepeatType.repeat_noraml;
    /**
     * The cache-first copy made by enqueueCacheFirstThenRepeat, kept so that cancel can cancel it
     * too.
     */
    private RetrofitRequest mAssociatedRequest;

    /**
     * When true, buildCall adds a log_switch_key header that carries the URL.
     */
    boolean mIsLog = false;
    /**
     * The last call built; each enqueueRaw or execute replaces it, so cancel reaches only the most
     * recent one.
     */
    private Call mCall;

    public RetrofitRequest(String url, Method method) {
        mUrl = url;
        mMethod = method;
    }

    /**
     * Shallow copy: maps, body, callbacks and option holders are shared references, so adding to
     * an existing map on either object affects both. mIsLog, mCall and mAssociatedRequest are not
     * copied, so the copy starts with logging off.
     */
    public RetrofitRequest newBuilder() {
        RetrofitRequest clone = new RetrofitRequest(mUrl, mMethod);
        clone.mHeaderMap = mHeaderMap;
        clone.mQueryMap = mQueryMap;
        clone.mFieldMap = mFieldMap;
        clone.mRequestBody = mRequestBody;
        clone.mCallback = mCallback;
        clone.mHttpCallback = mHttpCallback;
        clone.mRequestCache = mRequestCache;
        clone.mRequestRetryAfterNetOk = mRequestRetryAfterNetOk;
        clone.mRequestRepeat = mRequestRepeat;
        clone.mRepeatType = mRepeatType;
        return clone;
    }

    /**
     * Runs at the start of enqueue and execute, before anything is built or sent.
     */
    private void checkValid() {
        if (mRepeatType != RepeatType.repeat_noraml && mRequestRepeat == null) {
            throw new IllegalArgumentException("mRepeatType被设置后，必须同时设置mRequestRepeat!");
        }
    }

    public RetrofitRequest setCallback(Callback<ResponseBody> callback) {
        mCallback = callback;
        return this;
    }

    public RetrofitRequest setCallback(RetrofitProxy.HttpCallback<ResponseBody> httpCallback) {
        mHttpCallback = httpCallback;
        return this;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public RetrofitRequest addHeader(String key, String value) {
        if (mHeaderMap == null) {
            mHeaderMap = new HashMap<>();
        }
        mHeaderMap.put(key, value);
        return this;
    }

    public RetrofitRequest setHeaders(Map<String, String> headerMap) {
        mHeaderMap = headerMap;
        return this;
    }

    public RetrofitRequest addQuery(String key, String value) {
        if (mQueryMap == null) {
            mQueryMap = new HashMap<>();
        }
        mQueryMap.put(key, value);
        return this;
    }

    public RetrofitRequest setQueryMap(Map<String, String> queryMap) {
        mQueryMap = queryMap;
        return this;
    }

    public RetrofitRequest addField(String key, String value) {
        if (mFieldMap == null) {
            mFieldMap = new HashMap<>();
        }
        mFieldMap.put(key, value);
        return this;
    }

    public RetrofitRequest setFieldMap(Map<String, String> fieldMap) {
        mFieldMap = fieldMap;
        return this;
    }

    public RetrofitRequest setRequestBody(RequestBody requestBody) {
        mRequestBody = requestBody;
        return this;
    }

    public RetrofitRequest setRequestCache(RequestCache requestCache) {
        mRequestCache = requestCache;
        return this;
    }

    public RetrofitRequest setRequestRetryAfterNetOk(RequestRetryAfterNetOk requestRetryAfterNetOk) {
        mRequestRetryAfterNetOk = requestRetryAfterNetOk;
        return this;
    }

    public RetrofitRequest setRequestRepeat(RequestRepeat requestRepeat) {
        mRequestRepeat = requestRepeat;
        return this;
    }

    public RetrofitRequest setLog(boolean log) {
        mIsLog = log;
        return this;
    }

    /**
     * 如果之前有使用RequestRepeat构造过此类请求，设置了间隔重复，那么请求取消后，会停止后续请求
     */
    @Deprecated
    public void cancelRepeatCall() {
        // Only the repeat controller is told. Unlike cancel, the in-flight call, the retry
        // controller and any associated request are left running.
        if (mRequestRepeat != null) {
            RepeatRequestCtrl.getInstance().cancelRepeatCall(mRequestRepeat.mRequestKey);
        }
    }

    public RetrofitRequest setRepeatType(RepeatType repeatType) {
        this.mRepeatType = repeatType;
        return this;
    }

    /**
     * Branch order matters: the two special repeat types are tested first, and each of them
     * re-enters enqueue after resetting the type. Example: with RequestRepeat and
     * RequestRetryAfterNetOk both set and type repeat_noraml, the final else runs, and each repeat
     * fire goes through the retry controller before the raw send.
     */
    public void enqueue(final Context context) {
        checkValid();
        if (mRequestRepeat != null && mRepeatType == RepeatType.cache_first_then_repeat) {
            enqueueCacheFirstThenRepeat(context);
        } else if (mRequestRepeat != null && mRepeatType == RepeatType.force_network_repeat) {
            enqueueForceNetworkRepeat(context);
        } else if (mRequestRepeat == null && mRequestRetryAfterNetOk == null) {
            enqueueRaw(context);
        } else if (mRequestRepeat == null && mRequestRetryAfterNetOk != null) {
            enqueueRetryAfterNetOk(context);
        } else if (mRequestRepeat != null && mRequestRetryAfterNetOk == null) {
            // Each repeat fire calls enqueueRaw, which builds a fresh Call.
            enqueueRepeat(context, new Runnable() {
                @Override
                public void run() {
                    enqueueRaw(context);
                }
            });
        } else {
            enqueueRepeat(context, new Runnable() {
                @Override
                public void run() {
                    enqueueRetryAfterNetOk(context);
                }
            });
        }
    }

    /**
     * Resets the type first, so the later enqueue on this object goes to the repeat-plus-retry
     * branch instead of looping back here. The retry option with a max count of 1 is set before
     * newBuilder, so the copy shares it and is sent through the retry controller. The copy reads
     * from cache with no repeat. Its callback forwards the result to the user callback and then
     * starts the network repeat on this object.
     */
    void enqueueCacheFirstThenRepeat(Context context) {
        setRepeatType(RepeatType.repeat_noraml);
        // One key serves as the cache key, the retry key and the repeat key.
        final String requestKey = mRequestRepeat.mRequestKey;
        // Resolved once, so the copy's callback and later sends report to the same user callback.
        final Callback callback = mCallback != null ? mCallback : new RetrofitProxy.RetrofitCallback(mHttpCallback);
        setRequestRetryAfterNetOk(new RequestRetryAfterNetOk(requestKey, 1));
        mAssociatedRequest = this.newBuilder().setRequestCache(RequestCache.forceCache(requestKey)).setRequestRepeat(null)
                .setCallback((RetrofitProxy.HttpCallback) null).setCallback(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a response that actually reached the network (networkResponse
                        // non-null) is recorded through the alarm's saveTriggerTime; a cache hit
                        // leaves it untouched.
                        if (response.raw().networkResponse() != null) {
                            mRequestRepeat.mAlarm.saveTriggerTime(mRequestRepeat.mSp, mRequestRepeat.mAlarmId);
                        }
                        callback.onResponse(call, response);
                        // setRequestCache returns this. The enqueue then sees repeat_noraml with
                        // repeat and retry both set, so network-only repeating starts after the
                        // first answer.
                        setRequestCache(RequestCache.forceNetworkOnly(requestKey)).enqueue(context);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onFailure(call, t);
                        // The request is re-enqueued only when the call was not cancelled and
                        // RetryAfterNetOkCtrl.isRetry is false for this key.
                        if (!call.isCanceled() && !RetryAfterNetOkCtrl.getInstance(context).isRetry(requestKey)) {
                            enqueue(context);
                        }
                    }
                });
        mAssociatedRequest.enqueue(context);
    }

    /**
     * Same setup as the cache-first path but without the cache read. The enqueue takes the
     * repeat-plus-retry branch with a network-only cache.
     */
    void enqueueForceNetworkRepeat(Context context) {
        setRepeatType(RepeatType.repeat_noraml);
        String requestKey = mRequestRepeat.mRequestKey;
        setRequestRetryAfterNetOk(new RequestRetryAfterNetOk(requestKey, 1));
        setRequestCache(RequestCache.forceNetworkOnly(requestKey)).enqueue(context);
    }

    /**
     * The call is built before the callback check, so even when this throws, buildCall has already
     * added headers and filled maps.
     */
    void enqueueRaw(Context context) {
        mCall = buildCall(context);
        if (mCallback != null) {
            mCall.enqueue(mCallback);
        } else if (mHttpCallback != null) {
            mCall.enqueue(new RetrofitProxy.RetrofitCallback(mHttpCallback));
        } else {
            throw new IllegalArgumentException("执行enqueue方法，callback不能为空！");
        }
    }

    /**
     * The key goes out as the retry_after_net_ok_key header and registers the send with the
     * controller, which decides when to run enqueueRaw. Calling this again replaces the header
     * value instead of duplicating it.
     */
    void enqueueRetryAfterNetOk(final Context context) {
        String requestKey = mRequestRetryAfterNetOk.mRequestKey;
        int maxRetryCount = mRequestRetryAfterNetOk.mMaxRetryCount;
        addHeader("retry_after_net_ok_key", requestKey);
        RetryAfterNetOkCtrl.getInstance(context).call(requestKey, maxRetryCount, new Runnable() {
            @Override
            public void run() {
                enqueueRaw(context);
            }
        });
    }

    /**
     * Passes the repeat settings unchanged to RepeatRequestCtrl and tags the request with a
     * repeat_request_key header. The task is what runs on each fire.
     */
    void enqueueRepeat(Context context, Runnable task) {
        SharedPreferences sp = mRequestRepeat.mSp;
        CustomAlarm alarm = mRequestRepeat.mAlarm;
        int alarmId = mRequestRepeat.mAlarmId;
        long delay = mRequestRepeat.mDelay;
        long interval = mRequestRepeat.mInterval;
        String requestKey = mRequestRepeat.mRequestKey;
        addHeader("repeat_request_key", requestKey);
        RepeatRequestCtrl.getInstance().callRepeat(sp, alarm, alarmId, delay, interval, requestKey, task);
    }

    /**
     * Synchronous send. It throws if a retry or repeat option is set, and a non-normal repeat type
     * already needs a RequestRepeat under checkValid, so only plain, optionally cached requests
     * can run here.
     */
    public Response execute(Context context) throws IOException {
        checkValid();
        if (mRequestRetryAfterNetOk != null) {
            throw new IllegalArgumentException("execute方法不支持RequestFailRetry");
        }
        if (mRequestRepeat != null) {
            throw new IllegalArgumentException("execute方法不支持RequestRepeat");
        }
        mCall = buildCall(context);
        return mCall.execute();
    }

    /**
     * Safe to call at any stage: each layer is cancelled only if it was configured. The associated
     * cache-first copy is cancelled recursively, and it has no repeat option of its own.
     */
    public void cancel(Context context) {
        if (mCall != null) {
            mCall.cancel();
        }
        if (mRequestRepeat != null) {
            RepeatRequestCtrl.getInstance().cancelRepeatCall(mRequestRepeat.mRequestKey);
        }
        if (mRequestRetryAfterNetOk != null) {
            RetryAfterNetOkCtrl.getInstance(context).cancel(mRequestRetryAfterNetOk.mRequestKey);
        }
        if (mAssociatedRequest != null) {
            mAssociatedRequest.cancel(context);
        }
    }

    /**
     * When a RequestCache is set, a new client is derived from the provider's client with a
     * CustomCacheInterceptor added; the provider's client itself is not changed.
     */
    Call buildCall(Context context) {
        if (mIsLog) {
            addHeader("log_switch_key", mUrl);
        }

        OkHttpClient client = ClientProvider.getInstance(context).get();
        if (mRequestCache != null) {
            client = client.newBuilder().addInterceptor(new CustomCacheInterceptor.Builder(context, mRequestCache.mCacheType)
                    .setCacheControl(mRequestCache.mCacheControl).setCacheKey(mRequestCache.mCacheKey).setCache(mRequestCache.mCache).build()).build();
        }

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        builder.baseUrl(mUrl.substring(0, mUrl.lastIndexOf("/") + 1));
        Retrofit retrofit = builder.build();

        // Null maps are replaced with empty ones before they reach the service, here and below for
        // query and field maps.
        if (mHeaderMap == null) {
            mHeaderMap = new HashMap<>();
        }

        Call<ResponseBody> call;
        // A get sends only headers and the query map; a body or field map set on it is ignored.
        if (mMethod == Method.get) {
            if (mQueryMap == null) {
                mQueryMap = new HashMap<>();
            }
            call = retrofit.create(CommonService.class).get(mUrl, mHeaderMap, mQueryMap);

        } else if (mMethod == Method.post) {
            if (mRequestBody != null) {
                call = retrofit.create(CommonService.class).post(mUrl, mHeaderMap, mRequestBody);
            } else {
                if (mFieldMap == null) {
                    mFieldMap = new HashMap<>();
                }
                call = retrofit.create(CommonService.class).post(mUrl, mHeaderMap, mFieldMap);
            }

        } else if (mMethod == Method.put) {
            if (mRequestBody != null) {
                call = retrofit.create(CommonService.class).put(mUrl, mHeaderMap, mRequestBody);
            } else {
                if (mFieldMap == null) {
                    mFieldMap = new HashMap<>();
                }
                call = retrofit.create(CommonService.class).put(mUrl, mHeaderMap, mFieldMap);
            }

        } else {
            // Reached for delete.
            if (mRequestBody != null) {
                call = retrofit.create(CommonService.class).delete(mUrl, mHeaderMap, mRequestBody);
            } else {
                if (mFieldMap == null) {
                    mFieldMap = new HashMap<>();
                }
                call = retrofit.create(CommonService.class).delete(mUrl, mHeaderMap, mFieldMap);
            }
        }
        return call;
    }

    /**
     * Cache settings passed to CustomCacheInterceptor.Builder: the cache type, an optional
     * CacheControl, the key, and an optional MCache set with setCache.
     */
    public static class RequestCache {

        CustomCacheInterceptor.CacheType mCacheType;
        CacheControl mCacheControl;
        String mCacheKey;
        MCache mCache;

        public RequestCache(CustomCacheInterceptor.CacheType cacheType, CacheControl cacheControl, String cacheKey) {
            mCacheType = cacheType;
            mCacheControl = cacheControl;
            mCacheKey = cacheKey;
        }

        public RequestCache setCache(MCache cache) {
            this.mCache = cache;
            return this;
        }

        /**
         * A max-stale of Integer.MAX_VALUE seconds accepts a cached response however old it is,
         * while keeping the cache_period_of_validity type.
         */
        public static RequestCache forceCache(String cacheKey) {
            return new RequestCache(CustomCacheInterceptor.CacheType.cache_period_of_validity,
                    new CacheControl.Builder().maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS).build(), cacheKey);
        }

        public static RequestCache forceCacheOnly(String cacheKey) {
            // Uses OkHttp's FORCE_CACHE, which is only-if-cached with unlimited staleness.
            return new RequestCache(CustomCacheInterceptor.CacheType.cache_period_of_validity, CacheControl.FORCE_CACHE, cacheKey);
        }

        /**
         * Passes no CacheControl and uses the cache_only_net type; both special repeat paths use
         * this for their network sends.
         */
        public static RequestCache forceNetworkOnly(String cacheKey) {
            return new RequestCache(CustomCacheInterceptor.CacheType.cache_only_net, null, cacheKey);
        }
    }

    /**
     * The key becomes the retry_after_net_ok_key header and is also the key passed to cancel. The
     * max count is handed to RetryAfterNetOkCtrl.call.
     */
    public static class RequestRetryAfterNetOk {

        String mRequestKey;
        int mMaxRetryCount;

        public RequestRetryAfterNetOk(String requestKey, int maxRetryCount) {
            mRequestKey = requestKey;
            mMaxRetryCount = maxRetryCount;
        }
    }

    /**
     * Holds the settings given to RepeatRequestCtrl.callRepeat. The key also tags requests with a
     * header and is used to cancel the repeat. The cache-first path also uses mSp, mAlarm and
     * mAlarmId to record network responses.
     */
    public static class RequestRepeat {

        SharedPreferences mSp;
        CustomAlarm mAlarm;
        int mAlarmId;
        long mDelay;
        long mInterval;
        String mRequestKey;

        public RequestRepeat(SharedPreferences sp, CustomAlarm alarm, int alarmId, long delay, long interval, String requestKey) {
            mSp = sp;
            mAlarm = alarm;
            mAlarmId = alarmId;
            mDelay = delay;
            mInterval = interval;//间隔时间
            mRequestKey = requestKey;
        }
    }
}
