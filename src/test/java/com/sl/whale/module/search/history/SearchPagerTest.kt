package com.sl.whale.module.search.history

import org.junit.Assert.assertEquals
import org.junit.Test

/** I2: search works are laid out in whole rows of three across pages; only the last row is short. */
class SearchPagerTest {

    @Test
    fun aPageShowsOnlyWholeRowsWhileMoreFollow() {
        val pager = SearchPager<Int>(pageSize = 3)
        assertEquals(listOf(1, 2, 3), pager.paginate(listOf(1, 2, 3, 4, 5), hasMore = true))
        // the two held back lead the next page
        assertEquals(listOf(4, 5, 6), pager.paginate(listOf(6), hasMore = true))
    }

    @Test
    fun theLastPageFlushesWhatWasHeldBack() {
        val pager = SearchPager<String>(3)
        assertEquals(emptyList<String>(), pager.merge(listOf("a", "b"), true))
        assertEquals(listOf("a", "b", "c", "d"), pager.merge(listOf("c", "d"), false))
        assertEquals(emptyList<String>(), pager.merge(null, false))
    }

    @Test
    fun resetForgetsTheItemsOfTheLastQuery() {
        val pager = SearchPager<Int>(3)
        pager.paginate(listOf(1), true)
        pager.reset()
        assertEquals(listOf(7), pager.paginate(listOf(7), false))
    }
}
