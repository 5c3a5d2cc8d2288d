/*
 * Receives frames from the frame loader and moves them into the cover strip's adapter on the main
 * handler, filling a placeholder slot at the frame's index or appending a new item when the index
 * is past the list's end; a failure is only logged.
 */
package com.sl.whale.common.view.videorangeseekbar

import android.graphics.Bitmap
import com.sl.whale.common.util.videoframeloader.FrameLoader
import com.sl.whale.common.view.videorangeseekbar.viewholder.bean.WhaleVideoRangeCoverItem
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.logtrack.LogTrack

internal class CoverFrameListener(val layout: WhaleVideoRangeSeekLayout) : FrameLoader.VideoFrameListener {
    override fun onFrame(bitmap: Bitmap?, time: Long, index: Int) {
        LogTrack.log(layout.TAG, "initFrameLoader onFrame index = $index")
        // Reading and changing the adapter list happens inside the main-handler post. For example,
        // with 12 placeholders, index 3 updates slot 3, and index 12 appends a thirteenth item at
        // position 12.
        ProcessUtil.mainHandler.post {
            if (index < layout.coverAdapter.getDataList().size) {
                (layout.coverAdapter.getDataList()[index] as WhaleVideoRangeCoverItem?)?.apply {
                    this.cover = bitmap
                }
                layout.coverAdapter.notifyItemChanged(index)
            } else {
                layout.coverAdapter.getDataList().add(WhaleVideoRangeCoverItem(bitmap))
                layout.coverAdapter.notifyItemInserted(layout.coverAdapter.getDataList().size - 1)
            }
        }
    }

    override fun onFail() {
        LogTrack.log(layout.TAG, "initFrameLoader fail")
    }
}
