/*
 * Launches the official-style SubscribeActivity after handing it what it needs through static
 * setters: subscription data and parameters, the public key, a BillingManager and two statistics
 * adapters. These values sit in static fields of SubscribeActivity, so each call replaces whatever
 * an earlier launch set. The display style and config type travel separately as intent extras on
 * the launching Intent.
 */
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

public class OfficialScribeStyleProxy {

    /**
     * Declares NoClassDefFoundError, the error the JVM raises when a referenced class cannot be
     * loaded, so callers can catch it around this call.
     */
    public static void StartOfficialScribeActivity(Context context, SubscribeData
            subscribeData, SubscribeParams subscribeParams, int showStyle, String cfgType, String
                                                           publicKey, BillingManager
                                                           billingManager) throws NoClassDefFoundError {
        // All setters run before startActivity, so the values are in place before the activity is
        // created.
        SubscribeActivity.setSubscribeData(subscribeData);
        SubscribeActivity.setSubscribeParams(subscribeParams);
        SubscribeActivity.setPublicKey(publicKey);
        SubscribeActivity.setBillingManager(billingManager);
        // Adapter that forwards each StatisticsInterface call unchanged to the static Statistics
        // method of the same name, with the same arguments in the same order.
        SubscribeActivity.setStatistic(new StatisticsInterface() {
            @Override
            public void upSubPageShow(Context context, String sender, String position, String
                    assObj, String remark, String aId) {
                Statistics.upSubPageShow(context, sender, position, assObj, remark, aId);
            }

            @Override
            public void upPayState(Context context, String sender, String sku, String skuType,
                                   String tab, String position, String assObj, String
                                           aId, String remark) {
                Statistics.upPayState(context, sender, sku, skuType, tab, position, assObj,
                        aId, remark);
            }

            @Override
            public void upOrderQuery(Context context, String sender, String tab, String
                    assObj, String aId, String position) {
                Statistics.upOrderQuery(context, sender, tab, assObj, aId,
                        position);
            }

            @Override
            public void upBtClick(Context context, String sender, String position, String assObj,
                                  String remark, String aId) {
                Statistics.upBtClick(context, sender, position, assObj, remark, aId);
            }

            @Override
            public void upSubPageClose(Context context, String sender, String position, String
                    assObj, String remark, String aId) {
                Statistics.upSubPageClose(context, sender, position, assObj, remark, aId);
            }
        });
        // Same pattern for Statistics59Interface: each call goes straight to the Statistc59 method
        // of the same name.
        SubscribeActivity.setStatistic59(new Statistics59Interface() {
            @Override
            public void uploadGpPayClick(Context context, String sender, String position, String
                    productType) {
                Statistc59.uploadGpPayClick(context, sender, position, productType);
            }

            @Override
            public void uploadGpPaySuccess(Context context, String sender, String position, String
                    productType) {
                Statistc59.uploadGpPaySuccess(context, sender, position, productType);
            }

            @Override
            public void uploadPayCheckSuccess(Context context, String sender, String position,
                                              String productType) {
                Statistc59.uploadPayCheckSuccess(context, sender, position, productType);
            }
        });
        Intent intent = new Intent(context, SubscribeActivity.class);
        // Sent as extras rather than through static setters; whatever reads them must use these
        // exact key names, "showStyle" and "cfgType".
        intent.putExtra("showStyle", showStyle);
        intent.putExtra("cfgType", cfgType);
        // Needed when context is not an Activity, for example an Application context, where
        // startActivity without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
