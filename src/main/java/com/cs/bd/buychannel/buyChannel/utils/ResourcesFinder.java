package com.cs.bd.buychannel.buyChannel.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resources up by name in the given context's package.
 */
public class ResourcesFinder {
	private final Context mContext;

	public ResourcesFinder(Context context) {
		mContext = context;
	}

	/**
	 * @throws Resources.NotFoundException when the package has no string of that name
	 */
	public String getString(String name) {
		Resources res = mContext.getResources();
		// getIdentifier gives 0 for a missing name, and getString(0) then throws. The lookup by
		// name is repeated on every call.
		return res.getString(res.getIdentifier(name, "string", mContext.getPackageName()));
	}
}
