/*
 * Wraps a MediaCodec video encoder whose codec name and MediaFormat both come from the given
 * EncoderConfig. In onEncoderConfigured it creates the codec's input surface and passes it to the
 * listener, so setListener must be called before then. Release frees that surface before the base
 * encoder.
 */
package com.sl.whale.module.screenrecorder.lib

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import java.io.IOException

class VideoEncoder(private val config: EncoderConfig) : BaseEncoder(config.codecName()) {

    private val TAG = VideoEncoder::class.java.simpleName

    private var outputSurface: Surface? = null
    /**
     * Reading this lateinit before setListener runs throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: Listener

    override fun onEncoderConfigured(encoder: MediaCodec) {
        outputSurface = encoder.createInputSurface()
        listener.onOutputSurfaceCreated(outputSurface)
    }

    override fun createMediaFormat(): MediaFormat {
        return config.toMediaFormat()
    }

    @Throws(IOException::class)
    override fun prepare() {
        super.prepare()
    }

    override fun release() {
        outputSurface?.release()
        outputSurface = null
        super.release()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun getVideoTrackIndex(): Int

        fun onOutputSurfaceCreated(outputSurface: Surface?)
    }
}
