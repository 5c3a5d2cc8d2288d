/*
 * Orders map entries by Int value, smallest first, with a null value placed before any non-null
 * one; findPickPathIndex uses it to put the track with the fewest overlaps first.
 */
package com.sl.whale.module.feed.barrage.viewmodel

internal class EntryValueComparator : Comparator<Map.Entry<Int?, Int?>?> {
    override fun compare(a: Map.Entry<Int?, Int?>?, b: Map.Entry<Int?, Int?>?): Int {
        val value1 = a?.value
        val value2 = b?.value
        return if (value1 != null) {
            if (value2 != null) {
                value1.compareTo(value2)
            } else {
                1
            }
        } else {
            -1
        }
    }
}
