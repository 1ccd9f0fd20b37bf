/*
 * Public static entry points for a subscription module; most calls are handed to the shared
 * SubscribeManager instance for the given context. Purchase queries go through the billing manager
 * and narrow the full purchase list down to the requested SKUs. Status queries first check the
 * store's purchases and fall back to a server status request. startActivity looks up the
 * server-side A/B config for a pair of screen names and shows a subscription or an ad before the
 * intent runs. The only state held here is the single static GP store dialog listener.
 */
package com.cs.bd.subscribe;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.bd.subscribe.abtest.AbController;
import com.cs.bd.subscribe.abtest.AbTestRequest;
import com.cs.bd.subscribe.abtest.SAbBean634;
import com.cs.bd.subscribe.abtest.SubscribeAbTestRequest;
import com.cs.bd.subscribe.abtest.SubscribeInfo;
import com.cs.bd.subscribe.abtest.SubscribeInfoUpload;
import com.cs.bd.subscribe.abtest.SubscribeStatusRequest;
import com.cs.bd.subscribe.ad.IHandleIntent;
import com.cs.bd.subscribe.billing.Billing;
import com.cs.bd.subscribe.billing.Purchase;
import com.cs.bd.subscribe.billing.PurchasesResult;
import com.cs.bd.subscribe.client.ClientInfo;
import com.cs.bd.subscribe.client.UtmSrcInfo;
import com.cs.bd.subscribe.client.custom.SyncSubscribeData;
import com.cs.bd.subscribe.client.param.CustomeStyleScene;
import com.cs.bd.subscribe.client.param.GpStoreDialogListener;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.data.db.SubscribeDaoManager;
import com.cs.bd.subscribe.statistic.Statistics;
import com.cs.bd.subscribe.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 订阅模块对外总入口
 */
public class SubscribeHelper {
	
	
	/**
	 * 保存Gp商店是否添加了订阅商品的监听者
	 */
	private static GpStoreDialogListener gpListener = null;

