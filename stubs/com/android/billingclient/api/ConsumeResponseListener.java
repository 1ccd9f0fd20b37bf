// Stand-in for Google Play Billing's com.android.billingclient.api.ConsumeResponseListener
// (see BillingClient).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
