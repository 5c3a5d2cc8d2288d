/*
 * Uploads the band lyric file from JingBandLyricUploadParams through PublishUploadManager and
 * reports under execute type 8. Progress passes straight through. Completion sends an empty map
 * without checking the success flag. Failure uses code -1005 with the file type and reason as
 * extras. Params of any other type are ignored, and cancel has an empty body.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.component.publisher.params.payload.JingBandLyricUploadParams
import com.sl.whale.module.produce.publish.upload.PublishUploadCallback
import com.sl.whale.module.produce.publish.upload.PublishUploadManager

/**
 * 描述：伴奏歌词文件上传任务
 */
class UploadTask : PublishTask() {
    private var listener: PublishTaskListener? = null
    /**
     * Same number as case 8 in PublishTaskFactory.createTask.
     */
    val executeType = 8
    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params is JingBandLyricUploadParams) {
            PublishUploadManager.uploadBandLyricFile(
                null, params.jingBandLyricPath,
                object : PublishUploadCallback {
                    override fun onProgress(fileType: String, progress: Int) {
                        listener?.onProgress(executeType, progress)
                    }

                    override fun onComplete(fileType: String, success: Boolean) {
                        listener?.onCompletion(executeType, HashMap<String, Any>())
                    }

                    override fun onFailed(fileType: String, errorMessage: String?, reason: String?) {
                        listener?.onError(executeType, -1005,
                            errorMessage, hashMapOf("fileType" to fileType, "reason" to reason))
                    }
                })
        }
    }

    override fun cancel() {
    }
}
