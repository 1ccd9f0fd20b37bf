package com.cs.bd.subscribe.ad;

/**
 * 界面切换时的跳转处理：目标界面名称，和展示完订阅/广告后执行的跳转
 */
public interface IHandleIntent {

    String getTargetActivityName();

    /**
     * EmptyActivity runs it when the ad closes, at most once per start.
     */
    void hanldeIntent();
}
