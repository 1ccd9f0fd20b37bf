package com.cs.bd.ad.avoid.frequent;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cs.bd.ad.http.AdsdkUrlHelper;
import com.cs.bd.ad.http.AdvertHttpAdapter;
import com.cs.bd.ad.http.AdvertJsonOperator;
import com.cs.bd.ad.http.decrypt.Des;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.utils.StringUtils;
import com.cs.bd.utils.SystemUtils;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;

/**
 * Makes one server time request and passes the decrypted response text to ICallback. Failures pass
 * null instead.
 */
public class TimeHttpHandler implements IConnectListener {
	
	private Context mContext;
	private ICallback mCallback;
	
	interface ICallback {
		void onFinish(String result);
	}
	
	public TimeHttpHandler(Context context, ICallback listener) {
		mContext = context.getApplicationContext();
		mCallback = listener;
	}
	
	public void startRequest() {
		// Without a callback the result has nowhere to go, so no request is queued.
		if (mCallback == null) {
			return;
		}
		
		THttpRequest httpRequest = null;
		try {
			String url = getUrl();
			if (LogUtils.isShowLog()) {
				LogUtils.d(FreqTime.TAG, "TimeHttpHandler url=" + url);
			}
			httpRequest = new THttpRequest(url, this);
		} catch (Exception e) {
			// If the URL or request cannot be built, nothing is queued and the callback is never
			// called.
			LogUtils.e(FreqTime.TAG, "TimeHttpHandler Create THttpRequest Exception", e);
		}
		
		if (httpRequest != null) {
			// The response is decrypted with the FreqTime key before onFinish sees it.
			Des des = Des.get(Des.Which.FreqTime, mContext);
			httpRequest.setProtocol(0);
			httpRequest.setOperator(new AdvertJsonOperator(false).decrypt(des));
			// 15-second timeout.
			httpRequest.setTimeoutValue(15 * 1000);
			httpRequest.setRequestPriority(10);
			AdvertHttpAdapter.getInstance(mContext).addTask(httpRequest, true);
		}
	}

	@Override
	public void onStart(THttpRequest request) {
		
	}

	@Override
	public void onFinish(THttpRequest request, IResponse response) {
		String responseStr = StringUtils.toString(response.getResponse());
		if (LogUtils.isShowLog()) {
			LogUtils.d(FreqTime.TAG, "TimeHttpHandler:responseStr=" + responseStr);
		}
		
		mCallback.onFinish(responseStr);
	}

	@Override
	public void onException(THttpRequest request, int reason) {
		LogUtils.e(FreqTime.TAG, "TimeHttpHandler onException reason=" + reason);
		
		// Every failure path reaches the callback with null, so callers must accept a null result.
		mCallback.onFinish(null);
	}

	@Override
	public void onException(THttpRequest request, HttpResponse response, int reason) {
		onException(request, reason);
	}
	
	protected String getUrl() {
		Map<String, String> params = getParams();
		String url = AdsdkUrlHelper.getTimeUrl(mContext);
		StringBuffer sb = new StringBuffer(url);
		sb.append("?");
		for (String key : params.keySet()) {
			// Only values are URI-encoded, so keys must stay URL-safe. HashMap gives no fixed
			// parameter order.
			sb.append(key + "=" + Uri.encode(params.get(key)) + "&");
		}
		// Removes the trailing "&", or the "?" when there are no params.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
	
	protected Map<String, String> getParams() {
		AdSdkManager adSdkManager = AdSdkManager.getInstance();
		ClientParams clientParams = ClientParams.getFromLocal(mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		// gzip
		params.put("gzip", "0");
		// cid
		params.put("cid", adSdkManager.getCid());
		// country
		String currentCountry = SystemUtils.getLocal(mContext);
		params.put("country", currentCountry);
		// timezone
		String displayName = TimeZone.getDefault().getDisplayName();
		// This is the display name of the default zone, not its ID.
		params.put("timezone", displayName);
		// aid
		String aid = SystemUtils.getAndroidId(mContext);
		params.put("aid", aid);
		// pkgname
		String pkgname = mContext.getPackageName();
		params.put("pkgname", pkgname);
		// 渠道
		if (!TextUtils.isEmpty(clientParams.getUseFrom())) {
			// user_from is sent only when it is non-empty.
			params.put("user_from", clientParams.getUseFrom());
		}
		
		return params;
	}

}
