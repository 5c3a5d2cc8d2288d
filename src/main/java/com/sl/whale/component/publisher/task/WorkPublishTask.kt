/*
 * Sends the publish request for a work and, once the response is accepted, finishes with the
 * product id under task id 9. execute passes params.extras to RxApi with a PublishCallback bound
 * to the same params. For the Normal publish type, the pure-voice upload runs first and
 * finishPublish follows whether that upload succeeds or fails. Other types finish at once, and
 * finishPublish sends progress 100 before completion.
 */
package com.sl.whale.component.publisher.task

import com.sl.whale.component.publisher.params.payload.UploadPureVoiceParams
import com.sl.whale.component.publisher.params.payload.WorkPublishParams
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.produce.publish.PublishType
import com.sl.whale.module.produce.publish.upload.PublishUploadCallback
import com.sl.whale.module.produce.publish.upload.PublishUploadManager
import com.sl.whale.module.produce.record.data.resp.WhalePublishResp
import com.sl.whale.module.produce.record.repo.ApiPublishService
import com.selvanix.music.common.service.business.rxapi.RxApi

class WorkPublishTask : PublishTask() {
    private var listener: PublishTaskListener? = null
    private val publishService =
        ApiServiceFactory.getInstance().create(ApiPublishService::class.java)
    val taskId = 9

    override fun setListener(listener: PublishTaskListener?) {
        this.listener = listener
    }

    override fun execute(params: Any) {
        if (params !is WorkPublishParams) return
        RxApi.execute(
            publishService.publish(
                params.extras
            ), PublishCallback(params)
        )
    }

    private fun finishPublish(productId: Long) {
        listener?.onProgress(taskId, 100)
        listener?.onCompletion(taskId, createResultMap().apply {
            put("PublishProductId", productId)
        })
    }

    /**
     * Both callbacks run the same continuation, so a pure-voice upload failure does not stop
     * publish completion. Upload progress is not forwarded.
     */
    private fun uploadResource(params: UploadPureVoiceParams, productId: Long, callback: (() -> Unit)?) {
        PublishUploadManager.uploadPureVoice(
            params.vocalEncodePath,
            params.isHeadSet,
            params.songId,
            params.pureVoiceTime,
            params.pureVoiceBeginTime,
            params.pureVoiceEndTime,
            productId,
            params.vocalOffset,
            object: PublishUploadCallback {
                override fun onComplete(fileType: String, success: Boolean) {
                    // 降级：直接回调
                    callback?.let { it() }
                }

                override fun onFailed(fileType: String, errorMessage: String?, reason: String?) {
                    // 降级：直接回调
                    callback?.let { it() }
                }

                override fun onProgress(fileType: String, progress: Int) {

                }
            })

    }

    override fun cancel() {
    }

    inner class PublishCallback(private val params: WorkPublishParams) : WhaleRxSubscriber<BaseResp<WhalePublishResp>>() {

        override fun success(resp: BaseResp<WhalePublishResp>?) {
            handleResponse(resp)
        }

        protected fun handleResponse(resp: BaseResp<WhalePublishResp>?) {
            // 错误上报
            val isDuplicatePublish = resp?.status == (ResponseCode.PUBLISH_DUPLICATE.code)
            val isCheckError = resp?.status == "0"
            if (resp?.result != null || isDuplicatePublish || isCheckError) {
                val productId = resp?.result?.product_id ?: 0L
                // 发布成功，上传相关资源（纯人声）
                if (params.publishType == PublishType.Normal.ordinal) {
                    params.pureVoiceParams?.let { uploadResource(it, productId) { finishPublish(productId) } }
                } else {
                    finishPublish(productId)
                }
            } else {
                // A rejected response reports its status parsed as an integer, or 0 when the
                // response or status is null, along with the header trace id.
                listener?.onError(
                    taskId,
                    resp?.status?.toInt() ?: 0,
                    resp?.msg, mapOf(
                    "trace_id" to resp?.header?.traceId)
                )
            }
        }



        /**
         * API errors report the ResponseCode's own numeric code, while thrown exceptions report
         * -1003 with the localized message.
         */
        override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
            listener?.onError(taskId, responseCode.code.toInt(), errorMessage)
        }

        override fun onError(throwable: Throwable) {
            listener?.onError(taskId, -1003, throwable.localizedMessage)
        }
    }
}
