package com.cs.bd.subscribe.data.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.ad.http.AdsdkUrlHelper;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.abtest.SAbBean610;
import com.cs.bd.subscribe.abtest.SubscribeAbTestRequest;
import com.cs.bd.subscribe.data.Environments;
import com.cs.bd.subscribe.data.LocalConfig;
import com.cs.bd.subscribe.data.SplashResourses;
import com.cs.bd.subscribe.util.Logger;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请求610配置中各价格模块的闪屏资源(SplashResourses)
 */
public class AdSdkDataRequest {

    /**
     * funid of the module contents on the ad sdk server.
     */
    static final String FUN_ID = "2";

    Context mContext;

    public AdSdkDataRequest(Context context) {
        this.mContext = context;
    }

    public void startRequest() {
        // The price modules of every 610 config, each once.
        Set<Integer> modules = new LinkedHashSet<>();
        for (SAbBean610.AbBean610Cfg cfg : SAbBean610.getInstance(mContext).getCfgs()) {
            for (SAbBean610.PriceBean priceBean : cfg.getPriceList()) {
                modules.add(priceBean.getPriceModule());
            }
        }
        if (modules.isEmpty()) {
            Logger.i("SplashResourses: no price module to request.");
            SubscribeManager.isLoadingCfg = false;
            return;
        }
        // Commas only between ids, in first-seen order: modules 3, 1, 3 give module_ids=3,1.
        StringBuilder ids = new StringBuilder();
        for (Integer module : modules) {
            ids.append(ids.length() == 0 ? "" : ",").append(module);
        }
        String url = AdsdkUrlHelper.getServerUrl(mContext) + AdsdkUrlHelper.getUrlPrefix(mContext) + FUN_ID
                + "&module_ids=" + ids;
        Logger.i("start to request SplashResourses: " + url);
        // Set just before enqueue; both callbacks clear it again, onResponse in its finally.
        SubscribeManager.isLoadingCfg = true;
        SubscribeAbTestRequest.getSSLUnCheckClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check so failed responses are logged too;
                    // only a 2xx body updates SplashResourses.
                    String json = response.body().string();
                    Logger.i("SplashResourses Response Body:" + json);
                    if (response.isSuccessful()) {
                        // A body that isn't JSON throws here and is only printed.
                        SplashResourses.updateSplasjResourses(mContext, new JSONObject(json), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the response to release the connection; the flag is cleared even when
                    // parsing throws.
                    response.close();
                    SubscribeManager.isLoadingCfg = false;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("SplashResourses onFailure.");
                SubscribeManager.isLoadingCfg = false;
            }
        });
    }

    /**
     * Same rule as the AB requests: a request is due when the cache is older than 470 minutes or
     * was fetched for another buy channel "&" user-from pair.
     */
    public boolean canRequest() {
        LocalConfig localConfig = SubscribeManager.getInstance(mContext).getLocalConfig();
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, Environments.SP.Config.FILE, Context.MODE_PRIVATE);
        long lastRequestTime = sp.getLong(SplashResourses.LAST_REQUEST_TIME, 0);
        String dataPrams = sp.getString(SplashResourses.DATA_PRAMS, "");
        // 470 minutes is 28,200,000 ms; with no stored time the default 0 makes the first call
        // always due.
        return System.currentTimeMillis() - lastRequestTime > 1000L * 60 * 470
                || !dataPrams.equals(localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom());
    }
}
