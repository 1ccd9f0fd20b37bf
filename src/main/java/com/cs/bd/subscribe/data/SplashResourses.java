/*
 * Holds splash-screen content parsed from server JSON, keyed by module id, and keeps one
 * process-wide instance in a static field. New data arrives through updateSplasjResourses, which
 * replaces the instance. For online data it also writes the raw JSON to a file under the app's
 * files directory and records the request time and user-source tags in shared preferences.
 * getInstance and refreshInstance rebuild the instance from that file. Every construction, from
 * fresh data or from the file, collects the distinct video URLs and hands them to DownloadManager.
 */
package com.cs.bd.subscribe.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.download.DownloadManager;
import com.cs.bd.subscribe.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashResourses {
    public static final String DATA_PRAMS = "SplashResourses_data_prams";
    public static final String LAST_REQUEST_TIME = "SplashResourses_last_request_time";
    private static SplashResourses mInstance;
    /**
     * Keyed by the moduleId string; a later entry with the same id replaces an earlier one.
     */
    HashMap<String, SplashBean> splashBeans = new HashMap<>();
    List<String> videoLists = new ArrayList<>();
    //缓存数据的本地路径、文件名
    static final String CACHE_FILE = "Subscribe" + File.separator + "SplashResourses.data";
    static String sCacheFileDir = null;

    private SplashResourses(Context context, JSONObject repJson) {

        // Two input shapes are accepted: a datas array of flat entries, or an object whose members
        // each carry a moduleId and a contents array.
        if (repJson.has("datas")) {
            try {
                JSONArray jsonArray = repJson.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SplashBean splashBean = new SplashBean(jsonObject);
                    splashBeans.put(jsonObject.getString("moduleId"), splashBean);
                    // Entries whose cparams is empty or the text null queue no video, and a
                    // repeated URL is added only once.
                    if (!splashBean.getVideoUrl().equals("null") && !splashBean.getVideoUrl().isEmpty()) {
                        if (!videoLists.contains(splashBean.getVideoUrl())) {
                            videoLists.add(splashBean.getVideoUrl());
                        }

                    }
                }
            } catch (JSONException e) {
                // This catch sits outside the loop, so one bad entry stops parsing of the rest of
                // the array while the earlier entries stay.
                e.printStackTrace();
            }
        } else {
            Iterator<String> keys = repJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // getJSONObject throws when a member is not an object. The catch is inside the
                    // loop, so that key is skipped and the remaining keys are still read.
                    if (repJson.getJSONObject(key).has("moduleId")) {
                        JSONObject j = repJson.getJSONObject(key);
                        if (j.has("contents")) {
                            //获取第一个
                            SplashBean splashBean = new SplashBean(j.getJSONArray("contents").getJSONObject(0));
                            splashBean.setModuleId(Integer.parseInt(j.getString("moduleId")));
                            splashBeans.put(j.getString("moduleId"), splashBean);
                            if (!splashBean.getVideoUrl().equals("null") && !splashBean.getVideoUrl().isEmpty()) {
                                if (!videoLists.contains(splashBean.getVideoUrl())) {
                                    videoLists.add(splashBean.getVideoUrl());
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs on every construction, so reading the cache file requests these downloads
        // again.
        DownloadManager.getInstance(context).addDownloadTask(videoLists);
    }

    /**
     * Loads lazily from the cache file. When the file is missing, empty or unparseable it returns
     * null without storing it, so the next call tries the read again.
     */
    public static SplashResourses getInstance(Context context) {
        if (mInstance != null) return mInstance;

        SplashResourses cache = readFromFile(context);
        if (cache == null) {
            Logger.e("can't find the SplashResourses Cache file, try to use AdSdkDataRequest.startRequest() first.");
            return null;
        } else {
            mInstance = cache;
            return mInstance;
        }
    }

    /**
     * Always rereads the file and, unlike getInstance, stores a null result, which clears the
     * current instance.
     */
    public static void refreshInstance(Context context) {
        SplashResourses cache = readFromFile(context);
        if (cache == null) {
            Logger.e("can't find the SplashResourses Cache file, try to use AdSdkDataRequest.startRequest() first.");
        }
        mInstance = cache;
    }

    public HashMap<String, SplashBean> getSplashBeans() {
        return splashBeans;
    }

    public static void updateSplasjResourses(Context context, JSONObject bean, boolean isLocalCfg) {
        // An empty object is ignored and leaves the current instance in place.
        if (!bean.toString().equals("{}")) {
            mInstance = new SplashResourses(context, bean);
            // Data from the local config is kept only in memory; online data is also written to
            // the cache file and stamped with the time and source tags.
            if (!isLocalCfg) {
                SplashResourses.saveToFile(context, bean);
                LocalConfig localConfig = SubscribeManager.getInstance(context).getLocalConfig();
                SharedPreferences sharedPreferences = MPSPImpl.getSharedPreferences(context,
                        Environments.SP.Config.FILE, Context.MODE_PRIVATE);
                sharedPreferences.edit().putLong(LAST_REQUEST_TIME, System.currentTimeMillis()).commit();
                // Saved as buyChannel&userFrom, e.g. gp&5. Null parts concatenate as the text
                // null, giving null&null when neither tag is set.
                sharedPreferences.edit().putString(DATA_PRAMS,
                        localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom()).commit();
            }
        }
    }

    private static void saveToFile(Context context, JSONObject jObj) {
        Logger.i("SplashResourses.saveToFile() -> " + jObj.toString());
        FileUtil.saveByteToSDFile(jObj.toString().getBytes(), getCacheFile(context));
    }

    /**
     * The full path is computed on the first call and reused afterwards:
     * filesDir/Subscribe/SplashResourses.data.
     */
    static String getCacheFile(Context context) {
        if (sCacheFileDir == null)
            sCacheFileDir = context.getFilesDir() + File.separator + CACHE_FILE;
        return sCacheFileDir;
    }

    /**
     * Returns null for a missing or empty file, and also when the text is not valid JSON.
     */
    private static SplashResourses readFromFile(Context context) {
        SplashResourses cache = null;

        final String path = getCacheFile(context);
        String cacheStr = FileUtil.readFileToString(path);
        Logger.i("SplashResourses.readFromFile() -> " + cacheStr);

        if (cacheStr != null && !cacheStr.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(cacheStr);
                cache = new SplashResourses(context, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cache;

    }


    /**
     * One splash entry. Text fields come from optString, so a missing key leaves an empty string,
     * and moduleId defaults to 0.
     */
    public static class SplashBean {
        private String name;
        private String title;
        private String description;
        private String banner;
        private String more_name;
        private String icon_name;
        private String icon_desc;
        private String button_name;
        private int moduleId;
        private String videoUrl;
        private String customParams;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getBanner() {
            return banner;
        }

        public String getMore_name() {
            return more_name;
        }

        public String getIcon_name() {
            return icon_name;
        }

        public String getIcon_desc() {
            return icon_desc;
        }

        public String getButton_name() {
            return button_name;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getCustomParams() {
            return customParams;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public SplashBean(JSONObject jsonObject) {
            name = jsonObject.optString("name");
            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            banner = jsonObject.optString("banner");
            more_name = jsonObject.optString("more_name");
            icon_name = jsonObject.optString("icon_name");
            icon_desc = jsonObject.optString("icon_desc");
            button_name = jsonObject.optString("button_name");
            moduleId = jsonObject.optInt("moduleId", 0);
            // cparams is read into videoUrl and button_intent_param into customParams, so the
            // getter names do not match the JSON keys.
            videoUrl = jsonObject.optString("cparams").replaceAll("\\/", "/");
            customParams = jsonObject.optString("button_intent_param").replaceAll("\\/", "/");
        }

        /**
         * Uses the same JSON key names that the constructor reads.
         */
        @Override
        public String toString() {
            return "{\n" +
                    "    \"moduleId\":" + moduleId + ",\n" +
                    "    \"icon_name\":\"" + icon_name + "\",\n" +
                    "    \"icon_desc\":\"" + icon_desc + "\",\n" +
                    "    \"banner\":\"" + banner + "\",\n" +
                    "    \"title\":\"" + title + "\",\n" +
                    "    \"name\":\"" + name + "\",\n" +
                    "    \"description\":\"" + description + "\",\n" +
                    "    \"more_name\":\"" + more_name + "\",\n" +
                    "    \"button_name\":\"" + button_name + "\",\n" +
                    "    \"button_intent_param\":\"" + customParams + "\",\n" +
                    "    \"cparams\":\"" + videoUrl + "\"\n" +
                    "}";
        }

        /**
         * Builds the object by parsing the toString text and returns an empty object if that text
         * fails to parse.
         */
        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

}
