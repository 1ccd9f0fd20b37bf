package com.cs.bd.utils;

import java.util.TimeZone;

/**
 * Time helpers of the ad SDK.
 */
public class AdTimer {

    /**
     * Moves a wall-clock time stamp of zone from to the same instant's wall clock in zone to.
     */
    public static long convertTimeZone(long time, TimeZone from, TimeZone to) {
        // From UTC+8 to UTC: 08:00 becomes 00:00, minus 8 h plus 0.
        return time - from.getOffset(time) + to.getOffset(time);
    }
}
