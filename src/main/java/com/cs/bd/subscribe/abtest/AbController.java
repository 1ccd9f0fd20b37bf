/*
 * Tracks, per config id, how many times a subscription page and an ad were shown today and when
 * each was last shown, in the "subscribeSdkCfg" preferences under keys made of a constant prefix
 * plus the cfgId. The save methods add one to the count while the last display falls on today,
 * start again at 1 on a new day, then store the current time. The count getters zero a count whose
 * last display was on an earlier day. isExpandSplitTime checks the later of the two timestamps
 * against a minimum interval, and calculateCDays counts days since install.
 */
package com.cs.bd.subscribe.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvato.AdManager;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.data.LocalConfig;
import com.cs.bd.subscribe.util.Logger;

import java.util.Calendar;
import java.util.Date;

/**
 *
 * 对外给出的实验控制相关api
 */

public class AbController {

    /**
     * Each prefix is joined to a cfgId, so cfgId 5 gives the key last_subscribe_time5, and every
     * config keeps its own counters.
     */
    public static final String LAST_SUBSCRIBE_TIME = "last_subscribe_time";
    public static final String CURRENT_SUBSCRIBE_COUNTS = "current_subscribe_counts";
    public static final String LAST_AD_TIME = "last_ad_time";
    public static final String CURRENT_AD_COUNTS = "current_ad_counts";

    public static void saveSubscribeTimeAndCount(Context mContext, int cfgId) {
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        // A missing entry reads as 0, the 1970 epoch, which is never today, so the first save for
        // a cfgId writes a count of 1.
        long lastShow = sp.getLong(LAST_SUBSCRIBE_TIME+cfgId, 0);//上次记录的越时间;
        Date lastDate = new Date(lastShow);
        boolean isSameDate = isSameDate(new Date(), lastDate);
        if (isSameDate) {
            int current = sp.getInt(CURRENT_SUBSCRIBE_COUNTS+cfgId, 0);
            current++;
            sp.edit().putInt(CURRENT_SUBSCRIBE_COUNTS+cfgId, current).commit();
            Logger.e("订阅今日展示的次数--->"+current);
        } else {
            sp.edit().putInt(CURRENT_SUBSCRIBE_COUNTS+cfgId, 1).commit();
            Logger.e("订阅今日展示的次数为1");
        }
        // The timestamp is written after the count, so the next read compares against this
        // display's day; the count getters rely on it to decide whether the stored count is stale.
        sp.edit().putLong(LAST_SUBSCRIBE_TIME+cfgId, System.currentTimeMillis()).commit();
        Logger.e("保存订阅的展示时间");
    }

    public static long getLastSubscribeShowTime(Context mContext, int cfgId) {
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        long lastShow = sp.getLong(LAST_SUBSCRIBE_TIME+cfgId, 0);//上次记录的越时间;
        return lastShow;
    }

    public static int getSubscribeShowCounts(Context mContext, int cfgId) {
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        long lastTime = getLastSubscribeShowTime(mContext, cfgId);
        Date lastD = new Date(lastTime);
        boolean isSameDate = isSameDate(new Date(), lastD);
        if (!isSameDate) {
            // The count is zeroed on disk, not just returned as 0, once the last display falls on
            // an earlier day.
            sp.edit().putInt(CURRENT_SUBSCRIBE_COUNTS+cfgId, 0).commit();
            Logger.e("加载订阅时间间距大于12小时（换了一天）重置今天订阅展示的次数0次");
        }                                        ;
        return sp.getInt(CURRENT_SUBSCRIBE_COUNTS+cfgId, 0);
    }

    public static void saveAdTimeAndCount(Context mContext, int cfgId) {
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        long lastShow = sp.getLong(LAST_AD_TIME+cfgId, 0);//上次记录的越时间;
        Date lastDate = new Date(lastShow);
        boolean isSameDate = isSameDate(new Date(), lastDate);
        if (isSameDate) {
            int current = sp.getInt(CURRENT_AD_COUNTS+cfgId, 0);
            current++;
            sp.edit().putInt(CURRENT_AD_COUNTS+cfgId, current).commit();
            Logger.e("广告今日展示的次数--->"+current);
        } else {
            sp.edit().putInt(CURRENT_AD_COUNTS+cfgId, 1).commit();
            Logger.e("广告今日展示的次数为1");
        }
        // This follows the same pattern as the subscription counter but uses only the ad keys, so
        // ad displays never change the subscription counts.
        sp.edit().putLong(LAST_AD_TIME+cfgId, System.currentTimeMillis()).commit();
        Logger.e("保存广告的展示时间");
    }

    public static long getLastAdShowTime(Context mContext, int cfgId) {
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        long lastShow = sp.getLong(LAST_AD_TIME+cfgId, 0);//上次记录的越时间;
        return lastShow;
    }

    public static int getAdShowCounts(Context mContext, int cfgId) {
        SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
        long lastTime = getLastAdShowTime(mContext, cfgId);
        Date lastD = new Date(lastTime);
        boolean isSameDate = isSameDate(new Date(), lastD);
        if (!isSameDate) {
            sp.edit().putInt(CURRENT_AD_COUNTS+cfgId, 0).commit();
            Logger.e("加载广告时间间距大于12小时（换了一天）重置今天广告展示的次数0次");
        }                                        ;
        return sp.getInt(CURRENT_AD_COUNTS+cfgId, 0);
    }

    /**
     * Compares year, month and day in the device's default time zone, so displays at 23:50 and at
     * 00:10 the next day count as different days although only 20 minutes apart.
     */
    private static boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 距离上一次展示（订阅或广告，取较晚者）的时间是否已达到 splitTime 分钟
     * @param splitTime 展示间隔，单位分钟
     * @return
     */
    public static boolean isExpandSplitTime(Context mContext, int splitTime, int cfgId) {
        Long lastSubscribeTime = AbController.getLastSubscribeShowTime(mContext, cfgId);
        Long lastAdTime = AbController.getLastAdShowTime(mContext, cfgId);
        long lastTime = Math.max(lastSubscribeTime, lastAdTime);
        // Minutes become milliseconds: splitTime 30 gives 1,800,000 ms. With no display ever
        // saved, lastTime is 0, the gap exceeds any such interval and the result is true.
        if (System.currentTimeMillis() - lastTime < splitTime * 1000L * 60L) {
            Logger.i("距离上一次展示时间没超过"+splitTime+"分钟" );
            return false;
        }
        return true;
    }

    /**
     * 计算当前用户安装APP距离当前时间的天数
     * @param context
     * @return
     */
    public static int calculateCDays(Context context) {
        // The call only probes whether AdManager can be loaded and its return value is ignored.
        // NoClassDefFoundError means that library is absent, so the local day count below is used
        // instead.
        boolean mIsInterfaceAd;
        try {
            AdManager.getInstance(context).isInterfaceAdSdk();
            mIsInterfaceAd = true;
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            mIsInterfaceAd = false;
        }

        LocalConfig localConfig = SubscribeManager.getInstance(context).getLocalConfig();
        int days = 0;
        if (mIsInterfaceAd) {
            days = AdManager.calculateCDays(context, localConfig.getInstallTimeStamp());
        } else {
            // Integer division truncates to whole days: an install 30 hours ago gives 1 and one 10
            // hours ago gives 0, which the next check raises to 1, so this branch never returns
            // less than 1.
            days =  (int) ((System.currentTimeMillis() - localConfig.getInstallTimeStamp()) / (1000 * 60 * 60 * 24));
            if (days <= 0) {
                days = 1;
            }
        }
        return days;
    }
}
