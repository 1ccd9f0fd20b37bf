/*
 * Bundles a style number, the SubscribeData to show and the ICustomEvent callback for it, through
 * plain setters and getters. Java serialization writes all three fields, so it succeeds only when
 * the assigned ICustomEvent is null or its implementation is itself Serializable.
 */
package com.cs.bd.subscribe.client.custom;

import java.io.Serializable;

/**
 * 弹框自定义信息
 */

public class SyncSubscribeData implements Serializable
{

	private int mCustomStyle;
	private SubscribeData mSubscribeData;
	/**
	 * Typed as an interface that does not extend Serializable, so the serializability of this
	 * field depends on the object assigned.
	 */
	private ICustomEvent mICustomEvent;

	public int getCustomStyle()
	{
		return mCustomStyle;
	}

	public void setCustomStyle(int customStyle)
	{
		this.mCustomStyle = customStyle;
	}

	public SubscribeData getSubscribeData()
	{
		return mSubscribeData;
	}

	public void setSubscribeData(SubscribeData subscribeData)
	{
		this.mSubscribeData = subscribeData;
	}

	public ICustomEvent getICustomEvent()
	{
		return mICustomEvent;
	}

	public void setICustomEvent(ICustomEvent mICustomEvent)
	{
		this.mICustomEvent = mICustomEvent;
	}
}
