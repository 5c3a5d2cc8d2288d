/*
 * Sizes a SurfaceView to cover its container while keeping the video aspect ratio, then centers it
 * with margins, much like center crop. The container is held through a WeakReference, so the
 * renderer does not keep it alive. resize does nothing until setVideoContainer has stored a
 * container that is still alive and both video dimensions are non-zero.
 */
package com.sl.whale.component.player.impl.whale

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.common.util.ShareUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.lang.ref.WeakReference

class SurfaceRenderer(private val surfaceView: SurfaceView) {
    private var videoWidth = 0
    private var videoHeight = 0
    private var containerHeight = 0
    private var containerRef: WeakReference<View>? = null

    init {
        // The listener posts resize to the main handler when the view's bounds change or the
        // content height differs from the last containerHeight that resize recorded.
        containerRef?.get()?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View?, l: Int, t: Int, r: Int, b: Int, l1: Int, t1: Int, r1: Int, b1: Int) {
                val newHeaderHeight = ShareUtil.getContentHeight(ContextUtil.getContext())
                if (l != l1 || t != t1 || r != r1 || b != b1 || newHeaderHeight != containerHeight) {
                    ProcessUtil.mainHandler.post { resize() }
                }
            }
        })
    }

    fun setVideoContainer(videoContainerLayout: ViewGroup) {
        containerRef = WeakReference<View>(videoContainerLayout)
    }

    private fun resize() {
        // This guard also keeps the ratio below from dividing by zero; 1.0f forces float division.
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }
        val videoRatio: Float = 1.0f * videoWidth / videoHeight
        val parent: View = containerRef?.get() ?: return
        var resizeWidth: Int
        var resizeHeight: Int
        val rootWidth = parent.width
        val rootHeight = parent.height
        // A container that has not been laid out yet reports 0, so the screen width and content
        // height are used instead.
        val maxWidth = if (rootWidth == 0) ShareUtil.getRealScreenWidth(ContextUtil.getContext()) else rootWidth
        val maxHeight = if (rootHeight == 0) ShareUtil.getContentHeight(ContextUtil.getContext()) else rootHeight
        containerHeight = maxHeight
        // Landscape example: 1920x1080 in a 1080x1920 container gives width 1080 and height 607.
        // Portrait example: 720x1280 in 1080x1800 first gives 1012x1800; because 1012 is less than
        // 1080, it is widened to 1080x1920.
        if (videoRatio >= 1) {
            resizeWidth = maxWidth
            resizeHeight = (resizeWidth / videoRatio).toInt()
        } else {
            resizeHeight = containerHeight
            resizeWidth = (resizeHeight * videoRatio).toInt()
            if (resizeWidth < maxWidth) {
                resizeWidth = maxWidth
                resizeHeight = (resizeWidth / videoRatio).toInt()
            }
        }
        // 设置SurfaceView的边距参数
        val leftMargin = (maxWidth - resizeWidth) / 2
        // Negative when the video is taller than the container; in the 1080x1800 example it is
        // (1800-1920)/2 = -60, which crops equally at the top and bottom.
        val topMargin = (containerHeight - resizeHeight) / 2
        val rightMargin: Int = leftMargin + resizeWidth
        val bottomMargin: Int = topMargin + resizeHeight
        LogTrack.d("CenterCropXViewResizer " +
                "videoWidth:" + videoWidth + " videoHeight:" + videoHeight +
                " resizeWidth:" + resizeWidth + " resizeHeight:" + resizeHeight
        )

        surfaceView.layoutParams.width = resizeWidth
        surfaceView.layoutParams.height = resizeHeight
        // The cast throws unless the SurfaceView's parent supplies FrameLayout.LayoutParams.
        val lp: FrameLayout.LayoutParams = surfaceView.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = leftMargin
        lp.topMargin = topMargin
        lp.rightMargin = rightMargin
        lp.bottomMargin = bottomMargin
        surfaceView.requestLayout()
    }

}
