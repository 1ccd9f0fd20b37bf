package com.cs.bd.subscribe.billing;

import android.content.Context;

import com.cs.bd.subscribe.StatusCode;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 计费业务抽象类：GP计费(V3Billing)、BillingManager和NewBillingManager的共同接口
 */
public abstract class Billing {

    /**
     * Held weakly so billing never keeps an activity alive. get() returns null once it is
     * collected.
     */
    protected WeakReference<Context> mActivity;
    protected BillingUpdatesListener mBillingUpdatesListener;

    /**
     * Both arguments may be null (NewBillingManager passes nulls and forwards to its own manager).
     */
    public Billing(Context activity, BillingUpdatesListener updatesListener) {
        mActivity = new WeakReference<>(activity);
        mBillingUpdatesListener = updatesListener;
    }

    public abstract void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener);

    public abstract void initiatePurchaseFlow(String skuId, String billingType);

    public abstract void initiatePurchaseFlow(String skuId, String oldSku, String billingType);

    public abstract boolean areSubscriptionsSupported();

    public abstract void queryPurchases();

    /**
     * The result comes back through the listener with the same token.
     */
    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);

    public abstract void destroy();

    public abstract void queryAllPurchases(IQueryListener listener);

    /**
     * 计费过程的回调
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        /**
         * token identifies the purchase whose consume finished.
         */
        void onConsumeFinished(String token, StatusCode result);

        void onPurchasesUpdated(PurchasesResult purchasesResult);

        void onQueryPurchasesFinished(PurchasesResult purchasesResult);
    }

    /**
     * 查询所有商品的回调
     */
    public interface IQueryListener {
        void onQueryPurchasesFinished(PurchasesResult purchasesResult);
    }

    public interface SkuDetailsResponseListener {
        /**
         * The list comes with a StatusCode, so check the code before trusting it.
         */
        void onSkuDetailsResponse(StatusCode responseCode, List<SkuDetails> skuDetailsList);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(StatusCode responseCode, String purchaseToken);
    }
}
