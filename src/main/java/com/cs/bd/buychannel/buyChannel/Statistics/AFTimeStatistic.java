/*
 * Measures elapsed uptime between start and stop and reports it, with the conversion data and a
 * first-time flag, through StatisticsDebug. If BuyChannelApi.hasInit is set, stop uploads the
 * sample at once; otherwise it queues it in a static list, which check later uploads and empties.
 * start must come before stop: a stop with no pending start does nothing, and each timed stop
 * clears the start mark.
 */
package com.cs.bd.buychannel.buyChannel.Statistics;

import android.content.Context;
import android.os.SystemClock;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuyChannelDataMgr;

import java.util.ArrayList;
import java.util.List;

public class AFTimeStatistic {

    private static List<TimeBean> sTimeBeanList;
    /**
     * NOT_SET (-1) means no timing is pending; uptimeMillis does not count deep sleep.
     */
    private static long sStartTimeStamp = -1;
    private static final int NOT_SET = -1;

    public static synchronized void start(Context context) {
        sStartTimeStamp = SystemClock.uptimeMillis();
    }

    public static synchronized void stop(Context context, String conversionData) {
        if (sStartTimeStamp == NOT_SET) {
            return;
        }
        BuyChannelDataMgr dataMgr = BuyChannelDataMgr.getInstance(context);
        // Read before setFirstAF so this sample still carries the first-time value.
        boolean isFirstAF = dataMgr.isFirstAF();
        if (isFirstAF) {
            dataMgr.setFirstAF();
        }
        long cost = SystemClock.uptimeMillis() - sStartTimeStamp;
        // 算秒
        float time = cost / 1000F;

        TimeBean bean = new TimeBean();
        bean.secs = time;
        bean.isFirstAF = isFirstAF;
        bean.conversionData = conversionData;

        // 未初始化时先缓存，待 check 时再上传
        if (BuyChannelApi.hasInit) {
            bean.upload(context);
        } else {
            append(bean);
        }

        sStartTimeStamp = NOT_SET;
    }

    private static synchronized void append(TimeBean bean) {
        if (sTimeBeanList == null) {
            sTimeBeanList = new ArrayList<>();
        }
        sTimeBeanList.add(bean);
    }

    public static synchronized void check(Context context) {
        if (sTimeBeanList == null || sTimeBeanList.isEmpty()) {
            return;
        }
        for (TimeBean bean : sTimeBeanList) {
            bean.upload(context);
        }
        // 清空
        sTimeBeanList.clear();
    }

    static class TimeBean {
        float secs;
        String conversionData;
        boolean isFirstAF;

        void upload(Context context) {
            StatisticsDebug.upAfGetTime(context, String.valueOf(secs), isFirstAF ? "1" : "2", conversionData);
        }
    }

}
