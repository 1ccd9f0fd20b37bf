package com.cs.bd.ad.avoid.frequent;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.utils.AdTimer;

import java.util.TimeZone;

/**
 * Immutable snapshot of one server time reply: local request time, server time and first server
 * time, all in milliseconds.
 */
public class FreqBean {
	
	private final long mReqTime;
	private final long mServerTime;
	private final long mFirstTime;
	
	/**
	 * @param reqTime
	 *            	请求时间
	 * @param sTime
	 *            	服务器当前时间
	 * @param firstTime
	 *            	首次时间
	 **/
	public FreqBean(long reqTime, long sTime, long firstTime) {
		mReqTime = reqTime;
		mServerTime = sTime;
		mFirstTime = firstTime;
	}
	
	public long getReqTime() {
		return mReqTime;
	}
	
	public long getFirstTime() {
		return mFirstTime;
	}
	
	public long getServerTime() {
		return mServerTime;
	}
	
	/**
	 * FreqBean内部时间戳是上海时间戳，见 {@link #isOutOf(long, TimeZone, long, boolean)}函数
	 * */
	public boolean hasServerTime() {
		// Zero or negative means no server time was ever received, so isOutOf returns the caller's
		// default unchanged.
		return mServerTime > 0;
	}
	
	public boolean isOutOfSinceFirstTime(long dur, boolean defValue) {
		return isOutOf(mFirstTime, TimeZone.getTimeZone("Asia/Shanghai"), dur, defValue);
	}
	
	/**
	 * @param startTimeStamp
	 *            	毫秒的时间戳
	 * @param timeZone
	 *            	上面时间戳所属的时区
	 * @param dur
	 *            	间隔时间
	 * @param defValue
	 *            	默认值
	 **/
	public boolean isOutOf(long startTimeStamp, TimeZone timeZone, long dur, boolean defValue) {
		boolean ret = defValue;
		if (hasServerTime()) {
			// 将起始时间戳转换为mServerTime的时区 () 这里mServerTime的时区是上海的
			startTimeStamp = AdTimer.convertTimeZone(startTimeStamp, (timeZone == null ? TimeZone.getDefault() : timeZone), TimeZone.getTimeZone("Asia/Shanghai"));
			
			// The elapsed time must strictly exceed dur. Example: server 10000, start 4000, dur
			// 6000 gives false.
			ret = mServerTime - startTimeStamp > dur;
			
			if (LogUtils.isShowLog()) {
				LogUtils.d("FreqTime", "isOutOf= startTimeStamp=" + startTimeStamp + " serverTime=" + mServerTime + " dur=" + dur + " ret=" + ret);
			}
		}
		
		return ret;
	}
	
}
