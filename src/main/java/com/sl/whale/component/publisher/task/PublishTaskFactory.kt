/*
 * Maps an integer task type to the pieces that run a publish step: the PublishTask that does the
 * work, its IPublishTaskTrack and the EngineResponse that handles its params. The three mappings
 * share type numbers, and the tasks shown here use the same number as their executeType. For
 * example, type 4 gives VideoMergeTask, VideoMergePublishTrack and GalleryMergePathProcess.
 * Unknown types fall back to defaults: createTask returns an audio encode task, createTrack a
 * no-op track, and createEngine a plain EngineResponse. getLogics separately builds a fixed list
 * of publish logics.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.component.publisher.engine.process.BandArrangeMd5Process
import com.sl.whale.component.publisher.engine.process.BandLyricMd5Process
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.component.publisher.engine.process.GalleryMergePathProcess
import com.sl.whale.component.publisher.engine.process.PublishParamsProcess
import com.sl.whale.component.publisher.engine.process.VideoResponse
import com.sl.whale.component.publisher.logic.AccompanyPublishLogic
import com.sl.whale.component.publisher.logic.BandBoardPublishLogic
import com.sl.whale.component.publisher.logic.FinalVideoPublishLogic
import com.sl.whale.component.publisher.logic.FirstFramePublishLogic
import com.sl.whale.component.publisher.logic.IPublishLogic
import com.sl.whale.component.publisher.logic.JingBandLyricPublishLogic
import com.sl.whale.component.publisher.logic.MediaFilePublishLogic
import com.sl.whale.component.publisher.logic.ProjectPublishLogic
import com.sl.whale.component.publisher.logic.VocalPublishLogic
import com.sl.whale.component.publisher.params.payload.BaseParams
import com.sl.whale.component.publisher.track.AudioVideoUploadPublishTrack
import com.sl.whale.component.publisher.track.IPublishTaskTrack
import com.sl.whale.component.publisher.track.JingBandPublishTrack
import com.sl.whale.component.publisher.track.MergeFilePublishTrack
import com.sl.whale.component.publisher.track.MultiImageUploadPublishTrack
import com.sl.whale.component.publisher.track.NoOpPublishTaskTrack
import com.sl.whale.component.publisher.track.PublishTimingTrack
import com.sl.whale.component.publisher.track.ProductPublishTrack
import com.sl.whale.component.publisher.track.VideoMergePublishTrack

object PublishTaskFactory {


    /**
     * Builds a new list on each call. The add order below is the list order, so a caller iterating
     * it sees the vocal logic first and the project logic last.
     */
    fun getLogics(): ArrayList<IPublishLogic>{
        val logics = arrayListOf<IPublishLogic>()
        logics.add(VocalPublishLogic())
        logics.add(AccompanyPublishLogic())
        logics.add(FinalVideoPublishLogic())
        logics.add(MediaFilePublishLogic())
        logics.add(FirstFramePublishLogic())
        logics.add(BandBoardPublishLogic())
        logics.add(JingBandLyricPublishLogic())
        logics.add(ProjectPublishLogic())
        return logics
    }
    /**
     * 根据参数获取所需执行的任务
     *
     * @param type 相应的任务类型（1-9），未知类型时返回音频编码任务
     * @return 执行相应任务类型的[PublishTask]
     */
    fun createTask(type: Int): PublishTask = when (type) {
        1 -> AudioEncodeTask()
        2 -> AudioMergeTask()
        3 -> GalleryConcatTask()
        4 -> VideoMergeTask()
        5 -> AudioVideoUploadTask()
        6 -> MultiImageUploadTask()
        7 -> CloudUploadTask()
        8 -> UploadTask()
        9 -> WorkPublishTask()
        else -> AudioEncodeTask()
    }

    /**
     * @return 相应任务类型的[IPublishTaskTrack]
     */
    fun createTrack(type: Int): IPublishTaskTrack = when (type) {

        2 -> PublishTimingTrack()
        3 -> MergeFilePublishTrack()
        4 -> VideoMergePublishTrack()
        5 -> AudioVideoUploadPublishTrack()
        6 -> MultiImageUploadPublishTrack()
        7 -> JingBandPublishTrack()
        9 -> ProductPublishTrack()
        else -> NoOpPublishTaskTrack()
    }

    fun createEngine(type: Int, params: BaseParams): EngineResponse = when (type) {
        // Types 3 and 4 share GalleryMergePathProcess, which receives the type value along with
        // the params.
        3,4 -> GalleryMergePathProcess(type,params)
        5 -> VideoResponse(type,params)
        7 -> BandArrangeMd5Process(type,params)
        8 -> BandLyricMd5Process(type,params)
        9 -> PublishParamsProcess(type,params)
        else ->EngineResponse(type,params)
    }
}
