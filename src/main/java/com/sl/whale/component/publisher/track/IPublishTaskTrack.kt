/*
 * Callback contract for tracking one publish task: onExecute when the task starts, then onComplete
 * or onError when it ends, each writing into the shared PublishInfo.
 */
package com.sl.whale.component.publisher.track

import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 发布任务的埋点
 * 注： 这里只记录callback的状态，和本地数据无关
 */
interface IPublishTaskTrack {

    fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse)

    fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse)

    fun onError(
        publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any>?
    )

    /**
     * Defaults to empty text; the dispatcher appends whatever this returns to the reported error
     * message.
     */
    fun appendErrorMsg(publishInfo: PublishInfo, ktvProject: KtvProject): String = ""

}
