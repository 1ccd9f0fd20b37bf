package com.cs.bd.subscribe.client.param;

/**
 * @description : gp 商店版本过低的弹窗监听器
 */
public interface GpStoreDialogListener {

    /**
     * 当弹出gp版本过低的提示窗出现时回调
     */
    void onShowGpStoreDialog();
}
