/*
 * Scrolls a RecyclerView's layout manager to the given position.
 */
package com.sl.whale.common.util

import android.support.v7.widget.RecyclerView

object RecyclerViewUtils {

    fun scrollToPosition(recyclerView: RecyclerView, newState: Int) {
        recyclerView.layoutManager.scrollToPosition(newState)
    }
}
