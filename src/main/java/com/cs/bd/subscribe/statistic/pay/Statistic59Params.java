/*
 * Extends StatisticParams with the extra fields a sequence-59 record needs. The Builder fixes
 * function ID 0 and adds an order type, while channel, advertising ID and package name are read
 * when the params object is built.
 */
package com.cs.bd.subscribe.statistic.pay;

import android.content.Context;

import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.statistic.StatisticParams;

/**
 * 59统计用参数定义类
 *
 */
class Statistic59Params extends StatisticParams {

    public final String orderType;
    public final String channel;
    public final String idFA;
    public final String strFunId;

    private Statistic59Params(Statistic59Params.Builder builder) {
        super(builder);

        orderType = builder.mOrderType;
        // context is available here because super(builder) has already assigned it; it holds the
        // application context.
        strFunId = context.getPackageName();
        SubscribeManager sm = SubscribeManager.getInstance(context);
        channel = sm.getProduct().getChannel();
        idFA = sm.getGoogleAdvertisingId();
    }

    static class Builder extends StatisticParams.Builder {
        private String mOrderType;

        public Builder(Context context, String optionCode) {
            super(context, 0, optionCode);
        }

        public Statistic59Params.Builder orderType(String orderType) {
            mOrderType = orderType;
            return this;
        }

        @Override
        public Statistic59Params build() {
            return new Statistic59Params(this);
        }
    }
}
