package com.sl.whale.module.screenrecorder.lib

import android.media.MediaCodecInfo
import android.media.MediaFormat

/**
 * Video encoder settings of a screen recording: size, bit rate, frame rate, key-frame interval
 * and the codec to use (null: the platform's first encoder for [mimeType]).
 */
class EncoderConfig(
    val width: Int,
    val height: Int,
    val bitrate: Int = 4_000_000,
    val framerate: Int = 30,
    val iframeInterval: Int = 1,
    private val codec: String? = null,
    val mimeType: String = MediaFormat.MIMETYPE_VIDEO_AVC
) {
    fun codecName(): String? = codec

    /** The format the encoder is configured with; input comes from a surface. */
    fun toMediaFormat(): MediaFormat {
        val format = MediaFormat.createVideoFormat(mimeType, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval)
        return format
    }

    override fun toString(): String =
        "EncoderConfig(${width}x$height, bitrate=$bitrate, fps=$framerate, codec=$codec, mime=$mimeType)"
}
