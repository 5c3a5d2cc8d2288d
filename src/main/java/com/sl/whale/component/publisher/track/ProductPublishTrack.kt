/*
 * Tracks the final product save task. Start and end both stamp save times. On success it records
 * the PublishProductId from the response. On error it marks the info failed and stores the message
 * twice, once as serverErrorResponse with null turned into empty text and once as errorMessage as
 * given.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.common.util.extension.getStringOrDefault
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 处理PublishInfo部分时间相关的信息，这里卡点帮助理解流程
 */
class ProductPublishTrack : IPublishTaskTrack {
    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.saveStartTime = SystemClock.elapsedRealtime()
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.saveEndTime = SystemClock.elapsedRealtime()
        publishInfo.out.productId = taskProcess.response.getStringOrDefault("PublishProductId")
    }

    override fun onError(
        publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any>?
    ) {
        // Overwrites the saveEndTime the dispatcher set just before calling this, so the recorded
        // end is the later of the two stamps.
        publishInfo.saveEndTime = SystemClock.elapsedRealtime()
        publishInfo.failed = true
        publishInfo.out.serverErrorResponse = errorMessage.orEmpty()
        publishInfo.out.errorMessage = errorMessage
    }

    override fun appendErrorMsg(publishInfo: PublishInfo, ktvProject: KtvProject): String {
        return super.appendErrorMsg(publishInfo, ktvProject)
    }
}
