package com.sl.whale.rank.model

import org.junit.Assert.assertEquals
import org.junit.Test

/** R1: the rank card rounds its first and last rows, or all corners of a lone row. */
class PositionItemTypeTest {

    @Test
    fun rowsOfACardGetTheirPlace() {
        assertEquals(PositionItemType.SINGLE_ITEM, PositionItemType.of(0, 1))
        assertEquals(PositionItemType.FIRST_ITEM, PositionItemType.of(0, 3))
        assertEquals(PositionItemType.NORMAL_ITEM, PositionItemType.of(1, 3))
        assertEquals(PositionItemType.LAST_ITEM, PositionItemType.of(2, 3))
    }
}
