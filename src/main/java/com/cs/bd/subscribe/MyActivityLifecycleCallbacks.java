/*
 * Watches every activity the app creates and resumes. Creating the billing library's proxy
 * activity calls SubscribeHelper.onShowGpStoreDialog, and each creation hands a rebuilt class name
 * to SubscribeManager.hanldeAdLoad. Resuming the SDK's EmptyActivity asks SubscribeManager to
 * finish it, and the other callbacks do nothing.
 */
package com.cs.bd.subscribe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.ProxyBillingActivity;
import com.cs.bd.subscribe.util.Logger;

public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private Context mContext;

    public MyActivityLifecycleCallbacks(Context context) {
        this.mContext = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        if (activity.getClass().equals(ProxyBillingActivity.class)) {
            SubscribeHelper.onShowGpStoreDialog();
        }
        // Class.toString gives, for example, "class com.foo.ui.MainActivity". The part from the
        // last dot on is joined to the app's package, so with package com.example.app the result
        // is "class com.example.app.MainActivity", whatever package the activity really lives in.
        String currentActivity = "" + activity.getClass();
        currentActivity = "class" + " " + mContext.getPackageName() + currentActivity.substring(currentActivity
                .lastIndexOf('.'));
        Logger.e("onActivityCreated currentActivity-> " + currentActivity);
        SubscribeManager.getInstance(mContext).hanldeAdLoad(mContext,currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        String emptyActivity = "class com.cs.bd.subscribe.activity.EmptyActivity";
        String currentActivity = "" + activity.getClass();
        // True when the activity's class string is a substring of the constant, which includes an
        // exact match with EmptyActivity.
        if (emptyActivity.contains(currentActivity.trim())) {
            SubscribeManager.getInstance(mContext).finishEmptyActivity(mContext);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
