/*
 * Follows getBaseContext through nested ContextWrapper layers to the innermost Context, stopping
 * at a null base; null input returns null.
 */
package com.cs.bd.subscribe.util;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextHelper {

	public static Context getContextImpl(Context context) {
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
}
