/*
 * Records the outcome of an upload-style publish task onto a PublishInfo. The success and error
 * callbacks both go through one private end step that fills the image and media upload fields. The
 * error path then also marks the info failed, stores the message and the extra details, and stamps
 * the total upload end time. The success path leaves that timestamp to subclasses, and subclasses
 * must supply onExecute.
 */
package com.sl.whale.component.publisher.track

import android.os.SystemClock
import com.sl.whale.common.util.extension.getStringOrDefault
import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.module.produce.publish.PublishInfo
import com.sl.whale.module.produce.publish.PublishInfoManager
import com.sl.whale.module.produce.record.data.KtvProject

/**
 * 发布任务的埋点
 * 注： 这里只记录callback的状态，和本地数据无关
 */
abstract class BasePublishTaskTrack : IPublishTaskTrack {

    override fun onError(
        publishInfo: PublishInfo, ktvProject: KtvProject, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any>?
    ) {
        // Runs before the failure fields are set and with no engine response, so the image fields
        // come from the error code and message rather than from any uploaded-file data.
        onUploadEnd(publishInfo, null, ktvProject, errorCode, errorMessage)
        publishInfo.failed = true
        publishInfo.out.serverErrorResponse = errorMessage.orEmpty()
        publishInfo.out.errorMessage = errorMessage
        // Both reason and fileType are read from the optional extra map by key, so a caller that
        // passes null or omits a key still gets the helper's default.
        publishInfo.out.reason = extra.getStringOrDefault("reason")
        publishInfo.out.fileType = extra.getStringOrDefault("fileType")
        publishInfo.uploadTotalEndTime = SystemClock.elapsedRealtime()
    }

    override fun onComplete(publishInfo: PublishInfo, ktvProject: KtvProject, taskProcess: EngineResponse) {
        onUploadEnd(publishInfo, taskProcess, ktvProject, null, null)
    }

    /**
     * Shared end step for both outcomes. On success errorCode is null and becomes an empty string;
     * on error a code such as 500 is stored as "500". The uploaded-files info and the failed index
     * are read from the engine response, and the index string goes through safeToInt.
     */
    private fun onUploadEnd(
        publishInfo: PublishInfo, taskProcess: EngineResponse?, project: KtvProject, errorCode: Int?, errorMsg: String?
    ) {
        publishInfo.out.mediaExtensionInfo = PublishInfoManager.instanceLazy.buildMediaExtensionInfoJson(project.gallerySelectMediaList)
        publishInfo.out.imageUploadFailedErrorCode = errorCode?.toString().orEmpty()
        publishInfo.out.imageUploadFailedErrorMsg = errorMsg
        publishInfo.out.images = taskProcess?.response.getStringOrDefault("UploadedFilesInfo")
        publishInfo.out.imageUploadFailedIndex = taskProcess?.response.getStringOrDefault("UploadErrorIndex").safeToInt()
    }

    /**
     * Only delegates to the interface default, so this tracker adds empty text to reported error
     * messages.
     */
    override fun appendErrorMsg(publishInfo: PublishInfo, ktvProject: KtvProject): String {
        return super.appendErrorMsg(publishInfo, ktvProject)
    }
}
