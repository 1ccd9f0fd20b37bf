/*
 * Callback that receives the wrapped purchases from each successful purchase update.
 */
package com.cs.bd.subscribe.billing.gp.v3;

import com.cs.bd.subscribe.billing.Purchase;

import java.util.List;

public interface BillingSucceedInterface {
    void billingCallback(List<Purchase> purchases);
}
