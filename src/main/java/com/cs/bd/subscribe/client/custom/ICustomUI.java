/*
 * Its one method hands a UI the data to display together with the event sink it reports back to.
 */
package com.cs.bd.subscribe.client.custom;

/**
 * 自定义UI的接口，事件交互为ICustomEvent
 */

public interface ICustomUI
{

	void show(SubscribeData data, ICustomEvent iCustomEvent);
}
