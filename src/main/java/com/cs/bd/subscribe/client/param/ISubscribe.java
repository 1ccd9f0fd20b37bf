/*
 * Callback interface that receives a SubscribeStatus when a subscription or a cancellation
 * finishes.
 */
package com.cs.bd.subscribe.client.param;

/**
 * @description : 用于取消订阅or订阅成功后的回调处理
 */
public interface ISubscribe {

    void onSubscribeFinish(SubscribeStatus status);

}
