/*
 * Declares the subscription page, payment state and order query uploads with the same parameter
 * lists as the matching static methods in Statistics.
 */
package com.cs.bd.subscribe.statistic;

import android.content.Context;

/**
 * 统计对外接口声明，业务调用方请使用此接口，避免因接口扩展不能被实现的情况
 *
 */
public interface StatisticsInterface {

    void upSubPageShow(Context context, String sender,
                              String position, String assObj, String remark, String aId);

    void upBtClick(Context context, String sender,
                              String position, String assObj, String remark, String aId);

    void upSubPageClose(Context context, String sender,
                              String position, String assObj, String remark, String aId);

    /**
     * Parameter order differs from upOrderQuery: here aId comes before remark, while upOrderQuery
     * ends with position.
     */
    void upPayState(Context context, String sender, String sku, String skuType,
                           String tab, String position, String assObj, String aId, String remark);

    void upOrderQuery(Context context, String sender, String tab,
                             String assObj, String aId, String position);

}
