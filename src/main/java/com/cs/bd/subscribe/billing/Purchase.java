package com.cs.bd.subscribe.billing;

/**
 * 一次购买（订阅）的信息
 */
public abstract class Purchase {

    public abstract String getOrderId();

    public abstract String getPackageName();

    /**
     * Matched by exact equals against the requested sku id in PurchasesResult and
     * SubscribeActivity.
     */
    public abstract String getSku();

    public abstract long getPurchaseTime();

    public abstract String getPurchaseToken();

    public abstract boolean isAutoRenewing();

    public abstract String getOriginalJson();

    public abstract String getSignature();
}
