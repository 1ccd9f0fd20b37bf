package com.cs.bd.subscribe.abtest.signature;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名(X-Signature)的HMAC摘要
 */
public class HmacUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * HMAC-SHA256 of the UTF-8 data with the UTF-8 key.
     */
    public static byte[] hmacSha256(String key, String data) {
        try {
            // Every Java platform must provide HmacSHA256, so the checked exception is rethrown
            // unchecked. A null key or data throws NullPointerException.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(UTF8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
