/*
 * Mixes the music described by AudioMergeParams through a song-studio merge controller and relays
 * progress, completion and errors under execute type 2. The data source is set first, then the
 * merge runs asynchronously. Completion destroys the controller and reports the output path and
 * its size.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.audioengine.preview.SongStudioMergerController
import com.sl.whale.common.util.extension.getFileSize
import com.sl.whale.component.publisher.params.payload.AudioMergeParams

/**
 * 描述：音频合成任务
 */
class AudioMergeTask : PublishTask() {

    private var listener: PublishTaskListener? = null

    private var mergeController = SongStudioMergerController()

    val executeType = 2
    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params is AudioMergeParams) {
            // Only an explicit true passes the repair flag and repair audio path to the
            // controller. Otherwise just the music info and vocal offset are set.
            if (params.enableRepairAudio == true) {
                mergeController.setDataSource(params.mergeMusicInfo, params.vocalOffset,
                    params.enableRepairAudio, params.repairAudioPath)
            } else mergeController.setDataSource(params.mergeMusicInfo, params.vocalOffset)
            val mergeListener = object : SongStudioMergerController.OnMergeListener {
                override fun onCompletion() {
                    mergeController.destroy()

                    listener?.onCompletion(executeType, createResultMap().apply {
                        put("AudioMergeDstPath", params.mergeMusicInfo.outputPath)
                        put("audio_merge_result_file_size", params.mergeMusicInfo.outputPath.getFileSize())
                    })
                }

                override fun onError(errorCode: Int) {
                    listener?.onError(executeType, errorCode, "")
                }

                override fun onUpdateProgress(progress: Int) {
                    listener?.onProgress(executeType, progress)
                }
            }
            // Duet merges pass true and the vocal activity array, and all other merges use the
            // overload that takes only the listener.
            if (params.duet) {
                mergeController.mergeMusicAsync(mergeListener, true, params.vocalActiveArray)
            } else mergeController.mergeMusicAsync(mergeListener)
        }
    }

    override fun cancel() {
        mergeController.destroy()
    }
}
