package com.cs.bd.buychannel.buyChannel.Statistics;

import android.content.Context;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.statistic.StatisticsManager;

/**
 * The buy-channel SDK's own statistics, sent as operation records (protocol 101).
 */
public class StatisticsDebug {
	private static final int LOG_ID = 101;
	private static final String SEPARATOR = "||";

	/**
	 * Fields: fun_id, secs, "af_get_time", result "1", first ("1" or "2"), an empty tab id, then
	 * the conversion data. Sent only after BuyChannelApi.init, which gives the fun_id.
	 */
	public static void upAfGetTime(Context context, String secs, String first, String conversionData) {
		// getInitParams is null before BuyChannelApi.init, so a call then throws
		// NullPointerException.
		int funId = BuyChannelApi.getInitParams().mFunId;
		// Example: fun id 7, secs "3", first "1" and data "{}" give
		// "7||3||af_get_time||1||1||||{}". A "||" inside the conversion data is not escaped.
		String data = funId + SEPARATOR + secs + SEPARATOR + "af_get_time" + SEPARATOR + "1" + SEPARATOR + first
				+ SEPARATOR + SEPARATOR + conversionData;
		StatisticsManager.getInstance(context).uploadStaticData(LOG_ID, funId, data);
	}
}
