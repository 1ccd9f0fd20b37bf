package com.cs.bd.subscribe.billing;

/**
 * 商品详情
 */
public abstract class SkuDetails {

    public abstract String getSku();

    public abstract String getType();

    public abstract String getPrice();

    /**
     * Price in micros, one millionth of the currency unit: 4.99 is 4990000.
     */
    public abstract long getPriceAmountMicros();

    public abstract String getPriceCurrencyCode();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getSubscriptionPeriod();

    public abstract String getFreeTrialPeriod();

    public abstract String getIntroductoryPrice();

    /**
     * A String here, unlike the long of getPriceAmountMicros.
     */
    public abstract String getIntroductoryPriceAmountMicros();

    public abstract String getIntroductoryPricePeriod();

    public abstract String getIntroductoryPriceCycles();
}
