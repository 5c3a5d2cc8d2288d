/*
 * Drives one screen recording of the record page and turns it into a video. attach wires the page
 * and its listener to a ScreenRecorderController. updatePanelHeight stores the panel height, which
 * createVideoConfig later subtracts from the screen height, and starts capture; the controller
 * then reports back through onStart, onStop and onError. The pendingCombine flag, set only by
 * startCombine, decides what onStop does with the file: delete it as a cancel, or mux it on a
 * background thread with the source's audio. The result or error reaches the listener on the main
 * thread, and isCombining blocks a second combine meanwhile.
 */
package com.sl.whale.module.screenrecorder

import android.app.Activity
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.DisplayMetrics
import com.sl.whale.manager.file.WhaleGalleryFileManager
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.screenrecorder.lib.EncoderConfig
import com.sl.whale.module.screenrecorder.listener.IScreenRecorderCallback
import com.sl.whale.module.screenrecorder.listener.IWhaleScreenRecorderWorkFlowListener
import com.sl.whale.module.screenrecorder.util.ScreenRecordReporter
import com.sl.whale.module.screenrecorder.util.ScreenRecorderVideoConfig
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.nio.ByteBuffer

/**
 * The record page's workflow: start a screen recording of the page above its bottom panel
 * ([updatePanelHeight] starts it once the panel is measured), stop it at the end of the chosen
 * range ([startCombine]) and combine the recorded picture with the work's sound over that range
 * into a video in the gallery folder; or cancel it ([stopRecord]).
 */
class ScreenRecordWorkFlow : IScreenRecorderCallback {

    companion object {
        private const val TAG = "ScreenRecordWorkFlow"
        /**
         * Error kinds passed to onRecordError: ERROR_RECORD for capture failures, ERROR_COMBINE
         * when muxing the final video throws.
         */
        const val ERROR_RECORD = 1
        const val ERROR_COMBINE = 2
    }

    private val controller = ScreenRecorderController()
    private var listener: IWhaleScreenRecorderWorkFlowListener? = null
    private var activity: Activity? = null
    /**
     * Height in pixels of the page's bottom panel; it is read when the video config is built and
     * subtracted from the screen height.
     */
    private var panelHeight = 0
    private var recording = false
    /**
     * Start and length of the sound range to combine, in ms, kept from startCombine until onStop
     * reads them.
     */
    private var combineStartMs = 0L
    private var combineDurationMs = 0L
    /**
     * Set only by startCombine; it tells onStop to keep and combine the recording, and when false
     * the file handed to onStop is deleted.
     */
    private var pendingCombine = false
    private var barrages: List<VoiceBarrage>? = null

    /** True from [startCombine] until the combined video is saved or combining failed. */
    var isCombining = false
        private set

    fun attach(activity: Activity?, listener: IWhaleScreenRecorderWorkFlowListener) {
        this.listener = listener
        this.activity = activity
        activity?.let { controller.init(it, this) }
        // A video source already cached on disk is reported at once, as if its download had just
        // finished.
        val cached = listener.getCachedVideoSourcePath()
        if (listener.isVideoSource() && cached.isNotEmpty() && File(cached).exists()) {
            listener.onDownloadVideoFinished(cached)
        }
    }

    /** The page's bottom panel is measured: record the part of the screen above it. */
    fun updatePanelHeight(height: Int) {
        panelHeight = height
        // Without a page nothing can be captured, so the error is reported and capture is not
        // started.
        if (activity == null) {
            listener?.onRecordError(ERROR_RECORD, Throwable("页面已关闭"))
            return
        }
        // Clears any earlier combine request, so a stop that comes before startCombine drops its
        // file.
        pendingCombine = false
        controller.startCapture()
    }

    /** The barrages shown now (null when barrages are off); they are part of the recorded picture. */
    fun updateBarrages(list: List<VoiceBarrage>?) {
        barrages = list
    }

    /** Cancels a running recording; its file is dropped. */
    fun stopRecord() {
        // Only a running recording is cancelled; before onStart or after a stop this does nothing
        // and the listener hears no cancel.
        if (recording) {
            pendingCombine = false
            recording = false
            controller.stopRecording()
            listener?.onRecordCanceled()
        }
    }

    /** Ends the recording; the picture is then combined with the sound of [startMs, startMs + durationMs]. */
    fun startCombine(startMs: Long, durationMs: Long) {
        // A second call while combining is ignored, so the range of the first call wins.
        if (isCombining) return
        isCombining = true
        combineStartMs = startMs
        combineDurationMs = durationMs
        // Set before stopping so that the onStop reporting this stop keeps the file instead of
        // deleting it.
        pendingCombine = true
        recording = false
        controller.stopRecording()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        controller.onActivityResult(requestCode, resultCode, data)
    }

    fun release() {
        recording = false
        pendingCombine = false
        controller.release()
        listener = null
        activity = null
    }

    override fun onStart() {
        recording = true
        listener?.onRecordStart()
    }

