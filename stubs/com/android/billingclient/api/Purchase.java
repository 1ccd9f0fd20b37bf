// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase: a purchase as the
// store's signed JSON and its signature (see BillingClient).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getPackageName() {
        return mJson.optString("packageName");
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public boolean isAutoRenewing() {
        return mJson.optBoolean("autoRenewing");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + mOriginalJson;
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchaseList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchaseList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
