/*
 * Wraps the Google Play Billing Library client behind the app's Billing abstraction. It connects
 * on construction and then queries owned in-app and subscription purchases. It also launches
 * purchase flows, consumes tokens and looks up SKU details. Each request is a Runnable passed
 * through executeServiceRequest, which runs it at once while connected or reconnects first;
 * failures reach CallbackRunnable.onFail when the task is one. Query results and purchase updates
 * are filtered by signature into the shared mPurchases list, wrapped as V3Purchase, and sent to
 * the updates listener and, for queries, the optional query listener. After each successful query,
 * owned purchases are sorted into subscription or in-app for the statistics hook.
 */
package com.cs.bd.subscribe.billing.gp.v3;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cs.bd.subscribe.StatusCode;
import com.cs.bd.subscribe.billing.Billing;
import com.cs.bd.subscribe.billing.PurchasesResult;
import com.cs.bd.subscribe.billing.Security;
import com.cs.bd.subscribe.statistic.Statistics59Interface;
import com.cs.bd.subscribe.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * GooglePlay计费Api v3业务支持类
 *
 */
public class V3Billing extends Billing implements PurchasesUpdatedListener {
    /**
     * Optional hook; when set, checkSubs reports each owned purchase with its type, and when null
     * those reports are skipped.
     */
    public Statistics59Interface mStatistics59;
    /**
     * Optional; receives the wrapped list from each successful purchase update, after the updates
     * listener has been told.
     */
    public BillingSucceedInterface mBillingSucceed;

    public void setStatistics59(Statistics59Interface statistics59) {
        mStatistics59 = statistics59;
    }

    public void setBillingSucceed(BillingSucceedInterface billingSucceed) {
        mBillingSucceed = billingSucceed;
    }

    // Default value of mBillingClientResponseCode until BillingManager was not yeat initialized
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * Set true only when setup returns OK, and false on disconnect; executeServiceRequest reads it
     * to decide whether to run a task directly or reconnect first.
     */
    private boolean mIsServiceConnected;
    /**
     * Holds the last setup response code, and keeps the -1 sentinel until the first setup callback
     * arrives.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Set to null by destroy when the client was ready; onQueryPurchasesFinished checks for that
     * before using a result.
     */
    private BillingClient mBillingClient;
    /**
     * Public key used to check purchase signatures; when it is null or empty, purchase lists are
     * passed on without filtering.
     */
    private String mSignatureBase64;
    /**
     * Reused buffer of verified purchases; each successful query or purchase update clears and
     * refills it, then hands it on as the result list.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    /**
     * Assigned only by queryAllPurchases and never cleared, so once set it also receives every
     * later query result and connection-failure report.
     */
    private IQueryListener mQueryListener;

