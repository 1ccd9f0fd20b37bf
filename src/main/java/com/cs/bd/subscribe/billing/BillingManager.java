package com.cs.bd.subscribe.billing;

import android.content.Context;

import com.cs.bd.subscribe.billing.gp.v3.BillingSucceedInterface;
import com.cs.bd.subscribe.billing.gp.v3.V3Billing;
import com.cs.bd.subscribe.statistic.Statistics59Interface;

import java.util.List;

/**
 * 计费管理类：把每个调用转给它创建的GP计费(V3Billing)
 */
public class BillingManager extends Billing {

    /**
     * Read once, in the constructor, so setStatistic59 must be called before a manager is built; a
     * later call doesn't reach managers that already exist.
     */
    private static Statistics59Interface sStatistics59;
    private static BillingSucceedInterface sBillingSucceed;

    private final V3Billing mBilling;

    public BillingManager(Context activity, String base64PublicKey, BillingUpdatesListener updatesListener) {
        super(activity, updatesListener);
        mBilling = new V3Billing(activity, base64PublicKey, updatesListener);
        mBilling.setStatistics59(sStatistics59);
        // Read when a purchase succeeds, so a manager built before setBillingSucceed also reports.
        mBilling.setBillingSucceed(new BillingSucceedInterface() {
            @Override
            public void billingCallback(List<Purchase> purchases) {
                if (sBillingSucceed != null) {
                    sBillingSucceed.billingCallback(purchases);
                }
            }
        });
    }

    public static void setStatistic59(Statistics59Interface statistics59) {
        sStatistics59 = statistics59;
    }

    /**
     * Takes effect at once for every manager, including ones built earlier; null stops the success
     * reports.
     */
    public static void setBillingSucceed(BillingSucceedInterface billingSucceed) {
        sBillingSucceed = billingSucceed;
    }

    @Override
    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        mBilling.querySkuDetailsAsync(itemType, skuList, listener);
    }

    @Override
    public void initiatePurchaseFlow(String skuId, String billingType) {
        mBilling.initiatePurchaseFlow(skuId, billingType);
    }

    @Override
    public void initiatePurchaseFlow(String skuId, String oldSku, String billingType) {
        mBilling.initiatePurchaseFlow(skuId, oldSku, billingType);
    }

    @Override
    public boolean areSubscriptionsSupported() {
        return mBilling.areSubscriptionsSupported();
    }

    @Override
    public void queryPurchases() {
        mBilling.queryPurchases();
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        mBilling.consumeAsync(purchaseToken, listener);
    }

    @Override
    public void destroy() {
        mBilling.destroy();
    }

    @Override
    public void queryAllPurchases(IQueryListener listener) {
        mBilling.queryAllPurchases(listener);
    }
}
