/*
 * Merges the selected gallery images and videos into one MP4 through MediaConcator, reporting
 * under task id 3. execute builds one InputFileInfo per selected item. It then takes bitrate and
 * resolution caps from TranscodeConfig, depending on whether a single video was selected, and
 * configures the RhythmMV effect when that mode is on. Finally it sets the data source, output
 * path and listener, then calls start. Completion and error both carry the temp output path, and
 * cancel stops the same concator instance.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.publisher.params.payload.MediaSplicerParams
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.produce.publish.transcode.TranscodeConfig
import com.sl.whale.module.produce.publish.transcode.TranscodeConfig.TranscodeMode
import com.gallavik.infra.mediaengine.ConcatDataSource
import com.gallavik.infra.mediaengine.InputFileInfo
import com.gallavik.infra.mediaengine.MediaConcator
import com.gallavik.infra.mediaengine.mediacodecstat.MediaCodecEncodeStat

class GalleryConcatTask : PublishTask() {
    private var listener: PublishTaskListener? = null
    val taskId = 3
    private val mediaConcator = MediaConcator()
    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params !is MediaSplicerParams) {
            return
        }

        // Gallery Media 转 InputFileInfo
        val fileInfoList: MutableList<InputFileInfo> = mutableListOf()
        // Items that are neither image nor video still get an entry with only filePath set, so the
        // list keeps the selection's order and size.
        for (media in params.gallerySelectMediaList) {
            val inputFileInfo = InputFileInfo()
            inputFileInfo.filePath = media.path
            if (media is GalleryImageMedia) {
                // Images are mediaType 1 with a fixed duration in milliseconds. Ten images give
                // 1000 ms in RhythmMV mode and 40000 ms otherwise.
                inputFileInfo.mediaType = 1
                // 图片时长：RhythmMV模式为100ms，否则为4s
                if (params.isRhythmMVMode) {
                    inputFileInfo.playDuration = 100
                } else {
                    inputFileInfo.playDuration = 4000
                }
                inputFileInfo.rotation = media.orientation
            } else if (media is GalleryVideoMedia) {
                // Videos are mediaType 2 and keep their own duration and rotation.
                inputFileInfo.mediaType = 2
                inputFileInfo.playDuration = media.duration
                inputFileInfo.rotation = media.rotation
            }
            fileInfoList.add(inputFileInfo)
        }

        // 码控参数赋值
        val transcodeMode = if (params.isOnlyOneVideoSelected) {
            TranscodeMode.SingleVideo
        } else {
            TranscodeMode.MediaConcat
        }

        // SingleVideo caps apply when exactly one video was selected, and MediaConcat caps apply
        // otherwise. Both limits are assigned before start is called.
        mediaConcator.videoBitrateUpperLimit = TranscodeConfig.instance.getBitrateUpperLimit(transcodeMode)
        mediaConcator.videoResolutionUpperLimit = TranscodeConfig.instance.getResolutionUpperLimit(transcodeMode)

        val concatDataSource = ConcatDataSource()
        concatDataSource.inputFileList = fileInfoList.toTypedArray()
        concatDataSource.totalPlayTime = params.totalPlayTime

        // RhythmMV特效模式
        if (params.isRhythmMVMode) {
            // The effect file and start offset are passed only in RhythmMV mode, before
            // setDataSource, which also receives the mode flag.
            mediaConcator.setVideoEffectProcessorParams(
                params.rhythmMVFilePath,
                params.startOffsetTime
            )
        }

        mediaConcator.setDataSource(concatDataSource, params.isRhythmMVMode)
        // The temp path is named "gallery_final" with MP4 type. The listener captures it, so both
        // success and error report where the merge was written.
        val outputPath = WhaleTempFileManager.instance.getFilePath(
            "gallery_final", WhaleFileType.FILE_TYPE_MP4
        )
        mediaConcator.setOutputPath(outputPath)
        mediaConcator.setConcatListener(object : MediaConcator.ConcatListener {
            override fun onCompletion() {
                listener?.onCompletion(taskId, createResultMap().apply {
                    put("GalleryMediaMergeDstPath", outputPath)
                })
            }

            override fun onProgress(progress: Int) {
                listener?.onProgress(taskId, progress)
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                listener?.onError(taskId, errorCode, errorMessage, mapOf("GalleryMediaMergeDstPath" to outputPath))
            }

            override fun onStatistics(stat: MediaCodecEncodeStat?) {
            }
        })

        mediaConcator.start()
    }

    override fun cancel() {
        mediaConcator.stop()
    }
}
