/*
 * Fetches the sid 634 A/B test configuration over HTTP with Retrofit, unless canRequest finds the
 * cached result still current. The base URL, the endpoint path and the DES key are each chosen by
 * the same precedence: a custom domain first, then the product's new-URL flag, then the legacy
 * server. The reply is decrypted, parsed as JSON, and on status 200 handed to
 * SAbBean634.updateSAbBean634. Any failure registers one shared network listener that calls
 * startRequest again on reconnect and reports a statistic. A later successful response removes
 * that listener.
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

public class AbTestRequest {

    /**
     * This value is sent as the sid query parameter, and the same number prefixes the preference
     * keys that canRequest reads.
     */
    public static final String SID = "634";

    /**
     * The field is static, so one reconnect listener is shared by every instance. It is non-null
     * only between a failed request and the next successful one.
     */
    private static NetWorkStateReceiver.NetWorkConnectedListener connectedListener = null;

    Context mContext;

    public AbTestRequest(Context context) {
        this.mContext = context;
    }

    public void startRequest() {
        if (!canRequest()) { //距离上次请求未超过预定时间，且本次请求参数和上次一致，则取消本次请求。
            Logger.e("AbTest has effective cache, don't request.");
            return;
        }
        // A new Retrofit instance and HTTP client are built on every request that passes
        // canRequest.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getUrl()).client(getSSLUnCheckClient()).build();
        AbTestRequestInterface request = retrofit.create(AbTestRequestInterface.class);
        Call<ResponseBody> call = getCall(request);
        Logger.e("start to request AbTest.");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.e("AbTest onResponse.");
                try {
                    // The body is decrypted with the key from getDesKey, which follows the same
                    // domain precedence as getUrl, so the key matches the server contacted. A
                    // missing body throws here and, like a decryption or JSON error, reaches
                    // onFailure through the catch below.
                    String responseBodyStr = DesUtil.decryptDesSafe(getDesKey(), new String(response.body().bytes()));
                    Logger.e("Response Body:" + responseBodyStr);
                    JSONObject repJson = new JSONObject(responseBodyStr);
                    // Only status 200 stores the config. Any other status is ignored silently,
                    // which keeps the old cached values and any listener that is already
                    // registered.
                    if (repJson.optInt("status") == 200) {
                        SAbBean634.updateSAbBean634(mContext, repJson, false);
                        if (connectedListener != null) { //如果此前请求失败时注册了状态监听，则请求成功后须解除绑定状态监听器
                            NetWorkStateReceiver.getInstance(mContext).removeListener(connectedListener);
                            connectedListener = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.e("AbTest onFailure.");
                // The null check keeps a single listener registered however many failures occur in
                // a row.
                if (connectedListener == null) {
                    connectedListener = new NetWorkStateReceiver.NetWorkConnectedListener() {
                        @Override
                        public void onConnected(boolean isWifiEnable) {  //状态变化后重新尝试请求配置
                            // The retry goes through startRequest again, so canRequest can still
                            // skip it.
                            new AbTestRequest(mContext).startRequest();
                        }
                    };
                    NetWorkStateReceiver.getInstance(mContext).addListener(connectedListener);
                }
                Statistics.upGetAbCfg(mContext, "3", "0");
            }
        });
    }

    /**
     * This must agree with getUrl: a custom domain uses cfg, the new-URL flag uses
     * abtestcenter/cfg, and any other case uses abtestcenter/config.
     */
    protected Call<ResponseBody> getCall(AbTestRequestInterface request) {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        Call<ResponseBody> call;
        Uri customDomain = DomainHelper.getInstance(mContext).getCustomDomain();
        //优先使用自定义域名
        if (customDomain != null) {
            call = request.getSubscribeAbCustom(getParams());
        } else if (product.isNewUrl()) {
            call = request.getAbNew(getParams());
        } else {
            call = request.getAbOld(getParams());
        }
        return call;
    }

    protected String getUrl() {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        String baseUrl = "";
        String schema = null;
        String host = null;
        Uri customDomain = DomainHelper.getInstance(mContext).getCustomDomain();
        if (customDomain != null) {
            schema = customDomain.getScheme();
        }
        if (customDomain != null) {
            host = customDomain.getHost();
        }
        if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(host)) {
            baseUrl = schema+"://control."+host+"/";
        } else if (product.isNewUrl()) {
            baseUrl = "https://config-host.example/";
        } else {
            try {
                baseUrl = Base64.decodeToString("aHR0cDovL2FidGVzdC5nb2ZvcmFuZHJvaWQuY29tLw==", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.e("AbTest request baseUrl：" + baseUrl);
        return baseUrl;
    }

    protected Map<String, String> getParams() {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        LocalConfig localConfig = SubscribeManager.getInstance(mContext).getLocalConfig();
        Map<String, String> params = new HashMap<>();
        params.put("gzip", "0");
        params.put("cid", product.getCid());
        String entranceId;
        // The test server always receives entrance 999 in place of the product's own id.
        if (SubscribeManager.getInstance(mContext).isTestServer()) {
            entranceId = "999";
        } else {
            entranceId = product.getEntranceId();
        }
        params.put("entrance", entranceId);
        params.put("cversion", "" + AppUtils.getAppVersionCode(mContext));
        params.put("local", SystemUtils.getLocal(mContext));
        // utm_source and buychannel carry the same value. A null value makes URLEncoder.encode
        // throw below, and that catch drops the key, so a null buy channel is left out of the
        // request.
        params.put("utm_source", localConfig.getUtmSource().getBuyChannel());
        if (localConfig.getUtmSource().getBuyChannel()!=null) {
            params.put("buychannel", localConfig.getUtmSource().getBuyChannel());
        }
        if (localConfig.getUtmSource().getUserFrom()!=null) {
            params.put("user_from", "" + localConfig.getUtmSource().getUserFrom());
        }
        params.put("cdays", String.valueOf(AbController.calculateCDays(mContext)));
        // The upgrade flag is sent as 1 for an upgraded install and 2 otherwise.
        params.put("isupgrade", localConfig.getIsUpgrade()?"1":"2");
        params.put("aid", SystemUtils.getAndroidId(mContext));
        params.put("pkgname", mContext.getPackageName());
        params.put("sid", SID);

        Logger.i("AbTest request params：" + params.toString());
        Map<String, String> enCodeParams = new HashMap<>();
        for (String key : params.keySet()) {
            try {
                // Each value is URL-encoded as UTF-8 before it goes into the map used for the
                // query string.
                String newStr = URLEncoder.encode(params.get(key), "UTF-8");
                enCodeParams.put(key, newStr);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return enCodeParams;

    }

    protected String getDesKey() {
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        String key = "";
        // This is the same condition that selects the custom or new endpoint, so the decryption
        // key corresponds to the server that answered.
        if (product.isNewUrl() || DomainHelper.getInstance(mContext).getCustomDomain() != null) {
            //新接口或自定义域名使用该key
            key = "KEY_HERE";
        } else {
            try {
                key = Base64.decodeToString("Z29tb19hYnRlc3RfMTYxMjE2", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    /**
     * 当前请求是否有效：
     * 如果在有效期内且本次数据参数和上次的一致，则认为不需要发起请求（因为后台尚未更新过配置数据）
     * @return
     */
    boolean canRequest() {
        LocalConfig localConfig = SubscribeManager.getInstance(mContext).getLocalConfig();
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so the first run always requests.
        long lastRequestTime = sp.getLong("SAbBean634_last_request_time", 0);
        //上次请求时使用的数据参数，注意顺序不能变，否则判断会同时本次判断
        String lastDataParams = sp.getString("SAbBean634_data_prams", "");
        //本次请求的数据参数,个数多则自行修改
        return System.currentTimeMillis()-lastRequestTime > 1000L*60*470 || !lastDataParams.equals(localConfig.getUtmSource().getBuyChannel()+"&"+
                localConfig.getUtmSource().getUserFrom());
    }

    /**
     * These are three GET endpoints resolved against the base URL from getUrl, and getCall chooses
     * among them.
     */
    public interface AbTestRequestInterface {

        @GET("cfg")
        @Headers({"Content-Type: application/json;charset=UTF-8"})
        Call<ResponseBody> getSubscribeAbCustom(@QueryMap Map<String, String> map);

        @GET("abtestcenter/cfg")
        @Headers({"Content-Type: application/json;charset=UTF-8"})
        Call<ResponseBody> getAbNew(@QueryMap Map<String, String> map);

        @GET("abtestcenter/config")
        @Headers({"Content-Type: application/json;charset=UTF-8"})
        Call<ResponseBody> getAbOld(@QueryMap Map<String, String> map);

    }

    /**
     * Connect, read and write timeouts are 60 seconds each, and OkHttp retries when a connection
     * fails.
     */
    public static OkHttpClient getSSLUnCheckClient() {
        return new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

}
