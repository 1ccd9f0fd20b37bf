// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (the store's
// billing service, which is not rebuilt). It answers unpaid: setup succeeds (asynchronously, on
// the main thread), every requested sku is offered as a subscription, a purchase flow ends with
// USER_CANCELED, and the owned-purchase lists stay empty unless a test adds a purchase itself
// (addTestPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** Purchases a test added: {sku type, purchase}. */
    private static final List<Object[]> OWNED = new ArrayList<>();

    private final PurchasesUpdatedListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** Only a test's own call adds a purchase; queryPurchases(skuType) then lists it. */
    public static void addTestPurchase(String skuType, Purchase purchase) {
        synchronized (OWNED) {
            OWNED.add(new Object[]{skuType, purchase});
        }
    }

    public static void clearTestPurchases() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    /**
     * The context is ignored, and unlike the library, build() accepts a missing listener.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * The feature name is ignored; any feature counts as supported once connected.
     */
    public int isFeatureSupported(String feature) {
        return mReady ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!mReady) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (OWNED) {
            for (Object[] owned : OWNED) {
                if (owned[0].equals(skuType)) {
                    list.add((Purchase) owned[1]);
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        // In-app skus get an empty list here.
        if (SkuType.SUBS.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                try {
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", SkuType.SUBS).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(mReady ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED, details);
            }
        });
    }

    /** Opens the store dialog (ProxyBillingActivity); the flow ends unpaid. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Params are ignored, and unlike the library, OK is returned even when not connected.
        activity.startActivity(new Intent(activity, ProxyBillingActivity.class));
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    /** Consumes a purchase a test added; any other token is not owned. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int code = BillingResponse.ITEM_NOT_OWNED;
        synchronized (OWNED) {
            for (Iterator<Object[]> it = OWNED.iterator(); it.hasNext(); ) {
                if (((Purchase) it.next()[1]).getPurchaseToken().equals(purchaseToken)) {
                    it.remove();
                    code = BillingResponse.OK;
                    break;
                }
            }
        }
        final int result = code;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, purchaseToken);
            }
        });
    }
}
