/*
 * Result object handed to ISubscribe.onSubscribeFinish. The status code is fixed at construction,
 * and the Purchase stays null until setPurchase attaches one.
 */
package com.cs.bd.subscribe.client.param;

import com.cs.bd.subscribe.StatusCode;
import com.cs.bd.subscribe.billing.Purchase;

/**
 * @description : 订阅状态的回调类
 */
public class SubscribeStatus {

    private StatusCode mStatusCode;
    private Purchase mPurchase;

    public SubscribeStatus(StatusCode statusCode) {
        this.mStatusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return mStatusCode;
    }

    public Purchase getPurchase() {
        return mPurchase;
    }

    public void setPurchase(Purchase purchase) {
        this.mPurchase = purchase;
    }
}
