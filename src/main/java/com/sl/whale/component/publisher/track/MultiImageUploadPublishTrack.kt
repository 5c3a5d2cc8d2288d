/*
 * Stamps only the overall upload span onto PublishInfo, using elapsedRealtime readings taken at
 * step start and at completion.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 多图上传（type 6）的耗时：上传总起止时间；上传结果与失败信息由基类写入。
 */
class MultiImageUploadPublishTrack : BasePublishTaskTrack() {

    override fun onExecute(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        publishInfo.uploadTotalStartTime = SystemClock.elapsedRealtime()
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        // The base completion handling runs before the end time is stamped. There is no onError
        // override here, so failures take the base class's handling.
        super.onComplete(publishInfo, ktvProject, taskProcess)
        publishInfo.uploadTotalEndTime = SystemClock.elapsedRealtime()
    }
}
