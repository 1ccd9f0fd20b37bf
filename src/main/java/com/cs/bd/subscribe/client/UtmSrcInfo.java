/*
 * Immutable pair of a buy channel and a boxed user-from value, both set once by the constructor;
 * either may be null, and toString then prints the word null for it.
 */
package com.cs.bd.subscribe.client;

public final class UtmSrcInfo
{

	private final String mBuyChannel;
	private final Integer mUserFrom;

	public UtmSrcInfo(String buyChannel, Integer userFrom) {
		this.mBuyChannel = buyChannel;
		this.mUserFrom = userFrom;
	}

	public String getBuyChannel()
	{
		return mBuyChannel;
	}

	public Integer getUserFrom()
	{
		return mUserFrom;
	}
	
	@Override
	public String toString()
	{
		return "buyChannel=" + mBuyChannel + " userFrom="+ mUserFrom;
	}
}
