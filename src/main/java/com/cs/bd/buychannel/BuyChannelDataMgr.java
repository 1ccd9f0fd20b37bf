package com.cs.bd.buychannel;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;

/**
 * Keeps the buy channel, its type and whether AppsFlyer has answered before, in preferences.
 */
public class BuyChannelDataMgr {
	private static final String SP_NAME = "buychannelsdk";
	private static final String KEY_FIRST_AF = "first_af";
	private static final String KEY_BUY_CHANNEL = "buy_channel";
	private static final String KEY_SECOND_USER_TYPE = "second_user_type";
	private static final String KEY_OLD_USER = "old_user";

	private final SharedPreferences mSp;

	private BuyChannelDataMgr(Context context) {
		mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A light object over the context's preferences, which the framework caches.
	 */
	public static BuyChannelDataMgr getInstance(Context context) {
		// Each call gives a new object, but all of them read and write the same named preferences.
		// A write through one is seen by the others.
		return new BuyChannelDataMgr(context);
	}

	public boolean isFirstAF() {
		// true until setFirstAF runs, then false from then on.
		return mSp.getBoolean(KEY_FIRST_AF, true);
	}

	public void setFirstAF() {
		mSp.edit().putBoolean(KEY_FIRST_AF, false).apply();
	}

	/**
	 * Before AppsFlyer's first answer the channel is null and the type -1.
	 */
	public BuyChannelBean getBuyChannelBean() {
		return new BuyChannelBean(mSp.getString(KEY_BUY_CHANNEL, null), mSp.getInt(KEY_SECOND_USER_TYPE, -1));
	}

	/**
	 * An old user had the app before the buy-channel SDK: AppsFlyer's attribution doesn't replace
	 * the channel kept for them.
	 */
	public boolean isOldUser() {
		return mSp.getBoolean(KEY_OLD_USER, false);
	}

	/**
	 * @param type one of BuyChannelTypeContans
	 */
	public void setBuyChannel(String buyChannel, String type, boolean isOldUser) {
		// type must be a decimal integer string; otherwise parseInt throws and nothing is stored.
		// Every store also rewrites the old-user flag, so a store with false clears it.
		mSp.edit().putString(KEY_BUY_CHANNEL, buyChannel).putInt(KEY_SECOND_USER_TYPE, Integer.parseInt(type))
				.putBoolean(KEY_OLD_USER, isOldUser).apply();
	}
}