    override fun onStop(videoPath: String) {
        recording = false
        // Not combining means this stop was a cancel or a capture ended without startCombine, so
        // the file is thrown away.
        if (!pendingCombine) {
            if (videoPath.isNotEmpty()) File(videoPath).delete()
            return
        }
        pendingCombine = false
        // An empty path is taken as a failed recording and ends the combine.
        if (videoPath.isEmpty()) {
            isCombining = false
            listener?.onRecordError(ERROR_RECORD, Throwable("录屏失败，请重试"))
            return
        }
        // The sound comes from the cached source file only for video sources; an empty path makes
        // combine write the picture alone.
        val source = listener?.let { if (it.isVideoSource()) it.getCachedVideoSourcePath() else "" } ?: ""
        val start = combineStartMs
        val duration = combineDurationMs
        // Muxing reads and writes whole files, so it runs off the main thread; the range is copied
        // into locals before the thread starts.
        Thread {
            val result = try {
                combine(videoPath, source, start, duration)
            } catch (e: Exception) {
                LogTrack.error(TAG, "combine failed: ${e.message}")
                ScreenRecordReporter.reportRecorderMessage("combine failed: ${e.message}")
                null
            }
            // Back on the main thread the combine flag is cleared and the listener told; after
            // release the listener is null and nothing is reported.
            ProcessUtil.mainHandler.post {
                isCombining = false
                if (result == null) {
                    listener?.onRecordError(ERROR_COMBINE, Throwable("视频合成失败"))
                } else {
                    listener?.onRecordCombinedFinished(result.absolutePath)
                }
            }
        }.start()
    }

    /**
     * Any capture error ends both the recording and a pending combine.
     */
    override fun onError(error: Throwable) {
        recording = false
        isCombining = false
        pendingCombine = false
        listener?.onRecordError(ERROR_RECORD, error)
    }

    override fun onRequestMediaProjectionPermissionFailed() {
        listener?.onRequestMediaProjectionPermissionFailed()
    }

    override fun createScreenRecorderSaveFile(encoderConfig: EncoderConfig): File {
        val dir = File(ContextUtil.getContext().cacheDir, "screen_record")
        dir.mkdirs()
        return File(dir, "record_${System.currentTimeMillis()}.mp4")
    }

    override fun createVideoConfig(): EncoderConfig {
        val metrics: DisplayMetrics = ContextUtil.getContext().resources.displayMetrics
        // Clearing the low bit makes each side even, and coerceAtLeast keeps it at 2 or more; e.g.
        // a 1081x2340 screen with a 601 px panel gives 1080x1738 before calcSupportedSize.
        val width = metrics.widthPixels.coerceAtLeast(2) and 1.inv()
        val height = (metrics.heightPixels - panelHeight).coerceAtLeast(2) and 1.inv()
        val size = ScreenRecorderVideoConfig.calcSupportedSize(width, height)
        return EncoderConfig(size.width, size.height)
    }

    /**
     * Writes the recorded video track and, when the work's source file is there, its audio track
     * from [startMs] on for [durationMs] into a new file of the gallery folder.
     */
    private fun combine(recordPath: String, sourcePath: String, startMs: Long, durationMs: Long): File {
        val dir = WhaleGalleryFileManager.instance.getDirectoryFile()
        dir.mkdirs()
        val out = File(dir, "whale_record_${System.currentTimeMillis()}.mp4")
        // MediaMuxer needs every track added before start, so both extractors are set up first.
        val muxer = MediaMuxer(out.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val video = MediaExtractor()
        val audio = MediaExtractor()
        try {
            video.setDataSource(recordPath)
            val videoIndex = selectTrack(video, "video/")
            // A recording without a video track fails the combine; the catch in onStop turns that
            // into ERROR_COMBINE.
            require(videoIndex >= 0) { "no video track in the recording" }
            video.selectTrack(videoIndex)
            val outVideo = muxer.addTrack(video.getTrackFormat(videoIndex))
            var outAudio = -1
            if (sourcePath.isNotEmpty() && File(sourcePath).exists()) {
                audio.setDataSource(sourcePath)
                val audioIndex = selectTrack(audio, "audio/")
                if (audioIndex >= 0) {
                    audio.selectTrack(audioIndex)
                    // Milliseconds times 1000 gives microseconds; the seek lands on a sync sample
                    // near startMs, and copySamples drops anything before startMs.
                    audio.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    outAudio = muxer.addTrack(audio.getTrackFormat(audioIndex))
                }
            }
            muxer.start()
            // The video is copied whole with its own timestamps: fromUs 0 and an unbounded
            // duration.
            copySamples(video, muxer, outVideo, 0L, Long.MAX_VALUE)
            if (outAudio >= 0) {
                // Example: startMs 30000 and durationMs 15000 give fromUs 30,000,000. A sample at
                // 30,020,000 µs is written at 20,000 µs, and one at 45,010,000 µs ends the copy.
                copySamples(audio, muxer, outAudio, startMs * 1000, durationMs * 1000)
            }
            muxer.stop()
        } finally {
            muxer.release()
            video.release()
            audio.release()
            // The raw recording is deleted whether muxing worked or not.
            File(recordPath).delete()
        }
        return out
    }

    /**
     * Index of the first track whose MIME type starts with prefix, or -1; tracks without a MIME
     * type are skipped.
     */
    private fun selectTrack(extractor: MediaExtractor, prefix: String): Int {
        for (i in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith(prefix)) return i
        }
        return -1
    }

    private fun copySamples(extractor: MediaExtractor, muxer: MediaMuxer, track: Int, fromUs: Long, durationUs: Long) {
        // One 1 MiB buffer is reused for every sample.
        val buffer = ByteBuffer.allocate(1 shl 20)
        val info = MediaCodec.BufferInfo()
        while (true) {
            val size = extractor.readSampleData(buffer, 0)
            if (size < 0) break
            // Shifts each timestamp so that fromUs becomes zero. Samples before it are skipped but
            // still advanced past, and the first one past durationUs stops the copy.
            val time = extractor.sampleTime - fromUs
            if (time > durationUs) break
            if (time >= 0) {
                info.set(0, size, time, extractor.sampleFlags)
                muxer.writeSampleData(track, buffer, info)
            }
            extractor.advance()
        }
    }
}
