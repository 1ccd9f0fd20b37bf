package com.cs.bd.ad.http;

import android.content.Context;

import com.cs.utils.net.request.THttpRequest;

/**
 * Runs the ad SDK's HTTP requests; each request reports to its own IConnectListener.
 */
public class AdvertHttpAdapter {

	private static AdvertHttpAdapter sInstance;

	/**
	 * Created on the first call. The context is neither read nor kept, so every caller gets the
	 * same instance.
	 */
	public static synchronized AdvertHttpAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdvertHttpAdapter();
		}
		return sInstance;
	}

	/**
	 * @param isAsync every caller passes true: the request runs on a background thread
	 */
	public void addTask(THttpRequest request, boolean isAsync) {
		request.executeAsync();
	}
}
