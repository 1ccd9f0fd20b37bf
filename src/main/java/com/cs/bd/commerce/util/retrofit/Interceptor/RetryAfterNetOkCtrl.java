/*
 * Keeps failed HTTP requests and reruns them once the network is reported up, up to a per-request
 * retry limit. A caller passes a key and a Runnable to call(), which records the entry in mOrders
 * and runs the Runnable at once. RetryAfterNetOkInterceptor later reports the outcome through
 * recordResult, which drops the entry from mOrders and, on failure, moves it into mRetryCalls. On
 * each network-up event from NetStateObserver the queue is emptied, and each queued entry's
 * retry() goes back through call() with a higher count.
 */
package com.cs.bd.commerce.util.retrofit.Interceptor;

import android.content.Context;
import android.util.Log;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.observer.NetStateObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 若通过Http请求失败，则在下次联网成功后自动执行该请求。
 */
public class RetryAfterNetOkCtrl implements NetStateObserver.OnNetStateChangeListener {

    private static final int DEF_MAX_RETRY_COUNT = 3;

    public static final String RETRY_AFTER_NET_OK_KEY = "retry_after_net_ok_key";

    private static RetryAfterNetOkCtrl sInstance;

    private Context mContext;

    /**
     * mOrders holds requests started through call() until recordResult reports them. mRetryCalls
     * holds failed ones waiting for the network to come back. Requests end on the client's worker
     * threads, so mOrders is synchronized too.
     */
    private Map<String, CallRetryParam> mOrders = Collections.synchronizedMap(new HashMap<String, CallRetryParam>());

    private List<CallRetryParam> mRetryCalls = new ArrayList<>();

    private RetryAfterNetOkCtrl(Context context) {
        mContext = context.getApplicationContext();
        // Without this registration onNetStateChanged would never be called and queued requests
        // would never rerun.
        NetStateObserver.getInstance(context).registerListener(this);
    }

