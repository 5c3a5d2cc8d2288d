/*
 * Runs GridLayoutManager's normal child layout but catches any exception it throws, and rethrows
 * it only while LogTrack.isEnabled() is true.
 */
package com.sl.whale.common.base.paging2.ui.layoutmanager

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.selvanix.music.util.logtrack.LogTrack
import kotlin.jvm.JvmOverloads

class SafeGridLayoutManager @JvmOverloads constructor(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // When LogTrack is off, the failed layout pass is dropped silently and the list keeps
            // its previous layout.
            if (LogTrack.isEnabled()) {
                throw e
            }
        }
    }
}
