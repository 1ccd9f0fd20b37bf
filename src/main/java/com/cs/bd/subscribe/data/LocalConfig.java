/*
 * Persists per-install values (user source tags, upgrade flag, install time and advertising id) in
 * the shared-preferences file named in Environments, opened through MPSPImpl. The constructor
 * opens the store once and caches the advertising id in memory, and its getter returns that copy
 * without reading the store. Setting the source tags compares them with the stored pair; only on a
 * change does it write them and send a broadcast limited to this package.
 */
package com.cs.bd.subscribe.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.client.UtmSrcInfo;
import com.cs.bd.subscribe.util.Logger;

/**
 * 本地配置
 *
 */
public class LocalConfig {

    private final Context mContext;
    private final SharedPreferences mSP;
    private String mGoogleAdvertisingId;

    public LocalConfig(@NonNull Context context) {
        // Keeps the application context when one exists, so holding it for this object's lifetime
        // does not pin a shorter-lived context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSP = MPSPImpl.getSharedPreferences(mContext,
                Environments.SP.Config.FILE, Context.MODE_PRIVATE);
        mGoogleAdvertisingId = mSP.getString(Environments.SP.Config.GAID, null);
    }

    /**
     * 设置用户来源标签，注意需要保存上次的值，当上次的值和此次不同时，才认为发生变化
     */
    public void setUtmSource(@NonNull UtmSrcInfo info) {
        if (info != null) {
            final String buyChannel = info.getBuyChannel();
            final Integer userFrom = info.getUserFrom();

            // Nothing happens when the channel is empty and userFrom is null at the same time.
            if (!TextUtils.isEmpty(buyChannel) || userFrom != null) {
                // 和上次记录进行比较，当buyChannel和userFrom都相等时才认为未发生变化
                boolean changed;
                final UtmSrcInfo oldInfo = getUtmSource();
                final String oldBC = oldInfo.getBuyChannel();
                final Integer oldUF = oldInfo.getUserFrom();
                // A null userFrom never counts as a change. For example, stored (gp, 5) with new
                // (gp, null) leaves changed false, while new (gp, 7) sets it true.
                changed = !TextUtils.equals(buyChannel, oldBC) || (userFrom != null && !userFrom.equals(oldUF));

                if (changed) {
                    SharedPreferences.Editor editor = mSP.edit();
                    editor.putString(Environments.SP.Config.BUY_CHANNEL, buyChannel);
                    // When userFrom is null, the previously stored value is kept, not cleared.
                    if (userFrom != null) {
                        editor.putInt(Environments.SP.Config.USER_FROM, userFrom);
                    }
                    editor.commit();

                    Logger.i("setUtmSource-changed, notify by broadcast");
                    // 标签已变更，通过广播通知其他进程
                    Intent intent = new Intent(Environments.Action.UTM_SRC_CHANGED);
                    // Limiting the intent to this app's package keeps the broadcast from reaching
                    // other apps.
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * 获取用户用户来源标签
     */
    public UtmSrcInfo getUtmSource() {
        String buyChannel = mSP.getString(Environments.SP.Config.BUY_CHANNEL, null);
        // Integer.MIN_VALUE marks a missing value and is mapped back to null, so a stored
        // MIN_VALUE would also read as null.
        int uf = mSP.getInt(Environments.SP.Config.USER_FROM, Integer.MIN_VALUE);
        Integer userFrom = Integer.MIN_VALUE == uf ? null : uf;
        return new UtmSrcInfo(buyChannel, userFrom);
    }

    /**
     * 设置是否升级用户
     */
    public void setIsUpgrade(boolean isUpgrade) {
        mSP.edit().putBoolean(Environments.SP.Config.IS_UPGRADE, isUpgrade).commit();
    }

    /**
     * 获取是否是升级用户
     */
    public boolean getIsUpgrade() {
        return mSP.getBoolean(Environments.SP.Config.IS_UPGRADE, false);
    }

    /**
     * 记录安装时间戳
     */
    public void setInstallTimeStamp(long installTimeStamp) {
        mSP.edit().putLong(Environments.SP.Config.INSTALL_TIMESTAMP, installTimeStamp).commit();
    }

    public long getInstallTimeStamp() {
        // Until setInstallTimeStamp is called, this falls back to AppUtils.getAppInstallTime for
        // this package, with -1 passed as that call's default.
        return mSP.getLong(Environments.SP.Config.INSTALL_TIMESTAMP, AppUtils.getAppInstallTime(
                mContext, mContext.getPackageName(), -1L));
    }

    public String getGoogleAdvertisingId() {
        return mGoogleAdvertisingId;
    }

    public void setGoogleAdvertisingId(String googleAdvertisingId) {
        // 当有可能发生变化且变化后有值时才进行设置
        if (googleAdvertisingId != null && !googleAdvertisingId.equals(mGoogleAdvertisingId)) {
            mGoogleAdvertisingId = googleAdvertisingId;
            mSP.edit().putString(Environments.SP.Config.GAID, googleAdvertisingId).commit();
        }
    }
}
