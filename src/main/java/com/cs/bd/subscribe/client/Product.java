package com.cs.bd.subscribe.client;

import android.content.Context;

import com.cs.bd.subscribe.data.Environments;
import com.cs.bd.subscribe.util.ResourcesFinder;

/**
 * 产品信息：从宿主资源（Environments.XML中的名称）读取
 */
public class Product {

    private final String mCid;
    private final String mEntranceId;
    private final String mChannel;
    private final int mStatisticId105;
    private final boolean mIsNewUrl;
    private final boolean mIsKeyBoardNewStatistic;

    /**
     * All six values are read now; ResourcesFinder throws Resources.NotFoundException for any name
     * the host lacks, so the host must define every one of them.
     */
    public Product(Context context) {
        ResourcesFinder finder = new ResourcesFinder(context);
        mCid = finder.getString(Environments.XML.XML_NAME_PRODUCT_ID);
        mEntranceId = finder.getString(Environments.XML.XML_NAME_ENTRANCE_ID);
        mChannel = finder.getString(Environments.XML.XML_NAME_CHANNEL);
        mStatisticId105 = finder.getInteger(Environments.XML.XML_NAME_STATISTIC_ID_105);
        mIsNewUrl = finder.getBoolean(Environments.XML.XML_NAME_NEW_URL);
        // The host resources name this switch cfg_commerce_keyboard_statistics.
        mIsKeyBoardNewStatistic = finder.getBoolean("cfg_commerce_keyboard_statistics");
    }

    public String getCid() {
        return mCid;
    }

    public String getEntranceId() {
        return mEntranceId;
    }

    public String getChannel() {
        return mChannel;
    }

    public int getStatisticId105() {
        return mStatisticId105;
    }

    public boolean isNewUrl() {
        return mIsNewUrl;
    }

    public boolean isKeyBoardNewStatistic() {
        return mIsKeyBoardNewStatistic;
    }

    /**
     * 是否为GO键盘系列产品
     */
    public boolean isGoKeyboard() {
        // mCid must equal one of these six ids exactly; any other cid gives false.
        return Environments.KbId.GKEYBOARD.equals(mCid) || Environments.KbId.GKEYBOARD_OLD.equals(mCid)
                || Environments.KbId.GKEYBOARD_EMBED.equals(mCid) || Environments.KbId.GKEYBOARD_PRO.equals(mCid)
                || Environments.KbId.GKEYBOARD_LAB.equals(mCid) || Environments.KbId.HKEYBOARD.equals(mCid);
    }
}
