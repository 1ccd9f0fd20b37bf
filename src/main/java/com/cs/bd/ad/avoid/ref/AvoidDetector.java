package com.cs.bd.ad.avoid.ref;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.ad.avoid.frequent.FreqBean;
import com.cs.bd.ad.manager.AdSdkSetting;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.utils.NetworkUtils;
import com.cs.bd.utils.SystemUtils;

import java.util.Locale;

/**
 * AdSDK规避功能检测
 *
 */
public class AvoidDetector {

	/**
	 * These are stored preference keys. Renaming one orphans the values already saved under it.
	 */
	static final String SIM_C = "simc";
	static final String LOCAL_C = "localc";
	static final String HAS_SIM = "hasSim";
	static final String VPN_CON = "vpnCon";

	static final String NOAD = "noad";
	
	static final String TIME_STAMP = "timeStamp";
	static final String REQ_TIME = "reqTime";
	static final String INSTALL_TIME_STAMP = "isTimeStamp";
	static final String SELF_CAL = "sefCal";
	
	static final String FREQ_FIRST_TIME = "freqFirstTime";
	static final String FREQ_REQ = "freqReq";
	static final String FREQ_SERVER_TIME = "freqServerTime";
	
	private DetectInfo mDetectInfo;

	/**
	 * Starting from the saved state means detect() reports a change only when the device differs
	 * from the last save.
	 */
	AvoidDetector(Context context) {
		mDetectInfo = getDetectInfoFromLocal(context);
	}

	public DetectInfo detect(Context context) {
		String simC = SystemUtils.getSimCountry(context);
		String localC = Locale.getDefault().getCountry().toUpperCase();
		boolean hasSim = !TextUtils.isEmpty(simC);
		boolean vpnCon = NetworkUtils.isVpnConnected();
		
		DetectInfo cInfo = new DetectInfo(simC, localC, vpnCon, hasSim);
		// equals fails whenever the stored SIM or locale country is null. A first run therefore
		// always counts as changed and saves.
		if (!mDetectInfo.equals(cInfo)) {
			
			LogUtils.d("Ad_SDK", "Detect:" + cInfo.toString());
			
			mDetectInfo = cInfo;
			saveDetectInfo2Local(context, mDetectInfo);
			// 设置变化标记
			cInfo = cInfo.clone().setDirty(true);
		}
		
		return cInfo;
	}
	
	static DetectInfo getDetectInfoFromLocal(Context context) {
		SharedPreferences sp = getSP(context);
		String simC = sp.getString(SIM_C, null);
		String localC = sp.getString(LOCAL_C, null);
		boolean vpnCon = sp.getBoolean(VPN_CON, false);
		boolean hasSim = sp.getBoolean(HAS_SIM, false);
		
		return new DetectInfo(simC, localC, vpnCon, hasSim);
	}
	
	static void saveDetectInfo2Local(Context context, DetectInfo di) {
		if (di != null) {
			SharedPreferences sp = getSP(context);
			sp.edit(). 
				putString(SIM_C, di.mSIMCountry).
				putString(LOCAL_C, di.mLocalCountry).
				putBoolean(VPN_CON, di.mVpnConnected).
				putBoolean(HAS_SIM, di.mHasSIM).
				commit();
		}
	}

	static boolean getNoadFromLocal(Context context) {
		return getSP(context).getBoolean(NOAD, false);
	}
	
	static void saveNoad2Local(Context context, boolean noad) {
		SharedPreferences sp = getSP(context);
		boolean sNoad = sp.getBoolean(NOAD, false);
		// The value is written only when it changes, but the broadcast goes out on every call.
		if (sNoad != noad) {
			sp.edit().putBoolean(NOAD, noad).commit();
		}
		
		// 发送广播通知noad状态
		Intent intent = new Intent(NOAD_ACTION);
		intent.putExtra(NOAD_EXTRA, noad);
		// Limits delivery to this app's own package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	static TimeStamp getTimeStampFromLocal(Context context) {
		SharedPreferences sp = getSP(context);
		// This tells an absent key apart from a stored 0.
		boolean hasTimeStamp = sp.contains(TIME_STAMP);
		long currTime = sp.getLong(TIME_STAMP, 0);
		long installTime = sp.getLong(INSTALL_TIME_STAMP, 0);
		// When nothing is stored, the default is true, meaning the time is calculated locally.
		boolean selfCal = sp.getBoolean(SELF_CAL, true);
		
		return new TimeStamp(currTime, installTime, selfCal, hasTimeStamp);
	}
	
	static long getReqTimeFromLocal(Context context) {
		return getSP(context).getLong(REQ_TIME, 0);
	}
	
