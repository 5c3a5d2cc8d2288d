/*
 * Builds the ParamsStore for one publish of a KtvProject. It picks the merged output path and the
 * audio and video result paths, then stores them with the drift id and the project. After that,
 * every logic listed by PublishTaskFactory gets the store to add its own entries. The last project
 * built is kept in a shared singleton field.
 */
package com.sl.whale.component.publisher.params

import com.sl.whale.component.publisher.task.PublishTaskFactory
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.produce.publish.PublishType
import com.sl.whale.module.produce.record.data.KtvProject

object PublishParamsBuilder {

    /**
     * Overwritten by every buildParams call and null until the first one.
     */
    private var currentProject: KtvProject? = null

    fun getCurrentProject(): KtvProject? {
        return currentProject
    }

    fun buildParams(project: KtvProject, driftId: Long): ParamsStore {
        val params = ParamsStore()
        currentProject = project
        // Filling runs before the logics loop, so each logic receives a store that already holds
        // the paths, the drift id and the project.
        fillParams(project, params, driftId)
        val logicList = PublishTaskFactory.logics
        logicList.forEach { logic -> logic.judgeBuildParam(params) }
        return params
    }

    private fun fillParams(project: KtvProject, params: ParamsStore, driftId: Long) {
        var videoProductResultPath: String
        var audioProductResultPath: String
        val recordDetail = project.recordDetail
        val publishType = project.publishType.ordinal
        // With a background movie, the merged file is an mp4 and the audio result goes to a
        // separate m4a temp file. Without one, the merged file is an mp3 and also serves as the
        // audio result.
        if (recordDetail.isBackgroundMovieExists) {
            recordDetail.mPaths.mergedFilePath = WhaleTempFileManager.registerDirectory().getFilePath(
                "final",
                WhaleFileType.FILE_TYPE_MP4
            )
            audioProductResultPath = WhaleTempFileManager.registerDirectory().getFilePath(
                "temp_merged",
                WhaleFileType.FILE_TYPE_M4A
            )
        } else {
            recordDetail.mPaths.mergedFilePath = WhaleTempFileManager.registerDirectory().getFilePath(
                "final",
                WhaleFileType.FILE_TYPE_MP3
            )
            audioProductResultPath = recordDetail.mPaths.mergedFilePath
        }

        // For FastUpload, the video result gets its own final mp4 path from a fresh
        // registerDirectory call, and the audio path chosen above stays.
        if (publishType == PublishType.FastUpload.ordinal) {
            videoProductResultPath = WhaleTempFileManager.registerDirectory().getFilePath(
                "final",
                WhaleFileType.FILE_TYPE_MP4
            )
        } else {
            // Otherwise a video product uses the merged file as its video result. An audio-only
            // product points the audio result at the merged file and leaves the video path empty.
            // Example: no background movie and not a video product gives the mp3 as the audio
            // result and "" as the video result.
            if (project.isProductVideo) {
                videoProductResultPath = project.recordDetail.mPaths.mergedFilePath
            } else {
                audioProductResultPath = project.recordDetail.mPaths.mergedFilePath
                videoProductResultPath = ""
            }
        }
        params.putValue(PublishBundleKey.KEY_DRIFT_ID, driftId)
        params.putValue(PublishBundleKey.KEY_VIDEO_PRODUCT_PATH, videoProductResultPath)
        params.putValue(
            PublishBundleKey.KEY_AUDIO_PRODUCT_PATH,
            audioProductResultPath
        )
        params.putValue(PublishBundleKey.KEY_KTV_PROJECT, project)
    }
}
