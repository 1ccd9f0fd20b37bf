/*
 * Single-method callback invoked when a user table request succeeds.
 */
package com.cs.bd.buychannel.buyChannel.Interface;

public interface OldUserTableListenner {

	public void requestUserTableSuccess();
}
