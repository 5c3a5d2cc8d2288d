/*
 * A pull-to-refresh RecyclerView that swallows failures during touch dispatch and decides when a
 * pull from the list end may begin. All constructors pass straight to the base class.
 */
package com.sl.whale.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.selvanix.music.uikit.pulltorefresh.PullToRefreshBase
import com.selvanix.music.uikit.pulltorefresh.PullToRefreshRecyclerView

class WhalePullToRefreshRecyclerView : PullToRefreshRecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context?, mode: PullToRefreshBase.Mode?) : super(context, mode)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, mode: PullToRefreshBase.Mode?, animStyle: PullToRefreshBase.AnimationStyle?) : super(context, mode, animStyle)

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Any Throwable raised while dispatching, including errors, is caught here and never
        // leaves this view.
        try {
            super.dispatchTouchEvent(event)
        } catch (e: Throwable) {

        }
        // Errors from the default dispatch are ignored and the event is always consumed
        return true
    }

    /**
     * Returns true only when the last laid-out child is the adapter's last item and its bottom is
     * at or above the list's bottom. For example, 20 items with the last child at position 19 and
     * bottom 800, against a list bottom of 800, gives true. Having no children gives false.
     */
    override fun isReadyForPullEnd(): Boolean {
        var ret = false
        if (refreshableView != null) {
            val lastChild = refreshableView.getChildAt(refreshableView.childCount - 1)
            if (lastChild != null) {
                if (getRefreshableView().getChildAdapterPosition(lastChild) >= getRefreshableView().adapter.itemCount - 1 && lastChild.bottom <= getRefreshableView().bottom) {
                    ret = true
                }
            }
        }

        return ret
    }

}
