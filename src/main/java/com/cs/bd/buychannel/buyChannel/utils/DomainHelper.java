/*
 * Reads a custom-domain string from the host app once, through a lazily created process-wide
 * singleton, and exposes it parsed as a Uri. The lookup goes through a ResourcesFinder built on
 * the innermost base context, unwrapped from any ContextWrapper chain. If the lookup or the parse
 * throws, the domain stays null, so callers of getCustomDomain must handle null.
 */
package com.cs.bd.buychannel.buyChannel.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import com.cs.bd.commerce.util.LogUtils;

public class DomainHelper {
	/**
	 * 自定义唯一域名配置的key
	 */
	static final String CUSTOM_DOMAIN = "cfg_commerce_custom_domain";

	/**
	 * Created on the first getInstance call; the Context given to later calls is ignored.
	 */
	private static DomainHelper sInstance;

	/**
	 * 自定义的唯一域名
	 */
	private Uri mCustomDomain;

    private Context mContext;
    private ResourcesFinder mResFinder;
    private DomainHelper(Context context) {
    	this.mContext = context.getApplicationContext();
        this.mResFinder = new ResourcesFinder(getHostContext(context));

        String domain = null;
        // Any failure, including a missing key, is swallowed here and leaves mCustomDomain null
        // rather than failing construction.
        try {
            domain = mResFinder.getString(CUSTOM_DOMAIN);
            mCustomDomain = Uri.parse(domain);
        } catch (Throwable e) {
            mCustomDomain = null;
        }
        LogUtils.d("buychannelsdk",
                "Custom Domain config is["+domain+"] parsed is "+(mCustomDomain != null ? mCustomDomain.toString() : null));
    }

    public static DomainHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DomainHelper.class) {
                if (sInstance == null) {
                    sInstance = new DomainHelper(context);
                }
            }
        }
        return sInstance;
    }

    static Context getHostContext(Context context) {
        if (context == null) return context;
        // Walks down the wrapper chain until it reaches a non-wrapper or a wrapper whose base is
        // null, and returns that innermost context.
        while (context instanceof ContextWrapper) {
            if (((ContextWrapper) context).getBaseContext() == null) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * 得到自定义的唯一域名
     */
    public Uri getCustomDomain() {
        return mCustomDomain;
    }
}
