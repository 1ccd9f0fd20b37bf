/*
 * Decides once per process whether the new ad-server interface is used, by reading a boolean
 * resource named by KEY from the host package. The answer is cached in mState under double-checked
 * locking, so resources are read at most once after a successful write. A missing resource falls
 * back to the old interface.
 */
package com.cs.bd.buychannel.buyChannel.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Log;

/**
 * <br>Title: 广告服务器新旧接口配置类
 * <br>Description: 广告服务器新旧接口配置类
 */
public class ServerAdCfg {
    /**
     * config key is "cfg_commerce_is_new_url" can only be "true/false"
     */
    private static final String KEY = "cfg_commerce_is_new_url";
    private static final byte UNDEF = 0;
    private static final byte NEW = 1;
    private static final byte OLD = 2;
    /**
     * 新旧接口状态，读取配置失败时使用老接口
     */
    private static int mState = UNDEF;

    public static boolean isNew(Context context) {
        if (mState == UNDEF) {
            synchronized (ServerAdCfg.class) {
                if (mState == UNDEF) {
                    Context host = getHostContext(context);
                    Resources res = host.getResources();
                    // If the key is absent this returns 0, and getBoolean(0) then throws
                    // NotFoundException, which selects OLD.
                    int id = res.getIdentifier(KEY, "bool", host.getPackageName());
                    byte ret = OLD;
                    try {
                        ret = res.getBoolean(id) ? NEW : OLD;
                    } catch (Resources.NotFoundException exp) {
                        Log.w("ServerCfg", exp);
                        ret = OLD;
                    } finally {
                        // Runs even if some other exception escapes. In that case the initial OLD
                        // is stored, and later calls return false without retrying.
                        mState = ret;
                    }
                }
            }
        }
        return NEW == mState;
    }

    static Context getHostContext(Context context) {
        if (context == null) return context;
        while (context instanceof ContextWrapper) {
            if (((ContextWrapper) context).getBaseContext() == null) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
