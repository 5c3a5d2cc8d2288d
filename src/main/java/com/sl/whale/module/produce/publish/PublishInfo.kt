/*
 * Collects timing and result data for one publish run and turns it into a report. Callers store
 * compose, total-upload and save timestamps through setters. The first-frame and video upload
 * marks read SystemClock.elapsedRealtime instead. Each cost getter is an end minus a start. The
 * inner Out holds the reported fields, and refreshDuration copies the costs into it and derives
 * upload rates and success; toReportString runs it just before serializing.
 */
package com.sl.whale.module.produce.publish

import android.os.SystemClock
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.util.logtrack.LogTrack

class PublishInfo {

    private var // 发布是否失败
    failed = false
    private var composeStartTime // 合成音频开始时间
            : Long = 0
    private var composeEndTime // 合成音频结束时间
            : Long = 0
    private var videoComposeStartTime // 合成视频开始时间
            : Long = 0
    private var videoComposeEndTime // 合成视频结束时间
            : Long = 0
    private var audioVideoComposeStartTime // 合成音频&视频开始时间
            : Long = 0
    private var audioVideoComposeEndTime // 合成音频&视频结束时间
            : Long = 0
    private var uploadFirstFrameStartTime // 上传首帧图片开始时间
            : Long = 0
    private var uploadFirstFrameEndTime // 上传首帧图片结束时间
            : Long = 0
    private var uploadVideoStartTime // 上传视频开始时间
            : Long = 0
    private var uploadVideoEndTime // 上传视频结束时间
            : Long = 0
    private var uploadTotalStartTime // 上传总开始时间（视频 & 首帧 ）
            : Long = 0
    private var uploadTotalEndTime // 上传总结束时间（视频 & 首帧 ）
            : Long = 0
    private var saveStartTime // 保存协议开始时间
            : Long = 0
    private var saveEndTime // 保存协议结束时间
            : Long = 0

    /**
     * Built once in init and returned by getOut, so callers write result fields into the same
     * object that the report serializes.
     */
    private val out: Out

    fun setFailed(value: Boolean) {
        this.failed = value
    }

    fun isFailed(): Boolean {
        return this.failed
    }

    fun setComposeStartTime(value: Long) {
        this.composeStartTime = value
    }

    fun setComposeEndTime(value: Long) {
        this.composeEndTime = value
    }

    fun setVideoComposeStartTime(value: Long) {
        this.videoComposeStartTime = value
    }

    fun setVideoComposeEndTime(value: Long) {
        this.videoComposeEndTime = value
    }

    fun setAudioVideoComposeStartTime(value: Long) {
        this.audioVideoComposeStartTime = value
    }

    fun setAudioVideoComposeEndTime(value: Long) {
        this.audioVideoComposeEndTime = value
    }

    fun setUploadTotalStartTime(value: Long) {
        this.uploadTotalStartTime = value
    }

    fun setUploadTotalEndTime(value: Long) {
        this.uploadTotalEndTime = value
    }

    fun setSaveStartTime(value: Long) {
        this.saveStartTime = value
    }

    fun setSaveEndTime(value: Long) {
        this.saveEndTime = value
    }

    /**
     * Inner, so refreshDuration can read the outer cost getters and the failure flag directly.
     * Fields keep their defaults until callers or refreshDuration set them.
     */
    inner class Out {
        var composeAudioDuration: Double = 0.0 // 合成音频总时间(ms)
        var composeVideoDuration: Double = 0.0 // 合成视频总时间(ms)
        var composeAudioVideoDuration: Double = 0.0 // 合成音频&视频总时间(ms)
        var composeTotalDuration: Double = 0.0 // 合成总时间(ms)
        var uploadFirstFrameDuration: Double = 0.0 // 上传首帧图片总时间（ms）
        var uploadVideoDuration: Double = 0.0 // 上传视频总时间（ms）
        var uploadTotalDuration: Double = 0.0 // 上传总时间 （视频 & 首帧 ）
        var totalDuration: Double = 0.0 // 总耗时
        var productUUID: String = ""
        var isMergeSuccess: Boolean = true
        var fileLength: Long = 0
        var songID: String = "" // 所用唱片ID
        var productType: Int = 0 // 上传产品类型
        var productId: String = ""
        var serverErrorResponse: String = ""//服务端返回的错误日志
        var kbps: Double = 0.0
        var kbpsFail: Double = 0.0 //上传失败的情况kbps
        var coverMd5: String? = ""
        var firstFrameMd5: String? = ""
        var videoMd5: String? = ""
        var jingBandArrangeMd5: String? = ""
        var jingBandImagePath: String? = ""
        var audioFormat: String = ""
        var userId: String = ""
        var bkgMoviePath: String = ""
        var bkgMovieLen: Long = 0
        var process: Double = 0.0

        var errorMessage: String? = ""
        var isSuccess: Boolean = false
        var reason: String? = ""

        var fileType: String? = ""

        var mPublishRetry: Boolean = false
        var mediaExtensionInfo: String? = ""

        var images: String? = ""

        /* 图片上传失败的信息 */
        var imageUploadFailedIndex = -1
        var imageUploadFailedErrorCode: String? = ""
        var imageUploadFailedErrorMsg: String? = ""


        /**
         * Open-ended report entries filled through putExtra; a repeated key overwrites the earlier
         * value.
         */
        var extra: MutableMap<String, Any?> = HashMap()

        /**
         * Returns this same Out for chaining. Until it runs, the duration, rate and isSuccess
         * fields hold default or earlier values.
         */
        fun refreshDuration(): Out {
            composeAudioDuration = composeAudioCost.toDouble()
            composeVideoDuration = composeVideoCost.toDouble()
            composeAudioVideoDuration = composeAudioVideoCost.toDouble()
            composeTotalDuration = composeTotalCost.toDouble()
            uploadFirstFrameDuration = uploadFirstFrameCost.toDouble()
            uploadVideoDuration = uploadVideoCost.toDouble()
            uploadTotalDuration = uploadTotalCost.toDouble()
            totalDuration = totalCost.toDouble()
            if (uploadVideoDuration > 0) {
                // fileLength / 1024 is Long division, so partial kilobytes are dropped before the
                // rate is taken. Example: 2,097,152 bytes over 4000 ms gives 2048 * 8 / 4 = 4096
                // kbps. A duration of zero or less leaves kbps at its previous value.
                kbps = (fileLength / 1024 * 8 /*byte->bit*/)
                    .toDouble() / (uploadVideoDuration / 1000.0 /*ms -> s*/)
            }
            if (uploadVideoDuration > 0) {
                // Here fileLength is multiplied by process first, which makes the value a Double
                // with no truncation. With process 0.5, the same upload gives 1,048,576 / 1024 * 8
                // / 4 = 2048.
                kbpsFail = (fileLength * process / 1024 * 8 /*byte->bit*/)
                    .toDouble() / (uploadVideoDuration / 1000.0 /*ms -> s*/)
            }
            // Success is only the inverse of the failed flag, read at refresh time.
            isSuccess = !isFailed()
            return this
        }
    }

