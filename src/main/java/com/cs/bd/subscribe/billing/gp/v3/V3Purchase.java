/*
 * Adapts a library Purchase to the app's Purchase type by forwarding every getter and toString to
 * the wrapped object. Two wrappers are equal when both their original JSON and signature strings
 * match. The hash uses the JSON alone, which stays consistent because equal wrappers share the
 * same JSON. transfer turns a library list into a list of wrappers, returning null for a null list
 * and skipping null entries.
 */
package com.cs.bd.subscribe.billing.gp.v3;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class V3Purchase extends com.cs.bd.subscribe.billing.Purchase {

    private final Purchase mOriginal;

    public V3Purchase(Purchase original) {
        mOriginal = original;
    }

    @Override
    public String getOrderId() {
        return mOriginal.getOrderId();
    }

    @Override
    public String getPackageName() {
        return mOriginal.getPackageName();
    }

    @Override
    public String getSku() {
        return mOriginal.getSku();
    }

    @Override
    public long getPurchaseTime() {
        return mOriginal.getPurchaseTime();
    }

    @Override
    public String getPurchaseToken() {
        return mOriginal.getPurchaseToken();
    }

    @Override
    public boolean isAutoRenewing() {
        return mOriginal.isAutoRenewing();
    }

    @Override
    public String getOriginalJson() {
        return mOriginal.getOriginalJson();
    }

    @Override
    public String getSignature() {
        return mOriginal.getSignature();
    }

    @Override
    public String toString() {
        return mOriginal.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Only other V3Purchase objects can be equal; another Purchase subtype with the same JSON
        // compares as unequal.
        if (!(o instanceof V3Purchase)) {
            return false;
        }

        final V3Purchase other = (V3Purchase) o;
        if (!TextUtils.equals(getOriginalJson(), other.getOriginalJson())) {
            return false;
        }

        return TextUtils.equals(getSignature(), other.getSignature());
    }

    @Override
    public int hashCode() {
        return getOriginalJson().hashCode();
    }

    public static List<com.cs.bd.subscribe.billing.Purchase> transfer(List<Purchase> data) {
        List<com.cs.bd.subscribe.billing.Purchase> result;
        if (data == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            // The loop runs over a copy, so the caller's list, which may be V3Billing's shared
            // mPurchases, is read only once.
            List<Purchase> tmp = new ArrayList<>();
            tmp.addAll(data);
            for (Purchase p : tmp) {
                if (p != null) {
                    result.add(new V3Purchase(p));
                }
            }
        }
        return result;
    }
}
