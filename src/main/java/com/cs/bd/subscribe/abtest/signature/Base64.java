package com.cs.bd.subscribe.abtest.signature;

/**
 * 请求签名(X-Signature)的Base64编码
 */
public class Base64 {

    /**
     * URL-safe alphabet ('-' and '_'), no padding, no line breaks.
     */
    public static String encodeBase64URLSafeString(byte[] data) {
        // One line with no '=' padding, so the result goes into a header value unchanged.
        return android.util.Base64.encodeToString(data,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }
}
