/*
 * Maps ad failure codes to short Chinese messages and logs them as errors under the SubscribeSdk
 * tag. It also offers a debug logger whose tag carries a module number.
 */
package com.syvato;

import android.util.Log;

/**
 * 广告错误信息提示类
 */
public class AdStateMsg {
    /**
     * Sent to listeners by AdManager when AdSdkManager.sIsInit is false.
     */
    public static final int AD_SDK_NO_INIT = -10; // 广告sdk没走过初始化方法

    private final static String TAG = "SubscribeSdk";

    public static void showAdFailMsg(int errorCode) {
        String wrongMessage;
        switch (errorCode) {
            // 1************请求数据出错**********//
            case 17:
                wrongMessage = "网络错误";
                break;
            case 18:
                wrongMessage = "请求错误";
                break;
            case 19:
                wrongMessage = "模块下线";
                break;
            case 20:
                wrongMessage = "获取广告控制信息列表为空";
                break;
            case 21:
                wrongMessage = "获取广告信息列表为空";
                break;
            // 2************广告没必要填充**********//
            case 22:
                wrongMessage = "客户端取消继续加载广告";
                break;
            default:
                // Codes without a case are logged as their decimal text, e.g. -10 is logged as
                // "wrongMessage -10".
                wrongMessage = errorCode + "";
                break;
        }
        Log.e(TAG, "wrongMessage " + wrongMessage);
    }

    /**
     * 打印显示全屏广告的日志.
     * <p>
     * 如果是某个模块的广告则在tag 上加上模块号
     *
     * @param moduleId 广告位Id
     */
    public static void showFullScreenLog(int moduleId, String log) {
        // The module id is appended straight to the tag, e.g. module 5 logs under "SubscribeSdk5".
        Log.d(TAG + moduleId, log);
    }
}
