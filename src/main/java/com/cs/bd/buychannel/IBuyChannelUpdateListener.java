package com.cs.bd.buychannel;

/**
 * Told when the stored buy channel changes; it gets the channel stored before (null at first).
 */
public interface IBuyChannelUpdateListener {
	/**
	 * The new channel isn't passed; BuyChannelApi.getBuyChannelBean gives it.
	 */
	void onBuyChannelUpdate(String oldBuyChannel);
}
