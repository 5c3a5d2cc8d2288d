/*
 * Turns RecyclerView scrolling into snap-position callbacks. Depending on Behavior, either each
 * onScrolled or a change to the idle state triggers dispatchSnapCheck, which goes on only when the
 * first visible item sits flush at the top. notifySnapPosition then asks the snap helper for the
 * snapped position and compares it with lastSnapPosition, the only state kept between calls.
 */
package com.selvanix.music.radio.ui.snap

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.view.View
import com.selvanix.music.util.logtrack.LogTrack

class SnapOnScrollListener(private val snapHelper: SnapHelper, private var listener: OnSnapPositionChangeListener?,
                           private var behavior: Behavior)
    : RecyclerView.OnScrollListener() {

    /**
     * Starts as NO_POSITION, so the first real snapped position counts as a change.
     */
    private var lastSnapPosition = RecyclerView.NO_POSITION


    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) {
            dispatchSnapCheck(recyclerView)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                dispatchSnapCheck(recyclerView)
            }
        }
    }

    private fun dispatchSnapCheck(view: RecyclerView) {
        // The cast needs a LinearLayoutManager; any other layout manager throws ClassCastException
        // here.
        val layoutManager = view.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION) {
            val activeChild: View = view.layoutManager.findViewByPosition(position)
            val top = activeChild.top
            val bottom = activeChild.bottom
            val height = activeChild.height
            LogTrack.d("  recycle scroll top = $top ,bottom = $bottom  ,height = $height")
            // Flush means top 0 and bottom equal to height: top 0, bottom 300, height 300 passes,
            // while top -20, bottom 280 fails.
            if (top == 0 && bottom == height) {
                notifySnapPosition(view)
            }
        }
    }

    private fun notifySnapPosition(view: RecyclerView) {
        val position = snapHelper.getSnapPosition(view)
        // A new position fires onSnapPositionChange and is remembered; the same position again
        // fires onPositionVisible instead.
        if (lastSnapPosition != position) {
            listener?.run {
                onSnapPositionChange(position)
            }
            lastSnapPosition = position
        } else {
            listener?.run {
                onPositionVisible(position)
            }
        }
    }

}
