package com.cs.bd.subscribe.ad;

/**
 * 全屏广告展示结果的回调
 */
public interface IAdvertResultListener {

    /**
     * adId is the last loaded real ad id, empty before any load has succeeded.
     */
    void onAdShow(String adId);

    void onAdFail(String adId);
}
