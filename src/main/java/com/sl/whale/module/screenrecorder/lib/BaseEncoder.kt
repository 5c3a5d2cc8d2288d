package com.sl.whale.module.screenrecorder.lib

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.IOException

/**
 * A MediaCodec encoder: [prepare] creates the codec (by name, or the first one for the format's
 * MIME type), configures it with [createMediaFormat], lets the subclass hook in before start
 * ([onEncoderConfigured]) and starts it; [release] stops and frees it.
 */
abstract class BaseEncoder(private val codecName: String?) {

    var encoder: MediaCodec? = null
        private set

    protected abstract fun createMediaFormat(): MediaFormat

    protected open fun onEncoderConfigured(encoder: MediaCodec) {}

    @Throws(IOException::class)
    open fun prepare() {
        check(encoder == null) { "prepared encoder twice" }
        val format = createMediaFormat()
        val mime = format.getString(MediaFormat.KEY_MIME)
        val codec = if (codecName.isNullOrEmpty()) MediaCodec.createEncoderByType(mime!!) else MediaCodec.createByCodecName(codecName)
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            onEncoderConfigured(codec)
            codec.start()
        } catch (e: RuntimeException) {
            codec.release()
            throw IOException("encoder configure failed: ${e.message}", e)
        }
        encoder = codec
    }

    open fun release() {
        encoder?.let {
            try {
                it.stop()
            } catch (ignored: IllegalStateException) {
            }
            it.release()
        }
        encoder = null
    }
}
