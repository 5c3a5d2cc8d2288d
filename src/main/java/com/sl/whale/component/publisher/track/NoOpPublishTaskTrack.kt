/*
 * Tracker that ignores every callback and keeps the interface's empty appendErrorMsg, so a task
 * mapped to it adds nothing to PublishInfo or to the reported error message.
 */
package com.sl.whale.component.publisher.track

import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

/** 空实现，不做任何处理 */
class NoOpPublishTaskTrack : IPublishTaskTrack {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
    }

    override fun onError(
        publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any>?
    ) {

    }

}
