/*
 * Wraps a BillingManager, forwards each call to it and passes its four billing callbacks on to the
 * caller's listener, adding bookkeeping when purchases update. initiatePurchaseFlow records a SKU
 * and type. A later purchase update uses them to pick the matching purchase and to label the
 * pay-state statistics sent for it. Each consume result or purchase update replaces
 * mSubscribeStatus. The token of a matched purchase is kept in a static field that
 * getPurchaseToken reads.
 */
package com.cs.bd.subscribe;

import android.content.Context;

import com.cs.bd.subscribe.billing.Billing;
import com.cs.bd.subscribe.billing.BillingManager;
import com.cs.bd.subscribe.billing.Purchase;
import com.cs.bd.subscribe.billing.PurchasesResult;
import com.cs.bd.subscribe.client.param.SubscribeStatus;
import com.cs.bd.subscribe.statistic.Statistics;
import com.cs.bd.subscribe.statistic.pay.Statistc59;
import com.cs.bd.subscribe.util.Logger;

import java.util.Iterator;
import java.util.List;

public final class NewBillingManager extends Billing {
    /**
     * Delegate that does the actual billing work; every instance method here forwards to it.
     */
    private BillingManager mBillingManager;
    private SubscribeStatus mSubscribeStatus;
    private String mSkuType;
    private String mSkuId;
    /**
     * Static, so all instances share it. It holds the token of the latest matched purchase until
     * another match overwrites it, and it is null until a purchase matches.
     */
    private static String purchaseToken;

    public NewBillingManager(Context activity, String base64PublicKey,
            final BillingUpdatesListener updatesListener) {
        // The base class is given nulls; the billing behaviour of this class comes from
        // mBillingManager instead.
        super(null, null);
        this.mBillingManager = new BillingManager(activity, base64PublicKey, new Billing
                .BillingUpdatesListener() {
            public void onBillingClientSetupFinished() {
                Logger.i("SDK NewBillingManager onBillingClientSetupFinished");
                updatesListener.onBillingClientSetupFinished();
            }

            public void onConsumeFinished(String token, StatusCode result) {
                Logger.i("SDK NewBillingManager onConsumeFinished");
                // A consume result replaces the whole status object, so a purchase attached during
                // an earlier update is no longer held.
                NewBillingManager.this.mSubscribeStatus = new SubscribeStatus(result);
                updatesListener.onConsumeFinished(token, result);
            }

            public void onPurchasesUpdated(PurchasesResult purchasesResult) {
                Logger.i("SDK NewBillingManager onPurchasesUpdated");
                // The caller's listener runs before the status and statistics below are updated,
                // so inside that callback it still sees the status from before this update.
                updatesListener.onPurchasesUpdated(purchasesResult);
                if (purchasesResult != null) {
                    NewBillingManager.this.mSubscribeStatus = new SubscribeStatus(purchasesResult
                            .getResponseCode());
                    if (!purchasesResult.getResponseCode().equals(StatusCode.OK)) {
                        // A non-OK result is reported with sender "2" and the code's numeric value
                        // as a string, e.g. USER_CANCELED uploads "1".
                        Statistics.upPayState(activity, "2", NewBillingManager.this.mSkuId,
                                NewBillingManager
                                        .this.mSkuType, purchasesResult.getResponseCode()
                                        .codeValue + "", "",
                                "3", "", "0");
                    } else if (purchasesResult.getPurchasesList() != null) {
                        Iterator<Purchase> iterator = purchasesResult.getPurchasesList().iterator();

                        // Only the first purchase matching the requested sku is handled
                        Purchase purchase;
                        // Matches the sku set by initiatePurchaseFlow; before any flow (mSkuId
                        // null) nothing matches. If no purchase has that sku, it returns without
                        // storing a purchase, a token or a success report.
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            purchase = iterator.next();
                        } while (!purchase.getSku().equals(NewBillingManager.this.mSkuId));

                        // mSubscribeStatus was created just above for this same result, so the
                        // matched purchase is attached to the status of the current update.
                        NewBillingManager.this.mSubscribeStatus.setPurchase(purchase);
                        purchaseToken = purchase.getPurchaseToken();
                        Statistc59.uploadGpPaySuccess(activity, purchase.getSku(), purchase
                                .getOrderId(), NewBillingManager.this.mSkuType);
                        Statistics.upPayState(activity, "1", NewBillingManager.this
                                .mSkuId, NewBillingManager.this.mSkuType, purchasesResult
                                .getResponseCode().codeValue + "", "", "3", purchase
                                .getOrderId(), "0");
                    }
                }

            }

            public void onQueryPurchasesFinished(PurchasesResult purchasesResult) {
                Logger.i("SDK NewBillingManager onQueryPurchasesFinished");
                updatesListener.onQueryPurchasesFinished(purchasesResult);
            }
        });
    }


    public boolean areSubscriptionsSupported() {
        return this.mBillingManager.areSubscriptionsSupported();
    }

    public void initiatePurchaseFlow( String skuId,
                                     String billingType) {
        // Recorded before delegating so that the following onPurchasesUpdated can match the
        // purchase by SKU and label its statistics; a later flow overwrites both values.
        this.mSkuId = skuId;
        this.mSkuType = billingType;
        this.mBillingManager.initiatePurchaseFlow(skuId, billingType);
    }

    public void initiatePurchaseFlow(String skuId, String oldSku,
                                     String billingType) {
        this.mSkuId = skuId;
        this.mSkuType = billingType;
        // Only the new SKU is recorded, so the resulting update is matched against skuId, never
        // against oldSku.
        this.mBillingManager.initiatePurchaseFlow(skuId, oldSku, billingType);
    }

    public void querySkuDetailsAsync( String billingType,
                                      List<String> skuList, final SkuDetailsResponseListener
            listener) {
        this.mBillingManager.querySkuDetailsAsync(billingType, skuList, listener);
    }

    public void queryPurchases() {
        this.mBillingManager.queryPurchases();
    }

    public void queryAllPurchases( final IQueryListener listener) {
        this.mBillingManager.queryAllPurchases( listener);
    }


    public void consumeAsync( String purchaseToken, final
    ConsumeResponseListener listener) {
        this.mBillingManager.consumeAsync(purchaseToken, listener);
    }


    public void destroy() {
        this.mBillingManager.destroy();
    }

    public static String getPurchaseToken() {
        return purchaseToken;
    }
}
