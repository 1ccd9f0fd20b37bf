/*
 * Decides once per process whether the ad code uses the new or the old server set, by reading a
 * boolean resource named by KEY from the host package. isNew resolves the answer lazily under a
 * class lock. getHostContext strips wrappers so the lookup runs against the innermost base
 * context. A missing resource counts as old.
 */
package com.cs.bd.ad.http;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Log;

/**
 * 广告 服务器 配置
 */
public class ServerAdCfg {

	private static final String KEY = "cfg_commerce_is_new_url";

	private static final byte UNDEF = 0;
	private static final byte NEW = 1;
	private static final byte OLD = 2;

	/**
	 * Cached result: once set to NEW or OLD it never returns to UNDEF, so the first context passed
	 * in decides for the whole process.
	 */
	private static int mState = UNDEF;

	public static boolean isNew(Context context){
        if (UNDEF == mState) {
			synchronized (ServerAdCfg.class){
				if(mState == UNDEF) {
					Context host = getHostContext(context);
					Resources res = host.getResources();
					int id = res.getIdentifier(KEY, "bool", host.getPackageName());
					byte ret = OLD;
					try {
						// getIdentifier yields 0 when no such resource exists, and getBoolean(0)
						// throws NotFoundException, so ret stays OLD.
						if (res.getBoolean(id)){
							ret = NEW;
						}
					}catch (Resources.NotFoundException exp){
						Log.w("ServerCfg", exp);
					} finally {
						// publish the resolved state only once
						mState = ret;
					}
				}
			}
		}
		return NEW == mState;
	}

	static Context getHostContext(Context context){
		if(context != null) {
			// A null context skips the loop and comes back null, which makes isNew throw at
			// getResources before any state is stored.
			while (context instanceof ContextWrapper && ((ContextWrapper)context).getBaseContext() != null){
				context = ((ContextWrapper)context).getBaseContext();
			}

		}
		return context;
	}
}
