/*
 * Runs a subscription SDK: a lazily created singleton keeps the application context, local config,
 * product info and advertising-id helper, and static fields that several flows share. init must
 * come first. It stores the client settings, schedules repeating alarms that refresh the A/B
 * configs and query purchases, and builds the billing manager. launchSubscribe then takes a
 * scene's A/B config from the online cache or from bundled asset JSON, builds SubscribeData from
 * the splash resources, and shows either the client's custom UI or the official style activity.
 * Every outcome is reported through the caller's ISubscribe callback and statistics uploads.
 * Separate helpers show full-screen ads, preload them and close the placeholder EmptyActivity.
 */
package com.cs.bd.subscribe;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.cs.bd.commerce.util.CustomAlarm.OnAlarmListener;
import com.cs.bd.commerce.util.CustomAlarmManager;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.subscribe.abtest.AbController;
import com.cs.bd.subscribe.abtest.AbTestRequest;
import com.cs.bd.subscribe.abtest.SAbBean610;
import com.cs.bd.subscribe.abtest.SAbBean610.AbBean610Cfg;
import com.cs.bd.subscribe.abtest.SAbBean610.PriceBean;
import com.cs.bd.subscribe.abtest.SAbBean634;
import com.cs.bd.subscribe.abtest.SubscribeAbTestRequest;
import com.cs.bd.subscribe.abtest.SubscribeInfo;
import com.cs.bd.subscribe.abtest.SubscribeInfoUpload;
import com.cs.bd.subscribe.activity.EmptyActivity;
import com.cs.bd.subscribe.ad.FullScreenAdController;
import com.cs.bd.subscribe.ad.FullScreenAdHelper;
import com.cs.bd.subscribe.ad.IAdvertResultListener;
import com.cs.bd.subscribe.ad.IHandleIntent;
import com.cs.bd.subscribe.billing.Billing;
import com.cs.bd.subscribe.billing.Billing.BillingUpdatesListener;
import com.cs.bd.subscribe.billing.Billing.SkuDetailsResponseListener;
import com.cs.bd.subscribe.billing.BillingManager;
import com.cs.bd.subscribe.billing.Purchase;
import com.cs.bd.subscribe.billing.PurchasesResult;
import com.cs.bd.subscribe.billing.SkuDetails;
import com.cs.bd.subscribe.billing.gp.v3.BillingSucceedInterface;
import com.cs.bd.subscribe.client.ClientInfo;
import com.cs.bd.subscribe.client.Product;
import com.cs.bd.subscribe.client.UtmSrcInfo;
import com.cs.bd.subscribe.client.custom.ExitStatus;
import com.cs.bd.subscribe.client.custom.ICustomEvent;
import com.cs.bd.subscribe.client.custom.ICustomUI;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.custom.SubscribeData.SubscribeItem;
import com.cs.bd.subscribe.client.custom.SyncSubscribeData;
import com.cs.bd.subscribe.client.param.CustomeStyleScene;
import com.cs.bd.subscribe.client.param.ISubscribe;
import com.cs.bd.subscribe.client.param.Scene;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.client.param.SubscribeParams.ConfigStrategy;
import com.cs.bd.subscribe.client.param.SubscribeStatus;
import com.cs.bd.subscribe.data.LocalConfig;
import com.cs.bd.subscribe.data.SplashResourses;
import com.cs.bd.subscribe.data.SplashResourses.SplashBean;
import com.cs.bd.subscribe.data.db.SubscribeDaoManager;
import com.cs.bd.subscribe.download.DownloadManager;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.statistic.Statistics;
import com.cs.bd.subscribe.statistic.Statistics59Interface;
import com.cs.bd.subscribe.statistic.pay.Statistc59;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.ResourcesFinder;
import com.cs.bd.subscribe.util.gp.GAId;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅sdk接口调用管理类
 */
public class SubscribeManager {

	/**
	 * Maps each sku to "subs" or "inapp". The map is filled by the two asynchronous billing
	 * queries in parseSkuTypeMap. getSkuMsg and getSkuTypeByCache turn these values into the codes
	 * "1" and "2" for statistics. Between a clear and the query callbacks, every lookup finds
	 * nothing.
	 */
	static final HashMap<String, String> SkuTypeMap = new HashMap<String, String>();

	/**
	 * Starts true. While it is true, getSubscribeAbConfig never picks the online configs, and the
	 * timed launchSubscribe keeps polling until its wait budget runs out.
	 */
	public static boolean isLoadingCfg = true;

	/**
	 * String form of the ab test id of the SAbBean610 data that is currently loaded. It is reset
	 * on each getSubscribeAbConfig pass. "0" marks data as local in getSubscribeData and blocks
	 * the online-to-local retry. Every page, click and pay statistic carries it.
	 */
	public static String mCfgType = "0";

	/**
	 * 用于AB测试，显示的时候重新分配。
	 */
	public static List<String> mSkuList = new ArrayList<>();

	/**
	 * Set only inside the synchronized init, and read without the lock by hadInit from other
	 * threads, so the field is volatile.
	 */
	private volatile boolean mHadInited;

	/**
	 * The billing manager shared by the whole app, built by initBillingManager. It stays null
	 * until init, or until parseSkuTypeMap runs after init. The purchase-query alarm and
	 * onBuyClick's sku detail queries both go through it.
	 */
	private BillingManager mBillingManager;

	/**
	 * 账案请求的id
	 */
	private String mUserId;

	/**
	 * Created on the first getInstance call. That call's context decides mContext, and later
	 * contexts are ignored.
	 */
	private static SubscribeManager sInstance;
	/**
	 * Copied from ClientInfo on every init call, including repeated ones; false until then.
	 */
	private boolean mIsTestServer = false;
	/**
	 * GP支付的公钥
	 */
	private String mGpBillingBse64PublicKey;

	/**
	 * Built once in the constructor from mContext. It persists the utm source, install time,
	 * upgrade flag and the cached advertising id.
	 */
	private final LocalConfig mLocalConfig;
	private final Product mProduct;
	private final GAId mGAId;

	/**
	 * 场景接口对象
	 */
	private Scene mScene;

	/**
	 * The application context when one is available, so the long-lived singleton does not keep an
	 * Activity alive.
	 */
	private final Context mContext;

	private SubscribeManager(@NonNull Context context) {
		// Falls back to the given context when getApplicationContext returns null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mLocalConfig = new LocalConfig(mContext);
		mProduct = new Product(mContext);
		mGAId = new GAId(mContext);
	}

