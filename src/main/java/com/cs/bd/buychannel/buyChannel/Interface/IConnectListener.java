/*
 * Callback contract for a THttpRequest, reporting its start, its finished response, or an integer
 * exception code.
 */
package com.cs.bd.buychannel.buyChannel.Interface;

import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

public interface IConnectListener {
	void onStart(THttpRequest request);

	void onFinish(THttpRequest request, IResponse response);

	void onException(THttpRequest request, int exceptionCode);
}
