// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails: a product as the
// store's JSON (see BillingClient).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mJson.optString("price_currency_code");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getDescription() {
        return mJson.optString("description");
    }

    public String getSubscriptionPeriod() {
        return mJson.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return mJson.optString("freeTrialPeriod");
    }

    public String getIntroductoryPrice() {
        return mJson.optString("introductoryPrice");
    }

    public String getIntroductoryPriceAmountMicros() {
        return mJson.optString("introductoryPriceAmountMicros");
    }

    public String getIntroductoryPricePeriod() {
        return mJson.optString("introductoryPricePeriod");
    }

    public String getIntroductoryPriceCycles() {
        return mJson.optString("introductoryPriceCycles");
    }
}
