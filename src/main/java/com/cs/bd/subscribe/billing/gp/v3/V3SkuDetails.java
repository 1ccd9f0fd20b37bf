/*
 * Adapts a library SkuDetails to the app's SkuDetails type, with each getter forwarding to the
 * wrapped object unchanged. Price strings, micro amounts and period strings therefore come back
 * exactly as the store gave them. The constructor is package-private, so instances are made within
 * this package, as V3Billing does when answering SKU queries.
 */
package com.cs.bd.subscribe.billing.gp.v3;

public class V3SkuDetails extends com.cs.bd.subscribe.billing.SkuDetails {

    private final com.android.billingclient.api.SkuDetails mOriginal;

    V3SkuDetails(com.android.billingclient.api.SkuDetails original) {
        mOriginal = original;
    }

    @Override
    public String getSku() {
        return mOriginal.getSku();
    }

    @Override
    public String getType() {
        return mOriginal.getType();
    }

    @Override
    public String getPrice() {
        return mOriginal.getPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        // The regular price in micro units is a long, unlike the introductory micro amount below,
        // which is passed through as a String.
        return mOriginal.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        return mOriginal.getPriceCurrencyCode();
    }

    @Override
    public String getTitle() {
        return mOriginal.getTitle();
    }

    @Override
    public String getDescription() {
        return mOriginal.getDescription();
    }

    @Override
    public String getSubscriptionPeriod() {
        return mOriginal.getSubscriptionPeriod();
    }

    @Override
    public String getFreeTrialPeriod() {
        return mOriginal.getFreeTrialPeriod();
    }

    @Override
    public String getIntroductoryPrice() {
        return mOriginal.getIntroductoryPrice();
    }

    /**
     * Kept as a String here, matching the library getter it forwards to, so callers must parse it
     * before doing arithmetic with it.
     */
    @Override
    public String getIntroductoryPriceAmountMicros() {
        return mOriginal.getIntroductoryPriceAmountMicros();
    }

    @Override
    public String getIntroductoryPricePeriod() {
        return mOriginal.getIntroductoryPricePeriod();
    }

    @Override
    public String getIntroductoryPriceCycles() {
        return mOriginal.getIntroductoryPriceCycles();
    }
}
