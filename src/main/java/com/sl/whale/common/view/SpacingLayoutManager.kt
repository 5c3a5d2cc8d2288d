/*
 * A LinearLayoutManager whose smooth scroll to a position runs at a speed tuned by speedFactor.
 * The scroll ends with the target item centered in the list, not merely made visible.
 */
package com.sl.whale.common.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

class SpacingLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    var speedFactor = 1.0f

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {

        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // This is time per pixel, so a speedFactor of 2.0 makes the scroll take twice as
                // long and 0.5 makes it take half as long.
                return super.calculateSpeedPerPixel(displayMetrics) * speedFactor
            }

            // Ignores snapPreference and returns the shift that aligns the two centers. For
            // example, a box of 0–1000 and a view at 1200–1400 give 500 − 1300 = −800.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                val boxMiddle = (boxEnd - boxStart) / 2 + boxStart
                val viewMiddle = (viewEnd - viewStart) / 2 + viewStart
                return boxMiddle - viewMiddle
            }
        }

        linearSmoothScroller.targetPosition = position

        startSmoothScroll(linearSmoothScroller)
    }
}
