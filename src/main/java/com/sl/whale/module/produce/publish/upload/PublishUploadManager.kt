/*
 * Singleton entry point for the single-file uploads of the publish flow, all running on one shared
 * OssWhaleUploader. Each upload method wraps the caller's PublishUploadCallback in a private
 * adapter that turns the uploader's fractional progress into a percentage, forwards failures with
 * the message from takeFailure for that path, and reports completion. The pure-voice path has two
 * stages: the OSS upload's result is passed to the pushPureVoice API, and the caller hears
 * onComplete only after that request succeeds. reportPublishFailure shows a debug toast and sends
 * a tracking event; cancelAll acts on the shared uploader.
 */
package com.sl.whale.module.produce.publish.upload

import com.sl.whale.component.uploader.OssWhaleUploader
import com.sl.whale.component.uploader.WhaleUploadManager
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.produce.record.repo.ApiKTVService
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.Serializable

object PublishUploadManager {
    /**
     * One instance for every upload started here, so cancelAll reaches all of them and takeFailure
     * is asked of the same uploader that ran the file.
     */
    private val whaleUploader = OssWhaleUploader()

    /**
     * 发布音频相关文件上传，使用 Oss 上传
     */
    fun uploadPublishFile(
        viewModel: KtxContext,
        fileType: String,
        filePath: String,
        callback: PublishUploadCallback?,
    ) {
        LogTrack.info("PublishUploadManager", "uploadPublishFile: $fileType, filePath: $filePath")
        // The adapter receives filePath so a failure message can be looked up by path; completion
        // is reported as soon as OSS finishes, with no further API call.
        whaleUploader.uploadFile(viewModel, fileType, filePath, PublishFileUploadCallback(fileType, callback, filePath), false)
    }

    /**
     * 纯声音相关：先 oss 上传文件，再调用 push 接口
     */
    fun uploadPureVoice(
        filePath: String,
        copyright: Boolean,
        visibility: Long,
        w: Long,
        forceUpdate: Long,
        bandAudioId: Long,
        audioId: Long,
        hqVersion: Long,
        callback: PublishUploadCallback?,
    ) {
        LogTrack.info("PublishUploadManager", "uploadPureVoice, filePath: $filePath")
        // Unlike uploadPublishFile, no KtxContext is passed; all the publish fields are captured
        // in the callback for the push request that follows the upload.
        whaleUploader.uploadFile(
            null,
            "pure_voice",
            filePath,
            PureVoiceUploadCallback(
                copyright,
                visibility,
                w,
                forceUpdate,
                bandAudioId,
                audioId,
                hqVersion,
                callback,
                "pure_voice",
                filePath
            ),
            false
        )
    }

    /**
     * Carries the publish settings across the asynchronous upload so they can be sent together
     * with the OSS result in the second stage.
     */
    private class PureVoiceUploadCallback(
        private val copyright: Boolean,
        private val visibility: Long,
        private val w: Long,
        private val forceUpdate: Long,
        private val bandAudioId: Long,
        private val audioId: Long,
        private val hqVersion: Long,
        private val callback: PublishUploadCallback?,
        private val fileType: String,
        private val filePath: String,
    ) : WhaleUploadManager.WhaleUploadCallback {
        /**
         * Progress is scaled to a percentage by truncation, e.g. 0.456 becomes 45.
         */
        override fun onProgress(progress: Float) {
            callback?.onProgress(fileType, (progress * 100).toInt())
        }

        override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
            val reason = failType?.reason ?: ""
            LogTrack.error("PublishUploadManager", "onFailed $fileType, $reason")
            // Upload failures are tracked with the upload-failure label, while push failures in
            // PureVoiceSubscriber use the publish-failure label, so the event shows which stage
            // broke.
            reportPublishFailure(fileType, "上传失败", reason)
            callback?.onFailed(fileType, whaleUploader.takeFailure(filePath), reason)
        }

