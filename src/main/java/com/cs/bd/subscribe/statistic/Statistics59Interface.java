package com.cs.bd.subscribe.statistic;

import android.content.Context;

/**
 * 59对外接口声明，业务调用方请使用此接口，避免因接口扩展不能被实现的情况
 *
 */
public interface Statistics59Interface {

    /**
     * 上传GP支付跳转统计数据
     */
    void uploadGpPayClick(Context context, String sender, String position, String productType);

    /**
     * 上传GP支付完成统计数据
     */
    void uploadGpPaySuccess(Context context, String sender, String position, String productType);

    /**
     * 上传支付结果（GP多次校验）结束后上报
     */
    void uploadPayCheckSuccess(Context context, String sender, String position, String productType);

}
