/*
 * Sets up the buy-channel SDK and exposes its channel data and AppsFlyer event tracking to a Unity
 * game. The Unity-facing overloads pass UnityPlayer.currentActivity and all lead to the
 * six-argument init. That init stores the context in a shared static field, flips a persisted
 * new-user flag, registers a channel-update listener and initializes the SDK. getChannel,
 * getUserType and afStaitistic read that static context, so init must run before them. preInit is
 * a separate step that only uses the application context.
 */
package com.gg0.companysdk.buysdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.buychannel.IBuyChannelUpdateListener;
import com.gg0.companysdk.statistic.GG0StatisticsManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class GG0BuySDKManager {
	private static final String TAG = "GG0BuySDK";
	private static final String SP_NAME = "GG0BuySDKManager";
	private static final String SP_KEY_NEW_USER = "NewUser";
	public static Context context;

	public static void preInit(){
		preInit(UnityPlayer.currentActivity);
	}
	public static void preInit(Context context){
		//预初始化
		BuyChannelApi.preInit(true, (Application) context.getApplicationContext());
	}

	public static void init(int fun_id, String cid, String interfaceName, String comeFrom, boolean isOldUserWithoutBuySDK){
		init(UnityPlayer.currentActivity, fun_id, cid, interfaceName, comeFrom, isOldUserWithoutBuySDK);
	}

	public static void init(int fun_id, String cid, String interfaceName, String comeFrom){
		init(UnityPlayer.currentActivity, fun_id, cid, interfaceName, comeFrom);
	}

	public static void init(Context context, int fun_id, String cid, String interfaceName, String comeFrom) {
		init(context, fun_id, cid, interfaceName, comeFrom, false);
	}

	/**
	 * Reads the new-user flag before overwriting it, so the first call on a fresh install sees
	 * true and later calls see false. The captured value is what the handler passes to
	 * upload19Statistics and what the old-user branch tests.
	 */
	public static void init(Context context, int fun_id, String cid, String interfaceName, String comeFrom, boolean isOldUserWithoutBuySDK) {
		GG0BuySDKManager.context = context;
		Application application = ((Application) context.getApplicationContext());
		SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		final boolean isNewUser = preferences.getBoolean(SP_KEY_NEW_USER, true);
		//如果是新用户，就修改成老用户
		if (isNewUser) {
			editor.putBoolean(SP_KEY_NEW_USER, false);
		}
		editor.apply();
		BuySdkInitParams.IProtocal19Handler handler = new BuySdkInitParams.IProtocal19Handler() {
			@Override
			public void uploadProtocal19() {
				GG0StatisticsManager.upload19Statistics(isNewUser, "200");
			}
		};
		BuySdkInitParams.Builder builder = new BuySdkInitParams.Builder("200", fun_id, cid, handler, false, interfaceName, comeFrom);
		// Only a first-run install with isOldUserWithoutBuySDK set is marked as an old user with
		// no previous channel. On later runs isNewUser is false, so the builder keeps its
		// defaults.
		if (isOldUserWithoutBuySDK) {
			if (isNewUser) {
				builder.isOldUserWithoutSdk(true);
				builder.oldBuyChannel(null);
			}
		}
		BuyChannelApi.registerBuyChannelListener(context, new IBuyChannelUpdateListener() {
			@Override
			public void onBuyChannelUpdate(String oldBuyChannel) {
				Log.i(TAG,"onBuyChannelUpdate "+oldBuyChannel);
				//渠道号更新的时候回调
			}
		});
		BuySdkInitParams params = builder.build();
		BuyChannelApi.init(application, params);
	}

	public static void SetDebugMode() {
		BuyChannelApi.setDebugMode();
	}

	public static String getChannel() {
		return BuyChannelApi.getBuyChannelBean(context).getBuyChannel();
	}
	/**二次用户类型*/
	public static int getUserType() {
		return BuyChannelApi.getBuyChannelBean(context).getSecondUserType();
	}
	/**
	 * Sends an AppsFlyer event with at most one key/value pair; an empty or null keyname sends the
	 * event with an empty map.
	 */
	public static void afStaitistic(String keyname, String valuename, String eventName){
		Map<String, Object> eventValues = new HashMap<>();
		if(!TextUtils.isEmpty(keyname)) eventValues.put(keyname, valuename);
		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
	}
	public static void setAFDebugLog(boolean isDebug){
		AppsFlyerLib.getInstance().setDebugLog(isDebug);
	}
}
