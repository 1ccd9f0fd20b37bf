/*
 * Lazily builds one shared instance that looks up the string resource named
 * cfg_commerce_custom_domain through ResourcesFinder on the unwrapped host Context and parses it
 * into a Uri. The parsed value is fixed at construction and read through getCustomDomain.
 */
package com.cs.bd.subscribe.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

public class DomainHelper {
	private Context mContext;
	private ResourcesFinder mResFinder;
	private Uri mCustomDomain;
	static final String CUSTOM_DOMAIN = "cfg_commerce_custom_domain";
	private static DomainHelper sInstance = null;

	private DomainHelper(Context context){
		mContext = context.getApplicationContext();
		mResFinder = new ResourcesFinder(getHostContext(context));
		String customDomainStr = null;
		try {
			customDomainStr = mResFinder.getString(CUSTOM_DOMAIN);
			mCustomDomain = Uri.parse(customDomainStr);
		} catch (Throwable e) {
			mCustomDomain = null;
		}
		Logger.d("Custom Domain config is[" + customDomainStr + "] parsed is " + ((mCustomDomain != null) ? mCustomDomain.toString() : null));
	}

	/**
	 * Only the Context from the first call is used; later arguments are ignored.
	 */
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
		if (context != null) {
			while (context instanceof ContextWrapper) {
				Context base = ((ContextWrapper) context).getBaseContext();
				if (base != null) {
					context = base;
				} else {
					break;
				}
			}
		}
		return context;
	}

	public Uri getCustomDomain() {
		return mCustomDomain;
	}
}