        override fun onComplete(resp: Serializable?) {
            LogTrack.info("PublishUploadManager", "uploadPureVoice onComplete")
            // The upload result is taken as a string and becomes ossPath for the push request; the
            // caller's onComplete waits for that request.
            val oss = resp as String
            pushPureVoice2(oss, copyright, visibility, w, forceUpdate, bandAudioId, audioId, hqVersion, callback)
        }
    }

    private fun pushPureVoice2(ossPath: String,
                               copyright: Boolean,
                               visibility: Long,
                               w: Long,
                               forceUpdate: Long,
                               bandAudioId: Long,
                               audioId: Long,
                               hqVersion: Long,
                               callback: PublishUploadCallback?) {
        LogTrack.info("PublishUploadManager", "pushPureVoice")
        val aTags = if (copyright) 1 else 0
        val s = ApiServiceFactory.getInstance().create(ApiKTVService::class.java).pushPureVoice(
            ossPath,
            visibility,
            aTags,
            w,
            forceUpdate,
            bandAudioId,
            audioId,
            1,
            0,
            1,
            hqVersion
        )
        // RxApi runs the request and delivers the outcome to PureVoiceSubscriber, which is where
        // the caller finally receives onComplete or onFailed.
        RxApi.execute(s, PureVoiceSubscriber(callback, "pure_voice"))
    }

    private class PureVoiceSubscriber(
        private val callback: PublishUploadCallback?,
        private val fileType: String,
    ) : WhaleRxSubscriber<BaseResp<Any>>() {
        override fun success(t: BaseResp<Any>?) {
            LogTrack.info("PublishUploadManager", "pushPureVoice success")
            // The base subscriber's handling runs before the caller is told of success.
            super.success(t)
            callback?.onComplete(fileType, true)
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            val msg = throwable.message ?: ""
            LogTrack.error("PublishUploadManager", "onFailed $fileType, $msg")
            reportPublishFailure(fileType, "发布失败", msg)
            // Unlike upload failures, the throwable message goes in the error-message slot and
            // reason is null.
            callback?.onFailed(fileType, msg, null)
        }
    }

    /**
     * The toast joins the label, file type and reason, and the event's module key concatenates
     * file type and label, e.g. "pure_voice" followed by the upload-failure label; the current
     * user id is attached.
     */
    fun reportPublishFailure(fileType: String, type: String, reason: String,) {
        showToast("$type: $fileType, $reason")
        UtTrackHelper.sendEvent("19999",
            "作品发布页",
            "",
            hashMapOf(
                Pair("module", fileType + type),
                Pair("reason", reason),
                Pair("user_id", UserManager.instance.userId),
            ),
            ""
        )
    }

    /**
     * 发布合唱相关文件上传：band_arrange，band_lyric
     */
    fun uploadBandArrangeFile(
        viewModel: KtxContext?,
        filePath: String,
        callback: PublishUploadCallback?,
    ) {
        LogTrack.info("PublishUploadManager", "uploadJingBandArrangeFile, filePath: $filePath")
        whaleUploader.uploadFile(viewModel, "band_arrange", filePath, BandArrangeUploadCallback(callback, "band_arrange", filePath), false)
    }

    fun uploadBandLyricFile(
        viewModel: KtxContext?,
        filePath: String,
        callback: PublishUploadCallback?,
    ) {
        LogTrack.info("PublishUploadManager", "uploadJingBandArrangeFile, filePath: $filePath")
        whaleUploader.uploadFile(viewModel, "band_lyric", filePath, BandLyricUploadCallback(callback, "band_lyric", filePath), false)
    }

    /**
     * Generic adapter for uploadPublishFile; on failure it also shows a debug toast but sends no
     * tracking event.
     */
    private class PublishFileUploadCallback(
        private val fileType: String,
        private val callback: PublishUploadCallback?,
        private val filePath: String,
    ) : WhaleUploadManager.WhaleUploadCallback {
        override fun onProgress(progress: Float) {
            callback?.onProgress(fileType, (progress * 100).toInt())
        }

        override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
            val reason = failType?.reason ?: ""
            LogTrack.error("PublishUploadManager", "onFailed $fileType, $reason")
            showToast("${fileType}上传失败：$reason")
            callback?.onFailed(fileType, whaleUploader.takeFailure(filePath), reason)
        }

        override fun onComplete(resp: Serializable?) {
            LogTrack.info("PublishUploadManager", "onComplete: ${fileType}")
            callback?.onComplete(fileType, true)
        }
    }

    /**
     * Like the lyric adapter below: no toast or tracking on failure, and completion is reported
     * directly once OSS finishes.
     */
    private class BandArrangeUploadCallback(
        private val callback: PublishUploadCallback?,
        private val fileType: String,
        private val filePath: String,
    ) : WhaleUploadManager.WhaleUploadCallback {
        override fun onProgress(progress: Float) {
            callback?.onProgress(fileType, (progress * 100).toInt())
        }

        override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
            val reason = failType?.reason ?: ""
            LogTrack.error("PublishUploadManager", "uploadJingBandArrangeFile  onFailed $fileType, $reason")
            callback?.onFailed(fileType, whaleUploader.takeFailure(filePath),reason)
        }

        override fun onComplete(resp: Serializable?) {
            LogTrack.info("PublishUploadManager", "uploadJingBandArrangeFile onComplete")
            resp as String
            callback?.onComplete(fileType, true)
        }
    }

    private class BandLyricUploadCallback(
        private val callback: PublishUploadCallback?,
        private val fileType: String,
        private val filePath: String,
    ) : WhaleUploadManager.WhaleUploadCallback {
        override fun onProgress(progress: Float) {
            callback?.onProgress(fileType, (progress * 100).toInt())
        }

        override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
            val reason = failType?.reason ?: ""
            LogTrack.error("PublishUploadManager", "uploadJingBandArrangeFile  onFailed $fileType, $reason")
            callback?.onFailed(fileType, whaleUploader.takeFailure(filePath),reason)
        }

        override fun onComplete(resp: Serializable?) {
            LogTrack.info("PublishUploadManager", "uploadJingBandArrangeFile onComplete")
            resp as String
            callback?.onComplete(fileType, true)
        }
    }

    fun cancelAll() {
        // Works on the shared uploader used by every method here;
        // PublishUploadFileListManager.cancel also calls this.
        whaleUploader.cancelUpload()
    }

    private fun showToast(str: String) {
        // Shown only when DebugUtil.isDebug() is true; otherwise the message is dropped.
        if (DebugUtil.isDebug()) ToastUtil.showToast(str)
    }
}
