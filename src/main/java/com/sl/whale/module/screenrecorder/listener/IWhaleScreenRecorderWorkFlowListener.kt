/*
 * Listener contract for the recording workflow: start, error codes, cancel and permission failure,
 * along with video source details, download completion and the combined output path.
 */
package com.sl.whale.module.screenrecorder.listener

interface IWhaleScreenRecorderWorkFlowListener {

    fun onRecordStart()

    fun onRecordError(code: Int, throwable: Throwable)

    fun isVideoSource(): Boolean

    fun getCachedVideoSourcePath(): String

    fun getPlaySourceUrl(): String

    fun onDownloadVideoFinished(videoPath: String)

    fun onRecordCombinedFinished(path: String)

    fun onRequestMediaProjectionPermissionFailed()

    fun onRecordCanceled()

}
