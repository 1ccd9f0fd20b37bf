/*
 * Parses an A/B test response shaped as datas.infos with abtest_id and a cfgs array into a list of
 * configs, each holding up to three price options, and keeps one process-wide instance of the
 * result. updateSAbBean610 takes a new response, reports it to Statistics and replaces the shared
 * instance. For a non-local response it also writes the raw JSON to a file under the app's files
 * directory and records the request time and channel in the "subscribeSdkCfg" preferences.
 * getInstance and refreshInstance rebuild the instance from that file, falling back to an empty
 * config (abTestId -1, no cfgs) when the file is missing, empty or not JSON.
 */
package com.cs.bd.subscribe.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.data.LocalConfig;
import com.cs.bd.subscribe.statistic.Statistics;
import com.cs.bd.subscribe.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现本地缓存的ABTestBean
 */
public class SAbBean610 {
    /**
     * Preferences key holding System.currentTimeMillis() from the last non-local updateSAbBean610
     * call.
     */
    public static final String LAST_REQUEST_TIME = "SAbBean610_last_request_time";
    /**
     * Preferences key holding the buy channel and user source joined by "&", written together with
     * LAST_REQUEST_TIME.
     */
    public static final String DATA_PRAMS = "SAbBean_data_prams";
    /**
     * Path relative to context.getFilesDir(); getCacheFile prefixes it.
     */
    static final String CACHE_FILE = "Subscribe" + File.separator + "AbTest610.data";
    /**
     * Holds the full cache file path once getCacheFile has run, so later calls ignore the Context
     * they are given.
     */
    static String sCacheFileDir = null;
    /**
     * Stays -1 when the response has no datas.infos object, which is how an empty fallback
     * instance reads.
     */
    int abTestId = -1;
    List<AbBean610Cfg> cfgs = new ArrayList<>();
    /**
     * Set by getInstance on a cache-file hit, by refreshInstance and by updateSAbBean610; never
     * reset to null here.
     */
    private static SAbBean610 mInstance;

