// Stand-in for the outside HTTP library com.cs.utils.net (not to be had): a request's result.
package com.cs.utils.net.response;

public interface IResponse {

    Object getResponse();
}
