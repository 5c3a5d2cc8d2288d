/*
 * Holds one timeline frame's image URL, its display duration and the state of its loaded bitmap.
 * RenderingView fills in the bitmap and offset as the image loads and reads them when it draws.
 */
package com.sl.whale.component.imageplayer

import android.graphics.Bitmap
import android.net.Uri

import com.sl.whale.module.feed.list.model.VideoFrame

class RenderingSource(videoFrame: VideoFrame) {
    /**
     * Every frame gets DEFAULT_DURATION of 4000; nothing here takes a duration from the
     * VideoFrame.
     */
    var duration: Int = DEFAULT_DURATION
        private set
    private var loopCount: Int = DEFAULT_LOOP_COUNT
    var isReady = false
    var bitmap: Bitmap? = null
    var offsetY = 0f
    /**
     * Counts refetches after a missing or recycled bitmap; RenderingView stops retrying at
     * maxRetryCount.
     */
    var retryCount = 0 //重试次数
    var isCropToScreen = false
    var url = ""//图片地址
        private set

    init {
        val frameUrl = videoFrame.frameUrl ?: ""
        // A URL that lacks an x-oss-process query gets one with the value image/quality,Q_80. A
        // null frame URL is turned into the empty string first, and a parse failure yields an
        // empty URL.
        url = if (frameUrl.indexOf("x-oss-process") == -1) {
            appendImageQuality(frameUrl)
        } else {
            frameUrl
        }
    }

    companion object {
        private var DEFAULT_LOOP_COUNT = 1 //默认播放次数
        private var DEFAULT_DURATION = 4000  //默认播放时间
        private var MAX_RETRY_COUNT = 3 //最大重试次数

        val maxRetryCount: Int
            get() = MAX_RETRY_COUNT
    }

    private fun appendImageQuality(url: String): String {
        return try {
            Uri.parse(url).buildUpon().apply {
                appendQueryParameter("x-oss-process", "image/quality,Q_80")
            }.build().toString()
        } catch (t: Throwable) {
            ""
        }
    }
}
