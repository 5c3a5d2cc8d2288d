package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.TextBarrage

// Orders map entries by the end time (start + duration) of the last barrage in each entry's list.
class BarrageEndTimeComparator<T> : Comparator<T> {
    /**
     * An empty list counts as end time 0, so such entries sort first. Values must be
     * ArrayList<TextBarrage> or the casts throw.
     */
    override fun compare(first: T, second: T): Int {
        val endTime = (first as MutableMap.MutableEntry<*, ArrayList<TextBarrage>>).let {
            if (it.value.size > 0) {
                it.value[it.value.size - 1].startTime + it.value[it.value.size - 1].duration
            } else {
                0L
            }
        }

        val endTime1 = (second as MutableMap.MutableEntry<*, ArrayList<TextBarrage>>).let {
            if (it.value.size > 0) {
                it.value[it.value.size - 1].startTime + it.value[it.value.size - 1].duration
            } else {
                0L
            }
        }
        return compareValues(endTime, endTime1)
    }
}
