package com.android.common.util;

/**
 * Server clock: the device clock corrected by the offset of the last server time seen
 * (responses carry the server time `_t` in epoch seconds). All values are epoch seconds
 * unless the name says otherwise.
 */
public final class Clock {

    /** server time minus device time, in milliseconds */
    private static volatile long offsetMillis;

    private Clock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static long now() {
        return currentTimeMillis() / 1000;
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimeSeconds() {
        return now();
    }

    /** @param serverSeconds the server's time in epoch seconds; 0 or less is ignored */
    public static void setServerTime(long serverSeconds) {
        if (serverSeconds > 0) {
            offsetMillis = serverSeconds * 1000 - System.currentTimeMillis();
        }
    }

    public static void syncServerTime(long serverSeconds) {
        setServerTime(serverSeconds);
    }
}
