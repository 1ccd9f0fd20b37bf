/*
 * Sends one subscription order to a backend and keeps retrying it when the network comes back.
 * startSubscribeInfoUpload builds a Retrofit client on the base URL from getUrl. getCall then
 * assembles the JSON from getPhead and getSubscription, signs the method, path, empty query and
 * plain JSON with HMAC-SHA256, and DES-encrypts the body before posting. A 200 reply is
 * DES-decrypted; success 1 deletes the stored record from SubscribeDaoManager and removes the
 * pending network listener, while a transport failure registers a static reconnect listener that
 * restarts the upload. The static helpers turn purchases into key'value text joined by ^ and read
 * back a cache file whose records are separated by *.
 */
package com.cs.bd.subscribe.abtest;

import android.content.Context;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.abtest.signature.Base64;
import com.cs.bd.subscribe.abtest.signature.HmacUtil;
import com.cs.bd.subscribe.billing.Purchase;
import com.cs.bd.subscribe.client.Product;
import com.cs.bd.subscribe.data.db.SubscribeDaoManager;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.SystemUtils;
import com.cs.statistic.StatisticsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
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

/**
 * <des>向服务端上传订阅信息
 *
 * </des>
 */

public class SubscribeInfoUpload {

    /**
     * The same DES key encrypts the request body in getCall and decrypts the response text in
     * onResponse.
     */
    private final static String KEY = "YOUR_KEY";
    private Context mContext;
    /**
     * Shared by all instances: onFailure sets it only while it is null, so further failures add no
     * second listener, and only a successful upload clears and unregisters it.
     */
    private static NetWorkStateReceiver.NetWorkConnectedListener connectedListener = null;
    private static final String ERROR_CACHE_FILE = "Subscribe" + File.separator + "SubscribeInfo.data";
    /**
     * Filled lazily by getCacheFile from the first Context passed in and then reused for every
     * later call.
     */
    private static String sCacheFileDir = null;

    public SubscribeInfoUpload (Context context) {
        this.mContext = context;

    }

