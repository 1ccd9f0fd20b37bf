/*
 * Bridges the subscription SDK to a Unity game through static state and UnitySendMessage
 * callbacks. init stores the activity and starts the SDK. prepareSubscribe launches a subscribe
 * flow whose custom UI draws nothing: it captures the SDK's event object and item data and
 * notifies Unity. Unity then calls onBuyClick with an item index, or quitSubscribe to close, and
 * both use what was captured. queryAllSubsPurchases caches a successful purchase result that
 * didSubValid reads.
 */
package com.gg0.companysdk.subs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cs.bd.subscribe.SubscribeHelper;
import com.cs.bd.subscribe.billing.Billing;
import com.cs.bd.subscribe.billing.PurchasesResult;
import com.cs.bd.subscribe.client.ClientInfo;
import com.cs.bd.subscribe.client.UtmSrcInfo;
import com.cs.bd.subscribe.client.custom.ExitStatus;
import com.cs.bd.subscribe.client.custom.ICustomEvent;
import com.cs.bd.subscribe.client.custom.ICustomUI;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.param.ISubscribe;
import com.cs.bd.subscribe.client.param.Scene;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.client.param.SubscribeStatus;
import com.unity3d.player.UnityPlayer;

public class GG0SubsManager {
	public static final String TAG = "GG0SubsManager";
	private static final String QueryAllSubsPurchasesResultFail = "0";
	private static final String QueryAllSubsPurchasesResultSuccess = "1";
	private static Activity gameActivity;
	private static Scene subScene;
	private static ICustomEvent subCustomEvent;
	private static ICustomUI subCustomUI;
	private static SubscribeData subSubscribeData;
	private static PurchasesResult subPurchasesResult;

	public static void init(Activity activity, String publicKey) {
		gameActivity = activity;

		String buyChannel = "";
		Integer userFrom = 1;
		ClientInfo.Builder builder = ClientInfo.newBuilder();
		builder.utmSrcInfo(new UtmSrcInfo(buyChannel, userFrom))
				.isUpgrade(false)
				.installTimeStamp(getInstallTimeStamp())
				.gpBillingBse64PublicKey(publicKey)
				.isTestServer(false);
		SubscribeHelper.init(gameActivity, builder.build());
	}
	/**
	 * Returns the first-run time. The first call stores the current time in preferences and later
	 * calls return that stored value; -1 marks that nothing is stored yet.
	 */
	private static long getInstallTimeStamp() {
		String tag = "InstallTimeStamp";
		SharedPreferences sp = gameActivity.getSharedPreferences("com.gg0.companysdk", Context.MODE_PRIVATE);
		long timeStamp = sp.getLong(tag, -1);
		if (timeStamp < 0) {
			timeStamp = System.currentTimeMillis();
			sp.edit().putLong(tag, timeStamp).apply();
		}
		return timeStamp;
	}
	public static void init(String publicKey) {
		init(UnityPlayer.currentActivity, publicKey);
	}
	public static void prepareSubscribe(int subId, final String callbackGameObjectName, final String callbackMethodName) {
		Log.i(TAG, "launchSubscribe");
		Uri userAgreementUri = null;
		// The SDK calls show to render its page. This implementation keeps the event and data in
		// static fields for the later Unity calls, tells Unity to show its own UI, then reports
		// the page as shown.
		subCustomUI = new ICustomUI() {
			@Override
			public void show(final SubscribeData bean, final ICustomEvent customEvent) {
				// Runs on a new thread, so the static fields are set after show returns; the Unity
				// message carries an empty string.
				new Thread() {
					@Override
					public void run() {
						subCustomEvent = customEvent;
						subSubscribeData = bean;
						Log.i(TAG, "Got subCustomEvent and subSku");
						UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, "");
						subCustomEvent.onShow(subScene);
					}
				}.start();
			}
		};
		// Every style id maps to the same custom UI, so the SDK reaches the show callback above.
		subScene = new Scene(subId) {
			@Override
			public ICustomUI getCustomUI(int styleId) {
				return subCustomUI;
			}
		};

		SubscribeParams params = SubscribeParams.newBuilder()
				.setConfigStrategy(SubscribeParams.ConfigStrategy.LocalData)
				.userAgreementUri(userAgreementUri)
				.scene(subScene)
				.setListener(new ISubscribe() {
					@Override
					public void onSubscribeFinish(SubscribeStatus status) {
						Log.i(TAG, "onSubscribeFinish statusCode " + status.getStatusCode());
					}
				}).build();
		SubscribeHelper.launchSubscribe(gameActivity, params);

	}

	public static void quitSubscribe() {
		// Does nothing until show has captured the event object.
		if (subCustomEvent != null) {
			subCustomEvent.onExit(subScene, ExitStatus.CLOSE_BUTTON);
		}
	}
	public static  void queryAllSubsPurchases(final String callbackGameObjectName, final String callbackMethodName){
		SubscribeHelper.queryAllSubsPurchases(gameActivity, new Billing.IQueryListener() {
			@Override
			public void onQueryPurchasesFinished(PurchasesResult purchasesResult) {
				// A null or failed result sends "0" and leaves any earlier cached result in place;
				// success caches the result and sends "1".
				if (purchasesResult == null || !purchasesResult.isSuccess()) {
					Log.i(TAG, "purchasesResult Fail");
					UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, QueryAllSubsPurchasesResultFail);
				} else {
					subPurchasesResult = purchasesResult;
					Log.i(TAG, "purchasesResult Success");
					UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, QueryAllSubsPurchasesResultSuccess);
				}
			}
		});
	}
	/**
	 * Meaningful only after queryAllSubsPurchases has succeeded, since that is the only place
	 * subPurchasesResult is set.
	 */
	public static boolean didSubValid(String sku){
		//判断订阅是否生效
		return subPurchasesResult.isValid(sku);
	}
	/**
	 * Needs show to have run for the current flow, since subCustomEvent and subSubscribeData come
	 * from it; SubscribeItemIndex indexes that data's item list.
	 */
	public static void onBuyClick(final String callbackGameObjectName, final String callbackMethodName, int SubscribeItemIndex) {
		Log.i(TAG, "onBuyClick");
		subCustomEvent.onBuyClick(gameActivity, subScene, subSubscribeData.getSubscribeItems().get(SubscribeItemIndex), null,
				new ISubscribe() {
					@Override
					public void onSubscribeFinish(SubscribeStatus status) {
						Log.i(TAG, "onBuyClick Result " + status.getStatusCode());
						String orderId = "null";
						if (status.getPurchase() != null && !TextUtils.isEmpty(status.getPurchase().getOrderId())) {
							orderId = status.getPurchase().getOrderId();
						}
						// Unity receives "statusCode,orderId". orderId is the literal "null" when
						// there is no purchase or it has no order id.
						UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, status.getStatusCode().toString() + "," + orderId);
					}
				}
		);
	}
}
