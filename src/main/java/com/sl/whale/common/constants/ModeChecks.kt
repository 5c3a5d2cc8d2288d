@file:JvmName("ModeChecks")

package com.sl.whale.common.constants

/**
 * True only for exactly 1. Zero, negatives and every other value return false.
 */
fun isFirstValue(x: Int) = x == 1
