package com.google.firebase.util;

/**
 * Stand-in for a time helper (not served): the clock.
 */
public class DateTimeUtils {
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
