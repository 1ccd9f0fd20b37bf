/*
 * Parses an A/B test response shaped as datas.infos with abtest_id and a cfgs array into configs
 * that each carry an ad module id, and keeps one process-wide instance of the result plus the set
 * of distinct ad module ids. updateSAbBean634 reports the response to Statistics, clears the
 * full-screen ad controller when configs arrived, replaces the shared instance and writes the raw
 * JSON to a cache file. getInstance rebuilds the instance from that file when none is cached,
 * falling back to an uncached empty config.
 */
package com.cs.bd.subscribe.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.ad.FullScreenAdController;
import com.cs.bd.subscribe.data.LocalConfig;
import com.cs.bd.subscribe.statistic.Statistics;
import com.cs.bd.subscribe.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现本地缓存的ABTestBean
 */
public class SAbBean634 {
    /**
     * Preferences key in "subscribeSdkCfg" for the time of the last non-local update; distinct
     * from SAbBean610's key in the same preferences.
     */
    public static final String LAST_REQUEST_TIME = "SAbBean634_last_request_time";
    public static final String DATA_PRAMS = "SAbBean634_data_prams";
    static final String CACHE_FILE = "Subscribe" + File.separator + "AbTest634.data";
    static String sCacheFileDir = null;
    /**
     * Unlike SAbBean610, a missing abtest_id and the empty fallback both leave 0 here.
     */
    int abTestId;
    List<AbBean634Cfg> cfgs = new ArrayList<>();
    /**
     * Filled during parsing with each distinct adModuleId; a config without ad_module_id adds 0.
     */
    private Set<Integer> adModuleIdSet = new HashSet<>();
    private static SAbBean634 mInstance;

