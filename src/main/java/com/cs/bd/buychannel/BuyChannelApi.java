package com.cs.bd.buychannel;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cs.bd.buychannel.buyChannel.Statistics.AFTimeStatistic;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelTypeContans;
import com.cs.bd.commerce.util.LogUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The buy-channel SDK: AppsFlyer's install attribution gives the channel the user was bought
 * from and its type, which BuyChannelDataMgr keeps.
 */
public class BuyChannelApi {
	private static final String TAG = "buychannelsdk";
	private static final String ORGANIC = "organic";

	/**
	 * Set once init has run; AFTimeStatistic keeps its records until then.
	 */
	public static boolean hasInit = false;

	private static BuySdkInitParams sParams;
	private static final List<IBuyChannelUpdateListener> sListeners = new CopyOnWriteArrayList<>();

	/**
	 * Runs while the application starts: AppsFlyer's conversion listener is registered then.
	 */
	public static void preInit(boolean isMainProcess, Application application) {
		LogUtils.i(TAG, "preInit isMainProcess=" + isMainProcess);
		if (isMainProcess) {
			// Only the main process registers, so other processes never get the conversion
			// callback and never store a channel.
			AppsFlyerLib.getInstance().registerConversionListener(application, new ConversionListener(application));
		}
	}

	/**
	 * Starts AppsFlyer tracking (timed by AFTimeStatistic); its answer sets the buy channel. An old
	 * user, who had the app before this SDK, keeps the old buy channel given (organic when none).
	 */
	public static void init(Application application, BuySdkInitParams params) {
		// Has to be set before AppsFlyer answers. The conversion listener reads sParams and would
		// fail on null.
		sParams = params;
		// Stored before tracking starts, so the old-user flag is already in place when the answer
		// arrives and setBuyChannel leaves the channel alone.
		if (params.mIsOldUserWithoutSdk) {
			String channel = params.mOldBuyChannel == null ? ORGANIC : params.mOldBuyChannel;
			storeBuyChannel(BuyChannelDataMgr.getInstance(application), channel, true);
		}
		// The wait for AppsFlyer's answer is timed from here. hasInit is set before check so that
		// check sees init as done.
		AFTimeStatistic.start(application);
		AppsFlyerLib.getInstance().startTracking(application);
		hasInit = true;
		AFTimeStatistic.check(application);
	}

	public static BuySdkInitParams getInitParams() {
		return sParams;
	}

	public static void registerBuyChannelListener(Context context, IBuyChannelUpdateListener listener) {
		// A copy-on-write list, so a listener can be added while a change is being reported. A
		// listener added twice is told twice.
		sListeners.add(listener);
	}

	public static void setDebugMode() {
		LogUtils.setShowLog(true);
	}

	public static BuyChannelBean getBuyChannelBean(Context context) {
		return BuyChannelDataMgr.getInstance(context).getBuyChannelBean();
	}

	/**
	 * Organic installs give the channel "organic"; others give AppsFlyer's media source. An old
	 * user's channel stays.
	 */
	static void setBuyChannel(Context context, Map<String, String> conversionData) {
		BuyChannelDataMgr dataMgr = BuyChannelDataMgr.getInstance(context);
		if (dataMgr.isOldUser()) {
			LogUtils.i(TAG, "old user keeps buy channel " + dataMgr.getBuyChannelBean().getBuyChannel());
			return;
		}
		String channel = conversionData.get("media_source");
		// af_status is compared ignoring case. A missing media_source also counts as organic:
		// {af_status "Non-organic", no media_source} stores "organic".
		if ("Organic".equalsIgnoreCase(conversionData.get("af_status")) || channel == null) {
			channel = ORGANIC;
		}
		storeBuyChannel(dataMgr, channel, false);
	}

	/**
	 * Types the channel organic, Facebook, AdWords or another (non-GP) channel, and tells the
	 * listeners when it changed.
	 */
	private static void storeBuyChannel(BuyChannelDataMgr dataMgr, String channel, boolean isOldUser) {
		String type;
		// Names are matched exactly and case-sensitively. Every other channel gets TYPE_NOT_GP.
		if (ORGANIC.equals(channel)) {
			type = BuyChannelTypeContans.TYPE_ORGANIC;
		} else if ("Facebook Ads".equals(channel)) {
			type = BuyChannelTypeContans.TYPE_FB;
		} else if ("googleadwords_int".equals(channel)) {
			type = BuyChannelTypeContans.TYPE_ADWORDS;
		} else {
			type = BuyChannelTypeContans.TYPE_NOT_GP;
		}
		// Read before setBuyChannel overwrites it, so listeners get the previous channel (null on
		// the first store).
		String oldChannel = dataMgr.getBuyChannelBean().getBuyChannel();
		dataMgr.setBuyChannel(channel, type, isOldUser);
		LogUtils.i(TAG, "buy channel " + channel + " type " + type);
		// Only a different channel name is reported; the same channel arriving again, even with
		// another type, tells nobody.
		if (!channel.equals(oldChannel)) {
			for (IBuyChannelUpdateListener listener : sListeners) {
				listener.onBuyChannelUpdate(oldChannel);
			}
		}
	}

	private static class ConversionListener implements AppsFlyerConversionListener {
		private final Context mContext;

		ConversionListener(Context context) {
			mContext = context;
		}

		@Override
		public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
			// The time is stopped first, then the channel is stored, then protocol 19 is sent.
			// This way the upload happens after the channel is stored.
			AFTimeStatistic.stop(mContext, new JSONObject(conversionData).toString());
			setBuyChannel(mContext, conversionData);
			sParams.mProtocal19Handler.uploadProtocal19();
		}

		@Override
		public void onAppOpenAttribution(Map<String, String> attributionData) {
			LogUtils.d(TAG, "app open attribution " + attributionData);
		}

		@Override
		public void onAttributionFailure(String error) {
			LogUtils.w(TAG, "attribution failure " + error, null);
		}
	}
}
