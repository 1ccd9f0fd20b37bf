package com.cs.bd.utils;

/**
 * String helpers of the ad SDK.
 */
public class StringUtils {

    /**
     * @return the object's text, or null for null.
     */
    public static String toString(Object obj) {
        // Unlike String.valueOf, null stays null instead of becoming "null".
        return obj == null ? null : obj.toString();
    }
}