	/**
	 * 初始化
	 */
	public static void init(@NonNull Context context, @NonNull ClientInfo clientInfo) {
		// The manager is initialised with the client info before the application is resolved;
		// lifecycle callbacks are registered only when an Application can be obtained from the
		// context.
		SubscribeManager.getInstance(context).init(clientInfo);
		Application application = SubscribeManager.getInstance(context).resolveApplication(context);
		if(application != null) {
			application.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks(application));
		}


	}


	/**
	 * 设置UTM渠道源从应用外调入
	 */
	public static void setUtmSource(@NonNull Context context, UtmSrcInfo utms) {
		// The UTM source is saved in the local config before both A/B requests start. Each call
		// starts both requests again, even when utms is null.
		Logger.i("SubscribeHelper:setUtmSource ", utms == null ? "null" : utms.toString());
		// 设置渠道信息在本地
		SubscribeManager.getInstance(context).getLocalConfig().setUtmSource(utms);
		// 设置完UTM就向服务器发送请求
		new SubscribeAbTestRequest(context).startRequest();
		new AbTestRequest(context).startRequest();
	}

	/**
	 * 开始订阅
	 *  @param params 订阅参数
	 */
	public static void launchSubscribe(@NonNull Context context, SubscribeParams params) {
		// The begin statistic is sent with a null scene parameter when params.scene is null.
		// params itself is dereferenced, so it must not be null.
		Statistics.upSubBegin(context, params.scene == null ? null : params.scene.getParam());
		Logger.i("SubscribeHelper.launchSubscribe");
		SubscribeManager.getInstance(context).launchSubscribe(context, params);
	}
	
	/**
	 * 开始订阅
	 *  @param params 订阅参数
	 *  @param maxWaitingTimes 最长等待时间，不大于0时按普通方式订阅
	 */
	public static void launchSubscribe(@NonNull Context context, SubscribeParams params, long maxWaitingTimes) {
		Logger.i("subscribeHelper.launchSubscribe -> maxWaitingTimes : " + maxWaitingTimes);
		// A wait of 0 or less delegates to the plain overload, which records the begin statistic
		// itself, so either path records it only once.
		if(maxWaitingTimes > 0) {
            Statistics.upSubBegin(context, params.scene == null ? null : params.scene.getParam());
			SubscribeManager.getInstance(context).launchSubscribe(context, params, maxWaitingTimes);
		} else {
			launchSubscribe(context, params);
		}
	}

	/**
	 * 注册订阅商品是否在GP商店配置的回调监听者
	 */
	public static void registerGpStoreDialogListener(GpStoreDialogListener listener) {
		// There is only one listener slot: registering replaces any earlier listener, and
		// unregistering clears it.
		SubscribeHelper.gpListener = listener;
	}

	/**
	 * 注销订阅商品是否在GP商店配置的回调监听者
	 */
	public static void unregisterGpStoreDialogListener() {
		SubscribeHelper.gpListener = null;
	}

	/**
	 * 通知客户端，订阅框展示了
	 */
	public static void onShowGpStoreDialog() {
		// With no listener registered, the notification is dropped silently.
		if(gpListener != null) {
			gpListener.onShowGpStoreDialog();
		}
	}

	/**
	 * 获取同步的订阅数据
	 */
	public static SyncSubscribeData getSyncSubscribeDate(@NonNull Context context, SubscribeParams params) {
		Logger.i("SubscribeHelper.getSyncSubscribeDate");
		// The result is built entirely by the manager; this method only logs and forwards.
		return SubscribeManager.getInstance(context).getSyncSubscribeData(context, params);
	}


	/**
	 * 查多个订阅商品的订阅关系
	 * @param skus 商品id,多个
	 */
	public static void querySubsPurchases(@NonNull Context context, Set<String> skus, @NonNull final Billing.IQueryListener listener) {
		Logger.i("SubscribeHelper.querySubsPurchase多个商品:" + skus);
		// A null listener ends the call with no callback at all. A null or empty SKU set still
		// calls back, with a null result.
		if(listener == null)
			return;
		if(skus == null || skus.isEmpty()) {
			listener.onQueryPurchasesFinished(null);
			return;
		}
		
		// All purchases are fetched and then filtered here, so each call costs one full billing
		// query, whatever the number of SKUs.
		queryAllSubsPurchases(context, new Billing.IQueryListener() {
			
			@Override
			public void onQueryPurchasesFinished(PurchasesResult result) {
				if(result == null) {
					listener.onQueryPurchasesFinished(null);
					return;
				}
				
				List<Purchase> data = result.getPurchasesList();
				List<Purchase> filterData = new ArrayList<Purchase>();
				if(data != null) {
					// For each requested SKU, only the first purchase with the same SKU is kept,
					// so the result holds at most one purchase per SKU. The order follows the
					// set's iteration order, and SKUs with no purchase are skipped.
					Iterator<String> iterator = skus.iterator();
					while (iterator.hasNext()) {
						String string = iterator.next();
						for (Purchase purchase : data) {
							if(string.equals(purchase.getSku())) {
								filterData.add(purchase);
								break;
							}
						}
					}
				}
				// The response code of the full query is kept. A null purchase list gives an empty
				// list, not a null result.
				listener.onQueryPurchasesFinished(new PurchasesResult(result.getResponseCode(), filterData));
			}
		});
		
	}

	/**
	 * 查单个订阅商品的订阅关系
	 * @param sku 商品id
	 */
	public static void querySubsPurchase(@NonNull Context context, String sku, @NonNull final Billing.IQueryListener listener) {
		Logger.i("SubscribeHelper.querySubsPurchase单个商品:" + sku);
		if (listener == null) {
			return;
		}

		// A blank or whitespace-only SKU gets a null result without a billing query; for example,
		// "  " trims to "" and is rejected.
		if (TextUtils.isEmpty(sku) || TextUtils.isEmpty(sku.trim())) {
			listener.onQueryPurchasesFinished(null);
			return;
		}
		// The single SKU is wrapped in a set so the multi-SKU filter does the matching.
		Set<String> strSet = new HashSet<String>();
		strSet.add(sku);
		querySubsPurchases(context, strSet, listener);
	}
	
	/**
	 * 查询所有订阅商品的订阅关系
	 */
	public static void queryAllSubsPurchases(@NonNull Context context, @NonNull final Billing.IQueryListener listener) {
		Logger.i("SubscribeHelper.queryAllPurchases");
		SubscribeManager.getInstance(context).getBillingManager().queryAllPurchases(listener);
	}


	/**
	 * 查询订阅商品的订阅状态
	 * 1:未订阅
	 * 2:正常订阅
	 * 3:已取消订阅，帐号保留中
	 * 4:已取消订阅，但仍然在有效期内
	 * @param sku 商品id
	 * @param isPriorityServer 是否最高优先级从服务器拉取
	 */
	public static void querySubsPurchasesStatus(@NonNull final Context context, final  String sku, final boolean isPriorityServer,
												@NonNull final ISubscribeStatusListener listener) {
		Logger.i("SubscribeHelper.querySubsPurchasesStatus(1.未订阅  2.正常订阅   3.帐号保留   4.已取消续订仍然在有效期内)");

		querySubsPurchase(context, sku, new Billing.IQueryListener() {
			@Override
			public void onQueryPurchasesFinished(PurchasesResult purchasesResult) {
				// A null result, a null list, and an empty list are all treated the same way and
				// lead to the server request below.
				List<Purchase> purchaseList = purchasesResult != null ? purchasesResult.getPurchasesList() : null;
				if (purchaseList != null && purchaseList.size() > 0) {
					for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        // Because of the per-SKU filter, a single-SKU query returns at most one
                        // purchase, so this loop calls the listener at most once. The days
                        // argument is always -1 for the store-based states.
                        if (!purchase.isAutoRenewing()) {// 未自动续订：已取消但仍在有效期内
                            listener.queryCompleted(4, -1);
                            Logger.i("querySubsPurchasesStatus result 处于已取消但仍然在有效期内(活动订阅):4");
                        } else {
                            listener.queryCompleted(2, -1);
                            Logger.i("querySubsPurchasesStatus result 处于正常订阅(活动订阅):2");
                        }
					}
				} else {// 在第三方没有查到，或者没有订阅该商品，取服务器的状态做参考
					// The sku passed on here may be blank, because a blank sku also arrives at
					// this branch with a null result.
					new SubscribeStatusRequest(context).startSubscribeStatusRequest(sku, isPriorityServer, new SubscribeStatusRequest.RequestCallback() {
						@Override
                        public void response(SubscribeStatusRequest.OnHoldResult result) {
                            // Only a server status of 3 is reported as account hold, together with
                            // its day count. Every other status value is reported as 1.
                            if (result.getmCurrentStatus() == 3) {// 帐号保留
                                listener.queryCompleted(3, result.getmCurrentStatusDays());
                                Logger.i("querySubsPurchasesStatus result 处于帐号保留:3  天数:" + result.getmCurrentStatusDays());
                            } else {// 未订阅
                                listener.queryCompleted(1, -1);
                                Logger.i("querySubsPurchasesStatus result 处于未订阅:1");
                            }
						}
					});
				}

			}
		});

	}

	/**
	 * 获取Billing对象
     */
	public static Billing newBillingManager(@NonNull Context context, @NonNull Billing.BillingUpdatesListener listener) {
		// Each call creates a new billing manager with the public key held by the shared manager;
		// nothing is cached here.
		return new NewBillingManager(context, SubscribeManager.getInstance(context).getGpBillingBse64PublicKey(), listener);
	}

	/**
	 * 订阅模块对外接口--针对不同界面进行Intent切换的时候跳转方法
	 * @param context 上下文
	 * @param nowInterfaceName 当前界面名称
	 * @param iHandleIntent 目标界面的跳转处理
	 * @param scene 订阅样式场景
	 */
	public static void startActivity(Context context,String nowInterfaceName,IHandleIntent iHandleIntent, CustomeStyleScene scene) {
		// 取到当前的面板名称与可能即将启动的面板名称
		String mNowInterFaceName = nowInterfaceName.trim();
		String mTargetInterfaceName = iHandleIntent.getTargetActivityName().trim();// 目标对象类名由外部提供
		Logger.e("配置当前的界面1--->" + mNowInterFaceName + ";界面2-->" + mTargetInterfaceName);
		// 取到服务器配置值数据
		List<SAbBean634.AbBean634Cfg> mCfgList = SAbBean634.getInstance(context).getCfgs();
		// With no config entries, the intent runs at once and no subscription or ad is considered.
		if (mCfgList == null || mCfgList.size() == 0) {
			Logger.d("ab数据解析集合大小等于0");
			iHandleIntent.hanldeIntent();
			return;
		}
		for(int i = 0;i<mCfgList.size();i++){
			Logger.e("解析json获取的实体数据Item--->"+mCfgList.get(i).toString());
			// 取出一条实体数据，判断界面的配置值与当前界面名称是否一致，再确定是否触发窗体的弹出流程
			SAbBean634.AbBean634Cfg itemCfg = mCfgList.get(i);
			String mReadInter1 = itemCfg.getInterface1().trim();
			String mReadInter2 = itemCfg.getInterface2().trim();
			Logger.e("配置获取的界面1--->"+mReadInter1+";界面2-->"+mReadInter2);
			Logger.i("该界面切换是否触发订阅/广告--->"+(mNowInterFaceName.equals(mReadInter1) && mTargetInterfaceName.equals(mReadInter2)));
			// Only the first entry matching both screen names is handled, because the method
			// returns after it. When the list is empty or no entry matches, the intent runs
			// without a subscription or an ad.
			if (mNowInterFaceName.equals(mReadInter1) && mTargetInterfaceName.equals(mReadInter2)) {// Intent一致了，那么实行intent对象的handleIntent()方法之前，先执行广告/订阅展示操作
				Logger.e("存在当前的Intent界面1-界面2--->" + itemCfg.toString());
				// The key joins the hash codes of both trimmed names; for example, screens "a" and
				// "b" give "97_98".
				String subIndex = ""+mNowInterFaceName.hashCode() + "_" + mTargetInterfaceName.hashCode();// 取代上下文对象的标志方式
				// 2）判断时间条件，如果到了展示的条件范畴，要符合以下两个条件：1）今日展示次数小于系统次数 2）距离上一次展示时间超过系统所要求的间隔时间
				int cfgId = itemCfg.getCfgId();
				// When this check returns false, the intent still runs; a toast is shown and both
				// counters are left unchecked.
				boolean canShow = AbController.isExpandSplitTime(context, itemCfg.getEjectSplitTime(), cfgId);
				if (canShow) {
					// 超过了间隔时间，根据服务器的策略优先级选择来进行展示订阅/广告
					String interfacePriority = itemCfg.getInterfacePriority();
					int subscribeTimes = itemCfg.getSubscribeTimesOnline();
					int adTimes = itemCfg.getAdTimesOnline();
					int adModuleId = itemCfg.getAdModuleId();
					String subscribeSence = itemCfg.getSubscribeScene();
					// 执行不同广告/订阅策略优先级的操作
					if (interfacePriority.equals("1")) {// ①订阅优先于广告
						// 对应该版本，要查到该版本下订阅/广告---具体界面点击次数--和初始配置的最大的次数做比较
						int subShowTimes = AbController.getSubscribeShowCounts(context, cfgId);
						// A priority of "1" puts subscriptions first. For example, with
						// subscribeTimes 2 and subShowTimes 2, the subscription is skipped; then
						// with adTimes 3 and adShowTimes 1, the ad is shown. The intent runs here
						// only when both limits are reached, and otherwise it is handed to the
						// show call.
						if (subShowTimes < subscribeTimes) {// 先弹订阅界面，后弹广告界面
							SubscribeManager.getInstance(context).showSubscribeScene(subscribeSence, context, cfgId, iHandleIntent, scene);
						} else {// 直接要弹广告界面
							int adShowTimes = AbController.getAdShowCounts(context, cfgId);
							if (adShowTimes < adTimes) {// 1）第一次总弹出广告，2）或者累计以后弹出广告
								SubscribeManager.getInstance(context).showAd(context, adModuleId, subIndex, iHandleIntent, cfgId);
							} else {// 订阅与广告次数均达到上限，直接执行intent对象方法
								Logger.i("当天的订阅与广告的展示次数均达到上限！！！");
								Toast.makeText(context, "当天的订阅与广告的展示次数均达到上限！！！", Toast.LENGTH_SHORT).show();
								if (iHandleIntent != null) {
									iHandleIntent.hanldeIntent();
								}
							}
						}
					} else {// ②广告优先于订阅--直接要弹广告界面
						// 对应该版本，要查到该版本下订阅/广告---具体界面点击次数--和初始配置的最大的次数做比较
						int adShowTimes = AbController.getAdShowCounts(context, cfgId);
						// Any priority value other than "1" tries the ad first and falls back to
						// the subscription scene, with the same counters and limits as the other
						// branch, in reverse order.
						if (adShowTimes < adTimes) {// 1）第一次总弹出广告，2）或者累计以后弹出广告
							SubscribeManager.getInstance(context).showAd(context, adModuleId, subIndex, iHandleIntent, cfgId);
						} else {
							int subShowTimes = AbController.getSubscribeShowCounts(context, cfgId);
							if (subShowTimes < subscribeTimes) {
								SubscribeManager.getInstance(context).showSubscribeScene(subscribeSence, context, cfgId, iHandleIntent, scene);
							} else {// 直接执行intent对象方法
								Logger.i("当天的订阅与广告的展示次数均达到上限！！！");
								Toast.makeText(context, "当天的订阅与广告的展示次数均达到上限！！！", Toast.LENGTH_SHORT).show();
								if (iHandleIntent != null) {
									iHandleIntent.hanldeIntent();
								}
							}
						}
					}
				} else {// 距离上一次展示未超过间隔时间，直接执行intent对象方法
					Toast.makeText(context, "距离上一次展示时间没超过配置的时间，但仍然需要执行Intent！！！", Toast.LENGTH_SHORT).show();
					if (iHandleIntent != null) {
						iHandleIntent.hanldeIntent();
					}
				}
				return;
			}
		}
		// This is reached only when no config entry matches the current and target screen pair, so
		// the intent runs unchanged.
		iHandleIntent.hanldeIntent();
	}

	/**
	 * 订阅模块对外接口: 用来把订阅订单记录插入数据库，并且上传给服务器
	 * @param orderId 订单号
	 * @param purchaseToken 发货订单号
	 * @param productSku 订阅商品id
	 * @param userId 部分渠道会传递uid来做服务器验证
     */
	public static void uploadSubscribeInfoServer(Context context, String orderId, String purchaseToken, String productSku, String userId){
		// The package name is taken from the context, not passed in. userId may be null for
		// channels that do not supply one.
		SubscribeInfo data = new SubscribeInfo();
		data.setOrderId(orderId);
		data.setPackageName(context.getPackageName());
		data.setToken(purchaseToken);
		data.setProductId(productSku);
		data.setUserId(userId);
		// 插入到数据库
		SubscribeDaoManager.getInstance(context).insert(data);
		// 去上传到服务器
		new SubscribeInfoUpload(context).startSubscribeInfoUpload(data);
		// The record is inserted into the local database before the upload starts, so it is stored
		// even if the upload request later fails.
		Logger.i("Client startSubscribeInfoUpload infos:"+data.toString());
	}
	
}
