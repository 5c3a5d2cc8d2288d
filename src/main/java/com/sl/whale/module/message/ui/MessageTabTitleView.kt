package com.sl.whale.module.message.ui

import android.content.Context
import com.sl.whale.common.view.indicator.SimplePagerTitleView

/**
 * A tab title of the message centre. Tabs that show a number get the unread count after their
 * title ("评论 3"); a count of 0 shows the title alone.
 */
class MessageTabTitleView(context: Context) : SimplePagerTitleView(context) {
    private var showNumber = false
    private var title: CharSequence? = null

    fun setShowNumber(show: Boolean) {
        showNumber = show
    }

    fun isShowNumber(): Boolean = showNumber

    /** Sets the title with its spans (the raised character of the comment tab). */
    fun setTextSpannable(spannable: CharSequence) {
        title = spannable
        text = spannable
    }

    /**
     * Shows [count] after the title when this tab shows numbers; counts over 99 read "99+".
     */
    fun setUnreadCount(count: Int) {
        val base = title ?: text.also { title = it }
        if (!showNumber || count <= 0) {
            text = base
            return
        }
        text = "$base ${if (count > 99) "99+" else count.toString()}"
    }
}
