package com.cs.bd.ad.avoid.frequent;

import android.content.Context;

import com.cs.bd.ad.avoid.ref.AvoidDetector;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 定时向服务器请求获取时间戳，
 *
 */
public class FreqTime implements Runnable, TimeHttpHandler.ICallback {

	static final String TAG = "FreqTime";
	/**
	 * Four hours in milliseconds (14,400,000).
	 */
	static final long VALID_DUR = 1000*60*60*4;
	
	private Context mContext;
	
	public FreqTime(Context context) {
		mContext = context.getApplicationContext();
	}
	
	public void update() {
		FreqBean bean = getFreqBean(mContext);
		long curr = System.currentTimeMillis();
		
		// 还在使用时间戳有效期内，无须更新
		if (Math.abs(curr - bean.getReqTime()) < VALID_DUR) {
			LogUtils.d(TAG, "update-->still valid ignored");
			return;
		}
		
		LogUtils.d(TAG, "update-->start");
		
		// 取消前面没有完成的任务
		CustomThreadExecutorProxy.getInstance().cancel(this);
		// 执行最新的任务
		CustomThreadExecutorProxy.getInstance().execute(this);
	}
	
	@Override
	public void run() {
		LogUtils.d(TAG, "startReq");
		TimeHttpHandler http = new TimeHttpHandler(mContext, this);
		http.startRequest();
	}

	@Override
	public void onFinish(String result) {
		LogUtils.d(TAG, "onFinish=" + result);
		
		try {
			JSONTokener jt = new JSONTokener(result);
			JSONObject json = (JSONObject) jt.nextValue();
			if (1 == json.optInt("success")) {
				long serverTime = json.optLong("currentTime", 0);
				// The request time comes from the local clock. saveFreqBean ignores the first time
				// passed here once one is stored.
				FreqBean bean = new FreqBean(System.currentTimeMillis(), serverTime, serverTime);
				
				AvoidDetector.saveFreqBean(mContext, bean);
			}
			
			
		} catch (Throwable e) {
			// A result that is not a JSON object lands here, and the stored values stay unchanged.
			LogUtils.d(TAG, "onFinish exception", e);
		}
	}
	
	public static FreqBean getFreqBean(Context context) {
		return AvoidDetector.getFreqBean(context);
	}
	
}
