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
     * @param productId   产品 ID
     * @param statusType  订阅状态类型,见类型 {@link SubscribeStatusType}
     */
    void queryCompleted(int productId, @SubscribeStatusType int statusType);
}
