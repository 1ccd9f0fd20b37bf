// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (ad SDK, not rebuilt).
package com.facebook.ads;

public class AdError {

    /**
     * Has no error code or message, unlike the real AdError.
     */
    public static final AdError INTERNAL_ERROR = new AdError();

    private AdError() {
    }
}
