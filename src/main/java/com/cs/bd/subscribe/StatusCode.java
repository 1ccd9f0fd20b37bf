/*
 * Status codes used across the SDK. Values -2 to 8 mirror Google Play billing response codes, and
 * values from 100 up are the SDK's own outcomes. Each constant carries its integer codeValue and a
 * readable msg. getFromBillingResponse turns a raw billing integer into a constant.
 */
package com.cs.bd.subscribe;

public enum StatusCode {

    FEATURE_NOT_SUPPORTED(-2, "Requested feature is not supported by Play Store on the current device."),
    SERVICE_DISCONNECTED(-1, "Play Store service is not connected now - potentially transient state"),
    OK(0, "Success"),
    USER_CANCELED(1, "User pressed back or canceled a dialog"),
    SERVICE_UNAVAILABLE(2, "Network connection is down"),
    BILLING_UNAVAILABLE(3, "Billing API version is not supported for the type requested"),
    ITEM_UNAVAILABLE(4, "Requested product is not available for purchase"),
    DEVELOPER_ERROR(5, "Invalid arguments provided to the API. or does not have the necessary permissions in its manifest"),
    ERROR(6, "Fatal error during the API action"),
    ITEM_ALREADY_OWNED(7, "Failure to purchase since item is already owned "),
    ITEM_NOT_OWNED(8, "Failure to consume since item is not owned"),
    /**
     * First of the SDK's own codes, and also what getFromBillingResponse returns for any billing
     * value it does not recognise.
     */
    UNKNOWN_BILLING_RESPONSE (100,"未能识别的谷歌支付状态码"),
    SDK_NOT_INIT(101,"未初始化sdk，请先初始化sdk"),
    INVALID_PARAM(102,"传入的参数不合法"),
    CUSTOM_SENCE_CONFIG_NOT_FOUND(103,"场景配置不存在"),
    SUBSCRIBE_SWITCH_IS_COLOSE(104,"Ab订阅开关为关闭状态"),
    SUBSCRIBE_DATA_IS_NULL(105,"订阅数据为null"),
    USER_CLOSED_SUBSCRIBE(106,"用户关闭订阅界面"),
    NOT_HAVE_SUPPORT_SUBSCRIBE_ITEM(107,"没有支持购买的订阅服务类型数据"),
    OFFICIAL_STYLE_UNAVAILABLE(108,"官方样式不支持，请先接入官方订阅样式库");
    /**
     * Numeric form used in reporting; NewBillingManager uploads codeValue as a string in its
     * pay-state statistics.
     */
    public final int codeValue;
    public final String msg;

    private StatusCode(int codeValue, String msg) {
        this.codeValue = codeValue;
        this.msg = msg;
    }

    /**
     * Maps only the billing range -2 to 8 one to one; any other integer, e.g. 9 or -3, gives
     * UNKNOWN_BILLING_RESPONSE. Even 101 gives UNKNOWN_BILLING_RESPONSE rather than SDK_NOT_INIT,
     * so the SDK's own codes cannot be recovered through this method.
     */
    public static StatusCode getFromBillingResponse(int resopnse) {
        StatusCode statusCode;
        switch (resopnse) {
            case -2:
                statusCode = FEATURE_NOT_SUPPORTED;
                break;
            case -1:
                statusCode = SERVICE_DISCONNECTED;
                break;
            case 0:
                statusCode = OK;
                break;
            case 1:
                statusCode = USER_CANCELED;
                break;
            case 2:
                statusCode = SERVICE_UNAVAILABLE;
                break;
            case 3:
                statusCode = BILLING_UNAVAILABLE;
                break;
            case 4:
                statusCode = ITEM_UNAVAILABLE;
                break;
            case 5:
                statusCode = DEVELOPER_ERROR;
                break;
            case 6:
                statusCode = ERROR;
                break;
            case 7:
                statusCode = ITEM_ALREADY_OWNED;
                break;
            case 8:
                statusCode = ITEM_NOT_OWNED;
                break;
            default:
                statusCode = UNKNOWN_BILLING_RESPONSE;
        }

        return statusCode;
    }
}
