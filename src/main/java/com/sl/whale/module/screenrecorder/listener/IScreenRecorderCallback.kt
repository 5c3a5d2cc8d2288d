/*
 * Callback contract for a screen recorder: start, stop with the video path, errors and permission
 * failure, plus factories for the encoder config and output file.
 */
package com.sl.whale.module.screenrecorder.listener

import com.sl.whale.module.screenrecorder.lib.EncoderConfig
import java.io.File

interface IScreenRecorderCallback {

    fun onStart()

    fun onStop(videoPath: String)

    fun onError(error: Throwable)

    fun onRequestMediaProjectionPermissionFailed()

    fun createScreenRecorderSaveFile(encoderConfig: EncoderConfig): File

    fun createVideoConfig(): EncoderConfig

}
