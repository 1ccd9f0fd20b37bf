package com.cs.bd.subscribe.statistic;

import android.content.Context;

import com.cs.statistic.StatisticsManager;

/**
 * 统计基类：把组好的日志交给统计SDK上传
 */
public abstract class AbsStatistic {

    /**
     * 按日志序列和功能点ID上传
     */
    protected static void uploadStatisticData(Context context, int logId, int funId, StringBuffer data) {
        // funId isn't stored: StatisticsManager.uploadStaticData keeps only logId and data.
        StatisticsManager.getInstance(context).uploadStaticData(logId, funId, data.toString());
    }

    /**
     * 上传已含日志序列的完整日志
     */
    protected static void uploadData(Context context, String data) {
        StatisticsManager.getInstance(context).upLoadStaticData(data);
    }
}
