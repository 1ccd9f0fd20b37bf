// Stand-in for Google Play Billing's com.android.billingclient.api.ProxyBillingActivity, the
// activity that holds the store's purchase dialog. This one shows nothing and closes; the flow's
// unpaid answer comes from BillingClient.launchBillingFlow.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes at once without showing anything, unlike Play Billing's activity, which shows
        // the store's purchase dialog.
        finish();
    }
}
