package com.cs.bd.subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ISubscribeStatusListener {
    /**
     * Source retention: the annotation only marks int parameters for checking and is gone at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SubscribeStatusType {

        int NOT_SUBSCRIBE = 1;//未订阅
        int NORMAL_SUBSCRIBED = 2;//正常订阅中
        int HOLD_ON = 3;//保留期
        int NOT_RENEW_USING = 4;//未正常订阅但是在使用中

    }

    /**
     * @param statusType  订阅状态类型,见类型 {@link SubscribeStatusType}
     * @param days        the server's day count for {@link SubscribeStatusType#HOLD_ON}, else -1
     */
    void queryCompleted(@SubscribeStatusType int statusType, int days);
}