	static void saveTimeStamp2Local(Context context, TimeStamp ts, long reqTime) {
		SharedPreferences sp = getSP(context);
		long timeStamp = ts.mCurrTime;
		
		SharedPreferences.Editor edit = sp.edit().putLong(TIME_STAMP, timeStamp).putLong(REQ_TIME, reqTime);
		// The install time stamp is set once, by the first save. Later saves keep it.
		boolean hasTimestamp = sp.getLong(INSTALL_TIME_STAMP, 0) >= 1;
		if (!hasTimestamp) {
			edit.putLong(INSTALL_TIME_STAMP, timeStamp);
		}
		edit.commit();
	}

	static void checkSelfCal(Context context) {
		SharedPreferences sp = getSP(context);
		// This is decided only once. Later changes to the config content do not change the stored
		// value.
		if (!sp.contains(SELF_CAL)) {
			// 有配置值时，SELF_CAL = false, 表示时间戳非本地计算
			boolean hasContent = AdSdkSetting.getInstance(context).hasContent();
			sp.edit().putBoolean(SELF_CAL, !hasContent).commit();
		}
	}
	
	static class DetectInfo {
		
		public final String mSIMCountry;
		public final String mLocalCountry;
		public final boolean mVpnConnected;
		public final boolean mHasSIM;
		private boolean mDirty;

		DetectInfo(String simC, String localC, boolean vpn, boolean hasSim) {
			mSIMCountry = simC;
			mLocalCountry = localC;
			mVpnConnected = vpn;
			mHasSIM = hasSim;
		}
		
		DetectInfo setDirty(boolean dirty) {
			mDirty = dirty;
			return this;
		}
		
		public boolean dirty() {
			return mDirty;
		}

		@Override
		public boolean equals(Object obj) {
			DetectInfo di = (DetectInfo) obj;
			// Two null countries never compare equal.
			return mSIMCountry != null && mSIMCountry.equals(di.mSIMCountry)
					&& mLocalCountry != null && mLocalCountry.equals(di.mLocalCountry)
					&& mHasSIM == di.mHasSIM
					&& mVpnConnected == di.mVpnConnected;
		}

		@Override
		protected DetectInfo clone() {
			// The copy does not carry the dirty flag.
			return new DetectInfo(mSIMCountry, mLocalCountry, mVpnConnected, mHasSIM);
		}
		
		@Override
		public String toString() {
			return "mSIMCountry=" + mSIMCountry
					+ " mLocalCountry=" + mLocalCountry
					+ " mVpnConnected=" + mVpnConnected
					+ " mHasSIM=" + mHasSIM;
		}
	}
	
	static class TimeStamp {
		
		public final long mCurrTime;
		public final long mInstallTime;
		public final boolean mSelfCal;
		public final boolean mCurTimeFromServer;

		public TimeStamp(long currTime) {
			// The install time equals the current time, the time is not self-calculated, and it
			// counts as coming from the server.
			this(currTime, currTime, false, true);
		}

		TimeStamp(long currTime, long installTime, boolean selfCal, boolean cfs) {
			mCurrTime = currTime;
			mInstallTime = installTime;
			mSelfCal = selfCal;
			mCurTimeFromServer = cfs;
		}

	}

	public static final String NOAD_ACTION = "com.cs.bd.ad.noadupdate";
	public static final String NOAD_EXTRA = "isNoad";
	
	public static void saveFreqBean(Context context, FreqBean bean) {
		long sTime = 0;
		if (bean != null) {
			sTime = bean.getServerTime();
		}
		// A bean without a positive server time is dropped, so a failed reply never overwrites
		// stored values.
		if (sTime <= 0) {
			return;
		}

		long rTime = bean.getReqTime();
		if (rTime <= 0) {
			// A missing request time falls back to the current local time.
			rTime = System.currentTimeMillis();
		}
		
		SharedPreferences sp = getSP(context);
		SharedPreferences.Editor editor = sp.edit();
		
		long freqFirstTime = sp.getLong(FREQ_FIRST_TIME, 0);
		// The first server time saved is kept for good. The bean's own first time is never
		// written.
		if (0 == freqFirstTime) {
			editor.putLong(FREQ_FIRST_TIME, sTime);
		}
		
		editor.putLong(FREQ_REQ, rTime);
		editor.putLong(FREQ_SERVER_TIME, sTime);
		
		editor.commit();
	}
	
	public static FreqBean getFreqBean(Context context) {
		SharedPreferences sp = getSP(context);
		long rTime = sp.getLong(FREQ_REQ, 0);
		long sTime = sp.getLong(FREQ_SERVER_TIME, 0);
		long fTime = sp.getLong(FREQ_FIRST_TIME, 0);
		return new FreqBean(rTime, sTime, fTime);
	}
	
	private static SharedPreferences getSP(Context context) {
		// All keys share this single file, so renaming it loses everything stored.
		return MPSPImpl.getSharedPreferences(context, "adsdk_avoider1", Context.MODE_PRIVATE);
	}
	
}
