package com.cs.bd.subscribe.officialstyle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.subscribe.StatusCode;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.billing.Billing;
import com.cs.bd.subscribe.billing.BillingManager;
import com.cs.bd.subscribe.billing.Purchase;
import com.cs.bd.subscribe.billing.PurchasesResult;
import com.cs.bd.subscribe.billing.SkuDetails;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.custom.SubscribeData.SubscribeItem;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.client.param.SubscribeStatus;
import com.cs.bd.subscribe.statistic.Statistics59Interface;
import com.cs.bd.subscribe.statistic.StatisticsInterface;
import com.cs.bd.subscribe.util.Logger;

import java.util.Collections;
import java.util.List;

/**
 * 官方样式订阅页：标题、每个订阅项一个购买按钮、关闭按钮
 */
public class SubscribeActivity extends Activity {

    /**
     * These statics must all be set before the page starts; onCreate and the callbacks use them
     * with no null checks, and every instance of the page shares them.
     */
    private static SubscribeData sSubscribeData;
    private static SubscribeParams sSubscribeParams;
    private static String sPublicKey;
    private static BillingManager sBillingManager;
    private static StatisticsInterface sStatistic;
    private static Statistics59Interface sStatistic59;

    private String mStyle;
    private String mCfgType;
    private String mScene;
    private BillingManager mPurchaseBilling;
    private boolean mIsFinished;

    public static void setSubscribeData(SubscribeData subscribeData) {
        sSubscribeData = subscribeData;
    }

    public static void setSubscribeParams(SubscribeParams subscribeParams) {
        sSubscribeParams = subscribeParams;
    }

    public static void setPublicKey(String publicKey) {
        sPublicKey = publicKey;
    }

    public static void setBillingManager(BillingManager billingManager) {
        sBillingManager = billingManager;
    }

    public static void setStatistic(StatisticsInterface statistic) {
        sStatistic = statistic;
    }

    public static void setStatistic59(Statistics59Interface statistic59) {
        sStatistic59 = statistic59;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing showStyle reads as 0, giving "1.0"; showStyle 2 gives "1.2".
        mStyle = "1." + getIntent().getIntExtra("showStyle", 0);
        mCfgType = getIntent().getStringExtra("cfgType");
        // The scene id alone, or id_param when there is a param: id 3 with param "a" gives "3_a".
        mScene = sSubscribeParams.scene.getId() + (sSubscribeParams.scene.getParam() == null ? "" : "_" + sSubscribeParams.scene.getParam());
        // Layout and views are looked up by name in the host package, so the host must ship
        // subscribe_official_activity with subscribe_title, subscribe_items and subscribe_close.
        setContentView(getResources().getIdentifier("subscribe_official_activity", "layout", getPackageName()));
        ((TextView) findViewById(id("subscribe_title"))).setText(sSubscribeData.getTitle());
        LinearLayout items = (LinearLayout) findViewById(id("subscribe_items"));
        // One button per item, in list order; each click buys its own item.
        for (final SubscribeItem item : sSubscribeData.getSubscribeItems()) {
            Button buy = new Button(this);
            buy.setText(item.getItemTitle());
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy(item);
                }
            });
            items.addView(buy);
        }
        findViewById(id("subscribe_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(String.valueOf(sSubscribeData.getCloseButtonPosition()));
            }
        });
        sStatistic.upSubPageShow(this, "1", mScene, mStyle, mCfgType, SubscribeManager.getInstance(this).getSkuMsg(sSubscribeData));
    }

    /**
     * Gives 0 for a name the host lacks.
     */
    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    @Override
    public void onBackPressed() {
        // Back reports close position "5" instead of the close button's position.
        close("5");
    }

    private void close(String position) {
        sStatistic.upSubPageClose(this, position, mScene, mStyle, mCfgType, SubscribeManager.getInstance(this).getSkuMsg(sSubscribeData));
        finishWith(new SubscribeStatus(StatusCode.USER_CLOSED_SUBSCRIBE));
    }

    private void finishWith(SubscribeStatus status) {
        // A close and a purchase result can both reach here; the flag makes onSubscribeFinish run
        // once per page.
        if (!mIsFinished) {
            mIsFinished = true;
            sSubscribeParams.iSubscribe.onSubscribeFinish(status);
            finish();
        }
    }

    /**
     * The sku type is looked up through the given manager; the purchase runs on a manager of this
     * page, whose listener gets the result.
     */
    private void buy(final SubscribeItem item) {
        final String sku = item.getSubscribeId();
        // Each click gets its own manager, whose listener holds that click's sku and item; the
        // manager of an earlier click is destroyed first.
        if (mPurchaseBilling != null) {
            mPurchaseBilling.destroy();
        }
        mPurchaseBilling = new BillingManager(this, sPublicKey, new Billing.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                sBillingManager.querySkuDetailsAsync("subs", Collections.singletonList(sku), new Billing.SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(StatusCode responseCode, List<SkuDetails> skuDetailsList) {
                        // The sku counts as a subscription only if the "subs" query returns it; a
                        // failed query gives a null list and so "inapp".
                        boolean isSubs = false;
                        if (skuDetailsList != null) {
                            for (SkuDetails details : skuDetailsList) {
                                isSubs |= sku.equals(details.getSku());
                            }
                        }
                        item.setSkuType(isSubs ? "subs" : "inapp");
                        sStatistic59.uploadGpPayClick(SubscribeActivity.this, sku, null, item.getSkuType());
                        // The label prefixes the sku with "1-" for subs and "2-" for inapp.
                        sStatistic.upBtClick(SubscribeActivity.this, String.valueOf(item.getPriceId()), mScene, mStyle, mCfgType, (isSubs ? "1-" : "2-") + sku);
                        // Started inside the query callback so the sku type is set before the
                        // purchase flow begins.
                        mPurchaseBilling.initiatePurchaseFlow(sku, item.getSkuType());
                    }
                });
            }

            @Override
            public void onConsumeFinished(String token, StatusCode result) {
            }

            @Override
            public void onPurchasesUpdated(PurchasesResult purchasesResult) {
                SubscribeStatus status = new SubscribeStatus(purchasesResult.getResponseCode());
                String orderId = "";
                // Only an OK result sets a purchase, and only for this page's sku; other skus in
                // the list are ignored.
                if (purchasesResult.getPurchasesList() != null && purchasesResult.getResponseCode() == StatusCode.OK) {
                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        if (sku.equals(purchase.getSku())) {
                            status.setPurchase(purchase);
                            // Several purchases of the sku each report a pay success, and the last
                            // one becomes the status purchase.
                            orderId = purchase.getOrderId();
                            sStatistic59.uploadGpPaySuccess(SubscribeActivity.this, sku, orderId, item.getSkuType());
                        }
                    }
                }
                Logger.i("SubscribeActivity onPurchasesUpdated " + status.getStatusCode());
                // "1" only when a purchase of this sku was found; an OK result without it still
                // reports "2".
                sStatistic.upPayState(SubscribeActivity.this, status.getPurchase() != null ? "1" : "2", sku, item.getSkuType(),
                        String.valueOf(purchasesResult.getResponseCode().codeValue), mScene, mStyle, orderId, mCfgType);
                // Every purchase result ends the page, success or not.
                finishWith(status);
            }

            @Override
            public void onQueryPurchasesFinished(PurchasesResult purchasesResult) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys only the manager this page made; sBillingManager belongs to whoever set it.
        if (mPurchaseBilling != null) {
            mPurchaseBilling.destroy();
        }
        super.onDestroy();
    }
}
