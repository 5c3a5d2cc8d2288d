/*
 * Two time helpers: milliseconds to rounded seconds, and milliseconds left until the next local
 * midnight.
 */
package com.sl.whale.common.util;

import java.math.BigDecimal;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeHelper {

    /**
     * @return 秒
     */
    public static double toSecondsRounded(Long millis) {
        // Divides by 1000 and rounds to three decimals with mode 4, which rounds half up; for
        // example, 1234 gives 1.234.
        return new BigDecimal(millis * 1.0 / 1000).setScale(3, 4).doubleValue();
    }

    public static Long getMillisToNextMidnight() {
        final long now = System.currentTimeMillis();
        // Floors now to the start of the UTC day, subtracts the zone's raw offset (daylight saving
        // is not counted), adds a day and subtracts now; at UTC+8 and 02:00 UTC this gives 14
        // hours.
        return (now / TimeUnit.DAYS.toMillis(1)) * TimeUnit.DAYS.toMillis(1)
                - TimeZone.getDefault().getRawOffset() + TimeUnit.DAYS.toMillis(1) - now;
    }
}
