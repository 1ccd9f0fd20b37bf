// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (ad SDK, not rebuilt).
package com.facebook.ads;

public class AdError {

    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal Error");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