    /**
     * The client is built with this object as its purchase listener, so purchase flow outcomes
     * arrive in onPurchasesUpdated; setup runs asynchronously and, on success, tells the updates
     * listener and loads the inventory.
     */
    public V3Billing(Context activity, String base64PublicKey, BillingUpdatesListener updatesListener) {
        super(activity, updatesListener);
        Logger.d("Creating Billing client.");
        mSignatureBase64 = base64PublicKey;
        mBillingClient = BillingClient.newBuilder(mActivity.get()).setListener(this).build();
        Logger.d("Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                if (mBillingUpdatesListener != null) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                }
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Logger.d("Setup successful. Querying inventory.");
                // mIsServiceConnected is already true when this task runs, so the query goes
                // straight to the client instead of reconnecting.
                queryPurchases();
            }
        });
    }

    /**
     * 维护GP环境连接 如果已经断开连接了 则重连
     *
     * @param executeOnSuccess 如果可以连接 则执行该任务
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // The listener captures executeOnSuccess, so each connection attempt carries out or fails
        // the one task it was started for.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                Logger.d("Billing Service Connection Setup finished. Response code: " + billingResponseCode);

                // The flag is set before the task runs, so any request the task makes runs
                // directly rather than starting another connection.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else if (executeOnSuccess instanceof CallbackRunnable) {
                    ((CallbackRunnable) executeOnSuccess).onFail(billingResponseCode);
                }
                // Recorded after the task has run, so code inside the task still sees the previous
                // value through getBillingClientResponseCode.
                mBillingClientResponseCode = billingResponseCode;

                // A failed setup is reported to both listeners as a query result with no
                // purchases, whatever the task was; a consume that fails setup, for example, gives
                // onFail plus these two reports.
                if (mBillingUpdatesListener != null && billingResponseCode != BillingClient
                        .BillingResponse.OK) {
                    PurchasesResult result = new PurchasesResult(StatusCode.getFromBillingResponse
                            (billingResponseCode), null);
                    mBillingUpdatesListener.onQueryPurchasesFinished(result);
                }
                if (mQueryListener != null && billingResponseCode != BillingClient
                        .BillingResponse.OK) {
                    PurchasesResult result = new PurchasesResult(StatusCode.getFromBillingResponse
                            (billingResponseCode), null);
                    mQueryListener.onQueryPurchasesFinished(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.d("Billing Service Disconnected...");
                // Clearing the flag makes the next request reconnect; the loss is reported with
                // the -1 code to the task when it is a CallbackRunnable, and as an empty query
                // result to both listeners.
                mIsServiceConnected = false;
                if (executeOnSuccess instanceof CallbackRunnable) {
                    ((CallbackRunnable) executeOnSuccess).onFail(BILLING_MANAGER_NOT_INITIALIZED);
                }
                if (mBillingUpdatesListener != null) {
                    PurchasesResult result = new PurchasesResult(StatusCode.getFromBillingResponse
                            (BILLING_MANAGER_NOT_INITIALIZED), null);
                    mBillingUpdatesListener.onQueryPurchasesFinished(result);
                }
                if (mQueryListener != null) {
                    PurchasesResult result = new PurchasesResult(StatusCode.getFromBillingResponse
                            (BILLING_MANAGER_NOT_INITIALIZED), null);
                    mQueryListener.onQueryPurchasesFinished(result);
                }
            }
        });
    }

    /**
     * The query is built inside the task so it runs only once connected. Each library SkuDetails
     * is wrapped as V3SkuDetails, and a null list is passed on as null rather than empty. The task
     * is a plain Runnable, so if connecting fails this listener is not called.
     */
    @Override
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, @NonNull final List<String>
            skuList, @NonNull final SkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new com.android.billingclient.api.SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails>
                            SkuDetailsList) {
                        StatusCode statusCode = StatusCode.getFromBillingResponse(responseCode);
                        if (SkuDetailsList == null) {
                            listener.onSkuDetailsResponse(statusCode, null);
                        } else {
                            ArrayList<com.cs.bd.subscribe.billing.SkuDetails> data = new
                                    ArrayList<>();
                            for (SkuDetails item : SkuDetailsList) {
                                data.add(new V3SkuDetails(item));
                            }
                            listener.onSkuDetailsResponse(statusCode, data);
                        }
                    }
                });
            }
        };
        executeServiceRequest(queryRequest);
    }

    @Override
    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        // A null old SKU makes this a plain purchase rather than a replacement of an existing one.
        initiatePurchaseFlow(skuId, null, billingType);
    }

    /**
     * 启动购买流程
     */
    @Override
    public void initiatePurchaseFlow(final String skuId, final String oldSku, @BillingClient
            .SkuType final String billingType) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Logger.d("Launching in-app purchase flow. Replace old SKU? " + (oldSku != null));
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSku(skuId)
                        .setType(billingType).setOldSku(oldSku).build();
                // launchBillingFlow needs an Activity to show its UI, hence the cast of the stored
                // context; the outcome arrives later in onPurchasesUpdated, not here.
                mBillingClient.launchBillingFlow((Activity) mActivity.get(), purchaseParams);

            }
        };

        // This is a plain Runnable, like the SKU query, so a failed connection gives no direct
        // callback; only the failure reports to the listeners follow.
        executeServiceRequest(purchaseFlowRequest);
    }

    @Override
    public boolean areSubscriptionsSupported() {
        // Asks the current client synchronously; only OK counts as supported, and any other code
        // is logged and gives false.
        final int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Logger.w("areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }

    @Override
    public void queryPurchases() {
        // Reads in-app purchases first. If subscriptions are supported and that query succeeds,
        // the subscription purchases are appended to the in-app result list, which keeps the
        // in-app response code. For example, 2 in-app and 1 subscription purchase give a list of 3
        // under the in-app code.
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases
                        (BillingClient.SkuType.INAPP);
                Logger.i("Querying purchases elapsed time: " + (System.currentTimeMillis() -
                        time) + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = mBillingClient
                            .queryPurchases(BillingClient.SkuType.SUBS);
                    Logger.i("Querying purchases and subscriptions elapsed time: " + (System
                            .currentTimeMillis() - time) + "ms");
                    Logger.i("Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + (subscriptionResult.getPurchasesList() == null ?
                            " is null" : subscriptionResult.getPurchasesList().size()));

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                        purchasesResult.getPurchasesList().addAll(
                                subscriptionResult.getPurchasesList());
                    } else {
                        // A failed subscription query is only logged, so the in-app purchases are
                        // still passed on.
                        Logger.e("Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                    Logger.i("Skipped subscription purchases query since they are not supported");
                } else {
                    Logger.w("queryPurchases() got an error response code: " +
                            purchasesResult.getResponseCode());
                }
                // Runs whether or not the subscription query succeeded; this method then decides
                // from the in-app response code alone.
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    @Override
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        // A CallbackRunnable, so a failed or lost connection still answers the listener, with the
        // converted failure code and the same token.
        Runnable consumeRequest = new CallbackRunnable() {
            @Override
            public void onFail(int billingResponseCode) {
                listener.onConsumeResponse(StatusCode.getFromBillingResponse(billingResponseCode),
                        purchaseToken);
            }

            @Override
            public void run() {
                // Generating Consume Response listener
                // If we got here, then user has consumable in-app skuType, thus we need to consume it
                Logger.d("Launching in-app consume request.");
                mBillingClient.consumeAsync(purchaseToken,
                        new com.android.billingclient.api.ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        // The library's code and token are passed through, with the code converted
                        // by StatusCode.
                        listener.onConsumeResponse(StatusCode.getFromBillingResponse
                                (responseCode), purchaseToken);
                    }
                });
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * A non-OK code, or a client already nulled by destroy, sends both listeners a result with the
     * converted code and no purchases, and skips the statistics check.
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        int responseCode = result.getResponseCode();
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || responseCode != BillingClient.BillingResponse.OK) {
            Logger.w("Billing client was null or result code (" + result.getResponseCode() +
                    ") was bad - quitting");
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onQueryPurchasesFinished(new PurchasesResult
                        (StatusCode.getFromBillingResponse(responseCode), null));
            }
            if (mQueryListener != null) {
                mQueryListener.onQueryPurchasesFinished(new PurchasesResult(StatusCode
                        .getFromBillingResponse(responseCode), null));
            }
            return;
        }
        Logger.d("Query inventory was successful.");
        List<Purchase> purchases = result.getPurchasesList();
        // With a public key, only purchases whose signatures verify are kept, collected in
        // mPurchases; without one, the library's list is passed on as it is.
        if (mSignatureBase64 != null && !mSignatureBase64.equals("")) {
            // Update the UI and purchases inventory with new list of purchases
            mPurchases.clear();
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            purchases = mPurchases;
        }
        List<com.cs.bd.subscribe.billing.Purchase> data = V3Purchase.transfer(purchases);
        PurchasesResult ret = new PurchasesResult(StatusCode.getFromBillingResponse
                (responseCode), data);
        // The same result object goes first to the updates listener and then to the query
        // listener.
        if (mBillingUpdatesListener != null) {
            mBillingUpdatesListener.onQueryPurchasesFinished(ret);
        }
        if (mQueryListener != null) {
            mQueryListener.onQueryPurchasesFinished(ret);
        }
        if (ret != null) {
            // Every owned SKU is collected so that checkSubs can look them all up as subscription
            // SKUs.
            List<String> mSubIds = new ArrayList<>();
            List<com.cs.bd.subscribe.billing.Purchase> mPurchaseList = ret.getPurchasesList();
            for (int i = 0; i < mPurchaseList.size(); i++) {
                com.cs.bd.subscribe.billing.Purchase purchase = mPurchaseList.get(i);
                mSubIds.add(purchase.getSku());
            }
            checkSubs(mPurchaseList, mSubIds);
        }
        if (ret != null && ret.getPurchasesList() != null) {
            Logger.e("购买的商品集合大小:" + ret.getPurchasesList().size());
            for (com.cs.bd.subscribe.billing.Purchase purchase : ret.getPurchasesList()) {
                Logger.e("购买的商品信息Item:" + purchase.toString());
            }
        }
    }

    /**
     * Time of the last SKU reply that checkSubs handled; it starts at 0, so the first reply always
     * passes the 4000 ms gate.
     */
    private long mLastTime;

    /**
     * Looks up every owned SKU as a subscription SKU. A purchase whose SKU comes back with details
     * is reported as subs, and every other one as inapp. For example, owning A (a subscription)
     * and B (in-app), with details returned only for A, reports A as subs and B as inapp. An empty
     * or null detail list reports all as inapp, and a failed query reports nothing.
     */
    private void checkSubs(final List<com.cs.bd.subscribe.billing.Purchase> purchaseList, List<String> mSubIds) {
        Logger.i("Statistics59 checkType querySkuDetailsAsync");

        querySkuDetailsAsync("subs", mSubIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(StatusCode responseCode, List<com.cs.bd.subscribe
                    .billing.SkuDetails> skuDetailsList) {
                Logger.i("Statistics59 checkType responseCode:" + responseCode);

                // Replies within 4000 ms of the last handled one are dropped: with replies 0 ms
                // and 2500 ms after a handled one, only the first goes on, and mLastTime moves
                // only when a reply passes.
                if (!(System.currentTimeMillis() - mLastTime >= 4000l)) {
                    return;
                }

                mLastTime = System.currentTimeMillis();
                if (!(responseCode == StatusCode.OK)) {
                    Logger.e("Statistics59 Unsuccessful query for type: subs. Error code: " + responseCode);
                } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    List<String> skuIds = new ArrayList<>();
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        com.cs.bd.subscribe.billing.SkuDetails mSKuDetailsItem =
                                skuDetailsList.get(i);
                        skuIds.add(mSKuDetailsItem.getSku());
                    }

                    for (int j = 0; j < purchaseList.size(); j++) {
                        com.cs.bd.subscribe.billing.Purchase mPurchaseItem = purchaseList.get(j);
                        if (skuIds.contains(mPurchaseItem.getSku())) {  // 订阅类型
                            if (mStatistics59 != null) {
                                mStatistics59.uploadPayCheckSuccess(mActivity.get(), mPurchaseItem
                                        .getSku(), mPurchaseItem.getOrderId(), "subs");
                                Logger.e("Statistics59 checkType SkuType.SUBS");
                            }
                        } else {   // 应用类型
                            if (mStatistics59 != null) {
                                mStatistics59.uploadPayCheckSuccess(mActivity.get(), mPurchaseItem
                                        .getSku(), mPurchaseItem.getOrderId(), "inapp");
                                Logger.e("Statistics59 checkType SkuType.INAPP");
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < purchaseList.size(); j++) {
                        com.cs.bd.subscribe.billing.Purchase mPurchaseItem = purchaseList.get(j);
                        if (mStatistics59 != null) {
                            mStatistics59.uploadPayCheckSuccess(mActivity.get(), mPurchaseItem
                                    .getSku(), mPurchaseItem.getOrderId(), "inapp");
                            Logger.e("Statistics59 checkType SkuType.INAPP");
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断服务是否还连接着 如果没有需要重连来执行任务
     *
     * @param runnable 执行任务
     */
    private void executeServiceRequest(Runnable runnable) {
        // A connected client runs the task on the caller's thread; otherwise a new connection is
        // started, and the task runs from its setup callback only if setup returns OK.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    public Context getContext() {
        return mActivity.get();
    }

    @Override
    public void destroy() {
        Logger.d("Destroying the manager.");

        // The connection is ended and the client dropped only when the client reports itself
        // ready; otherwise the client is kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * 由内置代码在购买项目时调用库
     *
     * @param resultCode int
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(@BillingClient.BillingResponse int resultCode, @Nullable
            List<Purchase> purchases) {
        // On OK, purchases are filtered by signature the same way as query results, and the
        // wrapped list goes to the updates listener and then to the success hook. A cancelled
        // flow, or any other code, sends only the updates listener a result with no purchases. The
        // query listener is not told about purchase updates.
        if (resultCode == BillingClient.BillingResponse.OK) {
            // Update the UI and purchases inventory with new list of purchases
            if (mSignatureBase64 != null && !mSignatureBase64.equals("")) {
                // Update the UI and purchases inventory with new list of purchases
                mPurchases.clear();
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                purchases = mPurchases;
            }
            List<com.cs.bd.subscribe.billing.Purchase> data = V3Purchase.transfer(purchases);
            PurchasesResult result = new PurchasesResult(StatusCode.getFromBillingResponse
                    (resultCode), data);
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onPurchasesUpdated(result);
            }
            if (mBillingSucceed != null) {
                mBillingSucceed.billingCallback(data);
            }
        } else if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
            Logger.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onPurchasesUpdated(new PurchasesResult(StatusCode
                        .getFromBillingResponse(resultCode), null));
            }
        } else {
            Logger.w("onPurchasesUpdated() got unknown resultCode: " + resultCode);
            if (mBillingUpdatesListener != null) {
                mBillingUpdatesListener.onPurchasesUpdated(new PurchasesResult(StatusCode
                        .getFromBillingResponse(resultCode), null));
            }
        }
    }

    /**
     * Appends a purchase only if its signature verifies; callers clear mPurchases first, so the
     * list holds just the current batch.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Logger.i("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        Logger.d("Got a verified purchase: " + purchase);

        mPurchases.add(purchase);
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Starts true so that, with no public key, every purchase is accepted; otherwise
        // Security.verifyPurchase decides from the key, the purchase JSON and its signature.
        boolean result = true;
        if (TextUtils.isEmpty(mSignatureBase64)) {
            Logger.w("no base64PublicKey, skip verifying signature!");
        } else {
            result = Security.verifyPurchase(mSignatureBase64, signedData, signature);
        }
        return result;
    }

    /**
     * Returns -1 until the first setup callback, and afterwards the most recent setup code.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * 查询所有商品
     *
     * @param listener
     */
    @Override
    public void queryAllPurchases(@NonNull IQueryListener listener) {
        // Replaces any earlier listener; it stays registered after this query finishes.
        mQueryListener = listener;
        queryPurchases();
    }
}
