/*
 * Uploads the band arrangement file named by JingPublishParams through PublishUploadManager and
 * maps the upload callbacks onto the task listener with execute type 7. Progress passes through
 * unchanged. Completion sends an empty result map without reading the success flag. Failure
 * reports code -1000 with the manager's message, plus the file type and reason as extras. Params
 * of any other type are ignored, and cancel has an empty body.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.component.publisher.params.payload.JingPublishParams
import com.sl.whale.module.produce.publish.upload.PublishUploadCallback
import com.sl.whale.module.produce.publish.upload.PublishUploadManager

/**
 * 描述：伴奏文件上传任务
 */
class CloudUploadTask : PublishTask(){

    private var listener: PublishTaskListener? = null

    val executeType = 7

    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params is JingPublishParams) {
            PublishUploadManager.uploadBandArrangeFile(
                null,
                params.bandBoardFilePath, object : PublishUploadCallback {
                    override fun onProgress(
                        fileType: String,
                        progress: Int
                    ) {
                        listener?.onProgress(
                            executeType,
                            progress
                        )
                    }

                    override fun onComplete(
                        fileType: String,
                        success: Boolean
                    ) {
                        listener?.onCompletion(executeType, HashMap<String, Any>())
                    }

                    override fun onFailed(
                        fileType: String,
                        errorMessage: String?,
                        reason: String?
                    ) {
                        // -1000 is this task's fixed error code, distinct from the -1005 that
                        // UploadTask sends.
                        listener?.onError(executeType,
                            -1000,
                            errorMessage,
                            hashMapOf("fileType" to fileType, "reason" to reason))
                    }
                })
        }
    }

    override fun cancel() {
    }
}
