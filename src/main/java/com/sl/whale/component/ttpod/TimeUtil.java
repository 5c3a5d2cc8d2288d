package com.sl.whale.component.ttpod;

public class TimeUtil {

    /** How long a moment counts as recent: 7 days. */
    public static final long RECENT_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private TimeUtil() {
    }

    /** Whether timeMillis lies within the last 7 days (a future time also counts). */
    public static boolean isRecent(long timeMillis) {
        return System.currentTimeMillis() - timeMillis < RECENT_MILLIS;
    }
}
