package com.cs.bd.subscribe.abtest;

/**
 * 一条待上传给订阅服务器的订单（本地数据库中的一行，id为行号）
 */
public class SubscribeInfo {

    /**
     * Row id from the local database. No setter checks its value, so any field may be null.
     */
    private long id;
    private String orderId;
    private String packageName;
    private String token;
    private String productId;
    private String userId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Every field, the token included, goes into this text.
        return "SubscribeInfo{id=" + id + ", orderId=" + orderId + ", packageName=" + packageName + ", token=" + token
                + ", productId=" + productId + ", userId=" + userId + "}";
    }
}
