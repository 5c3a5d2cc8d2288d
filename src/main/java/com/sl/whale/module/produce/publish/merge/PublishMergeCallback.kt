/*
 * Receives the outcome of each publish merge step: success with optional extra info, progress
 * values, or failure with error type, code and message.
 */
package com.sl.whale.module.produce.publish.merge

import com.sl.whale.component.appmonitor.WhalePublishMonitor

/**
 * 发布合成回调接口
 */
interface PublishMergeCallback {

    fun onSuccess(step: PublishMergeStep, extentInfo: String? = null)

    fun onProgress(step: PublishMergeStep, progress: Int)

    fun onFailed(step: PublishMergeStep, type: WhalePublishMonitor.ErrorType, errorCode: Int, errorMsg: String, extentInfo: String? = null)

}
