package com.sl.whale.common.util;

import java.util.Calendar;

/** Times of day. */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** Milliseconds from now until the next local midnight (at 23:00 that is 3,600,000). */
    public static long calculateTimeToNextDay() {
        return calculateTimeToNextDay(System.currentTimeMillis());
    }

    static long calculateTimeToNextDay(long nowMillis) {
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(nowMillis);
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        return next.getTimeInMillis() - nowMillis;
    }
}
