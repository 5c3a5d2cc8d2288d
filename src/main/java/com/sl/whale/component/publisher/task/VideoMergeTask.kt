/*
 * Combines a video file and an audio file into one output through a video merge controller and
 * reports under execute type 4. Execute initialises the controller with the source and destination
 * paths and the listener, then starts it, and cancel stops it. Success reports the output path
 * plus the sizes of both inputs. Failure sends a fixed message with both source paths, whether
 * each of the three files exists, and both input sizes.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.audioengine.preview.VideoMergerController
import com.sl.whale.common.util.extension.getFileSize
import com.sl.whale.component.publisher.params.payload.AudioVideoMergeParams
import com.selvanix.music.util.FileUtil

/**
 * 描述：音视频合成任务
 */
class VideoMergeTask : PublishTask() {

    private var listener: PublishTaskListener? = null

    private var mergeController = VideoMergerController()

    val executeType = 4

    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params is AudioVideoMergeParams) {
            mergeController.init(params.srcVideoPath, params.srcAudioPath,
                params.dstVideoPath, object : VideoMergerController.OnMergeListener {
                    override fun onCompletion() {
                        listener?.onCompletion(executeType, createResultMap().apply {
                            put("AudioVideoMergeDstPath", params.dstVideoPath)
                            // These lengths are those of the source files, not of the merged
                            // output.
                            put("merge_video_length", params.srcVideoPath.getFileSize())
                            put("merge_audio_length", params.srcAudioPath.getFileSize())
                        })
                    }

                    override fun onError(errorCode: Int) {
                        listener?.onError(executeType, errorCode, "音视频合成失败",
                            hashMapOf(
                                "error_merge_video_src_path" to params.srcVideoPath,
                                "error_merge_audio_src_path" to params.srcAudioPath,
                                "video_path_exist" to FileUtil.exists(params.srcVideoPath),
                                "merge_video_length" to params.srcVideoPath.getFileSize(),
                                "audio_path_exist" to FileUtil.exists(params.srcAudioPath),
                                "merge_audio_length" to params.srcAudioPath.getFileSize(),
                                "dst_video_path_exist" to FileUtil.exists(params.dstVideoPath)))
                    }

                    override fun onUpdateProgress(progress: Int) {
                        listener?.onProgress(executeType, progress)
                    }

                })
            // start follows init, so the paths and listener are set before merging begins.
            mergeController.start()
        }
    }

    override fun cancel() {
        // Unlike the other merge tasks, cancel here calls stop instead of destroy.
        mergeController.stop()
    }
}
