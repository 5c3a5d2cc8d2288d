/*
 * Runs one recording session on its own HandlerThread. start prepares a VideoEncoder and a
 * MediaMuxer for dstPath and reports onStart. A drain task then moves encoded frames into the
 * muxer every 10 ms; the muxer is started on the encoder's first format change. stop sets the quit
 * flag and queues finish on the same thread, so finish runs after work already queued. finish,
 * guarded to run once, flushes the encoder, releases everything and reports onStop.
 */
package com.sl.whale.module.screenrecorder.lib

import android.hardware.display.VirtualDisplay
import android.media.MediaCodec
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Records what a virtual display shows into an MP4 file: the display draws into the input
 * surface of a [VideoEncoder], and the encoded frames are written by a MediaMuxer. All work runs
 * on a thread of its own. [Callback.onStop] is called once, with the error if the recording
 * failed (also when no frame was encoded, since then there is no video to keep).
 */
class ScreenRecorder(
    private val config: EncoderConfig,
    private val audio: AudioConfig?,
    private val display: VirtualDisplay?,
    private val dstPath: String
) {
    interface Callback {
        fun onStop(error: Throwable?)
        fun onStart()
        /** A frame was written; its presentation time in microseconds. */
        fun onRecording(presentationTimeUs: Long)
    }

    private var callback: Callback? = null
    private var worker: HandlerThread? = null
    private var handler: Handler? = null
    private var videoEncoder: VideoEncoder? = null
    private var muxer: MediaMuxer? = null
    /**
     * Muxer track of the video, -1 until the first format change adds it.
     */
    private var videoTrack = -1
    private var muxerStarted = false
    /**
     * Counts written frames; zero at finish turns a clean stop into an error.
     */
    private var framesWritten = 0
    /**
     * quit stops the drain task from rescheduling; stopped lets finish run only once even when a
     * stop and an error both call it.
     */
    private val quit = AtomicBoolean(false)
    private val stopped = AtomicBoolean(false)
    private val bufferInfo = MediaCodec.BufferInfo()

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun start() {
        // A second start while a worker exists throws instead of creating another thread.
        check(worker == null) { "already started" }
        val thread = HandlerThread("ScreenRecorder")
        thread.start()
        worker = thread
        handler = Handler(thread.looper)
        handler?.post {
            try {
                prepare()
                callback?.onStart()
                handler?.post(drainTask)
            } catch (e: Exception) {
                finish(e)
            }
        }
    }

    /** Ends the recording; the file is complete when Callback.onStop arrives. */
    fun stop() {
        quit.set(true)
        val h = handler
        // Not started yet, so finish runs at once on the caller's thread.
        if (h == null) {
            finish(null)
        } else {
            h.post { finish(null) }
        }
    }

    @Throws(IOException::class)
    private fun prepare() {
        val encoder = VideoEncoder(config)
        encoder.setListener(object : VideoEncoder.Listener {
            override fun getVideoTrackIndex(): Int = videoTrack

            // The surface the encoder hands over is set on the display, so the display's frames
            // feed the encoder.
            override fun onOutputSurfaceCreated(outputSurface: Surface?) {
                display?.surface = outputSurface
            }
        })
        encoder.prepare()
        videoEncoder = encoder
        muxer = MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    private val drainTask: Runnable = object : Runnable {
        override fun run() {
            if (quit.get()) return
            try {
                drainEncoder()
            } catch (e: Exception) {
                finish(e)
                return
            }
            handler?.postDelayed(this, 10)
        }
    }

    private fun drainEncoder() {
        val codec = videoEncoder?.encoder ?: return
        while (true) {
            // Timeout 0: the loop never blocks and returns as soon as no output is ready.
            val index = codec.dequeueOutputBuffer(bufferInfo, 0)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> return
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    val m = muxer ?: return
                    // Only the first format change adds the track and starts the muxer; a later
                    // one is ignored.
                    if (!muxerStarted) {
                        videoTrack = m.addTrack(codec.outputFormat)
                        m.start()
                        muxerStarted = true
                    }
                }
                index >= 0 -> {
                    val buffer = codec.getOutputBuffer(index)
                    val isConfig = bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
                    // Codec config buffers are skipped because the track format added to the muxer
                    // carries them; frames that come before the muxer starts are dropped.
                    if (buffer != null && !isConfig && bufferInfo.size > 0 && muxerStarted) {
                        buffer.position(bufferInfo.offset)
                        buffer.limit(bufferInfo.offset + bufferInfo.size)
                        muxer?.writeSampleData(videoTrack, buffer, bufferInfo)
                        framesWritten++
                        callback?.onRecording(bufferInfo.presentationTimeUs)
                    }
                    // Every dequeued buffer is released, written or not, so the codec can reuse
                    // it.
                    codec.releaseOutputBuffer(index, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
                else -> return
            }
        }
    }

    private fun finish(error: Throwable?) {
        // Only the first caller goes on; a later one, such as an error after stop, returns here.
        if (!stopped.compareAndSet(false, true)) return
        quit.set(true)
        var result = error
        try {
            videoEncoder?.encoder?.let {
                try {
                    // End of input is signalled and the rest drained so the final frames reach the
                    // file; failures here are ignored.
                    it.signalEndOfInputStream()
                    drainEncoder()
                } catch (ignored: Exception) {
                }
            }
        } finally {
            display?.surface = null
            videoEncoder?.release()
            videoEncoder = null
            try {
                if (muxerStarted) muxer?.stop()
                muxer?.release()
            } catch (e: Exception) {
                // A muxer failure is reported only when no earlier error is already kept.
                if (result == null) result = e
            }
            muxer = null
            // A stop without a single written frame is still reported as an error, since the file
            // holds no video.
            if (result == null && framesWritten == 0) {
                result = IllegalStateException("录屏失败：没有录到画面")
            }
            // quitSafely lets messages already due run before the thread ends.
            worker?.quitSafely()
            worker = null
            handler = null
        }
        // Called on whichever thread ran finish: the worker, or the caller's thread when the
        // recorder was never started.
        callback?.onStop(result)
    }
}
