package com.sl.whale.module.screenrecorder.lib

import android.media.MediaCodecInfo
import android.media.MediaFormat

/**
 * Audio encoder settings of a screen recording (AAC). The recorder records no audio when it gets
 * none: the work's own sound is put back when the recording is combined with the source.
 */
class AudioConfig(
    val sampleRate: Int = 44100,
    val channelCount: Int = 1,
    val bitrate: Int = 80_000,
    val mimeType: String = MediaFormat.MIMETYPE_AUDIO_AAC
) {
    fun toMediaFormat(): MediaFormat {
        val format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        return format
    }
}
