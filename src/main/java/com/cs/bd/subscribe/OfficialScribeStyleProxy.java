package com.cs.bd.subscribe;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.subscribe.billing.BillingManager;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.officialstyle.activity.SubscribeActivity;
import com.cs.bd.subscribe.statistic.Statistics;
import com.cs.bd.subscribe.statistic.Statistics59Interface;
import com.cs.bd.subscribe.statistic.StatisticsInterface;
import com.cs.bd.subscribe.statistic.pay.Statistc59;

/**
 * Passes everything to SubscribeActivity through static setters, then launches it.
 * NoClassDefFoundError is declared so callers can catch the case where SubscribeActivity's classes
 * are not on the classpath.
 */
public class OfficialScribeStyleProxy {

    public static void StartOfficialScribeActivity(Context context, SubscribeData
            subscribeData, SubscribeParams subscribeParams, int showStyle, String cfgType, String
                                                           publicKey, BillingManager
                                                           billingManager) throws NoClassDefFoundError {
        // All setters run before startActivity, so the static state is in place before the
        // activity is created.
        SubscribeActivity.setSubscribeData(subscribeData);
        SubscribeActivity.setSubscribeParams(subscribeParams);
        SubscribeActivity.setPublicKey(publicKey);
        SubscribeActivity.setBillingManager(billingManager);
        // This adapter forwards each call unchanged to Statistics, so SubscribeActivity depends
        // only on the interface.
        SubscribeActivity.setStatistic(new StatisticsInterface() {
            @Override
            public void upSubPageShow(Context context, String sku, String skuType, String
                    skuIdMd5, String tab, String instance) {
                Statistics.upSubPageShow(context, sku, skuType, skuIdMd5, tab, instance);
            }

            @Override
            public void upPayState(Context context, String sku, String skuType, String tab,
                                   String status, String tabPosition, String skuIdMd5, String
                                           instance, String payChannel) {
                Statistics.upPayState(context, sku, skuType, tab, status, tabPosition, skuIdMd5,
                        instance, payChannel);
            }

            @Override
            public void upOrderQuery(Context context, String status, String otherStatus, String
                    skuIdMd5, String instance, String orderCode) {
                Statistics.upOrderQuery(context, status, otherStatus, skuIdMd5, instance,
                        orderCode);
            }

            @Override
            public void upBtClick(Context context, String sku, String skuType, String skuIdMd5,
                                  String tabPosition, String instance) {
                Statistics.upBtClick(context, sku, skuType, skuIdMd5, tabPosition, instance);
            }

            @Override
            public void upSubPageClose(Context context, String sku, String skuType, String
                    skuIdMd5, String tab, String instance) {
                Statistics.upSubPageClose(context, sku, skuType, skuIdMd5, tab, instance);
            }
        });
        // This is the same pass-through for the Statistc59 reports.
        SubscribeActivity.setStatistic59(new Statistics59Interface() {
            @Override
            public void uploadGpPayClick(Context context, String sku, String skuIdMd5, String
                    instance) {
                Statistc59.uploadGpPayClick(context, sku, skuIdMd5, instance);
            }

            @Override
            public void uploadGpPaySuccess(Context context, String sku, String orderId, String
                    instance) {
                Statistc59.uploadGpPaySuccess(context, sku, orderId, instance);
            }

            @Override
            public void uploadPayCheckSuccess(Context context, String sku, String skuIdMd5,
                                              String orderId) {
                Statistc59.uploadPayCheckSuccess(context, sku, skuIdMd5, orderId);
            }
        });
        Intent intent = new Intent(context, SubscribeActivity.class);
        // These key names have to match wherever the activity reads the extras back.
        intent.putExtra("showStyle", showStyle);
        intent.putExtra("cfgType", cfgType);
        // NEW_TASK is required because context may be a non-Activity context, and starting an
        // activity from one without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
