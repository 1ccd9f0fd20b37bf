package com.cs.bd.buychannel.buyChannel.bean;

/**
 * The buy channel and its type (a BuyChannelTypeContans code as a number).
 */
public class BuyChannelBean {
	/**
	 * null until a channel is stored.
	 */
	private final String mBuyChannel;
	/**
	 * -1 until a channel is stored.
	 */
	private final int mSecondUserType;

	public BuyChannelBean(String buyChannel, int secondUserType) {
		mBuyChannel = buyChannel;
		mSecondUserType = secondUserType;
	}

	public String getBuyChannel() {
		return mBuyChannel;
	}

	public int getSecondUserType() {
		return mSecondUserType;
	}
}
