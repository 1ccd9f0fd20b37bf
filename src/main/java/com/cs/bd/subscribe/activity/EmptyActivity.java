package com.cs.bd.subscribe.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.cs.bd.subscribe.ad.IHandleIntent;
import com.cs.bd.subscribe.util.Logger;

/**
 * 透明的空界面，垫在订阅界面/全屏广告之下，收到 EXIT_APP 广播时关闭
 */
public class EmptyActivity extends Activity {

    public static final String ACTION_EXIT_APP = "com.cs.bd.subscribe.activity.EXIT_APP";

    /**
     * Static, so only the latest start's handler and mode are kept. A second start overwrites the
     * first.
     */
    private static IHandleIntent sHandleIntent;
    private static boolean sIsSubscribe;

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * @param isSubscribe true under a subscribe page, false under an ad, whose close runs iHandleIntent
     */
    public static void startEmptyActivity(Context context, IHandleIntent iHandleIntent, boolean isSubscribe) {
        sHandleIntent = iHandleIntent;
        sIsSubscribe = isSubscribe;
        Intent intent = new Intent(context, EmptyActivity.class);
        // NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 广告关闭: in ad mode the target intent runs, once.
     */
    public static void onAdClosed() {
        // In subscribe mode the handler is cleared without running. Clearing before running makes
        // any later call do nothing.
        IHandleIntent handleIntent = sIsSubscribe ? null : sHandleIntent;
        sHandleIntent = null;
        Logger.i("EmptyActivity onAdClosed, run intent: " + (handleIntent != null));
        if (handleIntent != null) {
            handleIntent.hanldeIntent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(ACTION_EXIT_APP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported, so only this app's broadcast closes it. Android 13 requires the flag.
            registerReceiver(mExitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mExitReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mExitReceiver);
        super.onDestroy();
    }
}
