/*
 * Fetches A/B test configuration for a Unity game and reports the outcome to a named GameObject
 * method as "1" or "0". init must run first: it stores the application context and both ids, and
 * derives from a first-run timestamp in SharedPreferences whether the user is new and how many
 * days have passed. fectch reads these to build the request. AbTestResultCallback parses the
 * response, keeps the first config of each "infos" block, saves the cfg_id values and triggers a
 * statistics upload by reflection. It then hands the flat map to onGetABConfig, which stores it in
 * the static map the getters read.
 */
package com.gg0.companysdk.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.utils.net.request.THttpRequest;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GG0ABTestManager {

    /** 回调给Unity的1表示成功*/
    private static final String FectchSuccess = "1";
    /** 回调给Unity的0表示失败*/
    private static final String FectchFail = "0";

    private static final String TAG = "GG0ABTestManager";

    private static final String SP_NAME = "GG0ABTestManager";

    /** 记录APP安装时间，用于判断用户是否是新用户 */
    private static final String SP_KEY_INSTALL_TIME = "InstallTime";

    /**
     * Set by init and read by fectch, getLocal, getAid and the response parser, so all of them
     * need init to have run.
     */
    private static Context context;

    private static int cid;
    private static int cid2;

    /**
     * True only when init finds no stored install time, that is, on the first init since the
     * preferences were created.
     */
    private static boolean isNewUser = false;

    /**
     * Whole days since the first init, never below 1; fectch sends it as cdays.
     */
    private static int installTime = 0;

    /**
     * Null until a fetch succeeds; each successful fetch replaces the whole map, and the getters
     * return their defaults only while it is null.
     */
    private static HashMap<String, Object> currentRemoteConfig = null;

    public static void init(Context context, int cid, int cid2) {
        // The application context: an Activity kept in this static field would leak.
        GG0ABTestManager.context = context.getApplicationContext();
        GG0ABTestManager.cid = cid;
        GG0ABTestManager.cid2 = cid2;

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        long nowTime = System.currentTimeMillis();

        long installTime = sp.getLong(SP_KEY_INSTALL_TIME, 0);

        // The stored value is 0, the default when absent, only on the first init; the timestamp is
        // written only then, so later inits keep counting from that first time.
        if (installTime == 0) {
            // 第一次使用GG0ABTestManager，判定为新用户，且安装时间设为1
            isNewUser = true;

            GG0ABTestManager.installTime = 1;

            ed.putLong(SP_KEY_INSTALL_TIME, nowTime);
        } else {
            isNewUser = false;

            // Example: 36 hours after the stored time gives 129600000 / 86400000 = 1.5, floored to
            // 1; 10 hours gives 0.4, floored to 0, which is raised to 1 below.
            GG0ABTestManager.installTime = (int) Math.floor((nowTime - installTime) / (24 * 3600 * 1000f));

            if (GG0ABTestManager.installTime == 0) {
                GG0ABTestManager.installTime = 1;
            }
        }

        ed.apply();
    }

    /**
     * 开启或关闭AbtestCenterService的log
     *
     * @param enable
     */
    public static void enableLog(boolean enable) {
        AbtestCenterService.enableLog(enable);
    }

    public static void init(int cid, int cid2) {
        // Uses Unity's current activity; the other overload keeps only its application context.
        init(UnityPlayer.currentActivity, cid, cid2);
    }

    public static boolean canReadCfgValue() {
        return (currentRemoteConfig != null);
    }

    public static boolean containsKey (String key) {
        return currentRemoteConfig == null ? false : currentRemoteConfig.keySet().contains(key);
    }

    public static String getStringCfgValue(String key) {
        // Before any fetch this returns an empty string; after one, a missing key gives null, and
        // the stored value must be a String for the cast to work.
        return currentRemoteConfig == null ? "" : (String) currentRemoteConfig.get(key);
    }

    public static int getIntCfgValue(String key) {
        // -1 comes back only before any fetch; after one, the key must exist and hold an Integer,
        // because null or another type cannot be unboxed to int.
        return currentRemoteConfig == null ? -1 : (Integer) currentRemoteConfig.get(key);
    }

    /**
     *
     * @param callbackGameObjectName  Unity回调的游戏对象名称
     * @param callbackMethodName Unity回调的方法名称
     * @param sids
     */
    public static void fectch(String callbackGameObjectName, String callbackMethodName, int[] sids) {
        // -9999 means no user type and null means no channel, so neither field is added to the
        // request.
        fectch(callbackGameObjectName, callbackMethodName, sids, -9999, null);
    }

    /**
     *
     * @param callbackGameObjectName 回调给unity的游戏对象名称。
     * @param callbackMethodName 回调给unity的方法名称。
     * @param sids SID唯一标示
     * @param userType 用户类型
     * @param channel 渠道值
     */
    public static void fectch(final String callbackGameObjectName, final String callbackMethodName, int[] sids, int userType, String channel) {
        // Stays 0 when the package lookup fails.
        int cversion = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cversion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // context, cid, cid2, installTime and isNewUser all come from init; isupgrade is 2 for a
        // new user and 1 otherwise.
        AbtestCenterService.Builder builder = new AbtestCenterService.Builder()
                .sid(sids)
                .cid(cid)
                .cid2(cid2)
                .cversion(cversion)
                .local(getLocal())
                .entrance(AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
                .cdays(installTime)
                .isupgrade(isNewUser ? 2 : 1)
                .aid(getAid())
                .isSafe(true);

        if (userType != -9999) builder.user_from(userType);
        if (!TextUtils.isEmpty(channel)) builder.utm_source(channel);

        AbtestCenterService acs = builder.build(context);
        try {
            // A stored config is reported to Unity with "1", and each exception path reports "0".
            acs.send(new AbTestResultCallback() {

                @Override
                protected void onGetABConfig(HashMap<String, Object> cfgs) throws JSONException {
                    // The parsed map becomes the shared config the getters read, replacing any
                    // earlier one.
                    currentRemoteConfig = cfgs;
                    Iterator<String> iterator = currentRemoteConfig.keySet().iterator();
                    for(; iterator.hasNext(); ) {
                        String  s = iterator.next();
                        Log.i(TAG, s + ":" + currentRemoteConfig.get(s).toString());
                    }

                    UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, FectchSuccess);
                }

                @Override
                public void onException(THttpRequest request, String exception, int statusCode) {
                    Log.e(TAG, exception + " " + statusCode);

                    UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, FectchFail);
                }

                @Override
                public void onException(THttpRequest request, int statusCode) {
                    Log.e(TAG, " " + statusCode);

                    UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, FectchFail);
                }

                @Override
                protected void onJSONException(JSONException e) {
                    UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, FectchFail);
                }

            });
        } catch (ParamException e) {
            // A ParamException is logged, and Unity is told the fetch failed.
            Log.e("error", e.getErrorMessage());
            UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, FectchFail);
        }
    }

    /**
     * 获取地区
     * <p/>
     * 优先读取SIM卡的国家代码<br>
     * <p/>
     * 读不到时使用系统地区<br>
     *
     * @return
     */
    private static String getLocal() {
        String countryCode = "US";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Locale locale = context.getResources()
                .getConfiguration().locale;
        if (tm != null) {
            // When no TelephonyManager is available the result stays "US"; the locale fallback
            // below applies only to an empty or null SIM country.
            countryCode = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = locale.getCountry();
        }
        return countryCode;
    }

    private static String getAid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A base callback that turns the raw response into a flat map; subclasses supply onGetABConfig
     * and may override onJSONException.
     */
    public static abstract class AbTestResultCallback implements AbtestCenterService.ResultCallback {

        private static final int PARAMETER_ERROR = 400;
        private static final int RESPONSE_SUCCESS = 200;
        private static final String KEY_RESPONSE_STATUS = "status";

        @Override
        public void onResponse(String source) {
            JSONTokener jsonParser = new JSONTokener(source);
            JSONObject data = null;
            try {
                data = new JSONObject(jsonParser);
                // status must be an Integer. Only 200 leads to onGetABConfig. A 400 or any other
                // status goes to onException.
                int status = (Integer) data.opt(KEY_RESPONSE_STATUS);
                switch (status) {
                    case RESPONSE_SUCCESS:
                        JSONObject datas = (JSONObject) data.opt("datas");

                        HashMap<String, Object> configMap = new HashMap<>();
                        Set<String> allCfgIds = new HashSet<String>();

                        // Example: datas {"infos1": {"cfgs": [{"cfg_id": "7", "cfg_tb_id": 3,
                        // "speed": 2}]}} yields configMap {speed=2} and the cfg id set {"7"}.
                        for (Iterator<String> iterator = datas.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            // 只处理以infos开头的key
                            if (key.startsWith("infos")) {
                                // All infos blocks write into one map, so for a key that several
                                // blocks share, the block iterated last sets the value.
                                JSONObject infos = (JSONObject) datas.opt(key);
                                JSONArray cfgs = (JSONArray) infos.opt("cfgs");

                                // 只取第一个配置
                                JSONObject cfgsObjecet = (JSONObject) cfgs.opt(0);

                                // opt(0) gives null for an empty cfgs array, so such a block adds
                                // nothing.
                                if (cfgsObjecet != null) {
                                    for (Iterator<String> cfgkeyIterator = cfgsObjecet.keys(); cfgkeyIterator.hasNext(); ) {
                                        String cfgKey = cfgkeyIterator.next();

                                        if (cfgKey.equals("cfg_tb_id")) {
                                            // 跳过cfg_tb_id
                                        } else if (cfgKey.equals("cfg_id")){
                                            allCfgIds.add(cfgsObjecet.optString(cfgKey));
                                        } else {
                                            configMap.put(cfgKey, cfgsObjecet.opt(cfgKey));
                                        }
                                    }
                                }
                            }
                        }

                        // 存储所有cfg_id
                        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        // The saved set replaces the one from the previous successful fetch.
                        ed.putStringSet("AllABTestCfgId", allCfgIds);
                        ed.apply();

                        // The statistics upload runs before onGetABConfig, so it happens even if
                        // the subclass callback then throws.
                        upload19Statistics();

                        onGetABConfig(configMap);
                        break;
                    case PARAMETER_ERROR:
                        // A 400 and any other non-200 status both reach onException with a null
                        // request.
                        onException(null, status);
                        break;
                    default:
                        onException(null, status);
                        break;

                }
            } catch (JSONException e) {
                // Text that is not a JSON object goes to onJSONException, which does nothing unless
                // overridden. The callback in fectch tells Unity the fetch failed.
                onJSONException(e);
                e.printStackTrace();
            }
        }

        protected abstract void onGetABConfig(HashMap<String, Object> configMap) throws JSONException;

        protected void onJSONException(JSONException e) {

        }

    }

    /**
     * 反射调用GG0StatisticsManager.upload19Statistics
     */
    private static void upload19Statistics() {
        // The method is looked up on every call and invoked with a null receiver, so it must be a
        // public static method taking a boolean and a String.
        try {
            // get application GG0StatisticsManager class
            Class<?> GG0StatisticsManager = Class.forName("com.gg0.companysdk.statistic.GG0StatisticsManager");

            // run upload19Statistics method
            Method upload19Statistics = GG0StatisticsManager.getMethod("upload19Statistics", boolean.class, String.class);
            // This passes the new-user flag with the build code "200" as a string. Failures are only
            // logged.
            upload19Statistics.invoke(null, isNewUser, "200");
        } catch (Exception e) {
            Log.e(TAG, "GG0ABTestManager upload19Statistics Fail.");
        }
    }
}
