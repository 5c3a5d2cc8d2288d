/*
 * Wraps LinearLayoutManager so that an exception thrown while laying out RecyclerView children
 * does not crash release builds; that layout pass is abandoned and the exception is reported as a
 * tracking event instead.
 */
package com.sl.whale.module.userbarragelist.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.logtrack.LogTrack

class SafeLinearLayoutManager @JvmOverloads constructor(
        context: Context,
        @Orientation orientation: Int = RecyclerView.VERTICAL,
        reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // rethrow in debug builds, otherwise only report the layout failure
            if (LogTrack.isDebug()) {
                throw e
            }
            // The exception's toString is the only detail sent, under the eName key.
            UtTrackHelper.sendEvent("19999", "SafeLinearLayoutManager", "", HashMap<String, String>().apply {
                put("eName", e.toString())
            }, "")
        }
    }
}
