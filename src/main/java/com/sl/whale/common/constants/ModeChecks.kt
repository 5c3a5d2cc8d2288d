/*
 * Provides a static check that is true only when the given integer equals 1.
 */
package com.sl.whale.common.constants

object ModeChecks {
    @JvmStatic
    fun isFirstValue(x: Int) = x == 1
}
