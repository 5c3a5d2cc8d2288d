/*
 * Brackets the upload-first-frame timing of a publish task: execution marks its start, and both
 * completion and error mark its end before handing off to the base track. The end mark is
 * therefore set whichever way the task finishes.
 */
package com.sl.whale.component.publisher.track

import com.sl.whale.component.publisher.engine.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

class PublishFinishTrack : BasePublishTaskTrack() {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.markUploadFirstFrameStart()
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.markUploadFirstFrameEnd()
        super.onComplete(publishInfo, ktvProject, taskProcess)
    }

    override fun onError(publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?,
                         extra: HashMap<String, Any?>?) {
        publishInfo.markUploadFirstFrameEnd()
        super.onError(publishInfo, ktvProject, errorCode, errorMessage, extra)
    }

}
