/*
 * Formats one statistic event as a sequence-103 record and submits it. The caller's
 * StatisticParams fields are joined with "||" in a fixed order. The record goes to the inherited
 * uploadStatisticData together with the log sequence and function ID, and the same values are then
 * written to the info log. Events without an operation code are dropped before anything is built.
 */
package com.cs.bd.subscribe.statistic;

import android.text.TextUtils;

import com.cs.bd.subscribe.util.Logger;

/**
 * 通用基于103日志序列的统计存储类
 *
 */
class Base103Statistic extends AbsStatistic {

    /**
     * Log sequence number passed with every record submitted from here.
     */
    private static final int OPERATION_LOG_SEQ = 103;

    /**
     * 按日志序列103组织数据并提交
     */
    protected static void uploadData(StatisticParams params) {

        // An empty or null operation code means there is nothing to report, so nothing is uploaded
        // or logged.
        if (TextUtils.isEmpty(params.optionCode)) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        // Only for these products does the record start with a millisecond timestamp field, so
        // every later field shifts by one position.
        if (params.isWeirdProduct) {
            buffer.append(System.currentTimeMillis());
            buffer.append("||");
        }
        int funId = params.funID;
        buffer.append(funId);
        buffer.append("||");
        buffer.append(params.sender); //103格式这个字段是统计对象
        buffer.append("||");
        buffer.append(params.optionCode);
        buffer.append("||");
        buffer.append(params.optionResults);
        buffer.append("||");
        buffer.append(params.entrance);
        buffer.append("||");
        buffer.append(params.tabCategory);
        buffer.append("||");
        buffer.append(params.position);
        buffer.append("||");
        buffer.append(params.associatedObj);
        buffer.append("||");
        buffer.append(params.aId);
        buffer.append("||");
        buffer.append(params.remark);

        // Unset string fields appear in the record as the text "null", because StringBuffer.append
        // writes that for a null reference.
        uploadStatisticData(params.context, OPERATION_LOG_SEQ, funId, buffer);

        Logger.i(new String[]{"SubscribeSdkUpStatistic( ",
                "/日志序列：" + OPERATION_LOG_SEQ,
                "/功能点ID : " + funId,
                "   /isWeridProduct : " + params.isWeirdProduct,
                "   /统计对象(mapId) : ",
                params.sender,
                "   /操作代码 : ",
                params.optionCode,
                "   /操作结果 : " + params.optionResults,
                "   /入口 : ",
                params.entrance,
                "   /Tab分类 : " + params.tabCategory,
                "   /位置 : ",
                params.position,
                "   /关联对象 : ",
                params.associatedObj,
                "   /广告ID : ",
                params.aId,
                "   /备注 : ",
                params.remark,
                " )"
        });
    }
}
