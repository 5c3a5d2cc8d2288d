package com.sl.whale.component.usertrack

/**
 * Marks a page as the one showing: a page that names itself ([IWhalePageNameHolder]) is sent as a
 * page appearance; any other page is not tracked.
 */
object PageNameTracker {

    @JvmStatic
    fun setCurrentPage(page: Any) {
        val pageName = (page as? IWhalePageNameHolder)?.pageName ?: return
        UtTrackHelper.trackPageAppear(page, pageName, null)
    }
}
