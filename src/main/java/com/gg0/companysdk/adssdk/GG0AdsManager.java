/*
 * Initializes the ad SDK with the package name, an empty channel id, the advertising ID from the
 * statistics SDK and the build string "200"; the no-argument overload uses Unity's current
 * activity as the context.
 */
package com.gg0.companysdk.adssdk;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.statistic.StatisticsManager;
import com.unity3d.player.UnityPlayer;

public class GG0AdsManager{
	private static Context context;
	
	public static void init(Context context) {
		GG0AdsManager.context = context;
		String BUILD = "200";
		String ourCid = "";//如果不需要cid可传空
		AdSdkApi.initSDK(context, context.getPackageName(), ourCid, StatisticsManager.getGoogleAdID(context), BUILD, null);

	}
	public static void init(){
		init(UnityPlayer.currentActivity);
	}
	private static void setLogEnable(boolean isDebug){
		AdSdkApi.setEnableLog(isDebug);
	}

}
