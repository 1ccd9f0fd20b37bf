/*
 * Logs outgoing requests and their responses in OkHttp's interceptor chain, but only for requests
 * that carry the LOG_SWITCH_KEY header; other requests pass through unchanged. One shared instance
 * is handed out, whatever Context is given. On the logging path, intercept strips two headers and
 * logs the request with its body text. It then times the network call and logs the status, the
 * source and up to 1 MiB of the response body, pairing both entries by the request's hash code.
 */
package com.cs.bd.commerce.util.retrofit.Interceptor;

import android.content.Context;
import android.util.Log;

import com.cs.bd.commerce.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * http请求的日志拦截器，发送请求和收到响应统一打Log，打印情况可以控制开关(在request的header中存在LOG_SWITCH_KEY时打印)
 */
public class LogInterceptor implements Interceptor {

	private static final String TAG = "chttp";

	public static final String LOG_SWITCH_KEY = "log_switch_key";

	private static LogInterceptor sInstance = new LogInterceptor(null);

	private LogInterceptor(Context context) {
	}

	public static LogInterceptor getsInstance(Context context) {
		return sInstance;
	}

	@Deprecated
	public void setLog(boolean log) {
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		LogUtils.i(TAG, "LogInterceptor#intercept() enter");
		Request request = chain.request();
		// Only the presence of the header is tested, not its value.
		boolean log = request.header(LOG_SWITCH_KEY) != null;

		//不输出log时直接处理
		if (!log) {
			// Unlogged requests keep the switch header, since it is removed only on the logging
			// path below.
			return chain.proceed(request);
		}

		// Dropping a caller-set Accept-Encoding keeps the response body that gets logged below
		// from arriving in an encoding the caller chose to decode itself. The switch header
		// stays on the client.
		request = request.newBuilder().removeHeader("Accept-Encoding").removeHeader(LOG_SWITCH_KEY).build();

		long t1 = System.nanoTime();
		LogUtils.i(TAG, String.format(
				"%d发送请求 %s  %n" + "CacheControl:%s %n" + "body: %s %n" + "on connection: %s %n" + "报文headers:%n%s",
				request.hashCode(), request.url(), request.cacheControl(), getRequestBodyString(request),
				chain.connection(), request.headers()));

		Response response = null;
		try {
			response = chain.proceed(request);
		} catch (IOException e) {
			// The failure is logged and rethrown, so callers and outer interceptors still see the
			// IOException.
			Log.w(TAG, "[LogInterceptor#intercept] network fail-->", e);
			throw e;
		}

		long t2 = System.nanoTime();
		// peekBody copies at most 1 MiB (1024 * 1024 bytes) without consuming the original body,
		// so the caller can still read the returned response.
		ResponseBody responseBody = response.peekBody(1024 * 1024);
		// Elapsed time is nanoseconds divided by 1e6, e.g. 2,500,000 ns prints as 2.5ms; "cache"
		// versus "network" depends on whether a cache response exists.
		LogUtils.i(TAG, String
				.format("%d接收响应: [%s] %n" + "响应码：%d %n" + "耗时：%.1fms, from %s %n" + "请求CacheControl:%s %n" + "报文headers：%n%s",
						request.hashCode(), response.request().url(), response.code(), (t2 - t1) / 1e6d,
						response.cacheResponse() != null ? "cache" : "network", response.request().cacheControl(),
						response.headers()));
		LogUtils.i(TAG,
				String.format("%d接收响应: [%s] %n" + "返回数据:【%s】", request.hashCode(), response.request().url(), responseBody.string()));
		return response;
	}

	/**
	 * Returns the request body decoded as UTF-8, or null when there is no body or writing it into
	 * the buffer throws.
	 */
	private static String getRequestBodyString(Request request) {
		String requestBodyString = null;
		if (request != null && request.body() != null) {
			try {
				Request copy = request.newBuilder().build();
				Buffer buffer = new Buffer();
				copy.body().writeTo(buffer);
				requestBodyString = buffer.readUtf8();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return requestBodyString;
	}
}
