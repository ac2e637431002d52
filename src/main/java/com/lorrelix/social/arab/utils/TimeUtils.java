/*
 * Reads the system clock: currentMillis and now both return milliseconds, and nowSeconds and
 * getCurrentTimeSeconds return whole seconds.
 */
package com.lorrelix.social.arab.utils;

/** The current time, in milliseconds or seconds. */
public final class TimeUtils {

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static int nowSeconds() {
        // The division truncates, so 1999 ms gives 1 second.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int getCurrentTimeSeconds() {
        return nowSeconds();
    }
}
