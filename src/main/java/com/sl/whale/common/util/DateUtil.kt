/*
 * Parses a date string with a caller-supplied SimpleDateFormat pattern into epoch milliseconds,
 * and returns 0 when parsing fails for any reason.
 */
package com.sl.whale.common.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {

    fun parseDateToMillis(date: String?, pattern: String?): Long {
        try {
            val simpleDateFormat = SimpleDateFormat(pattern)
            return Date().run {
                simpleDateFormat.parse(date).time
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return 0
    }
}