    /**
     * As in SAbBean610, a parse error stops the loop, so cfgs and adModuleIdSet keep only the
     * entries read before it.
     */
    private SAbBean634(JSONObject repJson) {
        try {
            abTestId = repJson.getJSONObject("datas").getJSONObject("infos").optInt("abtest_id");
            JSONArray AbBean634Json = repJson.getJSONObject("datas").getJSONObject("infos").getJSONArray("cfgs");
            StringBuilder sences = new StringBuilder();
            for (int i = 0; i < AbBean634Json.length(); i++) {
                AbBean634Cfg cfg = new AbBean634Cfg(AbBean634Json.getJSONObject(i));
                cfgs.add(cfg);
                if(!adModuleIdSet.contains(cfg.getAdModuleId())) {
                    adModuleIdSet.add(cfg.getAdModuleId());
                }
                sences.append(", " + cfg.subscribeScene);
            }
            Logger.i("SAbBean 634 support Sence -> " + sences.toString());
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is read only while no instance is cached. This class has no refresh method, so a
     * cached instance changes only through updateSAbBean634.
     */
    public static SAbBean634 getInstance(Context context) {
        if (mInstance != null) {
            return mInstance;
        } else {
            SAbBean634 abBean634 = readFromFile(context);
            if (abBean634 == null) {
                Logger.e("can't find the SAbBean634 Cache file, try to use AbTestRequest.startRequest() first.");
                // Not cached, so the next call tries the file again.
                return new SAbBean634(new JSONObject());
            } else {
                mInstance = abBean634;
                return mInstance;
            }
        }
    }

    public List<AbBean634Cfg> getCfgs() {
        return cfgs;
    }

    public Set<Integer> getAdModuleIdSet(){
        return adModuleIdSet;
    }

    public int getAbTestId() {
        return abTestId;
    }

    /**
     * If datas, infos or cfgs is missing, the JSONException on the first line skips every step,
     * including the file write, and leaves the old instance in place.
     */
    public static void updateSAbBean634(Context context, JSONObject repJson, boolean isLocalCfg) {
        try {
            JSONArray AbBean634Json = repJson.getJSONObject("datas").getJSONObject("infos").getJSONArray("cfgs");
            if (AbBean634Json.toString().equals("[]")) {
                Statistics.upGetAbCfg(context, "2", "0");
            } else {
                Statistics.upGetAbCfg(context, "1", String.valueOf(repJson.getJSONObject("datas").getJSONObject("infos").optInt("abtest_id")));
                // Runs only when the response has configs; an empty cfgs array leaves the ad
                // controller untouched.
                FullScreenAdController.getInstance(context).cleanUp();
            }
            mInstance = new SAbBean634(repJson);
            // Unlike SAbBean610, the cache file is written for local configs too, so the next
            // readFromFile loads a local config. Only the timestamps below are skipped.
            saveToFile(context, repJson);

            //保存请求时间
            if(!isLocalCfg) {
                LocalConfig localConfig = SubscribeManager.getInstance(context).getLocalConfig();
                SharedPreferences sp = MPSPImpl.getSharedPreferences(context, "subscribeSdkCfg", Context.MODE_PRIVATE);
                sp.edit().putLong(SAbBean634.LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
                sp.edit().putString(SAbBean634.DATA_PRAMS, localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom()).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void saveToFile(Context context, JSONObject repJson) {
        Logger.i("SAbBean634.saveToFile() -> " + repJson.toString());
        FileUtil.saveByteToSDFile(repJson.toString().getBytes(), getCacheFile(context));
    }

    /**
     * Path is files dir + "/Subscribe/AbTest634.data", built once; it is logged on every call,
     * including each readFromFile and saveToFile.
     */
    static String getCacheFile(Context context) {
        if (sCacheFileDir == null) {
            sCacheFileDir = context.getFilesDir() + File.separator + CACHE_FILE;
        }
        Logger.e("SAbBean634.保存数据的文件路径 -> " + sCacheFileDir);
        return sCacheFileDir;
    }

    /**
     * Returns null for a missing or empty file or for text that is not a JSON object; the
     * constructor handles its own errors.
     */
    private static SAbBean634 readFromFile(Context context) {
        String jsonStr = FileUtil.readFileToString(getCacheFile(context));
        Logger.i("SAbBean634.readFromFile() -> " + jsonStr);
        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                return new SAbBean634(new JSONObject(jsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public static class AbBean634Cfg {

        /**
         * Missing keys get defaults: interface1 and interface2 "", subscribeScene "0",
         * interfacePriority PRIORITY_SUBSCRIBE, and 0 for the optInt fields.
         */
        private AbBean634Cfg(JSONObject repJson) {
            cfgTbId = repJson.optInt("cfg_tb_id");
            cfgId = repJson.optInt("cfg_id");
            interface1 = repJson.optString("interface1", "");
            interface2 = repJson.optString("interface2", "");
            subscribeScene = repJson.optString("subscribe_scene", "0");
            // A missing ad_module_id becomes "0". A non-numeric string throws
            // NumberFormatException, which SAbBean634's constructor catches like a JSONException.
            adModuleId = Integer.parseInt(repJson.optString("ad_module_id", "0"));
            subscribeTimesOnline = repJson.optInt("subscribe_times_online");
            adTimesOnline = repJson.optInt("ad_times_online");
            ejectSplitTime = repJson.optInt("eject_split_time");
            interfacePriority = repJson.optString("interface_priority", PRIORITY_SUBSCRIBE);
        }

        private int cfgTbId;
        private int cfgId;
        private String interface1;
        private String interface2;
        private String subscribeScene;
        private int adModuleId;
        private int subscribeTimesOnline;
        private int adTimesOnline;
        private int ejectSplitTime;
        private String interfacePriority;

        public int getCfgTbId() {
            return cfgTbId;
        }

        public int getCfgId() {
            return cfgId;
        }

        public String getInterface1() {
            return interface1;
        }

        public String getInterface2() {
            return interface2;
        }

        public String getSubscribeScene() {
            return subscribeScene;
        }

        public int getAdModuleId() {
            return adModuleId;
        }

        public int getSubscribeTimesOnline() {
            return subscribeTimesOnline;
        }

        public int getAdTimesOnline() {
            return adTimesOnline;
        }

        public int getEjectSplitTime() {
            return ejectSplitTime;
        }

        public String getInterfacePriority() {
            return interfacePriority;
        }

        @Override
        public String toString() {
            return "AbBean634Cfg{" +
                    "cfgTbId=" + cfgTbId +
                    ", cfgId=" + cfgId +
                    ", interface1='" + interface1 + '\'' +
                    ", interface2='" + interface2 + '\'' +
                    ", subscribeScene='" + subscribeScene + '\'' +
                    ", adModuleId=" + adModuleId +
                    ", subscribeTimesOnline=" + subscribeTimesOnline +
                    ", adTimesOnline=" + adTimesOnline +
                    ", ejectSplitTime=" + ejectSplitTime +
                    ", interfacePriority='" + interfacePriority + '\'' +
                    '}';
        }

        /**
         * Default for interfacePriority when the response omits interface_priority.
         */
        public static final String PRIORITY_SUBSCRIBE = "1";
    }

}
