/*
 * Formats millisecond durations, rounded to whole seconds, as a zero-padded minutes:seconds clock
 * or as minutes and seconds with unit characters.
 */
package com.sl.whale.component.media.duration

import java.util.Locale
import kotlin.math.roundToInt

object DurationFormatter {

    fun formatClock(ms: Long): String {
        if (ms <= 0) {
            return String.format(Locale.US, "%02d:%02d", 0, 0)
        }

        val second = (ms / 1000f).roundToInt()

        val sec = second % 60
        val min = second / 60 % 60
        val hour = second / 3600

        return if (hour > 0) {
            // Hours fold back into minutes: 3723500 ms rounds to 3724 s, giving hour 1, min 2, sec
            // 4, so 62:04.
            val min2 = hour * 60 + min
            String.format(Locale.US, "%02d:%02d", min2, sec)
        } else {
            String.format(Locale.US, "%02d:%02d", min, sec)
        }
    }

    fun formatChineseDuration(ms: Long): String {
        if (ms <= 0) {
            return String.format(Locale.US, "%d秒", 0)
        }
        val second = (ms / 1000f).roundToInt()

        val sec = second % 60
        val min = second / 60 % 60
        val hour = second / 3600

        // Below one minute only seconds appear; 59500 ms rounds to 60 s and so takes the minutes
        // form with 1 and 0.
        return if (hour <= 0 && min <= 0) {
            String.format(Locale.US, "%d秒", sec)
        } else if (hour > 0) {
            val min2 = hour * 60 + min
            String.format(Locale.US, "%d分%d秒", min2, sec)
        } else {
            String.format(Locale.US, "%d分%d秒", min, sec)
        }

    }
}
