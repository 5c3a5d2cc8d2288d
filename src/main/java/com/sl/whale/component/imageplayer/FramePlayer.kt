/*
 * Plays a timeline of still images on a RenderingView. Setting a timeline starts loading every
 * frame's image and hides the view when there are no frames. Each playback tick maps the elapsed
 * time to a frame and asks the view to draw it.
 */
package com.sl.whale.component.imageplayer

import android.view.View

/**
 * 图片时光轴播放
 */
class FramePlayer(
    private val renderingView: RenderingView
) {
    private var frameTimeline: FrameTimeline? = null

    fun setFrameTimeline(timeline: FrameTimeline?) {
        // Recycles the previous timeline's bitmaps before replacing it; RenderingView skips
        // recycled bitmaps when it draws.
        frameTimeline?.frames?.forEach { frame ->
            frame.bitmap?.recycle()
        }
        frameTimeline = timeline
        renderingView.visibility = if (frameTimeline?.frames.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        renderingView.resetView()
        frameTimeline?.frames?.forEach {
            renderingView.loadRenderingSource(it)
        }
    }

    fun updatePlayback(totalTime: Long) {
        frameTimeline?.findFrameAt(totalTime)?.let { (indexInList, source) ->
            renderingView.play(source, indexInList, totalTime)
        }
    }

    fun clear() {
        renderingView.resetView()
    }
}
