/*
 * Validates one local audio or video file and uploads it, reporting to the listener under task id
 * 5. execute first checks that the file exists, is non-empty and, for "video", is decodable. A
 * failed check reports -1004 and skips the upload. A successful upload stores the response under a
 * key picked by fileType, and a failed one reports -1001 with the fail reason and fileType. Params
 * of any other type are ignored and produce no callback.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.audioengine.mediainfo.MediaInfoHelper
import com.sl.whale.common.util.extension.getFileSize
import com.sl.whale.component.publisher.params.payload.FileUploadParams
import com.sl.whale.component.uploader.OssWhaleUploader
import com.sl.whale.component.uploader.WhaleUploadManager
import com.selvanix.music.util.FileUtil
import java.io.Serializable

class AudioVideoUploadTask : PublishTask() {

    private var listener: PublishTaskListener? = null
    val taskId = 5
    private val uploadManager = OssWhaleUploader()
    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params is FileUploadParams) {
            // 1、预校验
            val checkResult = validateFile(params)
            if (!checkResult.first) {
                // 资源无效，直接上报
                listener?.onError(
                    taskId,
                    -1004,
                    "上传资源无效-${checkResult.second}"
                )
            } else {
                // 2、上传
                uploadManager.uploadFile(
                    null,
                    params.fileType,
                    params.filePath,
                    object : WhaleUploadManager.WhaleUploadCallback {
                        override fun onComplete(resp: Serializable?) {
                            // Only "mp3", "video" and "m4a" add a key. Any other fileType
                            // completes with the base result map alone, and a response that is not
                            // a String is stored as null.
                            listener?.onCompletion(taskId, createResultMap().apply {
                                when (params.fileType) {
                                    "mp3" -> {
                                        put("UploadMp3FileMd5", resp as? String)
                                    }
                                    "video" -> {
                                        put("UploadMp4FileMd5", resp as? String)
                                    }
                                    "m4a" -> {
                                        put("UploadM4aFileMd5", resp as? String)
                                    }
                                }
                            })
                        }

                        override fun onProgress(progress: Float) {
                            // The uploader reports a fraction, so 0.425 becomes 42.5 and truncates
                            // to 42 percent.
                            listener?.onProgress(taskId, (progress * 100).toInt())
                        }

                        override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
                            listener?.onError(
                                taskId,
                                -1001,
                                failType?.reason,
                                mapOf("fileType" to params.fileType)
                            )
                        }
                    },
                    false
                )
            }
        }
    }

    override fun cancel() {
    }

    private fun validateFile(params: FileUploadParams): Pair<Boolean, String> {
        // Missing and zero-length files fail with the same message. Because || short-circuits, the
        // size is read only after the file is known to exist.
        if (!FileUtil.exists(params.filePath) || params.filePath.getFileSize() == 0L) {
            return Pair(false, "文件不存在")
        }

        // Only "video" is probed by MediaInfoHelper, where a negative result means unsupported.
        // Audio types pass on existence and size alone.
        if ((listOf("video").contains(params.fileType))
            && MediaInfoHelper.validateVideoFile(params.filePath) < 0
        ) {
            return Pair(false, "文件不支持")
        }
        return Pair(true, "")
    }
}
