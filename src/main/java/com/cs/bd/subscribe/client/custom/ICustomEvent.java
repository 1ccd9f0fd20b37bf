/*
 * Callbacks a custom UI sends back: a scene shown or exited with an exit status, a buy click
 * carrying the chosen item, the previous SKU and an ISubscribe handle, and the end of a video
 * shown for a count of seconds.
 */
package com.cs.bd.subscribe.client.custom;

import android.app.Activity;

import com.cs.bd.subscribe.client.param.ISubscribe;
import com.cs.bd.subscribe.client.param.Scene;

/**
 * 客户端与SDK间的弹框事件交互接口
 */

public interface ICustomEvent
{

	void onExit(Scene mScene, ExitStatus exitStatus);

	void onBuyClick(Activity activity, Scene mScene, SubscribeData.SubscribeItem data, String oldSku, ISubscribe iSubscribe);

	void finishVideoShow(String mOriginalPath, int showSecond);

	void onShow(Scene mScene);
}
