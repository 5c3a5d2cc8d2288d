package com.sl.whale.rank.model

/**
 * Where a rank row stands in its card, which decides its rounded corners: the first row rounds
 * the top, the last the bottom, a lone row all four.
 */
object PositionItemType {
    const val NORMAL_ITEM = 0
    const val FIRST_ITEM = 1
    const val LAST_ITEM = 2
    const val SINGLE_ITEM = 3

    /** The type of the row at [index] of a card of [count] rows. */
    fun of(index: Int, count: Int): Int = when {
        count == 1 -> SINGLE_ITEM
        index == 0 -> FIRST_ITEM
        index == count - 1 -> LAST_ITEM
        else -> NORMAL_ITEM
    }
}