    /**
     * Returns at once because the call is enqueued; the callbacks below decide whether the local
     * record is deleted or a retry is armed.
     */
    public void startSubscribeInfoUpload(final SubscribeInfo purchase) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getUrl())
                .client(getSSLUnCheckClient())
                .build();
        UploadSubscribeInfosInterface request = retrofit.create(UploadSubscribeInfosInterface.class);
        Call<ResponseBody> call = getCall(request, purchase);
        Logger.i("start to upload subscribe info.");
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Logger.i("upload subscribe info onResponse. responseCode: " + response.code());
                // Non-200 replies are only logged; the record stays stored and any registered
                // listener stays in place.
                if (response.code() == 200) {
                    try {
                        // The reply body is DES-encrypted text, so it is decrypted before parsing;
                        // a null body or malformed JSON throws into the catch below and is only
                        // logged.
                        String json = DesUtil.decryptDesSafe(KEY, new String(response.body().bytes()));
                        Logger.i("upload subscribe info Response Body:" + json);
                        JSONObject repJson = new JSONObject(json);
                        int success = repJson.optInt("success");
                        if (success == 1) {
                            Logger.i("upload subscribe info Response success");
                            // Unregistering here stops a later connectivity change from uploading
                            // again after the server has accepted the order.
                            if (connectedListener != null) {
                                NetWorkStateReceiver
                                        .getInstance(mContext)
                                        .removeListener(connectedListener);
                                connectedListener = null;
                            }
                            // The local record is deleted only after the server reports success 1,
                            // so any other outcome leaves it available for another attempt.
                            SubscribeDaoManager.getInstance(mContext).delete(purchase); // 删除本地数据
                        } else {
                            // If the reply has no errorResult object, optJSONObject returns null
                            // and the next line throws, which the catch below logs.
                            JSONObject errorResult = repJson.optJSONObject("errorResult");
                            String code = errorResult.optString("code");
                            String message = errorResult.optString("message");
                            Logger.e("upload subscribe info Response Body errorResult json code:" + code +
                                    " message:" + message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("SubscribeSdk", e);
                        Logger.i("upload subscribe info request callback Exception: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Logger.e("SubscribeSdk", t);
                Logger.e("upload subscribe info onFailure.");
                // 网络恢复后重新上传
                if (connectedListener == null) {

                    connectedListener = new NetWorkStateReceiver.NetWorkConnectedListener() {
                        @Override
                        public void onConnected(boolean isWifiEnable) {

                            // A fresh instance repeats the whole flow, including URL choice,
                            // signing and encryption, for the purchase this listener captured.
                            new SubscribeInfoUpload(mContext)
                                    .startSubscribeInfoUpload(purchase);
                        }
                    };
                    NetWorkStateReceiver
                            .getInstance(mContext)
                            .addListener(connectedListener);
                }
            }
        });
    }

    /**
     * HMAC-SHA256 over the canonical request text with a fixed key, encoded as URL-safe Base64 for
     * the X-Signature header.
     */
    public static String createSignature(String valueToDigest) {

        String signatureKey = "YOUR_SIGNATURE_KEY";
        byte[] digest = HmacUtil.hmacSha256(signatureKey, valueToDigest);

        return Base64.encodeBase64URLSafeString(digest);
    }

    protected Call<ResponseBody> getCall(UploadSubscribeInfosInterface request, SubscribeInfo purchase ) {

        JSONObject jsonObject = getParams(purchase);
        String requestJson = jsonObject.toString();

        String method = "POST";
        String requestUri;
        // The signed path must equal the path actually requested: in production the base URL
        // ".../api/" plus "v1/subscription/subscriptionOrder" gives
        // "/api/v1/subscription/subscriptionOrder", and the test base carries the extra
        // "/subscription-server" prefix.
        if (SubscribeManager.getInstance(mContext).isTestServer()) {
            requestUri = "/subscription-server/api/v1/subscription/subscriptionOrder";
        } else {
            requestUri = "/api/v1/subscription/subscriptionOrder";
        }
        // With no query the digest input has an empty third line, for example
        // "POST\n/api/v1/subscription/subscriptionOrder\n\n{...json...}".
        String queryString = "";
        String payload = requestJson;
        StringBuilder valueToDigest = new StringBuilder();
        valueToDigest.append(method).append('\n')
                .append(requestUri ).append('\n')
                .append(queryString).append('\n')
                .append(payload);
        Logger.i("upload subscribe info X-Signature init data: " + valueToDigest.toString());
        // The signature covers the plain JSON, not the encrypted body that is actually sent.
        String signature = createSignature(valueToDigest.toString());

        Map<String, String> signatureMap = new HashMap<>();
        Logger.i("upload subscribe info X-Signature signature data: " + signature);
        signatureMap.put("X-Signature", signature);

        // The body carries this DES-encrypted string even though its declared media type is
        // application/json.
        String mRequestJson = DesUtil.encryptDesSafe(KEY, requestJson);
        Logger.i("upload subscribe info encryptDesSafe: " + mRequestJson);

        return request.uploadSubscribeInfos(
                signatureMap,
                RequestBody.create(MediaType.parse("application/json"), mRequestJson));
    }

    protected String getUrl() {

        String url;
        // Product is read before the test-server check but is used only to pick the production
        // host.
        Product product = SubscribeManager.getInstance(mContext).getProduct();
        if (SubscribeManager.getInstance(mContext).isTestServer()) {
            url = "http://192.168.4.159:8088/subscription-server/api/";
        } else {
            // isNewUrl selects between the two production hosts; the test server ignores it.
            if (product.isNewUrl()) {
                url = "https://subscribe-new.example/api/";
            } else {
                url = "https://subscribe.example/api/";
            }
        }
        Logger.e("upload subscribe info baseUrl：" + url);
        return url;
    }

    /**
     * Builds {"phead":{...},"subscription":{...}}; a JSONException is only printed, so the caller
     * may receive a partly filled object.
     */
    protected JSONObject getParams(SubscribeInfo purchase ) {

        JSONObject dataJson = new JSONObject();

        try {
            dataJson.put("phead", getPhead());
            dataJson.put("subscription", getSubscription(purchase));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.i("upload subscribe info params：" + dataJson.toString());
        return dataJson;
    }

    /**
     * Each of connect, read and write waits up to 60 seconds, and OkHttp may retry the request
     * after a connection failure.
     */
    public static OkHttpClient getSSLUnCheckClient() {

        // 使用默认的证书与主机名校验
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private static void saveToFile(Context context, String rep) {
        Logger.i("SubscribeInfo.saveToFile() -> " + rep);
        FileUtil.saveByteToSDFile(rep.getBytes(), getCacheFile(context));
    }

    /**
     * Resolves to <app files dir>/Subscribe/SubscribeInfo.data; the first Context's path is cached
     * in sCacheFileDir.
     */
    private static String getCacheFile(Context context) {

        if (sCacheFileDir == null) {
            sCacheFileDir = context.getFilesDir() + File.separator + ERROR_CACHE_FILE;
        }
        Logger.i("SubscribeInfo.保存数据的文件路径 -> " + sCacheFileDir);
        return sCacheFileDir;
    }

    /**
     * Returns null for a missing or empty file, otherwise one Purchase per record. The last
     * character is dropped as a trailing separator, so "orderId'A*orderId'B*" becomes
     * "orderId'A*orderId'B" and splits into two records.
     */
    public static List<Purchase> readFromFile(Context context) {
        String jsonStr = FileUtil.readFileToString(getCacheFile(context));
        Logger.i("SubscribeStatus.readFromFile() -> " + jsonStr);
        List<Purchase> purchaseList;
        if (jsonStr == null || jsonStr.isEmpty()) {
            purchaseList = null;
        } else {
            String jsonSubString = jsonStr.substring(0, jsonStr.length() - 1);
            Logger.i("local save delete last char --->" + jsonSubString);

            purchaseList = new ArrayList<>();
            //多条数据以*分割
            if (jsonSubString.contains("*")) {
                String[] jsonBean = jsonSubString.split("\\*");
                Logger.i("local save split * list jsonBean --->" + jsonBean.length);
                for (int i = 0; i < jsonBean.length; i++) {
                    if (jsonBean[i].contains("*")) {
                        StringBuffer buffer = new StringBuffer();

                        buffer.append(jsonBean[i]);
                        buffer.deleteCharAt(buffer.indexOf("*"));

                        purchaseList.add(StringToPurchase(buffer.toString()));
                    } else {
                        purchaseList.add(StringToPurchase(jsonBean[i]));
                    }
                }

            } else {//否则直接转bean
                purchaseList.add(StringToPurchase(jsonSubString));
            }
        }

        return purchaseList;
    }

    /**
     * Only orderId, packageName, productId (as the SKU) and token come from the parsed text;
     * purchase time is 0, auto-renew is false, and original JSON and signature are null.
     */
    private static Purchase StringToPurchase(String s) {
        final Map<String, String> map = transStringToMap(s);
        Purchase purchase = new Purchase() {
            @Override
            public String getOrderId() {
                return map.get("orderId");
            }
            @Override
            public String getPackageName() {
                return map.get("packageName");
            }
            @Override
            public String getSku() {
                return map.get("productId");
            }
            @Override
            public long getPurchaseTime() {
                return 0;
            }
            @Override
            public String getPurchaseToken() {
                return map.get("token");
            }
            @Override
            public boolean isAutoRenewing() {
                return false;
            }
            @Override
            public String getOriginalJson() {
                return null;
            }
            @Override
            public String getSignature() {
                return null;
            }
        };
        return purchase;
    }

    /**
     * Writes entries as key'value joined by ^ with no trailing ^, for example orderId=A and
     * token=T give "orderId'A^token'T" in HashMap iteration order; a null value is written as
     * empty text.
     */
    public static String transMapToString(Map map){
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();){
            Map.Entry entry = (Map.Entry)iter.next();
            sb.append(entry.getKey().toString() + "'" + (null == entry.getValue() ? "" :
                    entry.getValue().toString()) + (iter.hasNext() ? "^" : ""));
        }
        return sb.toString();
    }

    /**
     * Reverses transMapToString. StringTokenizer skips empty tokens, so "orderId'" reads back as
     * orderId mapped to null rather than to an empty string.
     */
    public static Map transStringToMap(String mapString){
        Map map = new HashMap();
        StringTokenizer entrys = new StringTokenizer(mapString, "^");
        while (entrys.hasMoreTokens()) {
            StringTokenizer items = new StringTokenizer(entrys.nextToken(), "'");
            map.put(items.nextToken(), items.hasMoreTokens() ? items.nextToken() : null);
        }
        return map;
    }

    /**
     * The relative path below is resolved against the base URL from getUrl, so the two together
     * must form the requestUri that getCall signs.
     */
    public interface UploadSubscribeInfosInterface {

        @Headers("Content-Type: application/json; charset=utf-8")
        @POST("v1/subscription/subscriptionOrder")
        Call<ResponseBody> uploadSubscribeInfos(
                @HeaderMap Map<String, String> headers,
                @Body RequestBody body);
    }

    /**
     * Returns null if any put throws. hasmarket is 1 when the com.android.vending package is
     * installed and 0 otherwise.
     */
    protected JSONObject getPhead() {

        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("pkgname", mContext.getPackageName());
            object.put("country", SystemUtils.getLocal(mContext));
            object.put("gomoid", StatisticsManager.getUserId(mContext));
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

    /**
     * packageName is taken from the running app, not from the purchase; returns null if any put
     * throws.
     */
    protected JSONObject getSubscription(SubscribeInfo purchase) {

        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("orderId", purchase.getOrderId());
            object.put("token", purchase.getToken());
            object.put("packageName", mContext.getPackageName());
            object.put("productId", purchase.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }
}
