package com.cs.bd.subscribe.client.custom;

/**
 * 订阅界面的退出方式
 */
public enum ExitStatus {
    /**
     * Adding or reordering constants changes their ordinal() values.
     */
    CLOSE_BUTTON,
    BACK_BUTON,
    HOME_BUTTON
}
