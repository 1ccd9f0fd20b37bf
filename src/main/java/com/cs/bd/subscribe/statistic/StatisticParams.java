/*
 * Holds the immutable field set of one statistic event, filled through the nested Builder. The
 * Builder constructor fixes the context, function ID and operation code and computes the product
 * flag, while optional setters fill the rest. build() copies every builder field into final
 * fields, which the upload code then reads directly. The static product check decides whether a
 * record gets the extra leading timestamp.
 */
package com.cs.bd.subscribe.statistic;

import android.content.Context;

import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.client.Product;

/**
 * 统计相关参数
 *
 */
public class StatisticParams {

    public final Context context;
    /**
     * int型，用来标记统计点具体事件
     */
    public final int funID;
    /**
     * 用来标记统计的对象
     */
    public final String sender;
    /**
     * 操作结果
     */
    public final int optionResults;
    /**
     * 操作代码
     */
    public final String optionCode;
    /**
     * 进入该功能的方式
     */
    public final String entrance;
    /**
     * 页面所在Tab标识
     */
    public final String tabCategory;
    /**
     * 位置可不传
     */
    public final String position;
    /**
     * 关联对象
     */
    public final String associatedObj;
    /**
     * 广告ID
     */
    public final String aId;
    /**
     * 备注
     */
    public final String remark;
    /**
     * True when the record needs the leading timestamp field; it is set once in the Builder
     * constructor from weridProduct and callers cannot change it.
     */
    public final boolean isWeirdProduct;

    /**
     * Public so subclasses and their builders can construct through it; builder values are copied
     * here, so later setter calls on the builder do not affect this object.
     */
    public StatisticParams(Builder builder) {
        context = builder.mContext;
        optionResults = builder.mOptionResults;
        optionCode = builder.mOptionCode;
        funID = builder.mFunId;
        sender = builder.mSender;
        entrance = builder.mEntrance;
        tabCategory = builder.mTabCategory;
        position = builder.mPosition;
        associatedObj = builder.mAssociatedObj;
        aId = builder.mAId;
        remark = builder.mRemark;
        isWeirdProduct = builder.mIsWeridProduct;
    }

    /**
     * 判断是否为GO键盘产品且未启用键盘新统计
     */
    static boolean weridProduct(Context context) {
        Product product = SubscribeManager.getInstance(context).getProduct();
        // The keyboard-new-statistic setting takes priority: when it is on, the result is false
        // whatever isGoKeyboard returns; otherwise the result is isGoKeyboard.
        return product.isKeyBoardNewStatistic() ? false : product.isGoKeyboard();
    }

    public static class Builder {
        final private Context mContext;
        /**
         * Defaults to 1 when optionResults is never called.
         */
        private int mOptionResults = 1;
        private final String mOptionCode;
        private int mFunId;
        private String mSender;
        private String mEntrance;
        private String mTabCategory;
        private String mPosition;
        private String mAssociatedObj;
        private String mAId;
        private String mRemark;
        private boolean mIsWeridProduct;

        public Builder(Context context, int funId, String optionCode) {
            // The application context is stored rather than the caller's context, while the
            // product check below still uses the context passed in.
            mContext = context.getApplicationContext();
            mFunId = funId;
            mOptionCode = optionCode;
            weridProduct(StatisticParams.weridProduct(context));
        }

        public Builder sender(String sender) {
            mSender = sender;
            return this;
        }

        public Builder optionResults(int optionResults) {
            mOptionResults = optionResults;
            return this;
        }

        public Builder tabCategory(String tabCategory) {
            mTabCategory = tabCategory;
            return this;
        }

        public Builder entrance(String entrance) {
            mEntrance = entrance;
            return this;
        }

        public Builder position(String position) {
            mPosition = position;
            return this;
        }

        public Builder associatedObj(String associatedObj) {
            mAssociatedObj = associatedObj;
            return this;
        }

        public Builder aId(String aId) {
            mAId = aId;
            return this;
        }

        public Builder remark(String remark) {
            mRemark = remark;
            return this;
        }

        /**
         * Private so that only the constructor can set the flag.
         */
        private Builder weridProduct(boolean isWeirdProduct) {
            mIsWeridProduct = isWeirdProduct;
            return this;
        }

        public StatisticParams build() {

            return new StatisticParams(this);
        }
    }
}
