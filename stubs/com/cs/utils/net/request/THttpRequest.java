// Stand-in for the outside HTTP library com.cs.utils.net (not to be had): one GET request, really
// sent with HttpURLConnection on a background thread (executeAsync); the listener hears onStart,
// then onFinish or onException.
package com.cs.utils.net.request;

import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.operator.IHttpOperator;
import com.cs.utils.net.response.IResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class THttpRequest {

    /** The request failed (network error, timeout) or its answer could not be read. */
    public static final int REASON_NETWORK = -1;

    public static final int PROTOCOL_GET = 0;

    private final URL mUrl;
    private final IConnectListener mListener;
    private IHttpOperator mOperator;
    private int mTimeout = 15000;
    private int mPriority;

    /** @throws IllegalArgumentException when url isn't an http(s) URL */
    public THttpRequest(String url, IConnectListener listener) {
        try {
            mUrl = new URL(url);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad url: " + url, e);
        }
        mListener = listener;
    }

    /** Every caller sends GET (PROTOCOL_GET), the only protocol here. */
    public void setProtocol(int protocol) {
    }

    public void setOperator(IHttpOperator operator) {
        mOperator = operator;
    }

    /** Connect and read timeout, in ms. */
    public void setTimeoutValue(int timeout) {
        mTimeout = timeout;
    }

    /** Thread priority (1..10) of executeAsync. */
    public void setRequestPriority(int priority) {
        mPriority = priority;
    }

    public void executeAsync() {
        Thread thread = new Thread(this::execute, "THttpRequest");
        if (mPriority >= Thread.MIN_PRIORITY && mPriority <= Thread.MAX_PRIORITY) {
            thread.setPriority(mPriority);
        }
        thread.start();
    }

    private void execute() {
        mListener.onStart(this);
        IResponse response;
        try {
            byte[] body;
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            try {
                conn.setConnectTimeout(mTimeout);
                conn.setReadTimeout(mTimeout);
                int status = conn.getResponseCode();
                if (status < 200 || status >= 300) {
                    mListener.onException(this, status);
                    return;
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    body = out.toByteArray();
                }
            } finally {
                conn.disconnect();
            }
            if (mOperator != null) {
                response = mOperator.operateHttpResponse(this, body);
            } else {
                final String text = new String(body, "UTF-8");
                response = () -> text;
            }
        } catch (Exception e) {
            mListener.onException(this, REASON_NETWORK);
            return;
        }
        mListener.onFinish(this, response);
    }
}
