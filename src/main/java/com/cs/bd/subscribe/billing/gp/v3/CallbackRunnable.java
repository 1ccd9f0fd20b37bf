/*
 * A task for V3Billing that is also told when the billing connection fails.
 */
package com.cs.bd.subscribe.billing.gp.v3;

public abstract class CallbackRunnable implements Runnable {

    /**
     * 当连接到服务失败时调用
     */
    public abstract void onFail(int responseCode);
}