    init {
        out = Out()
        // The user id is captured when this object is constructed, not when the report is built.
        out.userId = UserManager.instance.userId
    }

    fun getOut(): Out {
        return out
    }

    private fun elapsedRealtimeNow(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Zeroes every upload and save timestamp so that a repeated upload is measured afresh. The
     * compose timestamps are kept, so compose costs carry over.
     */
    fun resetUploadTimes() {
        uploadFirstFrameStartTime = 0
        uploadFirstFrameEndTime = 0
        uploadVideoStartTime = 0
        uploadVideoEndTime = 0
        saveStartTime = 0
        saveEndTime = 0
        uploadTotalStartTime = 0
        uploadTotalEndTime = 0
        LogTrack.d("clearUploadTime")
    }

    fun putExtra(key: String, value: Any?) {
        out.extra[key] = value
    }

    /**
     * Each cost is end minus start; if both are left at 0, the cost is 0.
     */
    val composeAudioCost: Long
        /** 合成音频处理时间  */
        get() = composeEndTime - composeStartTime
    val composeVideoCost: Long
        /** 合成视频处理时间  */
        get() = videoComposeEndTime - videoComposeStartTime
    val composeAudioVideoCost: Long
        /** 合成音频&视频处理时间  */
        get() = audioVideoComposeEndTime - audioVideoComposeStartTime
    /**
     * Example: audio 100, video 200 and combined 300 give 600.
     */
    val composeTotalCost: Long
        /** 合成总耗时 */
        get() = composeAudioCost + composeVideoCost + composeAudioVideoCost

    fun markUploadFirstFrameStart() {
        uploadFirstFrameStartTime = elapsedRealtimeNow()
    }

    fun markUploadFirstFrameEnd() {
        uploadFirstFrameEndTime = elapsedRealtimeNow()
    }

    val uploadFirstFrameCost: Long
        /** 上传第一帧图片耗时  */
        get() = uploadFirstFrameEndTime - uploadFirstFrameStartTime

    fun markUploadVideoStart(fileType: String) {
        uploadVideoStartTime = elapsedRealtimeNow()
    }

    fun markUploadVideoEnd(fileType: String) {
        uploadVideoEndTime = elapsedRealtimeNow()
    }

    val uploadVideoCost: Long
        /** 上传视频耗时  */
        get() = uploadVideoEndTime - uploadVideoStartTime
    val uploadTotalCost: Long
        /** 上传总耗时  */
        get() = uploadTotalEndTime - uploadTotalStartTime
    val saveDuration: Long
        /** 提交协议耗时  */
        get() = saveEndTime - saveStartTime
    /**
     * The first-frame and video upload costs are not added here; only the total-upload pair is.
     * Example: compose 600, upload total 1500 and save 50 give 2150.
     */
    val totalCost: Long
        /** 总耗时  */
        get() = composeTotalCost + uploadTotalCost + saveDuration


    /**
     * The map is cast, unchecked, to Map<String, Any> and passed to BaseMonitor.objectToJson
     * together with the refreshed Out.
     */
    fun toReportString(map: Map<String?, Any?>? = null): String {
        @Suppress("UNCHECKED_CAST")
        return BaseMonitor.objectToJson(out.refreshDuration(), map as Map<String, Any>?)
    }
}
