/*
 * Callback reporting whether setting the channel code succeeded, or failed with a message.
 */
package com.cs.bd.buychannel.buyChannel.Interface;

public interface SetBuyChannelListener {
	
	// 渠道码设置成功
	public void setBuyChannelSuccess();
	
	// 渠道码设置失败
	public void setBuyChannelFailure(String message);

}
