/*
 * Fetches the subscription status of one SKU from a remote service, at most once per throttle
 * window unless the caller forces it, and passes the parsed status to a callback.
 * startSubscribeStatusRequest either answers from a file cache or builds a Retrofit call. That
 * call's JSON body (device header plus package and SKU) is HMAC-signed into an X-Signature header
 * and then DES-encrypted. A successful decrypted reply becomes an OnHoldResult, is written to the
 * cache file, and stamps the last-request time in shared preferences, which canRequest reads. On
 * failure a static listener is registered with NetWorkStateReceiver so the request reruns when
 * connectivity returns, and a later success removes it.
 */
package com.cs.bd.subscribe.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.abtest.signature.Base64;
import com.cs.bd.subscribe.abtest.signature.HmacUtil;
import com.cs.bd.subscribe.client.Product;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.SystemUtils;
import com.cs.statistic.StatisticsManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class SubscribeStatusRequest {
    /**
     * DES key used both to encrypt the request body and to decrypt the response, so both sides
     * must use the same key.
     */
    private static final String KEY = "YOUR_DES_KEY";
    /**
     * Preference key holding the epoch-millisecond time of the last successful reply; only a
     * success writes it.
     */
    private static final String LAST_REQUEST_TIME = "subscribe_status_last_request_time";
    private Context mContext;
    /**
     * Path relative to the app's internal files directory; getCacheFile turns it into an absolute
     * path.
     */
    private static final String CACHE_FILE = "Subscribe" + File.separator + "SubscribeStatus.data"; // 缓存该请求返回数据的文件
    /**
     * Absolute cache path, built lazily from the first Context seen and reused for the rest of the
     * process.
     */
    private static String sCacheFileDir;

    public SubscribeStatusRequest(Context context) {
        mContext = context;
    }

    public interface RequestCallback {
        void response(OnHoldResult onHoldResult);
    }

    /**
     * Static, so one pending retry listener is shared by all instances; non-null means a retry is
     * already waiting for connectivity, which stops repeated failures from stacking listeners.
     */
    private static NetWorkStateReceiver.NetWorkConnectedListener connectedListener = null;

    public void startSubscribeStatusRequest(final String sku, final boolean isPriorityServer, final RequestCallback callback) {
        // Throttled path: when the call is not forced and the window has not elapsed, the callback
        // gets the cached result, which is null if the cache file is missing, empty or unparsable.
        if (!isPriorityServer && !canRequest()) {
            Logger.i("subscribe status has effective cache, don't request.");
            callback.response(readFromFile(mContext));
            return;
        }
        // A new Retrofit instance and OkHttp client are built on every non-cached request.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getUrl())
                .client(getSSLUnCheckClient())
                .build();
        final OnHoldRequestInterface request = retrofit.create(OnHoldRequestInterface.class);
        Call<ResponseBody> call = getCall(request, sku);
        Logger.i("start to request subscribe status.");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                    Response<ResponseBody> response) {
                Logger.i("subscribe status onResponse.  responseCode:" + response.code());
                // Only HTTP 200 is processed; any other code is only logged and the callback is
                // not invoked.
                if (response.code() == 200) {
                    String responseBody;
                    try {
                        // The body arrives as DES ciphertext text and must be decrypted with the
                        // same KEY before JSON parsing.
                        responseBody = DesUtil.decryptDesSafe(KEY, new String(response.body().bytes()));
                        Logger.i("subscribe status Response Body:" + responseBody);
                        JSONObject repJson = new JSONObject(responseBody);
                        // optInt returns 0 when "success" is absent, so a reply without the flag
                        // takes the error branch.
                        if (repJson.optInt("success") == 1) {
                            // The callback runs before the cache file and timestamp are written.
                            callback.response(converterDatas(repJson));
                            saveToFile(mContext, repJson);
                            final SharedPreferences preferences = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
                            // Stamping only on success means failed or error replies never start
                            // the throttle window; commit writes synchronously.
                            preferences.edit().putLong(LAST_REQUEST_TIME, System.currentTimeMillis()).commit();

                            // A success cancels any retry left pending by an earlier failure.
                            if (connectedListener != null) {
                                NetWorkStateReceiver.getInstance(mContext).removeListener(connectedListener);
                                connectedListener = null;
                            }
                        } else {
                            // Server-reported error: logged only, with no callback and no retry
                            // scheduled.
                            JSONObject errorResult = repJson.optJSONObject("errorResult");
                            String code = errorResult.optString("code");
                            String message = errorResult.optString("message");
                            Logger.e("subscribe status Response Body errorResult json code:" + code + " message:" + message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("SubscribeSdk", e);
                        Logger.i("subscribe status onResponse callback Exception: " + e.getMessage());
                        // Decryption, IO and JSON errors are routed into onFailure, so they also
                        // schedule a retry on the next connection.
                        onFailure(call, e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.e("SubscribeSdk", t);
                Logger.e("subscribe status onFailure.");
                // Only the first failure registers a listener, and it captures that call's sku,
                // isPriorityServer and callback; later failures with other arguments do not
                // replace it.
                if (connectedListener == null) {
                    connectedListener = new NetWorkStateReceiver.NetWorkConnectedListener() {
                        @Override
                        public void onConnected(boolean isWifiEnable) {
                            // The retry uses a fresh instance; when not forced the throttle still
                            // applies, so it may answer from cache. The listener stays registered
                            // until a network success removes it.
                            new SubscribeStatusRequest(mContext).startSubscribeStatusRequest(sku, isPriorityServer, callback);
                        }
                    };
                    NetWorkStateReceiver.getInstance(mContext).addListener(connectedListener);
                }
            }
        });
    }

    /**
     * 获取请求的X-Signature
     *
     * @return 签名
     */
    public static String createSignature(String valueToDigest) {
        // HMAC-SHA256 over the given string with a fixed key, then encoded as URL-safe Base64 for
        // use in a header.
        String signatureKey = "YOUR_SIGNATURE_KEY";
        byte[] digest = HmacUtil.hmacSha256(signatureKey, valueToDigest);
        return Base64.encodeBase64URLSafeString(digest);
    }

    protected Call<ResponseBody> getCall(OnHoldRequestInterface request, String sku) {

        // The plaintext JSON is what gets signed; it is encrypted only afterwards.
        String requestJson = getParams(sku).toString();

        String method = "POST"; //请求 method
        String requestUri;  // 正式服：/api/v1/subscription/subscriptionStatus；测试服：/subscription-server/api/v1/subscription/subscriptionStatus
        // The signed URI must equal the path actually requested: the interface's relative path
        // "v1/subscription/subscriptionStatus" resolved against getUrl's base gives
        // "/api/v1/subscription/subscriptionStatus", or "/subscription-server/api/v1/..." for the
        // test base.
        boolean isTestServer = SubscribeManager.getInstance(mContext).isTestServer();
        if (isTestServer) {
            requestUri = "/subscription-server/api/v1/subscription/subscriptionStatus";
        } else {
            requestUri = "/api/v1/subscription/subscriptionStatus";
        }
        String queryString = ""; // 请求query string
        String payload = requestJson; // 请求数据
        StringBuilder valueToDigest = new StringBuilder();
        // Digest input is method, URI, query string and payload, joined by '\n' in that order.
        valueToDigest.append(method).append('\n').append(requestUri).append('\n').append(queryString).append('\n').append(payload);
        Logger.i("subscribe status request X-Signature init data: " + valueToDigest.toString());
        String signature = createSignature(valueToDigest.toString());
        Map<String, String> signatureMap = new HashMap<>();
        Logger.i("subscribe status request X-Signature signature data:" + signature);
        signatureMap.put("X-Signature", signature);
        // The sent body is ciphertext, while the X-Signature covers the plaintext JSON.
        String mRequestJson = DesUtil.encryptDesSafe(KEY, requestJson);
        Logger.i("subscribe status request encryptDesSafe: " + mRequestJson);
        return request.getOnHoldData(signatureMap,
                RequestBody.create(MediaType.parse("application/json"), mRequestJson));

    }

    /**
     * The test-server flag is checked before the product's new-URL flag; every base ends in "/",
     * which Retrofit requires for relative endpoint paths.
     */
    protected String getUrl() {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        String url;
        boolean isTestServer = SubscribeManager.getInstance(mContext).isTestServer();
        if (isTestServer) {
            url = "http://192.168.4.159:8088/subscription-server/api/";
        } else if (product.isNewUrl()) {
            url = "https://subscription-new.example/api/";
        } else {
            url = "https://subscription.example/api/";
        }
        Logger.i("subscribe status request baseUrl：" + url);
        return url;

    }

    /**
     * Body shape is {"phead":{...},"subscription":{"packageName","productId"}}; when a helper
     * returns null, org.json's put drops that key.
     */
    protected JSONObject getParams(String sku) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("phead", getPhead());
            dataJson.put("subscription", getSubscription(sku));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i("subscribe status request params：" + dataJson.toString());
        return dataJson;
    }

    boolean canRequest() {
        final SharedPreferences preferences = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        long lastTime = preferences.getLong(LAST_REQUEST_TIME, 0);
        // Threshold is 8*3,600,000 − 10*60,000 = 28,200,000 ms (7 h 50 min); with no stored time
        // the default 0 makes the difference huge, so the first request always proceeds.
        return System.currentTimeMillis() - lastTime > 1000 * 60 * 60 * 8 - 1000 * 60 * 10; // 八小时减十分钟请求一次
    }

    /**
     * 获取ssl验证okHttpClient
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getSSLUnCheckClient() {
        // 60-second connect, read and write timeouts; retryOnConnectionFailure retries inside
        // OkHttp, apart from the connectivity-listener retry.
        OkHttpClient sClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true).connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        return sClient;
    }

    /**
     * Device header; any JSONException discards the whole object and returns null.
     */
    protected JSONObject getPhead() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("pkgname", mContext.getPackageName());
            object.put("country", SystemUtils.getLocal(mContext));
            object.put("gomoid", StatisticsManager.getUserId(mContext));
            // Sent as 1 or 0 depending on whether that fixed package is installed.
            object.put("hasmarket", AppUtils.isAppExist(mContext, "com.android.vending") ? 1 : 0);
            object.put("lang", SystemUtils.getLanguage(mContext));
            object.put("resolution", SystemUtils.getDisplay(mContext));
            object.put("platform", "ANDROID");
            object.put("vcode", AppUtils.getAppVersionCode(mContext, mContext.getPackageName()));
            object.put("vname", AppUtils.getAppVersionName(mContext, mContext.getPackageName()));
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    protected JSONObject getSubscription(String sku) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("packageName", mContext.getPackageName());
            object.put("productId", sku);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Holds the reply's data.status and data.statusDays as plain ints, each 0 when the field is
     * absent.
     */
    public static class OnHoldResult {

        private int mCurrentStatus;
        private int mCurrentStatusDays;

        public OnHoldResult(int currentStatus, int currentStatusDays) {
            this.mCurrentStatus = currentStatus;
            this.mCurrentStatusDays = currentStatusDays;
        }

        public void setmCurrentStatus(int currentStatus) {
            mCurrentStatus = currentStatus;
        }

        public void setmCurrentStatusDays(int currentStatusDays) {
            mCurrentStatusDays = currentStatusDays;
        }

        public int getmCurrentStatus() {
            return mCurrentStatus;
        }

        public int getmCurrentStatusDays() {
            return mCurrentStatusDays;
        }
    }

    public interface OnHoldRequestInterface {
        @Headers({"Content-Type: application/json; charset=utf-8"})
        @POST("v1/subscription/subscriptionStatus")
        Call<ResponseBody> getOnHoldData(@HeaderMap Map<String, String> header, @Body RequestBody body);
    }

    /**
     * Stores the whole decrypted reply, not just "data", so readFromFile can reuse converterDatas;
     * each save overwrites the previous content.
     */
    private static void saveToFile(Context context, JSONObject repJson) {
        Logger.i("SubscribeStatus.saveToFile() -> " + repJson.toString());
        FileUtil.saveByteToSDFile(repJson.toString().getBytes(), getCacheFile(context));
    }

    private static String getCacheFile(Context context) {
        // Built once; later calls ignore their context argument.
        if (sCacheFileDir == null) {
            sCacheFileDir = context.getFilesDir() + File.separator + CACHE_FILE;
        }
        Logger.i("SubscribeStatus.保存数据的文件路径 -> " + sCacheFileDir);
        return sCacheFileDir;
    }

    private OnHoldResult readFromFile(Context context) {
        OnHoldResult onHoldResult = null;

        String jsonStr = FileUtil.readFileToString(getCacheFile(context));
        Logger.i("SubscribeStatus.readFromFile() -> " + jsonStr);

        // Null or empty file content yields a null result.
        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                onHoldResult = converterDatas(new JSONObject(jsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return onHoldResult;
    }

    private OnHoldResult converterDatas(JSONObject repJson) {
        OnHoldResult result = null;
        try {
            // A missing or non-object "data" throws JSONException, caught below, so the result
            // stays null.
            JSONObject jsonObject = repJson.getJSONObject("data");
            if (jsonObject != null) {
                // optInt gives 0 for a missing or non-numeric field.
                int mCurrentStatus = jsonObject.optInt("status");
                int mCurrentStatusDays = jsonObject.optInt("statusDays");
                Logger.i("subscribe status -> " + mCurrentStatus + "   subscribe current statusDays -> " + mCurrentStatusDays);

                result = new OnHoldResult(mCurrentStatus, mCurrentStatusDays);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
