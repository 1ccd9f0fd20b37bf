/*
 * Builds and submits sequence-59 purchase records. The three public methods map a pay event to an
 * operation code and a result. The nine-argument uploadData turns those arguments into
 * Statistic59Params, choosing the order type from the product type. The params overload then joins
 * device, app and event fields with "||" into one string, which goes to the inherited uploadData
 * and to the info log.
 */
package com.cs.bd.subscribe.statistic.pay;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.Machine;
import com.cs.bd.subscribe.statistic.AbsStatistic;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.SystemUtils;
import com.cs.statistic.StatisticsManager;

/**
 * 《【59】第三方SDK购买行为统计》统计工具类
 */
public class Statistc59 extends AbsStatistic {

    private static final int OPERATION_LOG_SEQ = 59;

    /**
     * 点击GP购买按钮
     */
    public static void uploadGpPayClick(Context context, String sender, String position, String productType) {
        // Click and payment success share operation code j005 and are told apart only by the
        // result: 0 here, 1 in uploadGpPaySuccess.
        uploadData(context, sender, OP_GP_PAY_CLICK, 0, null, position, null, null, productType);
    }

    /**
     * GP支付完成
     */
    public static void uploadGpPaySuccess(Context context, String sender, String position, String productType) {
        uploadData(context, sender, OP_GP_PAY_CLICK, 1, null, position, null, null, productType);
    }

    /**
     * 支付结果（GP多次校验）结束后上报
     */
    public static void uploadPayCheckSuccess(Context context, String sender, String position, String productType) {
        uploadData(context, sender, OP_PAY_CHECK_SUCCESS, 1, null, position, null, null, productType);
    }

    /**
     * 59接口统一数据上传封装
     */
    protected static void uploadData(Context context, String sender, String opcode,
                                     int result, String entrance, String position, String assObj, String remarks, String productType) {
        Statistic59Params.Builder b = new Statistic59Params.Builder(context, opcode);
        // Product type "subs" gives order type "3"; anything else, null included, gives "4".
        b.orderType("subs".equals(productType) ? ORDER_TYPE_SUBSDK : ORDER_TYPE_INAPPSDK);

        b.sender(sender);
        b.optionResults(result);
        // Every public method passes null for entrance, assObj and remarks, so these fields appear
        // as "null" in the record.
        b.entrance(entrance);
        b.position(position);
        b.associatedObj(assObj);
        b.remark(remarks);
        uploadData(b.build());
    }

    /**
     * 按日志序列59组织数据并提交
     */
    protected static void uploadData(Statistic59Params params) {
        // Records without an operation code are skipped before any device lookups.
        if (TextUtils.isEmpty(params.optionCode)) {
            return;
        }

        Context context = params.context;
        StringBuffer buffer = new StringBuffer();

        // 组合sdk59日志数据
        buffer.append(OPERATION_LOG_SEQ).append("||");
        // Unlike the 103 format, the log sequence is the record's first field, followed by the
        // device ID and the time.
        buffer.append(Machine.getAndroidId(context)).append("||");
        buffer.append(SystemUtils.getTime()).append("||");
        // The function-ID field holds the package name set in Statistic59Params, not the numeric
        // funID.
        buffer.append(params.strFunId).append("||");
        buffer.append(params.sender).append("||");
        buffer.append(params.optionCode).append("||");
        buffer.append(params.optionResults).append("||");
        buffer.append(Machine.getCountry(context)).append("||");
        buffer.append(params.channel).append("||");
        buffer.append(AppUtils.getAppVersionCode(context)).append("||");
        buffer.append(AppUtils.getAppVersionName(context)).append("||");
        buffer.append(params.entrance).append("||");
        buffer.append(params.tabCategory).append("||");
        buffer.append(params.position).append("||");
        buffer.append("0").append("||");// appClassCode:订阅sdk不需要此参数
        buffer.append(StatisticsManager.getUserId(context)).append("||");//userId
        buffer.append(params.associatedObj).append("||");
        buffer.append(params.remark).append("||");
        // Order type and advertising ID close the record, with no trailing separator.
        buffer.append(params.orderType).append("||");
        buffer.append(params.idFA);//google advertising id

        // 日志上报
        String uploadData = buffer.toString();
        // Logging happens after submission and shows the exact string that was sent.
        uploadData(params.context, uploadData);
        Logger.i(new String[]{"SubscribeSdkUpStatistic( ",
                uploadData,
                " )"
        });
    }

    /**
     * Order type codes selected in the nine-argument uploadData.
     */
    private static final String ORDER_TYPE_INAPPSDK = "4";
    private static final String ORDER_TYPE_SUBSDK = "3";
    public static final String OP_GP_PAY_CLICK = "j005";
    public static final String OP_PAY_CHECK_SUCCESS = "p001";

}
