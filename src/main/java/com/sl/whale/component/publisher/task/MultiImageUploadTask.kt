/*
 * Uploads a list of image files through PublishUploadFileListManager and reports under task id 6.
 * On completion the uploader's md5 list, failure flag, file info and error index are copied into
 * the result map, so a completed result can still describe a partial failure. A failed
 * "first_frame" upload for publishType 3 is treated as completion. Other failures report -1002
 * with fileType and reason.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.component.publisher.params.payload.MultiImageParams
import com.sl.whale.module.produce.publish.upload.PublishUploadCallback
import com.sl.whale.module.produce.publish.upload.PublishUploadFileListManager

class MultiImageUploadTask : PublishTask() {
    private var listener: PublishTaskListener? = null
    val taskId = 6
    private val uploader = PublishUploadFileListManager()
    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params !is MultiImageParams) return
        uploader.startUpload(params.fileType, params.pathList, object : PublishUploadCallback {
            override fun onComplete(fileType: String, success: Boolean) {
                listener?.onCompletion(taskId, createResultMap().apply {
                    putUploadResults(this)
                })
            }

            override fun onFailed(fileType: String, errorMessage: String?, reason: String?) {
                // This cover case goes through onComplete, so the result map still carries the
                // uploader's isFailed flag and errorIndex.
                if (params.fileType == "first_frame" && params.publishType == 3) {
                    // 视频封面上传单独定义处理
                    onComplete(fileType, true)

                } else {
                    listener?.onError(
                        taskId,
                        -1002,
                        errorMessage,
                        mapOf("fileType" to fileType, "reason" to reason)
                    )
                }
            }

            override fun onProgress(fileType: String, progress: Int) {
                listener?.onProgress(taskId, progress)
            }
        })
    }

    private fun putUploadResults(map: HashMap<String, Any?>) {
        map.apply {
            put("UploadedMultiImageMd5List", uploader.uploadedFileMd5List)
            put("IsUploadMultiImageError", uploader.isFailed)
            put("UploadedFilesInfo", uploader.uploadedFilesInfo)
            put("UploadErrorIndex", uploader.errorIndex)
        }
    }

    override fun cancel() {
        uploader.cancel()
    }
}
