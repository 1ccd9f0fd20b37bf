/*
 * Static entry points for the subscription SDK's sequence-103 events. Each method starts from
 * newBuilder, which fixes function ID 1572, the given operation code, a result of 1 and the
 * product's statistic ID as the entrance. The method then adds its own optional fields and passes
 * the built params to the inherited uploadData. upPayState additionally packs sender, SKU type and
 * SKU into one sender string before building.
 */
package com.cs.bd.subscribe.statistic;

import android.content.Context;

import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.client.Product;

public class Statistics extends Base103Statistic {

    /**
     * Function ID shared by every event sent from this class.
     */
    static final int FUN_ID = 1572;

    /**
     * Operation codes; each public upload method sends exactly one of them as the record's
     * operation code.
     */
    static final String OP_SUB_BEGIN = "sub_begin";
    static final String OP_AD_PAGE_SHOW = "ad_page_f000";
    // 订阅页面 页面功能页ID
    static final String OP_SUB_PAGE_SHOW = "sub_page_f000";

    static final String OP_BT_CLICK = "sub_bu_a000";
    // 订阅页面关闭
    static final String OP_SUB_PAGE_CLOSE = "sub_page_close";

    static final String OP_PAY_STATE = "sub_pay_state";


    /**
     * Operation codes for configuration fetches, order queries, video events and SDK
     * initialisation.
     */
    static final String OP_GET_CFG = "get_config";
    static final String OP_GET_AB_CFG = "get_buss_id";
    static final String OP_ORDER_QUERY = "sub_order_query";
    static final String OP_VIDEO_PLAY_TIMES = "video_f000_time";
    static final String OP_VIDEO_DOWNLOAD = "video_download";
    static final String OP_INIT = "sub_sdk_init";

    /**
     * 上传sdk初始化信息
     */
    public static void upSdkInit(Context context) {
        // Only the common fields from newBuilder are set, so sender, position and the other
        // optional fields go out as "null".
        StatisticParams params = newBuilder(context, OP_INIT)
                .build();
        uploadData(params);
    }

    /**
     * 上传 get_config
     */
    public static void upGetCfg(Context context, String sender, String assObj, long req_time) {
        // The request time is sent as its decimal string in the remark field.
        StatisticParams params = newBuilder(context, OP_GET_CFG)
                .sender(sender)
                .associatedObj(assObj)
                .remark(String.valueOf(req_time))
                .build();
        uploadData(params);
    }

    /**
     * 上传 get_buss_id
     */
    public static void upGetAbCfg(Context context, String sender, String assObj) {
        // Same as upGetCfg but without the request time, so remark stays null.
        StatisticParams params = newBuilder(context, OP_GET_AB_CFG)
                .sender(sender)
                .associatedObj(assObj)
                .build();
        uploadData(params);
    }

    /**
     * 上传 ad_page_f000
     */
    public static void upAdPageShow(Context context, String sender, String position, String assObj, String aId) {
        // Ad page show carries no remark, unlike the subscription page events below.
        StatisticParams params = newBuilder(context, OP_AD_PAGE_SHOW)
                .sender(sender)
                .position(position)
                .associatedObj(assObj)
                .aId(aId)
                .build();
        uploadData(params);
    }

    /**
     * 上传订阅开始 sub_begin
     */
    public static void upSubBegin(Context context, String position) {
        // Only position is added; no sender is sent for the subscription start.
        StatisticParams params = newBuilder(context, OP_SUB_BEGIN)
                .position(position)
                .build();
        uploadData(params);
    }

    /**
     * 订阅页面首次展示 sub_page_f000
     */
    public static void upSubPageShow(Context context, String sender,
                                     String position, String assObj, String remark, String aId) {
        // The three subscription page methods share one field set; only the operation code
        // differs.
        StatisticParams params = newBuilder(context, OP_SUB_PAGE_SHOW)
                .sender(sender)
                .position(position)
                .associatedObj(assObj)
                .aId(aId)
                .remark(remark)
                .build();
        uploadData(params);
    }

    /**
     * 订阅页面全部按钮点击 sub_bu_a000
     */
    public static void upBtClick(Context context, String sender,
                                 String position, String assObj, String remark, String aId) {
        StatisticParams params = newBuilder(context, OP_BT_CLICK)
                .sender(sender)
                .position(position)
                .associatedObj(assObj)
                .aId(aId)
                .remark(remark)
                .build();
        uploadData(params);
    }

    /**
     * 订阅页面关闭按钮点击 sub_page_close
     */
    public static void upSubPageClose(Context context, String sender,
                                      String position, String assObj, String remark, String aId) {
        StatisticParams params = newBuilder(context, OP_SUB_PAGE_CLOSE)
                .sender(sender)
                .position(position)
                .associatedObj(assObj)
                .aId(aId)
                .remark(remark)
                .build();
        uploadData(params);
    }

    /**
     * 支付状态 sub_pay_state
     */
    public static void upPayState(Context context, String sender, String sku, String skuType,
                                  String tab, String position, String assObj, String aId, String remark) {
        // Builds sender as sender-type-sku; for example, sender "page", skuType "subs" and sku
        // "vip" give "page-1-vip". Any other skuType, including null, gives type "2".
        StringBuilder builder = new StringBuilder();
        builder.append(sender);
        builder.append("-");
        builder.append("subs".equals(skuType) ? "1" : "2");
        builder.append("-");
        builder.append(sku);

        // Only this event and upOrderQuery set the Tab category field.
        StatisticParams params = newBuilder(context, OP_PAY_STATE)
                .sender(builder.toString())
                .tabCategory(tab)
                .position(position)
                .associatedObj(assObj)
                .aId(aId)
                .remark(remark)
                .build();
        uploadData(params);
    }

    /**
     * 查询 OP_ORDER_QUERY
     */
    public static void upOrderQuery(Context context, String sender, String tab,
                                    String assObj, String aId, String position) {
        StatisticParams params = newBuilder(context, OP_ORDER_QUERY)
                .sender(sender)
                .tabCategory(tab)
                .associatedObj(assObj)
                .aId(aId)
                .position(position)
                .build();
        uploadData(params);
    }

    /**
     * 视频播放的次数（用户点播）
     */
    public static void upVideoPlayTimes(Context context, String sender, String position) {
        // Video events send only sender and position beyond the common fields.
        StatisticParams params = newBuilder(context, OP_VIDEO_PLAY_TIMES)
                .sender(sender)
                .position(position)
                .build();
        uploadData(params);
    }

    /**
     * 视频下载的次数
     */
    public static void upVideoDownload(Context context, String sender, String position) {
        StatisticParams params = newBuilder(context, OP_VIDEO_DOWNLOAD)
                .sender(sender)
                .position(position)
                .build();
        uploadData(params);
    }

    /**
     * Reads the product from SubscribeManager on each call, so the entrance is taken from the
     * product at the moment the event is built.
     */
    static StatisticParams.Builder newBuilder(Context c, String op) {
        Product product = SubscribeManager.getInstance(c).getProduct();
        // optionResults(1) repeats the Builder default; a caller wanting another result must
        // override it on the returned builder.
        return new StatisticParams.Builder(c, FUN_ID, op)
                .optionResults(1)
                .entrance(String.valueOf(product.getStatisticId105()));
    }
}
