// Stand-in for the outside HTTP library com.cs.utils.net (not to be had): the listener a
// THttpRequest reports to.
package com.cs.utils.net;

import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import org.apache.http.HttpResponse;

public interface IConnectListener {

    void onStart(THttpRequest request);

    void onFinish(THttpRequest request, IResponse response);

    /** reason: the HTTP status of a non-2xx answer, or THttpRequest.REASON_* */
    void onException(THttpRequest request, int reason);

    void onException(THttpRequest request, HttpResponse response, int reason);
}
