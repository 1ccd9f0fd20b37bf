/*
 * Fetches the subscription A/B test configuration over HTTP and passes control on to the data
 * request. startRequest first asks canRequest whether the cached result is stale. If it is, the
 * base URL and endpoint come from the same custom-domain, new or old choice, and getDesKey picks
 * the key by the product's new-URL flag or a custom domain. The query parameters are URL-encoded
 * and the call runs asynchronously; the reply is decrypted and parsed, and on status 200 it is
 * stored before AdSdkDataRequest runs. A failure registers one shared network-connected listener
 * that restarts the whole request, and SubscribeManager.isLoadingCfg marks a fetch in flight.
 */
package com.cs.bd.subscribe.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.encrypt.Base64;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.client.Product;
import com.cs.bd.subscribe.data.LocalConfig;
import com.cs.bd.subscribe.data.http.AdSdkDataRequest;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.statistic.Statistics;
import com.cs.bd.subscribe.util.DomainHelper;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.SystemUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public class SubscribeAbTestRequest {
    /**
     * Sent as the sid query parameter by getParams.
     */
    public static final String SID_SUBSCRIBE = "610";

    Context mContext;
    /**
     * Static so every instance shares one retry listener: onFailure adds it only when none is
     * held, and a status-200 reply removes it and clears this slot.
     */
    private static NetWorkStateReceiver.NetWorkConnectedListener connectedListener = null;
    /**
     * Time in milliseconds of the latest startRequest call, set on both the cached path and the
     * network path.
     */
    public static long startRequestTimes;

    public SubscribeAbTestRequest(Context context) {
        this.mContext = context;
    }

    public void startRequest() {

        // When the cache is still fresh, only the follow-up data request runs and isLoadingCfg is
        // not touched on this path.
        if (!canRequest()) {
            Logger.i("Subscribe AbTest has effective cache, don't request.");
            //还是需要请求一次
            startRequestTimes = System.currentTimeMillis();
            new com.cs.bd.subscribe.data.http.AdSdkDataRequest(mContext).startRequest();
            return;
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getUrl())
                .client(getSSLUnCheckClient())
                .build();
        SubscribeAbTestRequestInterface request = retrofit
                .create(SubscribeAbTestRequestInterface.class);
        Call<ResponseBody> call = getCall(request);
        Logger.i("start to request Subscribe AbTest.");
        // Set before enqueue so the flag is true for the whole time the call is in flight.
        SubscribeManager.isLoadingCfg = true;
        startRequestTimes = System.currentTimeMillis();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.i("Subscribe AbTest onResponse.");
                try {
                    // The body is DES-encrypted text, so the key from getDesKey has to match the
                    // key the serving branch uses. Otherwise the result is not valid JSON and the
                    // exception path below runs.
                    String json = DesUtil.decryptDesSafe(getDesKey(),
                            new String(response.body().bytes()));
                    Logger.i("Response Body:" + json);
                    JSONObject repJson = new JSONObject(json);
                    if (repJson.optInt("status") == 200) {
                        SAbBean610.updateSAbBean610(mContext, repJson, false);
                        // After a successful fetch the reconnect retry is no longer needed, so it
                        // is unregistered and the static slot is cleared so a later failure can
                        // register a new one.
                        if (connectedListener != null) {
                            NetWorkStateReceiver.getInstance(mContext).removeListener(connectedListener);
                            connectedListener = null;
                        }
                        AdSdkDataRequest dataRequest = new AdSdkDataRequest(mContext);
                        // When the follow-up request starts, it takes over the loading state;
                        // otherwise the flag is cleared here.
                        if (dataRequest.canRequest()) {
                            dataRequest.startRequest();
                        } else {
                            SubscribeManager.isLoadingCfg = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Decryption, JSON parsing or storage errors are handled the same way as a
                    // network failure, so they also schedule a retry and report statistics.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.i("Subscribe AbTest onFailure.");
                // The null check keeps repeated failures from stacking listeners. Each reconnect
                // builds a fresh instance, which checks canRequest again.
                if (connectedListener == null) {
                    connectedListener = new NetWorkStateReceiver.NetWorkConnectedListener() {
                        @Override
                        public void onConnected(boolean isWifiEnable) {
                            new SubscribeAbTestRequest(mContext).startRequest();
                        }
                    };
                    NetWorkStateReceiver.getInstance(mContext).addListener(connectedListener);
                }
                // Reports the failed config fetch to statistics with these fixed codes.
                Statistics.upGetCfg(mContext, "3", "0", -1L);
                SubscribeManager.isLoadingCfg = false;
            }
        });

    }

    /**
     * 根据访问繁琐不同的链接返回不同的call
     */
    protected Call<ResponseBody> getCall(SubscribeAbTestRequestInterface request) {
        // Picks the endpoint by checking for a custom domain first, then the product's new-URL
        // flag, and otherwise the old path.
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        if (DomainHelper.getInstance(mContext).getCustomDomain() != null) {
            return request.getSubscribeAbCustom(getParams());
        } else if (product.isNewUrl()) {
            return request.getSubscribeAbNew(getParams());
        }
        return request.getSubscribeAbOld(getParams());
    }

    protected String getUrl() {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        String url = "";
        Uri customUri = DomainHelper.getInstance(mContext).getCustomDomain();
        String scheme = null;
        String Host = null;
        if (customUri != null) {
            scheme = customUri.getScheme();
        }
        if (customUri != null) {
            Host = customUri.getHost();
        }

        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(Host)) {
            url = scheme + "://control." + Host + "/";
        }
        else if (product.isNewUrl()) {

            url = "https://abtest.service.example/";

        } else {
            // If decoding throws, the empty string set above is returned.
            try {
                url = Base64.decodeToString("aHR0cDovL2FidGVzdC5nb2ZvcmFuZHJvaWQuY29tLw==", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.i("Subscribe AbTest request baseUrl：" + url);
        return url;
    }

    protected Map<String, String> getParams() {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        LocalConfig localConfig = SubscribeManager.getInstance(mContext).getLocalConfig();
        Map<String, String> params = new HashMap<>();
        params.put("gzip", "0");
        params.put("cid", product.getCid());
        // Test-server builds all report entrance 999 instead of the product's own id.
        String entranceId = SubscribeManager.getInstance(mContext).isTestServer() ? "999" : product.getEntranceId(); // 若使用测试服，测试服统一使用999入口id
        params.put("entrance", entranceId);
        params.put("cversion", AppUtils.getAppVersionCode(mContext) + "");
        params.put("local", SystemUtils.getLocal(mContext));
        // The buy channel is put under utm_source without a check, but under buychannel only when
        // it is non-null.
        params.put("utm_source", localConfig.getUtmSource().getBuyChannel());
        if (localConfig.getUtmSource().getBuyChannel() != null) {
            params.put("buychannel", localConfig.getUtmSource().getBuyChannel());
        }

        if (localConfig.getUtmSource().getUserFrom() != null) {
            params.put("user_from", localConfig.getUtmSource().getUserFrom() + "");
        }

        params.put("cdays", String.valueOf(AbController.calculateCDays(mContext)));

        // The upgrade state is encoded as 1 for true and 2 for false.
        params.put("isupgrade", localConfig.getIsUpgrade() ? "1" : "2");

        params.put("aid", SystemUtils.getAndroidId(mContext));
        params.put("pkgname", mContext.getPackageName());
        params.put("sid", SID_SUBSCRIBE);
        Logger.i("Subscribe AbTest request params：" + params.toString());
        Map<String, String> enCodeParams = new HashMap<>();
        // Each value is URL-encoded as UTF-8, and a value that makes encoding throw, such as null,
        // is left out of the returned map. So a null buy channel drops utm_source as well.
        for (String key : params.keySet()) {
            String s = params.get(key);
            try {
                s = URLEncoder.encode(params.get(key), "UTF-8");
                enCodeParams.put(key, s);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return enCodeParams;
    }

    protected String getDesKey() {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        String desKey = "";
        // New-URL products and any non-null custom domain use the fixed key. Otherwise the
        // Base64-decoded key is used, and a decode failure returns an empty key.
        if (product.isNewUrl() || DomainHelper.getInstance(mContext).getCustomDomain() != null) {
            desKey = "DES_KEY_PLACEHOLDER";
        } else {
            try {
                desKey = Base64.decodeToString("Z26dl11zKfHmu2RnNAIqKgD6", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return desKey;
    }

    /**
     * Three GET endpoints resolved against the base URL from getUrl; getCall picks one, and the
     * QueryMap sends getParams' map as the query string.
     */
    public interface SubscribeAbTestRequestInterface {

        //新url
        @GET("abtestcenter/cfg")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<ResponseBody> getSubscribeAbNew(@QueryMap Map<String, String> params);

        //旧url
        @GET("abtestcenter/config")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<ResponseBody> getSubscribeAbOld(@QueryMap Map<String, String> params);

        //定制url
        @GET("cfg")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<ResponseBody> getSubscribeAbCustom(@QueryMap Map<String, String> params);
    }


    /**
     * Allows a fetch when the last stored request is more than 470 minutes (28,200,000 ms) old, or
     * when the stored buy-channel&user-from string differs from the current one. For example, 480
     * minutes since the last request allows a fetch, while 420 minutes does not unless the channel
     * changed. With nothing stored the time defaults to 0, so the first call always fetches.
     */
    boolean canRequest() {
        LocalConfig localConfig = SubscribeManager.getInstance(mContext).getLocalConfig();
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        long last_request_time = sp.getLong("SAbBean610_last_request_time", 0);
        String dataPrams = sp.getString("SAbBean_data_prams", "");
        return System.currentTimeMillis() - last_request_time > 1000 * 60 * 470 || !(dataPrams.equals(localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom()));
    }


    /**
     * Builds a new client on each call, with retry on connection failure and 60-second connect,
     * read and write timeouts.
     */
    public static OkHttpClient getSSLUnCheckClient() {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