    /**
     * Parses datas.infos. A missing datas, infos or cfgs is caught as a JSONException, and a
     * missing or non-numeric number field as a NumberFormatException. That leaves abTestId at -1
     * (or as read) and cfgs holding only the entries parsed before the failure.
     */
    private SAbBean610(JSONObject repJson) {
        try {
            // Falls back to -1 here, whereas updateSAbBean610 reads abtest_id with a fallback of 0
            // for its statistics check.
            abTestId = repJson.getJSONObject("datas").getJSONObject("infos").optInt("abtest_id", -1);
            JSONArray AbBean610Json = repJson.getJSONObject("datas")
                    .getJSONObject("infos").getJSONArray("cfgs");
            StringBuilder sences = new StringBuilder();
            for(int i = 0;i < AbBean610Json.length(); i++) {
                AbBean610Cfg cfg = new AbBean610Cfg(AbBean610Json.getJSONObject(i));
                cfgs.add(cfg);
                // The log text starts with a separator: scenes 1 and 3 give ", 1, 3".
                sences.append(", " + cfg.appearScene);
            }
            Logger.i("SAbBean 610 support Sence -> " + sences.toString());
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy load: the file is read only while no instance is cached. Once one is cached, later file
     * changes are seen only through refreshInstance or updateSAbBean610.
     */
    public static SAbBean610 getInstance(Context context) {
        if(mInstance != null) {
            return mInstance;
        } else {
            SAbBean610 abBean610 = readFromFile(context);
            if(abBean610 == null){
                Logger.e("can't find the SAbBean610 Cache file, try to use SubscribeAbTestRequest.startRequest() first.");
                // This empty instance is returned but not cached, so the next call reads the file
                // again.
                return new SAbBean610(new JSONObject());
            } else {
                mInstance = abBean610;
                return mInstance;
            }
        }
    }

    /**
     * Unlike getInstance, always re-reads the file and replaces the cached instance, even with an
     * empty one when the file cannot be used.
     */
    public static void refreshInstance(Context context) {
        SAbBean610 abBean610 = readFromFile(context);
        if(abBean610 == null){
            Logger.e("can't find the SAbBean610 Cache file, try to use SubscribeAbTestRequest.startRequest() first.");
            abBean610 = new SAbBean610(new JSONObject());
        }
        mInstance = abBean610;
    }

    public List<AbBean610Cfg> getCfgs() {
        return cfgs;
    }

    public int getAbTestId() {
        return abTestId;
    }

    /**
     * Order matters: statistics first, then the shared instance, then the file and preferences,
     * then the SKU type map, which runs after mInstance already points at the new config. If
     * datas, infos or cfgs is missing, the JSONException on the first line skips every step and
     * leaves the old instance in place.
     */
    public static void updateSAbBean610(Context context, JSONObject repJson, boolean isLocalCfg) {
        try {
            JSONArray AbBean610Json = repJson.getJSONObject("datas").getJSONObject("infos").getJSONArray("cfgs");
            // An empty JSONArray prints as "[]", so this branch means the response carried no
            // configs.
            if(AbBean610Json.toString().equals("[]")){
                Statistics.upGetCfg(context, "2", "0", -1);
            } else {
                // A missing abtest_id reads as 0 here, and then no statistic is sent at all.
                int abTestId = repJson.getJSONObject("datas").getJSONObject("infos").optInt("abtest_id");
                if (abTestId != 0){
                    Statistics.upGetCfg(context, "1", String.valueOf(abTestId), System.currentTimeMillis() - SubscribeAbTestRequest.startRequestTimes);
                }
            }
            // Replaced before anything is written, so getInstance returns the new config at once.
            mInstance = new SAbBean610(repJson);

            //本地配置不需要缓存
            if(!isLocalCfg) {
                saveToFile(context, repJson);
                //保存请求时间
                LocalConfig localConfig = SubscribeManager.getInstance(context).getLocalConfig();
                SharedPreferences sp = MPSPImpl.getSharedPreferences(context, "subscribeSdkCfg", Context.MODE_PRIVATE);
                sp.edit().putLong(SAbBean610.LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
                sp.edit().putString(SAbBean610.DATA_PRAMS, localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom()).commit();
            }
            SubscribeManager.getInstance(context).upDataSkuTypeMap();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void saveToFile (Context context, JSONObject repJson) {
        Logger.i("SAbBean610.saveToFile() -> " + repJson.toString());
        FileUtil.saveByteToSDFile(repJson.toString().getBytes(), getCacheFile(context));
    }

    /**
     * Builds the path once and reuses it: files dir + "/Subscribe/AbTest610.data".
     */
    static String getCacheFile(Context context) {
        if(sCacheFileDir == null) {
            sCacheFileDir = context.getFilesDir() + File.separator + CACHE_FILE;
        }
        return sCacheFileDir;
    }

    /**
     * Returns null for a missing or empty file or for text that is not a JSON object.
     */
    private static SAbBean610 readFromFile (Context context) {
        String jsonStr = FileUtil.readFileToString(getCacheFile(context));
        Logger.i("SAbBean610.readFromFile() -> " + jsonStr);
        if(jsonStr != null && !jsonStr.isEmpty()) {
            try {
                // The constructor catches its own JSON and number errors, so this catch only sees
                // text that new JSONObject rejects.
                return new SAbBean610(new JSONObject(jsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null ;
        }
    }

    /**
     * One entry of datas.infos.cfgs; built only by SAbBean610's constructor.
     */
    public static class AbBean610Cfg {
        private AbBean610Cfg(JSONObject repJson) {
            cfgTbId = repJson.optInt("cfg_tb_id");
            cfgId = repJson.optInt("cfg_id");
            // The boolean fields are true only for the exact string "1"; "true", "2" or a missing
            // key give false.
            subscribeSwitch = repJson.optString("subscribe_switch").equals("1");
            // appear_scene, show_style, custom_style, default_button_effect and
            // close_button_position have no empty fallback. A missing or non-numeric value throws
            // NumberFormatException, which SAbBean610's constructor catches like a JSONException.
            appearScene = Integer.parseInt(repJson.optString("appear_scene"));
            showStyle = Integer.parseInt(repJson.optString("show_style"));
            customStyle = Integer.parseInt(repJson.optString("custom_style"));
            // Unlike the fields parsed above, an empty or missing default_price becomes 0; a
            // non-numeric one still throws.
            defaultPrice = repJson.optString("default_price").isEmpty() ? 0 : Integer.parseInt(repJson.optString("default_price"));
            defaultButtonEffect = Integer.parseInt(repJson.optString("default_button_effect"));
            closeButtonPosition = Integer.parseInt(repJson.optString("close_button_position"));
            ifHijackReturnKey = repJson.optString("if_hijack_return_key").equals("1");
            ifHijackHomeKey = repJson.optString("if_hijack_home_key").equals("1");
            hijackReturnKey = repJson.optString("hijack_return_key").isEmpty() ? 0 : Integer.parseInt(repJson.optString("hijack_return_key"));
            userProperty = repJson.optString("user_property").isEmpty() ? 0 : Integer.parseInt(repJson.optString("user_property"));

            // Reads arrays price1 to price3 and keeps only the first object of each. If price1 has
            // price_module "2", price2 is absent and price3 has an empty price_module, the list
            // holds one PriceBean with priceId 1.
            priceList = new ArrayList<>();
            for (int i = 1 ; i <= 3; i++) {
                JSONArray prices = repJson.optJSONArray("price" + i);
                if (prices != null && prices.length() != 0){
                    JSONObject price = prices.optJSONObject(0);
                    if (price != null){
                        PriceBean priceBean = new PriceBean(price);
                        priceBean.setPriceId(i);
                        // A price whose price_module is 0 or empty is dropped, so the list has 0
                        // to 3 entries in price-index order.
                        if (priceBean.getPriceModule() != 0){
                            priceList.add(priceBean);
                        }
                    }
                }
            }
        }

        private int cfgTbId;
        private int cfgId;
        private boolean subscribeSwitch;
        private int appearScene;
        private int showStyle;
        private int customStyle;
        private int defaultPrice;
        private int defaultButtonEffect;
        private int closeButtonPosition;
        private boolean ifHijackReturnKey;
        private boolean ifHijackHomeKey;
        private int hijackReturnKey;
        private int userProperty ;
        private List<PriceBean> priceList ;

        public List<PriceBean> getPriceList(){
            return priceList;
        }

        public int getCfgTbId() {
            return cfgTbId;
        }

        public int getCfgId() {
            return cfgId;
        }

        public boolean isSubscribeSwitch() {
            return subscribeSwitch;
        }

        public int getAppearScene() {
            return appearScene;
        }

        public int getShowStyle() {
            return showStyle;
        }

        public int getCustomStyle() {
            return customStyle;
        }

        public int getDefaultPrice() {
            return defaultPrice;
        }

        public int getDefaultButtonEffect() {
            return defaultButtonEffect;
        }

        public int getCloseButtonPosition() {
            return closeButtonPosition;
        }

        public boolean isIfHijackReturnKey() {
            return ifHijackReturnKey;
        }

        public boolean isIfHijackHomeKey() {
            return ifHijackHomeKey;
        }

        public int getUserProperty() {
            return userProperty;
        }

        public int getHijackReturnKey() {
            return hijackReturnKey;
        }
    }

    public static class PriceBean {
        /**
         * priceId is not read from JSON; AbBean610Cfg sets it to the 1-based index of the priceN
         * array it came from.
         */
        PriceBean(JSONObject priceJson){
            cfgTbId = priceJson.optInt("cfg_tb_id");
            cfgId = priceJson.optInt("cfg_id");
            priceName = priceJson.optString("price_name");
            label = priceJson.optString("label");
            // Empty or missing gives 0, which makes AbBean610Cfg drop this price; a non-numeric
            // value throws NumberFormatException up through AbBean610Cfg.
            priceModule = priceJson.optString("price_module").isEmpty()? 0 : Integer.parseInt(priceJson.optString("price_module"));
            subscribeId = priceJson.optString("subscribe_id");
            serviceType = !priceJson.optString("service_type").isEmpty() ? Integer.parseInt(priceJson.optString("service_type")) : 0;
        }

        private int cfgTbId;
        private int cfgId;
        private String priceName;
        private String label;
        private String subscribeId;
        private int priceModule;
        private int priceId;  // 1,2或者3
        private int serviceType;
        public int getCfgTbId() {
            return cfgTbId;
        }

        public void setCfgTbId(int cfgTbId) {
            this.cfgTbId = cfgTbId;
        }

        public int getCfgId() {
            return cfgId;
        }

        public void setCfgId(int cfgId) {
            this.cfgId = cfgId;
        }

        public String getPriceName() {
            return priceName;
        }

        public void setPriceName(String priceName) {
            this.priceName = priceName;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getSubscribeId() {
            return subscribeId;
        }

        public void setSubscribeId(String subscribeId) {
            this.subscribeId = subscribeId;
        }

        public int getPriceModule() {
            return priceModule;
        }

        public void setPriceModule(int priceModule) {
            this.priceModule = priceModule;
        }

        public int getPriceId() {
            return priceId;
        }

        public void setPriceId(int priceId) {
            this.priceId = priceId;
        }

        public int getServiceType() {
            return serviceType;
        }
    }
}
