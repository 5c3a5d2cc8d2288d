/*
 * Turns counts into short display strings and parses numeric strings without throwing. formatCount
 * abbreviates thousands with "k" and ten-thousands with "w" at one decimal place,
 * formatTenThousand uses only "w", and both drop a trailing ".0". The Int overload widens to Long
 * and delegates.
 */
package com.sl.whale.common.util

object CountFormatter {

    @JvmStatic
    fun formatCount(count: Int): String = formatCount(count.toLong())

    @JvmStatic
    fun formatCount(num: Long): String {
        var unit = ""
        var realNum = num.toString()

        when {
            num >= 10000 -> {
                unit = "w"
                // Float division then one decimal: 12345 gives 1.2345, formatted "1.2", returned
                // as "1.2w".
                realNum = String.format("%.1f", num / 10000f)
            }
            num >= 1000 -> {
                unit = "k"
                realNum = String.format("%.1f", num / 1000f)
                // Rounding can push a thousands value to ten: 9960 gives 9.96, formatted "10.0",
                // so it is shown as "1w" instead of "10k".
                if (realNum.startsWith("10")) {
                    unit = "w"
                    realNum = "1"
                }
            }
        }

        // Strips whole-number decimals: 1000 becomes "1.0k" then "1k". Counts below 1000 never
        // carry ".0".
        if (realNum.endsWith(".0")) {
            realNum = realNum.substring(0, realNum.length - ".0".length)
        }
        return realNum + unit
    }

    @JvmStatic
    fun formatCapped(num: Long): String {
        // 100 gives "99+", while 99 and any negative value are printed as-is.
        return if (num > 99) "99+" else "$num"
    }

    @JvmStatic
    fun formatTenThousand(num: Long): String {
        var unit = ""
        var realNum = num.toString()

        when {
            num >= 10000 -> {
                unit = "w"
                // Only the ten-thousand unit applies here, so 9999 stays "9999" while 25000
                // becomes "2.5w".
                realNum = String.format("%.1f", num / 10000f)
            }
        }

        if (realNum.endsWith(".0")) {
            realNum = realNum.substring(0, realNum.length - ".0".length)
        }
        return realNum + unit
    }

    @JvmStatic
    fun parseLong(str: String): Long {
        // Any parse failure, whether blank, non-numeric or out of Long range, returns 0, which
        // looks the same as parsing "0".
        var num = 0L
        try {
            num = str.toLong()
        } catch (e: Exception) {
        }
        return num
    }

    @JvmStatic
    fun parseIntOrDefault(str: String, default: Int = 0): Int {
        // Like parseLong but for Int, falling back to the caller's default instead of 0.
        var num = default
        try {
            num = str.toInt()
        } catch (e: Exception) {
        }
        return num
    }
}
