package com.sl.whale.component.media.util

import com.sl.whale.component.media.duration.DurationFormatter as Clock

/**
 * Durations of the gallery and its previews, in milliseconds: clock text ("01:05") for lengths and
 * play progress, words ("1分5秒") for hints.
 */
object DurationFormatter {

    /** A media length or a total, as clock text. */
    @JvmStatic
    fun format(ms: Long): String = Clock.formatClock(ms)

    @JvmStatic
    fun format(ms: Int): String = Clock.formatClock(ms.toLong())

    /** A length, as clock text. */
    @JvmStatic
    fun formatDuration(ms: Long): String = Clock.formatClock(ms)

    /** A play position, as clock text. */
    @JvmStatic
    fun formatTime(ms: Long): String = Clock.formatClock(ms)

    /** A length in a hint sentence, in words (e.g. "45秒", "1分5秒"). */
    @JvmStatic
    fun formatHintDuration(ms: Long): String = Clock.formatChineseDuration(ms)
}
