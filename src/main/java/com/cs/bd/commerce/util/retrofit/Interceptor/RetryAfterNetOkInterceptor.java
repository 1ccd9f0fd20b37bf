/*
 * Reports each request's outcome to RetryAfterNetOkCtrl, keyed by the RETRY_AFTER_NET_OK_KEY
 * header on the request, and strips that header before the request goes further. The report is
 * made in a finally block, so failed calls are recorded as well as successful ones.
 */
package com.cs.bd.commerce.util.retrofit.Interceptor;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求发送失败时，保存请求结果。此时，将可由(requestkey)链接request和result。
 */
public class RetryAfterNetOkInterceptor implements Interceptor {

    private static final String TAG = "chttp";

    private Context mContext;

    public RetryAfterNetOkInterceptor(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtils.i(TAG, "RetryAfterNetOkInterceptor#intercept() enter");
        Request request = chain.request();
        String requestKey = request.header(RetryAfterNetOkCtrl.RETRY_AFTER_NET_OK_KEY);
        // The internal key header is removed before proceeding, so the requests further down the
        // chain no longer carry it.
        request = request.newBuilder().removeHeader(RetryAfterNetOkCtrl.RETRY_AFTER_NET_OK_KEY).build();
        boolean bOK = false;
        try {
            Response response = chain.proceed(request);
            // Any returned response counts, whatever its status code; e.g. a 500 is reported as
            // success and not queued.
            bOK = response != null; // 只要reponse不为null就算成功
            return response;
        } finally {
            RetryAfterNetOkCtrl ctrl = RetryAfterNetOkCtrl.getInstance(mContext);
            ctrl.recordResult(requestKey, bOK);
        }
    }
}