	/**
	 * Double-checked creation, so the class lock is taken only while no instance exists yet.
	 */
	public static SubscribeManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (SubscribeManager.class) {
				if (sInstance == null) {
					sInstance = new SubscribeManager(context);
				}
			}
		}
		return sInstance;
	}

	public Product getProduct() {
		return mProduct;
	}

	public LocalConfig getLocalConfig() {
		return mLocalConfig;
	}

	/**
	 * 是否初始化
	 * @return
	 */
	public boolean hadInit() {
		return mHadInited;
	}

	public boolean isTestServer() {
		return mIsTestServer;
	}

	public String getGoogleAdvertisingId() {
		// A freshly read id is stored in LocalConfig. When the helper returns the
		// "UnableRetrieved" marker or an empty value, the last stored id is returned instead.
		String result = mGAId.getAdvertisingId();
		if ("UnableRetrieved".equals(result) || Logger.isEmpty(result)) {
			result = mLocalConfig.getGoogleAdvertisingId();
		} else {
			mLocalConfig.setGoogleAdvertisingId(result);
		}
		return result;
	}

	/**
	 * 获取Google Play支付的公钥
	 */
	public String getGpBillingBse64PublicKey() {
		return mGpBillingBse64PublicKey;
	}

	/**
	 * 弹出订阅页
	 * @param context
	 * @param params
	 */
	void launchSubscribe(final Context context, SubscribeParams params) {
		// getSubscribeAbConfig may already have fallen back to LocalData or reported a status, so
		// a null here just ends this call.
		AbBean610Cfg mAbBean610Cfg = getSubscribeAbConfig(context, params, true);

		// Refills the shared sku list with this config's subscribe ids. The billing manager's
		// purchase-query callback uses it to report each displayed sku that has no purchase.
		if (mAbBean610Cfg != null) {
			SubscribeManager.mSkuList.clear();
			for (PriceBean priceBean : mAbBean610Cfg.getPriceList()) {
				SubscribeManager.mSkuList.add(priceBean.getSubscribeId());
			}
		} else {
			return;
		}

		// Passes true so failures here also upload page-show statistics. A null result means
		// getSubscribeData has already called onSubscribeFinish with SUBSCRIBE_DATA_IS_NULL, or
		// found no supported item.
		SubscribeData subscribeData = getSubscribeData(context, mAbBean610Cfg, params.supportServices, params, true);
		if (subscribeData != null) {

			// A non-zero custom style asks for the client's own UI. The scene decides through
			// getCustomUI whether it has one for that style id.
			if (mAbBean610Cfg.getCustomStyle() != 0) {

				ICustomUI customUI = params.scene.getCustomUI(mAbBean610Cfg.getCustomStyle());
				if (customUI != null) {
					Logger.i("Use Client Custom Style.");

					// The event object carries the statistics and the purchase flow that the
					// client UI triggers.
					ICustomEvent customEvent = getCustomEvent(context, mAbBean610Cfg, subscribeData);

					customUI.show(subscribeData, customEvent);

				} else {
					Logger.i("Client not support Custom Style:" + mAbBean610Cfg.getCustomStyle() + ",show SDK Local Style.");
					// Catching NoClassDefFoundError covers builds without the official style
					// library. The caller then gets OFFICIAL_STYLE_UNAVAILABLE instead of a crash.
					try {
						OfficialScribeStyleProxy.StartOfficialScribeActivity(context, subscribeData, params, mAbBean610Cfg.getShowStyle(), mCfgType, getGpBillingBse64PublicKey(), mBillingManager);
					} catch (NoClassDefFoundError e) {
						e.printStackTrace();
						Logger.e("use Official-Style Subscribe need compile OfficialStyleLibrary.");
						params.iSubscribe.onSubscribeFinish(new SubscribeStatus(StatusCode.OFFICIAL_STYLE_UNAVAILABLE));
					}
				}

			} else {
				// use sdk Style.
				try {
					OfficialScribeStyleProxy.StartOfficialScribeActivity(context, subscribeData, params, mAbBean610Cfg.getShowStyle(), mCfgType, getGpBillingBse64PublicKey(), mBillingManager);
				} catch (NoClassDefFoundError e) {
					e.printStackTrace();
					Logger.e("use Official-Style Subscribe need compile OfficialStyleLibrary.");
					params.iSubscribe.onSubscribeFinish(new SubscribeStatus(StatusCode.OFFICIAL_STYLE_UNAVAILABLE));
				}

			}

		} else {

			// Retries once with local asset data. The retry already uses LocalData, so a second
			// null result ends the recursion.
			if (params.configStrategy != ConfigStrategy.LocalData) {
				// in case of subscribe data is null then use local config data. and try again.
				params.configStrategy = ConfigStrategy.LocalData;
				launchSubscribe(context, params);
			}
		}
	}

	/**
	 * 弹出订阅页(同步一些配置信息)(使用线程同步)
	 * @param context
	 * @param params
	 * @param maxWaitingTimes 同步阻塞最大时间。 单位：毫秒
	 */
	public void launchSubscribe(final Context context, final SubscribeParams params, final long maxWaitingTimes) {
		// Local data needs no network config, so it launches at once without a background wait.
		if (params.configStrategy == ConfigStrategy.LocalData) {
			launchSubscribe(context, params);
		} else {
			CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					long waitingTimes = maxWaitingTimes;

					// Each pass re-reads both cache stamps. The loop stops when both caches are
					// fresh, or when a cache is stale but isLoadingCfg is false. It sleeps 500 ms
					// only while a cache is stale and loading continues. For example, with
					// maxWaitingTimes 3000 and config that never finishes loading, it sleeps six
					// times and then launches.
					while (waitingTimes > 0) {
						try {
							LocalConfig localConfig = SubscribeManager.getInstance(mContext).getLocalConfig();
							SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
							long lastAbTime = sp.getLong("SAbBean610_last_request_time", 0);
							String dataPramsAb = sp.getString("SAbBean_data_prams", "");
							// Operator precedence makes this (fresh and sameParams) ? false :
							// true. A request is due when the last one is older than 28,200,000 ms
							// (7 h 50 min), or when it was made for a different
							// "buyChannel&userFrom" pair. For example, a request one hour ago with
							// the same pair gives false.
							boolean abCanRequest = System.currentTimeMillis() - lastAbTime <= 28200000L
									&& dataPramsAb.equals(localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom()) ? false : true;
							long lastSpTime = sp.getLong("SplashResourses_last_request_time", 0);
							String dataPramsSp = sp.getString("SplashResourses_data_prams", "");
							// The same staleness rule, applied to the splash resource cache with
							// its own keys.
							boolean spResCanRequest = System.currentTimeMillis() - lastSpTime <= 28200000L
									&& dataPramsSp.equals(localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom()) ? false : true;
							if (abCanRequest || spResCanRequest) {
								// 配置仍在加载中时等待
								if (isLoadingCfg) {
									Thread.sleep(500);
									waitingTimes -= 500;
								} else {
									break;
								}
							} else {
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Posts the launch to the main thread whichever way the loop ended, because
					// the launch shows UI.
					CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							launchSubscribe(context, params);
						}
					});
				}
			});
		}
	}

	/**
	 * 获取订阅数据，用于客户端订阅展示界面
	 * @param context
	 * @param params
	 * @return
	 */
	public SyncSubscribeData getSyncSubscribeData(Context context, SubscribeParams params) {
		// Stays null unless a custom style is configured. With the SDK style, the caller gets null
		// even though the data was built.
		SyncSubscribeData syncSubscribeData = null;
		// Passes false, so this query path never uploads page-show statistics.
		AbBean610Cfg mAbBean610Cfg = getSubscribeAbConfig(context, params, false);

		if (mAbBean610Cfg != null) {
			SubscribeManager.mSkuList.clear();
			for (PriceBean priceBean : mAbBean610Cfg.getPriceList()) {
				SubscribeManager.mSkuList.add(priceBean.getSubscribeId());
			}
		} else {
			return null;
		}

		SubscribeData subscribeData = getSubscribeData(context, mAbBean610Cfg, params.supportServices, params, false);

		if (subscribeData != null) {
			if (mAbBean610Cfg.getCustomStyle() != 0) {
				syncSubscribeData = new SyncSubscribeData();
				syncSubscribeData.setCustomStyle(mAbBean610Cfg.getCustomStyle());
				syncSubscribeData.setSubscribeData(subscribeData);

				// The client shows the data itself and must call this event's methods so that
				// statistics and purchases are recorded.
				ICustomEvent customEvent = getCustomEvent(context, mAbBean610Cfg, subscribeData);
				syncSubscribeData.setICustomEvent(customEvent);
			}
		}

		return syncSubscribeData;
	}

	/**
	 * 初始化Sdk
	 *
	 * @param clientInfo
	 */
	synchronized void init(ClientInfo clientInfo) {
		// The parameters are refreshed on every call, even a repeated one. Only the first call
		// goes on to schedule alarms and build the billing manager.
		UtmSrcInfo mUtmSrcInfo = clientInfo.utmSrcInfo;
		mLocalConfig.setUtmSource(mUtmSrcInfo);
		mLocalConfig.setInstallTimeStamp(clientInfo.installTimeStamp);
		mLocalConfig.setIsUpgrade(clientInfo.isUpgrade);
		mIsTestServer = clientInfo.isTestServer;
		mGpBillingBse64PublicKey = clientInfo.gpBillingBse64PublicKey;
		mUserId = clientInfo.isUserId;

		// Uploaded on every init call, before the repeat check.
		Statistics.upSdkInit(mContext);

		if (hadInit()) {
			Logger.i("Sdk already init, ignore this time, but params will be updated! ", clientInfo.toString());
			return;
		} else {
			mHadInited = true;
		}
		Logger.i("Sdk init... ", clientInfo.toString());

		// Cancelling request code 1 first leaves a single repeating alarm with that code.
		CustomAlarmManager.getInstance(mContext).getAlarm("SubscribeSdk").cancelAarm(1);
		// On alarm code 1, both A/B test requests are started again. The 28,200,000 ms freshness
		// window used by the launch checks is shorter than the 28,800,000 ms (8 hours) timing
		// value passed here.
		CustomAlarmManager.getInstance(mContext).getAlarm("SubscribeSdk")
				.alarmRepeat(1, 0, 28800000L, true, new OnAlarmListener() {

					@Override
					public void onAlarm(int requestCode) {
						Logger.i("onAlarm - Ab cache");
						new SubscribeAbTestRequest(mContext).startRequest();
						new AbTestRequest(mContext).startRequest();

					}
				});

		// A null runnable means nothing extra runs when billing setup finishes.
		initBillingManager(mContext, mGpBillingBse64PublicKey,null);

		NetWorkStateReceiver.getInstance(mContext);

		CustomAlarmManager.getInstance(mContext).getAlarm("SubscribeSdk").cancelAarm(2);
		// Alarm code 2 is cancelled and re-registered in the same way as code 1. Both of its
		// timing arguments are 28,800,000 ms (8 hours).
		CustomAlarmManager.getInstance(mContext).getAlarm("SubscribeSdk")
				.alarmRepeat(2, 28800000L, 28800000L, true, new OnAlarmListener() {

					@Override
					public void onAlarm(int requestCode) {
						Logger.i("onAlarm - query order");
						// The results come back through onQueryPurchasesFinished in
						// initBillingManager, which uploads an order-query statistic for each sku.
						mBillingManager.queryPurchases();
					}
				});

		Logger.i("Sdk init finish");

	}

	/**
	 * Installs static hooks on BillingManager (statistics and purchase success), so the latest
	 * call's hooks apply. It replaces mBillingManager and uploads every stored SubscribeInfo row
	 * again. The runnable runs once billing setup finishes; parseSkuTypeMap relies on this
	 * ordering.
	 */
	private void initBillingManager(final Context context,String gpBillingBse64PublicKey, final Runnable runnable) {

		// Routes the billing layer's click, success and check statistics to Statistc59 without
		// changing the arguments.
		BillingManager.setStatistic59(new Statistics59Interface() {
			@Override public void uploadGpPayClick(Context context, String sku, String purchaseToken, String skuType) {
				Statistc59.uploadGpPayClick(context, sku, purchaseToken, skuType);
			}

			@Override public void uploadGpPaySuccess(Context context, String sku, String purchaseToken, String skuType) {
				Statistc59.uploadGpPaySuccess(context, sku, purchaseToken, skuType);
			}

			@Override public void uploadPayCheckSuccess(Context context, String sku, String purchaseToken, String skuType) {
				Statistc59.uploadPayCheckSuccess(context, sku, purchaseToken, skuType);
			}
		});
		// Creating the manager starts billing setup. The listener below receives setup, consume,
		// update and query results.
		mBillingManager = new BillingManager(context,gpBillingBse64PublicKey, new BillingUpdatesListener() {
			@Override
			public void onBillingClientSetupFinished() {
				Logger.i("onBillingClientSetupFinished");
				// Lets the caller defer work, such as the sku type queries, until the billing
				// client is usable.
				if (null != runnable) {
					runnable.run();
				}
			}

			@Override
			public void onConsumeFinished(String token, StatusCode result) {
				Logger.i("onConsumeFinished");
			}

			@Override
			public void onPurchasesUpdated(PurchasesResult purchasesResult) {
				Logger.i("onPurchasesUpdated");
			}

			@Override
			public void onQueryPurchasesFinished(PurchasesResult purchasesResult) {
				Logger.i("onQueryPurchasesFinished");
				// Reports each owned purchase whose type is cached: status "1", then "1" when
				// auto-renewing and "2" otherwise.
				if (purchasesResult.getPurchasesList() != null) {
					for (Purchase purchase : purchasesResult.getPurchasesList()) {
						// getSkuTypeByCache returns "" for a sku it has no type for, so that
						// purchase is skipped.
						String skuType = SubscribeManager.getInstance(context).getSkuTypeByCache(purchase.getSku());
						if (!skuType.equals("")) {
							if (!purchase.isAutoRenewing()) {
								Statistics.upOrderQuery(context, "1", "2", purchase.getSku(), purchase.getOrderId(), skuType);
							} else {
								Statistics.upOrderQuery(context, "1", "1",  purchase.getSku(),purchase.getOrderId(), skuType);
							}
						}
					}
				}

				// Every sku from the last shown config that is missing from the purchases is
				// reported as "2","2" with no order id. For example, mSkuList [a, b] with only a
				// purchased reports b.
				for (String sub : SubscribeManager.mSkuList) {
					boolean flag = false;
					if (purchasesResult.getPurchasesList() != null) {
						for (Purchase purchase : purchasesResult.getPurchasesList()) {
							if (sub.equals(purchase.getSku())) {
								flag = true;
								break;
							}
						}
					}
					if (!flag) {
						Statistics.upOrderQuery(context, "2", "2",  sub,null, getSkuTypeByCache(sub));
					}
				}
			}
		});

		// Each successful purchase is stored with mUserId before it is uploaded. The stored rows
		// are uploaded again the next time initBillingManager runs. A null or empty list does
		// nothing.
		BillingManager.setBillingSucceed(new BillingSucceedInterface() {
			@Override
			public void billingCallback(List<Purchase> purchasesList) {
				if (purchasesList != null && purchasesList.size() > 0) {
					Logger.i("BillingSucceed billingCallback purchasesList size:" +  purchasesList.size());
					for (Purchase purchase : purchasesList) {
						SubscribeInfo entity = new SubscribeInfo();
						entity.setOrderId(purchase.getOrderId());
						entity.setPackageName(purchase.getPackageName());
						entity.setToken(purchase.getPurchaseToken());
						entity.setProductId(purchase.getSku());
						entity.setUserId(mUserId);
						SubscribeDaoManager.getInstance(context).insert(entity);
						new SubscribeInfoUpload(mContext).startSubscribeInfoUpload(entity);
						Logger.i("BillingSucceed startSubscribeInfoUpload purchase infos:" + purchase.toString());
					}
				}
			}
		});

		// Uploads every stored purchase row again, one SubscribeInfoUpload per row.
		List<SubscribeInfo> list = SubscribeDaoManager.getInstance(context).queryAll();
		Logger.i("SubscribeDaoManager queryAll list size:" + list.size());

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				new SubscribeInfoUpload(mContext).startSubscribeInfoUpload(list.get(i));
				Logger.i("SubscribeDaoManager queryAll list item id:" + list.get(i).getId());
			}
		}
	}

	/**
	 * 获取订阅页的Ab配置信息
	 * @param context
	 * @param params
	 * @param isUpSubPageShow 是否上传订阅页展示统计
	 * @return
	 */
	private AbBean610Cfg getSubscribeAbConfig(Context context, SubscribeParams params, boolean isUpSubPageShow) {
		// The callback is missing here, so the method returns null without reporting anything. The
		// later checks can report a status.
		if (params == null || params.iSubscribe == null) {
			Logger.e("SubscribeParams & iSubscribe needs to be settings");
			return null;
		}

		// Checked before the scene so that an uninitialised SDK always reports SDK_NOT_INIT.
		if (!hadInit()) {
			Logger.i("Sdk not init, please init first!");
			params.iSubscribe.onSubscribeFinish(new SubscribeStatus(StatusCode.SDK_NOT_INIT));
			return null;
		}

		if (params.scene == null) {
			params.iSubscribe.onSubscribeFinish(new SubscribeStatus(StatusCode.INVALID_PARAM));
			return null;
		}

		Logger.e("SubscribeParams Scene -> " + params.scene.getId());

		LocalConfig localConfig = SubscribeManager.getInstance(mContext).getLocalConfig();
		SharedPreferences sp = MPSPImpl.getSharedPreferences(mContext, "subscribeSdkCfg", Context.MODE_PRIVATE);
		long lastAbTime = sp.getLong("SAbBean610_last_request_time", 0);
		String dataPramsAb = sp.getString("SAbBean_data_prams", "");
		boolean abCanRequest = System.currentTimeMillis() - lastAbTime <= 28200000L
				&& dataPramsAb.equals(localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom()) ? false : true;
		long lastSpTime = sp.getLong("SplashResourses_last_request_time", 0);
		String dataPramsSp = sp.getString("SplashResourses_data_prams", "");
		boolean spResCanRequest = System.currentTimeMillis() - lastSpTime <= 28200000L
				&& dataPramsSp.equals(localConfig.getUtmSource().getBuyChannel() + "&" + localConfig.getUtmSource().getUserFrom()) ? false : true;

		Logger.e("SubscribeParams configStrategy -> " + params.configStrategy);

		// Online data is used only when four conditions all hold. The strategy is not LocalData,
		// loading has finished, either the online configs are non-empty with a non-zero test id or
		// the A/B cache is fresh, and the splash cache is fresh. In every other case the bundled
		// assets are parsed.
		if (params.configStrategy != ConfigStrategy.LocalData && !isLoadingCfg && (SAbBean610.getInstance(context).getCfgs().size()!=0 && SAbBean610.getInstance(context).getAbTestId() != 0 || !abCanRequest) && !spResCanRequest) {
			Logger.i("use online configs.");
			// Reloads both singletons from their cached online data.
			SAbBean610.refreshInstance(context);
			SplashResourses.refreshInstance(context);
		} else {
			Logger.i("use local configs.");

			// use assets config.
			StringBuilder msg = new StringBuilder();
			try {
				// Default asset name. A caller-supplied name replaces it only if that asset can
				// actually be opened.
				String abTestResFileName = "SubscribeAb.json";
				if (params.abTestLocalFileName != null && !params.abTestLocalFileName.isEmpty()) {
					// 验证用户提供的Local File 是否正确
					try {
						mContext.getAssets().open(params.abTestLocalFileName).close();
						abTestResFileName = params.abTestLocalFileName;
					} catch (IOException e) {
						e.printStackTrace();
						Logger.e("Can't found local AbTestConfigs's file -> " + params.abTestLocalFileName);
					}
				}
				Logger.i("abTestResFileName -> " + abTestResFileName);

				msg.append(abTestResFileName);
				InputStream isAb = mContext.getAssets().open(abTestResFileName);
				// available() is taken as the whole asset length, and readFully fills exactly that
				// many bytes.
				int lengthAb = isAb.available();
				byte[] bufferAb = new byte[lengthAb];
				new DataInputStream(isAb).readFully(bufferAb);
				isAb.close();
				String resultAb = new String(bufferAb, "utf8");

				// The default splash asset name comes from the string resource
				// "splash_resources_name".
				String splashResourcesName = new ResourcesFinder(mContext).getString("splash_resources_name");
				if (params.splashResourcesLocalFileName != null && !params.splashResourcesLocalFileName.isEmpty()) {
					// 验证用户提供的Local File 是否正确
					try {
						mContext.getAssets().open(params.splashResourcesLocalFileName).close();
						splashResourcesName = params.splashResourcesLocalFileName;
					} catch (IOException e) {
						e.printStackTrace();
						Logger.e("Can't found local SplashResourcesLocal's file -> " + params.splashResourcesLocalFileName);
					}
				}
				Logger.i("splashResFileName -> " + splashResourcesName);

				msg.append("& " + splashResourcesName);
				InputStream isSplashResources = mContext.getAssets().open(splashResourcesName);
				int lengthSp = isSplashResources.available();
				byte[] bufferSp = new byte[lengthSp];
				new DataInputStream(isSplashResources).readFully(bufferSp);
				isSplashResources.close();
				String resultSp = new String(bufferSp, "utf8");

				// The true flag goes to both update methods. A JSONException is swallowed, which
				// leaves whatever data the singletons already held.
				SAbBean610.updateSAbBean610(mContext, new JSONObject(resultAb), true);
				SplashResourses.updateSplasjResourses(mContext, new JSONObject(resultSp), true);
			} catch (IOException e) {
				e.printStackTrace();
				Logger.e("Can't found local configs's file -> " + msg.toString());
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

		// Taken from whatever data is now loaded. For example, assets that carry test id 0 give
		// "0", which marks the data as local.
		mCfgType = String.valueOf(SAbBean610.getInstance(mContext).getAbTestId());

		AbBean610Cfg mAbBean610Cfg = getCfgByScene(context, params.scene.getId());
		if (mAbBean610Cfg == null) {
			// 如果是使用的在线配置的场景，则客户端的策略设置尝试默认的本地案例
			// 在线的有ab测试，先判断是否有在线的
			if (params.configStrategy == ConfigStrategy.OnlineDataAndLocalData && !mCfgType.equals("0")) {
				params.configStrategy = ConfigStrategy.LocalData;
				return getSubscribeAbConfig(context, params, isUpSubPageShow);
			} else {
				// 自定义场景不合法
				Logger.e("Custom Scene illegal.");
				params.iSubscribe.onSubscribeFinish(new SubscribeStatus(StatusCode.CUSTOM_SENCE_CONFIG_NOT_FOUND));
				if (isUpSubPageShow) {
					// The scene label is the id, plus "_" and the param when the param is
					// non-null. For example, scene 5 with param "x" gives "5_x".
					Statistics.upSubPageShow(context, "3", params.scene.getId() + (params.scene.getParam() == null ? "" : "_" + params.scene.getParam()), "", mCfgType, "");

				}
			}
			return null;
		}

		// 判断本地个开关
		if (!mAbBean610Cfg.isSubscribeSwitch()) {
			Logger.e("Subscribe Switch is close.");
			params.iSubscribe.onSubscribeFinish(new SubscribeStatus(StatusCode.SUBSCRIBE_SWITCH_IS_COLOSE));
			if (mAbBean610Cfg.getCustomStyle() != 0) {
				if (isUpSubPageShow) {
					Statistics.upSubPageShow(context, "2", params.scene.getId() + (params.scene.getParam() == null ? "" : "_" + params.scene.getParam()), "2." + mAbBean610Cfg.getCustomStyle(), mCfgType, "");
				}
			} else {
				if (isUpSubPageShow) {
					Statistics.upSubPageShow(context, "2", params.scene.getId() + (params.scene.getParam() == null ? "" : "_" + params.scene.getParam()), "1." + mAbBean610Cfg.getShowStyle(), mCfgType, "");
				}
			}
			return null;
		}

		// 检查可用的SplashResources
		HashMap<String, SplashBean> splashBeans = SplashResourses.getInstance(context).getSplashBeans();
		List<PriceBean> priceBeans = mAbBean610Cfg.getPriceList();
		SplashBean splashBean = null;
		for (PriceBean priceBean : priceBeans) {
			String priceModuleId = String.valueOf(priceBean.getPriceModule());
			splashBean = splashBeans.get(priceModuleId);
			if (splashBean != null) {
				break;
			}
		}

		if (splashBean == null) {
			Logger.e("this Scene can't find any SplashResources");
			// With local data already there is nothing else to try.
			if (params.configStrategy == ConfigStrategy.LocalData) {
				params.iSubscribe.onSubscribeFinish(new SubscribeStatus(StatusCode.SUBSCRIBE_DATA_IS_NULL));
				return null;
			}

			// 尝试使用local来解决
			params.configStrategy = ConfigStrategy.LocalData;
			return getSubscribeAbConfig(context, params, isUpSubPageShow);
		}
		return mAbBean610Cfg;
	}

	/**
	 * 获取订阅的数据封装到SubscribeData
	 *
	 * @param context
	 * @param mAbBean610Cfg
	 * @param supportServices
	 * @param params
	 * @return
	 */
	private SubscribeData getSubscribeData(Context context, AbBean610Cfg mAbBean610Cfg, int[] supportServices, SubscribeParams params, boolean isUpSubPageShow) {
		SubscribeData data = null;

		if (SplashResourses.getInstance(context) != null) {
			List<PriceBean> priceBeans = mAbBean610Cfg.getPriceList();

			if (priceBeans.size() > 0) {
				if (SplashResourses.getInstance(context) == null) {
					// lack useful config
					return null;
				}

				HashMap<String, SplashBean> splashBeans = SplashResourses.getInstance(context).getSplashBeans();

				data = new SubscribeData();
				// Data counts as local when the loaded test id is "0".
				data.setLocalData(mCfgType.equals("0"));

				data.setCloseButtonPosition(mAbBean610Cfg.getCloseButtonPosition());
				data.setDefaultSelectPrice(mAbBean610Cfg.getDefaultPrice());
				data.setDefaultButtonEffect(mAbBean610Cfg.getDefaultButtonEffect());
				data.setIfHijackHomeKey(mAbBean610Cfg.isIfHijackHomeKey());
				data.setIfHijackReturnKey(mAbBean610Cfg.isIfHijackReturnKey());
				data.setHijackReturnKey(mAbBean610Cfg.getHijackReturnKey());
				data.setUserProperty(mAbBean610Cfg.getUserProperty());

				SplashBean splashBean = null;

				if (splashBeans == null) {
					return null;
				}

				// A non-zero default price id selects that price bean's module splash bean. If the
				// module has none, the search below takes the first price bean that has one.
				if (mAbBean610Cfg.getDefaultPrice() != 0 ) {
					for (PriceBean priceBean : priceBeans) {
						if (priceBean.getPriceId() == mAbBean610Cfg.getDefaultPrice()) {
							String priceModuleId = String.valueOf(priceBean.getPriceModule());
							splashBean = splashBeans.get(priceModuleId);
							break;
						}
					}
					Logger.i("can find default Price Res");
				}

				if (splashBean == null) {
					for (PriceBean priceBean : priceBeans) {
						String priceModuleId = String.valueOf(priceBean.getPriceModule());
						splashBean = splashBeans.get(priceModuleId);
						if (splashBean != null) {
							break;
						}
					}
				}

				if (splashBean == null) {
					return null;
				} else {
					// Break <br>.
					data.setTitle(splashBean.getName().replaceAll("<br>", "\n"));
					data.setSubTitle(splashBean.getTitle().replaceAll("<br>", "\n"));
					data.setBanner(splashBean.getBanner());
					data.setDescription(splashBean.getDescription().equals("null")?"":splashBean.getDescription().replaceAll("<br>", "\n"));
					data.setButtonConfirmText(splashBean.getButton_name());
					data.setMoreText(splashBean.getMore_name().replaceAll("<br>", "\n"));

					data.setVideoUrl(splashBean.getVideoUrl());
					data.setCustomParams(splashBean.getCustomParams());
					// A video file path is set only when the video URL has already been downloaded
					// to its save path. Otherwise only the URL is passed on.
					if (!splashBean.getVideoUrl().isEmpty()
							&& !splashBean.getVideoUrl().equals("null")) {
						String localVideoPath = DownloadManager.getSaveFilePath(context, splashBean.getVideoUrl());
						if (FileUtil.isFileExist(localVideoPath)) {
							data.setVideoFilePath(localVideoPath);
						}
					}
				}

				// One item per price bean that has a splash resource. A null supportServices keeps
				// all of them. Otherwise an item is added once for each array entry equal to its
				// service type, so {1, 1} adds a type-1 item twice.
				List<SubscribeItem> items = new ArrayList<>();
				for (PriceBean priceBean : priceBeans) {
					String priceModuleId = String.valueOf(priceBean.getPriceModule());
					splashBean = splashBeans.get(priceModuleId);
					if (splashBean != null) {
						SubscribeItem subscribeItem = new SubscribeItem();
						subscribeItem.setItemTitle(splashBean.getIcon_name());
						subscribeItem.setItemSubTitle(splashBean.getIcon_desc());

						subscribeItem.setLabel(priceBean.getLabel());
						subscribeItem.setSubscribeId(priceBean.getSubscribeId());
						subscribeItem.setPriceId(priceBean.getPriceId());
						subscribeItem.setServiceType(priceBean.getServiceType());

						if (supportServices == null) {
							items.add(subscribeItem);
						} else {
							for (int service : supportServices) {
								if (subscribeItem.getServiceType() == service) {
									items.add(subscribeItem);
								}
							}
						}
					}
				}
				data.setSubscribeItems(items);
			}
		}
		// Reports SUBSCRIBE_DATA_IS_NULL and page-show status "4", using the same style label rule
		// as the switch check.
		if (data == null) {
			// 检查场景是否能找到对应的SplashResource失败
			Logger.e("Subscribe Data is null.");
			params.iSubscribe.onSubscribeFinish(new SubscribeStatus(StatusCode.SUBSCRIBE_DATA_IS_NULL));
			if (mAbBean610Cfg.getCustomStyle() != 0) {
				if (isUpSubPageShow) {
					Statistics.upSubPageShow(context, "4", params.scene.getId() + (params.scene.getParam() == null ? "" : "_" + params.scene.getParam()), "2." + mAbBean610Cfg.getCustomStyle(), mCfgType, "");
				}
			} else {
				if (isUpSubPageShow) {
					Statistics.upSubPageShow(context, "4", params.scene.getId() + (params.scene.getParam() == null ? "" : "_" + params.scene.getParam()), "1." + mAbBean610Cfg.getShowStyle(), mCfgType, "");
				}
			}
			return null;
		} else if (data.getSubscribeItems().size() == 0) {
			Logger.e("not have support subscribe item.");

			if (mAbBean610Cfg.getCustomStyle() != 0) {
				if (isUpSubPageShow) {
					Statistics.upSubPageShow(context, "5", params.scene.getId() + (params.scene.getParam() == null ? "" : "_" + params.scene.getParam()), "2." + mAbBean610Cfg.getCustomStyle(), mCfgType, "");
				}
			} else {
				if (isUpSubPageShow) {
					Statistics.upSubPageShow(context, "5", params.scene.getId() + (params.scene.getParam() == null ? "" : "_" + params.scene.getParam()), "1." + mAbBean610Cfg.getShowStyle(), mCfgType, "");
				}
			}

			return null;
		}
		return data;
	}

	/**
	 * 根据场景id获取AbBean610Cfg
	 *
	 * @param context
	 * @param sceneId
	 * @return
	 */
	private AbBean610Cfg getCfgByScene(Context context, int sceneId) {
		// Returns the first config whose appear scene equals sceneId, or null when none matches.
		List<AbBean610Cfg> list = SAbBean610.getInstance(context).getCfgs();
		for (AbBean610Cfg cfg : list) {
			if (sceneId == cfg.getAppearScene()) {
				return cfg;
			}
		}
		return null;
	}

	/**
	 * 缓存各个商品的类型
	 *
	 * @param mSkuList
	 */
	public void parseSkuTypeMap(final List<String> mSkuList) {
		// Clears the cache, then queries the same skus as "subs" and as "inapp". Each successful
		// callback records the type of every sku it returns. A sku returned by both queries keeps
		// the type from whichever callback runs last.
		SkuTypeMap.clear();

		Runnable runnableQuery = new Runnable() {
			@Override
			public void run() {
				mBillingManager.querySkuDetailsAsync("subs", mSkuList,
						new Billing.SkuDetailsResponseListener() {
							@Override
							public void onSkuDetailsResponse(StatusCode responseCode, List<SkuDetails> skuDetailsList) {
								if (responseCode != StatusCode.OK) {
									Logger.e("Unsuccessful query for type: " + "subs" + ". Error code: " + responseCode);
								} else {
									if (skuDetailsList != null
											&& skuDetailsList.size() > 0) {
										for (int i = 0; i < skuDetailsList.size(); i++) {
											SkuDetails skuDetails = skuDetailsList.get(i);
											SkuTypeMap.put(skuDetails.getSku(), "subs");
										}
									}
								}
							}
						});

				mBillingManager.querySkuDetailsAsync("inapp", mSkuList,
						new Billing.SkuDetailsResponseListener() {
							@Override
							public void onSkuDetailsResponse(StatusCode responseCode, List<SkuDetails> skuDetailsList) {
								if (responseCode != StatusCode.OK) {
									Logger.e("Unsuccessful query for type: " + "inapp" + ". Error code: " + responseCode);
								} else {
									if (skuDetailsList != null
											&& skuDetailsList.size() > 0) {
										for (int i = 0; i < skuDetailsList.size(); i++) {
											SkuDetails skuDetails = skuDetailsList.get(i);
											SkuTypeMap.put(skuDetails.getSku(), "inapp");
										}
									}
								}
							}
						});
			}
		};

		// With no billing manager yet but init done, a new manager is built, and the queries run
		// when its setup finishes. Before init, nothing is queried and the map stays empty.
		if (mBillingManager != null) {
			runnableQuery.run();
		}else if(hadInit()){
			initBillingManager(mContext,mGpBillingBse64PublicKey, runnableQuery);
		}
	}

	/**
	 * 更新下商品类型
	 */
	public void upDataSkuTypeMap() {
		// Collects every distinct subscribe id across all configs. For example, configs with
		// prices [a, b] and [b, c] give [a, b, c].
		List<String> mSkuList = new ArrayList<>();
		List<AbBean610Cfg> cfgList = SAbBean610.getInstance(mContext).getCfgs();
		for (AbBean610Cfg abBean610Cfg : cfgList) {
			for (PriceBean priceBean : abBean610Cfg.getPriceList()) {
				if (!mSkuList.contains(priceBean.getSubscribeId())) {
					mSkuList.add(priceBean.getSubscribeId());
				}
			}
		}

		// Skips the billing queries when no config lists a price.
		if (mSkuList.size() > 0) {
			Logger.i("parseSkuTypeMap: " + mSkuList.toString());
			parseSkuTypeMap(mSkuList);
		}
	}

	/**
	 * 获取商品对应的类型
	 *
	 * @param data
	 * @return
	 */
	public String getSkuMsg(SubscribeData data) {
		// Encodes the items as "<type>-<sku>" joined by "#". While the map is empty every type is
		// "0", for example "0-a#0-b". With a filled map, "subs" gives "1" and "inapp" gives "2".
		// An unknown sku leaves an empty segment but keeps its separator, so items [a, b] with {a:
		// subs} give "1-a#".
		String str;
		List<String> skuList;
		if (SkuTypeMap == null || SkuTypeMap.isEmpty()) {
			skuList = new ArrayList<>();
			for (SubscribeItem subscribeItem : data.getSubscribeItems()) {
				skuList.add(subscribeItem.getSubscribeId());
			}

			StringBuilder strs = new StringBuilder();
			for (int i = 0; i < skuList.size(); i++) {
				String sku = skuList.get(i);
				strs.append("0-" + sku);
				if (i != skuList.size() - 1) {
					strs.append("#");
				}
			}
			//发送为"-1"时  代表商品的类型为空
			str = strs.toString().replaceAll("#", "").equals("") ? "-1" : strs.toString();
		} else {
			skuList = new ArrayList<>();
			for (SubscribeItem subscribeItem : data.getSubscribeItems()) {
				skuList.add(subscribeItem.getSubscribeId());
			}

			StringBuilder strs = new StringBuilder();
			for (int i = 0; i < skuList.size(); i++) {
				String sku = skuList.get(i);
				if (SkuTypeMap.containsKey(sku)) {
					String value = SkuTypeMap.get(sku);
					if ("subs".equals(value)) {
						strs.append("1-" + sku);
					} else if ("inapp".equals(value)) {
						strs.append("2-" + sku);
					}
				}

				if (i != skuList.size() - 1) {
					strs.append("#");
				}
			}
			//发送为"-1"时  代表商品的类型为空
			str = strs.toString().replaceAll("#", "").equals("") ? "-1" : strs.toString();
		}
		return str;
	}

	/**
	 * 从缓存对象中获取商品的类型
	 *
	 * @param sku
	 * @return
	 */
	public String getSkuTypeByCache(String sku) {
		// Returns "1" for subs, "2" for inapp, and "" when the sku is unknown or the map is empty.
		// Callers treat "" as unknown.
		Logger.e("getSkuTypeByCache ->" + sku + " : " + SkuTypeMap.toString());
		String result = "";
		if (SkuTypeMap == null || SkuTypeMap.isEmpty()) {
			result = "";
		} else {
			if (SkuTypeMap.containsKey(sku)) {
				String value = SkuTypeMap.get(sku);
				if ("subs".equals(value)) {
					result = "1";
				} else if ("inapp".equals(value)) {
					result = "2";
				}
			}
		}

		return result;
	}

	public BillingManager getBillingManager() {
		return mBillingManager;
	}

	/**
	 * 获取接口回调ICustomEvent
	 *
	 * @param context
	 * @param mAbBean610Cfg
	 * @param subscribeData
	 * @return
	 */
	private ICustomEvent getCustomEvent(final Context context, final AbBean610Cfg mAbBean610Cfg, final SubscribeData subscribeData) {

		// A one-slot array lets the listeners built inside onBuyClick reach the per-click manager,
		// which is assigned only after they are created.
		final BillingManager[] billingManager = new BillingManager[1];
		return new ICustomEvent() {
			@Override
			public void onShow(Scene scene) {
				Logger.i("ICustomEvent#onShow");
				// Page-show status "1" with style label "2.<customStyle>" and the encoded sku
				// types.
				Statistics.upSubPageShow(context,"1", scene.getId() + (scene.getParam() == null ? "" : "_" + scene.getParam()), "2." + mAbBean610Cfg.getCustomStyle(), mCfgType, getSkuMsg(subscribeData));
			}

			@Override
			public void onBuyClick(final Activity activity, final Scene scene, final SubscribeItem bean, final String oldSku, final ISubscribe subscribe) {
				Logger.i("ICustomEvent#onBuyClick");

				// Shared by the result paths below so that onSubscribeFinish fires at most once
				// through them.
				final boolean[] isSubscribeFinish = {false};
				Billing.BillingUpdatesListener billingUpdatesListener = new BillingUpdatesListener() {
					@Override
					public void onBillingClientSetupFinished() {
						Logger.i("onBillingClientSetupFinished");

						List<String> mSkuList = new ArrayList<>();
						mSkuList.add(bean.getSubscribeId());
						// Only this one sku is queried. A result whose sku differs from the
						// clicked one is ignored.
						mBillingManager.querySkuDetailsAsync("subs", mSkuList,
								new SkuDetailsResponseListener() {
									@Override
									public void onSkuDetailsResponse(StatusCode responseCode, List<SkuDetails> skuDetailsList) {
										if (responseCode != StatusCode.OK) {
											Logger.e("Unsuccessful query for type: " + "subs" + ". Error code: " + responseCode);
										} else {
											if (skuDetailsList != null
													&& skuDetailsList.size() > 0) {
												for (int i = 0; i < skuDetailsList.size(); i++) {
													SkuDetails skuDetails = skuDetailsList.get(i);
													if (skuDetails.getSku().equals(bean.getSubscribeId())) {

														bean.setSkuType("subs");

														Statistc59.uploadGpPayClick(mContext, bean.getSubscribeId(), null, "subs");
														Statistics.upBtClick(mContext, String.valueOf(bean.getPriceId()),
																scene.getId() + (scene.getParam() == null ? "" : "_" + scene.getParam())
																, "2." + mAbBean610Cfg.getCustomStyle(), mCfgType, "1-" + skuDetails.getSku());
														billingManager[0].initiatePurchaseFlow(skuDetails.getSku(), oldSku, "subs");
													}
												}
											}
										}
									}
								});

						mBillingManager.querySkuDetailsAsync("inapp", mSkuList,
								new SkuDetailsResponseListener() {
									@Override
									public void onSkuDetailsResponse(StatusCode responseCode, List<SkuDetails> skuDetailsList) {
										if (responseCode != StatusCode.OK) {
											Logger.e("Unsuccessful query for type: " + "inapp" + ". Error code: " + responseCode);
										} else {
											if (skuDetailsList != null
													&& skuDetailsList.size() > 0) {
												for (int i = 0; i < skuDetailsList.size(); i++) {
													SkuDetails skuDetails = skuDetailsList.get(i);
													if (skuDetails.getSku().equals(bean.getSubscribeId())) {
														bean.setSkuType("inapp");

														Statistc59.uploadGpPayClick(mContext, bean.getSubscribeId(), null, "inapp");
														Statistics.upBtClick(mContext, String.valueOf(bean.getPriceId()),
																scene.getId() + (scene.getParam() == null ? "" : "_" + scene.getParam())
																, "2." + mAbBean610Cfg.getCustomStyle(), mCfgType, "2-" + skuDetails.getSku());
														billingManager[0].initiatePurchaseFlow(skuDetails.getSku(), oldSku, "inapp");
													}
												}
											}
										}
									}
								});
					}

					@Override
					public void onConsumeFinished(String token, StatusCode result) {
						Logger.i("onConsumeFinished");
					}

					@Override
					public void onPurchasesUpdated(PurchasesResult purchasesResult) {
						Logger.i("onPurchasesUpdated");

						SubscribeStatus subscribeStatus = new SubscribeStatus(purchasesResult.getResponseCode());


						// A failed purchase uploads pay status "2" with the numeric response code,
						// then finishes with that code.
						if (!purchasesResult.getResponseCode().equals(StatusCode.OK)) {

							Statistics.upPayState(mContext,"2", bean.getSubscribeId(), bean.getSkuType(),
									String.valueOf(purchasesResult.getResponseCode().codeValue), scene.getId() + (scene.getParam() == null ? "" : "_" + scene.getParam()), "2." + mAbBean610Cfg.getCustomStyle(), "", mCfgType);

							if (!isSubscribeFinish[0]) {
								subscribe.onSubscribeFinish(subscribeStatus);
								isSubscribeFinish[0] = true;
							}
						} else {
							// Set when the update contains a purchase for the clicked sku, which
							// gets success statistics and is attached to the status.
							boolean isOkFlag = false;

							if (purchasesResult.getPurchasesList() != null) {
								for (Purchase purchase : purchasesResult.getPurchasesList()) {
									if (bean.getSubscribeId().equals(purchase.getSku())) {

										isOkFlag = true;
										subscribeStatus.setPurchase(purchase);
										Statistc59.uploadGpPaySuccess(mContext, purchase.getSku(), purchase.getOrderId(), bean.getSkuType());
										Statistics.upPayState(mContext,"1", bean.getSubscribeId(), bean.getSkuType(), String.valueOf(purchasesResult.getResponseCode().codeValue), scene.getId() + (scene.getParam() == null ? "" : "_" + scene.getParam()), "2." + mAbBean610Cfg.getCustomStyle(), purchase.getOrderId(), mCfgType);

										break;
									}
								}
							}

							// 支付成功
							if (isOkFlag) {
								if (!isSubscribeFinish[0]) {
									subscribe.onSubscribeFinish(subscribeStatus);
									isSubscribeFinish[0] = true;
								}
							} else {
								// When the update lacks the clicked sku, all subs purchases are
								// queried. The status keeps code OK and carries the purchase only
								// if that query finds it.
								SubscribeHelper.queryAllSubsPurchases(context, new Billing.IQueryListener() {
									@Override
									public void onQueryPurchasesFinished(PurchasesResult purchasesResult) {
										if (purchasesResult.getPurchasesList() != null) {
											for (Purchase purchase : purchasesResult.getPurchasesList()) {
												if (bean.getSubscribeId().equals(purchase.getSku())) {
													subscribeStatus.setPurchase(purchase);
													Statistc59.uploadGpPaySuccess(mContext, purchase.getSku(), purchase.getOrderId(), bean.getSkuType());
													Statistics.upPayState(mContext,"1", bean.getSubscribeId(), bean.getSkuType(), String.valueOf(purchasesResult.getResponseCode().codeValue), scene.getId() + (scene.getParam() == null ? "" : "_" + scene.getParam()), "2." + mAbBean610Cfg.getCustomStyle(), purchase.getOrderId(), mCfgType);

													break;
												}
											}
										}

										if (!isSubscribeFinish[0]) {
											subscribe.onSubscribeFinish(subscribeStatus);
											isSubscribeFinish[0] = true;
										}
									}
								});
							}
						}
					}

					@Override
					public void onQueryPurchasesFinished(PurchasesResult purchasesResult) {
						Logger.i("onBuyClick -> onQueryPurchasesFinished");

						// Only BILLING_UNAVAILABLE ends the flow here. Other query results are
						// only logged.
						if (purchasesResult.getResponseCode() == StatusCode.BILLING_UNAVAILABLE) {
							SubscribeStatus subscribeStatus = new SubscribeStatus(purchasesResult.getResponseCode());
							subscribe.onSubscribeFinish(subscribeStatus);
						}
					}
				};
				// Building the manager starts billing setup, which leads to
				// onBillingClientSetupFinished above.
				billingManager[0] = new BillingManager(activity, mGpBillingBse64PublicKey, billingUpdatesListener);

			}

			@Override
			public void onExit(Scene scene, ExitStatus exitStatus) {
				Logger.i("ICustomEvent#onExit" + exitStatus.toString());

				String closeButtonPosition = null;
				// Close codes: the close button sends the configured close-button position, back
				// sends "5", home sends "6", and any other status sends null.
				switch (exitStatus) {
					case CLOSE_BUTTON:

						closeButtonPosition = String.valueOf(subscribeData.getCloseButtonPosition());
						break;

					case BACK_BUTON:

						closeButtonPosition = "5";
						break;

					case HOME_BUTTON:

						closeButtonPosition = "6";
						break;

					default:
						break;
				}

				Statistics.upSubPageClose(context,closeButtonPosition, scene.getId() + (scene.getParam() == null ? "" : "_" + scene.getParam()), "2." + mAbBean610Cfg.getCustomStyle(), mCfgType, getSkuMsg(subscribeData));
			}

			@Override
			public void finishVideoShow(String videoUrl, int showSecond) {
				// Uploads how many seconds of the video were shown, together with its URL.
				Statistics.upVideoPlayTimes(mContext,String.valueOf(showSecond), videoUrl);
			}
		};

	}

	/**
	 * 展示广告
	 * @param context 上下文
	 * @param mAdModuelId 广告模块ID
	 * @param mark 广告点（场景）标识
	 * @param action 广告展示完后， 回调，给出下一步要执行的行为
	 * @param cfgId
	 */
	public void showAd(final Context context, final int mAdModuelId, final String mark, final IHandleIntent action, int cfgId) {
		Logger.i("根据配置当前应该展示广告界面");
		// Ad statistics carry the SAbBean634 test id, not the subscription one.
		final String abTestId = String.valueOf(SAbBean634.getInstance(context).getAbTestId());
		FullScreenAdHelper mHelper = FullScreenAdController.getInstance(context).getmHelper(mAdModuelId);
		// An unknown module id uploads ad-page status "2" with an empty ad id and goes straight to
		// the follow-up action.
		if (mHelper != null) {
			if (mHelper.allowShow()) {
				// The placeholder activity is started before the ad shows. If the ad fails, the
				// action runs and a broadcast closes the placeholder.
				EmptyActivity.startEmptyActivity(context, action, false);
				mHelper.showAdmobIfHave(cfgId, new IAdvertResultListener() {
					@Override
					public void onAdShow(String adId) {
						Statistics.upAdPageShow(context, "1", mAdModuelId + "_" + mark, abTestId, adId);
					}

					@Override
					public void onAdFail(String adId) {
						if (action != null) {
							action.hanldeIntent();
						}
						SubscribeManager.getInstance(context).finishEmptyActivity(context);
						Statistics.upAdPageShow(context, "2", mAdModuelId + "_" + mark, abTestId, adId);
					}
				});
			} else {
				// A module that may not show uploads status "2" with its current ad id, shows a
				// toast and runs the action.
				Statistics.upAdPageShow(context, "2", mAdModuelId + "_" + mark, abTestId, mHelper.getmCurrentRealAdId());
				Logger.d("要展示的广告为:null");
				Toast.makeText(context, "广告为空！！", Toast.LENGTH_LONG).show();
				if (action != null) {
					action.hanldeIntent();
				}
			}
		} else {
			Statistics.upAdPageShow(context, "2", mAdModuelId + "_" + mark, abTestId, "");
			Logger.w("该广告模块ID不存在为0");
			if (action != null) {
				action.hanldeIntent();
			}
		}
	}

	/**
	 * 弹出订阅界面
	 *
	 * 展示订阅界面
	 * @param subscribeScene 订阅场景ID
	 * @param context 上下文
	 * @param cfgId 该强插点的配置项 对应 subscribeScene 主要用于统计
	 * @param action 展示完订阅界面后，执行的下一步动作。
	 * @param event 订阅样式，检查客户端中 CustomeStyle 的接口实现
	 */
	public void showSubscribeScene(String subscribeScene, final Context context, final int cfgId, final IHandleIntent action, final CustomeStyleScene event) {
		Logger.e("根据配置当前应该展示订阅界面");
		// A non-numeric or zero scene id shows nothing and runs the action at once.
		int sceneId = parseInt(subscribeScene);
		if (sceneId == 0) {
			Logger.e("订阅场景为0 则不弹出");
			if (action != null) {
				action.hanldeIntent();
			}
		} else {
			// Starts the placeholder activity with true, as opposed to false in showAd.
			EmptyActivity.startEmptyActivity(context, action, true);
			Logger.i("sceneId:" + sceneId);
			Uri userAgreementUri = null;

			// The field is overwritten on every call. The custom UI below passes the current value
			// back to the client's event.
			mScene = new Scene(sceneId) {
				@Override
				public ICustomUI getCustomUI(final int styleId) {
					Logger.i("getCustomUI:" + styleId);
					ICustomUI customUI = null;
					// A custom UI is returned only when the client supplies one for styleId.
					// Otherwise null makes launchSubscribe use the SDK style, whose end runs the
					// action.
					if ((event != null) && (event.getCustomUI(styleId, SubscribeManager.this.mScene) != null)) {
						customUI = new ICustomUI() {

							@Override
							public void show(SubscribeData bean, ICustomEvent customEvent) {
								Logger.i("使用客户端自定义样式" + styleId);
								// The client UI is fetched again at show time, and its show time
								// and count are saved right after it is shown.
								event.getCustomUI(styleId, SubscribeManager.this.mScene).show(bean, customEvent);
								AbController.saveSubscribeTimeAndCount(context, cfgId);
							}
						};
					}
					return customUI;
				}
			};

			// The user agreement URI is always null here.
			SubscribeParams ideal_param = SubscribeParams.newBuilder()
					.userAgreementUri(userAgreementUri)
					.scene(mScene)
					.setListener(new ISubscribe() {

						@Override
						public void onSubscribeFinish(SubscribeStatus status) {
							StatusCode code = status.getStatusCode();
							// Config-failure codes and a missing official style only run the
							// action. Every other code saves the show time and count, and the
							// action runs only for OK, user closed and user canceled.
							if (code == StatusCode.CUSTOM_SENCE_CONFIG_NOT_FOUND
									|| code == StatusCode.SUBSCRIBE_SWITCH_IS_COLOSE
									|| code == StatusCode.INVALID_PARAM
									|| code == StatusCode.SDK_NOT_INIT
									|| code == StatusCode.SUBSCRIBE_DATA_IS_NULL
									|| code == StatusCode.OFFICIAL_STYLE_UNAVAILABLE) {
								Logger.i("订阅异常情况:"+code.msg);
								if (action != null) {
									action.hanldeIntent();
								}
							} else {
								Logger.i("订阅正常展示情况:"+code.msg);
								AbController.saveSubscribeTimeAndCount(context, cfgId);

								if (code == StatusCode.OK || code == StatusCode.USER_CLOSED_SUBSCRIBE || code == StatusCode.USER_CANCELED) {
									if (action != null) {
										action.hanldeIntent();
									}
								}
							}
							Logger.i("onSubscribeFinish statusCode"+status.getStatusCode());

							// A toast shows the status message on every finish, whatever the code.
							Toast.makeText(context,"订阅状态："+ status.getStatusCode().msg,Toast.LENGTH_SHORT).show();
						}
					}).build();
			// Calls the two-argument launch directly, so no background wait for config loading
			// happens here.
			launchSubscribe(context, ideal_param);
		}
	}

	/**
	 * 异常处理
	 * @param str
	 * @return
	 */
	private int parseInt(String str) {
		// Returns 0 for null or malformed input. For example, "12a" gives 0, which
		// showSubscribeScene treats as "do not show".
		int result = 0;
		try {
			result = Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 获取 Application
	 * @param context
	 * @return
	 */
	public Application resolveApplication(Context context) {
		// Each pass checks the context itself, then its application context, then the base context
		// of a wrapper. It stops at a non-wrapper or a null context and returns null when no
		// Application is found.
		while (context != null) {
			if (context instanceof Application) {
				return (Application) context;
			}
			context = context.getApplicationContext();

			if (context instanceof Application) {
				return (Application) context;
			}

			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			} else {
				break;
			}
		}

		if (context instanceof Application) {
			return (Application) context;
		} else {
			return null;
		}
	}

	/**
	 * 广播执行结束空 activity.
	 * @param context
	 */
	public void finishEmptyActivity(Context context) {
		// Sends a broadcast with this action through the application context. Nothing is sent when
		// no Application can be found.
		Intent intent = new Intent();
		intent.setAction("com.cs.bd.subscribe.activity.EXIT_APP");
		Application application = resolveApplication(context);
		if (application != null) {
			application.getApplicationContext().sendBroadcast(intent);
		}
	}

	/**
	 * 处理广告 加载
	 * 通过ab634配置逻辑,判断是否要请求接口1-广告缓存.获取并循环 ActivityName(也就是接口1),即activity全路径来进行判断
	 */
	public void hanldeAdLoad(Context mContext,String current){
		Logger.d("************************ "   );


		// Returns early when there are no 634 configs.
		List<SAbBean634.AbBean634Cfg>  list = SAbBean634.getInstance(mContext).getCfgs();
		if (list == null || list.size() == 0) {
			return;
		}
		Logger.e("onActivityCreated ab634配置的集合大小-> "+ list.size());
		// Distinct activity names from the configs' interface1 field. Preloading happens only when
		// the trimmed current name is one of them.
		List<String> face1List = new ArrayList<>();
		for (int i = 0; i < list.size() ; i++) {
			SAbBean634.AbBean634Cfg cfg = list.get(i);
			String face1 = cfg.getInterface1();
			if (!face1List.contains(face1)) {
				face1List.add(face1);
			}
		}

		Logger.e("onActivityCreated 是否需要判断广告有无缓存-> "+ face1List.contains(current.trim()) );

		if (face1List.contains(current.trim())) {
			FullScreenAdController ctr = FullScreenAdController.getInstance(mContext);
			Set<Integer> adModuleIdSet = SAbBean634.getInstance(mContext).getAdModuleIdSet();
			// Returns early when no ad module ids are configured.
			if (adModuleIdSet== null||adModuleIdSet.size() == 0) {
				return;
			}
			Logger.e("广告模块ID集合大小:"+adModuleIdSet.size());
			Iterator<Integer> iterator = adModuleIdSet.iterator();
			while (iterator.hasNext()){
				int moduleId = iterator.next();
				// Module id 0 is skipped. For every other module a helper is built if missing, and
				// an ad is loaded only when nothing is cached and the helper allows loading.
				if (moduleId !=0) {
					FullScreenAdHelper helper = ctr.getmHelper(moduleId);
					if (helper == null) {
						helper = ctr.buildFullScreenHelper(moduleId);
					}
					Logger.e("helper-> "+ helper+";moduleId-->"+moduleId+";helper.getAdWrapper()-->"+helper.getAdWrapper());
					if (helper.getAdWrapper() == null) {
						Logger.e("onActivityCreated 当前广告无缓存需要请求并缓存广告 AdWrapper-->" + helper.getAdWrapper());
						if (helper.allowLoad()) {
							helper.loadAd();
							Logger.e("helper.loadAd() ");
						}
					} else {
						Logger.e("onActivityCreated 当前广告已有缓存 无须请求缓存！");
					}

				}
			}
		}

	}

}
