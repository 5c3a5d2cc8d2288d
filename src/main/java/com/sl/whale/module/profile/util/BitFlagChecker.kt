/*
 * Tests whether an int's lowest bit equals expectedBit, which is 1.
 */
package com.sl.whale.module.profile.util

object BitFlagChecker {
    private var expectedBit = 1
    fun matchesExpectedBit(flags: Int): Boolean {
        return (flags and 1) == expectedBit
    }
}
