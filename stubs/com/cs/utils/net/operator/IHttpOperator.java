// Stand-in for the outside HTTP library com.cs.utils.net (not to be had): turns the raw body of
// a successful answer into the IResponse the listener gets.
package com.cs.utils.net.operator;

import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

public interface IHttpOperator {

    IResponse operateHttpResponse(THttpRequest request, byte[] body) throws Exception;
}
