package com.cs.bd.subscribe.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理各广告模块的全屏广告(FullScreenAdHelper)，每个模块一个
 */
public class FullScreenAdController {

    private static FullScreenAdController sInstance;

    private final Context mContext;
    private final Map<Integer, FullScreenAdHelper> mHelpers = new HashMap<>();

    private FullScreenAdController(Context context) {
        // Falls back to the given context when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FullScreenAdController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FullScreenAdController(context);
        }
        return sInstance;
    }

    /**
     * null when no helper was built for the module.
     */
    public synchronized FullScreenAdHelper getmHelper(int moduleId) {
        return mHelpers.get(moduleId);
    }

    public synchronized FullScreenAdHelper buildFullScreenHelper(int moduleId) {
        FullScreenAdHelper helper = new FullScreenAdHelper(mContext, moduleId);
        // Replaces any earlier helper for the module, dropping its loaded ad.
        mHelpers.put(moduleId, helper);
        return helper;
    }

    /**
     * Drops every helper and its cached ad, e.g. after new 634 configs.
     */
    public synchronized void cleanUp() {
        // Helpers already handed out keep working. Only the lookup forgets them.
        mHelpers.clear();
    }
}
