/*
 * Compares two epoch-millisecond timestamps by calendar date in the device's default time zone.
 */
package com.sl.whale.module.home.sidedrawer.util

import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * 判断是否是同一天
     */
    fun isSameDay(time1: Long, time2: Long): Boolean {
        try {
            val oneCalendar = Calendar.getInstance()
            oneCalendar.time = Date(time1)
            val twoCalendar = Calendar.getInstance()
            twoCalendar.time = Date(time2)

            // Year, month and day of month must all match, so 23:59 and 00:01 on the next day give
            // false.
            if (oneCalendar.get(Calendar.YEAR)
                == twoCalendar.get(Calendar.YEAR)
                && oneCalendar.get(Calendar.MONTH) == twoCalendar.get(Calendar.MONTH)
                && oneCalendar.get(Calendar.DAY_OF_MONTH) == twoCalendar.get(Calendar.DAY_OF_MONTH)
            ) {
                return true
            }
        } catch (e: Exception) {
            // Any exception during conversion yields false instead of propagating.
            return false
        }

        return false
    }

}