    /**
     * Double-checked creation: the first caller's context builds the instance, and later context
     * arguments are ignored.
     */
    public static RetryAfterNetOkCtrl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RetryAfterNetOkCtrl.class) {
                if (sInstance == null) {
                    sInstance = new RetryAfterNetOkCtrl(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 记录一个http请求(retry次数为默认值)
     *
     * @param requestKey 调用接口的请求涞源，用于在重试次数超过限制值时清除
     * @param runnable   记录http请求, 下次联网成功后执行该Runnable方法执行同样的请求.
     */
    public void call(String requestKey, Runnable runnable) {
        // The default of 3 allows one initial run plus up to three reruns.
        call(requestKey, DEF_MAX_RETRY_COUNT, 0, runnable);
    }

    /**
     * 记录一个http请求
     *
     * @param requestKey    调用接口的请求涞源，用于在重试次数超过限制值时清除
     * @param maxRetryCount 最大重试次数
     * @param runnable      记录http请求, 下次联网成功后执行该Runnable方法执行同样的请求.
     */
    public void call(String requestKey, int maxRetryCount, Runnable runnable) {
        call(requestKey, maxRetryCount, 0, runnable);
    }

    /**
     * 取消一个请求
     */
    public void cancel(String requestKey) {
        // Removing from both places covers a request in flight as well as one that is queued; if
        // the in-flight request later fails, recordResult finds no entry and queues nothing.
        mOrders.remove(requestKey);
        removeRetryCall(requestKey);
    }

    /**
     * 判断参数：requestKey的这个http请求是否正在处于retry状态中
     *
     * @param requestKey 请求来源，用以判断
     * @return true-请求处于retry状态，此时不应再add该请求
     */
    public boolean isRetry(String requestKey) {
        // True only while the request waits in the retry queue, not while it is in flight in
        // mOrders.
        return findRetryCall(requestKey) != null;
    }

    /* package */
    void call(String requestKey, int maxRetryCount, int retryCount, Runnable runnable) {
        // A duplicate key only triggers a warning with a stack trace; the put below still replaces
        // the earlier entry, so whichever request reports first removes the shared entry.
        if (mOrders.containsKey(requestKey)) {
            Log.w("chttp", "[RetryAfterNetOkCtrl#call] requestKey已存在，请检查是否requestKey定义重复！", new Throwable());
        }
        // 已达最大重试次数时不再记录，只执行请求
        if (maxRetryCount > retryCount) {
            CallRetryParam callRetry = new CallRetryParam(requestKey, runnable);
            mOrders.put(requestKey, callRetry.setMaxRetryCount(maxRetryCount).setRetryCount(retryCount));
        }
        // The Runnable runs synchronously on the calling thread after recording, so the entry
        // already exists when the interceptor reports the result.
        runnable.run();
    }

    /**
     * 记录网络状态
     *
     * @param requestKey 请求ID
     * @param bOK        true-成功，false-失败
     */
    /* package */
    void recordResult(String requestKey, boolean bOK) {
        // remove returns null for unknown or cancelled keys, including a null key from a request
        // without the header, and addRetryCall ignores null, so such results are dropped.
        CallRetryParam callRetry = mOrders.remove(requestKey);
        if (!bOK) {
            addRetryCall(callRetry);
        }
    }

    /* package */
    void addRetryCall(CallRetryParam callRetry) {
        if (callRetry != null) {
            synchronized (mRetryCalls) {
                mRetryCalls.add(callRetry);
            }
        }
    }

    /* package */
    void removeRetryCall(String requestKey) {
        if (requestKey != null) {
            synchronized (mRetryCalls) {
                for (int i = 0; i < mRetryCalls.size(); i++) {
                    CallRetryParam callRetry = mRetryCalls.get(i);
                    if (requestKey.equals(callRetry.mRequestKey)) {
                        // Decrementing i after a removal re-checks the element that shifted into
                        // this index, so every entry with the key is removed, not just the first.
                        mRetryCalls.remove(i--);
                    }
                }
            }
        }
    }

    /* package */
    void removeRetryCall(CallRetryParam callRetry) {
        synchronized (mRetryCalls) {
            mRetryCalls.remove(callRetry);
        }
    }

    /* package */
    CallRetryParam findRetryCall(String requestKey) {
        if (requestKey != null) {
            synchronized (mRetryCalls) {
                for (CallRetryParam callRetry : mRetryCalls) {
                    if (requestKey.equals(callRetry.mRequestKey)) {
                        // Only the first match is returned, even if the key was queued more than
                        // once.
                        return callRetry;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onNetStateChanged(boolean bNetOK) {
        if (bNetOK) {
            // The queue is copied and cleared under the lock, then rerun outside it, so the lock
            // is not held while Runnables run. Failures re-queued during this pass wait for the
            // next network-up event instead of rerunning now.
            List<CallRetryParam> copy = clearRetryCalls();
            for (CallRetryParam retry : copy) {
                if (retry != null) {
                    retry.retry();
                }
            }
        }
    }

    @Override
    public void onWifiStateChanged(boolean bWifiOK) {
    }

    private List<CallRetryParam> clearRetryCalls() {
        List<CallRetryParam> copy = new ArrayList<>();
        synchronized (mRetryCalls) {
            copy.addAll(mRetryCalls);
            mRetryCalls.clear();
        }
        return copy;
    }

    /**
     * An inner, non-static class, so that retry() can call the enclosing controller's call().
     */
    class CallRetryParam {

        String mRequestKey; // 请求来源，用以判断

        int mMaxRetryCount = DEF_MAX_RETRY_COUNT; // 限制重试次数，请求失败后重试的最大次数，当达到该值后就删除该请求

        int mRetryCount = 0; // 已重试次数

        Runnable mRunnable; // 请求

        CallRetryParam(String requestKey, Runnable runnable) {
            mRequestKey = requestKey;
            mRunnable = runnable;
        }

        CallRetryParam setMaxRetryCount(int maxRetryCount) {
            this.mMaxRetryCount = maxRetryCount;
            return this;
        }

        public CallRetryParam setRetryCount(int retryCount) {
            this.mRetryCount = retryCount;
            return this;
        }

        void retry() {
            if (mRetryCount < mMaxRetryCount) { // 未到达限制次数
                // The count is raised before call(), so the rerun is recorded, or skipped at the
                // limit, with its new count; e.g. count 2 of max 3 becomes 3.
                mRetryCount++;
                LogUtils.i("chttp",
                           "CallRetryParam#retry() mMaxRetryCount = " + mMaxRetryCount + ", mRetryCount = " + mRetryCount
                                   + ", mRequestKey = " + mRequestKey);
                call(mRequestKey, mMaxRetryCount, mRetryCount, mRunnable);
                
            } // 当达到最大尝试次数时，已经删除了记录的请求
        }

        @Override
        public String toString() {
            return String.format("{[CallRetryParam] mRequestKey=%s}", mRequestKey);
        }
    }
}
