package com.sl.whale.module.search.base

import com.selvanix.music.common.service.paging.PagedListAdapter

object PagedListIndexFinder {
    /**
     * Position of [data] among the items of the same class in the adapter's current list, or -1.
     */
    fun indexOf(adapter: PagedListAdapter, data: Any?): Int {
        // A null data fails this cast instead of returning -1.
        val dataClass = (data as Any).javaClass

        var index = -1
        adapter.currentList?.forEach {
            if ((it as Any).javaClass == dataClass) {
                // Counts only same-class items, so in [A1, B, A2] A2 gets index 1.
                index++
                if (it == data) {
                    return index
                }
            }
        }

        return -1
    }
}
