package com.cs.bd.subscribe.billing;

import com.cs.bd.subscribe.StatusCode;

import java.util.List;

/**
 * 查询或购买的结果：状态码和购买列表（失败时列表为null）
 */
public class PurchasesResult {

    private final StatusCode mResponseCode;
    private final List<Purchase> mPurchasesList;

    /**
     * The list is kept as given, not copied; a null list makes isValid false.
     */
    public PurchasesResult(StatusCode responseCode, List<Purchase> purchasesList) {
        mResponseCode = responseCode;
        mPurchasesList = purchasesList;
    }

    public StatusCode getResponseCode() {
        return mResponseCode;
    }

    public List<Purchase> getPurchasesList() {
        return mPurchasesList;
    }

    public boolean isSuccess() {
        return mResponseCode == StatusCode.OK;
    }

    /**
     * 成功的结果中是否有该商品的购买
     */
    public boolean isValid(String sku) {
        if (!isSuccess() || mPurchasesList == null) {
            return false;
        }
        for (Purchase purchase : mPurchasesList) {
            // A null sku never matches, even a purchase whose own sku is null.
            if (sku != null && sku.equals(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }
}
