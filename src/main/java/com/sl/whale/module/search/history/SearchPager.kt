package com.sl.whale.module.search.history

/**
 * Lays works out in rows of [pageSize] cells across pages: items of a page that do not fill a
 * whole row are held back and put in front of the next page, so that only the last page shows a
 * short row.
 */
class SearchPager<T>(private val pageSize: Int = 3) {
    private val pending = ArrayList<T>()

    /**
     * The items to show for a page: those held back before, then [items]; while [hasMore], only
     * whole rows are given and the rest waits for the next page.
     */
    fun paginate(items: List<T>?, hasMore: Boolean): List<T> {
        if (items != null) {
            pending.addAll(items)
        }
        val count = if (hasMore && pageSize > 0) pending.size - pending.size % pageSize else pending.size
        val out = ArrayList<T>(pending.subList(0, count))
        pending.subList(0, count).clear()
        return out
    }

    fun merge(items: List<T>?, hasMore: Boolean): List<T> = paginate(items, hasMore)

    /** Forgets the items held back, for a new query or a refresh. */
    fun reset() {
        pending.clear()
    }
}
