package com.sl.whale.common.util.videoframeloader

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

/**
 * Takes evenly spaced frames from a video file for a cover strip: frameCount frames, each scaled
 * to frameWidth px wide, at times duration * i / frameCount. Frames are read on a worker thread
 * and handed one by one to the listener (also on that thread); a video that cannot be read gives
 * onFail. stopLoad ends a running load before its next frame.
 */
class FrameLoader {

    interface VideoFrameListener {
        fun onFrame(bitmap: Bitmap?, time: Long, index: Int)
        fun onFail()
    }

    var videoSource: String? = null
    var listener: VideoFrameListener? = null

    private var frameCount = 0
    private var frameWidth = 0

    @Volatile
    private var worker: Thread? = null

    fun setViewConfig(frameCount: Int, frameWidth: Int) {
        this.frameCount = frameCount
        this.frameWidth = frameWidth
    }

    fun start() {
        stopLoad()
        val source = videoSource
        val count = frameCount
        val width = frameWidth
        val thread = Thread({ load(source, count, width) }, "video-frame-loader")
        worker = thread
        thread.start()
    }

    fun stopLoad() {
        worker?.interrupt()
        worker = null
    }

    private fun load(source: String?, count: Int, width: Int) {
        val me = Thread.currentThread()
        if (source.isNullOrEmpty() || count <= 0) {
            listener?.onFail()
            return
        }
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(source)
            val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
            for (i in 0 until count) {
                if (me.isInterrupted || worker !== me) return
                val timeMs = durationMs * i / count
                val frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                listener?.onFrame(scale(frame, width), timeMs, i)
            }
        } catch (e: Exception) {
            if (worker === me) listener?.onFail()
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }

    private fun scale(frame: Bitmap?, width: Int): Bitmap? {
        if (frame == null || width <= 0 || frame.width <= width) return frame
        val height = maxOf(1, frame.height * width / frame.width)
        val scaled = Bitmap.createScaledBitmap(frame, width, height, true)
        if (scaled !== frame) frame.recycle()
        return scaled
    }
}
